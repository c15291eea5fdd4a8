/*
 * Binds the twelve views of the dialog_confirm_address layout to typed fields: titles and address
 * texts for an origin and three waypoints, an address container, a dialog title and positive and
 * negative buttons. Callers either inflate the layout with one of the inflate overloads or pass an
 * existing tree to bind. bind checks the ids in a fixed order and throws a NullPointerException
 * naming the first one absent, so every field of a built instance is non-null. The root is cast to
 * RelativeLayout.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class DialogConfirmAddressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The capitalised field names follow the layout ids exactly, because each field takes its name
   * from the matching R.id entry used in bind.
   */
  @NonNull
  public final AppCompatTextView FirstWaypointTitle;

  @NonNull
  public final AppCompatTextView SecondWaypointText;

  /**
   * Declared as LinearLayoutCompat, so the view with id addressContainer must be that type or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat addressContainer;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView firstWaypointAddressText;

  @NonNull
  public final TextView lastWaypointAddressText;

  @NonNull
  public final AppCompatTextView lastWaypointText;

  @NonNull
  public final TextView originAddressText;

  @NonNull
  public final AppCompatTextView originTitle;

  @NonNull
  public final TextView secondWaypointAddressText;

  /**
   * The parameter order matches the argument order used in bind, and a mismatch between two
   * same-typed parameters would compile but swap the views.
   */
  private DialogConfirmAddressBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView FirstWaypointTitle, @NonNull AppCompatTextView SecondWaypointText,
      @NonNull LinearLayoutCompat addressContainer, @NonNull Button btnNegative,
      @NonNull Button btnPositive, @NonNull TextView dialogTitle,
      @NonNull TextView firstWaypointAddressText, @NonNull TextView lastWaypointAddressText,
      @NonNull AppCompatTextView lastWaypointText, @NonNull TextView originAddressText,
      @NonNull AppCompatTextView originTitle, @NonNull TextView secondWaypointAddressText) {
    this.rootView = rootView;
    this.FirstWaypointTitle = FirstWaypointTitle;
    this.SecondWaypointText = SecondWaypointText;
    this.addressContainer = addressContainer;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.dialogTitle = dialogTitle;
    this.firstWaypointAddressText = firstWaypointAddressText;
    this.lastWaypointAddressText = lastWaypointAddressText;
    this.lastWaypointText = lastWaypointText;
    this.originAddressText = originAddressText;
    this.originTitle = originTitle;
    this.secondWaypointAddressText = secondWaypointAddressText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; the addView below does that when asked. parent
    // must then be non-null, or the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_confirm_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmAddressBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The labelled block lets every failed lookup jump to the single error path after it, and each
    // jump carries the failing id in id.
    missingId: {
      id = R.id.FirstWaypointTitle;
      // The AppCompatTextView casts for the titles require those layout views to be
      // AppCompatTextView. A plain TextView with the same id throws ClassCastException here, not
      // the NullPointerException below.
      AppCompatTextView FirstWaypointTitle = (AppCompatTextView) rootView.findViewById(id);
      if (FirstWaypointTitle == null) {
        break missingId;
      }

      id = R.id.SecondWaypointText;
      AppCompatTextView SecondWaypointText = (AppCompatTextView) rootView.findViewById(id);
      if (SecondWaypointText == null) {
        break missingId;
      }

      id = R.id.addressContainer;
      LinearLayoutCompat addressContainer = (LinearLayoutCompat) rootView.findViewById(id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.btnNegative;
      Button btnNegative = (Button) rootView.findViewById(id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      Button btnPositive = (Button) rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = (TextView) rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.firstWaypointAddressText;
      TextView firstWaypointAddressText = (TextView) rootView.findViewById(id);
      if (firstWaypointAddressText == null) {
        break missingId;
      }

      id = R.id.lastWaypointAddressText;
      TextView lastWaypointAddressText = (TextView) rootView.findViewById(id);
      if (lastWaypointAddressText == null) {
        break missingId;
      }

      id = R.id.lastWaypointText;
      AppCompatTextView lastWaypointText = (AppCompatTextView) rootView.findViewById(id);
      if (lastWaypointText == null) {
        break missingId;
      }

      id = R.id.originAddressText;
      TextView originAddressText = (TextView) rootView.findViewById(id);
      if (originAddressText == null) {
        break missingId;
      }

      id = R.id.originTitle;
      AppCompatTextView originTitle = (AppCompatTextView) rootView.findViewById(id);
      if (originTitle == null) {
        break missingId;
      }

      id = R.id.secondWaypointAddressText;
      TextView secondWaypointAddressText = (TextView) rootView.findViewById(id);
      if (secondWaypointAddressText == null) {
        break missingId;
      }

      // Several arguments share the TextView type, so their order must match the constructor's
      // parameter order. Two swapped address texts would still compile but bind the wrong views.
      return new DialogConfirmAddressBinding((RelativeLayout) rootView, FirstWaypointTitle,
          SecondWaypointText, addressContainer, btnNegative, btnPositive, dialogTitle,
          firstWaypointAddressText, lastWaypointAddressText, lastWaypointText, originAddressText,
          originTitle, secondWaypointAddressText);
    }
    // getResourceName turns the numeric id into its resource name, so a missing lastWaypointText,
    // for example, is reported by that name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
