/*
 * Shows the passenger a ride that is already under way. It loads the ride from the Parse server or
 * the local datastore, fetches the assigned driver through the "getDriver" cloud function, and
 * fills the driver card, the map markers and the status text. Status changes arrive two ways:
 * fetched ride objects go through verifyRaceStatus, and local broadcasts go through
 * broadcastReceiver. Both lead to the same handlers for boarded, arrived, canceled, finished and
 * Pix payment. The session manager keeps the last ride id and status across restarts, and the
 * saved instance state carries the driver fields when the activity is recreated. Each exit path
 * stops ForegroundService and then finishes.
 */
package com.galnodor.ui.ride.rideinprogress;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.TextViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.chip.Chip;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.mobapps.client.fly.R;
import com.galnodor.core.ChatManager;
import com.galnodor.core.LogManager;
import com.galnodor.data.db.AppRoomDatabase;
import com.galnodor.config.KeyValueEntry;
import com.galnodor.config.RideStatusFactory;
import com.galnodor.config.SnappyStore;
import com.galnodor.models.Driver;
import com.galnodor.models.Installation;
import com.galnodor.models.PaymentMethod;
import com.galnodor.models.Ride;
import com.galnodor.utils.CategoryUtils;
import com.galnodor.utils.Constants;
import com.galnodor.services.ForegroundService;
import com.galnodor.ui.chat.ChatActivity;
import com.galnodor.ui.main.MainActivity;
import com.galnodor.ui.pix.PixActivity;
import com.galnodor.ui.ride.rating.RatingActivity;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * Fields such as ride, presenter, service, category, carMarker, userMarker, the polylines,
 * polyLineList and countDownTimer are used here without being declared, so they come from
 * RideInProgressActivity. The super calls used here (initViews, setupIconsMap, releasePresenter
 * and others) also come from that class.
 */
public class TrafficCorrida extends RideInProgressActivity {
    private final String TAG = "TrafficRace";
    /**
     * Key of the driver's installation pointer that onDriverFetched reads in the getDriver result.
     */
    public final static String INSTALLATION_KEY = "installation";
    /**
     * Static, so all instances share it and it outlives a single activity within the process. Here
     * it is only read back from the saved state and written to it again.
     */
    private static String polylineData;
    private TextView nomeTaxistaText;
    private CardView trafficDriverCard;
    private TextView modeloMotoText;
    private TextView vehiclePlateText;
    private ImageView fotoTaxista;
    private TextView alvaraTaxistaText;
    private TextView avaliacaoTaxistaText;
    private TextView methodPayment;
    private CardView sendMessageCard;
    private CardView btnRoute;
    /**
     * Compared with the object id of the driver's "status_condutor" pointer. Only on a match is
     * the driver's current-ride destination read into secondRideDestination.
     */
    private final String DRIVER_STATUS_ID = "GhrjUdf9M8";
    private TextView cancelarCorridaText;
    private TextView timeEstimated;
    private TextView trafficRaceStatus;

    private SlidingUpPanelLayout slidingPanel;
    private LinearLayout trafficStatusLayout;
    /**
     * Rebuilt on each fetchDriver call and holds only the driverID parameter of the last call.
     */
    private HashMap<String, String> driverParams;
    private Animator currentAnimator;
    /**
     * Read once in onCreate from the platform's short animation time setting.
     */
    private int shortAnimationDuration;
    private ImageView categoryRide;
    private AlertDialog cancelDialog;
    private AlertDialog arrivedDialog;

    private String nomeTaxistaS;
    private String modeloMotoPlacaTaxista;
    private String alvaraTaxista;
    private String urlPhotoTaxista;
    private String paymentMethodName;
    private String avaliacaoTaxista;
    private String placaTaxis;
    private String driverId;
    /**
     * These three animation indices only round-trip through onSaveInstanceState and
     * onRestoreInstanceState in this class.
     */
    private int indexAnimation;
    private int nextAnimation;
    private int lastIndexAnimationCar;

    private SnappyStore snappyStore;
    private Installation installation;
    /* Cancelamento */
    private AlertDialog confirmCancelDialog = null;
    /**
     * Set once the passenger acknowledges the canceled-ride dialog, just before the activity
     * leaves for MainActivity.
     */
    private boolean canceledByUser = false;
    private String driverPhone;
    /**
     * Request code passed to CategoryUtils.callPhone for the driver's number.
     * onRequestPermissionsResult checks it to retry the call after the permission is granted.
     */
    private final int PERMISSION_CALL_REQUEST = 20;
    /**
     * Request code for the panic call. onRequestPermissionsResult has no case for it, so a grant
     * does not redial the number.
     */
    private final int PERMISSION_PANIC_REQUEST = 21;
    /**
     * Becomes true in onPassengerBoarded, and verifyRaceStatus sets it back to false for any
     * pre-boarding status. While it is true, setDriverInfo does not show the driver-on-the-way
     * dialog.
     */
    public boolean isEmbarked = false;
    private boolean isWaitingStart = false;
    private boolean isNeedRequestDirections = false;
    /**
     * Created in onCreate only on a fresh start. It is dismissed once the driver info arrives,
     * when the driver fetch fails, or when the activity pauses.
     */
    private ProgressDialog progressDialog;
    private NotificationManager notificationManager;
    /**
     * This key and APP_VERSION_KEY must both be present on the installation object. Otherwise the
     * Installation built in onDriverFetched gets null for both values.
     */
    private final String DEVICE_TYPE_KEY = "deviceType";
    private final String APP_VERSION_KEY = "appVersion";


    /**
     * Positive button of the second cancellation dialog. If no ride was loaded yet, it builds a
     * pointer-only Ride from the session's last ride id, so the presenter can still cancel by id.
     * The cancel loading view is shown before the request goes out.
     */
    private void onCancelRideConfirmed(DialogInterface dialog, int whichButton) {
        getAppState().getSessionManager().setDemoMode(false);
        if (ride == null) {
            ride = (Ride) ParseObject.createWithoutData(Constants.RIDE_CLASS_NAME, getAppState().getSessionManager().getLastRideId());
        }
        if (ride != null) {
            super.showCancelLoading();
            presenter.cancelRide(ride);
        }
    }

    /**
     * Negative button of the second cancellation dialog. It only closes the dialog, and the ride
     * stays as it was.
     */
    private void onCancelDialogDismissed(DialogInterface dialog, int whichButton) {
        cancelDialog.dismiss();
    }


    /**
     * Set in onCreate to the newest instance and cleared when that instance is destroyed.
     */
    public static TrafficCorrida instance;
    /**
     * Set to true in onCreate and onResume and to false only in onDestroy, so it stays true while
     * the activity is paused.
     */
    public static boolean isVisible;


    /**
     * OK button of the canceled-ride dialog. It ends the ride on the device: it stops the marker
     * animation, clears the in-progress flag, removes the stored active-ride entry, logs the
     * event, stops the foreground service, and then replaces this screen with MainActivity.
     */
    private void onRaceCanceledConfirmed( DialogInterface dialog, int which) {
        dialog.dismiss();
        canceledByUser = true;
        super.stopOldMarkerAnimation();
        getAppState().getSessionManager().setRideInProgress(false);
        // The active-ride entry may be missing, for example when it was already removed, so it is
        // deleted only when found.
        KeyValueEntry keyValueEntry = snappyStore.getByKey(KeyValueEntry.class, Constants.ACTIVE_RIDE_KEY);
        if (keyValueEntry != null) {
            snappyStore.deleteObject(keyValueEntry);
        }
        LogManager.INSTANCE.log("race_canceled_driver", new HashMap<>());
        ForegroundService.Companion.stop(this);
        Intent i = new Intent(TrafficCorrida.this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and closes everything above it.
        // NEW_TASK lets it start in a task of its own if needed.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Neutral button of the arrived dialog. It does nothing while the activity is finishing or
     * when no dialog is passed.
     */
    private void onArrivedDialogDismissed(DialogInterface dialogInterface, int i) {
        if (isFinishing() || dialogInterface == null) {
            return;
        }
        dialogInterface.dismiss();
    }

    /**
     * Callback of ride.fetchInBackground in verifyCloudRaceStatus. The fresh status id is stored
     * in the session before verifyRaceStatus runs, so methods that read the session
     * (setDriverInfo, onCreate on recreation) see the same status. Errors are only printed.
     */
    private void onRideRefreshed(ParseObject parseObject, ParseException e) {
        if (e == null) {
            ride = (Ride) parseObject;
            getAppState().getSessionManager().setLastRideStatus(ride.getParseObject(Constants.STATUS_KEY).getObjectId());
            verifyRaceStatus(ride.getParseObject(Constants.STATUS_KEY).getObjectId());
        } else {
            e.printStackTrace();
        }
    }

    /**
     * Callback of the query by last ride id in verifyCloudRaceStatus. loadService runs first, so
     * category is set before loadDataSetView and the status texts pick their labels. A failed
     * query is ignored without any message.
     */
    private void onRideQueried(ParseObject parseObject, ParseException e) {
        if (e == null) {
            ride = (Ride) parseObject;
            loadService();
            getAppState().getSessionManager().setLastRideStatus(ride.getParseObject(Constants.STATUS_KEY).getObjectId());
            loadDataSetView(false);

            verifyRaceStatus(
                    ride.getParseObject(Constants.STATUS_KEY).getObjectId());
        }
    }

    /**
     * Guard against re-entering openChat. It is cleared at the end of the same synchronous call,
     * so it only blocks nested calls made while a chat is being opened.
     */
    private boolean isChatOpening = false;

    /**
     * Builds a Driver from the cached fields filled by onDriverFetched or by the restored state.
     * With withDialog true, as used by the new-message broadcast, it shows the superclass dialog.
     * With false, as used by the send-message button, it opens ChatActivity. It does nothing when
     * the session has no ride id.
     */
    private void openChat(boolean withDialog) {
        Log.d(TAG, "openChat: ");
        if (getAppState().getSessionManager().getLastRideId() == null) return;
        if (isChatOpening) return;
        isChatOpening = true;
        Driver driver = new Driver();
        driver.setPhone(driverPhone);
        driver.setName(nomeTaxistaS);
        driver.setPhotoUrl(urlPhotoTaxista);
        driver.setInstallation(installation);
        if (withDialog) {
            super.showDialogOfNewMessage(driver);
        } else {
            startActivity(ChatActivity.Companion.newIntent(TrafficCorrida.this, driver));
        }
        isChatOpening = false;
    }

    /**
     * Second step of cancellation, reached from the first dialog's positive button. The fee
     * message is added only when the cloud config has the cancellation fee active. A
     * rateCancelTime of 0 selects the message without a time; any other value selects the message
     * that also includes that value.
     */
    private void showSecondCancellationDialog() {
        Log.d(TAG, "secondCancellationDialog: ");
        if (isFinishing() || isDestroyed()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(TrafficCorrida.this, R.style.AlertDialogTheme);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.traffic_race_cancel_question_two));
        if (this.getAppState().getAppConfigCloud().rateCancelActive) {
            // Symbol of the currency for the pt-BR locale. The amount uses String.format with the
            // default locale, so a rateCancelValue of 5.0 becomes the symbol followed by "5.00",
            // or "5,00" on a device with a comma decimal separator.
            String currencySymbol = Currency.getInstance(new Locale("pt", "BR")).getSymbol();
            String taxaCancelamento = currencySymbol + String.format("%.2f", getAppState().getAppConfigCloud().rateCancelValue);

            if (this.getAppState().getAppConfigCloud().rateCancelTime == 0) {
                builder.setMessage(getString(R.string.activity_ride_in_progress_rate_cancel_ride_message_type_2, taxaCancelamento));
            } else {
                builder.setMessage(getString(R.string.activity_ride_in_progress_rate_cancel_ride_message_type_1, taxaCancelamento, getAppState().getAppConfigCloud().rateCancelTime + ""));
            }
        }

        builder.setPositiveButton(getString(R.string.traffic_race_yes), (dialog, which) -> onCancelRideConfirmed(dialog, which));

        builder.setNegativeButton(getString(R.string.traffic_race_no), (dialog, which) -> onCancelDialogDismissed(dialog, which));
        cancelDialog = builder.create();
        cancelDialog.show();
    }


    /**
     * Fills the driver card. The third argument is the permit number shown in alvaraTaxistaText,
     * and the sixth is the vehicle plate. Only the first word of the name is kept: "Ana Souza"
     * becomes "Ana". The updated driver is also pushed to ChatManager.
     */
    private void setDriverInfo(String nome, String modelo, String placa, String urlPhotoTaxi, String avaliacao, String plate) {
        if (nome != null) {
            String[] fistNameNullable = nome.split(" ");
            if (fistNameNullable.length > 0) {
                nome = fistNameNullable[0];
            }
        }
        nomeTaxistaText.setText(nome);
        modeloMotoText.setText(modelo);
        // The plate view is only ever made visible here. A null plate leaves it as it was.
        if (plate != null) {
            vehiclePlateText.setText(plate);
            vehiclePlateText.setVisibility(View.VISIBLE);
        }
        Driver driver = new Driver();
        driver.setPhotoUrl(urlPhotoTaxi);
        driver.setName(nome);
        driver.setPhone(driverPhone);
        ChatManager.Companion.updateDriver(driver);
        // A rating of two or more characters is parsed and shown with two decimals, so "4.876"
        // becomes "4.88" in a dot-decimal locale. A single character such as "5" is shown as it
        // is. A longer value that is not numeric throws NumberFormatException.
        if (avaliacao != null) {
            if (avaliacao.length() > 1) {
                double avaliacaoDouble = Double.parseDouble(avaliacao);
                avaliacaoTaxistaText.setText(String.format("%.2f", avaliacaoDouble));
            } else {
                avaliacaoTaxistaText.setText(avaliacao);
            }
        }
        // matches("") is true only for the empty string, so an empty permit number leaves the
        // permit view hidden.
        if (placa != null && !placa.matches("")) {
            alvaraTaxistaText.setVisibility(View.VISIBLE);
            alvaraTaxistaText.setText(getString(R.string.traffic_race_number, placa));
        }

        // The marker icon and the category image change only when the vehicle color, the car
        // marker and the map are all available. Otherwise the previous icons stay.
        if (vehicleColor != null && carMarker != null && map != null) {
            BitmapDescriptor bitmapIcon = getMarkerIcon();
            if (bitmapIcon != null) {
                carMarker.setIcon(bitmapIcon);
            }
            if (category != null) {
                Drawable drawable = super.getServiceCategory(vehicleColor, category);
                if (drawable != null) {
                    categoryRide.setImageDrawable(drawable);
                }
            }
        }
        // Glide does not accept a destroyed activity as its context, so the photo is loaded only
        // while the activity is alive. The default profile image is used when there is no URL.
        if (!isFinishing() && !isDestroyed()) {
            if (urlPhotoTaxi != null) {
                super.setDriverPhoto(urlPhotoTaxi);
            } else {
                Glide.with(this).load(R.drawable.photo_perfil).circleCrop().into(fotoTaxista);
            }
        }
        // The on-the-way dialog uses the cached fields, not the parameters. It appears only before
        // boarding and when the session status is not driver-arrived.
        String status = getAppState().getSessionManager().getLastRideStatus();
        if (!isEmbarked) {
            if (!status.equals(RideStatusFactory.STATUS_DRIVER_ARRIVED)) {
                showDialogAlertDriverWay(nomeTaxistaS, urlPhotoTaxista, modeloMotoPlacaTaxista, placaTaxis);
            }
        }
    }

    /**
     * Built on first use and then reused, so repeated arrived events show the same dialog. The
     * presenter is released only at the moment the dialog is actually shown. showDriverArrived
     * runs in every case.
     */
    private void showArrivedDialog() {
        super.hideSecondRaceButton();
        String statusText;
        if (arrivedDialog == null) {
            arrivedDialog = new AlertDialog.Builder(TrafficCorrida.this).create();
            arrivedDialog.setCancelable(false);
            arrivedDialog.setTitle(getResources().getString(R.string.traffic_race_arrived));
            if (category != null) {
                statusText = category.getLabel(R.array.traffic_race_driver_arrived_multi);
            } else {
                // With no category config loaded, entry 4 of the string array is used, so the
                // array needs at least five entries. The other status texts here use the same
                // fallback.
                statusText = getResources().getStringArray(R.array.traffic_race_driver_arrived_multi)[4];
            }
            arrivedDialog.setMessage(statusText);
            arrivedDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.traffic_race_ok), (dialogInterface, i) -> onArrivedDialogDismissed(dialogInterface, i));
        }

        if (!isFinishing() && !isDestroyed() && !arrivedDialog.isShowing()) {
            arrivedDialog.show();
            super.releasePresenter();
        }
        showDriverArrived();
    }

    /**
     * The request code lets onRequestPermissionsResult place the call again once the call
     * permission is granted.
     */
    private void callDriver() {
        CategoryUtils.callPhone(TrafficCorrida.this, driverPhone, PERMISSION_CALL_REQUEST);
    }

    /**
     * When the session reports panic as active, the fixed number is dialed at once. Otherwise a
     * yes/no prompt appears, and markPanicShown records that it was shown.
     */
    private void onPanicClick(View v) {
        if (!getAppState().getSessionManager().isPanicActive()) {
            AlertDialog openDialog = new AlertDialog.Builder(TrafficCorrida.this).create();
            openDialog.setTitle(getResources().getString(R.string.traffic_race_title_panic_bt));
            openDialog.setMessage(getResources().getString(R.string.traffic_race_msg_panic_bt));
            openDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.traffic_race_yes), (dialogInterface, i) -> onPanicConfirmed(dialogInterface, i));
            openDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.traffic_race_no), (dialog, which) -> dialog.dismiss());
            openDialog.show();
            getAppState().getSessionManager().markPanicShown();
        } else {
            CategoryUtils.callPhone(TrafficCorrida.this, "190", PERMISSION_PANIC_REQUEST);
        }
    }

    private void onCallClick(View v) {
        callDriver();
    }

    /**
     * Resolves the ride id in order: the "idCorrida" intent extra, then the loaded ride's id, then
     * the session's last ride id. Its only caller, verifyRaceStatus, returns early when ride is
     * null, so the ride is non-null at the second step.
     */
    private void startMarkerAnimation() {
        String rideId = getIntent().getStringExtra("idCorrida");
        if (rideId == null) {
            rideId = ride.getObjectId();
        }
        if (rideId == null) {
            rideId = getAppState().getSessionManager().getLastRideId();
        }
        presenter.startMarkerAnimation( rideId);
    }

    /**
     * Leaves for the rating screen. The arrived dialog is dismissed and nulled first so it does
     * not outlive the activity. The loaded ride's id is preferred over the session's id. CLEAR_TOP
     * together with SINGLE_TOP reuses a RatingActivity that is already at the top instead of
     * creating another.
     */
    private void startRatingActivity() {
        super.hideSecondRaceButton();
        Log.d(TAG, "startRatingActivity");
        if (arrivedDialog != null && arrivedDialog.isShowing()) {
            arrivedDialog.dismiss();
            arrivedDialog = null;
        }
        LogManager.INSTANCE.log("race_ended", new HashMap<>());
        ForegroundService.Companion.stop(this);
        Intent i = new Intent(TrafficCorrida.this, RatingActivity.class);
        String rideId = getAppState().getSessionManager().getLastRideId();
        i.putExtra("idCorrida", ride != null ? ride.getObjectId() : rideId);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }

    /**
     * First step of cancellation. It returns when the activity is going away or when this dialog
     * already exists. Confirming leads to showSecondCancellationDialog, and refusing only closes
     * the dialog.
     */
    private void showConfirmCancellationDialog () {
        Log.d(TAG, "confirmCancellationDialog: ");
        if (isFinishing() || isDestroyed() || confirmCancelDialog != null)
            return;
        String cancelString;
        AlertDialog.Builder builder = new AlertDialog.Builder(TrafficCorrida.this, R.style.AlertDialogTheme);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.traffic_race_cancel_question));
        if (category != null) {
            cancelString = category.getLabel(R.array.traffic_race_cancel_refuse_multi);
        } else {
            cancelString = getResources().getStringArray(R.array.traffic_race_cancel_refuse_multi)[4];
        }
        builder.setMessage(cancelString);
        builder.setPositiveButton("Sim", (dialog, which) -> onCancelConfirmed(dialog, which));
        builder.setNegativeButton("Não", (dialog, which) -> onCancelDismissed(dialog, which));
        confirmCancelDialog = builder.create();
        confirmCancelDialog.show();
    }

    /**
     * Leaves for the Pix payment screen with the ride id and price. Both callers pass -1 as the
     * price when the "total" extra is missing.
     */
    private void startPixActivity(String rideId, Double ridePrice) {
        Log.d(TAG, "startPixActivity");
        LogManager.INSTANCE.log("race_ended", new HashMap<>());
        ForegroundService.Companion.stop(this);
        Intent i = new Intent(TrafficCorrida.this, PixActivity.class);
        // An explicit id wins. Otherwise the loaded ride's id replaces the session's last ride id
        // whenever a ride is loaded.
        String value = rideId;
        if (value == null) {
            value = getAppState().getSessionManager().getLastRideId();
            if (ride != null) {
                value = ride.getObjectId();
            }
        }
        i.putExtra("rideId", value);
        i.putExtra("ridePrice", ridePrice);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Switches the screen to the boarded state. It records the status through the presenter,
     * clears all notifications, and removes everything tied to the pickup: the user marker, both
     * route lines, the car's info window, the boarding-time box and the countdown. Both
     * verifyRaceStatus and the boarded broadcast call it.
     */
    private void onPassengerBoarded() {
        super.hideSecondRaceButton();
        presenter.setRideStatusLocal();
        String statusText;
        LogManager.INSTANCE.log("passanger_boarded", new HashMap<>());
        notificationManager.cancelAll();
        isEmbarked = true;
        trafficStatusLayout.setVisibility(View.GONE);
        if (userMarker != null) {
            userMarker.remove();
        }
        // The time estimate stays visible only when the cloud config enables fare estimates.
        if (!getAppState().getAppConfigCloud().getFareEstimate()) {
            if (timeEstimated != null) {
                timeEstimated.setVisibility(View.GONE);
            }
        }
        if (trafficRaceStatus != null) {
            if (category != null) {
                statusText = category.getLabel(R.array.traffic_race_embarked_text_multi);
            } else {
                statusText = getResources().getStringArray(R.array.traffic_race_embarked_text_multi)[4];
            }
            trafficRaceStatus.setText(statusText);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(trafficRaceStatus, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        if (sendMessageCard != null) {
            sendMessageCard.setVisibility(View.GONE);
        }
        if (greyPolyLine != null) {
            greyPolyLine.remove();
        }
        if (blackPolyline != null) {
            blackPolyline.remove();
        }
        if (carMarker != null && carMarker.isInfoWindowShown()) {
            carMarker.hideInfoWindow();
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.timeBoardingContainer);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Shows the arrived state on the map. It sets the status text, removes both route lines, and
     * moves the car marker to the last point of the route, or near the user when there is no
     * route, before updating the camera.
     */
    private void showDriverArrived() {
        String statusText;
        if (category != null) {
            statusText = category.getLabel(R.array.traffic_race_driver_arrived_one_multi);
        } else {
            statusText = getResources().getStringArray(R.array.traffic_race_driver_arrived_one_multi)[4];
        }

        trafficRaceStatus.setText(statusText);
        if (!getAppState().getAppConfigCloud().getFareEstimate()) {
            timeEstimated.setVisibility(View.GONE);
        }
        if (greyPolyLine != null) {
            greyPolyLine.remove();
        }
        if (blackPolyline != null) {
            blackPolyline.remove();
        }

        // Without a car marker there is nothing to place, and the camera is not updated.
        if (carMarker == null) return;
        if (polyLineList != null && polyLineList.size() > 0) {
            LatLng finalPoint = polyLineList.get(polyLineList.size() - 1);
            carMarker.setPosition(finalPoint);
        } else if (userMarker != null) {
            // Places the car 50 m north of the user
            LatLng carLatLngArrived =
                    SphericalUtil.computeOffset(userMarker.getPosition(), 50, 0);
            carMarker.setPosition(carLatLngArrived);
        }
        updateCamera();
    }

    /**
     * Calls the "getDriver" cloud function with the current driverId. The result goes to
     * onDriverFetched. loadDataSetView sets driverId just before calling this.
     */
    private void fetchDriver() {
        Log.d(TAG, "getDriver:");
        // Get Driver Information
        driverParams = new HashMap<String, String>();
        driverParams.put("driverID", driverId);

        ParseCloud.callFunctionInBackground("getDriver", driverParams, (FunctionCallback<ParseObject>) (object, e) -> onDriverFetched(object, e));
    }


    /**
     * Sets the status text to the driver-on-the-way label of the current category, or to the array
     * fallback.
     */
    private void showDriverOnTheWay() {
        String statusText;
        if (category != null) {
            statusText = category.getLabel(R.array.traffic_race_driver_on_the_way_multi);
        } else {
            statusText = getResources().getStringArray(R.array.traffic_race_driver_on_the_way_multi)[4];
        }
        trafficRaceStatus.setText(statusText);
    }

    /**
     * Intent for reopening this screen. EXTRA_RESTORE sends onCreate down the restore branch when
     * there is no "idCorrida" extra. NEW_TASK is required when starting from a non-activity
     * context, and SINGLE_TOP reuses an instance that is already on top.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, TrafficCorrida.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(Constants.EXTRA_RESTORE, true);
        return intent;
    }

    /**
     * With a loaded ride, it refetches that ride from the server. Without one, it queries the
     * session's last ride id. Both callbacks store the server status and pass it to
     * verifyRaceStatus.
     */
    private void verifyCloudRaceStatus() {
        Log.d(TAG, "verifyCloudRaceStatus ride:" + (ride != null));
        if (ride != null) {
            ride.fetchInBackground((GetCallback<ParseObject>) (object, e) -> onRideRefreshed(object, e));
        } else {
            String rideIdRescue = getAppState().getSessionManager().getLastRideId();
            ParseQuery<Ride> query = ParseQuery.getQuery(Constants.RIDE_CLASS_NAME);
            // The service pointer is included only when no service is cached, so loadService can
            // read its fields from the result.
            if (service == null) {
                query.include(Constants.SERVICE_KEY);
            }
            query.getInBackground(rideIdRescue, (object, e) -> onRideQueried(object, e));
        }
    }

    /**
     * Runs only when no service is cached and the ride has one. It stores the service in the
     * session, derives the category, and refreshes the status text. The ride must be loaded.
     */
    private void loadService() {
        if (service == null && ride.has(Constants.SERVICE_KEY)) {
            service = CategoryUtils.getService(ride.getParseObject(Constants.SERVICE_KEY));
            getAppState().getSessionManager().setService(service);
            category = CategoryUtils.getNotificationConfig(getBaseContext(), service);
            showDriverOnTheWay();
        }

    }
    /**
     * Routes a status id to its handler: finished opens rating, boarded switches to the boarded
     * UI, canceled shows the canceled dialog, and any other status keeps the pre-boarding state.
     * It does nothing without a loaded ride. The marker animation starts both before and after the
     * handler runs.
     */
    private void verifyRaceStatus(String status) {
        Log.d(TAG, "verifyRaceStatus: status:" + status);
        if (ride == null) return;

        startMarkerAnimation();
        // The second-ride alert appears only for the accepted status when the ride has
        // "segunda_corrida" set to true. Every other case hides the second-ride button.
        if (status.equalsIgnoreCase(RideStatusFactory.STATUS_ACCEPTED) &&
                ride.containsKey("segunda_corrida") &&
                ride.getBoolean("segunda_corrida")) {
            super.showSecondRaceAlert();
        } else {
            super.hideSecondRaceButton();
        }

        if (status.equalsIgnoreCase(RideStatusFactory.STATUS_FINISHED)) {
            Log.d(TAG, "verifyRaceStatus startRatingActivity:");
            startRatingActivity();
        } else if (status.equalsIgnoreCase(RideStatusFactory.STATUS_BOARDED)) {
            onPassengerBoarded();
            // The confirmation-code dialog appears only when the session enables confirmation
            // codes and holds a non-empty code.
            if (getAppState().getSessionManager().getUseOfConfirmationCode() && !getAppState().getSessionManager().getRideConfirmationCode().equals("")) {
                showDialogConfirmationCode();
            }
        } else if (status.equalsIgnoreCase(RideStatusFactory.STATUS_CANCELED)) {
            ForegroundService.Companion.stop(this);
            showRideCanceledDialog();
        } else {
            // Any other status, including driver-arrived, counts as before boarding. Chat is set
            // up with the realtime flag and isEmbarked is reset.
            if (status.equalsIgnoreCase(RideStatusFactory.STATUS_DRIVER_ARRIVED)) {
                showArrivedDialog();
            }

            ChatManager.Companion.setupChat(getAppState().getSessionManager(), getAppState().getAppConfigCloud().realTimeActive);
            isEmbarked = false;
        }
        startMarkerAnimation();
    }

    /**
     * Positive button of the first dialog. The reference is nulled before the second dialog opens,
     * so the first dialog can be opened again later.
     */
    private void onCancelConfirmed (DialogInterface dialog, int which) {
        confirmCancelDialog.dismiss();
        confirmCancelDialog = null;
        showSecondCancellationDialog();
    }

    /**
     * Negative button of the first dialog. Nulling the reference lets the user start cancellation
     * again.
     */
    private void onCancelDismissed (DialogInterface dialog, int which) {
        confirmCancelDialog.dismiss();
        confirmCancelDialog = null;
    }

    /**
     * Callback of the "getDriver" cloud function. Every field read here feeds setDriverInfo and
     * onSaveInstanceState. On error it dismisses the loading dialog and shows a connection
     * message.
     */
    private void onDriverFetched(ParseObject parseObject, ParseException e) {
        if (e == null) {
            Log.d(TAG, "callFunctionInBackground(getDriver) : Success!");
            if (parseObject != null) {
                ParseObject driverState = parseObject.getParseObject("status_condutor");
                /* Essa listagem de status do driver ainda é estática */
                if (driverState != null && driverState.getObjectId().equals(DRIVER_STATUS_ID)) {
                    JSONArray destinationAddress = parseObject.getJSONArray("destino_corrida_atual");
                    if (destinationAddress != null && destinationAddress.length() > 1) {
                        try {
                            secondRideDestination = new LatLng(destinationAddress.getDouble(0), destinationAddress.getDouble(1));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Uses ride.getObjectId(), so the ride must be loaded. loadDataSetView reaches
                // fetchDriver only when ride is non-null.
                getAppState().getSessionManager().saveDriverVehicle(parseObject, ride.getObjectId());
                ParseGeoPoint driverLocation = parseObject.getParseGeoPoint("localizacao");
                if (driverLocation != null) {
                    super.setupIconsMap(driverLocation);
                }
                ParseFile photoTaxista = parseObject.getParseFile("foto");
                String nomeTaxista = parseObject.getString("nome");
                if (nomeTaxista != null) {
                    // Keeps only the first word of the name. split always returns at least one
                    // element, so the else branch does not run.
                    String[] fistNameNullable = nomeTaxista.split(" ");
                    if (fistNameNullable.length > 0) {
                        nomeTaxistaS = fistNameNullable[0];
                    } else {
                        nomeTaxistaS = nomeTaxista;
                    }
                }
                driverPhone = parseObject.getString("celular");
                Map<String, Object> avaliacao;
                if (parseObject.containsKey("avaliacao")) {
                    avaliacao = parseObject.getMap("avaliacao");
                    avaliacaoTaxista = avaliacao.get("averageDriver").toString();
                }
                // The call card appears only when the config does not hide driver phones and a
                // phone number came back.
                if (!getAppState().getAppConfigCloud().getHideDriverPhone() && driverPhone != null) {
                    trafficDriverCard.setVisibility(View.VISIBLE);
                }
                alvaraTaxista = parseObject.getString("numero_alvara");
                // Joins model and color, so "ABC" and "white" give "ABC - white". A missing key
                // turns into the text "null" through string concatenation.
                modeloMotoPlacaTaxista = parseObject.getString("modeloMoto") + " - " + parseObject.getString("cor_carro");
                if (parseObject.containsKey("placa")) {
                    placaTaxis = parseObject.getString("placa");
                } else {
                    placaTaxis = null;
                }

                if (photoTaxista != null) {
                    urlPhotoTaxista = photoTaxista.getUrl();

                } else {
                    urlPhotoTaxista = null;
                }
                if (parseObject.containsKey("cor_carro")) {
                    vehicleColor = parseObject.getString("cor_carro");
                }
                // An Installation is built whenever the key exists. Its values stay null unless
                // both the device type and the app version are present.
                if (parseObject.containsKey(INSTALLATION_KEY)) {
                    ParseObject installationParse = parseObject.getParseObject(INSTALLATION_KEY);
                    String deviceType, appVersion;
                    deviceType = appVersion = null;
                    if (installationParse != null &&
                            installationParse.has(DEVICE_TYPE_KEY) &&
                            installationParse.has(APP_VERSION_KEY)) {
                        deviceType = installationParse.getString(DEVICE_TYPE_KEY);
                        appVersion = installationParse.getString(APP_VERSION_KEY);
                    }
                    installation = new Installation(deviceType, appVersion);
                }
                setDriverInfo(nomeTaxistaS, modeloMotoPlacaTaxista, alvaraTaxista, urlPhotoTaxista, avaliacaoTaxista, placaTaxis);
                // The loading dialog closes only after the driver card is filled. When parseObject
                // is null, nothing happens and the dialog stays open.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getBaseContext(), getString(R.string.traffic_race_connection_problem), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The result is used only when the ride has a driver pointer. Only then does loadDataSetView
     * run again, and it fetches the driver.
     */
    private void onRideQueriedForLoad(ParseObject parseObject, ParseException e) {
        // success!
        if (e == null) {
            if (parseObject != null) {
                if (parseObject.getParseObject(Constants.DRIVER_KEY) != null) {
                    ride = (Ride) parseObject;
                    loadService();
                    loadDataSetView(false);

                }
            }
        }
    }

    /**
     * Positive button of the panic prompt. It dials the same fixed number used in onPanicClick.
     */
    private void onPanicConfirmed(DialogInterface dialog, int whichButton) {
        CategoryUtils.callPhone(TrafficCorrida.this, "190", PERMISSION_PANIC_REQUEST);
    }


    /**
     * Callback of the onCreate query by the "idCorrida" extra. Demo mode is on only when the
     * ride's company id equals the fixed id. The group becomes the promotion id. The status is
     * stored before loadDataSetView and verifyRaceStatus run.
     */
    private void onFirstRideFetched(ParseObject parseObject, ParseException e) {
        if (e == null) {
            Log.d(TAG, "Ride getFirstInBackground: success!");
            ride = (Ride) parseObject;
            if (ride.getCompany() != null && ride.getCompany().getObjectId().equals("f42a780b3c")) {
                getAppState().getSessionManager().setDemoMode(true);
            } else {
                getAppState().getSessionManager().setDemoMode(false);
            }
            loadService();
            if (ride.getParseObject(Constants.GROUP_KEY) != null) {
                getAppState().getSessionManager().setPromotionId(ride.getParseObject(Constants.GROUP_KEY).getObjectId());
            }
            getAppState().getSessionManager().setLastRideStatus(ride.getParseObject("status").getObjectId());
            loadDataSetView(false);

            verifyRaceStatus(
                    ride.getParseObject("status").getObjectId());
        } else {
            Log.d(TAG, "Ride getFirstInBackground: fail!");
            Toast.makeText(getBaseContext(), getString(R.string.traffic_race_connection_problem), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Callback of the local-datastore lookup in restoreRace. The status passed to verifyRaceStatus
     * comes from the session, not from the pinned object. The promotion id is rewritten only when
     * it differs. verifyCloudRaceStatus runs even when the lookup fails, so the server state is
     * always checked.
     */
    private void onRestoredRideFetched(ParseObject parseObject, ParseException e) {
        if (e == null && parseObject != null) {
            ride = (Ride) parseObject;
            loadService();
            loadDataSetView(false);
            verifyRaceStatus(getAppState().getSessionManager().getLastRideStatus());
            if (ride.getParseObject(Constants.GROUP_KEY) != null &&
                    (getAppState().getSessionManager().getPromotionId() == null ||
                            !getAppState().getSessionManager().getPromotionId().equals(ride.getParseObject(Constants.GROUP_KEY).getObjectId()))) {
                getAppState().getSessionManager().setPromotionId(ride.getParseObject(Constants.GROUP_KEY).getObjectId());
            }
        }
        verifyCloudRaceStatus();

    }

    /**
     * Renders the driver card from cached fields when they exist, as after a restore. Otherwise it
     * loads them. When offline on the first try, it shows a message and recurses once with
     * retryLoad true, and that call goes straight to the ride branch whatever the connectivity. A
     * ride without a driver pointer is queried again and the method returns early. A ride with a
     * driver pointer starts fetchDriver and builds the payment label.
     */
    public void loadDataSetView(boolean retryLoad) {
        Log.d(TAG, "loadDataSetView:");

        if (nomeTaxistaS != null && modeloMotoPlacaTaxista != null) {
            setDriverInfo(nomeTaxistaS, modeloMotoPlacaTaxista, alvaraTaxista, urlPhotoTaxista, avaliacaoTaxista, placaTaxis);
            if (!getAppState().getAppConfigCloud().getHideDriverPhone() && driverPhone != null) {
                trafficDriverCard.setVisibility(View.VISIBLE);
            }
        } else {
            // No connection here. Try again if not tried before.
            if (!CategoryUtils.isOnline(TrafficCorrida.this) && !retryLoad) {
                CategoryUtils.showColoredMessage(TrafficCorrida.this, getString(R.string.traffic_race_cant_load_race), getResources().getColor(R.color.black), getResources().getColor(R.color.white));
                loadDataSetView(true);
            } else {
                if (ride != null) {
                    // We need to refetch the ride
                    if (!ride.has(Constants.DRIVER_KEY)) {
                        // Try loading from parse
                        ParseQuery<Ride> query = ParseQuery.getQuery(Constants.RIDE_CLASS_NAME);
                        if (service == null) {
                            query.include(Constants.SERVICE_KEY);
                        }
                        query.getInBackground(getAppState().getSessionManager().getLastRideId(), (parseObject, e) -> onRideQueriedForLoad(parseObject, e));
                        return;
                    } else {
                        driverId = ride.getParseObject(Constants.DRIVER_KEY).getObjectId();
                        fetchDriver();
                        if (ride.getParseObject(Constants.PAYMENT_METHOD_KEY) != null) {
                            // The payment label is built from the resource name that PaymentMethod
                            // maps to the payment method's object id.
                            paymentMethodName = getString(R.string.traffic_race_method_payment, getString(PaymentMethod.Companion.getNameMethod(ride.getParseObject(Constants.PAYMENT_METHOD_KEY).getObjectId())));
                        }
                    }
                }
            }
        }
        // The payment view appears only for a non-null, non-empty label, so an unknown method
        // keeps it hidden.
        if (paymentMethodName != null) {
            if (!paymentMethodName.isEmpty()) {
                methodPayment.setText(paymentMethodName);
                methodPayment.setVisibility(View.VISIBLE);
            }
        }
        if (!getAppState().getAppConfigCloud().getHideDriverPhone() && driverPhone != null) {
            trafficDriverCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the ride up in the local datastore, where onDestroy and onSaveInstanceState pin it.
     * The result goes to onRestoredRideFetched, which then also checks the server.
     */
    public void restoreRace(String rideId) {
        Log.d(TAG, "restoreRace rideI:" + rideId);
        ParseQuery<Ride> query = ParseQuery.getQuery(Constants.RIDE_CLASS_NAME);
        query.fromLocalDatastore();
        if (service == null) {
            query.include(Constants.SERVICE_KEY);
        }
        query.getInBackground(rideId, (parseObject, e) -> onRestoredRideFetched(parseObject, e));

    }
    /**
     * A new dialog is built on each call. Its only button leads to onRaceCanceledConfirmed, which
     * ends the ride on the device. The fallback label is entry 3 of its array, and the dialog is
     * not shown while the activity is finishing.
     */
    public void showRideCanceledDialog() {
        super.hideSecondRaceButton();
        AlertDialog canceledDialog = new AlertDialog.Builder(TrafficCorrida.this).create();
        canceledDialog.setCancelable(false);
        canceledDialog.setTitle(getResources().getString(R.string.traffic_race_race_canceled));
        String statusText;
        if (category != null) {
            statusText = category.getLabel(R.array.traffic_race_driver_canceled_multi);
        } else {
            statusText = getResources().getStringArray(R.array.traffic_race_driver_canceled_multi)[3];
        }
        canceledDialog.setMessage(statusText);
        canceledDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.traffic_race_ok), (dialogInterface, which) -> onRaceCanceledConfirmed(dialogInterface, which));
        if (!isFinishing()) {
            canceledDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate:");
        super.onCreate(savedInstanceState);
        getAppState().getSessionManager().setSearchingDriver(false);
        // Marks a ride as in progress before anything loads, so a later onCreate without extras
        // can still take the restore branch.
        getAppState().getSessionManager().setRideInProgress(true);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        isVisible = true;
        instance = this;
        setContentView(R.layout.traffic_activity);
        IntentFilter messageFilter = new IntentFilter();
        messageFilter.addAction(Constants.ACTION_RIDE_CANCELED);
        messageFilter.addAction(Constants.ACTION_PASSENGER_BOARDED);
        messageFilter.addAction(Constants.ACTION_RIDE_FINISHED);
        messageFilter.addAction(Constants.ACTION_PIX_PAYMENT);
        messageFilter.addAction(Constants.ACTION_DRIVER_ARRIVED);
        messageFilter.addAction("DRIVER_LOCATION_UPDATE");
        messageFilter.addAction("CONNECTION_CHANGED");
        messageFilter.addAction("ACTION_NEW_MESSAGE_CHAT");
        // The receiver stays registered until onDestroy, so broadcasts are also handled while the
        // activity is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, messageFilter);
        nomeTaxistaText = ((TextView) findViewById(R.id.nomeTaxista));
        trafficDriverCard = ((CardView) findViewById(R.id.btCall));
        modeloMotoText = ((TextView) findViewById(R.id.modeloMoto));
        vehiclePlateText = (TextView) findViewById(R.id.vehiclePlate);
        fotoTaxista = ((ImageView) findViewById(R.id.fotoTaxista));
        avaliacaoTaxistaText = ((TextView) findViewById(R.id.avaliacaoTaxista));
        alvaraTaxistaText = ((TextView) findViewById(R.id.numeroPermissao));
        methodPayment = ((TextView) findViewById(R.id.methodPayment));
        categoryRide = (ImageView) findViewById(R.id.categoryRide);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.container);
        trafficStatusLayout = findViewById(R.id.status_layout);

        trafficRaceStatus = findViewById(R.id.status_race);
        cancelarCorridaText = findViewById(R.id.cancelar_button);
        timeEstimated = findViewById(R.id.timeEstimated);
        btnRoute = (CardView) findViewById(R.id.btRota);
        CardView panicBt = (CardView) findViewById(R.id.btPanic);
        panicBt.setOnClickListener(panicClickListener);
        sendMessageCard = (CardView) findViewById(R.id.btEnviarMsg);
        sendMessageCard.setOnClickListener(sendMessageClickListener);

        // The presenter gets the cloud config, the session manager and the Room database. The
        // cancel, boarding-fee and marker-animation calls in this class go through it.
        presenter = new RideInProgressPresenter(this, getAppState().getAppConfigCloud(), getAppState().getSessionManager(), AppRoomDatabase.Companion.getInstance(this));

        super.initViews();

        snappyStore = SnappyStore.getInstance(getBaseContext());

        // Retrieve and cache the system's default "short" animation time.
        shortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // The cancel button is visible by default, and the next check hides it when the cloud
        // config disables cancellation.
        cancelarCorridaText.setVisibility(View.VISIBLE);
        // service is taken from the session's stored ride service; when it is set, the category
        // and status text are ready before any fetch.
        if ((service = getAppState().getSessionManager().getService()) != null) {
            category = CategoryUtils.getNotificationConfig(getBaseContext(), service);
            showDriverOnTheWay();
        }
        if (getAppState().getAppConfigCloud().isCancelDisabled())
            cancelarCorridaText.setVisibility(View.GONE);
        if (!getAppState().getAppConfigCloud().getFareEstimate()) {
            timeEstimated.setVisibility(View.GONE);
        }
        if (getAppState().getAppConfigCloud().getHideDriverPhone()) {
            trafficDriverCard.setVisibility(View.GONE);
        }
        // The PIN chip shows the confirmation code only when codes are enabled and the code is
        // non-empty. The same condition gates the dialog in verifyRaceStatus.
        if (getAppState().getSessionManager().getUseOfConfirmationCode() && !getAppState().getSessionManager().getRideConfirmationCode().equals("")) {
            Chip chip = findViewById(R.id.pinCode);
            chip.setVisibility(View.VISIBLE);
            chip.setText(getAppState().getSessionManager().getRideConfirmationCode());
        }
        trafficDriverCard.setOnClickListener(callClickListener);
        btnRoute.setOnClickListener(routeClickListener);

        // The map loads asynchronously, and this activity receives the callback when it is ready.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.trafficMap);

        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        MapsInitializer.initialize(this.getApplicationContext());
        Log.d(TAG, "onCreate has RideId :" + getIntent().hasExtra("idCorrida"));

        // Only a fresh start shows the loading dialog and picks a load path. A Pix action jumps to
        // PixActivity and returns. An "idCorrida" extra queries that ride on the server. A restore
        // extra or a ride in progress restores from the session and may add the canceled dialog or
        // go to rating. After recreation, onRestoreInstanceState restores the data instead.
        if (savedInstanceState == null) {
            String searchString = getResources().getString(
                    R.string.traffic_race_loading_information);
            String message;
            if (category != null) {
                message  =  category.getLabel(R.array.traffic_race_driver_on_the_way_one_multi);
            } else {
                message = getResources().getStringArray(
                        R.array.traffic_race_driver_on_the_way_one_multi)[4];
            }
            progressDialog = ProgressDialog.show(this, searchString,
                    message, true);
            String action = getIntent().getAction();
            if (action != null) {
                if (action.equals(Constants.ACTION_PIX_PAYMENT)) {
                    Log.d(TAG, "ACTION BROADCAST_PIX_PAYMENT");
                    // -1 marks a missing price for PixActivity.
                    Double ridePrice = getIntent().getDoubleExtra("total", -1);
                    String rideId = getIntent().getStringExtra("rideId");
                    startPixActivity(rideId, ridePrice);
                    return;
                }
            }
            if (getIntent().hasExtra("idCorrida")) {
                String rideId = getIntent().getStringExtra("idCorrida");
                Log.d(TAG, "onCreate RideId :" + rideId);

                ParseQuery<ParseObject> query = ParseQuery.getQuery("Corrida");
                query.whereEqualTo("objectId", rideId);
                if (service == null) {
                    query.include(Constants.SERVICE_KEY);
                }
                query.getFirstInBackground((parseObject, e) -> onFirstRideFetched(parseObject, e));
            } else if (getIntent().hasExtra(Constants.EXTRA_RESTORE) || getAppState().getSessionManager().isRideInProgress()) {
                verifyRaceStatus(getAppState().getSessionManager().getLastRideStatus());
                restoreRace(getAppState().getSessionManager().getLastRideId());
                if (getIntent().hasExtra(Constants.EXTRA_RIDE_CANCELED)) {
                    showRideCanceledDialog();
                } else if (getIntent().hasExtra("finishRace") && getIntent().getBooleanExtra("finishRace", false)) {
                    Log.d(TAG, "onCreate value:" + getIntent().getBooleanExtra("finishRace", false));
                    startRatingActivity();
                }
            }
            // A fresh start while the session says the driver arrived shows the arrived dialog at
            // once.
            if (getAppState().getSessionManager().getLastRideStatus().equalsIgnoreCase(RideStatusFactory.STATUS_DRIVER_ARRIVED)) {
                showArrivedDialog();
            }

        }
        // This runs on every creation, including recreation. The boarding-fee check is skipped
        // when a countdown already exists.
        if (getAppState().getSessionManager().getLastRideStatus().equalsIgnoreCase(RideStatusFactory.STATUS_DRIVER_ARRIVED)) {
            if (countDownTimer == null) {
                presenter.checkBoardingFeeIsActive();
            }
        }

        cancelarCorridaText.setOnClickListener(cancelClickListener);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Pinning keeps the ride in the local datastore so restoreRace can find it after the
        // activity is gone.
        if (ride != null) {
            ride.pinInBackground();
        }
        isVisible = false;
        // The static field is cleared only if it still points to this activity, because a newer
        // instance may already have replaced it in onCreate.
        if (instance == this) {
            instance = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (confirmCancelDialog != null) {
            confirmCancelDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The loading dialog is dropped on pause and nulled, so it is not shown again on resume, and
     * later dismiss checks skip it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Only a granted call permission triggers an action here: the call to the driver is retried.
     * Every request code is still passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CALL_REQUEST: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDriver();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs after onCreate when the activity is recreated, so the cached fields are set before the
     * ride loads. The keys must match onSaveInstanceState. The ride id is null when no ride was
     * loaded at save time, and restoreRace receives it as is.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        String rideIdRescue = savedInstanceState.getString(Constants.EXTRA_RIDE_ID);

        Log.d(TAG, "onRestoreInstanceState rideId:" + rideIdRescue);

        nomeTaxistaS = savedInstanceState.getString("nomeTaxistaS");
        driverPhone = savedInstanceState.getString("telTaxista");
        modeloMotoPlacaTaxista = savedInstanceState.getString("placaModeloTaxista");
        vehicleColor = savedInstanceState.getString("vehicleColor", null);
        alvaraTaxista = savedInstanceState.getString("alvaraTaxista");
        urlPhotoTaxista = savedInstanceState.getString("urlPhotoTaxista");
        paymentMethodName = savedInstanceState.getString("methodPayment");
        timeText = savedInstanceState.getString("timeCar");
        distanceText = savedInstanceState.getString("distanceCarText");
        indexAnimation = savedInstanceState.getInt("indexAnimation", 0);
        indexAnimation = savedInstanceState.getInt("indexAnimation", 0);
        lastIndexAnimationCar = savedInstanceState.getInt("lastIndexAnimationCar", 0);
        nextAnimation = savedInstanceState.getInt("nextAnimation", 0);
        isNeedRequestDirections = savedInstanceState.getBoolean("isNeedRequestDirections", false);
        polylineData = savedInstanceState.getString("polyline");
        avaliacaoTaxista = savedInstanceState.getString("avaliacaoTaxista");
        placaTaxis = savedInstanceState.getString("placaTaxis");
        // The flag tells whether an Installation existed when the state was saved. Its two values
        // may still be null.
        if (savedInstanceState.getBoolean("hasInstallation", false)) {
            installation = new Installation(savedInstanceState.getString("installationDeviceType"),
                    savedInstanceState.getString("installationAppVersion"));
        }
        restoreRace(rideIdRescue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    /**
     * Saves the driver card fields, the route texts, the animation indices and the installation
     * under the same keys that onRestoreInstanceState reads. A loaded ride is also pinned locally
     * so restoreRace can find it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "OnSaveInstance");

        // Se estiver sendo atendinda vamos pegar tambem alguns campos adicionais
        if (ride != null) {
            outState.putString(Constants.EXTRA_RIDE_ID, ride.getObjectId());
            ride.pinInBackground();
        }
        outState.putString("nomeTaxistaS", nomeTaxistaS);
        outState.putString("telTaxista", driverPhone);
        outState.putString("placaModeloTaxista", modeloMotoPlacaTaxista);
        outState.putString("alvaraTaxista", alvaraTaxista);
        outState.putString("urlPhotoTaxista", urlPhotoTaxista);
        outState.putString("methodPayment", paymentMethodName);
        outState.putString("polyline", polylineData);

        outState.putString("timeCar", timeText);
        outState.putString("distanceCarText", distanceText);
        outState.putInt("indexAnimation", indexAnimation);
        outState.putInt("lastIndexAnimationCar", lastIndexAnimationCar);
        outState.putInt("nextAnimation", nextAnimation);
        outState.putBoolean("isNeedRequestDirections", isNeedRequestDirections);
        outState.putString("vehicleColor", vehicleColor);
        outState.putString("avaliacaoTaxista", avaliacaoTaxista);
        outState.putString("placaTaxis", placaTaxis);
        // Written every time so the restore side knows whether to rebuild the Installation from
        // the two strings that follow.
        outState.putBoolean("hasInstallation", installation != null);
        if (installation != null) {
            outState.putString("installationDeviceType", installation.getDeviceType());
            outState.putString("installationAppVersion", installation.getAppVersion());
        }
        if (polyLineList != null) {
            try {
                // PolyUtil.encode turns the route points into one encoded polyline string.
                // Failures are only printed, and the rest of the state is still saved.
                outState.putString("polyLineList", PolyUtil.encode(polyLineList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onSaveInstanceState(outState);
    }

    private void onSendMessageClick(View view) {
        openChat(false);
    }

    /**
     * The click listeners are final fields, so they exist before onCreate attaches them to the
     * views.
     */
    final private View.OnClickListener sendMessageClickListener = v -> onSendMessageClick(v);

    final private View.OnClickListener panicClickListener = v -> onPanicClick(v);

    final private View.OnClickListener callClickListener = v -> onCallClick(v);

    final private View.OnClickListener routeClickListener = v -> onRouteClick(v);

    private void onRouteClick(View v) {
    }

    final private View.OnClickListener cancelClickListener = v -> onCancelClick(v);

    /**
     * The ride is refetched before anything is asked, so a ride the server already canceled shows
     * the canceled dialog instead of the cancellation questions. Nothing happens when no ride is
     * loaded.
     */
    private void onCancelClick(View v) {
        if (ride != null) {
            ride.fetchInBackground((object, e) -> onCancelStatusFetched(object, e));
        }
    }

    /**
     * With the canceled status, it stops the foreground service and shows the canceled dialog. Any
     * other status opens the first cancellation dialog. A failed fetch is only printed.
     */
    private void onCancelStatusFetched(ParseObject parseObject, ParseException e) {
        if (e == null) {
            ParseObject status = parseObject.getParseObject("status");
            if (status.getObjectId().equalsIgnoreCase(RideStatusFactory.STATUS_CANCELED)) {
                ForegroundService.Companion.stop(this);
                showRideCanceledDialog();
            } else {
                showConfirmCancellationDialog();
            }
        } else {
            e.printStackTrace();
        }
    }

    /**
     * Routes local broadcasts to the same handlers used for fetched statuses. It also handles chat
     * messages, driver location updates and connectivity changes, which drive the marker animation
     * from the superclass.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            String action = intent.getAction();
            if (action == null) return;

            if (action.equals("ACTION_NEW_MESSAGE_CHAT")) {
                Log.d(TAG, "broadcastReceiver ACTION_NEW_MESSAGE_CHAT");
                openChat(true);
            } else if (action.equals(Constants.ACTION_RIDE_CANCELED)) {
                showRideCanceledDialog();
            } else if (action.equals(Constants.ACTION_PASSENGER_BOARDED)) {
                onPassengerBoarded();
                // Clears the waiting flag only after the boarded UI is in place.
                isWaitingStart = false;
            } else if (action.equals(Constants.ACTION_RIDE_FINISHED)) {
                Log.d(TAG, "broadcastReceiver BROADCAST_STATUS_FINALIZADA");
                startRatingActivity();
            } else if(action.equals(Constants.ACTION_PIX_PAYMENT)) {
                Log.d(TAG, "broadcastReceiver BROADCAST_PIX_PAYMENT");
                Double ridePrice = intent.getDoubleExtra("total", -1);
                String rideId = intent.getStringExtra("rideId");
                startPixActivity(rideId, ridePrice);
            } else if (action.equals(Constants.ACTION_DRIVER_ARRIVED)) {
                // The arrived status is stored before the dialog opens, so later checks of the
                // session status, as in setDriverInfo and onCreate, treat the driver as arrived.
                getAppState().getSessionManager().setLastRideStatus(RideStatusFactory.STATUS_DRIVER_ARRIVED);
                showArrivedDialog();
                if (countDownTimer == null) {
                    presenter.checkBoardingFeeIsActive();
                }
            } else if (action.equals("DRIVER_LOCATION_UPDATE")) {
                // The marker animation stops before the reported position is applied. A missing
                // lat, lng or rotation extra is read as 0.
                stopOldMarkerAnimation();
                double lat = (double) intent.getDoubleExtra("lat", 0);
                double lng = (double) intent.getDoubleExtra("lng", 0);
                double rotation = intent.getDoubleExtra("rotation", 0);
                onLocationDriverUpdate(lat, lng, rotation);
            } else if (action.equals("CONNECTION_CHANGED")) {
                boolean isConnected = intent.getBooleanExtra("isConnected", false);
                // A restored connection stops the marker animation, and a lost connection starts
                // it.
                if (isConnected) {
                    stopOldMarkerAnimation();
                } else {
                    startOldMarkerAnimation();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back navigation is disabled while a ride is in progress
    }
}
