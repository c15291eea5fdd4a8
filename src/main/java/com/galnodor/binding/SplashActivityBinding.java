/*
 * Binds the splash layout, which exposes only its RelativeLayout root and no child fields. inflate
 * loads splash_activity and bind checks for null and casts the root. getRoot is the only way to
 * reach the view tree.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class SplashActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private SplashActivityBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.splash_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashActivityBinding bind(@NonNull View rootView) {
    // There are no findViewById calls to fail on a null root, so null is rejected explicitly with
    // NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A splash layout whose top element is not a RelativeLayout throws ClassCastException here.
    return new SplashActivityBinding((RelativeLayout) rootView);
  }
}
