/*
 * Gives typed access to the seven views of the dialog_data_driver layout: a title and subtitle, a
 * driver photo, three driver texts and a positive button. inflate inflates the layout and passes
 * the root to bind, or callers call bind directly on an inflated tree. bind looks up each id in
 * turn, stops at the first one missing and throws a NullPointerException naming it. The root must
 * be a RelativeLayout.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class DialogDataDriverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogDriverCar;

  @NonNull
  public final TextView dialogDriverName;

  /**
   * Typed as AppCompatImageView, so the photo view in the layout must be that class or a subclass
   * for bind's cast to succeed.
   */
  @NonNull
  public final AppCompatImageView dialogDriverPhoto;

  @NonNull
  public final TextView dialogDriverPlate;

  @NonNull
  public final Button dialogDriverPositiveBtn;

  @NonNull
  public final TextView dialogSubtitle;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Reachable only through bind, which guarantees none of these arguments is null.
   */
  private DialogDataDriverBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogDriverCar, @NonNull TextView dialogDriverName,
      @NonNull AppCompatImageView dialogDriverPhoto, @NonNull TextView dialogDriverPlate,
      @NonNull Button dialogDriverPositiveBtn, @NonNull TextView dialogSubtitle,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogDriverCar = dialogDriverCar;
    this.dialogDriverName = dialogDriverName;
    this.dialogDriverPhoto = dialogDriverPhoto;
    this.dialogDriverPlate = dialogDriverPlate;
    this.dialogDriverPositiveBtn = dialogDriverPositiveBtn;
    this.dialogSubtitle = dialogSubtitle;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDataDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDataDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; attaching is done separately below, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.dialog_data_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDataDriverBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // All lookups sit inside this block so that any single null can break to the shared failure
    // code that follows it.
    missingId: {
      id = R.id.dialogDriverCar;
      // findViewById searches the whole tree under rootView, including rootView itself; the result
      // is null if no view carries the id.
      TextView dialogDriverCar = (TextView) rootView.findViewById(id);
      if (dialogDriverCar == null) {
        break missingId;
      }

      id = R.id.dialogDriverName;
      TextView dialogDriverName = (TextView) rootView.findViewById(id);
      if (dialogDriverName == null) {
        break missingId;
      }

      id = R.id.dialogDriverPhoto;
      AppCompatImageView dialogDriverPhoto = (AppCompatImageView) rootView.findViewById(id);
      if (dialogDriverPhoto == null) {
        break missingId;
      }

      id = R.id.dialogDriverPlate;
      TextView dialogDriverPlate = (TextView) rootView.findViewById(id);
      if (dialogDriverPlate == null) {
        break missingId;
      }

      id = R.id.dialogDriverPositiveBtn;
      Button dialogDriverPositiveBtn = (Button) rootView.findViewById(id);
      if (dialogDriverPositiveBtn == null) {
        break missingId;
      }

      id = R.id.dialogSubtitle;
      TextView dialogSubtitle = (TextView) rootView.findViewById(id);
      if (dialogSubtitle == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = (TextView) rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Only reached when all seven lookups returned views; the RelativeLayout cast can still
      // throw ClassCastException here.
      return new DialogDataDriverBinding((RelativeLayout) rootView, dialogDriverCar,
          dialogDriverName, dialogDriverPhoto, dialogDriverPlate, dialogDriverPositiveBtn,
          dialogSubtitle, dialogTitle);
    }
    // Because id is reassigned before each lookup, it names exactly the view that broke out. If
    // dialogDriverPhoto is missing, the message names dialogDriverPhoto and the later ids go
    // unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
