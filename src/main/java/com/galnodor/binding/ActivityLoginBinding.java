/*
 * Wraps the activity_login layout, whose ConstraintLayout root holds one included view. bind finds
 * that view by id and hands it to ToolbarBinding.bind. The resulting nested binding is exposed as
 * the include field.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToolbarBinding include;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding include) {
    this.rootView = rootView;
    this.include = include;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only the included view's presence is checked here. Any exception from ToolbarBinding.bind,
      // for example when the included layout lacks an expected child, passes straight out of this
      // method uncaught.
      id = R.id.include;
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      ToolbarBinding binding0 = ToolbarBinding.bind(include);

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new ActivityLoginBinding((ConstraintLayout) rootView, binding0);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
