/*
 * Binds the nav_header_main layout: a profile photo and five text views, plus a header field that
 * is the root itself cast to LinearLayout. bind first makes that cast, so a root of another type
 * fails with ClassCastException before any id is checked. It then looks up the six child ids in
 * order and throws a NullPointerException naming the first one missing. Both inflate overloads
 * inflate the layout and then call bind.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView, because bind passes the root for both.
   */
  @NonNull
  public final LinearLayout header;

  @NonNull
  public final AppCompatImageView profilePhotoHeader;

  @NonNull
  public final TextView ratingTextHeader;

  @NonNull
  public final TextView rideSubtextHeader;

  @NonNull
  public final TextView rideTextHeader;

  @NonNull
  public final TextView userMessageHeader;

  @NonNull
  public final TextView userNameHeader;

  /**
   * Only bind constructs instances, after every child lookup has returned non-null.
   */
  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout header,
      @NonNull AppCompatImageView profilePhotoHeader, @NonNull TextView ratingTextHeader,
      @NonNull TextView rideSubtextHeader, @NonNull TextView rideTextHeader,
      @NonNull TextView userMessageHeader, @NonNull TextView userNameHeader) {
    this.rootView = rootView;
    this.header = header;
    this.profilePhotoHeader = profilePhotoHeader;
    this.ratingTextHeader = ratingTextHeader;
    this.rideSubtextHeader = rideSubtextHeader;
    this.rideTextHeader = rideTextHeader;
    this.userMessageHeader = userMessageHeader;
    this.userNameHeader = userNameHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached header; no parent is used for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled by the addView below, not by the inflater, and calling that with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // No id is assigned before this cast, and it needs none: every later break follows an
      // assignment to id, so the error path always has one to report.
      LinearLayout header = (LinearLayout) rootView;

      id = R.id.profilePhotoHeader;
      // The view with this id must be an AppCompatImageView, or the cast throws ClassCastException
      // instead of reaching the null check.
      AppCompatImageView profilePhotoHeader = (AppCompatImageView) rootView.findViewById(id);
      if (profilePhotoHeader == null) {
        break missingId;
      }

      id = R.id.ratingTextHeader;
      TextView ratingTextHeader = (TextView) rootView.findViewById(id);
      if (ratingTextHeader == null) {
        break missingId;
      }

      id = R.id.rideSubtextHeader;
      TextView rideSubtextHeader = (TextView) rootView.findViewById(id);
      if (rideSubtextHeader == null) {
        break missingId;
      }

      id = R.id.rideTextHeader;
      TextView rideTextHeader = (TextView) rootView.findViewById(id);
      if (rideTextHeader == null) {
        break missingId;
      }

      id = R.id.userMessageHeader;
      TextView userMessageHeader = (TextView) rootView.findViewById(id);
      if (userMessageHeader == null) {
        break missingId;
      }

      id = R.id.userNameHeader;
      TextView userNameHeader = (TextView) rootView.findViewById(id);
      if (userNameHeader == null) {
        break missingId;
      }

      // Both the rootView and header arguments come from rootView, so they are one object.
      return new NavHeaderMainBinding((LinearLayout) rootView, header, profilePhotoHeader,
          ratingTextHeader, rideSubtextHeader, rideTextHeader, userMessageHeader, userNameHeader);
    }
    // id names the first child view in lookup order that returned null. If userMessageHeader is
    // absent, the message names it and userNameHeader is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
