/*
 * Binds a ride cancellation dialog rooted in a CardView: two text views used as cancel and send
 * labels, a radio group, and three radio buttons for reasons. bind resolves those six children in
 * order and throws naming the first missing one, while the inflate overloads only create the view
 * and call bind.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class ReasonRideCancellationBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView cancelButtonText;

  @NonNull
  public final TextView sendButtonText;

  @NonNull
  public final RadioGroup reasonGroup;

  @NonNull
  public final RadioButton reasonOne;

  @NonNull
  public final RadioButton reasonThree;

  @NonNull
  public final RadioButton reasonTwo;

  private ReasonRideCancellationBinding(@NonNull CardView rootView,
      @NonNull TextView cancelButtonText, @NonNull TextView sendButtonText,
      @NonNull RadioGroup reasonGroup, @NonNull RadioButton reasonOne,
      @NonNull RadioButton reasonThree, @NonNull RadioButton reasonTwo) {
    this.rootView = rootView;
    this.cancelButtonText = cancelButtonText;
    this.sendButtonText = sendButtonText;
    this.reasonGroup = reasonGroup;
    this.reasonOne = reasonOne;
    this.reasonThree = reasonThree;
    this.reasonTwo = reasonTwo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReasonRideCancellationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReasonRideCancellationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind gets the CardView root; attaching afterwards with a null
    // parent would throw.
    View root = inflater.inflate(R.layout.dialog_reason_ride_cancellation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReasonRideCancellationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnTextCancel;
      TextView cancelButtonText = rootView.findViewById(id);
      if (cancelButtonText == null) {
        break missingId;
      }

      id = R.id.btnTextSend;
      TextView sendButtonText = rootView.findViewById(id);
      if (sendButtonText == null) {
        break missingId;
      }

      // The radio group and its buttons are each looked up from the root, so bind checks only that
      // every ID exists somewhere in the tree, not that the buttons sit inside the group.
      id = R.id.radioGroupReasons;
      RadioGroup reasonGroup = rootView.findViewById(id);
      if (reasonGroup == null) {
        break missingId;
      }

      id = R.id.radioReasonOne;
      RadioButton reasonOne = rootView.findViewById(id);
      if (reasonOne == null) {
        break missingId;
      }

      // The third reason is checked before the second, matching the constructor's parameter order,
      // so with both missing the exception names radioReasonThree.
      id = R.id.radioReasonThree;
      RadioButton reasonThree = rootView.findViewById(id);
      if (reasonThree == null) {
        break missingId;
      }

      id = R.id.radioReasonTwo;
      RadioButton reasonTwo = rootView.findViewById(id);
      if (reasonTwo == null) {
        break missingId;
      }

      // Arguments follow the constructor order, where reasonThree comes before reasonTwo; because
      // both are RadioButton, swapping them would compile and silently exchange the two fields.
      return new ReasonRideCancellationBinding((CardView) rootView, cancelButtonText, sendButtonText,
          reasonGroup, reasonOne, reasonThree, reasonTwo);
    }
    // Reached only through a break, so id always names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
