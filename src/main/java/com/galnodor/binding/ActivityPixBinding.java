/*
 * Binds the views of the activity_pix layout to typed, non-null fields so callers do not have to
 * look them up one by one. Both inflate overloads end in bind, and a caller can also pass an
 * already inflated tree straight to bind. bind looks up each required id in a fixed order and
 * throws a NullPointerException naming the first id it cannot find. A constructed instance
 * therefore holds all eight views, under a root that must be a RelativeLayout.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class ActivityPixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aboutPixPayment;

  @NonNull
  public final CardView btShare;

  @NonNull
  public final CardView cardView3;

  @NonNull
  public final TextView copyButton;

  @NonNull
  public final TextView inputPixKey;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final TextView paymentOk;

  @NonNull
  public final ViewFlipper viewStatus;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private ActivityPixBinding(@NonNull RelativeLayout rootView, @NonNull TextView aboutPixPayment,
      @NonNull CardView btShare, @NonNull CardView cardView3, @NonNull TextView copyButton,
      @NonNull TextView inputPixKey, @NonNull LinearLayout pageToolbar,
      @NonNull TextView paymentOk, @NonNull ViewFlipper viewStatus) {
    this.rootView = rootView;
    this.aboutPixPayment = aboutPixPayment;
    this.btShare = btShare;
    this.cardView3 = cardView3;
    this.copyButton = copyButton;
    this.inputPixKey = inputPixKey;
    this.pageToolbar = pageToolbar;
    this.paymentOk = paymentOk;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPixBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the addView below does the attaching instead;
    // passing parent still lets it build layout params for the root. When attachToParent is true,
    // parent must not be null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_pix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPixBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.aboutPixPayment;
      // findViewById searches rootView and all its descendants. If the view with this id is not a
      // TextView, the cast throws ClassCastException before the null check runs.
      TextView aboutPixPayment = (TextView) rootView.findViewById(id);
      if (aboutPixPayment == null) {
        break missingId;
      }

      id = R.id.btShare;
      CardView btShare = (CardView) rootView.findViewById(id);
      if (btShare == null) {
        break missingId;
      }

      id = R.id.cardView3;
      CardView cardView3 = (CardView) rootView.findViewById(id);
      if (cardView3 == null) {
        break missingId;
      }

      id = R.id.copyButton;
      TextView copyButton = (TextView) rootView.findViewById(id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.inputPixKey;
      TextView inputPixKey = (TextView) rootView.findViewById(id);
      if (inputPixKey == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = (LinearLayout) rootView.findViewById(id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.paymentOk;
      TextView paymentOk = (TextView) rootView.findViewById(id);
      if (paymentOk == null) {
        break missingId;
      }

      id = R.id.viewStatus;
      ViewFlipper viewStatus = (ViewFlipper) rootView.findViewById(id);
      if (viewStatus == null) {
        break missingId;
      }

      // This line runs only when every lookup succeeded. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ActivityPixBinding((RelativeLayout) rootView, aboutPixPayment, btShare, cardView3,
          copyButton, inputPixKey, pageToolbar, paymentOk, viewStatus);
    }
    // Each break leaves id set to the lookup that failed. If btShare is absent, for example, id is
    // R.id.btShare and the message names that resource; later ids are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
