/*
 * Runs the ride-request screen, from the fare estimate through to a driver accepting the ride. It
 * calls the Parse cloud function "fareEstimateNew", turns the reply into Service objects for a
 * paging list, and on the second continue tap checks the request and runs RequestRaceTask, which
 * builds a Ride and saves it on a background thread. After a successful save, a static Timer runs
 * RaceStatusPollTask every pollIntervalMs to look for a driver, and local broadcasts handled by
 * handleAction can also end the search. The passenger prefs for the searching flag, the last ride
 * id and the last ride status are the shared state that onCreate and onRestoreInstanceState read
 * to resume a search, open the ride in progress or open rating. Error codes from the save pick the
 * follow-up: pending payment, CPF entry, no credit, logout and others.
 */
package com.galnodor.ui.riderequest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobapps.client.fly.R;
import com.galnodor.MobAppsApplication;
import com.galnodor.config.CardBrand;
import com.galnodor.config.RideStatusFactory;
import com.galnodor.branding.NotificationConfig;
import com.galnodor.core.LogManager;
import com.galnodor.data.db.models.FavoriteAddress;
import com.galnodor.models.PaymentMethod;
import com.galnodor.models.Ride;
import com.galnodor.models.Service;
import com.galnodor.ui.main.MainActivity;
import com.galnodor.ui.ride.rating.RatingActivity;
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida;
import com.galnodor.ui.wallet.WalletActivity;
import com.galnodor.utils.CategoryUtils;
import com.galnodor.utils.Constants;
import com.galnodor.utils.CpfValidator;
import com.galnodor.utils.MaskUtils;
import com.galnodor.ui.adapter.OnItemClickListener;
import com.galnodor.views.pager.ServicesPagerAdapter;
import com.parse.FunctionCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import com.google.maps.android.PolyUtil;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener<Service> so ServicesPagerAdapter can report taps to onItemClick.
 * currentCorrida, originPlace, destinationPlace, isGesturesEnabled, restoreFromForceClose and the
 * map fields come from RideRequestActivity.
 */
public class ConfirmarActivity extends RideRequestActivity implements OnItemClickListener<Service> {
    private static final String TAG2 = "ConfirmarActivity";
    /**
     * Serves as both the first delay and the repeat period of the status poll, so the first check
     * runs 30 s after the ride is saved.
     */
    private int pollIntervalMs = 30000;
    /**
     * Static, so a poll started by one instance can be stopped by cancelSearchTasks on another;
     * cancelSearchTasks purges, cancels and nulls it.
     */
    private static Timer statusTimer;
    /**
     * generateNumericCode draws each character of the confirmation PIN uniformly from these ten
     * digits, using the SecureRandom below.
     */
    public static final String DIGITS = "0123456789";
    public static Random random = new SecureRandom();
    /**
     * True only while a non-empty promotion code is loaded; it controls whether fetchFareEstimate
     * sends "cupomId" and whether buildRaceRequest attaches promotionObject.
     */
    private boolean hasPromotion = false;
    /**
     * Supplies localized labels and the notification icon. onCreate sets the app-wide config, and
     * onItemClick replaces it with the config of the selected service.
     */
    private NotificationConfig resourceHelper;
    private CardView servicesCard;
    private ViewPager2 servicesPager;
    private ServicesPagerAdapter servicesAdapter;
    private Button continueButton;
    /**
     * Stays 0 until hideFormFields reads the platform short animation time, so hideFormFields has
     * to run before the first fade.
     */
    private int animationDuration;
    private Button backButton;
    private String promotionCode;
    /**
     * Pointer-only promotion built by setPromotion or copied from a restored race.
     * buildRaceRequest attaches it when hasPromotion is set.
     */
    private ParseObject promotionObject = null;
    private MobAppsApplication app;
    private NotificationManager notificationManager;
    private TextView higherPricesText, paymentMethodText, searchingDriverText, addressText, debitText;
    private LinearLayout methodPayLayout, continueLayout, cancelButtonLayout, cancelSearchLayout, serviceDetailsLayout, servicesLayout;
    private LottieAnimationView searchAnimation;
    private Chronometer searchChronometer;
    private LinearLayoutCompat searchInfoContainer, accelerateContainer;
    private TextInputLayout whatToGetLayout, whatToLeaveLayout;
    private TextInputEditText complementInput;
    private TextInputEditText whatToGetInput;
    private TextInputEditText whatToLeaveInput;
    private ImageView paymentIcon;
    private AlertDialog dialog;
    private ProgressBar servicesProgressBar;
    public ParseObject client;
    /**
     * lastErrorCode is written by RequestRaceTask.doInBackground and read in onPostExecute to
     * choose the error dialog. It starts at 0, which falls to the default branch.
     */
    private int methodPaymentRequestCode = 0x02, lastErrorCode = 0;
    private String city;
    /**
     * Message of the last failed save. For code 666 it carries the pending amount as a decimal
     * string, which showPaymentPending parses.
     */
    private String lastErrorMessage;
    private ArrayList<Service> services;
    /**
     * Static; a non-null value means a status poll is scheduled. showServices reads it to keep the
     * continue button hidden during a search.
     */
    private static RaceStatusPollTask taskRequestAceitar;
    private Service selectedService;
    private ProgressDialog progressDialog;
    /**
     * Set by onContinueClicked for delivery services. It decides whether buildRaceRequest sends
     * the two delivery fields and which keys restoreRaceFromParse copies.
     */
    private boolean needsDetails = false;
    /**
     * Two separate 20-second throttles in elapsedRealtime milliseconds: lastRaceRequestAttempt
     * limits rebuilding the Ride, lastRaceRequestTime limits starting RequestRaceTask. 0 means no
     * earlier attempt.
     */
    private long lastRaceRequestAttempt = 0, lastRaceRequestTime = 0;
    private SlidingUpPanelLayout slidingPanel;
    /**
     * Debt the server reported. A value above 0 together with a visible debit layout makes
     * capturePendingPayment charge it before the ride is requested.
     */
    private double pendingAmount;
    public static int paymentPendingRequestCode = 0x03;
    /**
     * Set when the wallet is opened. While it is set, onResume keeps selectedService and
     * showServices leaves the continue button hidden once.
     */
    private boolean returningFromPayment = false;
    /**
     * Defaults to PaymentMethod.MONEY until onCreate, onResume or onActivityResult reads the
     * active method from prefs; a voucher overrides it.
     */
    private String paymentMethodId = PaymentMethod.MONEY;
    private TabLayout tabLayout;
    /**
     * Marks a promotion that came from the fare estimate. onDestroy clears the stored code only in
     * that case.
     */
    private boolean hasAppliedPromotion = false;

    /**
     * Only saved and restored with the promotion state; nothing else here reads it.
     */
    private double discount;

    /**
     * Registered with LocalBroadcastManager in onCreate for five actions and unregistered in
     * onDestroy. Each action goes to handleAction, the same path onNewIntent uses.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG2, "broadcastReceiver:");
            String action = intent.getAction();
            handleAction(action);
        }
    };
    /**
     * Held as fields so onCreate can attach the same instances; each one only forwards the view to
     * its handler method.
     */
    private View.OnClickListener continueClickListener = view -> onContinueClicked(view);
    private View.OnClickListener methodPayClickListener = view -> onMethodPayClicked(view);
    private View.OnClickListener paymentButtonListener = view -> onPaymentButtonClicked(view);

    /**
     * Hides the extra form fields on the screen
     * **/
    private void hideFormFields() {
        // Read here because every later fade uses animationDuration; the three form sections start
        // hidden until onContinueClicked reveals the ones the service needs.
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        serviceDetailsLayout.setVisibility(View.GONE);
        whatToLeaveLayout.setVisibility(View.GONE);
        whatToGetLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the hints of the text fields only while they have focus * */
    private void bindFocusListeners () {
        // The three hint handlers share one rule: the hint shows only while the field has focus
        // and becomes empty when focus leaves.
        whatToGetInput.setOnFocusChangeListener((view, focus) -> {
            updateWhatToGetHint(view, focus);
        });

        whatToLeaveInput.setOnFocusChangeListener((view, focus) -> {
            updateWhatToLeaveHint(view, focus);
        });

        complementInput.setOnFocusChangeListener((view, focus) -> {
            updateComplementHint(view, focus);
        });
    }

    /**
     * Handles chronometer tick events * */
    private void onSearchTick(Chronometer chronometer) {
        // Time since showSearchingUi reset the base. For example, 21 000 ms passes the 20 s check
        // and, while the accelerate container is still GONE, shows the accelerate prompt; the GONE
        // check keeps it from showing again on every tick.
        long timeInMilis = SystemClock.elapsedRealtime() - chronometer.getBase();
        if (timeInMilis >= 20 * 1000 && app.getAppConfigCloud().accelerateSearch && !isFinishing() && !isDestroyed()) {
            if (accelerateContainer != null && accelerateContainer.getVisibility() == View.GONE)
                super.showAlertForAccelerateSearch(this::showAccelerateSearch);
        }
        // After 15 minutes (900 000 ms) with no driver, the search gives up. cancelSearchTasks
        // also stops this chronometer, so the timeout runs once.
        if (timeInMilis >= (15 * 60 * 1000)) {
            Log.d(TAG2, "timeInMilis>900000");
            cancelSearchTasks();
            toggleSearchCard();
            // The ride is cancelled only when it matches the last ride id in prefs. It is fetched
            // first so cancelRaceRequest can still open the ride if a driver accepted at the last
            // moment.
            if (currentCorrida != null && currentCorrida.getObjectId().equalsIgnoreCase(app.getPassengerPrefs().getLastRideId())) {
                CategoryUtils.showAlert(ConfirmarActivity.this, getString(R.string.confirm_request_try_again), resourceHelper.getLabel(R.array.confirm_request_try_again_message_multi));
                currentCorrida.fetchInBackground((parseObject, e) -> cancelRaceRequest(parseObject, e));
            }
        }
    }

    /**
     * Displays the list of available services to request */
    private void showServices(ArrayList<Service> services) {
        // Kept so onActivityResult can refetch the estimate when no services have loaded yet
        // (services is null).
        this.services = services;
        servicesAdapter = new ServicesPagerAdapter(this);
        servicesAdapter.setServices(services);

        servicesPager.setAdapter(servicesAdapter);
        // The pager doesn't save its own page state, so a recreated screen starts from the first
        // service.
        servicesPager.setSaveEnabled(false);
        servicesPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Once a drag starts, swiping is turned off and nothing here turns it back on;
                // later page changes come through the tab strip.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    servicesPager.setUserInputEnabled(false);
                }
            }
        });
        // Tabs appear only for two or more services; getTabTitle has titles for positions 0 and 1
        // and returns null for any later position.
        if (servicesAdapter.getServicesCount() >= 2) {
            tabLayout.setVisibility(View.VISIBLE);
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, servicesPager,
                    (tab, position) -> setTabTitle(tab, position));
            tabLayoutMediator.attach();
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // The continue button comes back only when no status poll is scheduled and the screen
        // isn't returning from the wallet.
        if (taskRequestAceitar == null && !returningFromPayment)
            continueButton.setVisibility(View.VISIBLE);

        if (servicesPager.getAdapter() != null) {
            servicesPager.getAdapter().notifyDataSetChanged();
        }

        // Cleared here after it has kept the continue button hidden for this one load.
        returningFromPayment = false;
        String raceId = app.getPassengerPrefs().getLastRideId();
        // The spotlight tour runs only when no last ride id is stored (null or empty), the same
        // check onContinueClicked uses for the second step.
        if (app.getAppConfigCloud().getShowSpotlight() && (raceId == null || raceId.equals("")))
            initSpotlight("RideRequestActivityStart");
    }

    /**
     * Both this and onCardClicked open the wallet in pending-payment mode; openWallet sets
     * returningFromPayment.
     */
    private void onAddCardClicked (View view) {
        openWallet();
    }

    private void onCancelSearchClicked(View view) {
        super.showCancelRequestDialog();
    }

    /**
     * Shows the pending payment view in place of the services card */
    private void showPaymentPending() {
        // Hides the continue button so the user can't request a ride while the debt view is
        // showing.
        findViewById(R.id.btnContinue).setVisibility(View.GONE);

        //the pending amount comes as the message of the request error
        if (lastErrorMessage != null)
            pendingAmount = Double.parseDouble(lastErrorMessage);
        // Both buttons share one listener; onPaymentButtonClicked tells them apart by view id.
        Button cancelPayment = (Button) findViewById(R.id.cancelar_pagamento);
        Button confirmPayment = (Button) findViewById(R.id.continuar_pagamento);
        cancelPayment.setOnClickListener(paymentButtonListener);
        confirmPayment.setOnClickListener(paymentButtonListener);

        //if there is a stored card show it, otherwise show the add card button
        if (app.getPassengerPrefs().getCreditCard() != null) {
            findViewById(R.id.noCardContainer).setVisibility(View.GONE);
            findViewById(R.id.addCardButton).setVisibility(View.VISIBLE);
            showCardInfo();
        }else {
            findViewById(R.id.addCardButton).setVisibility(View.GONE);
            findViewById(R.id.noCardContainer).setVisibility(View.VISIBLE);

            findViewById(R.id.addCardBtn).setOnClickListener(view -> onAddCardClicked(view));

        }

        //format pending price and show it to the user
        DecimalFormat myFormatter = new DecimalFormat("0.00");
        // Always two decimals, for example 25.5 becomes "25.50" and 3 becomes "3.00"; formatPrice
        // then puts the currency symbol in front.
        String priceStr = myFormatter.format(pendingAmount);
        String textDebit = getString(R.string.confirm_request_pending_payment, formatPrice(priceStr));
        debitText.setText(textDebit);

        // A visible continue_layout is what validateBeforeRequest checks to refuse a new request
        // while a debt is shown.
        findViewById(R.id.continue_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.cardServices).setVisibility(View.GONE);
        findViewById(R.id.layout_debit).setVisibility(View.VISIBLE);
    }

    /**
     * Opens the dialog shown while the race is being created
     * **/
    private void showCreatingRaceDialog() {
        // A finishing or destroyed activity can't show a dialog window, so the call does nothing
        // then.
        if (isFinishing() || isDestroyed()) return;
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.confirm_request_wait);
        progressDialog.setMessage(getString(R.string.confirm_request_creating_race));
        progressDialog.show();
    }

    /**
     * Dismisses the dialog shown while the race is being created
     * **/
    private void dismissCreatingRaceDialog() {
        // Runs only through hideProgressDialog, which checks that progressDialog exists and is
        // showing before posting this to the UI thread.
        progressDialog.dismiss();
    }

    /**
     * OK handler for the no-credit dialog (code 201). It zeroes the stored credit value, turns
     * credits off and rewrites the label without the credits wording.
     */
    private void onCreditsDialogOk(DialogInterface dialog, int which) {
        if (dialog != null) {
            app.getPassengerPrefs().setPaymentCreditsValue("0.0");
            app.getPassengerPrefs().setPaymentCredits(Boolean.FALSE);
            paymentMethodText.setText(getString(R.string.traffic_race_method_payment ,getString(PaymentMethod.Companion.getNameMethod(paymentMethodId))));
            dialog.dismiss();
        }
    }

    /**
     * Callback of "fareEstimateNew". Every key in the reply is optional and handled on its own. On
     * any error the continue button is hidden so no ride can be requested without an estimate.
     */
    private void onFareEstimateResult(HashMap result, ParseException e) {
        if (e == null) {
            LogManager.INSTANCE.log("fare_estimate",new HashMap<>());
            // parseServices builds the Service list and calls showServices, which also sets up the
            // tabs.
            if (result.containsKey("services"))
                parseServices((ArrayList) result.get("services"));

            if (result.get("hasToll") != null) {
                // buildRaceRequest sends the "hasToll" flag under "otherInfos" on the race.
                hasToll = Boolean.parseBoolean(result.get("hasToll").toString());
                // The toll dialog is shown for each estimate that reports a toll.
                if (hasToll)
                    super.showDialogToll();
            }

            if (result.get("distance") != null)
                estimatedDistance = Double.valueOf(result.get("distance").toString());

            if (result.get("time") != null)
                estimatedTime = Double.valueOf(result.get("time").toString());

            if (result.get("city") != null)
                city = (String) result.get("city");

            // A promotion returned by the server replaces the stored code, and hasAppliedPromotion
            // tells onDestroy to clear it when the screen closes.
            if (result.get("promotion") != null) {
                HashMap promo = (HashMap) result.get("promotion");
                if (promo != null) {
                    app.getPassengerPrefs().setPromotionCode((String) promo.get("id"));
                    promotionCode = (String) promo.get("id");
                    hasAppliedPromotion = true;

                    // Only the string value "true" picks the coupon-active dialog; any other value
                    // shows the generic promotions-available dialog.
                    if (Objects.equals(promo.get("isLimitedPerDestinations"), "true"))
                        super.showDialogCouponActive(R.string.activity_ride_request_coupon_active_title, R.string.activity_ride_request_coupon_active_message);
                    else
                        super.showDialogCouponActive(R.string.main_promotions_available_title, R.string.main_promotions_available_body);
                }
            }

            // A pending debt triggers the alert unless it is the text "0" or "0.0"; for example
            // "12.3" shows the alert and "0.0" does not.
            if (result.get("pending") != null && !result.get("pending").toString().equals("0") && !result.get("pending").toString().equals("0.0")) {
                super.showAlertPending(result.get("pending").toString());
            }

            // Route precedence: a "pointsLocations" list first, then an encoded "polyline", then
            // the earlier encoded polyline or only the markers. Drawing happens only once the map
            // is loaded.
            if (result.containsKey("pointsLocations")) {
                polyLineList = CategoryUtils.toLatLngList((ArrayList)result.get("pointsLocations"));
                if (polyLineList != null)
                    if (isMapLoaded && currentMap != null)
                        drawPolyLineOnMap(null);
            }
            else if (result.containsKey("polyline")) {
                if (result.get("polyline") != null) {
                    this.encodedPolyline = result.get("polyline").toString();
                    if (isMapLoaded && currentMap != null)
                        drawPolyLineOnMap(encodedPolyline);
                }
            } else
                if (isMapLoaded && currentMap != null) {
                if (this.encodedPolyline != null)
                    drawPolyLineOnMap(encodedPolyline);
                else {
                    setMapMarkers();
                }
            }
        } else {
            continueButton.setVisibility(View.GONE);
        }
        // Flips the bar back off. fetchFareEstimate flips it on before the cloud call, so each
        // call that reached the cloud must be paired with this one, or the bar and pager end up
        // swapped.
        toggleProgressBar();
    }

    /**
     * Runs after pinInBackground whatever its result. It opens the ride screen with the ride id
     * and finishes this one so back doesn't return to the request.
     */
    private void openTrafficRace(ParseException e) {
        Intent intent = new Intent(this, TrafficCorrida.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("idCorrida", this.currentCorrida.getObjectId());
        intent.putExtra("finishRace", false);
        super.alertNewRiceSound();
        startActivity(intent);
        finish();
    }

    /**
     * Reached through handleAction after an acceptance broadcast. A driver plus any status other
     * than cancelled-by-driver opens the ride; cancelled-by-driver returns the user to the request
     * flow.
     */
    private void onRaceFetched(ParseObject parseObject, ParseException e) {
        if (e == null && parseObject != null) {
            // Assumes the fetched ride always has a status pointer; getObjectId on a missing one
            // would throw.
            String statusID = parseObject.getParseObject(Constants.KEY_STATUS).getObjectId();
            Log.d(TAG2, "currentRace.fetchInBackground: "+" Status:"+statusID );
            if (parseObject.getParseObject(Constants.KEY_DRIVER) != null && !statusID.equals(RideStatusFactory.STATUS_CANCELED_BY_DRIVER)) {
                startTrafficRace();
            } else {
                if (statusID.equals(RideStatusFactory.STATUS_CANCELED_BY_DRIVER)) {
                    LogManager.INSTANCE.log("race_canceled_driver",new HashMap<>());
                    app.getPassengerPrefs().setLastRideStatus(RideStatusFactory.STATUS_CANCELED_BY_DRIVER);
                    rideRequestReturn();
                }
            }
        }
    }

    private void onLastRaceFound(ParseObject parseObject, ParseException e) {
        Log.d(TAG2, "getFirstInBackground:");
        // Only a race created today counts. An error, no race, or an older race resets the prefs
        // to the failure state and goes to the main screen.
        if (e == null && parseObject != null && DateUtils.isToday(parseObject.getCreatedAt().getTime())) {
            currentCorrida = (Ride) parseObject;
            String status = currentCorrida.getParseObject(Constants.KEY_STATUS).getObjectId();
            app.getPassengerPrefs().setLastRideStatus(status);
            Log.d(TAG2, "status:"+status);
            // Accepted, started or in progress opens the ride, and searching resumes the poll. Any
            // other status from today is only stored in prefs.
            if (status.equalsIgnoreCase(RideStatusFactory.STATUS_ACCEPTED) || status.equalsIgnoreCase(RideStatusFactory.STATUS_STARTED) || status.equalsIgnoreCase(RideStatusFactory.STATUS_IN_PROGRESS)) {
                startTrafficRace();
            } else if (status.equals(RideStatusFactory.STATUS_SEARCHING)) {
                startRaceSearch();
            }
        } else {
            app.getPassengerPrefs().setLastRideStatus(RideStatusFactory.SAVE_FAILURE_KEY);
            app.getPassengerPrefs().setSearchingDriver(false);
            goToMainScreen();
        }
    }

    /**
     * Marking the warning first keeps requestRace from asking again. createRace still applies its
     * 20-second throttle.
     */
    private void onMergeAccountConfirmed (DialogInterface dialogInterface, int which) {
        app.getPassengerPrefs().markMergeAccountWarned();
        createRace();
    }

    private void showSpecialCaseDialog () {
        AlertDialog alertDialog = new AlertDialog.Builder(ConfirmarActivity.this).setTitle(R.string.confirm_request_attent).setMessage(getString(R.string.confirm_request_special_case)).setNeutralButton(getString(R.string.confirm_request_ok), (dialogInterface, which) -> {
            dialogInterface.dismiss();
        }).create();

        alertDialog.show();
    }

    private void updateWhatToGetHint(View view, boolean focus) {
        whatToGetInput.setHint(focus ? getString(R.string.activity_confirm_what_to_get_hint) : "");
    }

    /**
     * Only charges when there is a positive debt and the debit view is on screen; otherwise it
     * goes straight to requestRace. onPaymentCaptured hides the progress dialog shown here.
     */
    private void capturePendingPayment() {
        if (pendingAmount > 0 && findViewById(R.id.layout_debit).getVisibility() == View.VISIBLE) {
            showPaymentProgress();

            HashMap<String, String> map = new HashMap<>();
            // client must already be set by onCreate or onDefaultClientFound, since its object id
            // is the only parameter sent.
            map.put("clientId", client.getObjectId());

            ParseCloud.callFunctionInBackground("capturePaymentPendent", map, (result, e) -> onPaymentCaptured(result, e));
        } else {
            requestRace();
        }
    }

    /**
     * Update the hint of the field WhatToLeave input * */
    private void updateWhatToLeaveHint(View view, boolean focused) {
        whatToLeaveInput.setHint(focused ? getString(R.string.activity_confirm_what_to_leave) : "");
    }

    /**
     * Parses service data from the response * */
    private void parseServices(ArrayList list) {
        ArrayList<Service> services = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Service service = new Service();
            HashMap map = (HashMap) list.get(i);
            ParseObject parseService = (ParseObject) map.get("service");
            if (parseService.has("icone"))
                service.setIconUrl(parseService.getParseFile("icone").getUrl());
            if (parseService.containsKey("iconBase64"))
                service.setIconBase64(parseService.getString("iconBase64"));
            if (parseService.containsKey("mapIcon") && parseService.getString("mapIcon") != "")
                service.setMapIcon(parseService.getString("mapIcon"));
            if (parseService.containsKey("description"))
                service.setDescription(parseService.getString("description"));
            service.setName(parseService.getString("nome"));
            service.setActive(parseService.getBoolean("ativo"));

            // The "tipo" field is a map whose "tipo" and "veiculo" entries give the service type
            // and vehicle; onContinueClicked later reads the type.
            HashMap categoryMap = (HashMap) parseService.get("tipo");
            service.setType((String) categoryMap.get("tipo"));
            service.setVehicle((String) categoryMap.get("veiculo"));

            // An entry with a "manual" key gets no prices and isManual true. buildRaceRequest then
            // leaves price and fee out, and the fare summary shows no amount.
            if (!map.containsKey("manual")) {
                if (map.get("finalPrice") != null) {
                    if (map.get("finalPrice") instanceof Integer) {
                        // An Integer final price is widened, for example 25 becomes 25.0. Any
                        // other value is parsed from its text, for example 25.9 from "25.9".
                        Double valueNumber = new Double(((Integer) map.get("finalPrice")).intValue());
                        service.setFinalPrice(valueNumber);
                    }else
                        service.setFinalPrice(Double.valueOf(map.get("finalPrice").toString()));
                }

                if (map.get("fee") != null) {
                    service.setFee(map.get("fee").toString());
                    // A fee multiplier above 1 shows the higher-prices note, for example "1.2"
                    // shows it and "1" does not.
                    if (Double.parseDouble(map.get("fee").toString())>1)
                        higherPricesText.setVisibility(View.VISIBLE);
                }

                if (map.containsKey("tax")) {
                    service.setTax(Double.valueOf(map.get("tax").toString()));
                }

                // "price" has to arrive as a String for every non-manual entry; another type fails
                // the cast and a null fails Double.valueOf.
                service.setPrice((Double.valueOf((String) map.get("price"))));
            } else
                service.setManual(true);
            // Set service saved id
            service.setId(parseService.getObjectId());
            services.add(service);
        }
        showServices(services);
    }

    /**
     * Starts the timer that polls the status of the requested race
     * **/
    private void startRaceSearch() {
        // Callers must have set currentCorrida to a ride with an object id, because each poll
        // queries by that id.
        showSearchingUi();

        if (taskRequestAceitar != null) {
            taskRequestAceitar.cancel();
            taskRequestAceitar = null;
        }

        taskRequestAceitar = new RaceStatusPollTask();
        statusTimer = new Timer();
        // For example, with 30 000 ms the checks run 30 s, 60 s, 90 s and so on after this call,
        // on the Timer's own thread.
        statusTimer.schedule(taskRequestAceitar, pollIntervalMs, pollIntervalMs);
    }

    private void updateComplementHint(View view, boolean focused) {
        complementInput.setHint(focused ? getString(R.string.confirma_pedido_complement_hint) : "");
    }

    private void updatePaymentMethodUi(String paymentMethodId) {
        // The promotion suffix is appended to the method name whenever a code is loaded, whichever
        // template is used.
        String promo = promotionCode != null && !promotionCode.isEmpty() ? " + Código Promocional" : "";

        // The credits flag from prefs chooses between the two label templates; both take the
        // localized name of the method.
        if (app.getPassengerPrefs().getPaymentCredits())
            paymentMethodText.setText(getString(R.string.traffic_race_method_payment_using_credits,getString(PaymentMethod.Companion.getNameMethod(paymentMethodId)) + promo));
        else {
            paymentMethodText.setText(getString(R.string.traffic_race_method_payment,getString(PaymentMethod.Companion.getNameMethod(paymentMethodId)) + promo));
        }

        // PaymentMethod.PAY_IN_APP needs a stored card. Without one the method falls back to
        // PaymentMethod.MONEY with the money icon, and the card checks below are skipped.
        if (paymentMethodId.equals(PaymentMethod.PAY_IN_APP)) {
            String cardId, cardNumber;
            cardId = app.getPassengerPrefs().getCreditCard();
            cardNumber = app.getPassengerPrefs().getCreditCardNumber();
            if (cardId == null) {
                this.paymentMethodId = PaymentMethod.MONEY;
                paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_money));
                paymentIcon.setVisibility(View.VISIBLE);
                Toast.makeText(this, getString(R.string.confirm_request_couldnt_get_card), Toast.LENGTH_LONG).show();
                return;
            }

            // The brand icon needs a stored card number. Any brand other than CardBrand.VISA or
            // CardBrand.MASTERCARD gets the same icon as MASTERCARD, and an empty number hides the
            // icon.
            if (cardNumber!=null && !cardNumber.isEmpty() ) {
                CardBrand brand = CardBrand.fromNumber(cardNumber);
                if (brand == CardBrand.VISA)
                    paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_visa));
                else if (brand == CardBrand.MASTERCARD)
                    paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_master));
                else
                    paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_master));
                paymentIcon.setVisibility(View.VISIBLE);
            } else
                paymentIcon.setVisibility(View.GONE);
        } else if (paymentMethodId.equals(PaymentMethod.PIX)) {
            paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_pix));
            paymentIcon.setVisibility(View.VISIBLE);

        } else if (paymentMethodId.equals(PaymentMethod.MONEY)) {
            paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_money));
            paymentIcon.setVisibility(View.VISIBLE);

        } else if (paymentMethodId.equals(PaymentMethod.CREDIT_CARD) || paymentMethodId.equals(PaymentMethod.DEBIT_CARD)) {
            paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_maquina));
            paymentIcon.setVisibility(View.VISIBLE);

        } else if (paymentMethodId.equals(PaymentMethod.VOUCHER)) {
            paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_voucher));
            paymentIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback for TabLayoutMediator; positions past 1 get a null title from getTabTitle.
     */
    private void setTabTitle(TabLayout.Tab tab, int position) {
        tab.setText(getTabTitle(position));
    }

    /**
     * Creates a pointer with only the id, which is enough for fetchFareEstimate and
     * buildRaceRequest. On resume, updatePaymentMethodUi then overwrites this label and adds its
     * own promotion suffix.
     */
    private void setPromotion(String promotionId) {
        promotionObject = ParseObject.createWithoutData(Constants.CLASS_PROMOTION, promotionId);
        paymentMethodText.setText(getString(R.string.confirm_request_promotional_code,getString(PaymentMethod.Companion.getNameMethod(paymentMethodId))));
    }

    /**
     * Used on the pending-payment view. The label text comes from the stored alternate card
     * number, while the brand is derived from the full number.
     */
    private void showCardInfo() {
        PaymentCardHolder holder = new PaymentCardHolder();

        String cardFinalText, cardNumber;
        cardNumber = app.getPassengerPrefs().getCreditCardNumber();
        cardFinalText = app.getPassengerPrefs().getCreditCardNumberAlt();

        CardBrand brand = CardBrand.fromNumber(cardNumber);

        holder.cardNumberLabel.setText(cardFinalText);
        if (brand == CardBrand.VISA)
            holder.cardIcon.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.icon_visa));
        else if (brand == CardBrand.MASTERCARD)
            holder.cardIcon.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.icon_master));
        else
            holder.cardIcon.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.icon_master));

        holder.cardContainer.setOnClickListener(view -> onCardClicked (view));
    }

    /**
     * Looks up its three views from the activity when it is created, so it only works once the
     * pending-payment layout has been inflated.
     */
    public class PaymentCardHolder {
        final TextView cardNumberLabel = (TextView) findViewById(R.id.labelCardFinalNumber);
        final ImageView cardIcon = (ImageView) findViewById(R.id.iconCard);
        final CardView cardContainer = (CardView) findViewById(R.id.cardContainer);

        PaymentCardHolder() {}

        @Override
        public String toString() {
            return super.toString();
        }
    }

    private void onPaymentButtonClicked(View v) {
        // Continue retries the charge only when a card is stored; cancel leaves the debt and goes
        // back to the services card.
        if (v.getId() == R.id.continuar_pagamento ) {
            // With a stored card, retry capturing the pending payment
            if (app.getPassengerPrefs().getCreditCard() != null )
                capturePendingPayment();
            else
                Toast.makeText(this, R.string.activity_confirm_no_card_select_message, Toast.LENGTH_LONG).show();
        } else {
            // continue_layout is shown and then hidden in the same pass, so the end state is
            // hidden, together with the debit view.
            findViewById(R.id.continue_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.cardServices).setVisibility(View.VISIBLE);
            findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
            findViewById(R.id.continue_layout).setVisibility(View.GONE);
            findViewById(R.id.layout_debit).setVisibility(View.GONE);
        }
    }

    /**
     * Shown for error code 403; its OK handler turns payment credits off so the next request is
     * sent without them.
     */
    private void showCashbackNotActive() {
        if (!isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder( this, R.style.AlertDialogTheme ).create();
            dialog.setTitle(getString(R.string.activity_confirm_cashback_not_active_title));
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.activity_confirm_cashback_not_active_message));
            dialog.setButton(dialog.BUTTON_NEUTRAL, getString(R.string.confirm_request_ok),
                    (dialog1, which) -> onCreditsDisabledOk(dialog1, which));
            dialog.show();
        }
    }

    /**
     * Shown for error code 303. A successful CPF save doesn't request the ride again; the user has
     * to tap continue once more.
     */
    private void askCpf() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(getString(R.string.confirm_request_cpf_hint));

        builder.setMessage(getString(R.string.confirm_request_request_cpf));
        builder.setTitle(getString(R.string.confirm_request_inform_cpf));
        builder.setView(input);

        // The mask formats the typed digits into the dotted pattern; onCpfEntered removes it again
        // before validation.
        input.addTextChangedListener(MaskUtils.createMaskWatcher(input, "###.###.###-##"));

        builder.setPositiveButton(getString(R.string.confirm_request_bt_confirm), (dialog, which) -> onCpfEntered(input, dialog, which));

        builder.setNegativeButton(getString(R.string.confirm_request_cancel_request), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /*
     * First click shows the ride details step for the selected service;
     * on the details step it validates and requests the race. */
    private void onContinueClicked(View view) {
        if (selectedService != null) {
            // A visible details section means the user is on the second step, so this tap requests
            // the ride.
            if (serviceDetailsLayout.getVisibility() == View.VISIBLE) {
                if (validateBeforeRequest())
                    requestRace();
            } else {
                // Clears the route drawings before showBoardingLocation redraws the map around the
                // pickup point.
                super.removeCurves();
                if (this.polyline != null)
                    this.polyline.remove();

                showBoardingLocation();

                updateFareSummary();

                String raceId = app.getPassengerPrefs().getLastRideId();
                if (app.getAppConfigCloud().getShowSpotlight() && (raceId == null || raceId.equals("")))
                    initSpotlight("RideRequestActivityConfirm");

                // The type is upper-cased before the comparison. A null type would throw here, so
                // every service needs a "tipo" value.
                if (selectedService != null &&  selectedService.getType().toUpperCase().equals(Constants.SERVICE_TYPE_DELIVERY)) {
                    needsDetails = true;
                    whatToGetLayout.setVisibility(View.VISIBLE);
                    whatToLeaveLayout.setVisibility(View.VISIBLE);
                } else {
                    needsDetails = false;
                    whatToGetLayout.setVisibility(View.GONE);
                    whatToLeaveLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Also shown after every resume, since onResume clears selectedService unless the
            // details step is showing.
            Toast.makeText(getBaseContext(), "Selecione um Serviço!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Not cancelable, so the only way out is OK, which logs out and clears all local data through
     * onRaceRequestFailed.
     */
    private void showNoUserError() {
        if (!isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder( this).create();
            dialog.setTitle(getString(R.string.confirm_request_ops));
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.confirm_request_dialog_msg_error_user_not_find));
            dialog.setButton(dialog.BUTTON_NEUTRAL, getString(R.string.confirm_request_ok),
                    (dialog1, which) -> onRaceRequestFailed(dialog1, which));
            dialog.show();
        }
    }

    private void showSearchingUi () {
        // The visibility check keeps toggleSearchCard from flipping the card twice when
        // startRaceSearch and onPostExecute both call this for the same search.
        if (searchAnimation.getVisibility() != View.VISIBLE) {
            backButton.setVisibility(View.GONE);
            cancelSearchLayout.setVisibility(View.VISIBLE);
            searchAnimation.setVisibility(View.VISIBLE);

            toggleSearchCard();
        }

        //disable map gestures during search
        super.mapGesturesController(false);
        // The panel, the map gesture lock and the chronometer run on every call, so each call
        // restarts the search clock from zero.
        slidingPanel.setEnabled(true);
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        slidingPanel.setCoveredFadeColor(CategoryUtils.adjustAlpha(Color.GRAY, 0.4f));

        //restart the search chronometer
        searchChronometer.setBase(SystemClock.elapsedRealtime());
        searchChronometer.start();
        searchChronometer.setOnChronometerTickListener(chronometer -> onSearchTick(chronometer));
        cancelButtonLayout.setOnClickListener(view -> onCancelSearchClicked (view));
    }

    private void onMethodPayClicked(View v) {
        openMethodPayment(v);
    }

    private void showPaymentProgress () {
        // Posting to the UI thread lets capturePendingPayment and RequestRaceTask.onPreExecute
        // share the same dialog code.
        runOnUiThread(this::showCreatingRaceDialog);
    }

    /**
     * Until this callback stores the id, client stays null; onCpfEntered and buildRaceRequest each
     * fall back to another source for it.
     */
    private void onDefaultClientFound (ParseObject parseObject, ParseException e) {
        if (e == null) {
            app.getPassengerPrefs().setClientId(parseObject.getObjectId());
            client = ParseObject.createWithoutData(Constants.CLASS_CLIENT, parseObject.getObjectId());
        }
    }

    /**
     * Shown for error code 201; its OK handler resets the stored credits and their label.
     */
    private void showNoCreditDialog() {
        if (!isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(getString(R.string.activity_ride_request_alert_wallet_no_credit_title));
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.activity_ride_request_alert_wallet_no_credit_message));
            dialog.setButton(dialog.BUTTON_NEUTRAL, getString(R.string.confirm_request_ok),
                    (dialog1, which) -> onCreditsDialogOk(dialog1, which));
            dialog.show();
        }
    }

    /**
     * Toggles the visibility of the services card * */
    private void toggleSearchCard() {
        // While the fade-out runs the card is still VISIBLE, so a second call inside
        // animationDuration takes this branch again. The card becomes GONE only when the animation
        // ends.
        if (servicesCard.getVisibility() == View.VISIBLE) {
            continueButton.setVisibility(View.GONE);
            servicesCard.animate().alpha(0.0f).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    servicesCard.setVisibility(View.GONE);
                }
            });
        } else {
            // The fade-in clears the listener so an earlier fade-out's end callback can't hide the
            // card again.
            continueButton.setVisibility(View.VISIBLE);
            servicesCard.setVisibility(View.VISIBLE);
            servicesCard.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Function updates the fare summary text reflecting the current selected service**/
    private void updateFareSummary() {
        DecimalFormat myFormatter = new DecimalFormat("0.00");
        // Manual services show no amount. Otherwise, for example, a final price of 18.5 appends "
        // - " and the currency symbol followed by "18.50".
        String estimatePrice = selectedService.isManual() ? "" : " - " + formatPrice(myFormatter.format(selectedService.getFinalPrice()));

        continueButton.setText(getString(R.string.activity_confirm_continue_btn_label_step2, estimatePrice));

        addressText.setText(originPlace.getName());
        // onBackPressed decides which step it is on from the visibility of these two layouts, so
        // the services layout must end GONE after its fade.
        serviceDetailsLayout.setAlpha(0.0f);
        serviceDetailsLayout.setVisibility(View.VISIBLE);
        serviceDetailsLayout.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
        servicesLayout.animate().alpha(0.0f).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                servicesLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts the task that creates the race, unless one was requested less than 20 seconds ago.
     * */
    private void createRace() {
        // For example, a request at 100 000 ms and another at 112 000 ms differ by 12 000 ms, so
        // the second is refused. onPaymentCaptured resets the field to 0 so a paid debt isn't
        // blocked.
        if (SystemClock.elapsedRealtime()-lastRaceRequestTime < 20*1000) {
            Toast.makeText(getBaseContext(), getString(R.string.confirm_request_wait_to_create_race), Toast.LENGTH_LONG).show();
            return;
        }
        // Stamped before the task starts, so a second tap while the save is still running is
        // throttled too.
        lastRaceRequestTime = SystemClock.elapsedRealtime();
        LogManager.INSTANCE.log("race_requested",new HashMap<>());
        new RequestRaceTask().execute();
    }

    /**Obtains references to the layout views.
     * Calls the bindFocusListeners() method.
     * **/
    private void bindViews() {
        backButton = (Button) findViewById(R.id.btBack);
        debitText = (TextView) findViewById(R.id.debitText);
        cancelButtonLayout = (LinearLayout) findViewById(R.id.cancelar_button);
        cancelSearchLayout = (LinearLayout) findViewById(R.id.cancel_search);
        continueLayout = (LinearLayout) findViewById(R.id.continue_layout);

        searchAnimation = (LottieAnimationView) findViewById(R.id.newRaceAnimation);
        searchChronometer = (Chronometer) findViewById(R.id.time_searching);
        paymentMethodText = (TextView) findViewById(R.id.methPayment);
        higherPricesText = (TextView) findViewById(R.id.higherPrices);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.container);
        accelerateContainer = (LinearLayoutCompat) findViewById(R.id.accelerateSearchContainer);
        searchInfoContainer = (LinearLayoutCompat) findViewById(R.id.searchInfoContainer);
        searchingDriverText = findViewById(R.id.searching_driver);
        // These centred gravities are the default. showAccelerateSearch switches them to START and
        // cancelSearchTasks sets them back.
        searchingDriverText.setGravity(Gravity.CENTER);
        searchInfoContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        methodPayLayout = (LinearLayout) findViewById(R.id.linearMethodPay);
        paymentIcon = (ImageView) findViewById(R.id.iconPayment);
        continueButton = (Button) findViewById(R.id.btnContinue);
        // serviceDetailsLayout is R.id.continueLayout, while continueLayout is the separate
        // R.id.continue_layout used by the pending-payment view.
        serviceDetailsLayout = (LinearLayout) findViewById(R.id.continueLayout);
        servicesLayout = (LinearLayout) findViewById(R.id.ServicesLayout);
        complementInput = findViewById(R.id.txtComplementInput);
        whatToGetInput = findViewById(R.id.txtWhatToGetInput);
        whatToLeaveInput = findViewById(R.id.txtWhatToLeaveInput);
        whatToGetLayout = findViewById(R.id.txtWhatToGetLayout);
        whatToLeaveLayout = findViewById(R.id.txtWhatToLeaveLayout);
        servicesProgressBar = findViewById(R.id.progressbarServices);
        servicesCard = findViewById(R.id.cardServices);
        servicesPager = findViewById(R.id.pagerServices);
        tabLayout = findViewById(R.id.tab_layout);
        addressText = findViewById(R.id.txtAddress);

        bindFocusListeners();
    }

    /**
     * Handles the result of capturing the pending payment*/
    private void onPaymentCaptured(Object result, ParseException e) {
        hideProgressDialog();
        // A successful capture clears the debt, shows the services card again and requests the
        // ride straight away.
        if (e == null) {
            //the pending amount was paid: hide the pending payment view and request the race
            pendingAmount = 0;
            findViewById(R.id.layout_debit).setVisibility(View.GONE);
            servicesCard.setVisibility(View.VISIBLE);
            findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
            // Reset so createRace's 20-second throttle doesn't block the ride right after the debt
            // is paid.
            lastRaceRequestTime = 0;
            requestRace();
        } else if (e.getCode() == 667) {
            // Code 667 shows the server's own message; any other failure shows a generic capture
            // error.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.activity_confirm_capture_payment_pendent_message_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**Toggles the services progress bar*/
    private void toggleProgressBar() {
        if (servicesProgressBar != null) {
            // Every call flips the bar, and the pager always takes the opposite state. Starting
            // from a hidden bar, two calls bring it back to hidden.
            servicesProgressBar.setVisibility(servicesProgressBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (servicesProgressBar.getVisibility() == View.VISIBLE)
                servicesPager.setVisibility(View.GONE);
            else
                servicesPager.setVisibility(View.VISIBLE);
        }
    }

    /**Shows the pending payment view on the UI thread*/
    private void showPendingPaymentView() {
        // Called from onPostExecute for code 666 and from onRestoreInstanceState whenever a
        // positive debt was saved.
        runOnUiThread(() -> showPaymentPending());
    }

    private void applyVoucherIfPresent() {
        // A non-empty voucher in origin forces PaymentMethod.VOUCHER.
        if (origin != null && !origin.isEmpty()) {
            // Also sets the icon and label through updatePaymentMethodUi. onRestoreInstanceState
            // calls this after restoring origin from the bundle.
            paymentMethodId = PaymentMethod.VOUCHER;
            updatePaymentMethodUi(PaymentMethod.VOUCHER);
        }
    }

    private void loadPromotionCode() {
        // Runs on create, on every resume and after a payment change. An empty or missing code
        // turns hasPromotion off but leaves promotionObject unchanged.
        promotionCode = app.getPassengerPrefs().getPromotionCode();
        if (promotionCode != null  && !promotionCode.isEmpty()) {
            hasPromotion = true;
            setPromotion(promotionCode);
        } else {
            hasPromotion = false;
        }
    }

    private void onCardClicked (View view) {
        openWallet();
    }

    /**Checks the internet connection, the selected payment method and whether a pending payment
     * is being shown.*/
    private boolean validateBeforeRequest() {
        // The offline check comes first, so nothing, not even a debt capture, runs without a
        // connection.
        if (!CategoryUtils.isOnline(this)) {
            CategoryUtils.showColoredMessage(this, getString(R.string.confirm_request_no_connection), ContextCompat.getColor(getBaseContext(), R.color.vermelho_bootstrap), ContextCompat.getColor(getBaseContext(), R.color.black));
            return false;
        }

        // PaymentMethod.PAY_IN_APP can't be used with a manual-price service, since there is no
        // price to charge.
        if (paymentMethodId.equals(PaymentMethod.PAY_IN_APP) && selectedService.isManual()) {
            Toast.makeText(this.getBaseContext(), getString(R.string.confirm_request_valid_price), Toast.LENGTH_LONG).show();
            return false;
        }

        // With PaymentMethod.PAY_IN_APP this always returns false. The request then goes through
        // capturePendingPayment, which calls requestRace itself when no pending debt is showing.
        if (paymentMethodId.equals(PaymentMethod.PAY_IN_APP)) {
            capturePendingPayment();
            return false;
        }

        // continue_layout is visible only while the pending-payment view is up, so a request is
        // refused until the debt is paid or dismissed.
        if (findViewById(R.id.continue_layout).getVisibility() == View.VISIBLE) {
            Toast.makeText(this.getBaseContext(), getString(R.string.activity_confirm_request_ride_in_progress_message), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**Displays a dialog with the error that occurred while requesting the race */
    private void showErrorDialog(String msg) {
        // Only OK is offered and it does nothing more; the request stays on the current step.
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.activity_confirm_error_request_race))
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.confirm_request_ok), null)
                .create().show();
    }

    /**Queries the server for the last race of the client.*/
    private void findLastRace() {
        Log.d(TAG2, "verifyLastRace:");
        // Fetches only the newest race of the stored client, and onLastRaceFound decides from its
        // status. Used after a crash during the save and for unhandled error codes.
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constants.CLASS_RACE);
        query.whereEqualTo(Constants.KEY_CLIENT, ParseObject.createWithoutData(Constants.CLASS_CLIENT, app.getPassengerPrefs().getClientId()));
        query.setLimit(1);
        query.orderByDescending("createdAt");
        query.getFirstInBackground((parseObject, e) -> onLastRaceFound(parseObject, e));
    }

    /**Creates the race on the server and starts polling its status.**/
    private class RequestRaceTask extends AsyncTask<String, String, Boolean> {

        /**
         * Shows the progress dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showPaymentProgress();
        }

        /**
         * Builds the race object and saves it on the server.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG2, "doInBackground:");
            // If a search is already running it returns false without an exception; lastErrorCode
            // keeps its earlier value, and onPostExecute acts on that value, so 0 goes to
            // findLastRace.
            Boolean result = Boolean.FALSE;
            if (app.getPassengerPrefs().isSearchingDriver())
                return result;
            try {
                // A race is built only when isGesturesEnabled is true and no build ran in the last
                // 20 seconds, e.g. a second attempt 12 s after the first skips the build.
                // handleIntent2 sets isGesturesEnabled to false after restoreRaceFromParse, so a
                // re-requested race is saved exactly as restored.
                if (isGesturesEnabled && (lastRaceRequestAttempt == 0 || SystemClock.elapsedRealtime()-lastRaceRequestAttempt > 20*1000))
                    buildRaceRequest();
                // TRYING_SAVE_KEY is stored before the save, so if the process dies mid-save,
                // onCreate sees it and calls findLastRace to check whether the race was created.
                app.getPassengerPrefs().setLastRideStatus(RideStatusFactory.TRYING_SAVE_KEY);
                closeRealTimeService();
                // save() blocks this background thread. objectId exists only after it returns,
                // which is why setLastRideId comes after it.
                currentCorrida.save();
                // These prefs become the source for resuming the search after a restart: the
                // searching flag, the last ride id and its status.
                app.getPassengerPrefs().setSelectedService(selectedService);
                app.getPassengerPrefs().setLastRideStatus(RideStatusFactory.STATUS_SEARCHING);
                app.getPassengerPrefs().setSearchingDriver(true);
                app.getPassengerPrefs().setLastRideId(currentCorrida.getObjectId());

                // Start task to check race acceptance
                if (taskRequestAceitar != null) {
                    // The same restart as startRaceSearch, but it runs on this background thread
                    // and leaves the searching UI to onPostExecute.
                    taskRequestAceitar.cancel();
                    taskRequestAceitar = null;
                }

                taskRequestAceitar = new RaceStatusPollTask();
                statusTimer = new Timer();
                statusTimer.schedule(taskRequestAceitar, pollIntervalMs, pollIntervalMs);
                // Posts the dismissal to the UI thread through hideProgressDialog before the
                // result reaches onPostExecute.
                hideProgressDialog();
                result = true;
            } catch (ParseException e) {
                // Also catches the 1001 that buildRaceRequest throws for a missing origin. The
                // code and message are stored for onPostExecute on the UI thread.
                lastErrorCode = e.getCode();
                lastErrorMessage = e.getMessage();
                hideProgressDialog();
                app.getPassengerPrefs().setSearchingDriver(false);
                app.getPassengerPrefs().setLastRideStatus(RideStatusFactory.SAVE_FAILURE_KEY);
            }
            return result;
        }

        /**
         * Shows the searching UI on success, otherwise handles the error code.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the UI thread. Each known code opens its own dialog or flow, and any other
            // code checks the server for the latest race.
            if (result)
                showSearchingUi();
            else {
                switch (lastErrorCode) {
                    case 201:
                        showNoCreditDialog();
                        break;
                    case 209:
                        showNoUserError();
                        break;
                    case 255:
                        // The rejected code is removed from prefs so the next resume doesn't load
                        // it again.
                        app.getPassengerPrefs().clearPromotionCode();
                        runOnUiThread(() -> showPromotionNotValid());
                        break;
                    case 266:
                        // The support phone is appended directly after the block message, with no
                        // separator added here.
                        showErrorDialog(getString(R.string.activity_confirm_user_block_message ) + app.getAppConfigCloud().getSupportPhone());
                        break;
                    case 269:
                        showErrorDialog(getString(R.string.activity_confirm_payment_reproved));
                        break;
                    case 303:
                        askCpf();
                        break;
                    case 403:
                        showCashbackNotActive();
                        break;
                    case 666:
                        // The debt amount is carried in lastErrorMessage, which showPaymentPending
                        // parses.
                        showPendingPaymentView();
                        break;
                    case 1001:
                        showErrorDialog(getString(R.string.activity_confirm_origin_location_not_found_message));
                        break;
                    default:
                        // Codes not listed, and the 0 left by a skipped request, go to
                        // findLastRace.
                        findLastRace();
                }
            }
        }

        private void showPromotionNotValid() {
            Snackbar.make(findViewById(R.id.container), getString(R.string.confirm_request_promotion_not_valid), Snackbar.LENGTH_LONG).show();
        }
    }

    private void onCpfEntered(EditText input, DialogInterface dialog, int which) {
        // The mask characters are removed before CpfValidator checks the digits.
        String text = input.getText().toString();
        String cpf = MaskUtils.unmask(text);

        if (!CpfValidator.isValid(cpf)) {
            CategoryUtils.showColoredMessage(this, getString(R.string.main_inform_valid_cpf), ContextCompat.getColor(getBaseContext(), R.color.vermelho_bootstrap), ContextCompat.getColor(getBaseContext(), R.color.black));
            return;
        }
        // Falls back to the application's client when the lookup in onCreate hasn't returned yet.
        if (client == null) {
            client = app.getClient();
        }

        client.put(Constants.KEY_CPF, cpf);
        client.saveInBackground(e -> onCpfSaved(dialog, e));
    }

    private void onCpfSaved (DialogInterface dialog, ParseException e) {
        if (e == null) {
            // The flag is stored only after the server accepted the value; on failure the dialog
            // stays and an error message is shown.
            app.getPassengerPrefs().setCpfInformed(true);
            dialog.dismiss();
        } else {
            CategoryUtils.showColoredMessage(ConfirmarActivity.this, getString(R.string.main_cant_save_cpf), ContextCompat.getColor(getBaseContext(), R.color.vermelho_bootstrap), ContextCompat.getColor(getBaseContext(), R.color.black));
        }
    }

    /**Builds a new race from the data of a previous race.* */
    private void restoreRaceFromParse (ParseObject parseObject) {
        // Builds a new Ride from the old race's fields, so the old race is left unchanged and the
        // new one gets its own status and race code.
        currentCorrida = new Ride();
        if (client == null) {
            client = ParseObject.createWithoutData(Constants.CLASS_CLIENT, app.getPassengerPrefs().getClientId());
        }
        currentCorrida.put(Constants.KEY_CLIENT, ParseObject.createWithoutData(Constants.CLASS_CLIENT, client.getObjectId()));
        // The old race's promotion is reused as is and turns hasPromotion on.
        promotionObject = parseObject.getParseObject(Constants.KEY_PROMOTION);
        if (promotionObject != null) {
            hasPromotion = true;
            currentCorrida.put(Constants.KEY_PROMOTION,promotionObject);
        }
        originPlace.setReference(parseObject.getString(Constants.KEY_ORIGIN_REFERENCE));
        if (originPlace.getReference() != null)
            currentCorrida.put(Constants.KEY_ORIGIN_REFERENCE, originPlace.getReference());
        originPlace.setNumber(parseObject.getString(Constants.KEY_ORIGIN_NUMBER));
        if (originPlace.getNumber() != null)
            currentCorrida.put(Constants.KEY_ORIGIN_NUMBER, originPlace.getNumber());
        originPlace.setDistrict(parseObject.getString(Constants.KEY_ORIGIN_DISTRICT));
        if (originPlace.getDistrict() != null)
            currentCorrida.put(Constants.KEY_ORIGIN_DISTRICT, originPlace.getDistrict());
        // needsDetails is set only by onContinueClicked, so when handleIntent2 calls this from
        // onCreate it is still false and the else branch runs.
        if (needsDetails) {
            String whatToGet = parseObject.getString(Constants.KEY_WHAT_TO_GET);
            if (whatToGet != null) {
                whatToGetInput.setText(whatToGet);
                currentCorrida.put(Constants.KEY_WHAT_TO_GET, whatToGet);
            }

            String whatToLeave = parseObject.getString(Constants.KEY_WHAT_TO_LEAVE);
            companyId = whatToLeave;
            if (whatToLeave != null)
                currentCorrida.put(Constants.KEY_WHAT_TO_LEAVE, whatToLeave);
        } else {
            // The old KEY_WHAT_TO_GET value fills the complement field and is written again under
            // KEY_WHAT_TO_GET; empty values are skipped.
            String whatToLeave = parseObject.getString(Constants.KEY_WHAT_TO_GET);
            companyId = whatToLeave;
            if (whatToLeave != null && !whatToLeave.isEmpty()) {
                complementInput.setText(companyId);
                currentCorrida.put(Constants.KEY_WHAT_TO_GET, companyId);
            }
        }
        //Location restoration
        String boardingAddress = parseObject.getString(Constants.KEY_ORIGIN_ADDRESS);
        if (boardingAddress != null) {
            originPlace.setAddress(boardingAddress);
            currentCorrida.put(Constants.KEY_ORIGIN_ADDRESS, boardingAddress);
        }

        // The price stays a string, in the same form buildRaceRequest writes with String.valueOf.
        String serviceValue = parseObject.getString(Constants.KEY_PRICE);
        if (serviceValue != null) {
            currentCorrida.put(Constants.KEY_PRICE, serviceValue);
        }

        if (parseObject.getNumber(Constants.KEY_DISTANCE) != null) {
            // -1 marks an unknown distance, which is not copied to the new race.
            estimatedDistance =  Double.valueOf(parseObject.getNumber(Constants.KEY_DISTANCE).toString());
            if (estimatedDistance != -1)
                currentCorrida.put(Constants.KEY_DISTANCE, estimatedDistance);
        }

        if (parseObject.getNumber(Constants.KEY_FEE) != null) {
            String rideValueString = parseObject.getNumber(Constants.KEY_FEE).toString();
            currentCorrida.put(Constants.KEY_FEE,Double.valueOf(rideValueString));
        }

        destinationPlace.setAddress(parseObject.getString(Constants.KEY_DESTINATION_ADDRESS));
        if (destinationPlace.getAddress() != null && !destinationPlace.getAddress().equals(""))
            currentCorrida.put(Constants.KEY_DESTINATION_ADDRESS, destinationPlace.getAddress());

        if (parseObject.getParseGeoPoint(Constants.KEY_ORIGIN_LOCATION) != null) {
            originPlace.setLatLng(new LatLng(parseObject.getParseGeoPoint(Constants.KEY_ORIGIN_LOCATION).getLatitude(), parseObject.getParseGeoPoint(Constants.KEY_ORIGIN_LOCATION).getLongitude()));
            currentCorrida.put(Constants.KEY_ORIGIN_LOCATION, parseObject.getParseGeoPoint(Constants.KEY_ORIGIN_LOCATION));
        }

        // The destination is stored as an array of [lat, lng] pairs and only the first pair is
        // read, for example [[-23.5, -46.6]] gives LatLng(-23.5, -46.6).
        if (parseObject.getJSONArray(Constants.KEY_DESTINATION_LOCATION) != null) {
            try {
                JSONArray userDestination = parseObject.getJSONArray(Constants.KEY_DESTINATION_LOCATION);
                JSONArray geoJSON = userDestination.getJSONArray(0);
                LatLng location = new LatLng(geoJSON.getDouble(0), geoJSON.getDouble(1));
                destinationPlace.setLatLng(location);

                // add appends the pair to the array field, so the new race stores it in the same
                // nested form it was read from.
                currentCorrida.add(Constants.KEY_DESTINATION_LOCATION, Arrays.asList(location.latitude, location.longitude));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //Payment Method assembly
        ParseObject method = parseObject.getParseObject(Constants.KEY_PAYMENT_METHOD);
        if (method != null) {
            currentCorrida.put(Constants.KEY_PAYMENT_METHOD, method);
        }
        //set id of service chosen
        currentCorrida.put(Constants.KEY_SERVICE, parseObject.getParseObject(Constants.KEY_SERVICE));
        //set status and race code
        currentCorrida.put(Constants.KEY_STATUS, RideStatusFactory.createSearchingStatus());
        // Uses the same fixed request-source pointer as buildRaceRequest, and a new race code so
        // the copy doesn't reuse the old one.
        currentCorrida.put(Constants.KEY_REQUEST_SOURCE, ParseObject.createWithoutData(Constants.CLASS_REQUEST_SOURCE, "Y3vron6hIw"));
        currentCorrida.put(Constants.KEY_RACE_CODE,generateRaceCode());
    }

    /**
     * Joins the current time in milliseconds, the client id and three random characters; for
     * example 5000, "c1" and "abc" give "5000c1abc".
     */
    private String generateRaceCode() {
        Calendar calTime = Calendar.getInstance();
        String token = String.valueOf(calTime.getTimeInMillis());

        String random = CategoryUtils.randomString(3);
        String username = app.getPassengerPrefs().getClientId();

        return token + username + random;
    }

    private void buildRaceRequest() throws ParseException {
        //Set request time lock to prevent user from requesting two times on same time interval
        Log.d(TAG2, "createRace:");
        // Stamped first, so the 20-second rebuild check in doInBackground applies even when this
        // method later throws.
        lastRaceRequestAttempt = SystemClock.elapsedRealtime();
        // Always a new Ride, filled from the current inputs and fields; client falls back to a
        // pointer built from the stored client id.
        currentCorrida = new Ride();
        if (client == null)
            client = ParseObject.createWithoutData(Constants.CLASS_CLIENT, app.getPassengerPrefs().getClientId());

        //define the client of race
        currentCorrida.put(Constants.KEY_CLIENT, ParseObject.createWithoutData(Constants.CLASS_CLIENT, client.getObjectId()));

        //When using a promotion it is necessary to attach in the race.
        if (hasPromotion && promotionObject != null)
            currentCorrida.put(Constants.KEY_PROMOTION,promotionObject);

        //Location assembly
        if (originPlace.getReference() != null)
            currentCorrida.put(Constants.KEY_ORIGIN_REFERENCE, originPlace.getReference());
        if (originPlace.getNumber() != null)
            currentCorrida.put(Constants.KEY_ORIGIN_NUMBER, originPlace.getNumber());
        if (originPlace.getDistrict() != null)
            currentCorrida.put(Constants.KEY_ORIGIN_DISTRICT, originPlace.getDistrict());

        //Additional details
        if (needsDetails) {
            // The two delivery fields are sent only for delivery services and only when they are
            // not empty.
            if (whatToGetInput != null && whatToGetInput.length() > 0)
                currentCorrida.put(Constants.KEY_WHAT_TO_GET, whatToGetInput.getText().toString());
            if (whatToLeaveInput != null && whatToLeaveInput.length() > 0) {
                String s = whatToLeaveInput.getText().toString();
                currentCorrida.put(Constants.KEY_WHAT_TO_LEAVE, s);
            }
        }

        //Complement
        String complementString = complementInput.getText().toString();
        // An empty complement is left out of the Ride, not sent as an empty string.
        if (!complementString.isEmpty())
            currentCorrida.put(Constants.KEY_COMPLEMENT, complementString);

        // selectedService must be non-null here; onContinueClicked only reaches a request after a
        // service was chosen.
        currentCorrida.put(Constants.KEY_SERVICE, ParseObject.createWithoutData(Constants.CLASS_SERVICE, selectedService.getId()));
        // The origin address falls back to the place name when no address is set.
        if (originPlace.getAddress() != null)
            currentCorrida.put(Constants.KEY_ORIGIN_ADDRESS, originPlace.getAddress());
        else if (originPlace.getName() != null)
            currentCorrida.put(Constants.KEY_ORIGIN_ADDRESS, originPlace.getName());

        //A service without a fixed value does not need the trip price.
        if (!selectedService.isManual()) {
            // A price of 0 is not sent, and manual services send neither price nor fee.
            if (selectedService.getPrice() != 0)
                currentCorrida.put(Constants.KEY_PRICE, String.valueOf(selectedService.getPrice()));
            if (selectedService.getFee() != null)
                currentCorrida.put(Constants.KEY_FEE, Double.valueOf(selectedService.getFee()));
        }
        // The city id from the last estimate becomes a pointer to the "Cidade" class.
        if (city != null && city.length() > 0)
            currentCorrida.put("city", ParseObject.createWithoutData("Cidade", city));
        // -1 marks an unknown distance and is left out.
        if (estimatedDistance != -1)
            currentCorrida.put(Constants.KEY_DISTANCE, estimatedDistance);

        if (destinationPlace.getAddress() != null && !destinationPlace.getAddress().equals(""))
            currentCorrida.put(Constants.KEY_DESTINATION_ADDRESS, destinationPlace.getAddress());

        //Adding the waypoints locations
        if (!waypointsList.isEmpty())
            currentCorrida.put("waypoints", super.convertWayPoints(waypointsList));

        // Using payment credits adds {"credits": 0} under "paymentVariation".
        if (app.getPassengerPrefs().getPaymentCredits()) {
            try {
                JSONObject object = new JSONObject();
                object.put("credits", 0);
                currentCorrida.put("paymentVariation", object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (hasToll) {
            try {
                JSONObject object = new JSONObject();
                object.put("hasToll", hasToll);
                currentCorrida.put("otherInfos", object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Boarding location; also stored as a favorite address together with the destination
        LatLng boardingCoordinates = originPlace.getLatLng();
        // Without pickup coordinates the build stops with code 1001, which onPostExecute shows as
        // the origin-not-found dialog.
        if (boardingCoordinates == null || boardingCoordinates.longitude == 0 || boardingCoordinates.longitude == 0)
            throw new ParseException(1001, "origin location not found");
        currentCorrida.put(Constants.KEY_ORIGIN_LOCATION, new ParseGeoPoint(boardingCoordinates.latitude, boardingCoordinates.longitude));
        LatLng destinationCoordinates = destinationPlace.getLatLng();
        //FavoriteAddress assembly.
        if (destinationCoordinates != null) {
            // The pair of pickup and destination is saved as a favourite only when a destination
            // exists.
            FavoriteAddress address = new FavoriteAddress();
            address.setDestinationAddress(destinationPlace.getAddress());
            address.setDestinationLat(destinationCoordinates.latitude);
            address.setDestinationLng(destinationCoordinates.longitude);
            address.setOriginAddress(originPlace.getAddress());
            address.setOriginLat(boardingCoordinates.latitude);
            address.setOriginLng(boardingCoordinates.longitude);
            super.addFavorite(address);
            // The destination is appended as a [lat, lng] pair, the nested format
            // restoreRaceFromParse reads back.
            currentCorrida.add(Constants.KEY_DESTINATION_LOCATION, Arrays.asList(destinationCoordinates.latitude, destinationCoordinates.longitude));
        }
        // Every new request starts in the searching status that RaceStatusPollTask and
        // onLastRaceFound look for.
        currentCorrida.put(Constants.KEY_STATUS, RideStatusFactory.createSearchingStatus());

        //payment methods assembly
        currentCorrida.put(Constants.KEY_PAYMENT_METHOD, ParseObject.createWithoutData(Constants.CLASS_PAYMENT_METHOD, paymentMethodId));
        // The payment method pointer uses paymentMethodId as the object id of the payment method.
        currentCorrida.put(Constants.KEY_REQUEST_SOURCE, ParseObject.createWithoutData(Constants.CLASS_REQUEST_SOURCE, "Y3vron6hIw"));

        currentCorrida.put(Constants.KEY_RACE_CODE,generateRaceCode());

        // When confirmation codes are on, a four-digit PIN is stored in prefs and sent as
        // "pinCode", for example "0427".
        if (app.getPassengerPrefs().getUseOfConfirmationCode()) {
            String code = generateNumericCode(4);
            app.getPassengerPrefs().setRideConfirmationCode(code);
            currentCorrida.put("pinCode", code);
        }
    }

    public static String generateNumericCode(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each position is drawn on its own, so leading zeros and repeated digits can occur; a
            // length of 0 returns an empty string.
            int index = random.nextInt(DIGITS.length());
            sb.append(DIGITS.charAt(index));
        }
        return sb.toString();
    }

    public static Intent createIntent(Context context, String action) {
        // SINGLE_TOP means an instance already on top receives the action through onNewIntent and
        // handleAction.
        Intent intent = new Intent(context, ConfirmarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (action != null && !action.isEmpty())
            intent.setAction(action);
        return intent;
    }

    /**Clears the local data after the user could not be found.**/
    private void onRaceRequestFailed(DialogInterface dialog, int which) {
        // The session is wiped completely: app logout, local data cleared and prefs session
        // cleared. Only the no-user dialog leads here.
        if (dialog != null) {
            LogManager.INSTANCE.log("race_request_failed",new HashMap<>());
            dialog.dismiss();
            app.logout();
            CategoryUtils.clearLocalData(getBaseContext());
            app.getPassengerPrefs().clearSession();
        }
    }

    /**Formats the price as Brazilian Real currency**/
    private String formatPrice(String value) {
        // The symbol is put directly in front with no space; its text comes from
        // Currency.getSymbol, which uses the default locale.
        return Currency.getInstance(new Locale("pt", "BR")).getSymbol() + value;
    }

    private String getTabTitle(int position) {
        // Titles exist for the first two tabs only.
        if (position == 0) {
            return getString(R.string.confirma_pedido_tab_title_1);
        }
        if (position == 1) {
            return getString(R.string.confirma_pedido_tab_title_2);
        }
        return null;
    }

    /**Shows the container that lets the user accelerate the search**/
    private Unit showAccelerateSearch() {
        // Returns null where the Kotlin caller expects Unit; the method is passed as
        // this::showAccelerateSearch to showAlertForAccelerateSearch.
        Log.d(TAG2, "accelerateSearchContainer Show!");
        accelerateContainer.setVisibility(View.VISIBLE);
        searchingDriverText.setGravity(Gravity.START);
        searchInfoContainer.setGravity(Gravity.START);
        return null;
    }

    private void handleAction(String action) {
        Log.d(TAG2, "handleIntentAction: " + action);
        // A null or empty action, such as from a plain launch intent, is ignored.
        if (action == null || action.isEmpty())
            return;
        // Acceptance can arrive under either name. The ride is fetched in full so onRaceFetched
        // can read its driver and status.
        if (action.equals(Constants.ACTION_RIDE_ACCEPTED) || action.equals("racingAccepted")) {
            // Rebuilds the ride pointer from the stored id when this instance never created or
            // restored one.
            if (currentCorrida == null)
                currentCorrida = (Ride) ParseObject.createWithoutData(Constants.CLASS_RACE, app.getPassengerPrefs().getLastRideId());
            currentCorrida.fetchInBackground((parseObject, e) -> onRaceFetched(parseObject,e));
        } else if (action.equals(Constants.ACTION_MEETING_REQUEST)) {
            Log.d(TAG2, "isMeetingRequest:" + app.getPassengerPrefs().isRideAccepted());
            if (app.getPassengerPrefs().isRideAccepted()) {
                startTrafficRace();
            }
        } else if (action.equals("doesNotAcceptPaymentMethod") || action.equals("doesNotAcceptService") || action.equals("hasNoDrivers")) {
            // Starts from the no-drivers message; the single-space label fills the format argument
            // when there is no service or method name to show.
            int resMessage = R.string.activity_ride_request_not_started_has_no_drivers;
            String label = " ";
            if (action.equals("doesNotAcceptService")) {
                resMessage = R.string.activity_ride_request_not_started_service_message;
                // A search resumed after a force close has no service chosen on this screen.
                if (selectedService != null)
                    label = selectedService.getName();
            }
            else if (action.equals("doesNotAcceptPaymentMethod")) {
                resMessage = R.string.activity_ride_request_not_started_payment_message;
                label = getString(PaymentMethod.Companion.getNameMethod(paymentMethodId));
            }
            // After the dialog, the search is stopped and the services card returns so the user
            // can change the service or payment and try again.
            super.showDialogRideNotStarted(resMessage,label);
            returnToConfirmStep();
        }
    }

    private void handleIntent2(Intent intent) {
        // A force-closed search resumes only when the flag is true and the intent has no
        // RESTORE_SAVE extra.
        if (intent.hasExtra(Constants.KEY_FORCE_CLOSE_RIDE) && intent.getBooleanExtra(Constants.KEY_FORCE_CLOSE_RIDE,false) && !intent.hasExtra(Constants.RESTORE_SAVE)) {
            //resume the search of the saved race
            String raceId = app.getPassengerPrefs().getLastRideId();
            currentCorrida = (Ride) ParseObject.createWithoutData(Constants.CLASS_RACE, raceId);
            startRaceSearch();
        } else if (intent.hasExtra("race")) {
            //a previous race was passed to be requested again
            isGesturesEnabled = false;
            // isGesturesEnabled is false here, so RequestRaceTask saves the restored race without
            // rebuilding it.
            restoreRaceFromParse(intent.getParcelableExtra("race"));

            // Goes through requestRace, so the merge-account warning and the createRace throttle
            // still apply.
            requestRace();
        } else {
            super.handleIntent(intent);
            // The voucher is applied after the parent has read the intent, since the voucher value
            // in origin comes from there.
            applyVoucherIfPresent();
        }
    }

    //Called after the canceled race was saved.
    private void onRaceCancelFailed(ParseException e) {
        app.getPassengerPrefs().setSearchingDriver(false);
        app.getPassengerPrefs().setLastRideStatus(RideStatusFactory.STATUS_CANCELED_BY_CLIENT);
        if (restoreFromForceClose)
            goToMainScreen();
    }

    private void requestRace() {
        // Any running spotlight tour is cleared before dialogs or the progress dialog appear.
        if (spotlightManager != null)
            spotlightManager.clearAllTargets();

        // A client linked through a non-empty "taxistaId" sees the merge-account warning once;
        // confirming it goes through onMergeAccountConfirmed to createRace.
        if (client != null && client.containsKey("taxistaId") && !client.getString("taxistaId").isEmpty() && !app.getPassengerPrefs().isMergeAccountWarned()) {
            //the client is linked to a driver account
            new AlertDialog.Builder( this, R.style.AlertDialogTheme)
                    .setTitle(R.string.activity_confirm_has_merge_account_dialog_title)
                    .setMessage(R.string.activity_confirm_has_merge_account_dialog_message)
                    .setPositiveButton(R.string.master_ok, (dialogInterface, i) -> onMergeAccountConfirmed(dialogInterface, i))
                    .setCancelable(false)
                    .show();
        } else {
            createRace();
        }
    }

    //Cancels the race unless a driver has already accepted it, in which case the ride is opened.
    private void cancelRaceRequest(ParseObject parseObject, ParseException e) {
        // Reset so the next request builds a new Ride instead of re-saving a restored one.
        isGesturesEnabled = true;
        if (e == null && parseObject != null) {
            String statusID = parseObject.getParseObject(Constants.KEY_STATUS).getObjectId();
            // A driver assigned to a ride that neither side has cancelled means it can no longer
            // be cancelled, so the ride screen opens.
            if (parseObject.getParseObject(Constants.KEY_DRIVER) != null && !statusID.equals(RideStatusFactory.STATUS_CANCELED_BY_DRIVER) && !statusID.equals(RideStatusFactory.STATUS_CANCELED)) {
                String cantCancelMessage = resourceHelper.getLabel(R.array.confirm_request_cant_cancel_multi);
                Toast.makeText(getBaseContext(), cantCancelMessage, Toast.LENGTH_LONG).show();
                Log.d(TAG2, "statusID:" + statusID);
                startTrafficRace();
            } else {
                // The ACL is set to the current user before the cancelled status is saved.
                currentCorrida.setACL(new ParseACL(ParseUser.getCurrentUser()));
                currentCorrida.put("status", RideStatusFactory.createCanceledByClientStatus());
                // The save callback runs whether or not the save failed. It always clears the
                // search flag and marks the race cancelled by the client, and it leaves the screen
                // only when restoreFromForceClose is set.
                currentCorrida.saveInBackground(error -> onRaceCancelFailed(error));
            }
        }
    }

    /**Opens the main screen of the application.**/
    @Override
    public void goToMainScreen() {
        // Stops the poll and the timer first so nothing keeps querying after this screen finishes.
        cancelSearchTasks();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**Returns to the confirm step after the race was cancelled.*/
    @Override
    public void onRaceCancelled() {
        // The parent calls this after a user cancel succeeds; the gestures flag is reset so the
        // next request builds a new Ride.
        showToast(R.string.confirm_request_successful_cancel);
        isGesturesEnabled = true;
        super.restoreAlertAccelerateSearchDialog();
        hideRaceProgress();
        rideRequestReturn();
    }

    /**Called when the race can no longer be cancelled; opens the ride.*/
    @Override
    public void onRaceCannotBeCancelled() {
        String cantCancelMessage = resourceHelper.getLabel(R.array.confirm_request_cant_cancel_multi);
        Toast.makeText(getBaseContext(), cantCancelMessage, Toast.LENGTH_LONG).show();
        startTrafficRace();
    }

    /**Called when saving the cancel failed; the request stays as it was.*/
    @Override
    public void onRaceCancelNotSaved() {
        hideRaceProgress();
        showToast(R.string.traffic_race_cancel_message_error);
    }

    /**Selects a service; clicking the selected service again opens its explanation.*/
    @Override
    public void onItemClick(Service service) {
        // Compares references: a second tap on the current service opens its explanation, and it
        // stays selected.
        if (this.selectedService == service) {
            super.openDialogServiceExplain(service.getName(), service.getDescription(), service.getFinalPrice(), service.isManual(), service.getIcon());
        }
        this.selectedService = service;
        if (this.selectedService != null) {
            // Labels and the search notification then follow the chosen service's config,
            // including the searching text below.
            resourceHelper = CategoryUtils.getNotificationConfig(getBaseContext(), service);
            TextView textView = (TextView) findViewById(R.id.searching_driver);
            if (textView != null)
                textView.setText(resourceHelper.getLabel(R.array.confirm_request_searching_drivers_hold_message_multi));
        }
    }

    /**Opens the wallet to pay the pending amount.**/
    public void openWallet() {
        Intent intent = new Intent(this, WalletActivity.class);
        intent.putExtra("payment_pendent", true);
        // Set before leaving so onResume keeps the chosen service and the capture can request the
        // ride with it.
        returningFromPayment = true;
        startActivityForResult(intent, paymentPendingRequestCode);
    }

    /**Stops the search and returns to the confirm step.*/
    public void returnToConfirmStep() {
        Log.d(TAG2, "returnToConfirmStep:");
        // Stops the poll, brings the services card back, clears the searching flag and gives the
        // map its gestures back.
        cancelSearchTasks();
        toggleSearchCard();
        app.getPassengerPrefs().setSearchingDriver(false);
        super.mapGesturesController(true);
        isGesturesEnabled = true;
    }

    /**Shows the ongoing notification while searching for drivers.**/
    public void showSearchNotification() {
        Intent i = new Intent(getBaseContext(), ConfirmarActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // PendingIntent.FLAG_IMMUTABLE is set from API 31 on, where the platform requires a
        // mutability flag; earlier versions get no flags.
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, flag);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, "default");
        b.setContentTitle(resourceHelper.getLabel(R.array.confirm_request_searching_drivers_multi));
        b.setContentText(resourceHelper.getLabel(R.array.confirm_request_searching_drivers_message_multi));
        b.setSmallIcon(resourceHelper.getNotificationIcon());
        b.setContentIntent(pi);
        b.setOngoing(true);

        Notification notification = b.build();
        // The drawable id serves as the notification id, so onResume can cancel this same
        // notification.
        notificationManager.notify(R.drawable.ic_notification, notification);
    }

    /**Opens the ride that is in progress. **/
    public void startTrafficRace() {
        Log.d(TAG2, "startTrafficActivity:");
        cancelSearchTasks();
        // Any visible ride screen is finished first so the new one opens for this ride.
        if (TrafficCorrida.isVisible) {
            TrafficCorrida.instance.finish();
        }
        if (currentCorrida != null) {
            if (currentCorrida.isAccelerated())
                LogManager.INSTANCE.log("ride_accelerate_accepted",new HashMap<>());
            Log.d(TAG2, "startTrafficActivity rideId:" + currentCorrida.getObjectId());
            app.getPassengerPrefs().setSearchingDriver(false);
            app.getPassengerPrefs().setRideAccepted(true);
            app.getPassengerPrefs().setLastRideStatus(RideStatusFactory.STATUS_ACCEPTED);
            app.getPassengerPrefs().setRideFinished(false);
            // The ride is pinned locally before the ride screen opens, and openTrafficRace runs
            // whatever the pin result.
            currentCorrida.pinInBackground(e -> openTrafficRace(e));
        }
    }

    /**Stops all search tasks and restores the search UI.**/
    public void cancelSearchTasks() {
        Log.d(TAG2, "cancelTasksRace:");
        // Restores the pre-search layout, hides the panel and stops the search clock before any
        // timer work.
        backButton.setVisibility(View.VISIBLE);
        cancelSearchLayout.setVisibility(View.GONE);
        continueLayout.setVisibility(View.GONE);
        searchAnimation.setVisibility(View.GONE);
        if (!isFinishing() && !isDestroyed() && accelerateContainer != null) {
            accelerateContainer.setVisibility(View.GONE);
            searchingDriverText.setGravity(Gravity.CENTER);
            searchInfoContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        //restore the sliding panel
        slidingPanel.setCoveredFadeColor(Color.TRANSPARENT);
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        slidingPanel.setEnabled(false);
        searchChronometer.stop();
        if (isFinishing())
            return;
        // Hide dialog alert
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Stop task schedule
        if (taskRequestAceitar != null) {
            // Both the task and its timer are cancelled and nulled so startRaceSearch and
            // RequestRaceTask start from nothing.
            Log.d(TAG2, "taskRequestAceitar is not null");
            taskRequestAceitar.cancel();
            taskRequestAceitar = null;
        }
        if (statusTimer != null) {
            Log.d(TAG2, "scheduleStatusRace is not null");
            statusTimer.purge();
            statusTimer.cancel();
            statusTimer = null;
        }
        // Removes the search notification along with every other notification this app shows.
        notificationManager.cancelAll();
    }

    /**Opens the rating screen of the race.**/
    @Override
    public void openRatingActivity() {
        Log.d(TAG2, "startRatingActivity:");
        cancelSearchTasks();
        // Only opens rating when a ride pointer exists; the search tasks above are stopped either
        // way.
        if (currentCorrida != null && getApplicationContext() != null) {
            Intent intent = new Intent(this, RatingActivity.class);
            intent.putExtra("idCorrida", currentCorrida.getObjectId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from choosing a payment method. The layout can be clicked again, and the estimate
        // is refetched when the method changed or no services loaded yet.
        if (requestCode == methodPaymentRequestCode) {
            methodPayLayout.setClickable(true);
            // Reads as (data present and PAYMENT_CHANGE true) or services still null, so a first
            // load with no services always refetches.
            if (data != null && data.getBooleanExtra("PAYMENT_CHANGE", false) || services == null) {
                paymentMethodId = app.getPassengerPrefs().getPaymentMethodActive();
                loadPromotionCode();
                fetchFareEstimate();
            }
        } else if (requestCode == paymentPendingRequestCode && data != null) {
            // Back from the wallet with a result: the card shown on the pending-payment view is
            // refreshed.
            showCardInfo();
        }
    }

    /**Goes one step back in the request flow; nothing happens while searching.*/
    @Override
    public void onBackPressed() {
        // Back does nothing while a driver search is running; the search has to be cancelled
        // first.
        if (!app.getPassengerPrefs().isSearchingDriver()) {
            // Three steps, chosen by visibility: from the services list to the main screen, from
            // details back to the list, and from the debit view back to the services card.
            if (servicesLayout.getVisibility() == View.VISIBLE && findViewById(R.id.layout_debit).getVisibility() != View.VISIBLE)
                goToMainScreen();
            else if (serviceDetailsLayout.getVisibility() == View.VISIBLE && findViewById(R.id.layout_debit).getVisibility() != View.VISIBLE) {
                // Pickup goes back to the current location and the boarding drawings are removed
                // before the normal markers are drawn again.
                findViewById(R.id.originMaker).setVisibility(View.GONE);
                findViewById(R.id.cardCurrentLocationInfo).setVisibility(View.INVISIBLE);
                if (myLocation != null)
                    originPlace.setLatLng(myLocation.getPosition());
                if (polylineBoarding != null)
                    polylineBoarding.remove();
                if (boardingMarker != null)
                    boardingMarker.remove();
                super.drawPolyLineOnMap(null);
                continueButton.setText(R.string.acativity_confirm_continue_btn_label_step1);
                setMapMarkers();
                serviceDetailsLayout.setVisibility(View.GONE);
                servicesLayout.setVisibility(View.VISIBLE);
                servicesLayout.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
                servicesPager.setVisibility(View.VISIBLE);
            } else if (findViewById(R.id.layout_debit).getVisibility() == View.VISIBLE) {
                // Same end state as the cancel button on the debt view: continue_layout and the
                // debit view hidden, services and continue shown.
                findViewById(R.id.continue_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.cardServices).setVisibility(View.VISIBLE);
                findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
                findViewById(R.id.continue_layout).setVisibility(View.GONE);
                findViewById(R.id.layout_debit).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG2, "onCreate:");
        setContentView(R.layout.confirmar_pedido);

        // resourceHelper starts with the app-wide config and is replaced when a service is chosen.
        app = ((MobAppsApplication) getApplication());
        resourceHelper = app.getAppConfigCloud().getNotificationConfig();
        // The map loads asynchronously with this activity as its callback; drawing waits for
        // isMapLoaded.
        currentMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.confirmMapFragment);
        currentMapFragment.getMapAsync(this);
        MapsInitializer.initialize(getApplicationContext());

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        bindViews();
        methodPayLayout.setOnClickListener(methodPayClickListener);

        continueButton.setOnClickListener(continueClickListener);

        if (ParseUser.getCurrentUser() != null)
            app.getPassengerPrefs().setUserId(ParseUser.getCurrentUser().getObjectId());

        // Turns the bar on while the first estimate loads; onFareEstimateResult turns it off
        // again.
        toggleProgressBar();
        hideFormFields();

        // The client id from prefs is assumed non-null. With no id and no user, the no-user dialog
        // shows; with a user but no id, the client is looked up; otherwise a pointer is built from
        // the id.
        String clientId = app.getPassengerPrefs().getClientId();
        if (clientId.equalsIgnoreCase("") && ParseUser.getCurrentUser()==null) {
            showNoUserError();
        } else if (clientId.equalsIgnoreCase("")) {
            //Get the objectID of the client
            ParseQuery<ParseObject> query = ParseQuery.getQuery(Constants.CLASS_CLIENT);
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            query.getFirstInBackground((parseObject, e) -> onDefaultClientFound(parseObject, e));
        } else {
            client = ParseObject.createWithoutData(Constants.CLASS_CLIENT, clientId);
        }

        Intent intent = getIntent();
        // The intent is handled only on a fresh start; after recreation the state comes from
        // onRestoreInstanceState.
        if (intent != null && savedInstanceState == null) {
            handleIntent2(intent);
            // Read after handleIntent2, so this stored method replaces any method set while the
            // intent was handled.
            paymentMethodId = app.getPassengerPrefs().getPaymentMethodActive();
            notaAdicional = app.getPassengerPrefs().getStoredNote();
            loadPromotionCode();
            fetchFareEstimate();
        }

        // Skipped when a "race" intent turned gestures off, so a re-requested ride isn't mixed
        // with a resumed search.
        if (isGesturesEnabled) {
            // A save interrupted mid-way is checked with findLastRace; a search that was running
            // resumes its poll.
            if (app.getPassengerPrefs().getLastRideStatus().equals(RideStatusFactory.TRYING_SAVE_KEY)) {
                restoreFromForceClose = true;
                findLastRace();
            } else if (app.getPassengerPrefs().isSearchingDriver() && savedInstanceState == null) {
                restoreFromForceClose = true;
                currentCorrida = (Ride) ParseObject.createWithoutData(Constants.CLASS_RACE, app.getPassengerPrefs().getLastRideId());
                startRaceSearch();
            }
        }
        // The receiver registered below delivers only these five actions to handleAction.
        IntentFilter filter = new IntentFilter();
        filter.addAction("racingAccepted");
        filter.addAction(Constants.ACTION_MEETING_REQUEST);
        filter.addAction("doesNotAcceptPaymentMethod");
        filter.addAction("doesNotAcceptService");
        filter.addAction("hasNoDrivers");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);

        // Creates the "default" channel before showSearchNotification can post to it.
        createNotificationChannel(this);

        backButton.setOnClickListener(view -> onBackClicked(view));

        Log.d(TAG2, "isMeeetingRequest:" + app.getPassengerPrefs().isRideAccepted() + " Status:" + app.getPassengerPrefs().getLastRideStatus());
        // A ride that is accepted, started or in progress skips this screen and opens the ride; a
        // finished one opens rating.
        if (app.getPassengerPrefs().isRideAccepted() && (app.getPassengerPrefs().getLastRideStatus().equalsIgnoreCase(RideStatusFactory.STATUS_ACCEPTED) || app.getPassengerPrefs().getLastRideStatus().equalsIgnoreCase(RideStatusFactory.STATUS_IN_PROGRESS) || app.getPassengerPrefs().getLastRideStatus().equalsIgnoreCase(RideStatusFactory.STATUS_STARTED))) {
            Log.d(TAG2,"Ride In Progress go to Traffic");
            currentCorrida = (Ride) ParseObject.createWithoutData(Constants.CLASS_RACE, app.getPassengerPrefs().getLastRideId());
            startTrafficRace();
        } else if (app.getPassengerPrefs().isRideAccepted() && app.getPassengerPrefs().getLastRideStatus().equalsIgnoreCase(RideStatusFactory.STATUS_FINISHED)) {
            currentCorrida = (Ride) ParseObject.createWithoutData(Constants.CLASS_RACE, app.getPassengerPrefs().getLastRideId());
            openRatingActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Gives back map gestures and closes any cancel dialog before the search tasks are
        // stopped.
        hideRaceProgress();
        if (app.getPassengerPrefs().isSearchingDriver())
            cancelSearchTasks();
        // The code is cleared only when this screen applied it from the fare estimate, not when it
        // came from elsewhere, and not when the screen is only recreated.
        if (hasAppliedPromotion && !isChangingConfigurations())
            app.getPassengerPrefs().clearPromotionCode();
        // Paired with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.actionReceiver);
        super.onDestroy();
    }

    /**Handles the action of a new intent, e.g. from the notification.* */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG2, "onNewIntent: action=" + intent.getAction());
        // Intents from createIntent and the search notification land here when this screen is
        // already on top.
        handleAction(intent.getAction());
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideProgressDialog();
        // A running search gets an ongoing notification that leads back here; onResume cancels it.
        if (app.getPassengerPrefs().isSearchingDriver())
            showSearchNotification();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG2, "onRestoreInstanceState:");
        // Restores the flags, method and estimates written by onSaveInstanceState, using the same
        // keys.
        hasPromotion = savedInstanceState.getBoolean(Constants.KEY_HAS_PROMOTION);
        hasAppliedPromotion = savedInstanceState.getBoolean("hasAppliedPromotion");
        paymentMethodId = savedInstanceState.getString(Constants.KEY_PAYMENT_METHOD);
        returningFromPayment = savedInstanceState.getBoolean("PAYMENT_CARD_ACTIVITY", false);
        // getNameMethod gives a string resource id, so setText shows the localized method name.
        if (paymentMethodId != null)
            paymentMethodText.setText(PaymentMethod.Companion.getNameMethod(paymentMethodId));
        estimatedDistance = savedInstanceState.getDouble(Constants.KEY_DISTANCE);
        estimatedTime = savedInstanceState.getDouble(Constants.KEY_TIME);
        // The extra note is kept under the "expectedTime" key, which onSaveInstanceState also
        // uses.
        notaAdicional = savedInstanceState.getString("expectedTime");
        if (hasPromotion) {
            // The promotion comes back as a pointer from its saved id, with the promotion label.
            promotionObject = ParseObject.createWithoutData(Constants.CLASS_PROMOTION, savedInstanceState.getString(Constants.KEY_PROMOTION_ID));
            paymentMethodText.setText(getString(R.string.confirm_request_promotion_in_app, getString(PaymentMethod.Companion.getNameMethod(paymentMethodId))));
            if (savedInstanceState.containsKey("desconto"))
                discount = savedInstanceState.getDouble("desconto");
        }
        // The route comes back decoded from the encoded string written by onSaveInstanceState.
        if (savedInstanceState.containsKey("polyline") && savedInstanceState.getString("polyline") != null)
            polyLineList = PolyUtil.decode(savedInstanceState.getString("polyline"));
        methodPayLayout.setClickable(savedInstanceState.getBoolean("isClickMethodPay", true));
        // Defaults to empty, so applyVoucherIfPresent changes the method only when a voucher was
        // saved.
        origin = savedInstanceState.getString(Constants.KEY_VOUCHER, "");
        applyVoucherIfPresent();
        pendingAmount = savedInstanceState.getDouble("pendencia");

        // Services are rebuilt only when the bundle carries a list; a failure is logged and the
        // screen stays without services.
        try {
            if (savedInstanceState.containsKey("servicesList"))
                showServices((ArrayList<Service>) savedInstanceState.getSerializable("servicesList"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A saved debt above 0 reopens the pending-payment view.
        if (pendingAmount>0)
            showPendingPaymentView();
        Log.d(TAG2, "isMeetingRequest:" + app.getPassengerPrefs().isRideAccepted() + " status:" + app.getPassengerPrefs().getLastRideStatus());
        // An accepted ride opens the ride screen instead of restoring the request.
        if (app.getPassengerPrefs().isRideAccepted() && app.getPassengerPrefs().getLastRideStatus().equalsIgnoreCase(RideStatusFactory.STATUS_ACCEPTED)) {
            currentCorrida = (Ride) ParseObject.createWithoutData(Constants.CLASS_RACE, app.getPassengerPrefs().getLastRideId());
            startTrafficRace();
        }
        if (app.getPassengerPrefs().isSearchingDriver()) {
            currentCorrida = (Ride) ParseObject.createWithoutData(Constants.CLASS_RACE, app.getPassengerPrefs().getLastRideId());
            // KEY_HAS_TOLL carries restoreFromForceClose in this bundle, so this method and
            // onSaveInstanceState must keep the same key.
            restoreFromForceClose = savedInstanceState.getBoolean(Constants.KEY_HAS_TOLL);
            startRaceSearch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //update promo code
        loadPromotionCode();
        //remove the search notification
        notificationManager.cancel(R.drawable.ic_notification);
        paymentMethodId = app.getPassengerPrefs().getPaymentMethodActive();
        updatePaymentMethodUi(paymentMethodId);
        // The service must be chosen again after every resume, except back from paying the debt,
        // whose capture requests the ride with it, or while the details step shows it.
        if (!returningFromPayment && serviceDetailsLayout.getVisibility() != View.VISIBLE)
            selectedService = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The search state is saved only while searching; onRestoreInstanceState resumes the poll
        // from the prefs.
        if (app.getPassengerPrefs().isSearchingDriver()) {
            outState.putBoolean(Constants.KEY_SEARCHING_RACE, true);
            if (currentCorrida != null)
                outState.putString(Constants.KEY_RACE_ID, currentCorrida.getObjectId());
            // Written under KEY_HAS_TOLL, and read back under that key in onRestoreInstanceState.
            outState.putBoolean(Constants.KEY_HAS_TOLL, restoreFromForceClose);
        }
        outState.putBoolean("isClickMethodPay", methodPayLayout.isClickable());
        outState.putBoolean("PAYMENT_CARD_ACTIVITY", returningFromPayment);
        outState.putBoolean("hasAppliedPromotion", hasAppliedPromotion);
        outState.putDouble(Constants.KEY_DISTANCE, estimatedDistance);
        outState.putDouble(Constants.KEY_TIME, estimatedTime);
        outState.putString(Constants.KEY_PAYMENT_METHOD, paymentMethodId);
        // The extra note goes under "expectedTime", matching onRestoreInstanceState.
        outState.putString("expectedTime", notaAdicional);
        try {
            if (polyLineList != null)
                outState.putString("polyline", PolyUtil.encode(polyLineList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasPromotion) {
            outState.putBoolean(Constants.KEY_HAS_PROMOTION, true);
            // promotionObject has to be set whenever hasPromotion is true, since its id is read
            // here.
            outState.putString(Constants.KEY_PROMOTION_ID, promotionObject.getObjectId());
            // -1 means no discount and is not saved.
            if (discount != -1)
                outState.putDouble("desconto",discount);
        }
        outState.putString(Constants.KEY_VOUCHER, origin);
        outState.putDouble("pendencia", pendingAmount);
        super.onSaveInstanceState(outState);
    }

    /**Opens the wallet to select the payment method.**/
    public void openMethodPayment(View v) {
        Intent intent = new Intent(this, WalletActivity.class);
        // This local origin is the pickup LatLng and hides the voucher string field of the same
        // name inside this method.
        LatLng origin = originPlace.getLatLng();
        if (origin != null) {
            intent.putExtra("lat", origin.latitude);
            intent.putExtra("lng", origin.longitude);
        }
        intent.putExtra("backToSelect", true);
        startActivityForResult(intent, methodPaymentRequestCode);
    }

    /**Requests the fare estimate of the available services for the selected route.**/
    public void fetchFareEstimate() {
        Log.d(TAG2, "fareEstimateRace  methodPaymentID:" + paymentMethodId);
        LatLng ll = originPlace.getLatLng();
        // Without a pickup location there is no estimate, the bar is not toggled and the continue
        // button stays hidden.
        if (ll == null) {
            continueButton.setVisibility(View.GONE);
            return;
        }
        // Turns the bar on; onFareEstimateResult turns it off in both the success and error paths.
        toggleProgressBar();
        HashMap params = new HashMap();
        params.put("lat1", originPlace.getLatLng().latitude);
        params.put("lng1", originPlace.getLatLng().longitude);
        if (destinationPlace.getLatLng() != null) {
            params.put("lat2", destinationPlace.getLatLng().latitude);
            params.put("lng2", destinationPlace.getLatLng().longitude);
        }
        if (waypointsList.size() > 0)
            params.put("waypoints", super.convertWayPoints(waypointsList));

        // The loaded promotion is recorded in prefs as the selected coupon and sent as "cupomId".
        if (hasPromotion) {
            app.getPassengerPrefs().setCouponSelected(promotionObject.getObjectId());
            params.put("cupomId", promotionObject.getObjectId());
        }
        params.put("clienteId", app.getPassengerPrefs().getClientId());
        params.put("methodPaymentID", paymentMethodId);
        // Send previously estimated time and distance
        if (estimatedTime != -1 && estimatedDistance != -1) {
            // Earlier time and distance are sent only when both are known; -1 in either means
            // unknown.
            params.put("time", estimatedTime);
            params.put("distance", estimatedDistance);
        }
        // The cast types the callback so onFareEstimateResult receives the reply as a HashMap.
        ParseCloud.callFunctionInBackground("fareEstimateNew", params, (FunctionCallback<HashMap>) (result, e) -> onFareEstimateResult(result, e));
    }

    /**Returns to the request flow after the search ended.**/
    @Override
    public void rideRequestReturn() {
        // Clears the searching flag and shows the services card again; the poll is not stopped
        // here.
        app.getPassengerPrefs().setSearchingDriver(false);
        toggleSearchCard();
    }

    @Override
    public void stopSearch() {
        cancelSearchTasks();
    }

    /**
     * Creates the notification channel used by the search notification on API 26 or above.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(Context context) {
        // Channels exist only from API 26 on; earlier versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id "default" has to match the one used by the notification builder in
        // showSearchNotification.
        NotificationChannel channel = new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Channel description");
        notificationManager.createNotificationChannel(channel);
    }

    private void onCreditsDisabledOk(DialogInterface dialog, int which) {
        if (dialog != null) {
            // Unlike onCreditsDialogOk, this turns credits off but leaves the stored credit value
            // unchanged.
            app.getPassengerPrefs().setPaymentCredits(Boolean.FALSE);
            paymentMethodText.setText(getString(R.string.traffic_race_method_payment, getString(PaymentMethod.Companion.getNameMethod(paymentMethodId))));
            dialog.dismiss();
        }
    }

    private void hideRaceProgress() {
        // Gives the map its gestures back and closes the cancel dialog kept by the parent, if it
        // is showing.
        super.mapGesturesController(true);
        if (cancelingDialog != null && cancelingDialog.isShowing())
            cancelingDialog.dismiss();
    }

    private void hideProgressDialog() {
        // May be called from RequestRaceTask's background thread, so the dismissal is posted to
        // the UI thread.
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing())
                runOnUiThread(this::dismissCreatingRaceDialog);
        }
    }

    /**
     * Polls the status of the requested race.
     * */
    class RaceStatusPollTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; the query runs in the background and its result goes to
            // onRaceStatusFetched.
            Log.d(TAG2,"TaskRequestAceitar:");
            ParseQuery<ParseObject> race = ParseQuery.getQuery(Constants.CLASS_RACE);
            // Fetches only status and driver, the two fields the decision below uses.
            race.selectKeys(Arrays.asList(Constants.KEY_STATUS, Constants.KEY_DRIVER));
            race.whereEqualTo("objectId", currentCorrida.getObjectId());
            race.getFirstInBackground((parseObject, e) -> onRaceStatusFetched(parseObject, e));
        }

        private void onRaceStatusFetched(ParseObject parseObject, ParseException e) {
            Log.d(TAG2, "getFirstInBackground:");
            // An error or a missing race leaves the search running; the next tick tries again.
            if (e == null && parseObject != null) {
                String statusID = parseObject.getParseObject(Constants.KEY_STATUS).getObjectId();
                Log.d(TAG2, "Driver:"+parseObject.getParseObject(Constants.KEY_DRIVER)+" status:"+statusID +" idRide:"+currentCorrida.getObjectId());

                // A driver on a ride that neither side has cancelled opens the ride screen.
                if (parseObject.getParseObject(Constants.KEY_DRIVER) != null && !statusID.equals(RideStatusFactory.STATUS_CANCELED_BY_DRIVER) && !statusID.equals(RideStatusFactory.STATUS_CANCELED))
                    startTrafficRace();
                else if (statusID.equals(RideStatusFactory.STATUS_CANCELED_BY_DRIVER)) {
                    Log.d(TAG2, "statusID:" + statusID + " next step->recreate race");
                    LogManager.INSTANCE.log("race_canceled_driver",new HashMap<>());
                    // When the driver cancels, the search state is cleared and the ride is
                    // requested again as a new Ride.
                    app.getPassengerPrefs().setSearchingDriver(false);
                    app.getPassengerPrefs().setLastRideStatus(RideStatusFactory.STATUS_CANCELED_BY_DRIVER);
                    // Dropping the ride and turning gestures on makes RequestRaceTask build a new
                    // Ride instead of re-saving this one.
                    currentCorrida = null;
                    isGesturesEnabled = true;
                    // createRace's 20 s throttle doesn't block this: polls start 30 s after the
                    // save, so at least 30 000 ms have passed since the last request.
                    createRace();
                }
            }
        }
    }
}
