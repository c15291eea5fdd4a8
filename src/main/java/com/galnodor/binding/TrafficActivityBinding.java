/*
 * Holds 30 typed view fields for the traffic_activity layout, whose root is a RelativeLayout.
 * inflate produces the tree and bind fills the fields: 29 come from findViewById under the root,
 * in field order, and the last, traffic, is the root itself. Any null lookup aborts construction
 * with a NullPointerException naming that id, so a returned binding has every field set. Two
 * lookups use ids from library R classes rather than the app's own. The root must really be a
 * RelativeLayout, because bind casts it without a check.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobapps.client.fly.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * All view fields are public and final; callers read them directly, and they are set once in bind
 * and never refreshed.
 */
public final class TrafficActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoaderTextView avaliacaoTaxista;

  @NonNull
  public final CardView btCall;

  @NonNull
  public final CardView btEnviarMsg;

  @NonNull
  public final CardView btPanic;

  @NonNull
  public final CardView btRota;

  @NonNull
  public final LottieAnimationView cancelRideLoading;

  @NonNull
  public final TextView cancelarButton;

  @NonNull
  public final ImageView categoryRide;

  /**
   * Typed as SlidingUpPanelLayout, so the view carrying the container id must be of that class for
   * bind to assign it.
   */
  @NonNull
  public final SlidingUpPanelLayout container;

  @NonNull
  public final ConstraintLayout containerDriverInfo;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView expandedClientImageView;

  @NonNull
  public final AppCompatImageView expandedImage;

  @NonNull
  public final AppCompatImageView fotoTaxista;

  @NonNull
  public final TextView methodPayment;

  @NonNull
  public final TextView modeloMoto;

  @NonNull
  public final FloatingActionButton myPosition;

  @NonNull
  public final LoaderTextView nomeTaxista;

  @NonNull
  public final TextView numeroPermissao;

  @NonNull
  public final Chip pinCode;

  @NonNull
  public final FloatingActionButton secondRaceButton;

  @NonNull
  public final RelativeLayout slide;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView statusRace;

  @NonNull
  public final TextView timeBoardingChronometer;

  @NonNull
  public final LinearLayout timeBoardingContainer;

  @NonNull
  public final TextView timeEstimated;

  @NonNull
  public final AppCompatImageView toggleExpansive;

  /**
   * The same object as rootView: bind assigns the root here instead of searching for a child.
   */
  @NonNull
  public final RelativeLayout traffic;

  @NonNull
  public final TextView vehiclePlate;

  /**
   * Private; only bind calls it, and only after all 29 lookups returned views.
   */
  private TrafficActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LoaderTextView avaliacaoTaxista, @NonNull CardView btCall,
      @NonNull CardView btEnviarMsg, @NonNull CardView btPanic, @NonNull CardView btRota,
      @NonNull LottieAnimationView cancelRideLoading, @NonNull TextView cancelarButton,
      @NonNull ImageView categoryRide, @NonNull SlidingUpPanelLayout container,
      @NonNull ConstraintLayout containerDriverInfo, @NonNull LinearLayout content,
      @NonNull ImageView expandedClientImageView, @NonNull AppCompatImageView expandedImage,
      @NonNull AppCompatImageView fotoTaxista, @NonNull TextView methodPayment,
      @NonNull TextView modeloMoto, @NonNull FloatingActionButton myPosition,
      @NonNull LoaderTextView nomeTaxista, @NonNull TextView numeroPermissao,
      @NonNull Chip pinCode, @NonNull FloatingActionButton secondRaceButton,
      @NonNull RelativeLayout slide, @NonNull LinearLayout statusLayout,
      @NonNull TextView statusRace, @NonNull TextView timeBoardingChronometer,
      @NonNull LinearLayout timeBoardingContainer, @NonNull TextView timeEstimated,
      @NonNull AppCompatImageView toggleExpansive, @NonNull RelativeLayout traffic,
      @NonNull TextView vehiclePlate) {
    this.rootView = rootView;
    this.avaliacaoTaxista = avaliacaoTaxista;
    this.btCall = btCall;
    this.btEnviarMsg = btEnviarMsg;
    this.btPanic = btPanic;
    this.btRota = btRota;
    this.cancelRideLoading = cancelRideLoading;
    this.cancelarButton = cancelarButton;
    this.categoryRide = categoryRide;
    this.container = container;
    this.containerDriverInfo = containerDriverInfo;
    this.content = content;
    this.expandedClientImageView = expandedClientImageView;
    this.expandedImage = expandedImage;
    this.fotoTaxista = fotoTaxista;
    this.methodPayment = methodPayment;
    this.modeloMoto = modeloMoto;
    this.myPosition = myPosition;
    this.nomeTaxista = nomeTaxista;
    this.numeroPermissao = numeroPermissao;
    this.pinCode = pinCode;
    this.secondRaceButton = secondRaceButton;
    this.slide = slide;
    this.statusLayout = statusLayout;
    this.statusRace = statusRace;
    this.timeBoardingChronometer = timeBoardingChronometer;
    this.timeBoardingContainer = timeBoardingContainer;
    this.timeEstimated = timeEstimated;
    this.toggleExpansive = toggleExpansive;
    this.traffic = traffic;
    this.vehiclePlate = vehiclePlate;
  }

  /**
   * Returns the same RelativeLayout that the traffic field holds.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrafficActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root is returned detached with no layout params taken
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrafficActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only layout params; attaching is done by hand so that the root itself, not
    // the parent, is what bind receives. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.traffic_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrafficActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break out of this labelled block skips the constructor and goes to the error path, with id
    // holding the last lookup tried.
    missingId: {
      id = R.id.avaliacaoTaxista;
      // findViewById is generic, so each result is cast to the declared local type on assignment.
      // A view with the right id but a different class throws ClassCastException rather than
      // taking the missing-id path.
      LoaderTextView avaliacaoTaxista = rootView.findViewById(id);
      if (avaliacaoTaxista == null) {
        break missingId;
      }

      id = R.id.btCall;
      CardView btCall = rootView.findViewById(id);
      if (btCall == null) {
        break missingId;
      }

      id = R.id.btEnviarMsg;
      CardView btEnviarMsg = rootView.findViewById(id);
      if (btEnviarMsg == null) {
        break missingId;
      }

      id = R.id.btPanic;
      CardView btPanic = rootView.findViewById(id);
      if (btPanic == null) {
        break missingId;
      }

      id = R.id.btRota;
      CardView btRota = rootView.findViewById(id);
      if (btRota == null) {
        break missingId;
      }

      id = R.id.cancelRideLoading;
      LottieAnimationView cancelRideLoading = rootView.findViewById(id);
      if (cancelRideLoading == null) {
        break missingId;
      }

      // The ids in R can differ from the field names: cancelar_button feeds cancelarButton, and
      // expanded_image, status_layout and status_race map the same way to their camel-case fields.
      id = R.id.cancelar_button;
      TextView cancelarButton = rootView.findViewById(id);
      if (cancelarButton == null) {
        break missingId;
      }

      id = R.id.categoryRide;
      ImageView categoryRide = rootView.findViewById(id);
      if (categoryRide == null) {
        break missingId;
      }

      // container's id comes from androidx.navigation.ui.R, and content's below comes from
      // com.facebook.R. Those lookups succeed only if the layout's views carry those exact ids.
      id = androidx.navigation.ui.R.id.container;
      SlidingUpPanelLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.containerDriverInfo;
      ConstraintLayout containerDriverInfo = rootView.findViewById(id);
      if (containerDriverInfo == null) {
        break missingId;
      }

      id = com.facebook.R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.expandedClientImageView;
      ImageView expandedClientImageView = rootView.findViewById(id);
      if (expandedClientImageView == null) {
        break missingId;
      }

      id = R.id.expanded_image;
      AppCompatImageView expandedImage = rootView.findViewById(id);
      if (expandedImage == null) {
        break missingId;
      }

      id = R.id.fotoTaxista;
      AppCompatImageView fotoTaxista = rootView.findViewById(id);
      if (fotoTaxista == null) {
        break missingId;
      }

      id = R.id.methodPayment;
      TextView methodPayment = rootView.findViewById(id);
      if (methodPayment == null) {
        break missingId;
      }

      id = R.id.modeloMoto;
      TextView modeloMoto = rootView.findViewById(id);
      if (modeloMoto == null) {
        break missingId;
      }

      id = R.id.myPosition;
      FloatingActionButton myPosition = rootView.findViewById(id);
      if (myPosition == null) {
        break missingId;
      }

      id = R.id.nomeTaxista;
      LoaderTextView nomeTaxista = rootView.findViewById(id);
      if (nomeTaxista == null) {
        break missingId;
      }

      id = R.id.numeroPermissao;
      TextView numeroPermissao = rootView.findViewById(id);
      if (numeroPermissao == null) {
        break missingId;
      }

      id = R.id.pinCode;
      Chip pinCode = rootView.findViewById(id);
      if (pinCode == null) {
        break missingId;
      }

      id = R.id.secondRaceButton;
      FloatingActionButton secondRaceButton = rootView.findViewById(id);
      if (secondRaceButton == null) {
        break missingId;
      }

      id = R.id.slide;
      RelativeLayout slide = rootView.findViewById(id);
      if (slide == null) {
        break missingId;
      }

      id = R.id.status_layout;
      LinearLayout statusLayout = rootView.findViewById(id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.status_race;
      TextView statusRace = rootView.findViewById(id);
      if (statusRace == null) {
        break missingId;
      }

      id = R.id.timeBoardingChronometer;
      TextView timeBoardingChronometer = rootView.findViewById(id);
      if (timeBoardingChronometer == null) {
        break missingId;
      }

      id = R.id.timeBoardingContainer;
      LinearLayout timeBoardingContainer = rootView.findViewById(id);
      if (timeBoardingContainer == null) {
        break missingId;
      }

      id = R.id.timeEstimated;
      TextView timeEstimated = rootView.findViewById(id);
      if (timeEstimated == null) {
        break missingId;
      }

      id = R.id.toggleExpansive;
      AppCompatImageView toggleExpansive = rootView.findViewById(id);
      if (toggleExpansive == null) {
        break missingId;
      }

      // No lookup and no change to id here. If vehiclePlate is then missing, its own id is set
      // just before its lookup, so the message names vehiclePlate, not toggleExpansive.
      RelativeLayout traffic = (RelativeLayout) rootView;

      id = R.id.vehiclePlate;
      TextView vehiclePlate = rootView.findViewById(id);
      if (vehiclePlate == null) {
        break missingId;
      }

      // rootView and traffic receive the same RelativeLayout, so both fields hold one reference.
      return new TrafficActivityBinding((RelativeLayout) rootView, avaliacaoTaxista, btCall,
          btEnviarMsg, btPanic, btRota, cancelRideLoading, cancelarButton, categoryRide, container,
          containerDriverInfo, content, expandedClientImageView, expandedImage, fotoTaxista,
          methodPayment, modeloMoto, myPosition, nomeTaxista, numeroPermissao, pinCode,
          secondRaceButton, slide, statusLayout, statusRace, timeBoardingChronometer,
          timeBoardingContainer, timeEstimated, toggleExpansive, traffic, vehiclePlate);
    }
    // Reached only through a break. getResourceName expands the numeric id, so a missing pinCode,
    // for example, yields a message ending in its package:id/pinCode name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
