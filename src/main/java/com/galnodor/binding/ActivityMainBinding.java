/*
 * Holds typed references to the views of the activity_main layout, whose root must be a
 * DrawerLayout. Callers either inflate the layout through one of the two inflate overloads or hand
 * an existing view to bind, and both paths end in bind. bind looks up each required child by its
 * R.id constant in a fixed order and throws a NullPointerException naming the first id that is
 * absent. The constructor is private, so bind is the only place instances are built, and every
 * public field is final and assigned once there. The root DrawerLayout is stored twice: as the
 * private root returned by getRoot and as the public drawer field.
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
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.navigation.NavigationView;
import com.mobapps.client.fly.R;

/**
 * Modelo de binding gerado para o módulo `com.galnodor` a partir do layout `activity_main.xml`.
 * Mantém referências aos componentes da interface definidos no layout correspondente.
 * Essa classe deve ser usada com o ViewBinding do Android para acessar componentes da interface.
 */
public final class ActivityMainBinding implements ViewBinding {

    /** The root DrawerLayout of the layout. */
    @NonNull
    private final DrawerLayout root;

    /**
     * RelativeLayout found under R.id.airplaneModeContainer; bind checks it first, so a layout
     * lacking it reports this id before any other.
     */
    @NonNull
    public final RelativeLayout airplaneModeContainer;

    /** Button to open Airplane Mode settings */
    @NonNull
    public final Button btnOpenAirplaneModeSettings;

    /** Button to open Mock Location Mode settings */
    @NonNull
    public final Button btnOpenMockLocationModeSettings;

    /**
     * CardView found under R.id.cardConnection; the generic findViewById casts at assignment, so a
     * view of another type under this id fails with ClassCastException rather than the
     * missing-view error.
     */
    @NonNull
    public final CardView cardConnection;

    /**
     * RelativeLayout under R.id.cardConnectionError; bind requires it as well as
     * cardConnectionSuccess, so the layout must contain both.
     */
    @NonNull
    public final RelativeLayout cardConnectionError;

    /** The root view, typed as a DrawerLayout. */
    @NonNull
    public final DrawerLayout drawer;

    /**
     * RelativeLayout under R.id.mockLocationModeContainer, required by bind like every other child
     * view here.
     */
    @NonNull
    public final RelativeLayout mockLocationModeContainer;

    /** Navigation panel of the drawer layout. */
    @NonNull
    public final NavigationView navView;

    /**
     * RelativeLayout under R.id.noInternetContainer; bind checks it last, so it is reported
     * missing only when every earlier id was found.
     */
    @NonNull
    public final RelativeLayout noInternetContainer;

    /**
     * RelativeLayout under R.id.cardConnectionSuccess; although declared after
     * noInternetContainer, it is the seventh constructor argument, directly after
     * cardConnectionError.
     */
    @NonNull
    public final RelativeLayout cardConnectionSuccess;

    /** Animation displayed for a connection error. */
    @NonNull
    public final LottieAnimationView connectionErrorAnimation;

    /** Error message of the connection error alert. */
    @NonNull
    public final TextView connectionErrorMessage;

    /** Title of the connection error alert. */
    @NonNull
    public final TextView connectionErrorTitle;

    /** Animation displayed for a successful connection. */
    @NonNull
    public final LottieAnimationView connectionSuccessAnimation;

    /** Title of the success alert. */
    @NonNull
    public final TextView connectionSuccessTitle;

    /**
     * LottieAnimationView under R.id.errorAnimation, a different view from
     * connectionErrorAnimation; bind requires both.
     */
    @NonNull
    public final LottieAnimationView errorAnimation;

    /**
     * LottieAnimationView under R.id.errorAnimationMock, required separately from errorAnimation.
     */
    @NonNull
    public final LottieAnimationView errorAnimationMock;

    /**
     * Private so that only bind creates instances; it copies each argument into its field without
     * checks and relies on bind to have rejected nulls first.
     */
    private ActivityMainBinding(
        @NonNull DrawerLayout rootView,
        @NonNull RelativeLayout airplaneModeContainer,
        @NonNull Button btnOpenAirplaneModeSettings,
        @NonNull Button btnOpenMockLocationModeSettings,
        @NonNull CardView cardConnection,
        @NonNull RelativeLayout cardConnectionError,
        @NonNull RelativeLayout cardConnectionSuccess,
        @NonNull LottieAnimationView connectionErrorAnimation,
        @NonNull TextView connectionErrorMessage,
        @NonNull TextView connectionErrorTitle,
        @NonNull LottieAnimationView connectionSuccessAnimation,
        @NonNull TextView connectionSuccessTitle,
        @NonNull DrawerLayout drawerRoot,
        @NonNull LottieAnimationView errorAnimation,
        @NonNull LottieAnimationView errorAnimationMock,
        @NonNull RelativeLayout mockLocationModeContainer,
        @NonNull NavigationView navView,
        @NonNull RelativeLayout noInternetContainer
    ) {
        this.root = rootView;
        this.airplaneModeContainer = airplaneModeContainer;
        this.btnOpenAirplaneModeSettings = btnOpenAirplaneModeSettings;
        this.btnOpenMockLocationModeSettings = btnOpenMockLocationModeSettings;
        this.cardConnection = cardConnection;
        this.cardConnectionError = cardConnectionError;
        this.cardConnectionSuccess = cardConnectionSuccess;
        this.connectionErrorAnimation = connectionErrorAnimation;
        this.connectionErrorMessage = connectionErrorMessage;
        this.connectionErrorTitle = connectionErrorTitle;
        this.connectionSuccessAnimation = connectionSuccessAnimation;
        this.connectionSuccessTitle = connectionSuccessTitle;
        // drawer gets the drawerRoot argument, which bind fills with the same DrawerLayout as
        // rootView, so drawer and getRoot() return one object for every instance built here.
        this.drawer = drawerRoot;
        this.errorAnimation = errorAnimation;
        this.errorAnimationMock = errorAnimationMock;
        this.mockLocationModeContainer = mockLocationModeContainer;
        this.navView = navView;
        this.noInternetContainer = noInternetContainer;
    }

    /**
     * Returns the DrawerLayout given to the constructor, which is the view bind received; the
     * covariant return type spares callers a cast.
     */
    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes have no container to build layout
     * params from; equivalent to inflate(inflater, null, false).
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates activity_main and optionally adds it to parent; when attachToParent is true, parent
     * must be non-null because addView is called on it directly.
     */
    @NonNull
    public static ActivityMainBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // while deferring the add, so attachment is decided only by the check below.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths end here, so a freshly inflated layout gets the same missing-view
        // check as a view supplied from outside.
        return bind(root);
    }

    /**
     * Builds a binding from an already inflated tree by searching rootView and its descendants
     * with findViewById, one id at a time. The first null result leaves the labeled block with id
     * still holding that constant, and the statement after the block turns it into a
     * NullPointerException. The constructor runs only when all lookups succeed.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the throw after it can read the id of the view
        // that was not found.
        int id;
        missingId: {
            id = R.id.airplaneModeContainer;
            RelativeLayout airplaneModeContainer = rootView.findViewById(id);
            if (airplaneModeContainer == null) {
                break missingId;
            }

            id = R.id.btnOpenAirplaneModeSettings;
            Button btnOpenAirplaneModeSettings = rootView.findViewById(id);
            if (btnOpenAirplaneModeSettings == null) {
                break missingId;
            }

            id = R.id.btnOpenMockLocationModeSettings;
            Button btnOpenMockLocationModeSettings = rootView.findViewById(id);
            if (btnOpenMockLocationModeSettings == null) {
                break missingId;
            }

            id = R.id.cardConnection;
            CardView cardConnection = rootView.findViewById(id);
            if (cardConnection == null) {
                break missingId;
            }

            id = R.id.cardConnectionError;
            RelativeLayout cardConnectionError = rootView.findViewById(id);
            if (cardConnectionError == null) {
                break missingId;
            }

            id = R.id.cardConnectionSuccess;
            RelativeLayout cardConnectionSuccess = rootView.findViewById(id);
            if (cardConnectionSuccess == null) {
                break missingId;
            }

            id = R.id.connectionErrorAnimation;
            LottieAnimationView connectionErrorAnimation = rootView.findViewById(id);
            if (connectionErrorAnimation == null) {
                break missingId;
            }

            id = R.id.connectionErrorMessage;
            TextView connectionErrorMessage = rootView.findViewById(id);
            if (connectionErrorMessage == null) {
                break missingId;
            }

            id = R.id.connectionErrorTitle;
            TextView connectionErrorTitle = rootView.findViewById(id);
            if (connectionErrorTitle == null) {
                break missingId;
            }

            id = R.id.connectionSuccessAnimation;
            LottieAnimationView connectionSuccessAnimation = rootView.findViewById(id);
            if (connectionSuccessAnimation == null) {
                break missingId;
            }

            id = R.id.connectionSuccessTitle;
            TextView connectionSuccessTitle = rootView.findViewById(id);
            if (connectionSuccessTitle == null) {
                break missingId;
            }

            // The root is cast rather than looked up; a root that is not a DrawerLayout throws
            // ClassCastException here, after the first eleven lookups and before the remaining
            // five.
            DrawerLayout drawer = (DrawerLayout) rootView;

            id = R.id.errorAnimation;
            LottieAnimationView errorAnimation = rootView.findViewById(id);
            if (errorAnimation == null) {
                break missingId;
            }

            id = R.id.errorAnimationMock;
            LottieAnimationView errorAnimationMock = rootView.findViewById(id);
            if (errorAnimationMock == null) {
                break missingId;
            }

            id = R.id.mockLocationModeContainer;
            RelativeLayout mockLocationModeContainer = rootView.findViewById(id);
            if (mockLocationModeContainer == null) {
                break missingId;
            }

            id = R.id.navView;
            NavigationView navView = rootView.findViewById(id);
            if (navView == null) {
                break missingId;
            }

            id = R.id.noInternetContainer;
            RelativeLayout noInternetContainer = rootView.findViewById(id);
            if (noInternetContainer == null) {
                break missingId;
            }

            // drawer is passed both as rootView and as drawerRoot, which is why getRoot and the
            // drawer field refer to the same view.
            return new ActivityMainBinding(
                drawer, airplaneModeContainer, btnOpenAirplaneModeSettings,
                btnOpenMockLocationModeSettings, cardConnection, cardConnectionError,
                cardConnectionSuccess, connectionErrorAnimation, connectionErrorMessage,
                connectionErrorTitle, connectionSuccessAnimation, connectionSuccessTitle,
                drawer, errorAnimation, errorAnimationMock, mockLocationModeContainer,
                navView, noInternetContainer);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package:type/name form, so a missing navView, for example, is reported by its full
        // resource name.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}
