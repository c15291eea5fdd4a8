package com.galnodor.utils

import android.app.PendingIntent
import android.os.Build

object PendingIntentFlags {

    /**
     * The given flags plus FLAG_IMMUTABLE from Android 6 on; Android 12 and later refuse a
     * PendingIntent that states neither mutability.
     */
    fun flagFor(flags: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE
        else flags
}
