/*
 * Holds typed references to the views of the activity_add_card layout: a RelativeLayout root with
 * a back button, a loading container, a toolbar with its title and a WebView. Both inflate
 * overloads build the view tree and hand it to bind. bind looks up each required child by id and
 * constructs the object only when all five are found; otherwise it throws, naming the first absent
 * id. Callers use getRoot as the view to show and the public fields to reach its children.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class AddCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backPress;

  @NonNull
  public final RelativeLayout containerLoadingAddCard;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final TextView pageToolbarTitle;

  @NonNull
  public final WebView webView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private AddCardBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backPress,
      @NonNull RelativeLayout containerLoadingAddCard, @NonNull LinearLayout pageToolbar,
      @NonNull TextView pageToolbarTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backPress = backPress;
    this.containerLoadingAddCard = containerLoadingAddCard;
    this.pageToolbar = pageToolbar;
    this.pageToolbarTitle = pageToolbarTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done by hand so that root stays the inflated view rather than the parent. If attachToParent
    // is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in field order and each failure breaks out of this block, so the exception names
    // the first missing view; e.g. if backPress is found but containerLoadingAddCard is not, id
    // holds R.id.containerLoadingAddCard at the throw and the later views are never searched.
    missingId: {
      id = R.id.backPress;
      AppCompatImageButton backPress = rootView.findViewById(id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.containerLoadingAddCard;
      RelativeLayout containerLoadingAddCard = rootView.findViewById(id);
      if (containerLoadingAddCard == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = rootView.findViewById(id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.pageToolbarTitle;
      TextView pageToolbarTitle = rootView.findViewById(id);
      if (pageToolbarTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new AddCardBinding((RelativeLayout) rootView, backPress, containerLoadingAddCard,
          pageToolbar, pageToolbarTitle, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
