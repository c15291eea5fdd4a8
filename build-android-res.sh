#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources), after maven-dependency-plugin
# copied the AARs to target/aars/main (compile scope) and target/aars/test (test-only).
# Does: src/main/java less build-excludes.txt -> target/app-src; BuildConfig from the pom's
#       settings; AAR classes.jar + libs/*.jar -> target/classes (test-only AARs -> target/test-classes);
#       aapt (v1): app res + every AAR's res -> target/android/resources.ap_ and R.java for the
#       app package and every library package -> target/generated-sources/r.
set -euo pipefail
base=${1:?basedir}
t=$base/target
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/test-classes"
# The app's sources less the files that don't compile yet (build-excludes.txt, one path or glob a
# line, relative to src/main/java) -> target/app-src, which Maven compiles.
rm -rf "$t/app-src" && cp -r "$base/src/main/java" "$t/app-src"
# A line "!path" brings that file back.
(cd "$t/app-src" && sed -e 's/#.*//' -e '/^[[:space:]]*$/d' "$base/build-excludes.txt" | while read -r p; do
  case $p in
    !*) mkdir -p "$(dirname "${p#!}")" && cp "$base/src/main/java/${p#!}" "${p#!}" ;;
    *) rm -rf $p ;;
  esac
done)
explode() { # $1 = dir with *.aar, $2 = class output dir
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    rm -f "$d"/classes.jar && rm -rf "$d"/libs
  done
  rm -f "$2/META-INF/MANIFEST.MF" "$2/module-info.class"
  rm -f "$1"/*.aar   # copied afresh each build, so a removed/changed dependency leaves nothing behind
}
explode "$t/aars/main" "$t/classes"
# aapt v1 cannot read two aapt2-isms found in AndroidX values files; rewrite them:
#   <id name="x"/>                        -> <item type="id" name="x"/>
#   <attr format="float" name="android:x"/> -> <attr name="android:x"/>  (re-declared framework attr)
find "$t/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
# aapt v1 resolves @id/x in file order, aapt2 does not: a forward reference to an id declared later
# with @+id/x fails. Make every id reference in AAR layouts/xml a declaration.
find "$t/aar" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
res_args=(-S "$base/src/main/res")
pkgs=(com.galnodor com.facebook)
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
explode "$t/aars/test" "$t/test-classes"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r" "$t/android"
cp "$base/src/main/AndroidManifest.xml" "$t/android/AndroidManifest.xml"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$t/android/AndroidManifest.xml" \
  -I "$framework" \
  "${assets[@]}" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$t/generated-sources/r" \
  -F "$t/android/resources.ap_"
set +x
# BuildConfig, as Gradle would make it, with the settings the pom passes in
cat > "$t/generated-sources/r/com/mobapps/client/fly/BuildConfig.java" <<JAVA
package com.mobapps.client.fly;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.mobapps.client.fly";
  public static final String PARSE_APP_ID = "$PARSE_APP_ID";
  public static final String PARSE_CLIENT_KEY = "$PARSE_CLIENT_KEY";
  public static final String PARSE_SERVER_URL = "$PARSE_SERVER_URL";
  public static final String BROKER_HOST = "$BROKER_HOST";
  public static final String BROKER_PASSWORD = "$BROKER_PASSWORD";
  public static final String GEOCODE_URL = "$GEOCODE_URL";
  public static final String HERE_URL = "$HERE_URL";
  public static final String MAPBOX_URL = "$MAPBOX_URL";
}
JAVA
