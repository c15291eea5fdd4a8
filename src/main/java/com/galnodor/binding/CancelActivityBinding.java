/*
 * Gives typed access to the views of the cancelou_activity layout: a loading container, a progress
 * bar, a web view and a nested toolbar binding. Both inflate overloads end in bind, which can also
 * take a root inflated elsewhere. bind resolves each child by id and constructs the binding only
 * once all four are found; otherwise it throws with the resource name of the first absent id.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class CancelActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerLoadingCancel;

  @NonNull
  public final ProgressBar progressBarCancel;

  @NonNull
  public final ToolbarBinding tool;

  @NonNull
  public final WebView webView;

  private CancelActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLoadingCancel, @NonNull ProgressBar progressBarCancel,
      @NonNull ToolbarBinding tool, @NonNull WebView webView) {
    this.rootView = rootView;
    this.containerLoadingCancel = containerLoadingCancel;
    this.progressBarCancel = progressBarCancel;
    this.tool = tool;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater size the root for that
    // container; attaching, when asked for, is done separately below.
    View root = inflater.inflate(R.layout.cancelou_activity, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.containerLoadingCancel;
      RelativeLayout containerLoadingCancel = rootView.findViewById(id);
      if (containerLoadingCancel == null) {
        break missingId;
      }

      id = R.id.progressBarCancel;
      ProgressBar progressBarCancel = rootView.findViewById(id);
      if (progressBarCancel == null) {
        break missingId;
      }

      id = R.id.tool;
      View tool = rootView.findViewById(id);
      if (tool == null) {
        break missingId;
      }
      ToolbarBinding binding_tool = ToolbarBinding.bind(tool);

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root fails here with
      // ClassCastException.
      return new CancelActivityBinding((RelativeLayout) rootView, containerLoadingCancel,
          progressBarCancel, binding_tool, webView);
    }
    // Reached only through a break, so id is the failed lookup: with the progress bar absent, the
    // message ends in a name like package:id/progressBarCancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
