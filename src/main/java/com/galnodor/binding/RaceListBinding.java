/*
 * Binds the fragment_race_list layout: a RecyclerView, a TextView and a ProgressBar under a
 * RelativeLayout root. Creation runs from inflate to bind to the private constructor. bind builds
 * the holder only after all three lookups succeed, so each public field is non-null for as long as
 * the holder lives.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class RaceListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView noRaces;

    @NonNull
    public final ProgressBar raceLoading;

    private RaceListBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView list,
            @NonNull TextView noRaces, @NonNull ProgressBar raceLoading) {
        this.rootView = rootView;
        this.list = list;
        this.noRaces = noRaces;
        this.raceLoading = raceLoading;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RaceListBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached; the caller must add getRoot() to a container for it to be
        // shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RaceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_race_list, parent, false);
        // parent must be non-null on this path, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RaceListBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookups run list, noRaces, raceLoading; if list and raceLoading are both absent, the
        // message names list only, because the first break ends the search.
        missingId: {
            id = R.id.list;
            RecyclerView list = rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            id = R.id.noRaces;
            TextView noRaces = rootView.findViewById(id);
            if (noRaces == null) {
                break missingId;
            }

            id = R.id.raceLoading;
            ProgressBar raceLoading = rootView.findViewById(id);
            if (raceLoading == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout fails this cast with ClassCastException.
            return new RaceListBinding((RelativeLayout) rootView, list, noRaces, raceLoading);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
