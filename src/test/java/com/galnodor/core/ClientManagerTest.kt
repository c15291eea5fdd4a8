package com.galnodor.core

import com.parse.ParseUser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Against the local Parse Server and its seed data (stubs/start-servers.sh).
 */
@RunWith(RobolectricTestRunner::class)
class ClientManagerTest {

    @After
    fun logOut() {
        ParseUser.logOut()
        ClientManager.clearLocal()
    }

    @Test
    fun loggedInUserGetsItsClientFromTheServer() = runBlocking {
        ParseUser.logIn("11999990000", "fly-ana-123")

        ClientManager.initialize()

        val client = ClientManager.getCurrentClient()!!
        assertEquals("CliFly0001", client.objectId)
        assertEquals(ParseUser.getCurrentUser().objectId, client.getParseUser("user")!!.objectId)
    }
}
