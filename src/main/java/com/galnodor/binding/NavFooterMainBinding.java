/*
 * Binds the views of the nav_footer_main layout: four image buttons, two logo image views and a
 * version text. Unlike the other lookups, the layout field is the root itself cast to
 * LinearLayout, so it needs no id check and cannot be reported missing. Both inflate overloads
 * inflate the layout and then call bind, which checks the seven child ids in order. bind throws a
 * NullPointerException naming the first one absent.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class NavFooterMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnActionContact;

  @NonNull
  public final ImageButton btnActionContactWhatsapp;

  @NonNull
  public final ImageButton btnActionLike;

  @NonNull
  public final ImageButton btnActionShare;

  /**
   * Holds the same object as rootView; the two fields are simply typed references to one view.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView logoFacebookButton;

  @NonNull
  public final ImageView logoInstagramButton;

  @NonNull
  public final TextView txtVersionName;

  /**
   * Here layout comes after logoInstagramButton, unlike the field order above. The call in bind
   * follows this parameter order, and since several parameters share a type, reordering one side
   * alone would compile but bind the wrong views.
   */
  private NavFooterMainBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnActionContact, @NonNull ImageButton btnActionContactWhatsapp,
      @NonNull ImageButton btnActionLike, @NonNull ImageButton btnActionShare,
      @NonNull ImageView logoFacebookButton, @NonNull ImageView logoInstagramButton,
      @NonNull LinearLayout layout, @NonNull TextView txtVersionName) {
    this.rootView = rootView;
    this.btnActionContact = btnActionContact;
    this.btnActionContactWhatsapp = btnActionContactWhatsapp;
    this.btnActionLike = btnActionLike;
    this.btnActionShare = btnActionShare;
    this.layout = layout;
    this.logoFacebookButton = logoFacebookButton;
    this.logoInstagramButton = logoInstagramButton;
    this.txtVersionName = txtVersionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavFooterMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached footer with no layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavFooterMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the addView below does when requested, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.nav_footer_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavFooterMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Each failed lookup breaks out with id set to that view's id, so the error path can name
      // it.
      id = R.id.btnActionContact;
      ImageButton btnActionContact = (ImageButton) rootView.findViewById(id);
      if (btnActionContact == null) {
        break missingId;
      }

      id = R.id.btnActionContactWhatsapp;
      ImageButton btnActionContactWhatsapp = (ImageButton) rootView.findViewById(id);
      if (btnActionContactWhatsapp == null) {
        break missingId;
      }

      id = R.id.btnActionLike;
      ImageButton btnActionLike = (ImageButton) rootView.findViewById(id);
      if (btnActionLike == null) {
        break missingId;
      }

      id = R.id.btnActionShare;
      ImageButton btnActionShare = (ImageButton) rootView.findViewById(id);
      if (btnActionShare == null) {
        break missingId;
      }

      id = R.id.logoFacebookButton;
      ImageView logoFacebookButton = (ImageView) rootView.findViewById(id);
      if (logoFacebookButton == null) {
        break missingId;
      }

      id = R.id.logoInstagramButton;
      ImageView logoInstagramButton = (ImageView) rootView.findViewById(id);
      if (logoInstagramButton == null) {
        break missingId;
      }

      // The root view itself is the layout.
      LinearLayout layout = (LinearLayout) rootView;

      // txtVersionName is checked last, so it is reported missing only when every earlier lookup
      // succeeded.
      id = R.id.txtVersionName;
      TextView txtVersionName = (TextView) rootView.findViewById(id);
      if (txtVersionName == null) {
        break missingId;
      }

      // rootView is cast a second time here for the rootView field, and that cast matches the
      // earlier one used for layout.
      return new NavFooterMainBinding((LinearLayout) rootView, btnActionContact,
          btnActionContactWhatsapp, btnActionLike, btnActionShare, logoFacebookButton,
          logoInstagramButton, layout, txtVersionName);
    }
    // For example, if btnActionLike is absent, the break leaves id equal to R.id.btnActionLike and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
