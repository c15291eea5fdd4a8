package com.galnodor.models

import com.parse.ParseUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * getDriver is a cloud function of the local Parse Server (stubs/start-servers.sh).
 */
@RunWith(RobolectricTestRunner::class)
class DriverTest {

    @Before
    fun logIn() {
        ParseUser.logIn("11999990000", "fly-ana-123")
    }

    @After
    fun logOut() = ParseUser.logOut()

    @Test
    fun cloudFunctionAnswersWithTheFieldsAsked() {
        val all = Driver.getDriverById("DrvFly0001")!!
        assertEquals("Carlos Pereira", all.name)
        assertNotNull(all.plate)

        val nameOnly = Driver.getDriverById("DrvFly0001", listOf("nome"))!!
        assertEquals("Carlos Pereira", nameOnly.name)
        assertNull(nameOnly.plate)
    }

    @Test
    fun unknownDriverGivesNull() {
        assertNull(Driver.getDriverById("nobody"))
    }
}
