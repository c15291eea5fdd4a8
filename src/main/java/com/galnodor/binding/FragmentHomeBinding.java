/*
 * Binds the fragment_home layout. Its FrameLayout root holds an ads ViewFlipper, a search card,
 * four floating buttons, a RecyclerView, a tooltip container, an address text and an included
 * toolbar. inflate builds the view tree and hands it to bind, which resolves every child by id in
 * declaration order and builds the binding only when all of them are found. The included toolbar
 * is exposed as a nested ToolbarMainActivityBinding instead of a raw view, so callers reach its
 * children through includeToolBar.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobapps.client.fly.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewFlipper adsFlipper;

  @NonNull
  public final CardView cardSearchDestiny;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final FloatingActionButton fabFastRace;

  @NonNull
  public final FloatingActionButton focusMyLocation;

  /**
   * A nested binding built from the included view during bind, not a View itself.
   */
  @NonNull
  public final ToolbarMainActivityBinding includeToolBar;

  @NonNull
  public final RecyclerView listFavorites;

  @NonNull
  public final FloatingActionButton menuBtn;

  @NonNull
  public final FloatingActionButton qrCodeRide;

  @NonNull
  public final LinearLayout qrCodeRideTooltip;

  @NonNull
  public final TextView textDestinoAddress;

  /**
   * Private; instances come only from bind after every lookup returned a view, which is what lets
   * each field carry NonNull.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull ViewFlipper adsFlipper,
      @NonNull CardView cardSearchDestiny, @NonNull RelativeLayout content,
      @NonNull FloatingActionButton fabFastRace, @NonNull FloatingActionButton focusMyLocation,
      @NonNull ToolbarMainActivityBinding includeToolBar, @NonNull RecyclerView listFavorites,
      @NonNull FloatingActionButton menuBtn, @NonNull FloatingActionButton qrCodeRide,
      @NonNull LinearLayout qrCodeRideTooltip, @NonNull TextView textDestinoAddress) {
    this.rootView = rootView;
    this.adsFlipper = adsFlipper;
    this.cardSearchDestiny = cardSearchDestiny;
    this.content = content;
    this.fabFastRace = fabFastRace;
    this.focusMyLocation = focusMyLocation;
    this.includeToolBar = includeToolBar;
    this.listFavorites = listFavorites;
    this.menuBtn = menuBtn;
    this.qrCodeRide = qrCodeRide;
    this.qrCodeRideTooltip = qrCodeRideTooltip;
    this.textDestinoAddress = textDestinoAddress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and stays detached; the
    // caller attaches it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; attaching is done separately so that the
    // inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failed lookup leaves the block early, so id names the first missing view in this order
    // and no later view is searched.
    missingId: {
      id = R.id.adsFlipper;
      ViewFlipper adsFlipper = rootView.findViewById(id);
      if (adsFlipper == null) {
        break missingId;
      }

      id = R.id.cardSearchDestiny;
      CardView cardSearchDestiny = rootView.findViewById(id);
      if (cardSearchDestiny == null) {
        break missingId;
      }

      // This id is taken from the com.facebook R class rather than the app's own R. The layout's
      // RelativeLayout must carry that exact id for the lookup to succeed.
      id = com.facebook.R.id.content;
      RelativeLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.fabFastRace;
      FloatingActionButton fabFastRace = rootView.findViewById(id);
      if (fabFastRace == null) {
        break missingId;
      }

      id = R.id.focusMyLocation;
      FloatingActionButton focusMyLocation = rootView.findViewById(id);
      if (focusMyLocation == null) {
        break missingId;
      }

      id = R.id.includeToolBar;
      // Looked up as a plain View because only its children are typed; the next step wraps it.
      View includeToolBar = rootView.findViewById(id);
      if (includeToolBar == null) {
        break missingId;
      }
      // ToolbarMainActivityBinding.bind runs here, before listFavorites and the remaining views
      // are looked up.
      ToolbarMainActivityBinding binding_includeToolBar = ToolbarMainActivityBinding.bind(includeToolBar);

      id = R.id.listFavorites;
      RecyclerView listFavorites = rootView.findViewById(id);
      if (listFavorites == null) {
        break missingId;
      }

      id = R.id.menuBtn;
      FloatingActionButton menuBtn = rootView.findViewById(id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.qrCodeRide;
      FloatingActionButton qrCodeRide = rootView.findViewById(id);
      if (qrCodeRide == null) {
        break missingId;
      }

      id = R.id.qrCodeRideTooltip;
      LinearLayout qrCodeRideTooltip = rootView.findViewById(id);
      if (qrCodeRideTooltip == null) {
        break missingId;
      }

      id = R.id.textDestinoAddress;
      TextView textDestinoAddress = rootView.findViewById(id);
      if (textDestinoAddress == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here instead of reaching the missing-id path.
      return new FragmentHomeBinding((FrameLayout) rootView, adsFlipper, cardSearchDestiny, content,
          fabFastRace, focusMyLocation, binding_includeToolBar, listFavorites, menuBtn, qrCodeRide,
          qrCodeRideTooltip, textDestinoAddress);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
