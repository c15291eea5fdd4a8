/*
 * Splash screen that starts the session check through SplashPresenter and then picks the next
 * screen. When the presenter reports a user, the activity starts loading the user data and waits
 * for the local user-data-loaded broadcast before it navigates. When there is no user, it
 * navigates at once. navigateNext chooses between resuming a pending request, resuming a ride in
 * progress, or opening the main screen. Error and invalid-session dialogs let the user retry
 * through the presenter or log out to the login screen.
 */
package com.galnodor.ui.splash;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mobapps.client.fly.R;
import com.galnodor.MobAppsApplication;
import com.galnodor.data.db.AppRoomDatabase;
import com.galnodor.utils.Constants;
import com.galnodor.ui.account.LoginActivity;
import com.galnodor.ui.main.MainActivity;
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida;
import com.galnodor.ui.riderequest.ConfirmarActivity;
import com.parse.ParseObject;

public class SplashActivity extends AppCompatActivity implements SplashView {
    private static String TAG = SplashActivity.class.getSimpleName();
    private MobAppsApplication application;
    private SplashPresenter presenter;
    private BroadcastReceiver receiver;
    private AlertDialog dialog;
    /**
     * Set on the first successful pass through navigateNext, so later broadcasts or callbacks
     * cannot start a second screen.
     */
    private boolean navigated = false;
    /**
     * Becomes true only when the user-data-loaded broadcast arrives, and it is never reset
     * afterwards.
     */
    private boolean actionReceived = false;

    /**
     * Set to true when a user was found. navigateNext() then waits until the
     * user data broadcast has arrived.
     */
    private boolean sessionValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so that the splash layout inflates with it.
        setTheme(R.style.SplashTheme);
        setContentView(R.layout.splash_activity);
        application = (MobAppsApplication) getApplication();
        presenter = new SplashPresenter(this, application.getRepository(), application.getPassengerPrefs(),
                AppRoomDatabase.Companion.getInstance(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View decorView = getWindow().getDecorView();
            // Lay the content out behind the status bar and the navigation bar.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Any broadcast with a non-null action triggers navigateNext, but only the user-data
        // action sets the flag that releases the session gate.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    if(action.equals(Constants.ACTION_USER_DATA_LOADED))
                        actionReceived = true;
                    navigateNext();
                }
            }
        };

        IntentFilter i = new IntentFilter();
        i.addAction(Constants.ACTION_USER_DATA_LOADED);

        // The receiver is registered before presenter.start(), so a broadcast sent after the
        // session check and user-data load cannot arrive unheard.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, i);

        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the manager from holding this destroyed activity, and dismissing the
        // dialog avoids leaking its window.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Trace of the gate: with sessionValid true and actionReceived false it returns; once the
     * broadcast sets actionReceived it proceeds; with sessionValid false it proceeds at once. It
     * is synchronized so that the flag check and set below happen as one step if it is entered
     * from more than one thread.
     */
    public synchronized void navigateNext() {
        // With a user found, only navigate once the user data broadcast was received.
        if (!actionReceived && sessionValid) return;

        if (navigated) return;
        navigated = true;

        Intent switchActivityIntent;

        // The checks run in priority order, so a pending request wins over a ride in progress, and
        // the main screen is used only when neither applies.
        if (application.getPassengerPrefs().hasPendingRequest()) {
            switchActivityIntent = new Intent(this, ConfirmarActivity.class);
            switchActivityIntent.putExtra(Constants.EXTRA_RESUME_REQUEST, true);
        } else if (application.getPassengerPrefs().hasRideInProgress()) {
            switchActivityIntent = new Intent(this, TrafficCorrida.class);
            switchActivityIntent.putExtra(Constants.EXTRA_RESUME_RIDE, true);
        } else {
            switchActivityIntent = new Intent(this, MainActivity.class);
        }
        // CLEAR_TOP removes any instance of the target that is already on the stack above it, and
        // finish() then drops the splash from the back stack.
        switchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(switchActivityIntent);
        finish();
    }

    @Override
    public void initFacebookApi(String apiID) {
        Log.d(TAG,"initFacebookApi");
        if(application != null)
            application.initFacebookSdk(apiID);
    }

    @Override
    public void showErrorDialog(int title, int message) {
        // The dialog is skipped while the activity is finishing, and only one dialog shows at a
        // time, so repeated errors do not stack dialogs.
        if(!isFinishing())
            if(dialog == null || !dialog.isShowing())
                dialog = new AlertDialog.Builder(this,R.style.AlertDialogTheme)
                        .setTitle(getString(title))
                        .setMessage(getString(message))
                        .setPositiveButton(getString(R.string.activity_splash_try_again), (dialog,id) -> retryInit(dialog,id))
                        .setCancelable(false)
                        .show();
    }

    @Override
    public void showSessionInvalidDialog() {
        // This shares the single dialog slot with showErrorDialog, so it is skipped while that
        // dialog is still showing.
        if (!isFinishing())
            if (dialog == null || !dialog.isShowing())
                dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.activity_main_session_invalid_dialog_title))
                        .setMessage(getString(R.string.activity_main_session_invalid_dialog_message))
                        .setPositiveButton(getString(R.string.master_ok), (d, id) -> logoutAndGoToLogin(d, id))
                        .setCancelable(false)
                        .show();
    }

    /**
     * Clears the session through the application before opening login, and finishes so that Back
     * cannot return to the splash.
     */
    private void logoutAndGoToLogin(DialogInterface dialogInterface, int id) {
        application.logout();
        Intent intent = LoginActivity.newIntent(this);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSessionChecked(@Nullable ParseObject user) {
        application.setUser(user);
        if (user != null) {
            sessionValid = true;
            application.loadUserData();
        } else {
            sessionValid = false;
            navigateNext();
        }
    }

    /**
     * The dialog's retry button hands control back to the presenter to start the initialisation
     * again.
     */
    private void retryInit(DialogInterface dialogInterface, int id) {presenter.retry();}
}
