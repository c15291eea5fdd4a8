/*
 * Holds one in-memory Client for the signed-in Parse user and keeps it in step with the local
 * datastore, the server and a push device token. getInstance and initialize load or refresh that
 * client on the IO dispatcher, while retrieveDataLocal, saveLocal and clearLocal move it to and
 * from the pinned store under a single default key. A device token that arrives while no client is
 * loaded is parked in cachedToken and handed back to updateDeviceToken when initialize or
 * getInstance runs. signUpDriver and userDetailsFromFacebook build new Client records, one from an
 * existing server row and one from Facebook profile data plus a Graph API picture.
 */
package com.galnodor.core

import android.os.Bundle
import android.util.Log
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.galnodor.models.Client
import com.galnodor.ui.account.singup.SignUpPresenter
import com.galnodor.utils.MotoCentral
import com.galnodor.utils.photoFileFromUrl
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException

object ClientManager {
    private val TAG = "ParseClient"
    private val LOCAl_KEY = "ParseClient"
    /**
     * The shared client; it stays null until loaded and is replaced wholesale by
     * retrieveDataLocal, initialize or userDetailsFromFacebook.
     */
    private var instance: Client? = null
    /**
     * Holds a token only while instance is null; checkCachedToken empties it once the token has
     * been passed on.
     */
    private var cachedToken: String? = null

    fun getCurrentClient(): Client? {
        return instance
    }

    /**
     * Any failure reading the pinned copy leaves instance null instead of throwing; the manager is
     * returned so calls can be chained.
     */
    fun retrieveDataLocal(key: String = LOCAl_KEY): ClientManager {
        try {
            this.instance = Client.fromLocal(key)
        } catch (err: Exception) {
            this.instance = null
            err.printStackTrace()
        }
        return this
    }

    /**
     * Does nothing when no client is loaded, and pin errors are only printed.
     */
    fun saveLocal(key: String = LOCAl_KEY) {
        try {
            this.instance?.pin(key)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    fun clearLocal(key: String = LOCAl_KEY) {
        try {
            this.instance?.unpin(key)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    /**
     * initialize runs only when nothing is loaded and its errors are swallowed; the cached token
     * is passed on afterwards in either case.
     */
    suspend fun getInstance(): ClientManager {
        if (this.instance == null) {
            try {
                initialize()
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
        checkCachedToken()
        return this
    }

    suspend fun logout() {
        withContext(Dispatchers.IO) {
        }
    }

    /**
     * The cache is emptied after the call, whatever updateDeviceToken did with the token.
     */
    private fun checkCachedToken() {
        if (cachedToken != null) {
            Log.d(TAG, "initialize: saving cached token")
            this.updateDeviceToken(cachedToken!!)
            cachedToken = null
        }
    }

    suspend fun initialize() {
        withContext(Dispatchers.IO) {
            Log.d(TAG, "initialize: ")
            // With a signed-in user and a null instance, the first test gives null == false, which
            // is false, and the second gives null != user, which is true, so Client.current() is
            // taken. That also happens when the loaded client lacks "user" or points at another
            // user. Otherwise the loaded client is refetched, and with no instance nothing
            // happens.
            if (ParseUser.getCurrentUser() != null
                && (this@ClientManager.instance?.containsKey("user") == false
                || this@ClientManager.instance?.getParseUser("user") != ParseUser.getCurrentUser()) // o usuário atual deve ser o mesmo
            ) {
                this@ClientManager.instance = Client.current()
                this@ClientManager.checkCachedToken()
                return@withContext
            }
            this@ClientManager.instance?.fetch<Client>()
            this@ClientManager.checkCachedToken()
            return@withContext
        }
    }

    /**
     * A save is sent only when the token differs from the stored one, so repeated calls with the
     * same token make no request.
     */
    fun updateDeviceToken(token: String) {
        Log.d(TAG, "updateDeviceToken: token=$token")
        if (this.instance != null) {
            if (this.instance?.getDeviceToken() != token) {
                this.instance?.setDeviceToken(token)
                Log.d(TAG, "updateDeviceToken: update!")
                this.saveAsync()
            }
        } else {
            Log.d(TAG, "updateDeviceToken: token cached to save later")
            this.cachedToken = token
        }
    }

    /**
     * Success is reported when the Parse error is null, and onFailure receives that error
     * otherwise; a null callback is simply skipped.
     */
    private fun onSaveDone(callback: ParseClientCallback?, err: ParseException?) {
        if (err == null) {
            Log.d(TAG, "saveAsync: done: success")
            callback?.onSuccess()
        } else {
            Log.d(TAG, "saveAsync: done: failure")
            err.printStackTrace()
            callback?.onFailure(err)
        }
    }

    /**
     * With no client loaded nothing is saved and the callback is never invoked.
     */
    fun saveAsync(callback: ParseClientCallback? = null) {
        Log.d(TAG, "saveAsync: callback=$callback")
        this.instance
            ?.saveInBackground { err -> this.onSaveDone(callback, err) }
    }

    enum class Result {
        SUCCESS,
        ERROR_INVALID_REFERRER,
        ERROR
    }

    // Copies the current user's client record into a new pinned Client and links it back by id.
    @Throws(ParseException::class)
    fun signUpDriver() {
        // Every Parse call in this method blocks, so callers need a background thread.
        val query: ParseQuery<ParseObject> = ParseQuery.getQuery(MotoCentral.CLIENT_CLASS)
        query.whereEqualTo("user", ParseUser.getCurrentUser())
        val foundClient: ParseObject? = query.getFirst()
        if (foundClient != null) {
            val newClient = Client()
            if (foundClient.containsKey(MotoCentral.PARENT_KEY)) {
                val enterprise = foundClient.getParseObject(MotoCentral.PARENT_KEY)
                if (enterprise != null) {
                    newClient.setParentObject(enterprise)
                }
            }
            newClient.setEmail(foundClient.get(MotoCentral.EMAIL_KEY)?.toString())
            newClient.setUser(ParseUser.getCurrentUser())
            newClient.setName(foundClient.get(MotoCentral.NAME_KEY)?.toString())
            newClient.setLastName(foundClient.get(MotoCentral.LAST_NAME_KEY)?.toString())
            newClient.setPhone(foundClient.get(MotoCentral.PHONE_KEY)?.toString())
            // The copy records the row it came from, and later that row stores the copy's id under
            // clientId, so each points at the other.
            newClient.setSourceObjectId(foundClient.objectId)
            newClient.setCentral(ParseObject.createWithoutData("Central", "Y3vron6hIw"))
            // The copy gets the source row's ACL, so the same users have access.
            newClient.acl = foundClient.acl

            if (foundClient.containsKey("foto")) {
                val file = foundClient.getParseFile("foto")
                if (file != null) {
                    newClient.setPhotoFile(file)
                }
            }

            // The new client is saved first so that its objectId exists before it is written into
            // the source row.
            try {
                newClient.save()
                newClient.pin()

                foundClient.put("clientId", newClient.objectId)
                foundClient.save()
            } catch (error: Exception) {
                // The local copy is unpinned and a client already saved on the server is deleted;
                // the error is rethrown to the caller.
                newClient.unpin()
                // objectId is set only after a successful save, so a failure in pin or in saving
                // the source row also deletes the server copy.
                if (newClient.objectId != null) {
                    try {
                        newClient.delete()
                    } catch (deleteError: Exception) {
                        deleteError.printStackTrace()
                    }
                }
                error.printStackTrace()
                throw error
            }
        }
    }

    interface ParseClientCallback {
        fun onSuccess()
        fun onFailure(e: Exception?)
    }

    /**
     * instance is replaced with a blank Client before anything is read, so a previously loaded
     * client is dropped even when ERROR is returned.
     */
    suspend fun userDetailsFromFacebook(data: HashMap<String, Any>?): Result {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "userDetailsFromFacebook:")
                Log.d(TAG, "data:$data")
                instance = Client()
                val email = data?.get("email")
                if (email != null) {
                    // A non-String value throws ClassCastException, which leaves the coroutine
                    // because only JSONException is caught here.
                    instance?.email = email as String
                }
                val name = data?.get("name")
                if (name != null) {
                    instance?.name = name as String
                }
                val gender = data?.get("gender")
                if (gender != null) {
                    instance?.setGender(SignUpPresenter.genderMapper(gender as String))
                }
            } catch (error: JSONException) {
                error.printStackTrace()
                return@withContext Result.ERROR
            }
            try {
                if (data?.containsKey("birthday") == true) {
                    val birthday = data.get("birthday")
                    if (birthday != null) {
                        // The text must be day/month/year, for example "25/12/1990"; a parse
                        // failure is printed and the fields already set are kept.
                        instance?.setBirthday(SimpleDateFormat("dd/MM/yyyy").parse(birthday as String))
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            try {
                val parameters = Bundle()
                // Only the large profile picture of the access token's user is requested;
                // executeAndWait blocks, which is one reason the body runs on Dispatchers.IO.
                parameters.putString("fields", "picture.type(large)")
                val userDataResponse = GraphRequest(
                    AccessToken.getCurrentAccessToken(), "/me", parameters,
                    HttpMethod.GET
                ).executeAndWait()
                val userData = userDataResponse.jsonObject
                if (userData != null && userData!!.has("picture")) {
                    val pictureJson = userData!!.getJSONObject("picture")
                    // The expected shape is picture.data.url; a missing key throws JSONException,
                    // so nothing is pinned and ERROR is returned.
                    val pictureUrl: String = pictureJson.getJSONObject("data").getString("url")
                    val picFile = photoFileFromUrl(pictureUrl)
                    if (picFile != null) {
                        instance?.setPicture(picFile)
                    }
                }
                // When the response has no picture, the client is still pinned and SUCCESS is
                // returned.
                saveLocal()
                return@withContext Result.SUCCESS
            } catch (error: JSONException) {
                error.printStackTrace()
            }
            Result.ERROR
        }
    }
}
