/*
 * Gives typed access to the views of one item_coupons layout under a LinearLayout root: a button,
 * an image view, two inner linear layouts and three text views. inflate builds the tree and passes
 * its root to bind, which can also wrap a root inflated by other means. bind checks the seven ids
 * in ascending order of their names and returns a binding only when each is found. The first
 * absent id stops the search and is named in a NullPointerException.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

/**
 * Each public field is final and non-null, so once a binding exists every child view can be used
 * without further checks.
 */
public final class CouponItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button codeboxButtonActive;

  @NonNull
  public final TextView couponsCode;

  @NonNull
  public final LinearLayout couponsLineOne;

  @NonNull
  public final LinearLayout couponsLineThree;

  @NonNull
  public final ImageView couponsLineTwo;

  @NonNull
  public final TextView couponsMessage;

  @NonNull
  public final TextView couponsValid;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private CouponItemBinding(@NonNull LinearLayout rootView, @NonNull Button codeboxButtonActive,
      @NonNull TextView couponsCode, @NonNull LinearLayout couponsLineOne,
      @NonNull LinearLayout couponsLineThree, @NonNull ImageView couponsLineTwo,
      @NonNull TextView couponsMessage, @NonNull TextView couponsValid) {
    this.rootView = rootView;
    this.codeboxButtonActive = codeboxButtonActive;
    this.couponsCode = couponsCode;
    this.couponsLineOne = couponsLineOne;
    this.couponsLineThree = couponsLineThree;
    this.couponsLineTwo = couponsLineTwo;
    this.couponsMessage = couponsMessage;
    this.couponsValid = couponsValid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouponItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_coupons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouponItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.codeboxButtonActive;
      Button codeboxButtonActive = rootView.findViewById(id);
      if (codeboxButtonActive == null) {
        break missingId;
      }

      id = R.id.couponsCode;
      TextView couponsCode = rootView.findViewById(id);
      if (couponsCode == null) {
        break missingId;
      }

      id = R.id.couponsLineOne;
      LinearLayout couponsLineOne = rootView.findViewById(id);
      if (couponsLineOne == null) {
        break missingId;
      }

      id = R.id.couponsLineThree;
      LinearLayout couponsLineThree = rootView.findViewById(id);
      if (couponsLineThree == null) {
        break missingId;
      }

      id = R.id.couponsLineTwo;
      // couponsLineTwo is an ImageView while its neighbours are LinearLayouts; the layout element
      // must match, or the assignment throws ClassCastException instead of the missing-view error.
      ImageView couponsLineTwo = rootView.findViewById(id);
      if (couponsLineTwo == null) {
        break missingId;
      }

      id = R.id.couponsMessage;
      TextView couponsMessage = rootView.findViewById(id);
      if (couponsMessage == null) {
        break missingId;
      }

      id = R.id.couponsValid;
      TextView couponsValid = rootView.findViewById(id);
      if (couponsValid == null) {
        break missingId;
      }

      return new CouponItemBinding((LinearLayout) rootView, codeboxButtonActive, couponsCode,
          couponsLineOne, couponsLineThree, couponsLineTwo, couponsMessage, couponsValid);
    }
    // id still names the failed lookup: if couponsLineTwo were absent, the four ids before it pass
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
