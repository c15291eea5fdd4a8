/*
 * Holds the views of the dialog_accelerate_driver_search layout under a CardView root: a negative
 * image button, a CardView used as the positive action, a description, a Lottie animation, a
 * RecyclerView of price suggestions and a title. bind resolves each view by id in a fixed order.
 * It returns the holder or throws for the first view it cannot find. inflate and inflateAndAttach
 * differ only in whether the inflated root is added to a parent before binding.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mobapps.client.fly.R;

public final class DialogAccelerateDriverSearchBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnNegative;

  /**
   * The positive action is a CardView, not a Button. Click handling has to be set on this card.
   */
  @NonNull
  public final CardView btnPositive;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  @NonNull
  public final RecyclerView priceSuggestionList;

  @NonNull
  public final AppCompatTextView title;

  private DialogAccelerateDriverSearchBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnNegative, @NonNull CardView btnPositive,
      @NonNull AppCompatTextView description, @NonNull LottieAnimationView lottieAnimation,
      @NonNull RecyclerView priceSuggestionList, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.description = description;
    this.lottieAnimation = lottieAnimation;
    this.priceSuggestionList = priceSuggestionList;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccelerateDriverSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static DialogAccelerateDriverSearchBinding inflateAndAttach(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only guides the root's layout params. addView below attaches it when asked, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.dialog_accelerate_driver_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccelerateDriverSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnNegative;
      ImageButton btnNegative = rootView.findViewById(id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      CardView btnPositive = rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.lottieAnimation;
      LottieAnimationView lottieAnimation = rootView.findViewById(id);
      if (lottieAnimation == null) {
        break missingId;
      }

      // The field is priceSuggestionList, but the layout id is priceSuggestionRecyclerView.
      id = R.id.priceSuggestionRecyclerView;
      RecyclerView priceSuggestionList = rootView.findViewById(id);
      if (priceSuggestionList == null) {
        break missingId;
      }

      // The title id comes from com.parse.R rather than the app's R. The layout has to use that
      // same id for this lookup to find the view, and a failure message names that resource.
      id = com.parse.R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a CardView, the same type the positive action uses, or this cast throws.
      return new DialogAccelerateDriverSearchBinding((CardView) rootView, btnNegative, btnPositive,
          description, lottieAnimation, priceSuggestionList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
