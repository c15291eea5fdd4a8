/*
 * Wraps the item_place layout, a LinearLayout root holding two TextViews and an ImageView, and
 * exposes these views as typed fields. inflate builds the tree without attaching it during
 * inflation and hands it to bind. bind checks address, icPlace and secondary in that order and
 * throws a NullPointerException naming the first missing id, so every field of an instance is
 * non-null.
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
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class PlaceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final ImageView icPlace;

  @NonNull
  public final TextView secondary;

  private PlaceItemBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull ImageView icPlace, @NonNull TextView secondary) {
    this.rootView = rootView;
    this.address = address;
    this.icPlace = icPlace;
    this.secondary = secondary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed here so the inflated LayoutParams match its type. When attachToParent is
    // true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceItemBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.address;
      TextView address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.icPlace;
      ImageView icPlace = rootView.findViewById(id);
      if (icPlace == null) {
        break missingId;
      }

      id = R.id.secondary;
      TextView secondary = rootView.findViewById(id);
      if (secondary == null) {
        break missingId;
      }

      return new PlaceItemBinding((LinearLayout) rootView, address, icPlace, secondary);
    }
    // Reached only through a break. For example, if address exists but icPlace does not, id still
    // holds R.id.icPlace, and that resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
