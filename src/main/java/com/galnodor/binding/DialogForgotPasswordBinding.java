/*
 * Binds the dialog_forgot_password layout, whose root is a CardView, to a button-like text view
 * and a radio group with two radio buttons. inflate and bind work as a pair: inflate produces the
 * tree and bind looks up the four ids in order. bind throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class DialogForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnOkPassword;

  @NonNull
  public final RadioButton radioEmail;

  /**
   * The radio buttons are bound as separate fields alongside their group, and bind does not check
   * that they are children of this group.
   */
  @NonNull
  public final RadioGroup radioGroupPasswordMethod;

  @NonNull
  public final RadioButton radioSms;

  /**
   * Called only from bind, after all four lookups succeeded.
   */
  private DialogForgotPasswordBinding(@NonNull CardView rootView, @NonNull TextView btnOkPassword,
      @NonNull RadioButton radioEmail, @NonNull RadioGroup radioGroupPasswordMethod,
      @NonNull RadioButton radioSms) {
    this.rootView = rootView;
    this.btnOkPassword = btnOkPassword;
    this.radioEmail = radioEmail;
    this.radioGroupPasswordMethod = radioGroupPasswordMethod;
    this.radioSms = radioSms;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, which requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForgotPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // With four lookups, only the first absent id in this order is reported, even if several are
      // missing.
      id = R.id.btnOkPassword;
      TextView btnOkPassword = (TextView) rootView.findViewById(id);
      if (btnOkPassword == null) {
        break missingId;
      }

      id = R.id.radioEmail;
      RadioButton radioEmail = (RadioButton) rootView.findViewById(id);
      if (radioEmail == null) {
        break missingId;
      }

      id = R.id.radioGroupPasswordMethod;
      RadioGroup radioGroupPasswordMethod = (RadioGroup) rootView.findViewById(id);
      if (radioGroupPasswordMethod == null) {
        break missingId;
      }

      id = R.id.radioSms;
      RadioButton radioSms = (RadioButton) rootView.findViewById(id);
      if (radioSms == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the tree is not a CardView.
      return new DialogForgotPasswordBinding((CardView) rootView, btnOkPassword, radioEmail,
          radioGroupPasswordMethod, radioSms);
    }
    // id holds the id whose lookup returned null, and getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
