package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

/**
 * Modelo de binding gerado para o módulo `com.galnodor` a partir do layout `dialog_banner_ads.xml`.
 * Representa o layout de um diálogo exibido para propagandas.
 * Utilize esta classe para acessar os componentes do layout com ViewBinding.
 */
public final class DialogBannerAdsBinding implements ViewBinding {
    /**
     * The root layout of the dialog.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The image view that displays the banner.
     */
    @NonNull
    public final AppCompatImageView bannerImage;

    /**
     * The negative button of the dialog.
     */
    @NonNull
    public final AppCompatImageView btnNegative;

    private DialogBannerAdsBinding(
        @NonNull LinearLayout rootView,
        @NonNull AppCompatImageView bannerImage,
        @NonNull AppCompatImageView btnNegative
    ) {
        this.rootView = rootView;
        this.bannerImage = bannerImage;
        this.btnNegative = btnNegative;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBannerAdsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBannerAdsBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // attachToRoot false keeps the returned view as the LinearLayout root that bind casts.
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_banner_ads, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Both image views are required. The LinearLayout cast runs only after both lookups succeed,
     * and a root of another type throws ClassCastException.
     */
    @NonNull
    public static DialogBannerAdsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in this order, so when both views are missing the exception names
            // bannerImage.
            id = R.id.bannerImage;
            AppCompatImageView bannerImage = rootView.findViewById(id);
            if (bannerImage == null) {
                break missingId;
            }

            id = R.id.btnNegative;
            AppCompatImageView btnNegative = rootView.findViewById(id);
            if (btnNegative == null) {
                break missingId;
            }

            return new DialogBannerAdsBinding((LinearLayout) rootView, bannerImage, btnNegative);
        }
        // id is the first lookup that returned null.
        throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
    }
}
