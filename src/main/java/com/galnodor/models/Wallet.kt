/*
 * Parse subclass registered as "Wallet" that exposes the credits, debits, balance and owner keys
 * as typed properties, plus a lookup of a wallet by owner id. Every setter ignores null, so
 * assigning null leaves the stored value unchanged.
 */
package com.galnodor.models

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseQuery
import org.json.JSONArray

@ParseClassName("Wallet")
class Wallet : ParseObject() {

    var credits: JSONArray?
        get() = getJSONArray("credits")
        set(value) {
            if (value != null) {
                put("credits", value)
            }
        }

    var debits: JSONArray?
        get() = getJSONArray("debits")
        set(value) {
            if (value != null) {
                put("debits", value)
            }
        }

    /**
     * Read-only; a missing key reads as 0.0.
     */
    val balance: Double
        get() = if(has("balance")) getDouble("balance") else 0.0

    var ownerId: String?
        get() = getString("ownerId")
        set(value) {
            if (value != null) {
                put("ownerId", value)
            }
        }

    var ownerClass: String?
        get() = getString("ownerClass")
        set(value) {
            if (value != null) {
                put("ownerClass", value)
            }
        }

    /**
     * Uses no fields of this instance and returns the first Wallet whose ownerId matches. By
     * default only the balance key is selected, so other properties on the result may be unloaded;
     * a null or empty select loads all keys.
     */
    fun fetch(ownerId: String, select: ArrayList<String>? = arrayListOf("balance")): Wallet? {
        return try {
            val query = ParseQuery.getQuery(Wallet::class.java)
            if (select != null && select.size > 0) query.selectKeys(select)
            query.whereEqualTo("ownerId", ownerId)
            query.first
        } catch (e: Exception) {
            // Any exception from the query, including a failed lookup, is printed and turned into
            // null.
            e.printStackTrace()
            return null
        }
    }
}
