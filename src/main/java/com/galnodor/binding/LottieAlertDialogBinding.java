/*
 * Holds typed references to the views of the lottie_alert_dialog layout, whose root must be a
 * CardView: two image views named as buttons, two button text labels, a description, a title and a
 * Lottie animation. Instances are created only through bind, which looks up the seven ids in order
 * and throws a NullPointerException naming the first absent one. Only then is the root cast and
 * the private constructor called.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mobapps.client.fly.R;

/**
 * Modelo de binding gerado para o módulo `com.galnodor` a partir do layout `lottie_alert_dialog.xml`.
 * Representa um diálogo personalizado com animação Lottie, título e descrição.
 * Essa classe permite acesso tipado aos componentes visuais do layout.
 */
public final class LottieAlertDialogBinding implements ViewBinding {

    /**
     * CardView that bind received, returned unchanged by getRoot.
     */
    @NonNull
    private final CardView root;

    /**
     * AppCompatImageView under R.id.btnNegative, the first id bind checks.
     */
    @NonNull
    public final AppCompatImageView btnNegative;

    @NonNull
    public final AppCompatImageView btnPositive;

    /**
     * TextView under R.id.btnTextPrimary; the two text labels are separate views from the two
     * image views, and bind requires all four.
     */
    @NonNull
    public final TextView btnTextPrimary;

    @NonNull
    public final TextView btnTextSecondary;

    @NonNull
    public final TextView description;

    @NonNull
    public final LottieAnimationView lottieAnimation;

    @NonNull
    public final TextView title;

    /**
     * Private; bind is the only caller and passes values it has already null-checked.
     */
    private LottieAlertDialogBinding(
        @NonNull CardView rootView,
        @NonNull AppCompatImageView btnNegative,
        @NonNull AppCompatImageView btnPositive,
        @NonNull TextView btnTextPrimary,
        @NonNull TextView btnTextSecondary,
        @NonNull TextView description,
        @NonNull LottieAnimationView lottieAnimation,
        @NonNull TextView title
    ) {
        this.root = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.btnTextPrimary = btnTextPrimary;
        this.btnTextSecondary = btnTextSecondary;
        this.description = description;
        this.lottieAnimation = lottieAnimation;
        this.title = title;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static LottieAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, since addView is called on it directly.
     */
    @NonNull
    public static LottieAlertDialogBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The result is the inflated root because attachToRoot is false; with true the inflater
        // would return parent and bind would search the wrong tree.
        View root = inflater.inflate(R.layout.lottie_alert_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup assigns id before calling findViewById, so when a result is null and the block
     * is left, id names that view for the exception.
     */
    @NonNull
    public static LottieAlertDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnNegative;
            AppCompatImageView btnNegative = rootView.findViewById(id);
            if (btnNegative == null) {
                break missingId;
            }

            id = R.id.btnPositive;
            AppCompatImageView btnPositive = rootView.findViewById(id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.btnTextPrimary;
            TextView btnTextPrimary = rootView.findViewById(id);
            if (btnTextPrimary == null) {
                break missingId;
            }

            id = R.id.btnTextSecondary;
            TextView btnTextSecondary = rootView.findViewById(id);
            if (btnTextSecondary == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = rootView.findViewById(id);
            if (description == null) {
                break missingId;
            }

            id = R.id.lottieAnimation;
            LottieAnimationView lottieAnimation = rootView.findViewById(id);
            if (lottieAnimation == null) {
                break missingId;
            }

            // This id is taken from com.parse.R, not from the app's R class like the other six.
            id = com.parse.R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The root is cast only after all seven lookups pass, so a missing child is reported
            // before a wrong root type would be.
            return new LottieAlertDialogBinding(
                (CardView) rootView,
                btnNegative,
                btnPositive,
                btnTextPrimary,
                btnTextSecondary,
                description,
                lottieAnimation,
                title
            );
        }
        // Built from the id left by the break, converted by getResourceName into its
        // package:type/name form.
        throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
    }
}
