/*
 * Binds a ride help screen rooted in a RelativeLayout and exposes its back button, loading layout,
 * toolbar, question list and view flipper. inflate creates the screen and passes it to bind, which
 * finds all five children in order and fails with the first missing ID.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class RideHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final RecyclerView questionsList;

  @NonNull
  public final ViewFlipper helpFlipper;

  private RideHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull RelativeLayout loading,
      @NonNull LinearLayout pageToolbar, @NonNull RecyclerView questionsList,
      @NonNull ViewFlipper helpFlipper) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loading = loading;
    this.pageToolbar = pageToolbar;
    this.questionsList = questionsList;
    this.helpFlipper = helpFlipper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ride_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideHelpBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out of this block with id set to the failing ID; only a full
    // set of five views reaches the constructor.
    missingId: {
      id = R.id.backPress;
      AppCompatImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      // The loading view is a RelativeLayout looked up by its own ID, separate from the
      // RelativeLayout root; findViewById would match the root itself only if the root carried
      // this ID.
      id = R.id.loading;
      RelativeLayout loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = rootView.findViewById(id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.questionsList;
      RecyclerView questionsList = rootView.findViewById(id);
      if (questionsList == null) {
        break missingId;
      }

      // The view flipper is checked last, so when it and another view are both absent, the earlier
      // one is named.
      id = R.id.viewFlipperHelpRide;
      ViewFlipper helpFlipper = rootView.findViewById(id);
      if (helpFlipper == null) {
        break missingId;
      }

      // The root cast to RelativeLayout runs only after all five lookups succeed, and throws
      // ClassCastException for any other root type.
      return new RideHelpBinding((RelativeLayout) rootView, backButton, loading, pageToolbar,
          questionsList, helpFlipper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
