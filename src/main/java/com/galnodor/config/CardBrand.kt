package com.galnodor.config

enum class CardBrand {
    VISA,
    MASTERCARD;

    companion object {
        /**
         * Reads only the leading digits; spaces, dashes and mask characters are skipped. 4 is VISA,
         * 51-55 and 2221-2720 are MASTERCARD. Any other number, a null and an empty one give null,
         * which callers show with their default icon.
         */
        @JvmStatic
        fun fromNumber(number: String?): CardBrand? {
            val digits = number?.filter { it.isDigit() } ?: return null
            if (digits.startsWith("4")) return VISA
            if (digits.length >= 2 && digits.substring(0, 2).toInt() in 51..55) return MASTERCARD
            if (digits.length >= 4 && digits.substring(0, 4).toInt() in 2221..2720) return MASTERCARD
            return null
        }
    }
}
