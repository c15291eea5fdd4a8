package com.galnodor.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {

    /**
     * A length of time in the pattern, e.g. 65000 ms with "mm:ss" gives "01:05". The time is read
     * in UTC so the zone does not shift it.
     */
    fun convertMillis(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault())
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(millis))
}
