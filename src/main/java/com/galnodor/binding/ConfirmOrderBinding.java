/*
 * Holds typed references to the views of the confirmar_pedido layout, so callers reach each widget
 * through a field instead of looking it up by id. Either inflate overload builds the view tree and
 * hands it to bind. bind can also be called directly on a tree inflated elsewhere; it resolves
 * every required id under the root in a fixed sequence and only then calls the private
 * constructor. If any id cannot be found, bind stops at the first miss and throws a
 * NullPointerException naming that id, so no instance is ever built with a null field. The root
 * must be a SlidingUpPanelLayout, which is exposed both through getRoot and through the
 * slidingPanel field.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobapps.client.fly.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Every field is final and set once by the constructor, so a binding stays tied to the single view
 * tree it was built from; getting a fresh tree means inflating a new binding.
 */
public final class ConfirmOrderBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and returned by getRoot; bind passes the same object
   * again as slidingPanel.
   */
  @NonNull
  private final SlidingUpPanelLayout rootView;

  /**
   * The capitalised name is used as declared and maps to R.id.ServicesLayout; being the first id
   * bind checks, it is the one reported when a tree has none of the required views.
   */
  @NonNull
  public final LinearLayout ServicesLayout;

  @NonNull
  public final LinearLayoutCompat accelerateSearchContainer;

  @NonNull
  public final RelativeLayout addCardBtn;

  @NonNull
  public final RelativeLayout addCardButton;

  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final LinearLayout cancelSearch;

  @NonNull
  public final LinearLayout cancelarButton;

  @NonNull
  public final Button cancelarPagamento;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final CardView cardCurrentLocationInfo;

  @NonNull
  public final CardView cardServices;

  @NonNull
  public final LinearLayout containerGroup;

  @NonNull
  public final Button continuarPagamento;

  @NonNull
  public final LinearLayout continueLayout;

  /**
   * Maps to R.id.continue_layout, which is a different id from R.id.continueLayout behind the
   * field above; they are two separate views and must not be swapped when editing the layout.
   */
  @NonNull
  public final LinearLayout continueLayoutAlt;

  @NonNull
  public final TextView debitText;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView higherPrices;

  @NonNull
  public final ImageView iconArrowRight;

  @NonNull
  public final ImageView iconArrowRightCard;

  @NonNull
  public final ImageView iconCard;

  @NonNull
  public final ImageView iconPayment;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView labelCardFinalNumber;

  @NonNull
  public final TextView labelPrefix;

  @NonNull
  public final ScrollView layoutDebit;

  @NonNull
  public final LinearLayout linearMethodPay;

  @NonNull
  public final TextView methPayment;

  @NonNull
  public final LottieAnimationView newRaceAnimation;

  @NonNull
  public final TextView noCard;

  @NonNull
  public final LinearLayout noCardContainer;

  @NonNull
  public final ImageView originMaker;

  @NonNull
  public final ViewPager2 pagerServices;

  @NonNull
  public final ProgressBar progressbarServices;

  @NonNull
  public final LinearLayoutCompat searchInfoContainer;

  @NonNull
  public final TextView searchingDriver;

  /**
   * Not found by id: bind casts the root itself into this field, so it and getRoot refer to the
   * same panel instance.
   */
  @NonNull
  public final com.sothree.slidinguppanel.SlidingUpPanelLayout slidingPanel;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textCurrentLocation;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final Chronometer timeSearching;

  @NonNull
  public final TextView txtAddress;

  @NonNull
  public final TextInputEditText txtComplementInput;

  @NonNull
  public final TextInputLayout txtComplementLayout;

  @NonNull
  public final TextInputEditText txtWhatToGetInput;

  @NonNull
  public final TextInputLayout txtWhatToGetLayout;

  @NonNull
  public final TextInputEditText txtWhatToLeaveInput;

  @NonNull
  public final TextInputLayout txtWhatToLeaveLayout;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed
   * its null check. The parameter order differs from the field order (slidingPanel comes right
   * after cardServices), and the call in bind depends on this order. Since many parameters share a
   * type, a shifted argument would still compile but wire the wrong view to a field.
   */
  private ConfirmOrderBinding(@NonNull SlidingUpPanelLayout rootView,
      @NonNull LinearLayout ServicesLayout, @NonNull LinearLayoutCompat accelerateSearchContainer,
      @NonNull RelativeLayout addCardBtn, @NonNull RelativeLayout addCardButton,
      @NonNull Button btBack, @NonNull Button btnContinue, @NonNull LinearLayout cancelSearch,
      @NonNull LinearLayout cancelarButton, @NonNull Button cancelarPagamento,
      @NonNull CardView cardContainer, @NonNull CardView cardCurrentLocationInfo,
      @NonNull CardView cardServices,
      @NonNull com.sothree.slidinguppanel.SlidingUpPanelLayout slidingPanel,
      @NonNull LinearLayout containerGroup,
      @NonNull Button continuarPagamento, @NonNull LinearLayout continueLayout,
      @NonNull LinearLayout continueLayoutAlt, @NonNull TextView debitText, @NonNull View divider,
      @NonNull TextView higherPrices, @NonNull ImageView iconArrowRight,
      @NonNull ImageView iconArrowRightCard, @NonNull ImageView iconCard,
      @NonNull ImageView iconPayment, @NonNull ImageView imageView2,
      @NonNull TextView labelCardFinalNumber, @NonNull TextView labelPrefix,
      @NonNull ScrollView layoutDebit, @NonNull LinearLayout linearMethodPay,
      @NonNull TextView methPayment, @NonNull LottieAnimationView newRaceAnimation,
      @NonNull TextView noCard, @NonNull LinearLayout noCardContainer,
      @NonNull ImageView originMaker, @NonNull ViewPager2 pagerServices,
      @NonNull ProgressBar progressbarServices, @NonNull LinearLayoutCompat searchInfoContainer,
      @NonNull TextView searchingDriver,
      @NonNull TabLayout tabLayout, @NonNull TextView textCurrentLocation,
      @NonNull TextView textView5, @NonNull Chronometer timeSearching, @NonNull TextView txtAddress,
      @NonNull TextInputEditText txtComplementInput,
      @NonNull TextInputLayout txtComplementLayout,
      @NonNull TextInputEditText txtWhatToGetInput,
      @NonNull TextInputLayout txtWhatToGetLayout,
      @NonNull TextInputEditText txtWhatToLeaveInput,
      @NonNull TextInputLayout txtWhatToLeaveLayout) {
    this.rootView = rootView;
    this.ServicesLayout = ServicesLayout;
    this.accelerateSearchContainer = accelerateSearchContainer;
    this.addCardBtn = addCardBtn;
    this.addCardButton = addCardButton;
    this.btBack = btBack;
    this.btnContinue = btnContinue;
    this.cancelSearch = cancelSearch;
    this.cancelarButton = cancelarButton;
    this.cancelarPagamento = cancelarPagamento;
    this.cardContainer = cardContainer;
    this.cardCurrentLocationInfo = cardCurrentLocationInfo;
    this.cardServices = cardServices;
    this.containerGroup = containerGroup;
    this.continuarPagamento = continuarPagamento;
    this.continueLayout = continueLayout;
    this.continueLayoutAlt = continueLayoutAlt;
    this.debitText = debitText;
    this.divider = divider;
    this.higherPrices = higherPrices;
    this.iconArrowRight = iconArrowRight;
    this.iconArrowRightCard = iconArrowRightCard;
    this.iconCard = iconCard;
    this.iconPayment = iconPayment;
    this.imageView2 = imageView2;
    this.labelCardFinalNumber = labelCardFinalNumber;
    this.labelPrefix = labelPrefix;
    this.layoutDebit = layoutDebit;
    this.linearMethodPay = linearMethodPay;
    this.methPayment = methPayment;
    this.newRaceAnimation = newRaceAnimation;
    this.noCard = noCard;
    this.noCardContainer = noCardContainer;
    this.originMaker = originMaker;
    this.pagerServices = pagerServices;
    this.progressbarServices = progressbarServices;
    this.searchInfoContainer = searchInfoContainer;
    this.searchingDriver = searchingDriver;
    this.slidingPanel = slidingPanel;
    this.tabLayout = tabLayout;
    this.textCurrentLocation = textCurrentLocation;
    this.textView5 = textView5;
    this.timeSearching = timeSearching;
    this.txtAddress = txtAddress;
    this.txtComplementInput = txtComplementInput;
    this.txtComplementLayout = txtComplementLayout;
    this.txtWhatToGetInput = txtWhatToGetInput;
    this.txtWhatToGetLayout = txtWhatToGetLayout;
    this.txtWhatToLeaveInput = txtWhatToLeaveInput;
    this.txtWhatToLeaveLayout = txtWhatToLeaveLayout;
  }

  /**
   * Returns the narrowed SlidingUpPanelLayout type rather than View, so callers get panel methods
   * on the root without casting.
   */
  @Override
  @NonNull
  public SlidingUpPanelLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the returned root has no parent. With no parent,
   * the layout_ attributes on the layout's top element are not turned into LayoutParams.
   */
  @NonNull
  public static ConfirmOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root itself. This way bind runs on the
   * layout's own root rather than on the parent, which LayoutInflater would return when attaching.
   */
  @NonNull
  public static ConfirmOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent even without attaching lets the inflater build LayoutParams of the parent's
    // type from the top element's layout_ attributes.
    View root = inflater.inflate(R.layout.confirmar_pedido, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants, so any tree whose root is a
   * SlidingUpPanelLayout and which contains every required id is accepted; extra views are
   * ignored. Lookups run in the order written, so when several ids are missing only the first one
   * in that order is reported.
   */
  @NonNull
  public static ConfirmOrderBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id is missing.
    int id;
    // Every path that finishes the block returns, so the code after it runs only after a break. At
    // that point id still holds the id whose lookup just failed, which is why each step assigns id
    // before its lookup.
    missingId: {
      // Example: if ServicesLayout and accelerateSearchContainer are found but addCardBtn is not,
      // the break fires at the addCardBtn check with id equal to R.id.addCardBtn, and the
      // exception names that resource.
      id = R.id.ServicesLayout;
      LinearLayout ServicesLayout = rootView.findViewById(id);
      if (ServicesLayout == null) {
        break missingId;
      }

      id = R.id.accelerateSearchContainer;
      LinearLayoutCompat accelerateSearchContainer = rootView.findViewById(id);
      if (accelerateSearchContainer == null) {
        break missingId;
      }

      id = R.id.addCardBtn;
      RelativeLayout addCardBtn = rootView.findViewById(id);
      if (addCardBtn == null) {
        break missingId;
      }

      id = R.id.addCardButton;
      RelativeLayout addCardButton = rootView.findViewById(id);
      if (addCardButton == null) {
        break missingId;
      }

      id = R.id.btBack;
      Button btBack = rootView.findViewById(id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      Button btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      // Here the field name and the id differ (cancelSearch from R.id.cancel_search); only the
      // R.id constant decides which view is bound, so renaming an id in the XML means changing
      // this constant.
      id = R.id.cancel_search;
      LinearLayout cancelSearch = rootView.findViewById(id);
      if (cancelSearch == null) {
        break missingId;
      }

      id = R.id.cancelar_button;
      LinearLayout cancelarButton = rootView.findViewById(id);
      if (cancelarButton == null) {
        break missingId;
      }

      id = R.id.cancelar_pagamento;
      Button cancelarPagamento = rootView.findViewById(id);
      if (cancelarPagamento == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      CardView cardContainer = rootView.findViewById(id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.cardCurrentLocationInfo;
      CardView cardCurrentLocationInfo = rootView.findViewById(id);
      if (cardCurrentLocationInfo == null) {
        break missingId;
      }

      id = R.id.cardServices;
      CardView cardServices = rootView.findViewById(id);
      if (cardServices == null) {
        break missingId;
      }

      // The root is cast rather than looked up. This runs only after the twelve earlier lookups
      // succeed, so a root of another type that also lacks one of those ids fails with the
      // NullPointerException below instead of a ClassCastException.
      SlidingUpPanelLayout slidingPanel = (SlidingUpPanelLayout) rootView;

      id = R.id.containerGroup;
      LinearLayout containerGroup = rootView.findViewById(id);
      if (containerGroup == null) {
        break missingId;
      }

      id = R.id.continuar_pagamento;
      Button continuarPagamento = rootView.findViewById(id);
      if (continuarPagamento == null) {
        break missingId;
      }

      id = R.id.continueLayout;
      LinearLayout continueLayout = rootView.findViewById(id);
      if (continueLayout == null) {
        break missingId;
      }

      // Both this check and the continueLayout check above must pass, so the layout needs both ids
      // as separate views.
      id = R.id.continue_layout;
      LinearLayout continueLayoutAlt = rootView.findViewById(id);
      if (continueLayoutAlt == null) {
        break missingId;
      }

      id = R.id.debitText;
      TextView debitText = rootView.findViewById(id);
      if (debitText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.higherPrices;
      TextView higherPrices = rootView.findViewById(id);
      if (higherPrices == null) {
        break missingId;
      }

      id = R.id.iconArrowRight;
      ImageView iconArrowRight = rootView.findViewById(id);
      if (iconArrowRight == null) {
        break missingId;
      }

      id = R.id.iconArrowRightCard;
      ImageView iconArrowRightCard = rootView.findViewById(id);
      if (iconArrowRightCard == null) {
        break missingId;
      }

      id = R.id.iconCard;
      ImageView iconCard = rootView.findViewById(id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.iconPayment;
      ImageView iconPayment = rootView.findViewById(id);
      if (iconPayment == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.labelCardFinalNumber;
      TextView labelCardFinalNumber = rootView.findViewById(id);
      if (labelCardFinalNumber == null) {
        break missingId;
      }

      id = R.id.labelPrefix;
      TextView labelPrefix = rootView.findViewById(id);
      if (labelPrefix == null) {
        break missingId;
      }

      // findViewById's generic result is cast to the declared type at this assignment. If the view
      // with this id is not a ScrollView, a ClassCastException is thrown here rather than the
      // missing-view error; the same holds for every lookup in this method.
      id = R.id.layout_debit;
      ScrollView layoutDebit = rootView.findViewById(id);
      if (layoutDebit == null) {
        break missingId;
      }

      id = R.id.linearMethodPay;
      LinearLayout linearMethodPay = rootView.findViewById(id);
      if (linearMethodPay == null) {
        break missingId;
      }

      id = R.id.methPayment;
      TextView methPayment = rootView.findViewById(id);
      if (methPayment == null) {
        break missingId;
      }

      id = R.id.newRaceAnimation;
      LottieAnimationView newRaceAnimation = rootView.findViewById(id);
      if (newRaceAnimation == null) {
        break missingId;
      }

      id = R.id.no_card;
      TextView noCard = rootView.findViewById(id);
      if (noCard == null) {
        break missingId;
      }

      id = R.id.noCardContainer;
      LinearLayout noCardContainer = rootView.findViewById(id);
      if (noCardContainer == null) {
        break missingId;
      }

      id = R.id.originMaker;
      ImageView originMaker = rootView.findViewById(id);
      if (originMaker == null) {
        break missingId;
      }

      id = R.id.pagerServices;
      ViewPager2 pagerServices = rootView.findViewById(id);
      if (pagerServices == null) {
        break missingId;
      }

      id = R.id.progressbarServices;
      ProgressBar progressbarServices = rootView.findViewById(id);
      if (progressbarServices == null) {
        break missingId;
      }

      id = R.id.searchInfoContainer;
      LinearLayoutCompat searchInfoContainer = rootView.findViewById(id);
      if (searchInfoContainer == null) {
        break missingId;
      }

      id = R.id.searching_driver;
      TextView searchingDriver = rootView.findViewById(id);
      if (searchingDriver == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textCurrentLocation;
      TextView textCurrentLocation = rootView.findViewById(id);
      if (textCurrentLocation == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.time_searching;
      Chronometer timeSearching = rootView.findViewById(id);
      if (timeSearching == null) {
        break missingId;
      }

      id = R.id.txtAddress;
      TextView txtAddress = rootView.findViewById(id);
      if (txtAddress == null) {
        break missingId;
      }

      // Each text field is bound twice, as a TextInputLayout and as a TextInputEditText under
      // separate ids, and both ids must be present.
      id = R.id.txtComplementInput;
      TextInputEditText txtComplementInput = rootView.findViewById(id);
      if (txtComplementInput == null) {
        break missingId;
      }

      id = R.id.txtComplementLayout;
      TextInputLayout txtComplementLayout = rootView.findViewById(id);
      if (txtComplementLayout == null) {
        break missingId;
      }

      id = R.id.txtWhatToGetInput;
      TextInputEditText txtWhatToGetInput = rootView.findViewById(id);
      if (txtWhatToGetInput == null) {
        break missingId;
      }

      id = R.id.txtWhatToGetLayout;
      TextInputLayout txtWhatToGetLayout = rootView.findViewById(id);
      if (txtWhatToGetLayout == null) {
        break missingId;
      }

      id = R.id.txtWhatToLeaveInput;
      TextInputEditText txtWhatToLeaveInput = rootView.findViewById(id);
      if (txtWhatToLeaveInput == null) {
        break missingId;
      }

      // This is the last of the 48 id lookups; reaching the return below means every one of them
      // found a view.
      id = R.id.txtWhatToLeaveLayout;
      TextInputLayout txtWhatToLeaveLayout = rootView.findViewById(id);
      if (txtWhatToLeaveLayout == null) {
        break missingId;
      }

      // rootView is cast again for the first parameter, so it and slidingPanel hold the same
      // reference. The argument order must match the constructor's parameter list exactly.
      return new ConfirmOrderBinding((SlidingUpPanelLayout) rootView, ServicesLayout,
          accelerateSearchContainer, addCardBtn, addCardButton, btBack, btnContinue, cancelSearch,
          cancelarButton, cancelarPagamento, cardContainer, cardCurrentLocationInfo, cardServices,
          slidingPanel, containerGroup, continuarPagamento, continueLayout, continueLayoutAlt,
          debitText, divider, higherPrices, iconArrowRight, iconArrowRightCard, iconCard,
          iconPayment, imageView2, labelCardFinalNumber, labelPrefix, layoutDebit, linearMethodPay,
          methPayment, newRaceAnimation, noCard, noCardContainer, originMaker, pagerServices,
          progressbarServices, searchInfoContainer, searchingDriver, tabLayout, textCurrentLocation,
          textView5, timeSearching, txtAddress, txtComplementInput, txtComplementLayout,
          txtWhatToGetInput, txtWhatToGetLayout, txtWhatToLeaveInput, txtWhatToLeaveLayout);
    }
    // Reached only through a break, so id is always one of the ids checked above. getResourceName
    // turns that int into its full package:type/entry name to make the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try/catch. A layout that lacks a required view
    // fails at bind time instead of later, when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
