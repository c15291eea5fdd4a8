/*
 * Wraps a LinearLayout-rooted view tree and keeps a typed reference to its single RecyclerView
 * descendant, found by id. Both inflate overloads end in bind, which throws if that view is
 * absent.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class ServicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listServices;

  private ServicesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView listServices) {
    this.rootView = rootView;
    this.listServices = listServices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches. Attaching happens below only when asked, and then parent must
    // be non-null.
    View root = inflater.inflate(R.layout.fragment_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServicesBinding bind(@NonNull View rootView) {
    // Keeps the id of the first view not found, for the error message below.
    int id;
    // Only one id is checked, so any failure reports listServices.
    missingId: {
      id = R.id.listServices;
      RecyclerView listServices = rootView.findViewById(id);
      if (listServices == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ServicesBinding((LinearLayout) rootView, listServices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
