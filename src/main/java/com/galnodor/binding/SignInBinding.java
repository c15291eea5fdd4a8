/*
 * Wraps a RelativeLayout-rooted view tree and holds typed references to thirteen descendant views.
 * These include two TextInputLayout and TextInputEditText pairs, a ProgressBar, and a CardView
 * stored as btnLogin. Both inflate overloads create the tree without attaching it and pass it to
 * bind, which looks up each id in a fixed sequence. The constructor runs only after every lookup
 * succeeds; otherwise bind throws naming the first missing id, so a partly filled instance is
 * never returned.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobapps.client.fly.R;

public final class SignInBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from the view whose id is LoadingBarSignIn, so the field name and the id name differ.
   */
  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final CardView btnLogin;

  @NonNull
  public final RelativeLayout containerLoadingSignIn;

  @NonNull
  public final RelativeLayout facebookContainer;

  @NonNull
  public final TextView forgetPassword;

  @NonNull
  public final ImageView loginFacebook;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvText;

  /**
   * txtPassword and txtPhone are looked up separately from their input fields. findViewById
   * searches the whole subtree, so each input is found wherever it sits below the root.
   */
  @NonNull
  public final TextInputLayout txtPassword;

  @NonNull
  public final TextInputEditText txtPasswordInput;

  @NonNull
  public final TextInputLayout txtPhone;

  @NonNull
  public final TextInputEditText txtPhoneInput;

  /**
   * Private, so bind is the only way to get an instance. Parameter order must match the call at
   * the end of bind: textView, textView2 and tvText share one type, so swapping them would still
   * compile and bind the wrong views.
   */
  private SignInBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar loadingBar,
      @NonNull CardView btnLogin, @NonNull RelativeLayout containerLoadingSignIn,
      @NonNull RelativeLayout facebookContainer, @NonNull TextView forgetPassword,
      @NonNull ImageView loginFacebook, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull TextView tvText, @NonNull TextInputLayout txtPassword,
      @NonNull TextInputEditText txtPasswordInput, @NonNull TextInputLayout txtPhone,
      @NonNull TextInputEditText txtPhoneInput) {
    this.rootView = rootView;
    this.loadingBar = loadingBar;
    this.btnLogin = btnLogin;
    this.containerLoadingSignIn = containerLoadingSignIn;
    this.facebookContainer = facebookContainer;
    this.forgetPassword = forgetPassword;
    this.loginFacebook = loginFacebook;
    this.textView = textView;
    this.textView2 = textView2;
    this.tvText = tvText;
    this.txtPassword = txtPassword;
    this.txtPasswordInput = txtPasswordInput;
    this.txtPhone = txtPhone;
    this.txtPhoneInput = txtPhoneInput;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is fixed to false here. Attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInBinding bind(@NonNull View rootView) {
    // Keeps the id of the first view not found, for the error message below.
    int id;
    // A break leaves id set to the failed lookup. For example, if only txtPhoneInput is absent,
    // the twelve earlier lookups succeed and the exception names txtPhoneInput.
    missingId: {
      id = R.id.LoadingBarSignIn;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      CardView btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.containerLoadingSignIn;
      RelativeLayout containerLoadingSignIn = rootView.findViewById(id);
      if (containerLoadingSignIn == null) {
        break missingId;
      }

      id = R.id.facebookContainer;
      RelativeLayout facebookContainer = rootView.findViewById(id);
      if (facebookContainer == null) {
        break missingId;
      }

      id = R.id.forgetPassword;
      TextView forgetPassword = rootView.findViewById(id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = R.id.loginFacebook;
      ImageView loginFacebook = rootView.findViewById(id);
      if (loginFacebook == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      TextInputLayout txtPassword = rootView.findViewById(id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtPasswordInput;
      TextInputEditText txtPasswordInput = rootView.findViewById(id);
      if (txtPasswordInput == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      TextInputLayout txtPhone = rootView.findViewById(id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.txtPhoneInput;
      TextInputEditText txtPhoneInput = rootView.findViewById(id);
      if (txtPhoneInput == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a RelativeLayout, after all thirteen
      // lookups have already run.
      return new SignInBinding((RelativeLayout) rootView, loadingBar, btnLogin,
          containerLoadingSignIn, facebookContainer, forgetPassword, loginFacebook, textView,
          textView2, tvText, txtPassword, txtPasswordInput, txtPhone, txtPhoneInput);
    }
    // Converts the numeric id to its resource name for the message. The thrown type is
    // NullPointerException, so a caller catching only other exception types will not intercept it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
