/*
 * Gives typed access to the views of the avaliar_actvitiy layout under a LinearLayout root. These
 * are six text views, a button, two AppCompat check boxes, a loading container with a progress
 * bar, an edit text, three rating bars, a scroll view and a nested toolbar binding. inflate builds
 * the tree and hands its root to bind, the single place where views are located. bind resolves
 * seventeen ids in ascending order of their names and builds the toolbar binding from the included
 * view. It constructs the binding only when all are found; otherwise it throws with the name of
 * the first missing id.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class RatingActivityBinding implements ViewBinding {
  /**
   * Root of the inflated tree returned by getRoot; its declared type is why bind casts rootView to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView avaliarLabel;

  @NonNull
  public final Button btEnviar;

  @NonNull
  public final AppCompatCheckBox checkBoxBlackList;

  @NonNull
  public final AppCompatCheckBox checkBoxFavoriteList;

  @NonNull
  public final RelativeLayout containerLoadingRating;

  @NonNull
  public final ProgressBar loadingRatingBar;

  @NonNull
  public final EditText opiniao;

  @NonNull
  public final TextView priceAvaliar;

  @NonNull
  public final RatingBar ratingCorrida;

  @NonNull
  public final RatingBar ratingHelmet;

  @NonNull
  public final RatingBar ratingMoto;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TextView textHelmet;

  @NonNull
  public final TextView textMoto;

  @NonNull
  public final TextView textRatDriver;

  @NonNull
  public final TextView textoAvalie;

  /**
   * Holds a ToolbarBinding built from the view with id tool, not that view itself.
   */
  @NonNull
  public final ToolbarBinding tool;

  /**
   * Eighteen arguments, many of the same type; the call in bind must pass them in this exact
   * order, since swapping two TextViews or RatingBars still compiles.
   */
  private RatingActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView avaliarLabel,
      @NonNull Button btEnviar, @NonNull AppCompatCheckBox checkBoxBlackList,
      @NonNull AppCompatCheckBox checkBoxFavoriteList,
      @NonNull RelativeLayout containerLoadingRating, @NonNull ProgressBar loadingRatingBar,
      @NonNull EditText opiniao, @NonNull TextView priceAvaliar, @NonNull RatingBar ratingCorrida,
      @NonNull RatingBar ratingHelmet, @NonNull RatingBar ratingMoto,
      @NonNull ScrollView scrollview, @NonNull TextView textHelmet, @NonNull TextView textMoto,
      @NonNull TextView textRatDriver, @NonNull TextView textoAvalie,
      @NonNull ToolbarBinding tool) {
    this.rootView = rootView;
    this.avaliarLabel = avaliarLabel;
    this.btEnviar = btEnviar;
    this.checkBoxBlackList = checkBoxBlackList;
    this.checkBoxFavoriteList = checkBoxFavoriteList;
    this.containerLoadingRating = containerLoadingRating;
    this.loadingRatingBar = loadingRatingBar;
    this.opiniao = opiniao;
    this.priceAvaliar = priceAvaliar;
    this.ratingCorrida = ratingCorrida;
    this.ratingHelmet = ratingHelmet;
    this.ratingMoto = ratingMoto;
    this.scrollview = scrollview;
    this.textHelmet = textHelmet;
    this.textMoto = textMoto;
    this.textRatDriver = textRatDriver;
    this.textoAvalie = textoAvalie;
    this.tool = tool;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can derive layout params; attach stays false here so
    // that attaching is controlled by the check below.
    View root = inflater.inflate(R.layout.avaliar_actvitiy, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      // The id avaliar_label keeps its underscore while the field is avaliarLabel; search the
      // layout by the id, not the field name.
      id = R.id.avaliar_label;
      TextView avaliarLabel = rootView.findViewById(id);
      if (avaliarLabel == null) {
        break missingId;
      }

      id = R.id.btEnviar;
      Button btEnviar = rootView.findViewById(id);
      if (btEnviar == null) {
        break missingId;
      }

      id = R.id.checkBoxBlackList;
      // findViewById only proves presence: if the element is not an AppCompatCheckBox, this
      // assignment throws ClassCastException rather than reaching the missing-view message.
      AppCompatCheckBox checkBoxBlackList = rootView.findViewById(id);
      if (checkBoxBlackList == null) {
        break missingId;
      }

      id = R.id.checkBoxFavoriteList;
      AppCompatCheckBox checkBoxFavoriteList = rootView.findViewById(id);
      if (checkBoxFavoriteList == null) {
        break missingId;
      }

      id = R.id.containerLoadingRating;
      RelativeLayout containerLoadingRating = rootView.findViewById(id);
      if (containerLoadingRating == null) {
        break missingId;
      }

      id = R.id.loadingRatingBar;
      ProgressBar loadingRatingBar = rootView.findViewById(id);
      if (loadingRatingBar == null) {
        break missingId;
      }

      id = R.id.opiniao;
      EditText opiniao = rootView.findViewById(id);
      if (opiniao == null) {
        break missingId;
      }

      id = R.id.priceAvaliar;
      TextView priceAvaliar = rootView.findViewById(id);
      if (priceAvaliar == null) {
        break missingId;
      }

      // ratingCorrida, ratingHelmet and ratingMoto share one type, so only their ids tell them
      // apart.
      id = R.id.ratingCorrida;
      RatingBar ratingCorrida = rootView.findViewById(id);
      if (ratingCorrida == null) {
        break missingId;
      }

      id = R.id.ratingHelmet;
      RatingBar ratingHelmet = rootView.findViewById(id);
      if (ratingHelmet == null) {
        break missingId;
      }

      id = R.id.ratingMoto;
      RatingBar ratingMoto = rootView.findViewById(id);
      if (ratingMoto == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = rootView.findViewById(id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.textHelmet;
      TextView textHelmet = rootView.findViewById(id);
      if (textHelmet == null) {
        break missingId;
      }

      id = R.id.textMoto;
      TextView textMoto = rootView.findViewById(id);
      if (textMoto == null) {
        break missingId;
      }

      id = R.id.textRatDriver;
      TextView textRatDriver = rootView.findViewById(id);
      if (textRatDriver == null) {
        break missingId;
      }

      id = R.id.textoAvalie;
      TextView textoAvalie = rootView.findViewById(id);
      if (textoAvalie == null) {
        break missingId;
      }

      id = R.id.tool;
      View tool = rootView.findViewById(id);
      if (tool == null) {
        break missingId;
      }
      // Built only after the tool view is found; any exception thrown inside ToolbarBinding.bind
      // leaves this method directly, bypassing the message below.
      ToolbarBinding binding_tool = ToolbarBinding.bind(tool);

      // This cast needs the layout root to be a LinearLayout; another root type fails here with
      // ClassCastException.
      return new RatingActivityBinding((LinearLayout) rootView, avaliarLabel, btEnviar,
          checkBoxBlackList, checkBoxFavoriteList, containerLoadingRating, loadingRatingBar,
          opiniao, priceAvaliar, ratingCorrida, ratingHelmet, ratingMoto, scrollview, textHelmet,
          textMoto, textRatDriver, textoAvalie, binding_tool);
    }
    // id holds the failed lookup: if only opiniao were missing, the six ids before it pass and the
    // message ends with the resource name for opiniao.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
