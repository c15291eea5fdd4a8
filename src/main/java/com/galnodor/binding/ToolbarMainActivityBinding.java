/*
 * Binds the tollbar_main_activity layout, whose root RelativeLayout is also exposed as the public
 * field mainLayout. inflate loads the layout without attaching it, and bind rejects a null root
 * and casts it once per field. No child lookup is performed, so the only failure modes are a null
 * root and a root of the wrong type.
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

public final class ToolbarMainActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout mainLayout;

  private ToolbarMainActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainLayout) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is named tollbar_main_activity, and that exact name must exist in
    // R.layout.
    View root = inflater.inflate(R.layout.tollbar_main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarMainActivityBinding bind(@NonNull View rootView) {
    // Rejects a null view with NullPointerException, since no lookup runs later that would
    // otherwise dereference it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // mainLayout and getRoot() return the same RelativeLayout; a root of any other type throws
    // ClassCastException at this cast.
    RelativeLayout mainLayout = (RelativeLayout) rootView;
    return new ToolbarMainActivityBinding((RelativeLayout) rootView, mainLayout);
  }
}
