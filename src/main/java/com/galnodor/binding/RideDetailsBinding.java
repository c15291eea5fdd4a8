/*
 * Binds a ride details screen rooted in a RelativeLayout and holds references to its back and help
 * buttons, copy-ID image, driver photo, rating bar, two info containers, and text views for ride
 * ID, status, moto, driver name, plate and price. Both inflate overloads create the view and pass
 * it to bind, which resolves thirteen children by ID in order and throws naming the first absent
 * one.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class RideDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final ImageView copyIdButton;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView driverPhoto;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final LinearLayout idInfoContainer;

  @NonNull
  public final LinearLayout infoView;

  @NonNull
  public final RatingBar ratingRace;

  @NonNull
  public final TextView rideIdText;

  @NonNull
  public final TextView statusRace;

  @NonNull
  public final TextView motoText;

  @NonNull
  public final TextView driverNameText;

  @NonNull
  public final TextView plateText;

  @NonNull
  public final TextView priceText;

  private RideDetailsBinding(@NonNull RelativeLayout rootView, @NonNull Button backButton,
      @NonNull ImageView copyIdButton, @NonNull RelativeLayout container,
      @NonNull ImageView driverPhoto, @NonNull Button helpButton,
      @NonNull LinearLayout idInfoContainer, @NonNull LinearLayout infoView,
      @NonNull RatingBar ratingRace, @NonNull TextView rideIdText, @NonNull TextView statusRace,
      @NonNull TextView motoText, @NonNull TextView driverNameText, @NonNull TextView plateText,
      @NonNull TextView priceText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.copyIdButton = copyIdButton;
    this.container = container;
    this.driverPhoto = driverPhoto;
    this.helpButton = helpButton;
    this.idInfoContainer = idInfoContainer;
    this.infoView = infoView;
    this.ratingRace = ratingRace;
    this.rideIdText = rideIdText;
    this.statusRace = statusRace;
    this.motoText = motoText;
    this.driverNameText = driverNameText;
    this.plateText = plateText;
    this.priceText = priceText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the RelativeLayout root itself, which bind needs; a true
    // attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_ride_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every search, so after a break it still holds the ID that failed;
    // all thirteen lookups share this one variable.
    missingId: {
      id = R.id.btBack;
      Button backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btCopyId;
      ImageView copyIdButton = rootView.findViewById(id);
      if (copyIdButton == null) {
        break missingId;
      }

      // container is the root itself, cast here between lookups, so a root that is not a
      // RelativeLayout throws ClassCastException only after the back and copy-ID views are found.
      RelativeLayout container = (RelativeLayout) rootView;

      // Lookups resume after the container cast, and their order decides which ID is reported when
      // several are absent: if both fotoTaxista and textPrice are missing, only fotoTaxista is
      // named.
      id = R.id.fotoTaxista;
      ImageView driverPhoto = rootView.findViewById(id);
      if (driverPhoto == null) {
        break missingId;
      }

      id = R.id.helpButton;
      Button helpButton = rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.idInfoContainer;
      LinearLayout idInfoContainer = rootView.findViewById(id);
      if (idInfoContainer == null) {
        break missingId;
      }

      id = R.id.infoView;
      LinearLayout infoView = rootView.findViewById(id);
      if (infoView == null) {
        break missingId;
      }

      // The rating bar is found like the text views; bind sets no rating or text, so filling in
      // content is left to the caller.
      id = R.id.ratingRace;
      RatingBar ratingRace = rootView.findViewById(id);
      if (ratingRace == null) {
        break missingId;
      }

      id = R.id.rideIdText;
      TextView rideIdText = rootView.findViewById(id);
      if (rideIdText == null) {
        break missingId;
      }

      id = R.id.statusRace;
      TextView statusRace = rootView.findViewById(id);
      if (statusRace == null) {
        break missingId;
      }

      id = R.id.textMoto;
      TextView motoText = rootView.findViewById(id);
      if (motoText == null) {
        break missingId;
      }

      id = R.id.textNameDriver;
      TextView driverNameText = rootView.findViewById(id);
      if (driverNameText == null) {
        break missingId;
      }

      id = R.id.textPlaca;
      TextView plateText = rootView.findViewById(id);
      if (plateText == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      // Root and container are passed the same RelativeLayout, so getRoot() and container refer to
      // one object.
      return new RideDetailsBinding((RelativeLayout) rootView, backButton, copyIdButton, container,
          driverPhoto, helpButton, idInfoContainer, infoView, ratingRace, rideIdText, statusRace,
          motoText, driverNameText, plateText, priceText);
    }
    // Converts the failing ID to its resource name; for example, a missing textPrice view yields a
    // message ending in its package-qualified id/textPrice name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
