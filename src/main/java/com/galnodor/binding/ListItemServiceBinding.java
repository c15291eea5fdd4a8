/*
 * Holds the views of the list_item_service layout: an icon, a label, a price and another value
 * text under a LinearLayout root, with the root also exposed as serviceContainer. inflate and
 * inflateAndAttach inflate the layout and call bind. bind builds the holder only if all four child
 * ids resolve. Otherwise it throws with the name of the first missing one.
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

public final class ListItemServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconService;

  @NonNull
  public final TextView labelService;

  /**
   * Same object as the root. Changing its visibility or listeners affects the whole item.
   */
  @NonNull
  public final LinearLayout serviceContainer;

  @NonNull
  public final TextView otherValue;

  @NonNull
  public final TextView priceService;

  private ListItemServiceBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconService,
      @NonNull TextView labelService, @NonNull LinearLayout serviceContainer,
      @NonNull TextView otherValue, @NonNull TextView priceService) {
    this.rootView = rootView;
    this.iconService = iconService;
    this.labelService = labelService;
    this.serviceContainer = serviceContainer;
    this.otherValue = otherValue;
    this.priceService = priceService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static ListItemServiceBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For rows added to a list, pass the list's ViewGroup as parent with attachToParent false.
    // That keeps the row's layout params without adding it.
    View root = inflater.inflate(R.layout.list_item_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemServiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iconService;
      ImageView iconService = rootView.findViewById(id);
      if (iconService == null) {
        break missingId;
      }

      id = R.id.labelService;
      TextView labelService = rootView.findViewById(id);
      if (labelService == null) {
        break missingId;
      }

      // No id is set for this step. A ClassCastException here comes from the root type, not from a
      // missing id.
      LinearLayout serviceContainer = (LinearLayout) rootView;

      id = R.id.otherValue;
      TextView otherValue = rootView.findViewById(id);
      if (otherValue == null) {
        break missingId;
      }

      id = R.id.priceService;
      TextView priceService = rootView.findViewById(id);
      if (priceService == null) {
        break missingId;
      }

      // Every view used here has passed a null check or is the cast root, so the holder never
      // carries a null field.
      return new ListItemServiceBinding((LinearLayout) rootView, iconService, labelService,
          serviceContainer, otherValue, priceService);
    }
    // Reached only through a break, when id names the first child that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
