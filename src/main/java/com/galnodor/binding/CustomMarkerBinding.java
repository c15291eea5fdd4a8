/*
 * Binds the custom_marker layout, a FrameLayout root holding containers, icons, text views and a
 * CardView. inflate, inflateAndAttach and bind follow the same path. The layout is inflated, then
 * bind resolves each child by id. One field is the root itself rather than a looked-up child. A
 * missing child makes bind throw a NullPointerException that carries the child's resource name.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class CustomMarkerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout containerDestiny;

  @NonNull
  public final LinearLayout containerInfos;

  /**
   * Refers to the same object that getRoot returns. It is not a separate child view.
   */
  @NonNull
  public final FrameLayout markerRoot;

  @NonNull
  public final ImageView iconEditLocation;

  @NonNull
  public final ImageView iconMarker;

  @NonNull
  public final TextView labelCurrentLocation;

  @NonNull
  public final CardView textContainer;

  @NonNull
  public final TextView textCurrentLocation;

  @NonNull
  public final TextView txtTitleMarker;

  private CustomMarkerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout containerDestiny,
      @NonNull LinearLayout containerInfos, @NonNull FrameLayout markerRoot,
      @NonNull ImageView iconEditLocation, @NonNull ImageView iconMarker,
      @NonNull TextView labelCurrentLocation, @NonNull CardView textContainer,
      @NonNull TextView textCurrentLocation, @NonNull TextView txtTitleMarker) {
    this.rootView = rootView;
    this.containerDestiny = containerDestiny;
    this.containerInfos = containerInfos;
    this.markerRoot = markerRoot;
    this.iconEditLocation = iconEditLocation;
    this.iconMarker = iconMarker;
    this.labelCurrentLocation = labelCurrentLocation;
    this.textContainer = textContainer;
    this.textCurrentLocation = textCurrentLocation;
    this.txtTitleMarker = txtTitleMarker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static CustomMarkerBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for layout params. Attaching is a separate step so bind always
    // receives this root.
    View root = inflater.inflate(R.layout.custom_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomMarkerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each findViewById. A break therefore leaves it at the view that was not
    // found, and the code after the block reports it.
    missingId: {
      id = R.id.containerDestiny;
      LinearLayout containerDestiny = rootView.findViewById(id);
      if (containerDestiny == null) {
        break missingId;
      }

      id = R.id.containerInfos;
      LinearLayout containerInfos = rootView.findViewById(id);
      if (containerInfos == null) {
        break missingId;
      }

      // The root needs no lookup, so no id is set for it. Because the cast runs before
      // iconEditLocation is checked, a non-FrameLayout root throws ClassCastException even if
      // later children are missing.
      FrameLayout markerRoot = (FrameLayout) rootView;

      id = R.id.iconEditLocation;
      ImageView iconEditLocation = rootView.findViewById(id);
      if (iconEditLocation == null) {
        break missingId;
      }

      // The ids mix naming styles, with icon_marker and txt_title_marker next to camelCase ids and
      // labelCurrentlocation with a lowercase l. The field names do not show this, so check the
      // layout before renaming.
      id = R.id.icon_marker;
      ImageView iconMarker = rootView.findViewById(id);
      if (iconMarker == null) {
        break missingId;
      }

      id = R.id.labelCurrentlocation;
      TextView labelCurrentLocation = rootView.findViewById(id);
      if (labelCurrentLocation == null) {
        break missingId;
      }

      id = R.id.textContainer;
      CardView textContainer = rootView.findViewById(id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.textCurrentLocation;
      TextView textCurrentLocation = rootView.findViewById(id);
      if (textCurrentLocation == null) {
        break missingId;
      }

      id = R.id.txt_title_marker;
      TextView txtTitleMarker = rootView.findViewById(id);
      if (txtTitleMarker == null) {
        break missingId;
      }

      // The root is cast a second time here. markerRoot and the root field end up holding the same
      // FrameLayout.
      return new CustomMarkerBinding((FrameLayout) rootView, containerDestiny, containerInfos,
          markerRoot, iconEditLocation, iconMarker, labelCurrentLocation, textContainer,
          textCurrentLocation, txtTitleMarker);
    }
    // Runs only after a break. A successful bind returns from inside the block first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
