/*
 * Binds a spinner dropdown row whose whole layout is a single CheckedTextView. No child lookup is
 * done: bind casts the root and stores the same object as both rootView and checkedTextView. The
 * binding therefore only checks that the layout's top element has the right type.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class SpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView checkedTextView;

  private SpinnerDropdownItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView checkedTextView) {
    this.rootView = rootView;
    this.checkedTextView = checkedTextView;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the simple_spinner_dropdown_item layout from this package's R class, without
    // attaching, so the returned view is the CheckedTextView itself.
    View root = inflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerDropdownItemBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime. This check makes a null root fail with the message
    // rootView instead of failing later on first use.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Both fields refer to the same view. If the root is not a CheckedTextView, this cast throws
    // ClassCastException.
    CheckedTextView checkedTextView = (CheckedTextView) rootView;
    return new SpinnerDropdownItemBinding((CheckedTextView) rootView, checkedTextView);
  }
}
