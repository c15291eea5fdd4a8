/*
 * Binds the activity_share layout into a holder of nine views under a RelativeLayout root: an
 * image button, a toolbar LinearLayout, two CardViews, four TextViews and an ImageView. inflate
 * and bind both end in the private constructor, which is reached only after bind finds all nine
 * ids in declaration order. A missing id stops the search and is reported by name in a
 * NullPointerException.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class ShareBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton backPress;

    @NonNull
    public final CardView btShare;

    @NonNull
    public final CardView cardView3;

    @NonNull
    public final TextView copyButton;

    @NonNull
    public final TextView idClient;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final LinearLayout pageToolbar;

    @NonNull
    public final TextView shareText;

    @NonNull
    public final TextView textReferralMessage;

    private ShareBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backPress,
            @NonNull CardView btShare, @NonNull CardView cardView3, @NonNull TextView copyButton,
            @NonNull TextView idClient, @NonNull ImageView imageView3,
            @NonNull LinearLayout pageToolbar, @NonNull TextView shareText,
            @NonNull TextView textReferralMessage) {
        this.rootView = rootView;
        this.backPress = backPress;
        this.btShare = btShare;
        this.cardView3 = cardView3;
        this.copyButton = copyButton;
        this.idClient = idClient;
        this.imageView3 = imageView3;
        this.pageToolbar = pageToolbar;
        this.shareText = shareText;
        this.textReferralMessage = textReferralMessage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand that leaves the inflated root detached from any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with parent but without attaching gives the root its layout params from parent
        // and keeps the returned view the inflated root, which bind depends on.
        View root = inflater.inflate(R.layout.activity_share, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; a null parent throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each null check jumps past the return to the throw with id still set; if btShare is
        // absent, id is R.id.btShare and the seven later lookups never run.
        missingId: {
            id = R.id.backPress;
            ImageButton backPress = rootView.findViewById(id);
            if (backPress == null) {
                break missingId;
            }

            id = R.id.btShare;
            CardView btShare = rootView.findViewById(id);
            if (btShare == null) {
                break missingId;
            }

            id = R.id.cardView3;
            CardView cardView3 = rootView.findViewById(id);
            if (cardView3 == null) {
                break missingId;
            }

            id = R.id.copyButton;
            TextView copyButton = rootView.findViewById(id);
            if (copyButton == null) {
                break missingId;
            }

            id = R.id.idClient;
            TextView idClient = rootView.findViewById(id);
            if (idClient == null) {
                break missingId;
            }

            id = R.id.imageView3;
            ImageView imageView3 = rootView.findViewById(id);
            if (imageView3 == null) {
                break missingId;
            }

            id = R.id.pageToolbar;
            LinearLayout pageToolbar = rootView.findViewById(id);
            if (pageToolbar == null) {
                break missingId;
            }

            // The layout id is share_text while the field is shareText; renaming either side means
            // changing this lookup, and a missing view is reported as share_text.
            id = R.id.share_text;
            TextView shareText = rootView.findViewById(id);
            if (shareText == null) {
                break missingId;
            }

            id = R.id.textReferralMessage;
            TextView textReferralMessage = rootView.findViewById(id);
            if (textReferralMessage == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a RelativeLayout.
            return new ShareBinding((RelativeLayout) rootView, backPress, btShare, cardView3,
                    copyButton, idClient, imageView3, pageToolbar, shareText, textReferralMessage);
        }
        // Because id still holds the lookup that failed, a missing copy button is reported as
        // copyButton, not as a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
