package com.galnodor.models

import com.galnodor.utils.Constants
import com.google.gson.Gson
import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import org.json.JSONArray
import java.util.Date

/**
 * The passenger's record. A null value given to a setter removes the column if it is set. Some
 * columns are reached under two names: picture, setPicture and setPhotoFile; birthdate and
 * setBirthday; city and parseObject; company and setParentObject.
 */
@ParseClassName(Constants.CLASS_CLIENT)
class Client : ParseObject() {

    companion object {
        private const val KEY_USER = "user"
        private const val KEY_NAME = "nome"
        private const val KEY_LAST_NAME = "sobrenome"
        private const val KEY_EMAIL = "email"
        private const val KEY_PHONE = "celular"
        private const val KEY_PHONE_VISIBLE = "phoneVisible"
        private const val KEY_GENDER = "sexo"
        private const val KEY_BIRTHDATE = "data_nascimento"
        private const val KEY_CITY = "city"
        private const val KEY_COMPANY = "empresa"
        private const val KEY_CENTRAL = "central"
        private const val KEY_SOURCE_OBJECT_ID = "sourceObjectId"
        private const val KEY_WALLET = "wallet"
        private const val KEY_CARDS = "cards"
        private const val KEY_BLACK_LIST = "blackList"
        private const val KEY_FAVORITES = "favoriteDrivers"
        private const val KEY_DEVICE_TOKEN = "deviceToken"

        /**
         * The label ClientManager pins the current client under.
         */
        private const val PIN_LABEL = "ParseClient"

        /**
         * Blocking read of the local datastore; null when nothing is pinned under the label.
         */
        fun fromLocal(label: String): Client? =
            ParseQuery.getQuery(Client::class.java)
                .fromPin(label)
                .find()
                .firstOrNull()

        /**
         * Blocking server query for the client of the logged-in Parse user; null when there is no
         * user or no client for it.
         */
        fun current(): Client? {
            val user = ParseUser.getCurrentUser() ?: return null
            return ParseQuery.getQuery(Client::class.java)
                .whereEqualTo(KEY_USER, user)
                .setLimit(1)
                .find()
                .firstOrNull()
        }

        /**
         * Builds a pointer without any network call; its data is available only after fetch.
         */
        fun fromId(id: String): Client = ParseObject.createWithoutData(Client::class.java, id)
    }

    @set:JvmName("assignName")
    var name: String?
        get() = getString(KEY_NAME)
        set(value) = putOrRemove(KEY_NAME, value)

    @set:JvmName("assignEmail")
    var email: String?
        get() = getString(KEY_EMAIL)
        set(value) = putOrRemove(KEY_EMAIL, value)

    @set:JvmName("assignPhone")
    var phone: String?
        get() = getString(KEY_PHONE)
        set(value) = putOrRemove(KEY_PHONE, value)

    @set:JvmName("assignGender")
    var gender: String?
        get() = getString(KEY_GENDER)
        set(value) = putOrRemove(KEY_GENDER, value)

    var birthdate: Date?
        get() = getDate(KEY_BIRTHDATE)
        set(value) = putOrRemove(KEY_BIRTHDATE, value)

    /**
     * False when the column is missing.
     */
    var phoneVisible: Boolean
        get() = getBoolean(KEY_PHONE_VISIBLE)
        set(value) = put(KEY_PHONE_VISIBLE, value)

    @set:JvmName("assignPicture")
    var picture: ParseFile?
        get() = getParseFile(Constants.PHOTO)
        set(value) = putOrRemove(Constants.PHOTO, value)

    val city: ParseObject?
        get() = getParseObject(KEY_CITY)

    val parseObject: ParseObject?
        get() = getParseObject(KEY_CITY)

    /**
     * The company the client belongs to. Its id is what decides whether vouchers are offered.
     */
    val company: ParseObject?
        get() = getParseObject(KEY_COMPANY)

    /**
     * Null when the client has no wallet, or when the Wallet subclass is not registered.
     */
    val wallet: Wallet?
        get() = getParseObject(KEY_WALLET) as? Wallet

    fun setName(name: String?) {
        this.name = name
    }

    fun setLastName(lastName: String?) {
        putOrRemove(KEY_LAST_NAME, lastName)
    }

    fun setEmail(email: String?) {
        this.email = email
    }

    fun setPhone(phone: String?) {
        this.phone = phone
    }

    fun setGender(gender: String?) {
        this.gender = gender
    }

    fun setBirthday(birthday: Date?) {
        birthdate = birthday
    }

    fun setPicture(picture: ParseFile?) {
        this.picture = picture
    }

    fun setPhotoFile(photo: ParseFile?) {
        picture = photo
    }

    fun setUser(user: ParseUser?) {
        putOrRemove(KEY_USER, user)
    }

    fun setParentObject(company: ParseObject?) {
        putOrRemove(KEY_COMPANY, company)
    }

    fun setCentral(central: ParseObject?) {
        putOrRemove(KEY_CENTRAL, central)
    }

    /**
     * The id of the record this client was copied from.
     */
    fun setSourceObjectId(sourceObjectId: String?) {
        putOrRemove(KEY_SOURCE_OBJECT_ID, sourceObjectId)
    }

    fun getDeviceToken(): String? = getString(KEY_DEVICE_TOKEN)

    fun setDeviceToken(token: String) {
        put(KEY_DEVICE_TOKEN, token)
    }

    /**
     * The cards are stored as a JSON array. A new list is parsed on each call, so changes to it
     * are kept only through setCards.
     */
    fun getCards(): MutableList<Card> {
        val source = getJSONArray(KEY_CARDS) ?: return mutableListOf()
        return Gson().fromJson(source.toString(), Array<Card>::class.java)?.toMutableList()
            ?: mutableListOf()
    }

    fun setCards(cards: MutableList<Card>) {
        put(KEY_CARDS, JSONArray(Gson().toJson(cards)))
    }

    /**
     * Adds the driver pointer once; the change is sent with the next save.
     */
    fun addToBlackList(driver: ParseObject) {
        addUnique(KEY_BLACK_LIST, driver)
    }

    fun addToFavorites(driver: ParseObject) {
        addUnique(KEY_FAVORITES, driver)
    }

    /**
     * Pins under ClientManager's label and saves, both in the background, so it may be called on
     * the main thread.
     */
    fun saveClient() {
        pinInBackground(PIN_LABEL)
        saveInBackground()
    }

    private fun putOrRemove(key: String, value: Any?) {
        if (value != null) put(key, value) else if (containsKey(key)) remove(key)
    }
}
