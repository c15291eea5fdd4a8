package com.galnodor.ui

import android.os.Looper
import com.galnodor.MobAppsApplication
import com.galnodor.core.ClientManager
import com.parse.ParseUser
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Ana (seed) signed in as the sign-in screen leaves her. */
fun signInAna() {
    ParseUser.logIn("11999990000", "fly-ana-123")
    runBlocking { ClientManager.initialize() }
    (RuntimeEnvironment.getApplication() as MobAppsApplication).sessionManager.clientId = "CliFly0001"
}

fun signOut() {
    ParseUser.logOut()
    ClientManager.clearLocal()
}

/** Idles the main looper until [done] or about [ms] pass (background work runs on its own threads). */
fun waitUntil(ms: Long = 15000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(50)
    }
    return false
}

/** Runs [block] off the main thread (Room refuses the main thread) and returns its result. */
fun <T> offMain(block: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().submit(block).get()
