/*
 * Wraps the search screen's view tree so callers reach its children through typed final fields
 * instead of repeated lookups. The inflate overloads load the activity_search layout and pass its
 * root to bind. bind finds each child by id in a fixed order and hands all 22 views to the private
 * constructor, so a caller gets either a binding with every field set or an exception naming the
 * first id that was not found. getRoot exposes the top LinearLayout, which the caller installs as
 * content or adds to a container.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobapps.client.fly.R;

public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts the inflated root to LinearLayout,
   * so a layout whose top element is any other type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addressInputs;

  /**
   * Looked up under the id backPress, not backButton, so renaming this field does not change which
   * view it is bound to.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button btnAddAddressManually;

  @NonNull
  public final MaterialButton btnNewWaypoint;

  @NonNull
  public final MaterialButton btnRemoveWaypoint;

  @NonNull
  public final LinearLayout emptyResultsContainer;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final RecyclerView listSearch;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final TextView pageToolbarTitle;

  @NonNull
  public final ImageView poweredByGoogle;

  @NonNull
  public final CardView searchButton;

  /**
   * Filled from the id search_layout; the camel-case field name does not match the id spelling.
   */
  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final ProgressBar searchLoading;

  @NonNull
  public final TextInputLayout txtContainerDestinationAddress;

  @NonNull
  public final TextInputLayout txtContainerFirstWaypoint;

  @NonNull
  public final TextInputLayout txtContainerLastWaypoint;

  @NonNull
  public final TextInputLayout txtContainerOriginAddress;

  @NonNull
  public final TextInputEditText txtInputDestinationAddress;

  @NonNull
  public final TextInputEditText txtInputFirstWaypoint;

  @NonNull
  public final TextInputEditText txtInputLastWaypoint;

  @NonNull
  public final TextInputEditText txtInputOriginAddress;

  /**
   * Private, so instances come only from bind, and only after every lookup has returned a non-null
   * view.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addressInputs, @NonNull ImageButton backButton,
      @NonNull Button btnAddAddressManually, @NonNull MaterialButton btnNewWaypoint,
      @NonNull MaterialButton btnRemoveWaypoint, @NonNull LinearLayout emptyResultsContainer,
      @NonNull AppCompatImageView imageView, @NonNull RecyclerView listSearch,
      @NonNull LinearLayout pageToolbar, @NonNull TextView pageToolbarTitle,
      @NonNull ImageView poweredByGoogle, @NonNull CardView searchButton,
      @NonNull LinearLayout searchLayout, @NonNull ProgressBar searchLoading,
      @NonNull TextInputLayout txtContainerDestinationAddress,
      @NonNull TextInputLayout txtContainerFirstWaypoint,
      @NonNull TextInputLayout txtContainerLastWaypoint,
      @NonNull TextInputLayout txtContainerOriginAddress,
      @NonNull TextInputEditText txtInputDestinationAddress,
      @NonNull TextInputEditText txtInputFirstWaypoint,
      @NonNull TextInputEditText txtInputLastWaypoint,
      @NonNull TextInputEditText txtInputOriginAddress) {
    this.rootView = rootView;
    this.addressInputs = addressInputs;
    this.backButton = backButton;
    this.btnAddAddressManually = btnAddAddressManually;
    this.btnNewWaypoint = btnNewWaypoint;
    this.btnRemoveWaypoint = btnRemoveWaypoint;
    this.emptyResultsContainer = emptyResultsContainer;
    this.imageView = imageView;
    this.listSearch = listSearch;
    this.pageToolbar = pageToolbar;
    this.pageToolbarTitle = pageToolbarTitle;
    this.poweredByGoogle = poweredByGoogle;
    this.searchButton = searchButton;
    this.searchLayout = searchLayout;
    this.searchLoading = searchLoading;
    this.txtContainerDestinationAddress = txtContainerDestinationAddress;
    this.txtContainerFirstWaypoint = txtContainerFirstWaypoint;
    this.txtContainerLastWaypoint = txtContainerLastWaypoint;
    this.txtContainerOriginAddress = txtContainerOriginAddress;
    this.txtInputDestinationAddress = txtInputDestinationAddress;
    this.txtInputFirstWaypoint = txtInputFirstWaypoint;
    this.txtInputLastWaypoint = txtInputLastWaypoint;
    this.txtInputOriginAddress = txtInputOriginAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root gets no layout params from a container and is not
    // attached; the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when the caller asks to attach. With true,
    // LayoutInflater would return the parent instead of the layout root, and bind would then
    // search, and cast, the wrong view. The parent is still passed so the inflater can build
    // layout params that fit it.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation. If attachToParent is true while parent is null,
      // this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Only the first missing id in this order is reported; the lookups after it are skipped, so
    // fixing one missing view can surface the next one on the following run.
    missingId: {
      id = R.id.addressInputs;
      // findViewById searches rootView and all its descendants and infers its return type from the
      // local variable. A view of another class under this id throws ClassCastException here
      // instead of taking the break.
      LinearLayout addressInputs = rootView.findViewById(id);
      if (addressInputs == null) {
        break missingId;
      }

      id = R.id.backPress;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnAddAddressManually;
      Button btnAddAddressManually = rootView.findViewById(id);
      if (btnAddAddressManually == null) {
        break missingId;
      }

      id = R.id.btnNewWaypoint;
      MaterialButton btnNewWaypoint = rootView.findViewById(id);
      if (btnNewWaypoint == null) {
        break missingId;
      }

      id = R.id.btnRemoveWaypoint;
      MaterialButton btnRemoveWaypoint = rootView.findViewById(id);
      if (btnRemoveWaypoint == null) {
        break missingId;
      }

      id = R.id.emptyResultsContainer;
      LinearLayout emptyResultsContainer = rootView.findViewById(id);
      if (emptyResultsContainer == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.listSearch;
      RecyclerView listSearch = rootView.findViewById(id);
      if (listSearch == null) {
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

      id = R.id.poweredByGoogle;
      ImageView poweredByGoogle = rootView.findViewById(id);
      if (poweredByGoogle == null) {
        break missingId;
      }

      id = R.id.searchButton;
      CardView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_layout;
      LinearLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.searchLoading;
      ProgressBar searchLoading = rootView.findViewById(id);
      if (searchLoading == null) {
        break missingId;
      }

      id = R.id.txtContainerDestinationAddress;
      TextInputLayout txtContainerDestinationAddress = rootView.findViewById(id);
      if (txtContainerDestinationAddress == null) {
        break missingId;
      }

      id = R.id.txtContainerFirstWaypoint;
      TextInputLayout txtContainerFirstWaypoint = rootView.findViewById(id);
      if (txtContainerFirstWaypoint == null) {
        break missingId;
      }

      id = R.id.txtContainerLastWaypoint;
      TextInputLayout txtContainerLastWaypoint = rootView.findViewById(id);
      if (txtContainerLastWaypoint == null) {
        break missingId;
      }

      id = R.id.txtContainerOriginAddress;
      TextInputLayout txtContainerOriginAddress = rootView.findViewById(id);
      if (txtContainerOriginAddress == null) {
        break missingId;
      }

      id = R.id.txtInputDestinationAddress;
      TextInputEditText txtInputDestinationAddress = rootView.findViewById(id);
      if (txtInputDestinationAddress == null) {
        break missingId;
      }

      id = R.id.txtInputFirstWaypoint;
      TextInputEditText txtInputFirstWaypoint = rootView.findViewById(id);
      if (txtInputFirstWaypoint == null) {
        break missingId;
      }

      id = R.id.txtInputLastWaypoint;
      TextInputEditText txtInputLastWaypoint = rootView.findViewById(id);
      if (txtInputLastWaypoint == null) {
        break missingId;
      }

      id = R.id.txtInputOriginAddress;
      TextInputEditText txtInputOriginAddress = rootView.findViewById(id);
      if (txtInputOriginAddress == null) {
        break missingId;
      }

      // Reached only when all 22 lookups found a view. The root cast throws ClassCastException if
      // the layout's top element is not a LinearLayout.
      return new ActivitySearchBinding((LinearLayout) rootView, addressInputs, backButton,
          btnAddAddressManually, btnNewWaypoint, btnRemoveWaypoint, emptyResultsContainer,
          imageView, listSearch, pageToolbar, pageToolbarTitle, poweredByGoogle, searchButton,
          searchLayout, searchLoading, txtContainerDestinationAddress,
          txtContainerFirstWaypoint, txtContainerLastWaypoint, txtContainerOriginAddress,
          txtInputDestinationAddress, txtInputFirstWaypoint, txtInputLastWaypoint,
          txtInputOriginAddress);
    }
    // Turns the numeric id into its full resource name for the message. For example, if listSearch
    // is absent, the name ends in id/listSearch.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers can rely on the non-null return of bind and
    // both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
