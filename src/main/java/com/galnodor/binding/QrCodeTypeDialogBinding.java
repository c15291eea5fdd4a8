/*
 * Binds a text-entry dialog layout rooted in a ConstraintLayout and exposes its input layout, edit
 * text and title. Either inflate overload inflates the dialog layout and hands the root to bind,
 * which resolves the three children in order and builds the holder only when all of them exist.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobapps.client.fly.R;

public final class QrCodeTypeDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout textLayout;

  @NonNull
  public final TextInputEditText textInput;

  @NonNull
  public final TextView title;

  private QrCodeTypeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout textLayout, @NonNull TextInputEditText textInput,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.textLayout = textLayout;
    this.textInput = textInput;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeTypeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCodeTypeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned View is the dialog root
    // itself; the optional addView afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_qr_code_type_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeTypeDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as an early exit: any null lookup breaks out with id still set to the
    // ID just searched, and the code after the block reports it by resource name through a
    // NullPointerException.
    missingId: {
      id = R.id.typeQrDialogText;
      TextInputLayout textLayout = rootView.findViewById(id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.typeQrDialogTextInput;
      TextInputEditText textInput = rootView.findViewById(id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.typeQrDialogTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all three views are found, so a missing child
      // is reported before a wrong root type would be.
      return new QrCodeTypeDialogBinding((ConstraintLayout) rootView, textLayout, textInput, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
