/*
 * Stand-in for play-services-maps' GoogleMap (the real AAR needs Google Play services at run time;
 * under Robolectric the real map never becomes ready). It draws nothing but keeps the state a map
 * has: markers, polylines and polygons (in the order added, until removed or clear()), the camera
 * position, UI settings, style, padding, the my-location flag and the listeners.
 *
 * Camera: moveCamera and animateCamera apply the update to the kept position at once (there is no
 * animation). As on the real map, the camera listeners are then told on the main thread:
 * onCameraMoveStarted(REASON_DEVELOPER_ANIMATION), onCameraMove, then onFinish of the animation's
 * callback and onCameraIdle. A move made before the previous one was reported cancels the earlier
 * animation (its callback gets onCancel) and only one idle follows.
 *
 * The map-loaded callback fires once, posted on the main thread, after it is set; setting another
 * before then replaces it.
 *
 * Stand-in only, for tests: the public GoogleMap(Context) constructor, getMarkers(),
 * getPolylines(), getPolygons(), getMapStyle(), getPadding(), clickMarker(Marker) and
 * moveCameraByGesture(CameraUpdate).
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private int nextMarkerId;
    private int nextPolylineId;
    private int nextPolygonId;

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM, 0.0f, 0.0f);
    private int cameraMoveCount;
    private CancelableCallback pendingAnimationCallback;

    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;

    private MapStyleOptions mapStyle;
    private boolean myLocationEnabled;
    private final int[] padding = new int[4];

    /** Stand-in only: SupportMapFragment makes one per fragment; tests may make their own. */
    public GoogleMap(Context context) {
        if (context == null) throw new NullPointerException("context must not be null");
        this.context = context;
    }

    // ---- shapes ----

    public Marker addMarker(MarkerOptions options) {
        if (options == null) throw new NullPointerException("MarkerOptions must not be null.");
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker("m" + nextMarkerId++, options, markers::remove, this::onInfoWindowShown);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        if (options == null) throw new NullPointerException("PolylineOptions must not be null");
        Polyline polyline = new Polyline("pl" + nextPolylineId++, options, polylines::remove);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        if (options == null) throw new NullPointerException("PolygonOptions must not be null");
        Polygon polygon = new Polygon("pg" + nextPolygonId++, options, polygons::remove);
        polygons.add(polygon);
        return polygon;
    }

    /** Removes every marker, polyline and polygon. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
        for (Polyline polyline : new ArrayList<>(polylines)) polyline.remove();
        for (Polygon polygon : new ArrayList<>(polygons)) polygon.remove();
    }

    private void onInfoWindowShown(Marker shown) {
        for (Marker marker : markers) {
            if (marker != shown) marker.hideInfoWindow();
        }
    }

    /** Stand-in only: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Stand-in only: the polylines on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Stand-in only: the polygons on the map, oldest first. */
    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    // ---- camera ----

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void moveCamera(CameraUpdate update) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    public final void animateCamera(CameraUpdate update) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }

    /**
     * Stand-in only: moves the camera as a user's drag or pinch would, so the listeners are told
     * REASON_GESTURE. Ignored, as on the real map, when the gestures are off.
     */
    public void moveCameraByGesture(CameraUpdate update) {
        if (!uiSettings.isScrollGesturesEnabled() && !uiSettings.isZoomGesturesEnabled()) return;
        changeCamera(update, OnCameraMoveStartedListener.REASON_GESTURE, null);
    }

    private void changeCamera(CameraUpdate update, int reason, CancelableCallback callback) {
        if (update == null) throw new NullPointerException("CameraUpdate must not be null.");
        CameraPosition next = update.apply(cameraPosition, context.getResources().getDisplayMetrics().density);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing);

        final CancelableCallback interrupted = pendingAnimationCallback;
        pendingAnimationCallback = callback;
        final int move = ++cameraMoveCount;
        mainHandler.post(() -> {
            if (interrupted != null) interrupted.onCancel();
            if (onCameraMoveStartedListener != null) onCameraMoveStartedListener.onCameraMoveStarted(reason);
            if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
            if (move != cameraMoveCount) return; // a later move follows and will report idle
            CancelableCallback finished = pendingAnimationCallback;
            pendingAnimationCallback = null;
            if (finished != null) finished.onFinish();
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    // ---- listeners ----

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (callback == null) return;
        mainHandler.post(() -> {
            OnMapLoadedCallback current = onMapLoadedCallback;
            onMapLoadedCallback = null;
            if (current != null) current.onMapLoaded();
        });
    }

    /**
     * Stand-in only: a tap on the marker. The click listener is asked first; unless it returns
     * true, the real map's default follows: the info window opens and the camera centres on the
     * marker. Returns whether the listener consumed the click.
     */
    public boolean clickMarker(Marker marker) {
        if (marker == null || marker.isRemoved() || !markers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on this map: " + marker);
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return true;
        marker.showInfoWindow();
        changeCamera(CameraUpdateFactory.newLatLng(marker.getPosition()),
                OnCameraMoveStartedListener.REASON_API_ANIMATION, null);
        return false;
    }

    // ---- settings ----

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Returns false, keeping the previous style, when the style JSON does not parse. */
    public final boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        mapStyle = style;
        return true;
    }

    /** Stand-in only: the style set last, or null. */
    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** Stand-in only: {left, top, right, bottom} as last set. */
    public int[] getPadding() {
        return padding.clone();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION to enable, as the real map does. */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }
}
