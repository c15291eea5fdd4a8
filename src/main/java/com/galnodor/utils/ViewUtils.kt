package com.galnodor.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun View.visible() {
    visibility = View.VISIBLE
}

@JvmName("visibleView")
fun visible(view: View) = view.visible()

fun View.gone() {
    visibility = View.GONE
}

@JvmName("goneView")
fun gone(view: View) = view.gone()

fun View.gone2() = gone()

@JvmName("gone2View")
fun gone2(view: View) = view.gone()

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.fadeIn() {
    alpha = 0f
    visible()
    animate().alpha(1f).setDuration(300L).setListener(null)
}

fun View.fadeOut(duration: Long = 300L) {
    animate().alpha(0f).setDuration(duration).withEndAction { gone() }
}

/**
 * Runs block at once on the main thread, or posts it there from any other thread.
 */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

fun millisecondsLaterDo(milliseconds: Long, block: () -> Unit) {
    mainHandler.postDelayed(block, milliseconds)
}

/**
 * True once more than seconds have passed since sinceMillis.
 */
fun secondsAfterMillis(seconds: Int, sinceMillis: Long): Boolean =
    System.currentTimeMillis() - sinceMillis > seconds * 1000L

private fun Context.isAlive(): Boolean =
    this !is Activity || !(isFinishing || isDestroyed)

/**
 * Runs block with this context unless it is an activity that is finishing or destroyed.
 */
fun Context.isValid(block: (Context) -> Unit) {
    if (isAlive()) block(this)
}

fun Context.with(block: (Context) -> Unit) = isValid(block)

fun isValid(activity: Activity, block: () -> Unit) {
    if (activity.isAlive()) block()
}

fun runIfValid(activity: Activity, block: () -> Unit) = isValid(activity, block)

fun runWithContext(activity: Activity, block: (Context) -> Unit) = activity.isValid(block)

fun hideKeyBoard(activity: Activity) {
    val view = activity.currentFocus ?: return
    val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
}

fun hasPermissions(context: Context, activity: Activity, permissions: Array<String>): Boolean =
    permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

/**
 * Shows the image at uri in expanded, grown from this thumbnail's place in container; a tap on the
 * expanded image shrinks it back to the thumbnail.
 */
fun AppCompatImageView.zoomImageFromThumb(expanded: ImageView, container: RelativeLayout, uri: Uri) {
    Glide.with(this).load(uri).into(expanded)
    val thumbBounds = Rect()
    val finalBounds = Rect()
    val offset = Point()
    getGlobalVisibleRect(thumbBounds)
    container.getGlobalVisibleRect(finalBounds, offset)
    thumbBounds.offset(-offset.x, -offset.y)
    finalBounds.offset(-offset.x, -offset.y)
    val scale = if (finalBounds.width() > 0) thumbBounds.width().toFloat() / finalBounds.width() else 1f

    val thumb = this
    thumb.alpha = 0f
    expanded.pivotX = 0f
    expanded.pivotY = 0f
    expanded.visibility = View.VISIBLE
    expanded.translationX = thumbBounds.left.toFloat()
    expanded.translationY = thumbBounds.top.toFloat()
    expanded.scaleX = scale
    expanded.scaleY = scale
    expanded.animate().translationX(finalBounds.left.toFloat()).translationY(finalBounds.top.toFloat())
        .scaleX(1f).scaleY(1f).setDuration(ZOOM_DURATION).start()

    expanded.setOnClickListener {
        expanded.animate().translationX(thumbBounds.left.toFloat()).translationY(thumbBounds.top.toFloat())
            .scaleX(scale).scaleY(scale).setDuration(ZOOM_DURATION)
            .withEndAction {
                expanded.visibility = View.GONE
                thumb.alpha = 1f
            }
            .start()
    }
}

private const val ZOOM_DURATION = 300L
