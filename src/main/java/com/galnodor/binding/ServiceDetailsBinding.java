/*
 * Binds a service details card rooted in a CardView and holds its positive-button image, icon, and
 * name, price, description and instructions text views, plus the LinearLayout around the value.
 * The inflate overloads create the card and pass it to bind, which looks up seven children in
 * order and returns the holder only when all are present.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class ServiceDetailsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView positiveButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final AppCompatImageView serviceIcon;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final TextView serviceName;

  @NonNull
  public final TextView servicePrice;

  @NonNull
  public final LinearLayout valueBox;

  private ServiceDetailsBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView positiveButton, @NonNull TextView description,
      @NonNull AppCompatImageView serviceIcon, @NonNull TextView instructions,
      @NonNull TextView serviceName, @NonNull TextView servicePrice,
      @NonNull LinearLayout valueBox) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.description = description;
    this.serviceIcon = serviceIcon;
    this.instructions = instructions;
    this.serviceName = serviceName;
    this.servicePrice = servicePrice;
    this.valueBox = valueBox;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the CardView root reaches bind; if attachToParent is true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_service_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labeled block with id holding the searched ID, which
    // skips construction and falls through to the exception.
    missingId: {
      id = R.id.btnPositive;
      // findViewById casts its result to the variable's type, so a view of another class under
      // this ID throws ClassCastException instead of taking the missing-ID path.
      AppCompatImageView positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.serviceDescription;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.serviceIcon;
      AppCompatImageView serviceIcon = rootView.findViewById(id);
      if (serviceIcon == null) {
        break missingId;
      }

      id = R.id.serviceInstructions;
      TextView instructions = rootView.findViewById(id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.serviceName;
      TextView serviceName = rootView.findViewById(id);
      if (serviceName == null) {
        break missingId;
      }

      id = R.id.servicePrice;
      TextView servicePrice = rootView.findViewById(id);
      if (servicePrice == null) {
        break missingId;
      }

      // The value box is checked last; if it alone is absent, all six earlier lookups still run
      // before the exception names serviceValueBox.
      id = R.id.serviceValueBox;
      LinearLayout valueBox = rootView.findViewById(id);
      if (valueBox == null) {
        break missingId;
      }

      // Reached only when all seven lookups are non-null; rootView is cast to CardView here, so
      // the root type is checked after the children.
      return new ServiceDetailsBinding((CardView) rootView, positiveButton, description,
          serviceIcon, instructions, serviceName, servicePrice, valueBox);
    }
    // getResources comes from the root view's context, so the name is resolved against the
    // resources of the view being bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
