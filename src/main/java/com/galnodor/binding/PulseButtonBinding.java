/*
 * Binds a pulse button layout rooted in a ConstraintLayout: one image button plus two image views
 * used as pulse backgrounds. Inflation uses the app's layout resource and then calls bind, which
 * requires all three children in a fixed order and throws on the first one absent.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.R;

public final class PulseButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final ImageView pulseBackgroundOne;

  @NonNull
  public final ImageView pulseBackgroundTwo;

  private PulseButtonBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton button,
      @NonNull ImageView pulseBackgroundOne, @NonNull ImageView pulseBackgroundTwo) {
    this.rootView = rootView;
    this.button = button;
    this.pulseBackgroundOne = pulseBackgroundOne;
    this.pulseBackgroundTwo = pulseBackgroundTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PulseButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PulseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is referenced through the fully qualified app R class, since the simple name R in
    // this file refers to the imported com.facebook R.
    View root = inflater.inflate(com.mobapps.client.fly.R.layout.pulse_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PulseButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This ID comes from the imported com.facebook R class, while the two background IDs below
      // use the app's R; the lookup succeeds only if the layout's button carries that ID value.
      id = R.id.button;
      ImageButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = com.mobapps.client.fly.R.id.pulseBackgroundOne;
      ImageView pulseBackgroundOne = rootView.findViewById(id);
      if (pulseBackgroundOne == null) {
        break missingId;
      }

      id = com.mobapps.client.fly.R.id.pulseBackgroundTwo;
      ImageView pulseBackgroundTwo = rootView.findViewById(id);
      if (pulseBackgroundTwo == null) {
        break missingId;
      }

      // Reached only when all three lookups found views; the root cast throws ClassCastException
      // for any root other than a ConstraintLayout.
      return new PulseButtonBinding((ConstraintLayout) rootView, button, pulseBackgroundOne,
          pulseBackgroundTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
