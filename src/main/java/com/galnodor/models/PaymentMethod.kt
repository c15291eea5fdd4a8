/*
 * Loads payment-method records from the Parse class through two suspend lookups that run on the IO
 * dispatcher, maps known record ids to string resources, and picks a usable method from a loaded
 * list. getAllActivePayments keeps its result in a companion-level list shared by all callers,
 * while getPaymentMethodsByIds queries on every call. checkPaymentIsAvailable works on a list like
 * the ones those lookups return, and its result can be passed to getNameMethod.
 */
package com.galnodor.models

import android.util.Log
import com.mobapps.client.fly.R
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PaymentMethod {

    companion object {
        const val TAG = "PaymentMethod"

        /**
         * Both lookups below query this Parse class.
         */
        private const val PARSE_CLASS_NAME = "MetodosPagamento"

        // Cached result of the first successful query
        private lateinit var paymentMethods: List<ParseObject>

        /**
         * Object ids of the known payment-method records, compared by getNameMethod and
         * checkPaymentIsAvailable.
         */
        const val PIX = "f42a780b3c"
        const val MONEY = "KKmNHsKvow"
        const val DEBIT_CARD = "QPwr0Un2Qr"
        const val CREDIT_CARD = "Au76Z7CsIT"
        const val PAY_IN_APP = "VD5cfPDBvE"
        const val VOUCHER = "qJ6dyVVMcC"

        suspend fun getAllActivePayments(): List<ParseObject> = withContext(Dispatchers.IO) {
            Log.d(TAG, "getAllActivePayments:")

                // The cache serves only this lookup. An empty result counts as not cached, so the
                // next call queries again.
                if (!::paymentMethods.isInitialized || paymentMethods.isEmpty()) {
                    Log.d(TAG, "[getAllActivePayments] Request in progress")
                    val parseQuery: ParseQuery<ParseObject> = ParseQuery.getQuery(PARSE_CLASS_NAME)
                    // Only records whose status field equals true are returned; the blocking
                    // find() runs on Dispatchers.IO because of the enclosing withContext.
                    parseQuery.whereEqualTo("status", true)
                    paymentMethods = parseQuery.find()
                }

                return@withContext paymentMethods
        }

        /**
         * Maps a record id to a string resource id; any id other than the six constants yields
         * method_payment_unknown.
         */
        fun getNameMethod(id: String): Int {
            Log.d(TAG, "getNameMethod:")
            return when (id) {
                PIX -> R.string.method_payment_pix
                MONEY -> R.string.method_payment_money
                DEBIT_CARD -> R.string.method_payment_debit
                CREDIT_CARD -> R.string.method_payment_credit
                PAY_IN_APP -> R.string.method_payment_pay_in_app
                VOUCHER -> R.string.method_payment_voucher
                else -> R.string.method_payment_unknown
            }
        }

        /**
         * Returns methodActive when some record in payments has that objectId, otherwise a
         * fallback; for example, with payments [VOUCHER, PIX] and methodActive CREDIT_CARD, a null
         * company gives PIX and company "x" gives VOUCHER.
         */
        fun checkPaymentIsAvailable(
            methodActive: String,
            payments: List<ParseObject>,
            company: String?
        ): String {
            Log.d(TAG, "checkPaymentIsAvailable:")
            // With no records loaded, MONEY is returned even though no record in the list confirms
            // it.
            if (payments.isEmpty()) {
                return MONEY
            }
            val available = payments.find { it.objectId == methodActive }
            if (available != null) {
                return methodActive
            }
            // Fall back to the first non-voucher method, or to the first one
            return if (company.isNullOrBlank()) {
                // If every entry is VOUCHER, find returns null and the first entry is used, so
                // payments[0] is safe only because the list was checked for emptiness above.
                payments.find { it.objectId != VOUCHER }?.objectId ?: payments[0].objectId
            } else {
                payments[0].objectId
            }
        }

        suspend fun getPaymentMethodsByIds(
            list: List<String?>?
        ): List<ParseObject> = withContext(Dispatchers.IO) {
            Log.d(TAG, "getPaymentMethodsByIds:")

            // Each call queries for the given list; the shared cache is not used here.
            Log.d(TAG, "[getPaymentMethodsByIds] Request in progress")
            val parseQuery: ParseQuery<ParseObject> = ParseQuery.getQuery(PARSE_CLASS_NAME)
            // Only records whose id is in the list come back, so ids with no matching record are
            // absent and the result can be shorter than the list.
            parseQuery.whereContainedIn("objectId", list)
            return@withContext parseQuery.find()
        }

    }
}
