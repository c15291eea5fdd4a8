package com.galnodor.ui.account.profile

import android.graphics.BitmapFactory

/**
 * Chooses how a downloaded picture is decoded: scaled down by powers of two until it is no wider
 * than the screen.
 */
class DecodingOptionsCallback(private val presenter: ProfilePresenter) : (BitmapFactory.Options) -> Unit {

    override fun invoke(options: BitmapFactory.Options) {
        val maxWidth = presenter.view.context.resources.displayMetrics.widthPixels.coerceAtLeast(1)
        var sample = 1
        while (options.outWidth / (sample * 2) >= maxWidth) sample *= 2
        options.inSampleSize = sample
        options.inJustDecodeBounds = false
    }
}
