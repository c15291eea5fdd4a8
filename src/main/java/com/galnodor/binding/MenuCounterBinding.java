package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

import java.util.Objects;

/**
 * Modelo de binding gerado para o módulo `com.galnodor` a partir do layout `menu_counter.xml`.
 * Utilizada para exibir um contador no menu do aplicativo.
 * Essa classe simplifica o acesso ao componente visual via ViewBinding.
 */
public final class MenuCounterBinding implements ViewBinding {

    @NonNull
    private final TextView root;

    private MenuCounterBinding(@NonNull TextView root) {
        this.root = root;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return root;
    }

    @NonNull
    public static MenuCounterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuCounterBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.menu_counter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * menu_counter has no child ids to look up, because the root view is itself the counter
     * TextView. A null rootView throws NullPointerException with the message rootView. A root of
     * another type throws ClassCastException.
     */
    @NonNull
    public static MenuCounterBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        return new MenuCounterBinding((TextView) rootView);
    }
}
