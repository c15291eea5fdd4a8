/*
 * Holds typed references to the views of the activity_notifications layout, whose root must be a
 * RelativeLayout. Both inflate overloads funnel into bind, which checks nine required child ids in
 * order and throws a NullPointerException naming the first absent one. Only after all nine are
 * found is the root cast and the private constructor called. The fields are final and set once, so
 * a binding stays tied to the view tree it was built from.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

/**
 * Modelo de binding gerado para o módulo `com.galnodor` a partir do layout `activity_notifications.xml`.
 * Representa a tela de visualização de notificações do aplicativo.
 * Permite acessar componentes visuais como barra de carregamento, lista e botões com maior segurança de tipo.
 */
public final class ActivityNotificationsBinding implements ViewBinding {

    /**
     * Same view object that bind received, handed back by getRoot.
     */
    @NonNull
    private final RelativeLayout root;

    /**
     * Looked up under R.id.LoadingBar, whose capitalised name differs from this field's name.
     */
    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final AppCompatImageButton backPress;

    @NonNull
    public final AppCompatImageButton cleanPress;

    /**
     * RelativeLayout under R.id.containerLoading, a separate view from loadingBar; bind requires
     * both.
     */
    @NonNull
    public final RelativeLayout containerLoading;

    @NonNull
    public final TextView noNotificationsAlert;

    @NonNull
    public final RecyclerView notificationsList;

    @NonNull
    public final RelativeLayout pageToolbar;

    @NonNull
    public final TextView titleToolbar;

    /**
     * ViewFlipper under R.id.viewFlipper, the last id bind checks.
     */
    @NonNull
    public final ViewFlipper viewFlipper;

    /**
     * Only bind calls this, and only after every argument has been found non-null; the constructor
     * itself does no checking.
     */
    private ActivityNotificationsBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ProgressBar loadingBar,
            @NonNull AppCompatImageButton backPress,
            @NonNull AppCompatImageButton cleanPress,
            @NonNull RelativeLayout containerLoading,
            @NonNull TextView noNotificationsAlert,
            @NonNull RecyclerView notificationsList,
            @NonNull RelativeLayout pageToolbar,
            @NonNull TextView titleToolbar,
            @NonNull ViewFlipper viewFlipper
    ) {
        this.root = rootView;
        this.loadingBar = loadingBar;
        this.backPress = backPress;
        this.cleanPress = cleanPress;
        this.containerLoading = containerLoading;
        this.noNotificationsAlert = noNotificationsAlert;
        this.notificationsList = notificationsList;
        this.pageToolbar = pageToolbar;
        this.titleToolbar = titleToolbar;
        this.viewFlipper = viewFlipper;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and no attachment, so the root's layout_ attributes have no
     * container to resolve against.
     */
    @NonNull
    public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it.
     */
    @NonNull
    public static ActivityNotificationsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false here; parent only supplies layout params, and the explicit addView
        // below does any attaching.
        View root = inflater.inflate(R.layout.activity_notifications, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child with findViewById in a fixed order; a null result breaks out of the
     * labeled block with id set to the failing constant, and the throw after the block reports it.
     */
    @NonNull
    public static ActivityNotificationsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.LoadingBar;
            ProgressBar loadingBar = rootView.findViewById(id);
            if (loadingBar == null) {
                break missingId;
            }

            id = R.id.backPress;
            AppCompatImageButton backPress = rootView.findViewById(id);
            if (backPress == null) {
                break missingId;
            }

            id = R.id.cleanPress;
            AppCompatImageButton cleanPress = rootView.findViewById(id);
            if (cleanPress == null) {
                break missingId;
            }

            id = R.id.containerLoading;
            RelativeLayout containerLoading = rootView.findViewById(id);
            if (containerLoading == null) {
                break missingId;
            }

            id = R.id.noNotificationsAlert;
            TextView noNotificationsAlert = rootView.findViewById(id);
            if (noNotificationsAlert == null) {
                break missingId;
            }

            id = R.id.notificationsList;
            RecyclerView notificationsList = rootView.findViewById(id);
            if (notificationsList == null) {
                break missingId;
            }

            id = R.id.pageToolbar;
            RelativeLayout pageToolbar = rootView.findViewById(id);
            if (pageToolbar == null) {
                break missingId;
            }

            id = R.id.titleToolbar;
            TextView titleToolbar = rootView.findViewById(id);
            if (titleToolbar == null) {
                break missingId;
            }

            id = R.id.viewFlipper;
            ViewFlipper viewFlipper = rootView.findViewById(id);
            if (viewFlipper == null) {
                break missingId;
            }

            // The cast of rootView happens only after all nine lookups succeed, so a root that is
            // missing a child reports that id instead of a ClassCastException.
            return new ActivityNotificationsBinding(
                    (RelativeLayout) rootView,
                    loadingBar,
                    backPress,
                    cleanPress,
                    containerLoading,
                    noNotificationsAlert,
                    notificationsList,
                    pageToolbar,
                    titleToolbar,
                    viewFlipper
            );
        }
        // getResourceName maps the numeric id back to its resource name so the message identifies
        // which view the layout lacks.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
