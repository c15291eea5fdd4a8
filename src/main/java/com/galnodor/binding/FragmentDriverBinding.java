/*
 * Binds the driver fragment layout, whose root is a RelativeLayout holding a back button, a
 * floating help button, a LinearLayout, a TabLayout and a ViewPager2. inflate loads
 * fragment_driver and bind resolves the five children in order. The instance is built only if all
 * five are found; otherwise bind throws NullPointerException with the first missing id's resource
 * name.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.mobapps.client.fly.R;

public final class FragmentDriverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final FloatingActionButton helpButton;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so the only way in is bind, which guarantees the five child fields are non-null.
   */
  private FragmentDriverBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton backButton, @NonNull FloatingActionButton helpButton,
      @NonNull LinearLayout linearLayout, @NonNull TabLayout tabs,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.helpButton = helpButton;
    this.linearLayout = linearLayout;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root that bind expects.
    // Attaching is done separately below; passing true with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The id backPress is also used by other layouts. Lookups are confined to this rootView's
      // subtree, so the shared id still resolves to this layout's own button.
      id = R.id.backPress;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      // The result must be a FloatingActionButton. A different view type under helpButton throws
      // ClassCastException rather than being reported as missing.
      id = R.id.helpButton;
      FloatingActionButton helpButton = rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise the cast fails here even though every child
      // was found.
      return new FragmentDriverBinding((RelativeLayout) rootView, backButton, helpButton,
          linearLayout, tabs, viewPager);
    }
    // Converts the id left by the failed lookup into its resource name so the exception message
    // names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
