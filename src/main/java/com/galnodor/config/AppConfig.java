/*
 * Holds the app's runtime settings in one shared object that remote config records fill and the
 * rest of the app reads through getters. refreshConfig runs a full load: it forgets the last city,
 * loads the global record through loadConfigCloud and updateParams, reads integration settings
 * from a cloud function, and finally saves a subset of fields as JSON in PassengerPrefs.
 * updateParams also applies a nested city-level object with updateCityParams, and it applies the
 * boarding fee. queryCityConfigCloud later lays one city's settings over the same fields, so the
 * most recent load of a key wins. A JSON error inside a load step is printed, not thrown, and
 * fields set before it keep their new values.
 */
package com.galnodor.config;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.mobapps.client.fly.R;
import com.galnodor.branding.MotoAltNotificationConfig;
import com.galnodor.branding.MotoPlainNotificationConfig;
import com.galnodor.branding.NotificationConfig;
import com.galnodor.models.City;
import com.galnodor.models.ReferralUser;
import com.galnodor.utils.CategoryUtils;
import com.galnodor.utils.Constants;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
    public String termsPassengerLink;
    public String searchApiUrl;
    public String searchApiType;
    public String searchApiToken;
    public Double rateCancelValue;
    public int rateCancelTime;
    public ReferralUser referrerInfo;
    public ReferralUser referredInfo;
    public boolean paymentEnabled;
    /**
     * Kept from the first getInstance call only; the constructor, the load steps and
     * createConfigSource all use it.
     */
    private static Context context;
    private static String logTag = "AppConfigCloud";
    private String pendingKey;
    private NotificationConfig configSource;
    /**
     * Set from the global record by updateParams, then possibly replaced by
     * contactInfo.phoneNumber when updateCityParams runs after it.
     */
    private String supportPhone = "";
    private boolean whatsappEnabled = false;
    private boolean fetched = false;
    private boolean showDriverApp = false;
    private boolean hideDriverPhone = false;
    private boolean askCpf = false;
    private boolean cancelAllowed = false;
    private boolean phoneVerified = false;
    private boolean instantBooking = false;
    private boolean allowDriverCash = false;
    private boolean allowCoupons = false;
    private boolean scheduledRides = false;
    private boolean realTimeEnabled = false;
    private boolean polylineVisible = false;
    private boolean offlineMode = false;
    /**
     * Stays null until a non-empty value arrives; it is saved to the store as
     * notificationAfterSignUp.
     */
    private String notificationMessage = null;
    /**
     * Null until updateCityParams first runs.
     */
    private String supportEmail = null;
    private boolean deliveryEnabled = false;
    private boolean tripHistoryEnabled = true;
    private boolean fareEstimate = false;
    private boolean serviceIconFeature = false;
    private boolean cancelDisabled = false;
    private boolean photoRequired = false;
    private boolean birthDateRequired = false;
    private boolean smsIntegrationActive = false;

    private boolean genderRequired = false;
    private boolean motherNameRequired = false;
    private boolean showSpotlight = true;

    private Boolean referrerEnabled = false;
    private String facebookApiKey = null;
    private boolean bookingEnabled = false;
    public boolean showDriveRouteForm = false;

    /**
     * Starts true; only a realTime.active key in the global record changes it.
     */
    public boolean realTimeActive = true;
    /**
     * Last city id passed to queryCityConfigCloud; while null, the next call fetches whatever id
     * it gets, and refreshConfig sets it back to null.
     */
    private String cityId = null;


    public String realTimeUrl = null;
    public Boolean blackListDriverEnable = false;
    public Boolean favoriteListDriverEnable = false;

    public Boolean polylineVisibility = false;
    public JSONObject termsPrivacy = null;
    public JSONObject termsUse = null;

    public Boolean preApproveRegistration = false;
    public Boolean rateCancelActive = false;
    public Boolean cashbackActive = false;
    public Double cashbackMinimum = 0d;
    public Double cashbackPercent = 0d;
    public String cashBackDescription = "";
    public Boolean showQrCodeOfflineRide = false;
    public boolean showAppDriverLink = false;
    public boolean pinConfirmationCode = false;
    public boolean accelerateSearch = false;
    public boolean showCancellationReasonDialog = false;

    /**
     * Not null at start; updateBoardingFee replaces the whole object rather than editing it.
     */
    private BoardingFee boardingFee = new BoardingFee();

    public String instagramLink = null;
    public String facebookLink = null;

    /**
     * Receives the pushed config JSON, the real-time URL and the update-app settings.
     */
    private PassengerPrefs localConfigStore;

    private static AppConfig instance;

    /**
     * The context of the first call is kept for the life of the instance and later calls ignore
     * theirs; synchronized makes concurrent first calls build a single instance.
     */
    public static synchronized AppConfig getInstance(Context ctx) {
        if (instance == null) {
            context = ctx;
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Reads the static context, so it must run after getInstance stores it, which the order of
     * steps inside getInstance ensures.
     */
    private AppConfig() {
        localConfigStore = new PassengerPrefs(context);
    }

    /**
     * Returns the current object, so a caller that keeps this reference across a reload keeps the
     * old values.
     */
    public AppConfig.BoardingFee getBoardingFee() {
        return boardingFee;
    }

    /**
     * Loads the first record of the Constants.L1 class and applies it with updateParams. Online,
     * it reads from the server and pins a copy under Constants.N1. Offline, it reads only that
     * pinned copy, so an offline start with no pin applies nothing. getFirst is synchronous, so
     * this blocks the caller.
     */
    private void loadConfigCloud() {
        Log.d(logTag, "queryConfigCloud");
        try {
            ParseQuery query = new ParseQuery(Constants.L1);
            if (CategoryUtils.isOnline(context)) {
                ParseObject parseConfig = query.getFirst();
                if (parseConfig != null) {
                    // The pin is saved in the background while updateParams applies the record at
                    // once; a failed pin is only printed, and the next offline load then reads the
                    // older pin.
                    parseConfig.pinInBackground(Constants.N1, e -> {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    });
                    updateParams(parseConfig);
                }
            } else {
                query.fromPin(Constants.N1);
                ParseObject cachedParams = query.getFirst();
                if (cachedParams != null) {
                    updateParams(cachedParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes a fixed subset of fields into a JSON string for PassengerPrefs, with the terms
     * objects in string form. org.json drops a key whose value is null, so a null
     * notificationMessage, instagramLink or facebookLink is left out, as are the null terms and
     * API key skipped explicitly. refreshConfig calls it last so it sees values from both the
     * record and the integration call.
     */
    private void pushConfigToStore() {
        try {
            JSONObject configFromClouds = new JSONObject();
            configFromClouds.put("askCpf", askCpf);
            configFromClouds.put("motherNameIsRequired", motherNameRequired);
            configFromClouds.put("birthDateIsRequired", birthDateRequired);
            configFromClouds.put("genderIsRequired", genderRequired);
            configFromClouds.put("referrerIsEnabled", referrerEnabled);
            if (termsPrivacy != null) {
                configFromClouds.put("termsPrivacy", termsPrivacy.toString());
            }
            if (termsUse != null) {
                configFromClouds.put("termsUse", termsUse.toString());
            }
            if (facebookApiKey != null) {
                configFromClouds.put("facebookApiKey", facebookApiKey);
            }
            configFromClouds.put("photoIsRequired", photoRequired);
            configFromClouds.put("smsIntegrationIsActive", smsIntegrationActive);
            configFromClouds.put("preApproveRegistration", preApproveRegistration);
            configFromClouds.put("notificationAfterSignUp", notificationMessage);
            configFromClouds.put("instagramLink", instagramLink);
            configFromClouds.put("facebookLink", facebookLink);
            configFromClouds.put("isWhatsapp", whatsappEnabled);
            configFromClouds.put("hideDriverPhone", hideDriverPhone);
            localConfigStore.setConfigInJson(configFromClouds.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a city-level config object key by key; an absent key leaves its field as it was, and
     * null input does nothing. All keys are read in a fixed order inside one try, so a
     * JSONException stops every later key. For example, if contactInfo holds a string instead of
     * an object, termLink, cashback, referral, rateCancel and socialNetworks all keep their old
     * values.
     */
    private void updateCityParams(JSONObject configCloud) {
        if (configCloud == null) {
            return;
        }
        Log.d(logTag, "updateCityParams: config: " + configCloud);
        try {
            if (configCloud.has(Constants.e2)) {
                offlineMode = configCloud.getBoolean(Constants.e2);
            }
            if (configCloud.has(Constants.P1)) {
                showDriverApp = configCloud.getBoolean(Constants.P1);
            }
            if (configCloud.has(Constants.b2)) {
                tripHistoryEnabled = configCloud.getBoolean(Constants.b2);
            }
            if (configCloud.has(Constants.T1)) {
                phoneVerified = configCloud.getBoolean(Constants.T1);
            }
            if (configCloud.has(Constants.U1)) {
                instantBooking = configCloud.getBoolean(Constants.U1);
            }
            if (configCloud.has(Constants.Q1)) {
                hideDriverPhone = configCloud.getBoolean(Constants.Q1);
            }
            if (configCloud.has(Constants.S1)) {
                askCpf = configCloud.getBoolean(Constants.S1);
            }
            if (configCloud.has(Constants.g2)) {
                photoRequired = configCloud.getBoolean(Constants.g2);
            }
            if (configCloud.has(Constants.X1)) {
                scheduledRides = configCloud.getBoolean(Constants.X1);
            }
            if (configCloud.has(Constants.h2)) {
                birthDateRequired = configCloud.getBoolean(Constants.h2);
            }
            if (configCloud.has(Constants.i2)) {
                genderRequired = configCloud.getBoolean(Constants.i2);
            }
            if (configCloud.has(Constants.k2)) {
                referrerEnabled = configCloud.getBoolean(Constants.k2);
            }
            if (configCloud.has(Constants.j2)) {
                motherNameRequired = configCloud.getBoolean(Constants.j2);
            }
            if (configCloud.has("cancelDisabled")) {
                cancelDisabled = configCloud.getBoolean("cancelDisabled");
            }
            if (configCloud.has("blackListDriverEnable")) {
                blackListDriverEnable = configCloud.getBoolean("blackListDriverEnable");
            }
            if (configCloud.has("favoriteListDriverEnable")) {
                favoriteListDriverEnable = configCloud.getBoolean("favoriteListDriverEnable");
            }
            if (configCloud.has("showSpotlight")) {
                showSpotlight = configCloud.getBoolean("showSpotlight");
            }
            if (configCloud.has("showAppDriverLink")) {
                showAppDriverLink = configCloud.getBoolean("showAppDriverLink");
            }
            if (configCloud.has("link_termos_passageiro")) {
                termsPassengerLink = configCloud.getString("link_termos_passageiro");
            }
            // An empty string is ignored, so a blank city value does not replace a message set
            // earlier.
            if (configCloud.has(Constants.a2) && !configCloud.getString(Constants.a2).equalsIgnoreCase("")) {
                notificationMessage = configCloud.getString(Constants.a2);
            }

            if (configCloud.has("preApproveRegistration")) {
                preApproveRegistration = configCloud.getBoolean("preApproveRegistration");
            }

            if (configCloud.has("showQRCODEOfflineRide")) {
                showQrCodeOfflineRide = configCloud.getBoolean("showQRCODEOfflineRide");
            }

            if (configCloud.has(Constants.l2)) {
                bookingEnabled = configCloud.getBoolean(Constants.l2);
            }

            if (configCloud.has("pinConfirmationCode")) {
                pinConfirmationCode = configCloud.getBoolean("pinConfirmationCode");
            }

            if (configCloud.has("isEnabledAccelerateSearch")) {
                accelerateSearch = configCloud.getBoolean("isEnabledAccelerateSearch");
            }

            // Reset to the resource default on every call before contactInfo is read. A config
            // without contactInfo.email therefore reverts the email, while supportPhone and
            // whatsappEnabled keep whatever they held.
            supportEmail = context.getString(R.string.email_contact);
            if (configCloud.has("contactInfo")) {
                JSONObject contactInfo = configCloud.getJSONObject("contactInfo");
                if (contactInfo.has("email")) {
                    supportEmail = contactInfo.getString("email");
                }
                if (contactInfo.has("phoneNumber")) {
                    supportPhone = contactInfo.getString("phoneNumber");
                }
                if (contactInfo.has("isWhatsapp")) {
                    whatsappEnabled = contactInfo.getBoolean("isWhatsapp");
                }
            }

            // Both are kept as JSON objects and later written to the store in string form.
            if (configCloud.has("termLink")) {
                JSONObject termsInfo = configCloud.getJSONObject("termLink");
                if (termsInfo.has("privacy")) {
                    termsPrivacy = termsInfo.getJSONObject("privacy");
                }
                if (termsInfo.has("use")) {
                    termsUse = termsInfo.getJSONObject("use");
                }
            }

            if (configCloud.has("cashback")) {
                JSONObject cashbackInfo = configCloud.getJSONObject("cashback");
                if (cashbackInfo.has("active")) {
                    cashbackActive = cashbackInfo.getBoolean("active");
                }
                if (cashbackInfo.has("minimum")) {
                    cashbackMinimum = cashbackInfo.getDouble("minimum");
                }
                if (cashbackInfo.has("percent")) {
                    cashbackPercent = cashbackInfo.getDouble("percent");
                }
                // A JSON null description is skipped, keeping the earlier text.
                if (cashbackInfo.has("cashBackDescription") && !cashbackInfo.isNull("cashBackDescription")) {
                    cashBackDescription = cashbackInfo.getString("cashBackDescription");
                }
            }

            // parseReferral returns null when Gson fails, so a malformed referrer or referred
            // block clears the matching field.
            if (configCloud.has("referral")) {
                JSONObject referralInfo = configCloud.getJSONObject("referral");
                if (referralInfo.has("referrer")) {
                    referrerInfo = parseReferral(referralInfo.getJSONObject("referrer"));
                }

                if (referralInfo.has("referred")) {
                    referredInfo = parseReferral(referralInfo.getJSONObject("referred"));
                }
            }

            if (configCloud.has("rateCancel")) {
                JSONObject rateCancelInfo = configCloud.getJSONObject("rateCancel");
                // The active key switches rate-cancel on or off; a missing block or key leaves the
                // earlier state. When active, value and time must both be present. Otherwise the
                // exception skips the socialNetworks block below.
                if (rateCancelInfo.has("active")) {
                    if (rateCancelInfo.getBoolean("active")) {
                        rateCancelValue = rateCancelInfo.getDouble("value");
                        rateCancelTime = rateCancelInfo.getInt("time");
                    }
                    // Assigned only after value and time are read, so a failure there leaves the
                    // earlier active state.
                    rateCancelActive = rateCancelInfo.getBoolean("active");
                }
            }

            // In a global load, updateParams reads a top-level socialNetworks afterwards, so those
            // links override these; a city load from queryCityConfigCloud keeps these.
            if (configCloud.has("socialNetworks")) {
                JSONObject socialNetworkInfo = configCloud.getJSONObject("socialNetworks");
                if (socialNetworkInfo.has("instagram")) {
                    instagramLink = socialNetworkInfo.getString("instagram");
                }

                if (socialNetworkInfo.has("facebook")) {
                    facebookLink = socialNetworkInfo.getString("facebook");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the top-level fields of a global record, then its nested city object and boarding
     * fee. Parse's getBoolean and getString give false and null for absent keys, so the plain
     * fields read here are reset rather than kept when the record lacks them. Only the blocks
     * guarded by has, containsKey or a null check keep earlier values.
     */
    private void updateParams(ParseObject parseConfig) {
        Log.d(logTag, "updateParams");
        // Read before updateCityParams so that a contactInfo.phoneNumber in the nested object can
        // replace it.
        supportPhone = parseConfig.getString(Constants.O1);
        allowDriverCash = parseConfig.getBoolean(Constants.V1);
        allowCoupons = parseConfig.getBoolean(Constants.W1);

        // All three values come from searchApi.clientConfig, and each keeps its earlier value if
        // its key is missing.
        if (parseConfig.has("searchApi")) {
            try {
                JSONObject searchApiObj = parseConfig.getJSONObject("searchApi");
                if (searchApiObj != null && searchApiObj.has("clientConfig")) {
                    JSONObject objClientConfig = searchApiObj.getJSONObject("clientConfig");
                    if (objClientConfig.has("api")) {
                        searchApiUrl = objClientConfig.getString("api");
                    }
                    if (objClientConfig.has("token")) {
                        searchApiToken = objClientConfig.getString("token");
                    }
                    if (objClientConfig.has("type")) {
                        searchApiType = objClientConfig.getString("type");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        realTimeEnabled = parseConfig.getBoolean(Constants.Y1);
        polylineVisible = parseConfig.getBoolean(Constants.Z1);
        polylineVisibility = parseConfig.getBoolean("polylineVisibility");
        fareEstimate = parseConfig.getBoolean(Constants.x0);
        serviceIconFeature = parseConfig.getBoolean("serviceIconFeature");
        if (parseConfig.containsKey("realTime")) {
            try {
                JSONObject realTime = parseConfig.getJSONObject("realTime");
                if (realTime.has("active"))
                    realTimeActive = realTime.getBoolean("active");
                // The URL is stored only when real time is active and a url key exists. In every
                // other case the stored alternative URL is cleared, while the realTimeUrl field
                // keeps its last value.
                if (realTimeActive && realTime.has("url")) {
                    realTimeUrl = realTime.getString("url");
                    localConfigStore.setUrlRealTimeAlternative(realTimeUrl);
                } else {
                    localConfigStore.setUrlRealTimeAlternative(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (parseConfig.containsKey("show_dialog_cancellation_reason")) {
            showCancellationReasonDialog = parseConfig.getBoolean("show_dialog_cancellation_reason");
        }

        if (parseConfig.containsKey("updateApp")) {
            try {
                JSONObject updateApp = parseConfig.getJSONObject("updateApp");
                // Needs both client.version and client.type. For example,
                // {"client":{"version":42,"type":"force"}} stores version "42" and type "yes",
                // while any other type, such as "soft", stores "reminder". A version that is not a
                // number throws before anything is stored.
                if (updateApp != null && updateApp.has("client") && updateApp.getJSONObject("client").has("version") && updateApp.getJSONObject("client").has("type")) {
                    localConfigStore.setUpdateAppVersion(String.valueOf(updateApp.getJSONObject("client").getInt("version")));
                    if ("force".equals(updateApp.getJSONObject("client").getString("type"))) {
                        localConfigStore.setUpdateAppType("yes");
                    } else {
                        localConfigStore.setUpdateAppType("reminder");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // deliveryEnabled turns true when any entry matches DELIVERY ignoring case, as in
        // ["chat","delivery"]. No code in this class sets it back to false, so it stays true for
        // the process and decides which NotificationConfig createConfigSource builds.
        if (parseConfig.getJSONArray(Constants.d2) != null) {
            try {
                JSONArray activeFeatures = parseConfig.getJSONArray(Constants.d2);
                for (int i = 0; i < activeFeatures.length(); i++) {
                    if (activeFeatures.get(i).toString().equalsIgnoreCase("DELIVERY")) {
                        deliveryEnabled = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (parseConfig.containsKey("showDriveRouteForm"))
            showDriveRouteForm = parseConfig.getBoolean("showDriveRouteForm");


        // The nested city object is applied after the top-level fields, so its keys override them;
        // when the key is absent, the null argument makes updateCityParams return at once.
        updateCityParams(parseConfig.getJSONObject(Constants.M1));
        if (parseConfig.has("configuracoes_app_motorista")) {
            updateBoardingFee(parseConfig.getJSONObject("configuracoes_app_motorista"));
        }

        if (parseConfig.containsKey("socialNetworks")) {
            JSONObject socialNetworkInfo = parseConfig.getJSONObject("socialNetworks");
            try {
                if (socialNetworkInfo != null && socialNetworkInfo.has("instagram")) {
                    instagramLink = socialNetworkInfo.getString("instagram");
                }

                if (socialNetworkInfo != null && socialNetworkInfo.has("facebook")) {
                    facebookLink = socialNetworkInfo.getString("facebook");
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the boarding fee with a fresh object that Gson parses through the serialized names
     * a, b and c; a parse failure is printed and the previous object stays.
     */
    private void updateBoardingFee(JSONObject configCloudDriver) {
        try {
            if (configCloudDriver.has("boardingFee")) {
                boardingFee = new Gson().fromJson(configCloudDriver.get("boardingFee").toString(), BoardingFee.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ReferralUser parseReferral(JSONObject referralObjRaw) {
        try {
            return new Gson().fromJson(referralObjRaw.toString(), ReferralUser.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean getAskCpf() {
        return askCpf;
    }

    public boolean getHideDriverPhone() {
        return hideDriverPhone;
    }

    /** The fare estimate is on; the ride screen then also shows the estimated arrival time. */
    public boolean getFareEstimate() {
        return fareEstimate;
    }

    /** The car marker of a ride may be the service's own image. */
    public boolean hasServiceIconFeature() {
        return serviceIconFeature;
    }

    /** The passenger may not cancel from the ride screen. */
    public boolean isCancelDisabled() {
        return cancelDisabled;
    }

    public boolean getPhoneVerified() {
        return phoneVerified;
    }

    public String getSupportPhone() {
        return supportPhone;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public boolean getAllowDriverCash() {
        return allowDriverCash;
    }

    public boolean getAllowCoupons() {
        return allowCoupons;
    }

    public boolean getScheduledRides() {
        return scheduledRides;
    }

    public boolean getInstantBooking() {
        return instantBooking;
    }

    public boolean getRealTimeEnabled() {
        return realTimeEnabled;
    }

    public boolean getPolylineVisible() {
        return polylineVisible;
    }

    public boolean getOfflineMode() {
        return offlineMode;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public boolean getTripHistoryEnabled() {
        return tripHistoryEnabled;
    }

    public boolean getPhotoRequired() {
        return photoRequired;
    }

    public boolean getWhatsappEnabled() {
        return whatsappEnabled;
    }

    public boolean getBirthDateRequired() {
        return birthDateRequired;
    }

    public Boolean getGenderRequired() {
        return genderRequired;
    }

    public Boolean getMotherNameRequired() {
        return motherNameRequired;
    }

    public boolean getReferrerEnabled() {
        return referrerEnabled;
    }

    public boolean getShowSpotlight() {
        return showSpotlight;
    }

    public boolean getBookingEnabled() {
        return bookingEnabled;
    }

    public boolean getSmsIntegrationActive() {
        return smsIntegrationActive;
    }

    /**
     * Builds a new instance on each call: MotoAltNotificationConfig when deliveryEnabled is set,
     * otherwise MotoPlainNotificationConfig.
     */
    public NotificationConfig createConfigSource() {
        if (deliveryEnabled) {
            return new MotoAltNotificationConfig(context);
        } else {
            return new MotoPlainNotificationConfig(context);
        }
    }

    public String getFacebookApiKey() {
        return facebookApiKey;
    }

    public void markFetched() {
        fetched = true;
    }

    /**
     * Skipped when offline or when cityId is null or empty. The same id as the last call does
     * nothing until refreshConfig replaces the city's values with the global ones. The id is
     * recorded before fetching, so a null response is not retried for that id.
     */
    public void queryCityConfigCloud(String cityId) {
        Log.d(logTag, "queryCityConfigCloud: cityId: " + cityId);
        if (!CategoryUtils.isOnline(context) || (cityId == null) || (cityId.isEmpty())) return;
        if ((this.cityId == null) || (!this.cityId.equals(cityId))) {
            this.cityId = cityId;
            City.Companion city = City.Companion;
            JSONObject response = city.configsClientByCity(cityId);
            JSONObject driversArea = city.getConfigsDriver();
            Log.d(logTag, "queryCityConfigCloud: response: " + response);
            if (response != null) {
                updateCityParams(response);
                Log.d(logTag, "queryCityConfigCloud: updated!");
            }

            // The boarding fee is updated from the driver config even when the city response was
            // null.
            if (driversArea != null) {
                updateBoardingFee(driversArea);
            }
        }
    }

    /**
     * Clearing cityId first makes the next queryCityConfigCloud refetch even the same city, so its
     * values are laid again over the fresh global ones.
     */
    public void refreshConfig() {
        cityId = null;
        loadConfigCloud();
        queryIntegrationsConfig();
        pushConfigToStore();
    }

    /**
     * Calls the getIntegrationsConfig cloud function synchronously with the app's package name and
     * the value from CategoryUtils.getHashKey. Each section is read only when present. A section
     * that is not a map throws ClassCastException, which the outer catch prints, and the sections
     * after it are skipped.
     */
    public void queryIntegrationsConfig() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("pacote", "com.mobapps.client.fly");
            params.put("hashkey", CategoryUtils.getHashKey(context));
            HashMap<String, Object> requestResult = ParseCloud.callFunction("getIntegrationsConfig", params);
            if (requestResult != null) {
                if (requestResult.containsKey("smsAPI")) {
                    HashMap smsAPI = (HashMap) requestResult.get("smsAPI");
                    if (smsAPI.containsKey("active")) {
                        smsIntegrationActive = (Boolean) smsAPI.get("active");
                    }
                }

                if (requestResult.containsKey("payment")) {
                    HashMap payment = (HashMap) requestResult.get("payment");
                    if (payment.containsKey("status")) {
                        // The status is compared as text, so a numeric 1 or the string "1" enables
                        // payment, and any other value, such as 0 or "2", disables it.
                        paymentEnabled = payment.get("status").toString().equals("1");
                    }
                }

                if (requestResult.containsKey("integrations")) {
                    HashMap integrations = (HashMap) requestResult.get("integrations");
                    if (integrations != null) {
                        if (integrations.containsKey("facebook")) {
                            Log.d(logTag, "facebook:");
                            HashMap facebook = (HashMap) integrations.get("facebook");
                            // An absent or null key keeps the earlier facebookApiKey.
                            if (facebook.containsKey("facebookApiKey") && (facebook.get("facebookApiKey") != null)) {
                                facebookApiKey = facebook.get("facebookApiKey").toString();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The branding of notifications and labels: the one set with setConfigSource, else the one
     * createConfigSource builds for this config.
     */
    public NotificationConfig getNotificationConfig() {
        return configSource != null ? configSource : createConfigSource();
    }

    /**
     * Passing null makes getNotificationConfig fall back to the config that createConfigSource
     * builds.
     */
    public void setConfigSource(NotificationConfig configSource) {
        this.configSource = configSource;
    }

    // Filled by Gson; the serialized names are the stored field names.
    public class BoardingFee {
        @SerializedName("a")
        public Boolean active = false;
        @SerializedName("b")
        public Double minimum = 0d;
        @SerializedName("c")
        public int bonus = 0;
    }
}
