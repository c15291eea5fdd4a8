/*
 * Prefixes the Brazilian real symbol to the price, rounded to two decimals.
 */
package com.galnodor.utils

import java.util.Currency
import java.util.Locale

class Formatter {

    fun formatPrice(price: Double) : String {
        val symbol = Currency.getInstance(Locale("pt", "BR")).symbol
        return symbol + String.format("%.2f", price)
    }
}
