/*
 * Binds a driver list row: inflate loads driver_item_list and bind looks up the delete button, the
 * two texts and the photo, then stores them with the LinearLayout root. If any of the four ids is
 * absent, bind throws with the resource name of the first missing one, in the order deleteBtn,
 * modelDriver, nameDriver, photo.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class DriverItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton deleteButton;

  @NonNull
  public final TextView modelText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView photoImage;

  /**
   * Private, so a DriverItemBinding exists only after all four lookups have succeeded.
   */
  private DriverItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton deleteButton, @NonNull TextView modelText,
      @NonNull TextView nameText, @NonNull ImageView photoImage) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.modelText = modelText;
    this.nameText = nameText;
    this.photoImage = photoImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriverItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the row layout params sized for that parent
    // without adding it. That allows the row to be handed to a container that adds it later.
    View root = inflater.inflate(R.layout.driver_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Field names differ from ids here: deleteBtn feeds deleteButton, modelDriver feeds
      // modelText, nameDriver feeds nameText and photo feeds photoImage.
      id = R.id.deleteBtn;
      AppCompatImageButton deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.modelDriver;
      TextView modelText = rootView.findViewById(id);
      if (modelText == null) {
        break missingId;
      }

      id = R.id.nameDriver;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photoImage = rootView.findViewById(id);
      if (photoImage == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after the lookups
      // have passed.
      return new DriverItemBinding((LinearLayout) rootView, deleteButton, modelText, nameText,
          photoImage);
    }
    // Gives the readable resource name of the id held when the block was left, e.g. one ending in
    // id/photo when only the photo view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
