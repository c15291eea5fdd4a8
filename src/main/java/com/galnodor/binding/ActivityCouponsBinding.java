/*
 * Collects typed references to the twelve views of the activity_coupons layout: a toolbar with a
 * back button, a code entry box with its text field, underline, loader, progress bar, submit
 * button and title, and a tab strip over a ViewPager2. inflate and inflateAndAttach both end in
 * bind. bind checks each view in a fixed order and builds the holder only when all of them exist.
 * Otherwise it throws a NullPointerException that names the first missing id.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mobapps.client.fly.R;

public final class ActivityCouponsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout codeboxContent;

  @NonNull
  public final EditText codeboxEditText;

  @NonNull
  public final ImageView codeboxEditTextLine;

  @NonNull
  public final LinearLayout codeboxLoader;

  @NonNull
  public final ProgressBar codeboxProgressBar;

  @NonNull
  public final Button codeboxSubmit;

  @NonNull
  public final TextView codeboxTitle;

  @NonNull
  public final LinearLayout pageCodebox;

  @NonNull
  public final TabLayout pageTabs;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final ViewPager2 pageViewPager;

  private ActivityCouponsBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backButton,
      @NonNull LinearLayout codeboxContent, @NonNull EditText codeboxEditText,
      @NonNull ImageView codeboxEditTextLine, @NonNull LinearLayout codeboxLoader,
      @NonNull ProgressBar codeboxProgressBar, @NonNull Button codeboxSubmit,
      @NonNull TextView codeboxTitle, @NonNull LinearLayout pageCodebox,
      @NonNull TabLayout pageTabs, @NonNull LinearLayout pageToolbar,
      @NonNull ViewPager2 pageViewPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.codeboxContent = codeboxContent;
    this.codeboxEditText = codeboxEditText;
    this.codeboxEditTextLine = codeboxEditTextLine;
    this.codeboxLoader = codeboxLoader;
    this.codeboxProgressBar = codeboxProgressBar;
    this.codeboxSubmit = codeboxSubmit;
    this.codeboxTitle = codeboxTitle;
    this.pageCodebox = pageCodebox;
    this.pageTabs = pageTabs;
    this.pageToolbar = pageToolbar;
    this.pageViewPager = pageViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCouponsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponsBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false so the inflater only uses parent for layout params. The addView
    // below does the attaching, so the root handed to bind is the inflated layout itself.
    View root = inflater.inflate(R.layout.activity_coupons, parent, false);
    // When this is true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCouponsBinding bind(@NonNull View rootView) {
    // Assigned before every lookup, so after a break it still holds the id that failed.
    int id;
    // Every failed lookup breaks out of this labelled block to the shared throw below. Code placed
    // after the return inside the block never runs.
    missingId: {
      // Field names do not all match layout ids: backButton comes from backPress, and the two
      // codebox edit text fields come from ids spelled codeboxEdittext and codeboxEdittextLine.
      // Renaming one side alone breaks the lookup.
      id = R.id.backPress;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.codeboxContent;
      LinearLayout codeboxContent = rootView.findViewById(id);
      if (codeboxContent == null) {
        break missingId;
      }

      id = R.id.codeboxEdittext;
      EditText codeboxEditText = rootView.findViewById(id);
      if (codeboxEditText == null) {
        break missingId;
      }

      id = R.id.codeboxEdittextLine;
      ImageView codeboxEditTextLine = rootView.findViewById(id);
      if (codeboxEditTextLine == null) {
        break missingId;
      }

      id = R.id.codeboxLoader;
      LinearLayout codeboxLoader = rootView.findViewById(id);
      if (codeboxLoader == null) {
        break missingId;
      }

      id = R.id.codeboxProgressBar;
      ProgressBar codeboxProgressBar = rootView.findViewById(id);
      if (codeboxProgressBar == null) {
        break missingId;
      }

      id = R.id.codeboxSubmit;
      Button codeboxSubmit = rootView.findViewById(id);
      if (codeboxSubmit == null) {
        break missingId;
      }

      id = R.id.codeboxTitle;
      TextView codeboxTitle = rootView.findViewById(id);
      if (codeboxTitle == null) {
        break missingId;
      }

      id = R.id.pageCodebox;
      LinearLayout pageCodebox = rootView.findViewById(id);
      if (pageCodebox == null) {
        break missingId;
      }

      id = R.id.pageTabs;
      TabLayout pageTabs = rootView.findViewById(id);
      if (pageTabs == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = rootView.findViewById(id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.pageViewpager;
      ViewPager2 pageViewPager = rootView.findViewById(id);
      if (pageViewPager == null) {
        break missingId;
      }

      // The lookups run in declaration order. If both codeboxLoader and pageTabs are absent, the
      // message names codeboxLoader, because it is checked first.
      return new ActivityCouponsBinding((RelativeLayout) rootView, backButton, codeboxContent,
          codeboxEditText, codeboxEditTextLine, codeboxLoader, codeboxProgressBar, codeboxSubmit,
          codeboxTitle, pageCodebox, pageTabs, pageToolbar, pageViewPager);
    }
    // getResourceName gives the full resource name of the id, so the message reads as a name
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
