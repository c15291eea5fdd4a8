package com.galnodor.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for sms_include, the header included in activity_sms; it exposes only its root.
 */
public final class SmsIncludeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SmsIncludeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsIncludeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SmsIncludeBinding((LinearLayout) rootView);
  }
}
