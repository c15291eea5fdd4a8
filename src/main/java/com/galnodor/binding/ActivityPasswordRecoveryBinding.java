/*
 * Holds typed references to the views of the activity_password_recovery layout, whose root must be
 * a LinearLayout. Inflation through either overload ends in bind, which resolves twelve child ids
 * in order and throws a NullPointerException naming the first missing one. One child, found under
 * R.id.tool, is not stored as a view but passed to ToolbarBinding.bind, so the toolbar field holds
 * a nested binding for an included layout. Several fields are named differently from their ids;
 * recoveryMessage, for instance, is found under R.id.textView3.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobapps.client.fly.R;

/**
 * Modelo de binding gerado para o módulo `com.galnodor` a partir do layout `activity_password_recovery.xml`.
 * Essa classe permite aos desenvolvedores acessar os componentes do layout e manter uma referência aos componentes de UI criados
 * no layout da interface. Essa classe deve ser utilizada com o sistema View binding para acessar componentes.
 */
public final class ActivityPasswordRecoveryBinding implements ViewBinding {
    /**
   * The root view of the activity.
   */
    @NonNull
    private final LinearLayout root;

    /**
   * Progress bar of the password recovery screen.
   */
  @NonNull
    public final ProgressBar loadingBarPasswordRecovery;

    /**
   * Card button to send the new password.
   */
  @NonNull
    public final CardView btnSendNewPassword;

    /**
   * Container for the loading indicator during password recovery.
   */
  @NonNull
    public final RelativeLayout containerLoadingPasswordRecovery;

    /**
   * Container layout for the password input fields.
   */
  @NonNull
    public final LinearLayout passwordContainer;

    /**
   * Message text of the password recovery screen.
   */
  @NonNull
    public final TextView recoveryMessage;

    /**
   * Binding of the included toolbar layout.
   */
  @NonNull
    public final ToolbarBinding toolbar;

    /**
   * Layout for the confirmation password input field.
   */
  @NonNull
    public final TextInputLayout confirmPasswordLayout;

    /**
   * The confirm password input
   */
  @NonNull
    public final TextInputEditText confirmPasswordInput;

    /**
   * Layout for the password input field.
   */
  @NonNull
    public final TextInputLayout passwordLayout;

    /**
   * The password input
   */
  @NonNull
    public final TextInputEditText passwordInput;

    /**
   * WebView for the password reset.
   */
  @NonNull
    public final WebView webReset;

    /**
   * Container for the WebView.
   */
  @NonNull
    public final RelativeLayout webViewContainer;

    /**
     * Private and called only by bind, with values already checked non-null; rootView becomes the
     * root returned by getRoot.
     */
    private ActivityPasswordRecoveryBinding(@NonNull LinearLayout rootView,
            @NonNull ProgressBar loadingBarPasswordRecovery, @NonNull CardView btnSendNewPassword,
            @NonNull RelativeLayout containerLoadingPasswordRecovery,
            @NonNull LinearLayout passwordContainer, @NonNull TextView recoveryMessage,
            @NonNull ToolbarBinding toolbar, @NonNull TextInputLayout confirmPasswordLayout,
            @NonNull TextInputEditText confirmPasswordInput,
            @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText passwordInput,
            @NonNull WebView webReset, @NonNull RelativeLayout webViewContainer) {
        this.root = rootView;
        this.loadingBarPasswordRecovery = loadingBarPasswordRecovery;
        this.btnSendNewPassword = btnSendNewPassword;
        this.containerLoadingPasswordRecovery = containerLoadingPasswordRecovery;
        this.passwordContainer = passwordContainer;
        this.recoveryMessage = recoveryMessage;
        // Stores the nested binding built from the included view, not the included view itself.
        this.toolbar = toolbar;
        this.confirmPasswordLayout = confirmPasswordLayout;
        this.confirmPasswordInput = confirmPasswordInput;
        this.passwordLayout = passwordLayout;
        this.passwordInput = passwordInput;
        this.webReset = webReset;
        this.webViewContainer = webViewContainer;
    }

    /**
     * Returns the LinearLayout that was passed to bind, typed covariantly so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * No parent is given, so the inflated root's layout_ attributes are not resolved against a
     * container.
     */
    @NonNull
    public static ActivityPasswordRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, since addView is called on it without a check.
     */
    @NonNull
    public static ActivityPasswordRecoveryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the inflated root itself rather than parent, so
        // bind searches the new layout; parent still supplies layout params.
        View root = inflater.inflate(R.layout.activity_password_recovery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves each child by id in a fixed order, breaking out of the labeled block at the first
     * null so the throw below reports that id; the root cast to LinearLayout runs only after all
     * twelve lookups succeed.
     */
    @NonNull
    public static ActivityPasswordRecoveryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.LoadingBarPasswordRecovery;
            ProgressBar loadingBarPasswordRecovery = rootView.findViewById(id);
            if (loadingBarPasswordRecovery == null) {
                break missingId;
            }

            id = R.id.btnSendNewPassword;
            CardView btnSendNewPassword = rootView.findViewById(id);
            if (btnSendNewPassword == null) {
                break missingId;
            }

            id = R.id.containerLoadingPasswordRecovery;
            RelativeLayout containerLoadingPasswordRecovery = rootView.findViewById(id);
            if (containerLoadingPasswordRecovery == null) {
                break missingId;
            }

            id = R.id.passwordContainer;
            LinearLayout passwordContainer = rootView.findViewById(id);
            if (passwordContainer == null) {
                break missingId;
            }

            // The id textView3 supplies the recoveryMessage field, so renaming that id in the
            // layout means changing this constant too.
            id = R.id.textView3;
            TextView recoveryMessage = rootView.findViewById(id);
            if (recoveryMessage == null) {
                break missingId;
            }

            // The included toolbar is first found as a plain View, so its absence is reported here
            // like any other missing id before ToolbarBinding.bind runs.
            id = R.id.tool;
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            // ToolbarBinding.bind is reached only once the included view is known to exist, and
            // its result replaces the raw view for the toolbar field.
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

            // Each password entry comes as a TextInputLayout and a TextInputEditText found under
            // separate ids: txtConfirmPassword with txtInputConfirmPassword, and txtPassword with
            // txtPasswordInput.
            id = R.id.txtConfirmPassword;
            TextInputLayout confirmPasswordLayout = rootView.findViewById(id);
            if (confirmPasswordLayout == null) {
                break missingId;
            }

            id = R.id.txtInputConfirmPassword;
            TextInputEditText confirmPasswordInput = rootView.findViewById(id);
            if (confirmPasswordInput == null) {
                break missingId;
            }

            id = R.id.txtPassword;
            TextInputLayout passwordLayout = rootView.findViewById(id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.txtPasswordInput;
            TextInputEditText passwordInput = rootView.findViewById(id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.webReset;
            WebView webReset = rootView.findViewById(id);
            if (webReset == null) {
                break missingId;
            }

            id = R.id.webViewContainer;
            RelativeLayout webViewContainer = rootView.findViewById(id);
            if (webViewContainer == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameter list; recoveryMessage and
            // binding_toolbar sit between passwordContainer and confirmPasswordLayout.
            return new ActivityPasswordRecoveryBinding((LinearLayout) rootView,
                    loadingBarPasswordRecovery, btnSendNewPassword, containerLoadingPasswordRecovery,
                    passwordContainer, recoveryMessage, binding_toolbar, confirmPasswordLayout,
                    confirmPasswordInput, passwordLayout, passwordInput, webReset, webViewContainer);
        }
        // Reached only through a break from the block, with id holding the constant of the first
        // view not found, which getResourceName turns into a readable name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
