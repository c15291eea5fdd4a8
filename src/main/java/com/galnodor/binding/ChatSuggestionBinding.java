/*
 * Binds the chat_suggestion_message_item layout, a CardView root with a single TextView. inflate
 * creates the view and passes it to bind. bind finds the text view by id and throws
 * NullPointerException with its resource name if it is absent, then wraps both views in a binding.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class ChatSuggestionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView suggestionMessageTextView;

  private ChatSuggestionBinding(@NonNull CardView rootView,
      @NonNull TextView suggestionMessageTextView) {
    this.rootView = rootView;
    this.suggestionMessageTextView = suggestionMessageTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached here, so the card gets layout params suited to that
    // parent; adding it is left to attachToParent or to the caller.
    View root = inflater.inflate(R.layout.chat_suggestion_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatSuggestionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // With one child, the only way to reach the throw is a missing suggestionMessageTextView, so
    // the message always names that id.
    missingId: {
      id = R.id.suggestionMessageTextView;
      TextView suggestionMessageTextView = rootView.findViewById(id);
      if (suggestionMessageTextView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a CardView.
      return new ChatSuggestionBinding((CardView) rootView, suggestionMessageTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
