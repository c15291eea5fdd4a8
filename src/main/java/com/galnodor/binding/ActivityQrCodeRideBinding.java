/*
 * Holds typed references to the views of the activity_qr_code_ride layout: a Fotoapparat
 * CameraView, the flash, help, return and type-code controls, an info text and three plain views.
 * The inflate overloads inflate the layout and hand the tree to bind, which looks up all nine ids
 * in order. bind stops at the first missing id and reports it in a NullPointerException, so no
 * instance exists with an unset field. The root must be a ConstraintLayout.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobapps.client.fly.R;

import io.fotoapparat.view.CameraView;

public final class ActivityQrCodeRideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomBorder;

  @NonNull
  public final FloatingActionButton btFlash;

  @NonNull
  public final Button btHelpQrCode;

  @NonNull
  public final ImageView btReturn;

  @NonNull
  public final MaterialButton btTypeCode;

  /**
   * A camera preview widget from the Fotoapparat library, bound like any other view; this class
   * neither starts nor stops the camera.
   */
  @NonNull
  public final CameraView cameraViewQr;

  @NonNull
  public final View qrCodeRectangle;

  @NonNull
  public final TextView qrInfoText;

  @NonNull
  public final View topBorder;

  /**
   * Only bind calls this, after checking every view for null.
   */
  private ActivityQrCodeRideBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomBorder, @NonNull FloatingActionButton btFlash,
      @NonNull Button btHelpQrCode, @NonNull ImageView btReturn, @NonNull MaterialButton btTypeCode,
      @NonNull CameraView cameraViewQr, @NonNull View qrCodeRectangle,
      @NonNull TextView qrInfoText, @NonNull View topBorder) {
    this.rootView = rootView;
    this.bottomBorder = bottomBorder;
    this.btFlash = btFlash;
    this.btHelpQrCode = btHelpQrCode;
    this.btReturn = btReturn;
    this.btTypeCode = btTypeCode;
    this.cameraViewQr = cameraViewQr;
    this.qrCodeRectangle = qrCodeRectangle;
    this.qrInfoText = qrInfoText;
    this.topBorder = topBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrCodeRideBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrCodeRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the addView below rather than to the inflater; parent still
    // supplies layout params. attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_qr_code_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrCodeRideBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.bottomBorder;
      // No cast is applied, so any view type with this id is accepted; the same holds for
      // qrCodeRectangle and topBorder.
      View bottomBorder = rootView.findViewById(id);
      if (bottomBorder == null) {
        break missingId;
      }

      id = R.id.btFlash;
      // The cast throws ClassCastException if the view with this id is not a FloatingActionButton,
      // so the layout's widget types must match the field types.
      FloatingActionButton btFlash = (FloatingActionButton) rootView.findViewById(id);
      if (btFlash == null) {
        break missingId;
      }

      id = R.id.btHelpQrCode;
      Button btHelpQrCode = (Button) rootView.findViewById(id);
      if (btHelpQrCode == null) {
        break missingId;
      }

      id = R.id.btReturn;
      ImageView btReturn = (ImageView) rootView.findViewById(id);
      if (btReturn == null) {
        break missingId;
      }

      id = R.id.btTypeCode;
      MaterialButton btTypeCode = (MaterialButton) rootView.findViewById(id);
      if (btTypeCode == null) {
        break missingId;
      }

      id = R.id.cameraViewQr;
      CameraView cameraViewQr = (CameraView) rootView.findViewById(id);
      if (cameraViewQr == null) {
        break missingId;
      }

      id = R.id.qrCodeRectangle;
      View qrCodeRectangle = rootView.findViewById(id);
      if (qrCodeRectangle == null) {
        break missingId;
      }

      id = R.id.qrInfoText;
      TextView qrInfoText = (TextView) rootView.findViewById(id);
      if (qrInfoText == null) {
        break missingId;
      }

      id = R.id.topBorder;
      View topBorder = rootView.findViewById(id);
      if (topBorder == null) {
        break missingId;
      }

      // The root cast is checked here, after all the lookups, so a root that is not a
      // ConstraintLayout fails only once every child has been found.
      return new ActivityQrCodeRideBinding((ConstraintLayout) rootView, bottomBorder, btFlash,
          btHelpQrCode, btReturn, btTypeCode, cameraViewQr, qrCodeRectangle, qrInfoText, topBorder);
    }
    // id still holds the lookup that failed, so the message names the first missing view in lookup
    // order. If both btFlash and topBorder were missing, only btFlash would be reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
