/*
 * Persists the passenger's state across app runs in two places: a private SharedPreferences file
 * for flags, ids, coupons and Gson-serialized objects, and a SnappyStore holding KeyValueEntry
 * values and CachedRecord vehicles. Most setters open a fresh editor and call apply(), so the
 * write reaches disk later but is visible to the next read at once; three methods instead commit()
 * synchronously through one shared editor. A few getters move legacy data into the preferences on
 * their first read and then delete the old copy. Several method pairs read and write the same key,
 * so a write through one is seen by the other.
 */
package com.galnodor.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnodor.models.ConfigData;
import com.galnodor.models.Service;
import com.galnodor.models.Service2;
import com.galnodor.utils.CategoryUtils;
import com.galnodor.utils.Constants;
import com.parse.ParseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import com.galnodor.models.PaymentMethod;

public class PassengerPrefs {

    /**
     * The preferences file opened in the constructor; every preference read in this class goes
     * through it.
     */
    SharedPreferences prefs;
    /**
     * Created once in the constructor and reused; only setEncodedValue, removeEncodedValue and
     * setCreditCardFlag write through it, and they use commit(), which blocks until the disk write
     * finishes.
     */
    SharedPreferences.Editor editor;

    Context context;
    private static final String PREFS_NAME = "passageiroSharedPreferences";
    /**
     * The SnappyStore instance for this context; it keeps KeyValueEntry objects keyed by their
     * key, plus the CachedRecord driver vehicles.
     */
    private SnappyStore database;

    private static String notificationDriverRide = "NOTIFICATION_DRIVER_RIDE";

    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
     */
    public PassengerPrefs(Context context) {
        database = SnappyStore.getInstance(context);
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
        editor = prefs.edit();
    }


    public Service2 getCurrentRideService() {
        Gson gson = new Gson();
        String json = prefs.getString("currentRideService", "");
        // Gson returns null for an empty string, so this yields null when nothing is stored or
        // after setCurrentRideService(null).
        return gson.fromJson(json, Service2.class);
    }

    public void setCurrentRideService(Service2 service) {
        if (service != null) {
            Gson gson = new Gson();
            prefs.edit().putString("currentRideService", gson.toJson(service)).apply();
        }
        else {
            // A null service removes the key, so the getter returns null again.
            prefs.edit().remove("currentRideService").apply();
        }
    }

    public boolean isCurrentRidePayment() {
        // Defaults to true, so payment counts as enabled until something stores false.
        return prefs.getBoolean("currentRidePayment", true);
    }

    public void setCurrentRidePayment(boolean currentRidePayment) {
        prefs.edit().putBoolean("currentRidePayment", currentRidePayment).apply();
    }

    public String getCreditCard() {

        // Moves a legacy int value stored under "creditCardMain" to the string key
        if (prefs.contains("creditCardMain")) {
            int creditCardMain = prefs.getInt("creditCardMain", 0);
            // Zero counts as no card and is not copied. The legacy key is removed in either case,
            // so the migration runs at most once; for example, a stored 42 becomes the string
            // "42".
            if (creditCardMain != 0) {
                setCreditCard(String.valueOf(creditCardMain));
            }
            prefs.edit().remove("creditCardMain").apply();
        }

        // Null when no card was ever stored or migrated.
        return prefs.getString("creditCard", null);
    }

    public void setCreditCard(String creditCard) {
        prefs.edit().putString("creditCard", creditCard).apply();
    }

    public String getUrlRealTimeAlternative() {
        return prefs.getString("urlRealTimeAlternative", null);
    }

    public void setUrlRealTimeAlternative(String urlRealTime) {
        prefs.edit().putString("urlRealTimeAlternative", urlRealTime).apply();
    }

    public String getLastRideId() {
        return prefs.getString("lastRideId", null);
    }

    public void setLastRideId(String lastRideId) {
        prefs.edit().putString("lastRideId", lastRideId).apply();
    }

    /**
     * The StatusCorrida id last seen for the current ride (or a save marker of RideStatusFactory);
     * empty, not null, when none was seen, since the request screen compares it directly.
     */
    public String getLastRideStatus() {
        return prefs.getString("lastRideStatus", "");
    }

    public void setLastRideStatus(String status) {
        prefs.edit().putString("lastRideStatus", status).apply();
    }

    /** True while a requested ride waits for a driver. */
    public boolean isSearchingDriver() {
        return prefs.getBoolean(Constants.KEY_SEARCHING_RACE, false);
    }

    public void setSearchingDriver(boolean searching) {
        prefs.edit().putBoolean(Constants.KEY_SEARCHING_RACE, searching).apply();
    }

    /** A requested ride still waits for a driver, so the request screen resumes it. */
    public boolean hasPendingRequest() {
        return isSearchingDriver();
    }

    /** True from the driver's acceptance until the ride ends. */
    public boolean isRideInProgress() {
        return prefs.getBoolean("rideInProgress", false);
    }

    public void setRideInProgress(boolean rideInProgress) {
        prefs.edit().putBoolean("rideInProgress", rideInProgress).apply();
    }

    /**
     * Same key as isRideInProgress.
     */
    public boolean hasRideInProgress() {
        return isRideInProgress();
    }

    public void setRideAccepted(boolean accepted) {
        prefs.edit().putBoolean("rideAccepted", accepted).apply();
    }

    /** True once a driver accepted the current request, until the request screen clears it. */
    public boolean isRideAccepted() {
        return prefs.getBoolean("rideAccepted", false);
    }

    public void setRideFinished(boolean finished) {
        // clearSession removes this flag together with the other per-request flags.
        prefs.edit().putBoolean("rideFinished", finished).apply();
    }

    /** The id of the promotion the quote applied or the coupon selected (getCouponSelected), or null. */
    public String getPromotionCode() {
        return prefs.getString(Constants.KEY_PROMOTION_ID, null);
    }

    public void setPromotionCode(String promotionId) {
        prefs.edit().putString(Constants.KEY_PROMOTION_ID, promotionId).apply();
    }

    public void clearPromotionCode() {
        prefs.edit().remove(Constants.KEY_PROMOTION_ID).apply();
    }

    /** Set once the passenger was warned that the account is linked to a driver account. */
    public boolean isMergeAccountWarned() {
        return prefs.getBoolean("mergeAccountWarned", false);
    }

    public void markMergeAccountWarned() {
        prefs.edit().putBoolean("mergeAccountWarned", true).apply();
    }

    public void setCpfInformed(boolean informed) {
        prefs.edit().putBoolean("cpfInformed", informed).apply();
    }

    /** Keeps the id of the service the last request was made with. */
    public void setSelectedService(Service service) {
        // A null service stores a null id, which SharedPreferences treats the same as removing the
        // key.
        prefs.edit().putString("selectedServiceId", service != null ? service.getId() : null).apply();
    }

    /** Forgets the current request: its ride, status, search and acceptance flags and promotion. */
    public void clearSession() {
        // All removals go into one editor batch, so they are applied together. rideInProgress, the
        // current ride service, the separate "promotionId" key and the confirmation code survive
        // this call.
        prefs.edit()
                .remove("lastRideId")
                .remove("lastRideStatus")
                .remove(Constants.KEY_SEARCHING_RACE)
                .remove("rideAccepted")
                .remove("rideFinished")
                .remove("selectedServiceId")
                .remove(Constants.KEY_PROMOTION_ID)
                .apply();
    }

    public void setRideConfirmationCode(String code) {
        prefs.edit().putString("rideConfirmationCode", code).apply();
    }

    public String getRideConfirmationCode() {
        // Empty, not null, when no code was stored.
        return prefs.getString("rideConfirmationCode", "");
    }

    public Boolean getUseOfConfirmationCode() {
        // Never null: the primitive read is boxed.
        return prefs.getBoolean("useOfConfirmationCode", false);
    }

    public void setUseOfConfirmationCode(Boolean usingCode) {
        // usingCode must not be null, because it is unboxed for putBoolean.
        prefs.edit().putBoolean("useOfConfirmationCode", usingCode).apply();
    }

    /**
     * Copies three Parse fields of the driver into a CachedRecord keyed by objectId: title from
     * "modeloMoto", code from "nome" and region from "placa". The name is also set to objectId.
     */
    public void saveDriverVehicle(ParseObject driver, String objectId) {
        CachedRecord entity = new CachedRecord(CachedRecord.class, objectId);
        entity.setName(objectId);
        entity.setTitle(driver.getString("modeloMoto"));
        entity.setCode(driver.getString("nome"));
        entity.setRegion(driver.getString("placa"));

        database.saveObject(entity);
    }

    public CachedRecord getDriverVehicle(String objectId) {
        // Returns whatever the store yields for an unknown id; the getters below treat that result
        // as possibly null.
        return database.getByKey(CachedRecord.class, objectId);
    }

    public void setSyncedFavorites(boolean isSynced) {
        prefs.edit().putBoolean("syncedFavorites", isSynced).apply();
    }

    public boolean isSyncedFavorites() {
        return prefs.getBoolean("syncedFavorites", false);
    }

    public void setActualCityId(String cityId) {
        prefs.edit().putString("actualCityId", cityId).apply();
    }

    public String getActualCityId() {
        return prefs.getString("actualCityId", null);
    }

    /**
     * Reads the current count, which is 0 when unset, and stores it plus one; for example, 2
     * becomes 3. Because apply() makes the value visible at once, two calls in a row give 2.
     */
    public void incrementFavoriteResetCount() {
        int count = getFavoriteResetCount();
        prefs.edit().putInt("favoriteResetCount", ++count).apply();
    }

    public int getFavoriteResetCount() {
        return prefs.getInt("favoriteResetCount", 0);
    }

    /**
     * Returns a new list on every call; changing it stores nothing until addAdsPopup writes it
     * back.
     */
    public ArrayList<String> getAdsPopup() {
        Gson gson = new Gson();
        String json = prefs.getString("adsPopup", null);
        if (json != null) {
            return gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
        }
        return new ArrayList<>();
    }

    public void addAdsPopup(String adId) {
        ArrayList<String> adsPopup = getAdsPopup();
        // Duplicates are skipped, so an id shown once is stored once and no write happens.
        if (!adsPopup.contains(adId)) {
            adsPopup.add(adId);
            prefs.edit().putString("adsPopup", new Gson().toJson(adsPopup)).apply();
        }
    }

    public Boolean getPaymentCredits() {
        return prefs.getBoolean("paymentCredits",false);
    }

    public String getPaymentCreditsValue() {
        // The default is the string "0.0", not a number, so callers parse it.
        return prefs.getString("paymentCreditsValue","0.0");
    }

    public void setPaymentCredits(Boolean paymentCredits) {
         prefs.edit().putBoolean("paymentCredits",paymentCredits).apply();
    }

    public void setPaymentCreditsValue(String paymentCreditsValue) {
        prefs.edit().putString("paymentCreditsValue",paymentCreditsValue).apply();
    }

    public Boolean isShowExplainSpeech() {
        // Defaults to true until the passenger turns it off.
        return prefs.getBoolean("showExplainSpeech",true);
    }

    public void setShowExplainSpeech(boolean showExplainSpeech) {
        prefs.edit().putBoolean("showExplainSpeech",showExplainSpeech).apply();
    }

    public boolean isActiveSoundNotification() {
        return prefs.getBoolean("activeSoundNotification",true);
    }

    public void setActiveSoundNotification(boolean activeSoundNotification) {
        prefs.edit().putBoolean("activeSoundNotification",activeSoundNotification).apply();
    }

    public boolean isUsePixInRide() {
        return prefs.getBoolean("usePixInRide",false);
    }

    public void setUsePixInRide(boolean usePixInRide) {
        prefs.edit().putBoolean("usePixInRide",usePixInRide).apply();
    }

    public boolean isPixAlert() {
        return prefs.getBoolean("pixAlert",true);
    }

    public void setPixAlert(boolean pixAlert) {
        prefs.edit().putBoolean("pixAlert",pixAlert).apply();
    }

    public String getPaymentMethodActive() {
        // With nothing stored, the active method is PaymentMethod.MONEY.
        return prefs.getString("paymentMethodActive",PaymentMethod.MONEY);
    }

    public void setPaymentMethodActive(String paymentMethod) {
          prefs.edit().putString("paymentMethodActive",paymentMethod).apply();
    }


    public String getCreditCardOld() {
        return prefs.getString("creditCardOld", null);
    }

    public void setCreditCardOld(String creditCard) {
        prefs.edit().putString("creditCardOld", creditCard).apply();
    }
    public String getCreditCardNumber() {
        return prefs.getString("creditCardNumber", null);
    }

    public void setCreditCardNumber(String creditCardNumber) {
        prefs.edit().putString("creditCardNumber", creditCardNumber).apply();
    }

    /**
     * Reads and writes the same "creditCardNumber" key as getCreditCardNumber and
     * setCreditCardNumber, so the two pairs see each other's values.
     */
    public String getCreditCardNumberAlt() {
        return prefs.getString("creditCardNumber", null);
    }

    public void setCreditCardNumberAlt(String creditCardNumber) {
        prefs.edit().putString("creditCardNumber", creditCardNumber).apply();
    }

    public String getExpectedTime() {
        return prefs.getString("expectedTime", null);
    }

    public void setExpectedTime(String time) {
        prefs.edit().putString("expectedTime", time).apply();
    }




    public String getCouponSelected() {
        return prefs.getString(Constants.KEY_PROMOTION_ID, null);
    }

    public void setCouponSelected(String couponSelected) {
        prefs.edit().putString(Constants.KEY_PROMOTION_ID, couponSelected).apply();
    }

    public String getCouponPush() {
        return prefs.getString("couponPush", null);
    }

    public void setCouponPush(String couponPush) {
        prefs.edit().putString("couponPush", couponPush).apply();
    }

    public String getOldCoupon() {
        return prefs.getString("oldCoupon", null);
    }

    public void setOldCoupon(String couponPush) {
        prefs.edit().putString("oldCoupon", couponPush).apply();
    }

    /**
     * Clears the selected coupon, which is the same key as the promotion code, and the old coupon
     * in two separate writes. couponsStorage and couponPush are left alone.
     */
    public void clearCoupons() {
        prefs.edit().remove(Constants.KEY_PROMOTION_ID).apply();
        prefs.edit().remove("oldCoupon").apply();
    }

    /**
     * Get the stored coupons, kept as a serialized JSON array.
     */
    public JSONArray getCouponsStorage() {
        Gson gson = new Gson();
        String json = prefs.getString("couponsStorage", null);
        if (json != null) {
            // The stored text is produced by Gson.toJson on a JSONArray in addCoupon and
            // removeCoupon, so it is read back through Gson as well.
            return gson.fromJson(json, JSONArray.class);
        }
        else {
            return new JSONArray();
        }
    }

    /**
     * Unlike addAdsPopup, this appends without checking for duplicates, so the same coupon can be
     * stored twice.
     */
    public void addCoupon(String coupon) {
        JSONArray couponArray = getCouponsStorage();
        couponArray.put(coupon);
        Gson gson = new Gson();
        prefs.edit().putString("couponsStorage", gson.toJson(couponArray)).apply();
    }

    public void removeCoupon(String couponId) {
        JSONArray couponArray = getCouponsStorage();
        // Only the first matching entry is removed. The break matters because JSONArray.remove
        // shifts the later indexes down.
        for (int i = 0; i < couponArray.length(); i++) {
            try {
                String id = couponArray.getString(i);
                if (id.equals(couponId)) {
                    couponArray.remove(i);
                    break;
                }
            } catch (JSONException e) {
                // An element that getString rejects is skipped, and the search goes on.
                e.printStackTrace();
            }
        }
        Gson gson = new Gson();
        // The array is written back even when no entry matched.
        prefs.edit().putString("couponsStorage", gson.toJson(couponArray)).apply();
    }


    private void saveClientId(String clientId) {
        prefs.edit().putString("clientId", clientId).apply();
    }

    public void setOriginalVersion(String version) {
        prefs.edit().putString("version", version).apply();
    }

    public String getOriginalVersion() {
        // Empty, not null, when no version was stored.
        return prefs.getString("version", "");
    }

    public String getStoredValueJ2() {
        return prefs.getString("storedValueJ2", null);
    }

    public void removeStoredValueI() {
        prefs.edit().remove("storedValueI").apply();
    }

    public void setUpdateAppVersion(String version) {
        prefs.edit().putString("updateAppVersion", version).apply();
    }

    public void setUpdateAppType(String type) {
        prefs.edit().putString("updateAppType", type).apply();
    }

    public String getUpdateAppVersion() {
        return prefs.getString("updateAppVersion", null);
    }

    /** "yes" for a required update, "reminder" for one that may wait. */
    public String getUpdateAppType() {
        return prefs.getString("updateAppType", null);
    }

    public String getClientId() {
        // The store is checked first. A missing, null or empty store value falls through to the
        // preferences copy, and when both are empty the result is "", never null.
        KeyValueEntry keyValue = database.getByKey(KeyValueEntry.class,Constants.CLIENT_ID);
        if (keyValue != null && keyValue.value != null && !keyValue.value.isEmpty()) {
            return keyValue.value;
        }

        String cachedValue = prefs.getString("clientId", null);
        if (cachedValue != null && !cachedValue.isEmpty()) {
            return cachedValue;
        }

        return "";
    }

    public void setClientId(String objectId) {
        // Null or empty ids never reach the preferences, but the store entry is always
        // overwritten, even with null.
        if (objectId != null && !objectId.isEmpty()) {
            saveClientId(objectId);
        }

        KeyValueEntry entry = new KeyValueEntry(Constants.CLIENT_ID, objectId);
        database.saveObject(entry);
    }

    /** Forgets the client id in the preferences and the store, as log-out does. */
    public void removeClientId() {
        // Removing the key first matters: setClientId(null) skips the preferences and only nulls
        // the store value, so after both steps getClientId returns "".
        prefs.edit().remove("clientId").apply();
        setClientId(null);
    }

    /** The signed-in Parse user's objectId. */
    public String getUserId() {
        return prefs.getString("userId", null);
    }

    public void setUserId(String userId) {
        prefs.edit().putString("userId", userId).apply();
    }

    /** The client record carries a phone reason (Constants.PHONE_REASON). */
    public boolean getHasPhoneReason() {
        return prefs.getBoolean("hasPhoneReason", false);
    }

    public void setHasPhoneReason(boolean hasPhoneReason) {
        prefs.edit().putBoolean("hasPhoneReason", hasPhoneReason).apply();
    }

    /** The objectId of the client's default pre-authorisation (Constants.PRE_AUTH_DEFAULT). */
    public String getPreAuthDefaultId() {
        return prefs.getString("preAuthDefaultId", null);
    }

    public void setPreAuthDefaultId(String preAuthDefaultId) {
        prefs.edit().putString("preAuthDefaultId", preAuthDefaultId).apply();
    }



    public void setEncodedValue(String encoded) {
        // Writes synchronously through the shared editor; commit() returns a success flag that is
        // not used here.
        editor.putString(Constants.ENCODED_VALUE, encoded).commit();
    }

    public String getEncodedValue() {
        return prefs.getString(Constants.ENCODED_VALUE, null);
    }

    public void removeEncodedValue() {
        editor.remove(Constants.ENCODED_VALUE).commit();
    }

    public void setSavedValue(String value) {
        prefs.edit().putString(Constants.SAVED_VALUE, value).apply();
    }

    public String getSavedValue() {
        return prefs.getString(Constants.SAVED_VALUE, null);
    }

    public void removeSavedValue() {
        prefs.edit().remove(Constants.SAVED_VALUE).apply();
    }

    public void setConfigInJson(String configInJson) {
        prefs.edit().putString("configInJson", configInJson).apply();
    }

    public ConfigData getConfigInJson() {
        String json = prefs.getString("configInJson", "");
        // Null when no config was saved or an empty string was saved. Malformed JSON makes Gson
        // throw JsonSyntaxException.
        if (json == null || json.isEmpty()) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(json, ConfigData.class);
    }

    public String getPixNotification() {
        return prefs.getString("pixNotification",null);
    }

    public void setPixNotification(String pixNotification) {
        prefs.edit().putString("pixNotification",pixNotification).apply();
    }

    public boolean isCashbackDialog() {
        // Defaults to true, so the dialog counts as due until it is set to false.
        return prefs.getBoolean("CashbackDialog",true);
    }

    public void setCashbackDialog(Boolean cashbackDialog) {
        // cashbackDialog is unboxed, so null throws a NullPointerException.
        prefs.edit().putBoolean("CashbackDialog",cashbackDialog).apply();
    }

    public String getReferralDialogState() {
        // A string state, "0" when unset.
        return prefs.getString("referralDialogState","0");
    }

    public void setReferralDialogState(String referralDialogState) {
        prefs.edit().putString("referralDialogState",referralDialogState).apply();
    }

    public Boolean isSpotlightStepShown(String step) {
        // skipSpotlight overrides every step. Otherwise each step has its own key built by
        // concatenation; for example, step "2" reads "spotlightStep2".
        if (prefs.getBoolean("skipSpotlight", false)) {
            return true;
        }
        return prefs.getBoolean("spotlightStep" + step, false);
    }

    public void markSpotlightStepShown(String step) {
        prefs.edit().putBoolean("spotlightStep" + step, true).apply();
    }

    public void skipSpotlight() {
        prefs.edit().putBoolean("skipSpotlight", true).apply();
    }


    public boolean isShowFlag() {
        // A value still held in the database is moved to the shared preferences
        KeyValueEntry cachedValue = database.getByKey(KeyValueEntry.class,Constants.SHOW_FLAG);
        // The store entry is deleted after it is copied, so the migration runs once, and on that
        // call the stored value wins over any preference.
        if (cachedValue != null) {
            prefs.edit().putBoolean(Constants.SHOW_FLAG, CategoryUtils.stringToBoolean(cachedValue.value)).apply();
            database.deleteByKey(KeyValueEntry.class, Constants.SHOW_FLAG);
            return CategoryUtils.stringToBoolean(cachedValue.value);
        }

        return prefs.getBoolean(Constants.SHOW_FLAG, false);
    }

    public void setShowFlag(boolean show) {
        // Writes only the preferences. If a store entry still exists, the next isShowFlag replaces
        // this value with the stored one.
        prefs.edit().putBoolean(Constants.SHOW_FLAG, show).apply();
    }

    public String getTrajectoryDuration() {
        // Store only; null when the entry is absent or was saved with a null value.
        KeyValueEntry cachedValue = database.getByKey(KeyValueEntry.class,Constants.TRAJECTORY_DURATION);
        if (cachedValue != null) {
            return cachedValue.value;
        }
        return null;
    }

    public void setTrajectoryDuration(String trajectoryDuration) {
        KeyValueEntry entry = new KeyValueEntry(Constants.TRAJECTORY_DURATION, trajectoryDuration);
        database.saveObject(entry);
    }


    public String getStoredText() {
        KeyValueEntry cachedValue = database.getByKey(KeyValueEntry.class, Constants.STORED_TEXT);
        if (cachedValue != null) {
            return cachedValue.value;
        }
        return null;
    }

    public void setStoredText(String value) {
        KeyValueEntry entry = new KeyValueEntry(Constants.STORED_TEXT, value);
        database.saveObject(entry);
    }

    public String getStoredNote() {
        KeyValueEntry cachedValue = database.getByKey(KeyValueEntry.class, Constants.STORED_NOTE);
        if (cachedValue != null) {
            return cachedValue.value;
        }
        // Falls back to "" when no entry exists, unlike getStoredText, but a saved null value is
        // still returned as null.
        return "";
    }

    public void setStoredNote(String value) {
        KeyValueEntry entry = new KeyValueEntry(Constants.STORED_NOTE, value);
        database.saveObject(entry);
    }

    public void setBoardingCounter(Long boardingCounter, String rideId) {
        // The counter is paired with the ride it belongs to in two separate writes.
        // boardingCounter is unboxed, so null throws.
        prefs.edit().putString("boardingCounterRide", rideId).apply();
        prefs.edit().putLong("boardingCounter", boardingCounter).apply();
    }

    public long getBoardingCounter(String rideId) {
        final String boardingCounterRide = prefs.getString("boardingCounterRide", "");
        // -1 means no counter for this ride. For example, a counter saved for ride "A" and read
        // for ride "B" gives -1, and a null rideId never equals the stored id, so it also gives
        // -1.
        if (boardingCounterRide.equals(rideId)) {
            return prefs.getLong("boardingCounter", -1L);
        }
        return -1L;
    }

    public String getStoredReference() {
        KeyValueEntry cachedValue = database.getByKey(KeyValueEntry.class, Constants.STORED_REFERENCE);
        if (cachedValue != null) {
            return cachedValue.value;
        }
        return null;
    }

    public void setStoredReference(String value) {
        KeyValueEntry entry = new KeyValueEntry(Constants.STORED_REFERENCE, value);
        database.saveObject(entry);
    }

    public void clearCachedEntities() {
        // Deletes every KeyValueEntry, including the client id, flags, note, text, reference and
        // trajectory duration; CachedRecord vehicles and the preferences stay. getClientId then
        // falls back to the preferences copy.
        database.deleteAll(KeyValueEntry.class);
    }


    public void setFeatureEnabled(boolean enabled) {
        // Booleans in the store are kept as strings via CategoryUtils and read back with
        // stringToBoolean; a missing entry reads as false. The option, setting and done flags
        // below follow the same scheme.
        String string = CategoryUtils.booleanToString(enabled);
        KeyValueEntry entry = new KeyValueEntry(Constants.FEATURE_ENABLED, string);
        database.saveObject(entry);
    }

    public boolean isFeatureEnabled() {
        KeyValueEntry cachedValue = database.getByKey(KeyValueEntry.class, Constants.FEATURE_ENABLED);
        if (cachedValue != null) {
            return CategoryUtils.stringToBoolean(cachedValue.value);
        }
        return false;
    }

    public void setOptionEnabled(boolean enabled) {
        String string = CategoryUtils.booleanToString(enabled);
        KeyValueEntry entry = new KeyValueEntry(Constants.OPTION_ENABLED, string);
        database.saveObject(entry);
    }

    public boolean isOptionEnabled() {
        KeyValueEntry cachedValue = database.getByKey(KeyValueEntry.class, Constants.OPTION_ENABLED);
        if (cachedValue != null) {
            return CategoryUtils.stringToBoolean(cachedValue.value);
        }
        return false;
    }

    public void setSettingEnabled(boolean enabled) {
        String string = CategoryUtils.booleanToString(enabled);
        KeyValueEntry entry = new KeyValueEntry(Constants.SETTING_ENABLED, string);
        database.saveObject(entry);
    }

    public boolean isSettingEnabled() {
        KeyValueEntry cachedValue = database.getByKey(KeyValueEntry.class, Constants.SETTING_ENABLED);
        if (cachedValue != null) {
            return CategoryUtils.stringToBoolean(cachedValue.value);
        }
        return false;
    }

    public void markDone() {
        // Nothing here sets this back to false; only clearCachedEntities deletes it.
        String string = CategoryUtils.booleanToString(true);
        KeyValueEntry entry = new KeyValueEntry(Constants.MARKED_DONE, string);
        database.saveObject(entry);
    }

    public boolean isMarkedDone() {
        KeyValueEntry cachedValue = database.getByKey(KeyValueEntry.class, Constants.MARKED_DONE);
        if (cachedValue != null) {
            return CategoryUtils.stringToBoolean(cachedValue.value);
        }
        return false;
    }

    public void setCreditCardFlag(boolean flag) {
        // Synchronous commit through the shared editor, like setEncodedValue.
        editor.putBoolean(Constants.CREDIT_CARD_FLAG, flag).commit();
    }

    public boolean isCreditCardFlag() {
        return prefs.getBoolean(Constants.CREDIT_CARD_FLAG, false);
    }

    public boolean isCreditCardFlagM() {
        return prefs.getBoolean("creditCardFlagM", false);
    }

    public boolean getPaymentFlagM() {
        return prefs.getBoolean("paymentFlagM", false);
    }

    public void setPaymentFlagM(boolean flag) {
        prefs.edit().putBoolean("paymentFlagM", flag).apply();
    }

    public boolean getCachedValueB() {
        return prefs.getBoolean("cachedValueB", false);
    }

    public void setCachedValueB(boolean value) {
        prefs.edit().putBoolean("cachedValueB", value).apply();
    }

    public void removeStaleEntry() {
        // Looks up the entry first so that deleteObject gets the stored instance; nothing happens
        // when it is absent.
        KeyValueEntry cachedValue = database.getByKey(KeyValueEntry.class, Constants.STALE_ENTRY);
        if (cachedValue != null) {
            database.deleteObject(cachedValue);
        }
    }

    public void clearNotificationDriverRide() {
        // Stores true, so isNotificationDriverRide returns true after this call.
        prefs.edit().putBoolean(notificationDriverRide, true).apply();
    }

    public Boolean isNotificationDriverRide() {
        return prefs.getBoolean(notificationDriverRide, false);
    }

    public Boolean isClientEmbarked() { return prefs.getBoolean("clientIsEmbarked", false); }

    public void setClientEmbarked(boolean b) {
        prefs.edit().putBoolean("clientIsEmbarked", b).apply();
    }

    /**
     * The current ride's service, stored under the same key as getCurrentRideService, so clearing
     * that one clears this too.
     */
    public Service getService() {
        return new Gson().fromJson(prefs.getString("currentRideService", ""), Service.class);
    }

    public void setService(Service service) {
        // Unlike setCurrentRideService, a null service is not removed: Gson writes its text for
        // null, which reads back as null.
        prefs.edit().putString("currentRideService", new Gson().toJson(service)).apply();
    }

    public void setDemoMode(boolean demoMode) {
        prefs.edit().putBoolean("demoMode", demoMode).apply();
    }

    /** The promotion (group) the current ride belongs to. */
    public String getPromotionId() {
        // This key is separate from Constants.KEY_PROMOTION_ID, so clearSession,
        // clearPromotionCode and clearCoupons leave it in place.
        return prefs.getString("promotionId", null);
    }

    public void setPromotionId(String promotionId) {
        prefs.edit().putString("promotionId", promotionId).apply();
    }

    /** True once the panic confirmation has been shown. */
    public boolean isPanicActive() {
        return prefs.getBoolean("panicShown", false);
    }

    public void markPanicShown() {
        // Nothing here sets this back to false.
        prefs.edit().putBoolean("panicShown", true).apply();
    }

}
