/*
 * Binds the activity_settings layout into a holder with a back button, a toolbar LinearLayout and
 * six CardView entries under a RelativeLayout root. Callers get it through inflate, which builds
 * the view tree and passes its root to bind, or through bind on a tree that already exists. bind
 * checks eight ids in a fixed order and creates the holder only when all are present. Otherwise it
 * throws with the name of the first missing id.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

public final class SettingsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageButton backPress;

    @NonNull
    public final LinearLayout pageToolbar;

    @NonNull
    public final CardView settingsConfirmationCode;

    @NonNull
    public final CardView settingsLogout;

    @NonNull
    public final CardView settingsOptionsApp;

    @NonNull
    public final CardView settingsPrivacy;

    @NonNull
    public final CardView settingsProfile;

    @NonNull
    public final CardView settingsTerms;

    private SettingsBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageButton backPress,
            @NonNull LinearLayout pageToolbar, @NonNull CardView settingsConfirmationCode,
            @NonNull CardView settingsLogout, @NonNull CardView settingsOptionsApp,
            @NonNull CardView settingsPrivacy, @NonNull CardView settingsProfile,
            @NonNull CardView settingsTerms) {
        this.rootView = rootView;
        this.backPress = backPress;
        this.pageToolbar = pageToolbar;
        this.settingsConfirmationCode = settingsConfirmationCode;
        this.settingsLogout = settingsLogout;
        this.settingsOptionsApp = settingsOptionsApp;
        this.settingsPrivacy = settingsPrivacy;
        this.settingsProfile = settingsProfile;
        this.settingsTerms = settingsTerms;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is detached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attaching keeps the return value equal to the inflated root rather than parent, so
        // bind searches the right tree while parent still supplies layout params.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // If settingsPrivacy is the only absent card, the five earlier lookups succeed, id becomes
        // R.id.settingsPrivacy, and the break jumps past the return, so settingsProfile and
        // settingsTerms are never looked up.
        missingId: {
            id = R.id.backPress;
            // findViewById is generic, so the cast to AppCompatImageButton happens on this
            // assignment; a view of another class under this id throws ClassCastException here
            // instead of reaching the missing-id message.
            AppCompatImageButton backPress = rootView.findViewById(id);
            if (backPress == null) {
                break missingId;
            }

            id = R.id.pageToolbar;
            LinearLayout pageToolbar = rootView.findViewById(id);
            if (pageToolbar == null) {
                break missingId;
            }

            id = R.id.settingsConfirmationCode;
            CardView settingsConfirmationCode = rootView.findViewById(id);
            if (settingsConfirmationCode == null) {
                break missingId;
            }

            id = R.id.settingsLogout;
            CardView settingsLogout = rootView.findViewById(id);
            if (settingsLogout == null) {
                break missingId;
            }

            id = R.id.settingsOptionsApp;
            CardView settingsOptionsApp = rootView.findViewById(id);
            if (settingsOptionsApp == null) {
                break missingId;
            }

            id = R.id.settingsPrivacy;
            CardView settingsPrivacy = rootView.findViewById(id);
            if (settingsPrivacy == null) {
                break missingId;
            }

            id = R.id.settingsProfile;
            CardView settingsProfile = rootView.findViewById(id);
            if (settingsProfile == null) {
                break missingId;
            }

            id = R.id.settingsTerms;
            CardView settingsTerms = rootView.findViewById(id);
            if (settingsTerms == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a RelativeLayout.
            return new SettingsBinding((RelativeLayout) rootView, backPress, pageToolbar,
                    settingsConfirmationCode, settingsLogout, settingsOptionsApp, settingsPrivacy,
                    settingsProfile, settingsTerms);
        }
        // getResourceName gives a package:type/entry string, so the exception names the layout id
        // instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
