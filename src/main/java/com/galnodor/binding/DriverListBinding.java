/*
 * Holds typed references to the views of the fragment_driver_list layout: a loading bar and its
 * container, the driver RecyclerView, a no-drivers text and a ViewFlipper. Both inflate overloads
 * lead into bind. bind looks up each view under the root and throws if any one is absent, so a
 * constructed instance never has a null field. The root must be a RelativeLayout, because bind
 * casts it without a check.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class DriverListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with the narrower
   * RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar LoadingBar;

  @NonNull
  public final RelativeLayout containerLoading;

  @NonNull
  public final RecyclerView driverList;

  @NonNull
  public final TextView noDriversAlert;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup has returned a view.
   */
  private DriverListBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar LoadingBar,
      @NonNull RelativeLayout containerLoading, @NonNull RecyclerView driverList,
      @NonNull TextView noDriversAlert, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.LoadingBar = LoadingBar;
    this.containerLoading = containerLoading;
    this.driverList = driverList;
    this.noDriversAlert = noDriversAlert;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriverListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent supply layout params while still
    // returning the inflated root rather than the parent. The attach is then done by hand, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_driver_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break out of this labelled block skips the constructor and falls through to the error
    // path, with id still holding the lookup that failed. Views are checked in field order, so if
    // both driverList and viewFlipper are absent, the message names driverList.
    missingId: {
      id = R.id.LoadingBar;
      ProgressBar LoadingBar = rootView.findViewById(id);
      if (LoadingBar == null) {
        break missingId;
      }

      id = R.id.containerLoading;
      RelativeLayout containerLoading = rootView.findViewById(id);
      if (containerLoading == null) {
        break missingId;
      }

      id = R.id.driverList;
      RecyclerView driverList = rootView.findViewById(id);
      if (driverList == null) {
        break missingId;
      }

      id = R.id.noDriversAlert;
      TextView noDriversAlert = rootView.findViewById(id);
      if (noDriversAlert == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = rootView.findViewById(id);
      if (viewFlipper == null) {
        break missingId;
      }

      return new DriverListBinding((RelativeLayout) rootView, LoadingBar, containerLoading,
          driverList, noDriversAlert, viewFlipper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
