/*
 * Binds the four text views of the fragment_race layout, whose root is a CardView, into one holder
 * that never changes. inflate builds that layout and passes it to bind. bind finds date,
 * fromAddress, status and toAddress in that order and throws on the first one that is absent, so a
 * layout missing several views reports only the earliest.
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

public final class RaceBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView fromAddress;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView toAddress;

    private RaceBinding(@NonNull CardView rootView, @NonNull TextView date,
            @NonNull TextView fromAddress, @NonNull TextView status, @NonNull TextView toAddress) {
        this.rootView = rootView;
        this.date = date;
        this.fromAddress = fromAddress;
        this.status = status;
        this.toAddress = toAddress;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach false still gives the root layout params from parent, and
        // returns the inflated card itself, which is what bind must receive.
        View root = inflater.inflate(R.layout.fragment_race, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RaceBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Reaching the return means all four ids were found; any break arrives at the throw with
        // id holding the failed lookup, for example R.id.status when status alone is missing.
        missingId: {
            id = R.id.date;
            TextView date = rootView.findViewById(id);
            if (date == null) {
                break missingId;
            }

            id = R.id.fromAddress;
            TextView fromAddress = rootView.findViewById(id);
            if (fromAddress == null) {
                break missingId;
            }

            id = R.id.status;
            TextView status = rootView.findViewById(id);
            if (status == null) {
                break missingId;
            }

            id = R.id.toAddress;
            TextView toAddress = rootView.findViewById(id);
            if (toAddress == null) {
                break missingId;
            }

            // Requires the root itself to be a CardView; any other root type throws
            // ClassCastException here.
            return new RaceBinding((CardView) rootView, date, fromAddress, status, toAddress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
