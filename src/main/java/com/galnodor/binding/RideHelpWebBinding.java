/*
 * Binds the ride help web screen, whose RelativeLayout root contains a back button, a loading
 * container, a toolbar with a title and a WebView. inflate loads activity_ride_help_web and bind
 * looks up the five children in order. bind either returns a binding with all fields set or throws
 * naming the first id not found.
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

public final class RideHelpWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final WebView webView;

  /**
   * Private; bind calls it only once all five views are known to exist.
   */
  private RideHelpWebBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull RelativeLayout loadingContainer,
      @NonNull LinearLayout toolbar, @NonNull TextView toolbarTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loadingContainer = loadingContainer;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideHelpWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideHelpWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so the returned view is this layout's root, which
    // bind then casts to RelativeLayout.
    View root = inflater.inflate(R.layout.activity_ride_help_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideHelpWebBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backPress;
      AppCompatImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      // The view under id containerLoadingRideHelp becomes loadingContainer; the id and field
      // names differ.
      id = R.id.containerLoadingRideHelp;
      RelativeLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      // The views under ids pageToolbar and pageToolbarTitle become toolbar and toolbarTitle. The
      // same ids appear in the search layout, but lookups stay within this root.
      id = R.id.pageToolbar;
      LinearLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.pageToolbarTitle;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      // A WebView subclass found under this id is accepted, while any unrelated view type throws
      // ClassCastException at this assignment.
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Runs only when the labeled block was not left early; the RelativeLayout cast on the root
      // can still fail for a mismatched layout.
      return new RideHelpWebBinding((RelativeLayout) rootView, backButton, loadingContainer,
          toolbar, toolbarTitle, webView);
    }
    // The id still holds the value assigned just before the failed lookup, so the message names
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
