/*
 * Binds the chat_message_item layout: a RelativeLayout root, a message container, text and time
 * views, and an included audio player. The player is exposed as its own nested
 * CustomAudioPlayerBinding rather than as a raw view. inflate builds the tree and calls bind,
 * which finds each child by id and throws with the first missing id's name. For the audio player,
 * bind hands the found view to CustomAudioPlayerBinding.bind, so the nested binding is built
 * before the outer one.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class ChatMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the included player; its own children are resolved by
   * CustomAudioPlayerBinding, not in this class.
   */
  @NonNull
  public final CustomAudioPlayerBinding audioPlayer;

  @NonNull
  public final RelativeLayout messageContainer;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView messageTimeTextView;

  private ChatMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomAudioPlayerBinding audioPlayer,
      @NonNull RelativeLayout messageContainer, @NonNull TextView messageTextView,
      @NonNull TextView messageTimeTextView) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.messageContainer = messageContainer;
    this.messageTextView = messageTextView;
    this.messageTimeTextView = messageTimeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the row gets that parent's layout params while
    // root remains the row itself; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMessageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The player is looked up as a plain View first, so a missing include is reported with this
      // layout's id before any nested binding work starts.
      id = R.id.audioPlayer;
      View audioPlayer = rootView.findViewById(id);
      if (audioPlayer == null) {
        break missingId;
      }
      // Child lookup inside the player is delegated to its binding; an exception thrown there
      // propagates straight out of this method instead of going through the missing-id path.
      CustomAudioPlayerBinding binding_audioPlayer = CustomAudioPlayerBinding.bind(audioPlayer);

      id = R.id.messageContainer;
      RelativeLayout messageContainer = rootView.findViewById(id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.messageTimeTextView;
      TextView messageTimeTextView = rootView.findViewById(id);
      if (messageTimeTextView == null) {
        break missingId;
      }

      return new ChatMessageBinding((RelativeLayout) rootView, binding_audioPlayer,
          messageContainer, messageTextView, messageTimeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
