/*
 * Inflates or wraps a RelativeLayout-rooted view tree and holds typed references to eight of its
 * descendant views, each looked up once by id. Both inflate overloads end in bind. bind resolves
 * every id in a fixed order and then either builds the instance or throws, naming the first id it
 * could not find. The reference fields are public and final, so callers read views directly
 * instead of calling findViewById themselves. The root is reached only through getRoot.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class AlertPushBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backPress;

  @NonNull
  public final AppCompatButton btCoupon;

  @NonNull
  public final AppCompatButton btLink;

  @NonNull
  public final AppCompatButton btReturn;

  @NonNull
  public final ImageView imageAlert;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final TextView textAlert;

  @NonNull
  public final TextView titleAlert;

  /**
   * Private, so instances come only from bind after every lookup has succeeded, which is why each
   * field can be marked non-null.
   */
  private AlertPushBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backPress, @NonNull AppCompatButton btCoupon,
      @NonNull AppCompatButton btLink, @NonNull AppCompatButton btReturn,
      @NonNull ImageView imageAlert, @NonNull LinearLayout pageToolbar,
      @NonNull TextView textAlert, @NonNull TextView titleAlert) {
    this.rootView = rootView;
    this.backPress = backPress;
    this.btCoupon = btCoupon;
    this.btLink = btLink;
    this.btReturn = btReturn;
    this.imageAlert = imageAlert;
    this.pageToolbar = pageToolbar;
    this.textAlert = textAlert;
    this.titleAlert = titleAlert;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertPushBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater never attaches and returns the layout's
    // own top view. The parent, when given, only supplies layout parameters, and attaching is done
    // explicitly below.
    View root = inflater.inflate(R.layout.alert_push_activity, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true, since parent is
      // dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertPushBinding bind(@NonNull View rootView) {
    // Keeps the id of the first view not found, for the error message below.
    int id;
    // Each step stores the id before the lookup, so breaking out leaves id holding the view that
    // failed. If both btLink and titleAlert are absent, the message names btLink because it is
    // checked first.
    missingId: {
      id = R.id.backPress;
      AppCompatImageButton backPress = rootView.findViewById(id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.btCoupon;
      AppCompatButton btCoupon = rootView.findViewById(id);
      if (btCoupon == null) {
        break missingId;
      }

      id = R.id.btLink;
      AppCompatButton btLink = rootView.findViewById(id);
      if (btLink == null) {
        break missingId;
      }

      id = R.id.btReturn;
      AppCompatButton btReturn = rootView.findViewById(id);
      if (btReturn == null) {
        break missingId;
      }

      id = R.id.imageAlert;
      ImageView imageAlert = rootView.findViewById(id);
      if (imageAlert == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = rootView.findViewById(id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.textAlert;
      TextView textAlert = rootView.findViewById(id);
      if (textAlert == null) {
        break missingId;
      }

      id = R.id.titleAlert;
      TextView titleAlert = rootView.findViewById(id);
      if (titleAlert == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout, even when
      // every id was found.
      return new AlertPushBinding((RelativeLayout) rootView, backPress, btCoupon, btLink, btReturn,
          imageAlert, pageToolbar, textAlert, titleAlert);
    }
    // getResourceName turns the numeric id into its full resource name so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
