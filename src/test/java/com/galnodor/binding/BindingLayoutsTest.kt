package com.galnodor.binding

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Every binding class inflates its layout and finds each view it binds, with the class it binds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingLayoutsTest {

    @Test
    fun everyBindingFindsItsViews() {
        val names = File("src/main/java/com/galnodor/binding").list()!!.map { it.removeSuffix(".java") }
        val failures = names.sorted().mapNotNull { name ->
            // A binding of an included layout has no inflate: the including binding binds it.
            val inflate = Class.forName("com.galnodor.binding.$name").methods
                .find { it.name == "inflate" && it.parameterCount == 1 } ?: return@mapNotNull null
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
            try {
                inflate.invoke(null, activity.layoutInflater)
                null
            } catch (e: InvocationTargetException) {
                "$name: ${e.targetException}"
            }.also { activity.finish() }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
