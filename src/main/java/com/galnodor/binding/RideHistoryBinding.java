/*
 * Binds the ride history screen: a LinearLayout root with a toolbar and back button, a loading
 * container with a progress bar, a ViewFlipper, a RecyclerView, two alert texts and an animation
 * view. inflate loads activity_ride_history and bind resolves nine children in a fixed order,
 * throwing NullPointerException with the first missing id's resource name. Fields are final and
 * assigned once in the private constructor, so the binding never changes which views it points to.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mobapps.client.fly.R;

public final class RideHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named exactly like its id, LoadingBarRace, including the leading capital, unlike the other
   * fields.
   */
  @NonNull
  public final ProgressBar LoadingBarRace;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LottieAnimationView connectionErrorAnimation;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final TextView noNetworkAlert;

  @NonNull
  public final TextView noRaceAlert;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final RecyclerView rideRecyclerView;

  /**
   * A ViewFlipper displays one child at a time, so code holding this binding chooses which state
   * is visible through it rather than through the fields' own visibility.
   */
  @NonNull
  public final ViewFlipper viewStatus;

  /**
   * Private; only bind calls it, after confirming all nine views exist.
   */
  private RideHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar LoadingBarRace, @NonNull ImageButton backButton,
      @NonNull LottieAnimationView connectionErrorAnimation,
      @NonNull RelativeLayout loadingContainer, @NonNull TextView noNetworkAlert,
      @NonNull TextView noRaceAlert, @NonNull LinearLayout toolbar,
      @NonNull RecyclerView rideRecyclerView, @NonNull ViewFlipper viewStatus) {
    this.rootView = rootView;
    this.LoadingBarRace = LoadingBarRace;
    this.backButton = backButton;
    this.connectionErrorAnimation = connectionErrorAnimation;
    this.loadingContainer = loadingContainer;
    this.noNetworkAlert = noNetworkAlert;
    this.noRaceAlert = noRaceAlert;
    this.toolbar = toolbar;
    this.rideRecyclerView = rideRecyclerView;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent only for layout params and never attaches during inflation, so bind
    // receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_ride_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order LoadingBarRace, backPress, connectionErrorAnimation,
      // containerLoadingRaces, noNetworkAlert, noRaceAlert, pageToolbar, rideRecyclerView,
      // viewStatus. Only the first gap in that order is reported.
      id = R.id.LoadingBarRace;
      ProgressBar LoadingBarRace = rootView.findViewById(id);
      if (LoadingBarRace == null) {
        break missingId;
      }

      id = R.id.backPress;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.connectionErrorAnimation;
      // The type comes from the Lottie library. A view under this id that is not a
      // LottieAnimationView throws ClassCastException here.
      LottieAnimationView connectionErrorAnimation = rootView.findViewById(id);
      if (connectionErrorAnimation == null) {
        break missingId;
      }

      // The view under id containerLoadingRaces is stored as loadingContainer, and backPress and
      // pageToolbar likewise map to backButton and toolbar.
      id = R.id.containerLoadingRaces;
      RelativeLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.noNetworkAlert;
      TextView noNetworkAlert = rootView.findViewById(id);
      if (noNetworkAlert == null) {
        break missingId;
      }

      id = R.id.noRaceAlert;
      TextView noRaceAlert = rootView.findViewById(id);
      if (noRaceAlert == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.rideRecyclerView;
      RecyclerView rideRecyclerView = rootView.findViewById(id);
      if (rideRecyclerView == null) {
        break missingId;
      }

      id = R.id.viewStatus;
      ViewFlipper viewStatus = rootView.findViewById(id);
      if (viewStatus == null) {
        break missingId;
      }

      // All nine children were found; the LinearLayout cast of the root is the last check that can
      // fail.
      return new RideHistoryBinding((LinearLayout) rootView, LoadingBarRace, backButton,
          connectionErrorAnimation, loadingContainer, noNetworkAlert, noRaceAlert, toolbar,
          rideRecyclerView, viewStatus);
    }
    // Builds the message from the resource name of the id where the lookup stopped, e.g. one
    // ending in id/viewStatus if only the flipper is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
