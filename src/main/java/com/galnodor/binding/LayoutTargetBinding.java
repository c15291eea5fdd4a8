/*
 * Binds the layout_target layout, a RelativeLayout root holding two close buttons and a title and
 * subtitle. The root is also exposed as targetContainer. inflate and inflateAndAttach inflate the
 * layout and call bind, which checks each child in turn and throws on the first id it cannot find.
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
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class LayoutTargetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button closeSpotlight;

  @NonNull
  public final Button closeTarget;

  /**
   * Not looked up. It is the same object as the root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout targetContainer;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private LayoutTargetBinding(@NonNull RelativeLayout rootView, @NonNull Button closeSpotlight,
      @NonNull Button closeTarget, @NonNull RelativeLayout targetContainer,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeSpotlight = closeSpotlight;
    this.closeTarget = closeTarget;
    this.targetContainer = targetContainer;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTargetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static LayoutTargetBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_target, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTargetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The underscore ids close_spotlight and close_target map to the camelCase fields
      // closeSpotlight and closeTarget.
      id = R.id.close_spotlight;
      Button closeSpotlight = rootView.findViewById(id);
      if (closeSpotlight == null) {
        break missingId;
      }

      id = R.id.close_target;
      Button closeTarget = rootView.findViewById(id);
      if (closeTarget == null) {
        break missingId;
      }

      // The cast happens between lookups. A root that is not a RelativeLayout fails with
      // ClassCastException before subtitle and title are checked.
      RelativeLayout targetContainer = (RelativeLayout) rootView;

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      // As with subtitle, a null result breaks to the throw. Here the id comes from com.parse.R,
      // so the layout must use that id.
      id = com.parse.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new LayoutTargetBinding((RelativeLayout) rootView, closeSpotlight, closeTarget,
          targetContainer, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
