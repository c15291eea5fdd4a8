/*
 * Binds the activity_config layout: a LinearLayout root with a back button, a toolbar and a
 * FrameLayout. inflate builds the tree and hands it to bind. bind looks up the three children by
 * id in order and only then constructs the binding; a missing one aborts with a
 * NullPointerException naming it.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class ConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backPressConfig;

  @NonNull
  public final FrameLayout configFrame;

  @NonNull
  public final LinearLayout pageToolbar;

  private ConfigBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backPressConfig, @NonNull FrameLayout configFrame,
      @NonNull LinearLayout pageToolbar) {
    this.rootView = rootView;
    this.backPressConfig = backPressConfig;
    this.configFrame = configFrame;
    this.pageToolbar = pageToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout params while attachment stays under attachToParent's control; passing
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each lookup sets id first, so when a break leaves this block the throw below reports exactly
    // the missing view; e.g. with configFrame absent, the message names configFrame's resource and
    // pageToolbar is never searched.
    missingId: {
      id = R.id.backPressConfig;
      AppCompatImageButton backPressConfig = rootView.findViewById(id);
      if (backPressConfig == null) {
        break missingId;
      }

      id = R.id.configFrame;
      FrameLayout configFrame = rootView.findViewById(id);
      if (configFrame == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = rootView.findViewById(id);
      if (pageToolbar == null) {
        break missingId;
      }

      // Reached only when all three children exist; a root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new ConfigBinding((LinearLayout) rootView, backPressConfig, configFrame, pageToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
