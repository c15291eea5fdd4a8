package com.galnodor.config

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Against the local Parse Server and its seed data (stubs/start-servers.sh).
 */
@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    @Test
    fun cityValuesOverrideTheGlobalConfig() {
        val config = AppConfig.getInstance(RuntimeEnvironment.getApplication())

        config.refreshConfig()
        assertFalse(config.pinConfirmationCode)
        assertTrue(config.showSpotlight)
        assertTrue(config.rateCancelActive)

        config.queryCityConfigCloud("CidSaoPaul")
        assertTrue(config.pinConfirmationCode)
        assertFalse(config.showSpotlight)
        assertFalse("a city can switch the cancel fee off", config.rateCancelActive)
    }
}
