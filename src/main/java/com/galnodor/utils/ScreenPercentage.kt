package com.galnodor.utils

import android.content.Context

class ScreenPercentage(val context: Context) {

    /**
     * percent is a fraction, not 0–100: 0.5 on a 2000 px height gives 1000.
     */
    fun percentageInHeight(percent: Float): Float =
        context.resources.displayMetrics.heightPixels * percent


    /**
     * Truncates toward zero: 0.333 on 1000 px gives 333.
     */
    fun percentageInHeight(percent: Double): Int =
        (context.resources.displayMetrics.heightPixels * percent).toInt()


    fun percentageInWidth(percent: Float): Float =
        context.resources.displayMetrics.widthPixels * percent


    fun percentageInWidth(percent: Double): Int =
        (context.resources.displayMetrics.widthPixels * percent).toInt()

}
