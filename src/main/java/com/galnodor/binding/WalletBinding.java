/*
 * Wraps a LinearLayout-rooted view tree and holds typed references to twenty-six descendant views.
 * Among them are five parallel groups named CreditCard, DebitCard, Money, Pix and Voucher, each
 * made of a LinearLayout container, a CardView and a title TextView. Alongside them are buttons, a
 * RecyclerView, a loading container, a SwitchCompat and several TextViews. Both inflate overloads
 * produce the tree unattached and hand it to bind, which resolves ids one at a time in declaration
 * order. bind builds the instance only after all twenty-six views are found, and the public final
 * fields stay tied to those exact views, so a fresh inflation needs a new binding.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class WalletBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and typed as LinearLayout because bind casts the root to that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView addCardButton;

  @NonNull
  public final CardView addCouponButton;

  /**
   * Typed as ImageButton here, while AlertPushBinding reads a view with the same id name as
   * AppCompatImageButton. Each binding casts findViewById's result to its own field type.
   */
  @NonNull
  public final ImageButton backPress;

  @NonNull
  public final RecyclerView cardList;

  @NonNull
  public final LinearLayout containerAddCard;

  @NonNull
  public final RelativeLayout containerLoading;

  @NonNull
  public final LinearLayout containerMethodCreditCard;

  @NonNull
  public final LinearLayout containerMethodDebitCard;

  @NonNull
  public final LinearLayout containerMethodMoney;

  @NonNull
  public final LinearLayout containerMethodPix;

  @NonNull
  public final LinearLayout containerMethodVoucher;

  /**
   * Named after its type rather than a role; the id it is looked up by is linearLayout as well.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final CardView methodCreditCard;

  @NonNull
  public final TextView methodCreditCardTitle;

  /**
   * A SwitchCompat rather than a CardView, and unlike the five method groups it has no container
   * or title field of its own.
   */
  @NonNull
  public final SwitchCompat methodCredits;

  @NonNull
  public final CardView methodDebitCard;

  @NonNull
  public final TextView methodDebitCardTitle;

  @NonNull
  public final CardView methodMoney;

  @NonNull
  public final TextView methodMoneyTitle;

  @NonNull
  public final CardView methodPix;

  @NonNull
  public final TextView methodPixTitle;

  @NonNull
  public final CardView methodVoucher;

  @NonNull
  public final TextView methodVoucherTitle;

  @NonNull
  public final TextView minCreditsInfo;

  @NonNull
  public final TextView walletBalance;

  @NonNull
  public final CardView walletDetails;

  /**
   * Private. Many of its twenty-seven parameters share the CardView, LinearLayout or TextView
   * types, so reordering them here or in the call at the end of bind would compile silently and
   * swap views.
   */
  private WalletBinding(@NonNull LinearLayout rootView, @NonNull CardView addCardButton,
      @NonNull CardView addCouponButton, @NonNull ImageButton backPress,
      @NonNull RecyclerView cardList, @NonNull LinearLayout containerAddCard,
      @NonNull RelativeLayout containerLoading, @NonNull LinearLayout containerMethodCreditCard,
      @NonNull LinearLayout containerMethodDebitCard, @NonNull LinearLayout containerMethodMoney,
      @NonNull LinearLayout containerMethodPix, @NonNull LinearLayout containerMethodVoucher,
      @NonNull LinearLayout linearLayout, @NonNull CardView methodCreditCard,
      @NonNull TextView methodCreditCardTitle, @NonNull SwitchCompat methodCredits,
      @NonNull CardView methodDebitCard, @NonNull TextView methodDebitCardTitle,
      @NonNull CardView methodMoney, @NonNull TextView methodMoneyTitle,
      @NonNull CardView methodPix, @NonNull TextView methodPixTitle,
      @NonNull CardView methodVoucher, @NonNull TextView methodVoucherTitle,
      @NonNull TextView minCreditsInfo, @NonNull TextView walletBalance,
      @NonNull CardView walletDetails) {
    this.rootView = rootView;
    this.addCardButton = addCardButton;
    this.addCouponButton = addCouponButton;
    this.backPress = backPress;
    this.cardList = cardList;
    this.containerAddCard = containerAddCard;
    this.containerLoading = containerLoading;
    this.containerMethodCreditCard = containerMethodCreditCard;
    this.containerMethodDebitCard = containerMethodDebitCard;
    this.containerMethodMoney = containerMethodMoney;
    this.containerMethodPix = containerMethodPix;
    this.containerMethodVoucher = containerMethodVoucher;
    this.linearLayout = linearLayout;
    this.methodCreditCard = methodCreditCard;
    this.methodCreditCardTitle = methodCreditCardTitle;
    this.methodCredits = methodCredits;
    this.methodDebitCard = methodDebitCard;
    this.methodDebitCardTitle = methodDebitCardTitle;
    this.methodMoney = methodMoney;
    this.methodMoneyTitle = methodMoneyTitle;
    this.methodPix = methodPix;
    this.methodPixTitle = methodPixTitle;
    this.methodVoucher = methodVoucher;
    this.methodVoucherTitle = methodVoucherTitle;
    this.minCreditsInfo = minCreditsInfo;
    this.walletBalance = walletBalance;
    this.walletDetails = walletDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root object that was passed to bind or produced by inflate.
    return rootView;
  }

  @NonNull
  public static WalletBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root gets no layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own top view. With true it
    // would return parent instead, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_wallet, parent, false);
    if (attachToParent) {
      // A non-null parent is needed when attachToParent is true, as parent is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletBinding bind(@NonNull View rootView) {
    // Keeps the id of the first view not found, for the error message below.
    int id;
    // Any null lookup breaks to the code after this block with id still holding the failed id.
    // Reaching the return below means all twenty-six views exist.
    missingId: {
      id = R.id.addCardButton;
      // findViewById searches rootView and all its descendants and returns the first match, so if
      // the tree repeats an id, only one of those views is bound.
      CardView addCardButton = rootView.findViewById(id);
      if (addCardButton == null) {
        break missingId;
      }

      id = R.id.addCouponButton;
      CardView addCouponButton = rootView.findViewById(id);
      if (addCouponButton == null) {
        break missingId;
      }

      id = R.id.backPress;
      ImageButton backPress = rootView.findViewById(id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.cardList;
      RecyclerView cardList = rootView.findViewById(id);
      if (cardList == null) {
        break missingId;
      }

      id = R.id.containerAddCard;
      LinearLayout containerAddCard = rootView.findViewById(id);
      if (containerAddCard == null) {
        break missingId;
      }

      id = R.id.containerLoading;
      RelativeLayout containerLoading = rootView.findViewById(id);
      if (containerLoading == null) {
        break missingId;
      }

      id = R.id.containerMethodCreditCard;
      LinearLayout containerMethodCreditCard = rootView.findViewById(id);
      if (containerMethodCreditCard == null) {
        break missingId;
      }

      id = R.id.containerMethodDebitCard;
      LinearLayout containerMethodDebitCard = rootView.findViewById(id);
      if (containerMethodDebitCard == null) {
        break missingId;
      }

      id = R.id.containerMethodMoney;
      LinearLayout containerMethodMoney = rootView.findViewById(id);
      if (containerMethodMoney == null) {
        break missingId;
      }

      id = R.id.containerMethodPix;
      LinearLayout containerMethodPix = rootView.findViewById(id);
      if (containerMethodPix == null) {
        break missingId;
      }

      id = R.id.containerMethodVoucher;
      LinearLayout containerMethodVoucher = rootView.findViewById(id);
      if (containerMethodVoucher == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.methodCreditCard;
      CardView methodCreditCard = rootView.findViewById(id);
      if (methodCreditCard == null) {
        break missingId;
      }

      id = R.id.methodCreditCardTitle;
      TextView methodCreditCardTitle = rootView.findViewById(id);
      if (methodCreditCardTitle == null) {
        break missingId;
      }

      id = R.id.methodCredits;
      // Like every lookup here, the result is cast to the declared type. A view of another class
      // under this id throws ClassCastException instead of reaching the missing-id path.
      SwitchCompat methodCredits = rootView.findViewById(id);
      if (methodCredits == null) {
        break missingId;
      }

      id = R.id.methodDebitCard;
      CardView methodDebitCard = rootView.findViewById(id);
      if (methodDebitCard == null) {
        break missingId;
      }

      id = R.id.methodDebitCardTitle;
      TextView methodDebitCardTitle = rootView.findViewById(id);
      if (methodDebitCardTitle == null) {
        break missingId;
      }

      id = R.id.methodMoney;
      CardView methodMoney = rootView.findViewById(id);
      if (methodMoney == null) {
        break missingId;
      }

      id = R.id.methodMoneyTitle;
      TextView methodMoneyTitle = rootView.findViewById(id);
      if (methodMoneyTitle == null) {
        break missingId;
      }

      id = R.id.methodPix;
      CardView methodPix = rootView.findViewById(id);
      if (methodPix == null) {
        break missingId;
      }

      id = R.id.methodPixTitle;
      TextView methodPixTitle = rootView.findViewById(id);
      if (methodPixTitle == null) {
        break missingId;
      }

      id = R.id.methodVoucher;
      CardView methodVoucher = rootView.findViewById(id);
      if (methodVoucher == null) {
        break missingId;
      }

      id = R.id.methodVoucherTitle;
      TextView methodVoucherTitle = rootView.findViewById(id);
      if (methodVoucherTitle == null) {
        break missingId;
      }

      id = R.id.minCreditsInfo;
      TextView minCreditsInfo = rootView.findViewById(id);
      if (minCreditsInfo == null) {
        break missingId;
      }

      id = R.id.walletBalance;
      TextView walletBalance = rootView.findViewById(id);
      if (walletBalance == null) {
        break missingId;
      }

      id = R.id.walletDetails;
      CardView walletDetails = rootView.findViewById(id);
      if (walletDetails == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the root has another type, and only
      // after every lookup has run.
      return new WalletBinding((LinearLayout) rootView, addCardButton, addCouponButton, backPress,
          cardList, containerAddCard, containerLoading, containerMethodCreditCard,
          containerMethodDebitCard, containerMethodMoney, containerMethodPix, containerMethodVoucher,
          linearLayout, methodCreditCard, methodCreditCardTitle, methodCredits, methodDebitCard,
          methodDebitCardTitle, methodMoney, methodMoneyTitle, methodPix, methodPixTitle,
          methodVoucher, methodVoucherTitle, minCreditsInfo, walletBalance, walletDetails);
    }
    // Example: if walletBalance and walletDetails are both absent, the lookups stop at
    // walletBalance and walletDetails is never searched. getResourceName then gives
    // walletBalance's full resource name, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
