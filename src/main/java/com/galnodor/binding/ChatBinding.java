/*
 * Gives typed access to the views of the activity_chat layout: a ConstraintLayout root and
 * nineteen required children. These include two RecyclerViews, an AppCompatEditText, several
 * buttons, a ProgressBar, a PulseButtonView, and various containers and text views. Either inflate
 * overload creates the tree and delegates to bind. bind resolves every child by id in a fixed
 * order and returns a binding only when none is missing; the first absent id ends the search and
 * is reported by name in a NullPointerException. All references are final, so screen code can read
 * and configure the views but cannot swap them.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.mobapps.client.fly.R;
import com.motorista.ui.customviews.PulseButtonView;

public final class ChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionsChatContainer;

  @NonNull
  public final ConstraintLayout audioRecordingContainer;

  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btCallOnChat;

  /**
   * Typed as PulseButtonView, so the layout must use that class or a subclass for this id,
   * otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final PulseButtonView btnSendVoiceMessage;

  @NonNull
  public final RecyclerView chatMessagesRecyclerView;

  @NonNull
  public final RecyclerView chatSuggestionRecyclerView;

  @NonNull
  public final AppBarLayout driverContainer;

  @NonNull
  public final AppCompatEditText editMessageView;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final LinearLayoutCompat layoutSendingAudio;

  @NonNull
  public final TextView layoutSlideCancel;

  @NonNull
  public final ProgressBar loadingMessages;

  @NonNull
  public final ImageButton sendMessageBtn;

  @NonNull
  public final CardView sendMessageContainer;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView txtDriverName;

  /**
   * view2 and view3 are typed only as View, so bind accepts any widget for these ids and callers
   * get no widget-specific methods from them.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  /**
   * Private; bind is the only caller and passes it nineteen non-null children plus the cast root,
   * in this exact parameter order.
   */
  private ChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionsChatContainer,
      @NonNull ConstraintLayout audioRecordingContainer, @NonNull Button btBack,
      @NonNull Button btCallOnChat, @NonNull PulseButtonView btnSendVoiceMessage,
      @NonNull RecyclerView chatMessagesRecyclerView,
      @NonNull RecyclerView chatSuggestionRecyclerView, @NonNull AppBarLayout driverContainer,
      @NonNull AppCompatEditText editMessageView, @NonNull AppCompatImageView imgProfile,
      @NonNull LinearLayoutCompat layoutSendingAudio, @NonNull TextView layoutSlideCancel,
      @NonNull ProgressBar loadingMessages, @NonNull ImageButton sendMessageBtn,
      @NonNull CardView sendMessageContainer, @NonNull TextView tvDuration,
      @NonNull TextView txtDriverName, @NonNull View view2, @NonNull View view3) {
    this.rootView = rootView;
    this.actionsChatContainer = actionsChatContainer;
    this.audioRecordingContainer = audioRecordingContainer;
    this.btBack = btBack;
    this.btCallOnChat = btCallOnChat;
    this.btnSendVoiceMessage = btnSendVoiceMessage;
    this.chatMessagesRecyclerView = chatMessagesRecyclerView;
    this.chatSuggestionRecyclerView = chatSuggestionRecyclerView;
    this.driverContainer = driverContainer;
    this.editMessageView = editMessageView;
    this.imgProfile = imgProfile;
    this.layoutSendingAudio = layoutSendingAudio;
    this.layoutSlideCancel = layoutSlideCancel;
    this.loadingMessages = loadingMessages;
    this.sendMessageBtn = sendMessageBtn;
    this.sendMessageContainer = sendMessageContainer;
    this.tvDuration = tvDuration;
    this.txtDriverName = txtDriverName;
    this.view2 = view2;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and the caller
   * attaches it itself, for example by setting getRoot() as the content view.
   */
  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only informs layout params here; attachment happens below so that root stays the
    // ConstraintLayout passed to bind. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each lookup stores its id before searching and breaks on null, so the throw after this block
    // names exactly the first view not found; e.g. if btBack exists but btCallOnChat does not, the
    // message carries btCallOnChat's resource name and nothing after it is searched.
    missingId: {
      id = R.id.actionsChatContainer;
      // findViewById is generic, so the result is cast to the declared type at assignment; a view
      // of another type under this id fails with ClassCastException rather than breaking to the
      // missing-id path.
      LinearLayout actionsChatContainer = rootView.findViewById(id);
      if (actionsChatContainer == null) {
        break missingId;
      }

      id = R.id.audioRecordingContainer;
      ConstraintLayout audioRecordingContainer = rootView.findViewById(id);
      if (audioRecordingContainer == null) {
        break missingId;
      }

      id = R.id.btBack;
      Button btBack = rootView.findViewById(id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.btCallOnChat;
      Button btCallOnChat = rootView.findViewById(id);
      if (btCallOnChat == null) {
        break missingId;
      }

      id = R.id.btnSendVoiceMessage;
      PulseButtonView btnSendVoiceMessage = rootView.findViewById(id);
      if (btnSendVoiceMessage == null) {
        break missingId;
      }

      id = R.id.chatMessagesRecyclerView;
      RecyclerView chatMessagesRecyclerView = rootView.findViewById(id);
      if (chatMessagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.chatSuggestionRecyclerView;
      RecyclerView chatSuggestionRecyclerView = rootView.findViewById(id);
      if (chatSuggestionRecyclerView == null) {
        break missingId;
      }

      id = R.id.driverContainer;
      AppBarLayout driverContainer = rootView.findViewById(id);
      if (driverContainer == null) {
        break missingId;
      }

      id = R.id.editMessageView;
      AppCompatEditText editMessageView = rootView.findViewById(id);
      if (editMessageView == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.layoutSendingAudio;
      LinearLayoutCompat layoutSendingAudio = rootView.findViewById(id);
      if (layoutSendingAudio == null) {
        break missingId;
      }

      id = R.id.layoutSlideCancel;
      TextView layoutSlideCancel = rootView.findViewById(id);
      if (layoutSlideCancel == null) {
        break missingId;
      }

      id = R.id.loadingMessages;
      ProgressBar loadingMessages = rootView.findViewById(id);
      if (loadingMessages == null) {
        break missingId;
      }

      id = R.id.sendMessageBtn;
      ImageButton sendMessageBtn = rootView.findViewById(id);
      if (sendMessageBtn == null) {
        break missingId;
      }

      id = R.id.sendMessageContainer;
      CardView sendMessageContainer = rootView.findViewById(id);
      if (sendMessageContainer == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.txtDriverName;
      TextView txtDriverName = rootView.findViewById(id);
      if (txtDriverName == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = rootView.findViewById(id);
      if (view3 == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeeded; the root cast requires the layout root
      // to be a ConstraintLayout.
      return new ChatBinding((ConstraintLayout) rootView, actionsChatContainer,
          audioRecordingContainer, btBack, btCallOnChat, btnSendVoiceMessage, chatMessagesRecyclerView,
          chatSuggestionRecyclerView, driverContainer, editMessageView, imgProfile,
          layoutSendingAudio, layoutSlideCancel, loadingMessages, sendMessageBtn, sendMessageContainer,
          tvDuration, txtDriverName, view2, view3);
    }
    // The id resolves to its full resource name so the message identifies the missing view in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
