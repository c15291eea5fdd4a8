/*
 * Holds a price layout whose root is a CardView, along with its price text view. The inflate
 * overloads create the view and pass it to bind, which checks for the one required child.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class PriceSuggestionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextView price;

  private PriceSuggestionBinding(@NonNull CardView rootView, @NonNull CardView card,
      @NonNull TextView price) {
    this.rootView = rootView;
    this.card = card;
    this.price = price;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PriceSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.price_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PriceSuggestionBinding bind(@NonNull View rootView) {
    // The card field is the root itself, cast before any lookup, so a root of another type fails
    // here with ClassCastException before the price check runs.
    CardView card = (CardView) rootView;

    int id;
    missingId: {
      id = R.id.price;
      TextView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so getRoot and card return the same object.
      return new PriceSuggestionBinding((CardView) rootView, card, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
