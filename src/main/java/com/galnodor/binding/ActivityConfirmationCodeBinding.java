/*
 * Collects typed references to the five views of the activity_confirmationcode layout, whose root
 * is a RelativeLayout. inflate calls inflateAndAttach, which inflates the layout, optionally adds
 * it to a parent, and hands the root to bind. bind looks up each child by id and either builds the
 * holder or throws, naming the first id it could not find. Instances come only from bind, and no
 * field changes after construction.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class ActivityConfirmationCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final SwitchCompat enableConfirmationCodeSwitch;

  @NonNull
  public final AppCompatButton okButton;

  @NonNull
  public final LinearLayout pageContent;

  @NonNull
  public final LinearLayout pageToolbar;

  private ActivityConfirmationCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull SwitchCompat enableConfirmationCodeSwitch,
      @NonNull AppCompatButton okButton, @NonNull LinearLayout pageContent,
      @NonNull LinearLayout pageToolbar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.enableConfirmationCodeSwitch = enableConfirmationCodeSwitch;
    this.okButton = okButton;
    this.pageContent = pageContent;
    this.pageToolbar = pageToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root unattached, and its layout_*
    // attributes get no parent to build layout params from.
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmationCodeBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. The parent is passed only so the root gets layout
    // params that suit it. Attaching happens separately, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.activity_confirmationcode, parent, false);
    // parent must be non-null whenever attachToParent is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmationCodeBinding bind(@NonNull View rootView) {
    // id holds the id most recently tried. When a lookup returns null and control breaks out of
    // the block, it names exactly the view that was missing.
    int id;
    missingId: {
      id = R.id.backPress;
      AppCompatImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.enableConfirmationCodeRide;
      SwitchCompat enableConfirmationCodeSwitch = rootView.findViewById(id);
      if (enableConfirmationCodeSwitch == null) {
        break missingId;
      }

      id = R.id.okPress;
      AppCompatButton okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.pageContent;
      LinearLayout pageContent = rootView.findViewById(id);
      if (pageContent == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = rootView.findViewById(id);
      if (pageToolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout. Any other root type fails here with
      // a ClassCastException, after every lookup has already succeeded.
      return new ActivityConfirmationCodeBinding((RelativeLayout) rootView, backButton,
          enableConfirmationCodeSwitch, okButton, pageContent, pageToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
