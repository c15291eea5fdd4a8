/*
 * Holds typed references to the views of the dialog_centered_button layout, whose root must be a
 * CardView. Both inflate overloads end in bind, which checks four ids in order and throws a
 * NullPointerException naming the first missing one. Otherwise bind casts the root and calls the
 * private constructor.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mobapps.client.fly.R;

/**
 * Modelo de binding gerado para o módulo `com.galnodor` a partir do layout `dialog_centered_button.xml`.
 * Representa o layout de um diálogo centralizado com botão de ação, texto e animação.
 * Essa classe permite acesso seguro aos componentes visuais do layout.
 */
public final class DialogCenteredButtonBinding implements ViewBinding {

    /**
     * CardView that bind received, returned by getRoot.
     */
    @NonNull
    private final CardView root;

    @NonNull
    public final Button btnAccept;

    @NonNull
    public final TextView description;

    @NonNull
    public final LottieAnimationView lottieAnimation;

    @NonNull
    public final TextView title;

    /**
     * Private; bind is its only caller and passes views it has already null-checked.
     */
    private DialogCenteredButtonBinding(
        @NonNull CardView rootView,
        @NonNull Button btnAccept,
        @NonNull TextView description,
        @NonNull LottieAnimationView lottieAnimation,
        @NonNull TextView title
    ) {
        this.root = rootView;
        this.btnAccept = btnAccept;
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
    public static DialogCenteredButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView is called on it.
     */
    @NonNull
    public static DialogCenteredButtonBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // attachToRoot false keeps the return value as the inflated CardView, so bind searches the
        // dialog layout and not parent.
        View root = inflater.inflate(R.layout.dialog_centered_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null lookup breaks out of the labeled block, leaving id on the failing constant for the
     * message thrown after it; the cast to CardView follows all four lookups.
     */
    @NonNull
    public static DialogCenteredButtonBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnAccept;
            Button btnAccept = rootView.findViewById(id);
            if (btnAccept == null) {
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

            // Unlike the other three ids, this one comes from com.parse.R rather than the app's R
            // class, so the lookup uses whatever value that class assigns to title.
            id = com.parse.R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            return new DialogCenteredButtonBinding(
                (CardView) rootView,
                btnAccept,
                description,
                lottieAnimation,
                title
            );
        }
        // getResourceName turns the failing id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
    }
}
