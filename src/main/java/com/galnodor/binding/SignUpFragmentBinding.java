/*
 * Gives typed access to the views of the fragment_sign_up layout under a RelativeLayout root.
 * These include a loading container and progress bar, a CardView with id btnSend, a terms check
 * box and text, and a form LinearLayout. Most of the text fields pair a TextInputLayout with a
 * TextInputEditText by name, and three are AutoCompleteTextViews with their own TextInputLayouts.
 * Both inflate overloads funnel into bind, the one place where views are located. bind checks
 * thirty-two ids in ascending order of their names and builds the binding only when every one
 * resolves; otherwise it throws with the name of the first missing id.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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

public final class SignUpFragmentBinding implements ViewBinding {
  /**
   * Root returned by getRoot; its RelativeLayout type is what the cast at the end of bind relies
   * on.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Named exactly like its id, capital L included, so searches for the layout element should use
   * this spelling.
   */
  @NonNull
  public final ProgressBar LoadingBarSignUp;

  /**
   * Typed as CardView, not Button; the element with id btnSend must be a CardView or subclass,
   * otherwise its lookup throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final CardView btnSend;

  @NonNull
  public final CheckBox checkBoxTerms;

  @NonNull
  public final RelativeLayout containerLoadingSingUp;

  @NonNull
  public final LinearLayout linearFormSignIn;

  @NonNull
  public final TextView termsUse;

  @NonNull
  public final LinearLayout termsUseContainer;

  @NonNull
  public final TextView textView2;

  /**
   * Pairs by name with txtInputConfirmPassword, whose Input comes before the rest of the name,
   * unlike the Cpf, Date, Email and other pairs that end in Input.
   */
  @NonNull
  public final TextInputLayout txtConfirmPassword;

  @NonNull
  public final TextInputLayout txtCpf;

  @NonNull
  public final TextInputEditText txtCpfInput;

  @NonNull
  public final TextInputLayout txtDate;

  @NonNull
  public final TextInputEditText txtDateInput;

  @NonNull
  public final TextInputLayout txtEmail;

  @NonNull
  public final TextInputEditText txtEmailInput;

  /**
   * txtInputCity, txtInputGenders and txtInputState are AutoCompleteTextViews; their name-matched
   * layouts are txtLayoutCity, txtLayoutGenders and txtLayoutState.
   */
  @NonNull
  public final AutoCompleteTextView txtInputCity;

  @NonNull
  public final TextInputEditText txtInputConfirmPassword;

  @NonNull
  public final AutoCompleteTextView txtInputGenders;

  @NonNull
  public final AutoCompleteTextView txtInputState;

  @NonNull
  public final TextInputLayout txtLayoutCity;

  @NonNull
  public final TextInputLayout txtLayoutGenders;

  @NonNull
  public final TextInputLayout txtLayoutState;

  @NonNull
  public final TextInputLayout txtMotherName;

  @NonNull
  public final TextInputEditText txtMotherNameInput;

  @NonNull
  public final TextInputLayout txtName;

  @NonNull
  public final TextInputEditText txtNameInput;

  @NonNull
  public final TextInputLayout txtPassword;

  @NonNull
  public final TextInputEditText txtPasswordInput;

  @NonNull
  public final TextInputLayout txtPhone;

  @NonNull
  public final TextInputEditText txtPhoneInput;

  @NonNull
  public final TextInputLayout txtReferrer;

  @NonNull
  public final TextInputEditText txtReferrerInput;

  /**
   * Thirty-three positional arguments, most of them TextInputLayout or TextInputEditText; the call
   * in bind must match this order exactly, since swapping two of the same type compiles and
   * silently binds the wrong view.
   */
  private SignUpFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar LoadingBarSignUp, @NonNull CardView btnSend,
      @NonNull CheckBox checkBoxTerms, @NonNull RelativeLayout containerLoadingSingUp,
      @NonNull LinearLayout linearFormSignIn, @NonNull TextView termsUse,
      @NonNull LinearLayout termsUseContainer, @NonNull TextView textView2,
      @NonNull TextInputLayout txtConfirmPassword, @NonNull TextInputLayout txtCpf,
      @NonNull TextInputEditText txtCpfInput, @NonNull TextInputLayout txtDate,
      @NonNull TextInputEditText txtDateInput, @NonNull TextInputLayout txtEmail,
      @NonNull TextInputEditText txtEmailInput, @NonNull AutoCompleteTextView txtInputCity,
      @NonNull TextInputEditText txtInputConfirmPassword,
      @NonNull AutoCompleteTextView txtInputGenders, @NonNull AutoCompleteTextView txtInputState,
      @NonNull TextInputLayout txtLayoutCity, @NonNull TextInputLayout txtLayoutGenders,
      @NonNull TextInputLayout txtLayoutState, @NonNull TextInputLayout txtMotherName,
      @NonNull TextInputEditText txtMotherNameInput, @NonNull TextInputLayout txtName,
      @NonNull TextInputEditText txtNameInput, @NonNull TextInputLayout txtPassword,
      @NonNull TextInputEditText txtPasswordInput, @NonNull TextInputLayout txtPhone,
      @NonNull TextInputEditText txtPhoneInput, @NonNull TextInputLayout txtReferrer,
      @NonNull TextInputEditText txtReferrerInput) {
    // Adding a view means changing the field, this parameter list, an assignment here, a lookup in
    // bind and the constructor call, all in matching positions.
    this.rootView = rootView;
    this.LoadingBarSignUp = LoadingBarSignUp;
    this.btnSend = btnSend;
    this.checkBoxTerms = checkBoxTerms;
    this.containerLoadingSingUp = containerLoadingSingUp;
    this.linearFormSignIn = linearFormSignIn;
    this.termsUse = termsUse;
    this.termsUseContainer = termsUseContainer;
    this.textView2 = textView2;
    this.txtConfirmPassword = txtConfirmPassword;
    this.txtCpf = txtCpf;
    this.txtCpfInput = txtCpfInput;
    this.txtDate = txtDate;
    this.txtDateInput = txtDateInput;
    this.txtEmail = txtEmail;
    this.txtEmailInput = txtEmailInput;
    this.txtInputCity = txtInputCity;
    this.txtInputConfirmPassword = txtInputConfirmPassword;
    this.txtInputGenders = txtInputGenders;
    this.txtInputState = txtInputState;
    this.txtLayoutCity = txtLayoutCity;
    this.txtLayoutGenders = txtLayoutGenders;
    this.txtLayoutState = txtLayoutState;
    this.txtMotherName = txtMotherName;
    this.txtMotherNameInput = txtMotherNameInput;
    this.txtName = txtName;
    this.txtNameInput = txtNameInput;
    this.txtPassword = txtPassword;
    this.txtPasswordInput = txtPasswordInput;
    this.txtPhone = txtPhone;
    this.txtPhoneInput = txtPhoneInput;
    this.txtReferrer = txtReferrer;
    this.txtReferrerInput = txtReferrerInput;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view passed to bind, which is also the view inflate created and possibly
    // attached.
    return rootView;
  }

  @NonNull
  public static SignUpFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create fitting layout params; attach is false here
    // because attaching is handled just below.
    View root = inflater.inflate(R.layout.fragment_sign_up, parent, false);
    // attachToParent set to true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root from any source, so the view need not come from inflate; it just has to contain
   * all thirty-two ids and be a RelativeLayout.
   */
  @NonNull
  public static SignUpFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      // Uppercase sorts before lowercase in the name order, so LoadingBarSignUp is checked first
      // and is the one reported when it and other views are missing.
      id = R.id.LoadingBarSignUp;
      ProgressBar LoadingBarSignUp = rootView.findViewById(id);
      if (LoadingBarSignUp == null) {
        break missingId;
      }

      id = R.id.btnSend;
      CardView btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.checkBoxTerms;
      // Each lookup only tests presence; an element of another class makes the typed assignment
      // throw ClassCastException before the null check runs.
      CheckBox checkBoxTerms = rootView.findViewById(id);
      if (checkBoxTerms == null) {
        break missingId;
      }

      id = R.id.containerLoadingSingUp;
      RelativeLayout containerLoadingSingUp = rootView.findViewById(id);
      if (containerLoadingSingUp == null) {
        break missingId;
      }

      id = R.id.linearFormSignIn;
      LinearLayout linearFormSignIn = rootView.findViewById(id);
      if (linearFormSignIn == null) {
        break missingId;
      }

      id = R.id.termsUse;
      TextView termsUse = rootView.findViewById(id);
      if (termsUse == null) {
        break missingId;
      }

      id = R.id.termsUseContainer;
      LinearLayout termsUseContainer = rootView.findViewById(id);
      if (termsUseContainer == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.txtConfirmPassword;
      TextInputLayout txtConfirmPassword = rootView.findViewById(id);
      if (txtConfirmPassword == null) {
        break missingId;
      }

      // txtCpf is checked before txtCpfInput because the shorter name sorts first; the same holds
      // for every layout and input pair sharing a prefix.
      id = R.id.txtCpf;
      TextInputLayout txtCpf = rootView.findViewById(id);
      if (txtCpf == null) {
        break missingId;
      }

      id = R.id.txtCpfInput;
      TextInputEditText txtCpfInput = rootView.findViewById(id);
      if (txtCpfInput == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextInputLayout txtDate = rootView.findViewById(id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtDateInput;
      TextInputEditText txtDateInput = rootView.findViewById(id);
      if (txtDateInput == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextInputLayout txtEmail = rootView.findViewById(id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtEmailInput;
      TextInputEditText txtEmailInput = rootView.findViewById(id);
      if (txtEmailInput == null) {
        break missingId;
      }

      // The Input-first names txtInputCity to txtInputState sort between txtEmailInput and the
      // txtLayout ids, so they are checked before their layouts.
      id = R.id.txtInputCity;
      AutoCompleteTextView txtInputCity = rootView.findViewById(id);
      if (txtInputCity == null) {
        break missingId;
      }

      id = R.id.txtInputConfirmPassword;
      TextInputEditText txtInputConfirmPassword = rootView.findViewById(id);
      if (txtInputConfirmPassword == null) {
        break missingId;
      }

      id = R.id.txtInputGenders;
      AutoCompleteTextView txtInputGenders = rootView.findViewById(id);
      if (txtInputGenders == null) {
        break missingId;
      }

      id = R.id.txtInputState;
      AutoCompleteTextView txtInputState = rootView.findViewById(id);
      if (txtInputState == null) {
        break missingId;
      }

      id = R.id.txtLayoutCity;
      TextInputLayout txtLayoutCity = rootView.findViewById(id);
      if (txtLayoutCity == null) {
        break missingId;
      }

      id = R.id.txtLayoutGenders;
      TextInputLayout txtLayoutGenders = rootView.findViewById(id);
      if (txtLayoutGenders == null) {
        break missingId;
      }

      id = R.id.txtLayoutState;
      TextInputLayout txtLayoutState = rootView.findViewById(id);
      if (txtLayoutState == null) {
        break missingId;
      }

      // txtMotherName sorts before txtName because M precedes N, so it is the one reported when
      // both are absent.
      id = R.id.txtMotherName;
      TextInputLayout txtMotherName = rootView.findViewById(id);
      if (txtMotherName == null) {
        break missingId;
      }

      id = R.id.txtMotherNameInput;
      TextInputEditText txtMotherNameInput = rootView.findViewById(id);
      if (txtMotherNameInput == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextInputLayout txtName = rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtNameInput;
      TextInputEditText txtNameInput = rootView.findViewById(id);
      if (txtNameInput == null) {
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

      id = R.id.txtReferrer;
      TextInputLayout txtReferrer = rootView.findViewById(id);
      if (txtReferrer == null) {
        break missingId;
      }

      // txtReferrerInput is the last lookup, so reaching the return means every earlier check
      // passed.
      id = R.id.txtReferrerInput;
      TextInputEditText txtReferrerInput = rootView.findViewById(id);
      if (txtReferrerInput == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout; another root type throws
      // ClassCastException here, after all lookups have passed.
      return new SignUpFragmentBinding((RelativeLayout) rootView, LoadingBarSignUp, btnSend,
          checkBoxTerms, containerLoadingSingUp, linearFormSignIn, termsUse, termsUseContainer,
          textView2, txtConfirmPassword, txtCpf, txtCpfInput, txtDate, txtDateInput, txtEmail,
          txtEmailInput, txtInputCity, txtInputConfirmPassword, txtInputGenders, txtInputState,
          txtLayoutCity, txtLayoutGenders, txtLayoutState, txtMotherName, txtMotherNameInput,
          txtName, txtNameInput, txtPassword, txtPasswordInput, txtPhone, txtPhoneInput,
          txtReferrer, txtReferrerInput);
    }
    // id names the failed lookup: if only txtPhone were absent, the twenty-eight ids before it
    // pass and the message ends with the resource name for txtPhone.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers handling the missing-view case must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
