/*
 * Binds a list item card that shows a race's origin, destiny, date and status, with LinearLayout
 * containers around the origin and destiny. The inflate overloads create the item and pass it to
 * bind, which resolves six children in a fixed order and builds the holder once all are found.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class RaceItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout destinyContainer;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView destiny;

  @NonNull
  public final TextView origin;

  @NonNull
  public final LinearLayout originContainer;

  @NonNull
  public final TextView status;

  private RaceItemBinding(@NonNull CardView rootView, @NonNull LinearLayout destinyContainer,
      @NonNull TextView date, @NonNull TextView destiny, @NonNull TextView origin,
      @NonNull LinearLayout originContainer, @NonNull TextView status) {
    this.rootView = rootView;
    this.destinyContainer = destinyContainer;
    this.date = date;
    this.destiny = destiny;
    this.origin = origin;
    this.originContainer = originContainer;
    this.status = status;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RaceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With a parent and attachToParent false, the parent only supplies layout parameters for the
    // root, and the caller stays responsible for adding it.
    View root = inflater.inflate(R.layout.race_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RaceItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups start with the destiny container; if several children are absent, only the first one
    // checked is named in the exception.
    missingId: {
      id = R.id.containerDestiny;
      LinearLayout destinyContainer = rootView.findViewById(id);
      if (destinyContainer == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.destiny;
      TextView destiny = rootView.findViewById(id);
      if (destiny == null) {
        break missingId;
      }

      id = R.id.origin;
      TextView origin = rootView.findViewById(id);
      if (origin == null) {
        break missingId;
      }

      id = R.id.originContainer;
      LinearLayout originContainer = rootView.findViewById(id);
      if (originContainer == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      // The CardView cast applies only to the root; the six children come from findViewById, which
      // searches the root and all its descendants.
      return new RaceItemBinding((CardView) rootView, destinyContainer, date, destiny, origin,
          originContainer, status);
    }
    // getResourceName turns the stored numeric ID into its package:type/name form, so the message
    // names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
