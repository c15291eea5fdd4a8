/*
 * Binds the card_list_item layout: a LinearLayout root holding a CardView, an ImageView and three
 * TextViews. inflate builds the tree and passes it to bind. bind resolves the five children by id
 * in turn and throws NullPointerException with the resource name of the first one not found, so a
 * binding exists only when every child does. Callers set the labels and icon through the final
 * public fields.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class CardListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final ImageView iconCard;

  @NonNull
  public final TextView labelCardFinalNumber;

  @NonNull
  public final TextView labelCardType;

  @NonNull
  public final TextView labelPrefix;

  private CardListItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardContainer,
      @NonNull ImageView iconCard, @NonNull TextView labelCardFinalNumber,
      @NonNull TextView labelCardType, @NonNull TextView labelPrefix) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.iconCard = iconCard;
    this.labelCardFinalNumber = labelCardFinalNumber;
    this.labelCardType = labelCardType;
    this.labelPrefix = labelPrefix;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from that parent
    // while keeping the returned view as the item root; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.card_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Any missing child jumps past the return to the throw below; because id is updated before
    // each lookup, it always names the view that failed.
    missingId: {
      id = R.id.cardContainer;
      CardView cardContainer = rootView.findViewById(id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.iconCard;
      ImageView iconCard = rootView.findViewById(id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.labelCardFinalNumber;
      TextView labelCardFinalNumber = rootView.findViewById(id);
      if (labelCardFinalNumber == null) {
        break missingId;
      }

      id = R.id.labelCardType;
      TextView labelCardType = rootView.findViewById(id);
      if (labelCardType == null) {
        break missingId;
      }

      id = R.id.labelPrefix;
      TextView labelPrefix = rootView.findViewById(id);
      if (labelPrefix == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new CardListItemBinding((LinearLayout) rootView, cardContainer, iconCard,
          labelCardFinalNumber, labelCardType, labelPrefix);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message, and
    // itself throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
