/*
 * Holds direct references to the views of the profile screen layout so callers don't repeat
 * lookups. Callers get an instance from either inflate overload, which inflates the layout
 * resource and passes its root to bind. They can also call bind directly on a view tree that is
 * already inflated. bind looks up every child by ID and calls the private constructor only when
 * all of them are found; the constructor stores them in public final fields. If any view is
 * missing, bind throws NullPointerException instead. getRoot returns the top RelativeLayout, which
 * is the view a caller sets as content or adds to a parent.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobapps.client.fly.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Instances don't
 * change after construction, because every field is final and is assigned once in the constructor.
 */
public final class ProfileBinding implements ViewBinding {
  /**
   * The top view handed to bind. It is private and exposed only through getRoot, which narrows the
   * return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field name matches the view ID R.id.LoadingBarProfile that bind looks up, capital letter
   * included, as do all the other fields' names and IDs.
   */
  @NonNull
  public final ProgressBar LoadingBarProfile;

  @NonNull
  public final AppCompatImageView backProfileButton;

  /**
   * Declared as plain View, so bind accepts any kind of view that carries this ID; only its
   * absence fails.
   */
  @NonNull
  public final View birthdateDivider;

  /**
   * These three birthdate icons, together with the label, ViewFlipper and text view below, are
   * each found under their own ID in bind, and none of them may be absent.
   */
  @NonNull
  public final AppCompatImageView birthdateIconCancel;

  @NonNull
  public final AppCompatImageView birthdateIconConfirm;

  @NonNull
  public final AppCompatImageView birthdateIconEdit;

  @NonNull
  public final TextView birthdateLabel;

  @NonNull
  public final ViewFlipper birthdateLayout;

  @NonNull
  public final TextView birthdateText;

  /**
   * A RelativeLayout inside the tree, separate from rootView; it is looked up by its own ID rather
   * than taken from the root.
   */
  @NonNull
  public final RelativeLayout containerLoadingProfile;

  @NonNull
  public final ConstraintLayout containerPhoto;

  /**
   * The email group has the same six members as the birthdate group: cancel, confirm and edit
   * icons, a label, a ViewFlipper and a text view.
   */
  @NonNull
  public final AppCompatImageView emailIconCancel;

  @NonNull
  public final AppCompatImageView emailIconConfirm;

  @NonNull
  public final AppCompatImageView emailIconEdit;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final ViewFlipper emailLayout;

  @NonNull
  public final TextView emailText;

  /**
   * The gender group adds a divider like the birthdate one, also typed as plain View.
   */
  @NonNull
  public final View genderDivider;

  @NonNull
  public final AppCompatImageView genderIconCancel;

  @NonNull
  public final AppCompatImageView genderIconConfirm;

  @NonNull
  public final AppCompatImageView genderIconEdit;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final ViewFlipper genderLayout;

  @NonNull
  public final TextView genderText;

  @NonNull
  public final AppCompatImageView moreProfileButton;

  /**
   * The name group follows the same six-member pattern as email.
   */
  @NonNull
  public final AppCompatImageView nameIconCancel;

  @NonNull
  public final AppCompatImageView nameIconConfirm;

  @NonNull
  public final AppCompatImageView nameIconEdit;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ViewFlipper nameLayout;

  @NonNull
  public final TextView nameText;

  /**
   * The phone group follows the same six-member pattern.
   */
  @NonNull
  public final AppCompatImageView phoneIconCancel;

  @NonNull
  public final AppCompatImageView phoneIconConfirm;

  @NonNull
  public final AppCompatImageView phoneIconEdit;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final ViewFlipper phoneLayout;

  @NonNull
  public final TextView phoneText;

  /**
   * The phone visibility label, layout and text use the phoneVisibility prefix, while its icons
   * below use phoneVisible. bind looks each one up under exactly these differing IDs, so both
   * spellings must exist in the layout.
   */
  @NonNull
  public final TextView phoneVisibilityLabel;

  @NonNull
  public final ViewFlipper phoneVisibilityLayout;

  @NonNull
  public final TextView phoneVisibilityText;

  @NonNull
  public final AppCompatImageView phoneVisibleIconCancel;

  @NonNull
  public final AppCompatImageView phoneVisibleIconConfirm;

  @NonNull
  public final AppCompatImageView phoneVisibleIconEdit;

  /**
   * Typed as ImageView while the icons are AppCompatImageView. The declared type decides the cast
   * in bind, so this view only needs to be some ImageView.
   */
  @NonNull
  public final ImageView profilePhoto;

  /**
   * A LinearLayout inside the tree, distinct from rootView. getRoot returns the outer
   * RelativeLayout, not this one.
   */
  @NonNull
  public final LinearLayout profileRootView;

  @NonNull
  public final AppCompatImageView takePhotoIcon;

  /**
   * Name, email, phone and birthdate inputs are TextInputEditText, whereas the genders and
   * phone-visible inputs are AutoCompleteTextView. A layout change to either kind must keep the
   * declared type, or bind fails on the cast.
   */
  @NonNull
  public final TextInputEditText txtInputBirthdate;

  @NonNull
  public final TextInputEditText txtInputEmail;

  @NonNull
  public final AutoCompleteTextView txtInputGenders;

  @NonNull
  public final TextInputEditText txtInputName;

  @NonNull
  public final TextInputEditText txtInputPhone;

  @NonNull
  public final AutoCompleteTextView txtInputPhoneVisible;

  /**
   * The TextInputLayout for each of the six inputs, each with its own ID, looked up after all the
   * inputs.
   */
  @NonNull
  public final TextInputLayout txtLayoutBirthdate;

  @NonNull
  public final TextInputLayout txtLayoutEmail;

  @NonNull
  public final TextInputLayout txtLayoutGenders;

  @NonNull
  public final TextInputLayout txtLayoutName;

  @NonNull
  public final TextInputLayout txtLayoutPhone;

  @NonNull
  public final TextInputLayout txtLayoutPhoneVisible;

  /**
   * These last three are looked up at the end of bind, so they are the final checks before an
   * instance is built.
   */
  @NonNull
  public final TextView txtVersionName;

  @NonNull
  public final TextView userName;

  @NonNull
  public final View viewTop;

  /**
   * Private, so bind is the only way in, and bind has checked every argument for null before this
   * runs. Many parameters share a type, so swapping two in the call from bind would still compile
   * but would put views in the wrong fields; the order here and in that call must match.
   */
  private ProfileBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar LoadingBarProfile,
      @NonNull AppCompatImageView backProfileButton, @NonNull View birthdateDivider,
      @NonNull AppCompatImageView birthdateIconCancel,
      @NonNull AppCompatImageView birthdateIconConfirm,
      @NonNull AppCompatImageView birthdateIconEdit, @NonNull TextView birthdateLabel,
      @NonNull ViewFlipper birthdateLayout, @NonNull TextView birthdateText,
      @NonNull RelativeLayout containerLoadingProfile, @NonNull ConstraintLayout containerPhoto,
      @NonNull AppCompatImageView emailIconCancel, @NonNull AppCompatImageView emailIconConfirm,
      @NonNull AppCompatImageView emailIconEdit, @NonNull TextView emailLabel,
      @NonNull ViewFlipper emailLayout, @NonNull TextView emailText, @NonNull View genderDivider,
      @NonNull AppCompatImageView genderIconCancel, @NonNull AppCompatImageView genderIconConfirm,
      @NonNull AppCompatImageView genderIconEdit, @NonNull TextView genderLabel,
      @NonNull ViewFlipper genderLayout, @NonNull TextView genderText,
      @NonNull AppCompatImageView moreProfileButton, @NonNull AppCompatImageView nameIconCancel,
      @NonNull AppCompatImageView nameIconConfirm, @NonNull AppCompatImageView nameIconEdit,
      @NonNull TextView nameLabel, @NonNull ViewFlipper nameLayout, @NonNull TextView nameText,
      @NonNull AppCompatImageView phoneIconCancel, @NonNull AppCompatImageView phoneIconConfirm,
      @NonNull AppCompatImageView phoneIconEdit, @NonNull TextView phoneLabel,
      @NonNull ViewFlipper phoneLayout, @NonNull TextView phoneText,
      @NonNull TextView phoneVisibilityLabel, @NonNull ViewFlipper phoneVisibilityLayout,
      @NonNull TextView phoneVisibilityText,
      @NonNull AppCompatImageView phoneVisibleIconCancel,
      @NonNull AppCompatImageView phoneVisibleIconConfirm,
      @NonNull AppCompatImageView phoneVisibleIconEdit, @NonNull ImageView profilePhoto,
      @NonNull LinearLayout profileRootView, @NonNull AppCompatImageView takePhotoIcon,
      @NonNull TextInputEditText txtInputBirthdate, @NonNull TextInputEditText txtInputEmail,
      @NonNull AutoCompleteTextView txtInputGenders, @NonNull TextInputEditText txtInputName,
      @NonNull TextInputEditText txtInputPhone,
      @NonNull AutoCompleteTextView txtInputPhoneVisible,
      @NonNull TextInputLayout txtLayoutBirthdate, @NonNull TextInputLayout txtLayoutEmail,
      @NonNull TextInputLayout txtLayoutGenders, @NonNull TextInputLayout txtLayoutName,
      @NonNull TextInputLayout txtLayoutPhone, @NonNull TextInputLayout txtLayoutPhoneVisible,
      @NonNull TextView txtVersionName, @NonNull TextView userName, @NonNull View viewTop) {
    // Only field assignment happens here. No view is changed, so building a binding leaves the
    // view tree as it was.
    this.rootView = rootView;
    this.LoadingBarProfile = LoadingBarProfile;
    this.backProfileButton = backProfileButton;
    this.birthdateDivider = birthdateDivider;
    this.birthdateIconCancel = birthdateIconCancel;
    this.birthdateIconConfirm = birthdateIconConfirm;
    this.birthdateIconEdit = birthdateIconEdit;
    this.birthdateLabel = birthdateLabel;
    this.birthdateLayout = birthdateLayout;
    this.birthdateText = birthdateText;
    this.containerLoadingProfile = containerLoadingProfile;
    this.containerPhoto = containerPhoto;
    this.emailIconCancel = emailIconCancel;
    this.emailIconConfirm = emailIconConfirm;
    this.emailIconEdit = emailIconEdit;
    this.emailLabel = emailLabel;
    this.emailLayout = emailLayout;
    this.emailText = emailText;
    this.genderDivider = genderDivider;
    this.genderIconCancel = genderIconCancel;
    this.genderIconConfirm = genderIconConfirm;
    this.genderIconEdit = genderIconEdit;
    this.genderLabel = genderLabel;
    this.genderLayout = genderLayout;
    this.genderText = genderText;
    this.moreProfileButton = moreProfileButton;
    this.nameIconCancel = nameIconCancel;
    this.nameIconConfirm = nameIconConfirm;
    this.nameIconEdit = nameIconEdit;
    this.nameLabel = nameLabel;
    this.nameLayout = nameLayout;
    this.nameText = nameText;
    this.phoneIconCancel = phoneIconCancel;
    this.phoneIconConfirm = phoneIconConfirm;
    this.phoneIconEdit = phoneIconEdit;
    this.phoneLabel = phoneLabel;
    this.phoneLayout = phoneLayout;
    this.phoneText = phoneText;
    this.phoneVisibilityLabel = phoneVisibilityLabel;
    this.phoneVisibilityLayout = phoneVisibilityLayout;
    this.phoneVisibilityText = phoneVisibilityText;
    this.phoneVisibleIconCancel = phoneVisibleIconCancel;
    this.phoneVisibleIconConfirm = phoneVisibleIconConfirm;
    this.phoneVisibleIconEdit = phoneVisibleIconEdit;
    this.profilePhoto = profilePhoto;
    this.profileRootView = profileRootView;
    this.takePhotoIcon = takePhotoIcon;
    this.txtInputBirthdate = txtInputBirthdate;
    this.txtInputEmail = txtInputEmail;
    this.txtInputGenders = txtInputGenders;
    this.txtInputName = txtInputName;
    this.txtInputPhone = txtInputPhone;
    this.txtInputPhoneVisible = txtInputPhoneVisible;
    this.txtLayoutBirthdate = txtLayoutBirthdate;
    this.txtLayoutEmail = txtLayoutEmail;
    this.txtLayoutGenders = txtLayoutGenders;
    this.txtLayoutName = txtLayoutName;
    this.txtLayoutPhone = txtLayoutPhone;
    this.txtLayoutPhoneVisible = txtLayoutPhoneVisible;
    this.txtVersionName = txtVersionName;
    this.userName = userName;
    this.viewTop = viewTop;
  }

  /**
   * Returns the same RelativeLayout that was passed to bind, so repeated calls give the identical
   * view.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. LayoutInflater then has no parent to build LayoutParams from, so
    // the root's layout_ attributes are dropped, and the caller supplies params when it adds the
    // view.
    return inflate(inflater, null, false);
  }

  /**
   * Use this overload when a parent is known, so LayoutInflater can create LayoutParams suited to
   * that parent for the root.
   */
  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root. With true, LayoutInflater would
    // return the parent instead, and bind would then search from the parent and cast it to
    // RelativeLayout.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, adds the view with the LayoutParams that inflate built
      // from this parent.
      parent.addView(root);
    }
    // bind runs whether or not the view was attached. It only searches from the root downward, so
    // attaching doesn't change what it finds.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a RelativeLayout containing every listed ID, and inflates
   * nothing, so it suits a view that is already on screen. findViewById checks the root and its
   * descendants and returns the first match, so with duplicate IDs, whichever view that search
   * reaches first is bound.
   */
  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one ends the lookup with its ID.
    int id;
    // A break from this labeled block skips the return and falls through to the exception, with id
    // still holding the ID that wasn't found. The order of lookups therefore decides which ID is
    // reported: if both emailText and nameText are absent, emailText is reported because it is
    // looked up first.
    missingId: {
      id = R.id.LoadingBarProfile;
      // The result is assigned to the declared type. If a view with this ID exists but isn't a
      // ProgressBar, the implicit cast throws ClassCastException before the null check is reached.
      ProgressBar LoadingBarProfile = rootView.findViewById(id);
      if (LoadingBarProfile == null) {
        break missingId;
      }

      id = R.id.backProfileButton;
      AppCompatImageView backProfileButton = rootView.findViewById(id);
      if (backProfileButton == null) {
        break missingId;
      }

      id = R.id.birthdateDivider;
      // Typed as View, so any view with this ID passes; only a null result breaks out.
      View birthdateDivider = rootView.findViewById(id);
      if (birthdateDivider == null) {
        break missingId;
      }

      id = R.id.birthdateIconCancel;
      AppCompatImageView birthdateIconCancel = rootView.findViewById(id);
      if (birthdateIconCancel == null) {
        break missingId;
      }

      id = R.id.birthdateIconConfirm;
      AppCompatImageView birthdateIconConfirm = rootView.findViewById(id);
      if (birthdateIconConfirm == null) {
        break missingId;
      }

      id = R.id.birthdateIconEdit;
      AppCompatImageView birthdateIconEdit = rootView.findViewById(id);
      if (birthdateIconEdit == null) {
        break missingId;
      }

      id = R.id.birthdateLabel;
      TextView birthdateLabel = rootView.findViewById(id);
      if (birthdateLabel == null) {
        break missingId;
      }

      id = R.id.birthdateLayout;
      ViewFlipper birthdateLayout = rootView.findViewById(id);
      if (birthdateLayout == null) {
        break missingId;
      }

      id = R.id.birthdateText;
      TextView birthdateText = rootView.findViewById(id);
      if (birthdateText == null) {
        break missingId;
      }

      id = R.id.containerLoadingProfile;
      RelativeLayout containerLoadingProfile = rootView.findViewById(id);
      if (containerLoadingProfile == null) {
        break missingId;
      }

      id = R.id.containerPhoto;
      ConstraintLayout containerPhoto = rootView.findViewById(id);
      if (containerPhoto == null) {
        break missingId;
      }

      // From here the email group's six views are checked in the same order as their fields are
      // declared.
      id = R.id.emailIconCancel;
      AppCompatImageView emailIconCancel = rootView.findViewById(id);
      if (emailIconCancel == null) {
        break missingId;
      }

      id = R.id.emailIconConfirm;
      AppCompatImageView emailIconConfirm = rootView.findViewById(id);
      if (emailIconConfirm == null) {
        break missingId;
      }

      id = R.id.emailIconEdit;
      AppCompatImageView emailIconEdit = rootView.findViewById(id);
      if (emailIconEdit == null) {
        break missingId;
      }

      id = R.id.emailLabel;
      TextView emailLabel = rootView.findViewById(id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      ViewFlipper emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = rootView.findViewById(id);
      if (emailText == null) {
        break missingId;
      }

      // The gender divider is again plain View, so any view type is accepted.
      id = R.id.genderDivider;
      View genderDivider = rootView.findViewById(id);
      if (genderDivider == null) {
        break missingId;
      }

      id = R.id.genderIconCancel;
      AppCompatImageView genderIconCancel = rootView.findViewById(id);
      if (genderIconCancel == null) {
        break missingId;
      }

      id = R.id.genderIconConfirm;
      AppCompatImageView genderIconConfirm = rootView.findViewById(id);
      if (genderIconConfirm == null) {
        break missingId;
      }

      id = R.id.genderIconEdit;
      AppCompatImageView genderIconEdit = rootView.findViewById(id);
      if (genderIconEdit == null) {
        break missingId;
      }

      id = R.id.genderLabel;
      TextView genderLabel = rootView.findViewById(id);
      if (genderLabel == null) {
        break missingId;
      }

      id = R.id.genderLayout;
      ViewFlipper genderLayout = rootView.findViewById(id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.genderText;
      TextView genderText = rootView.findViewById(id);
      if (genderText == null) {
        break missingId;
      }

      id = R.id.moreProfileButton;
      AppCompatImageView moreProfileButton = rootView.findViewById(id);
      if (moreProfileButton == null) {
        break missingId;
      }

      id = R.id.nameIconCancel;
      AppCompatImageView nameIconCancel = rootView.findViewById(id);
      if (nameIconCancel == null) {
        break missingId;
      }

      id = R.id.nameIconConfirm;
      AppCompatImageView nameIconConfirm = rootView.findViewById(id);
      if (nameIconConfirm == null) {
        break missingId;
      }

      id = R.id.nameIconEdit;
      AppCompatImageView nameIconEdit = rootView.findViewById(id);
      if (nameIconEdit == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = rootView.findViewById(id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      ViewFlipper nameLayout = rootView.findViewById(id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      // Checks for the phone group start here. A missing phone view is reported only if every
      // birthdate, email, gender and name view was found.
      id = R.id.phoneIconCancel;
      AppCompatImageView phoneIconCancel = rootView.findViewById(id);
      if (phoneIconCancel == null) {
        break missingId;
      }

      id = R.id.phoneIconConfirm;
      AppCompatImageView phoneIconConfirm = rootView.findViewById(id);
      if (phoneIconConfirm == null) {
        break missingId;
      }

      id = R.id.phoneIconEdit;
      AppCompatImageView phoneIconEdit = rootView.findViewById(id);
      if (phoneIconEdit == null) {
        break missingId;
      }

      id = R.id.phoneLabel;
      TextView phoneLabel = rootView.findViewById(id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.phoneLayout;
      ViewFlipper phoneLayout = rootView.findViewById(id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phoneText;
      TextView phoneText = rootView.findViewById(id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.phoneVisibilityLabel;
      TextView phoneVisibilityLabel = rootView.findViewById(id);
      if (phoneVisibilityLabel == null) {
        break missingId;
      }

      id = R.id.phoneVisibilityLayout;
      ViewFlipper phoneVisibilityLayout = rootView.findViewById(id);
      if (phoneVisibilityLayout == null) {
        break missingId;
      }

      id = R.id.phoneVisibilityText;
      TextView phoneVisibilityText = rootView.findViewById(id);
      if (phoneVisibilityText == null) {
        break missingId;
      }

      // These IDs use the phoneVisible prefix, unlike the three phoneVisibility lookups just
      // above; each must match the layout exactly.
      id = R.id.phoneVisibleIconCancel;
      AppCompatImageView phoneVisibleIconCancel = rootView.findViewById(id);
      if (phoneVisibleIconCancel == null) {
        break missingId;
      }

      id = R.id.phoneVisibleIconConfirm;
      AppCompatImageView phoneVisibleIconConfirm = rootView.findViewById(id);
      if (phoneVisibleIconConfirm == null) {
        break missingId;
      }

      id = R.id.phoneVisibleIconEdit;
      AppCompatImageView phoneVisibleIconEdit = rootView.findViewById(id);
      if (phoneVisibleIconEdit == null) {
        break missingId;
      }

      // The cast here is to ImageView, so an AppCompatImageView in the layout also passes, since
      // it extends ImageView.
      id = R.id.profilePhoto;
      ImageView profilePhoto = rootView.findViewById(id);
      if (profilePhoto == null) {
        break missingId;
      }

      // Searched like any other view. If this ID sat on the root itself, findViewById would return
      // the root, and the LinearLayout cast would fail because the root must be a RelativeLayout.
      id = R.id.profileRootView;
      LinearLayout profileRootView = rootView.findViewById(id);
      if (profileRootView == null) {
        break missingId;
      }

      id = R.id.takePhotoIcon;
      AppCompatImageView takePhotoIcon = rootView.findViewById(id);
      if (takePhotoIcon == null) {
        break missingId;
      }

      id = R.id.txtInputBirthdate;
      TextInputEditText txtInputBirthdate = rootView.findViewById(id);
      if (txtInputBirthdate == null) {
        break missingId;
      }

      id = R.id.txtInputEmail;
      TextInputEditText txtInputEmail = rootView.findViewById(id);
      if (txtInputEmail == null) {
        break missingId;
      }

      // Genders is checked as an AutoCompleteTextView; a TextInputEditText under this ID would
      // fail the cast.
      id = R.id.txtInputGenders;
      AutoCompleteTextView txtInputGenders = rootView.findViewById(id);
      if (txtInputGenders == null) {
        break missingId;
      }

      id = R.id.txtInputName;
      TextInputEditText txtInputName = rootView.findViewById(id);
      if (txtInputName == null) {
        break missingId;
      }

      id = R.id.txtInputPhone;
      TextInputEditText txtInputPhone = rootView.findViewById(id);
      if (txtInputPhone == null) {
        break missingId;
      }

      // Same as genders: an AutoCompleteTextView is required for the phone-visible input.
      id = R.id.txtInputPhoneVisible;
      AutoCompleteTextView txtInputPhoneVisible = rootView.findViewById(id);
      if (txtInputPhoneVisible == null) {
        break missingId;
      }

      // The six TextInputLayout lookups follow the inputs in the same field order: birthdate,
      // email, genders, name, phone, phone-visible.
      id = R.id.txtLayoutBirthdate;
      TextInputLayout txtLayoutBirthdate = rootView.findViewById(id);
      if (txtLayoutBirthdate == null) {
        break missingId;
      }

      id = R.id.txtLayoutEmail;
      TextInputLayout txtLayoutEmail = rootView.findViewById(id);
      if (txtLayoutEmail == null) {
        break missingId;
      }

      id = R.id.txtLayoutGenders;
      TextInputLayout txtLayoutGenders = rootView.findViewById(id);
      if (txtLayoutGenders == null) {
        break missingId;
      }

      id = R.id.txtLayoutName;
      TextInputLayout txtLayoutName = rootView.findViewById(id);
      if (txtLayoutName == null) {
        break missingId;
      }

      id = R.id.txtLayoutPhone;
      TextInputLayout txtLayoutPhone = rootView.findViewById(id);
      if (txtLayoutPhone == null) {
        break missingId;
      }

      id = R.id.txtLayoutPhoneVisible;
      TextInputLayout txtLayoutPhoneVisible = rootView.findViewById(id);
      if (txtLayoutPhoneVisible == null) {
        break missingId;
      }

      id = R.id.txtVersionName;
      TextView txtVersionName = rootView.findViewById(id);
      if (txtVersionName == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means every required view was found and is
      // non-null.
      id = R.id.viewTop;
      View viewTop = rootView.findViewById(id);
      if (viewTop == null) {
        break missingId;
      }

      // The root cast runs only after all lookups succeed. A tree with a missing child reports
      // that ID first even if its root is the wrong type; a complete tree whose root isn't a
      // RelativeLayout throws ClassCastException here.
      return new ProfileBinding((RelativeLayout) rootView, LoadingBarProfile, backProfileButton,
          birthdateDivider, birthdateIconCancel, birthdateIconConfirm, birthdateIconEdit,
          birthdateLabel, birthdateLayout, birthdateText, containerLoadingProfile, containerPhoto,
          emailIconCancel, emailIconConfirm, emailIconEdit, emailLabel, emailLayout, emailText,
          genderDivider, genderIconCancel, genderIconConfirm, genderIconEdit, genderLabel,
          genderLayout, genderText, moreProfileButton, nameIconCancel, nameIconConfirm,
          nameIconEdit, nameLabel, nameLayout, nameText, phoneIconCancel, phoneIconConfirm,
          phoneIconEdit, phoneLabel, phoneLayout, phoneText, phoneVisibilityLabel,
          phoneVisibilityLayout, phoneVisibilityText, phoneVisibleIconCancel, phoneVisibleIconConfirm,
          phoneVisibleIconEdit, profilePhoto, profileRootView, takePhotoIcon, txtInputBirthdate,
          txtInputEmail, txtInputGenders, txtInputName, txtInputPhone, txtInputPhoneVisible,
          txtLayoutBirthdate, txtLayoutEmail, txtLayoutGenders, txtLayoutName, txtLayoutPhone,
          txtLayoutPhoneVisible, txtVersionName, userName, viewTop);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name, so the message names the view, ending in id/viewTop when that is
    // the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means a caller never receives a partly bound instance
    // whose fields could be null despite their NonNull annotations.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
