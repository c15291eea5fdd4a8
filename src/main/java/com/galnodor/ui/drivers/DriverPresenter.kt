package com.galnodor.ui.drivers

import android.util.Log
import com.mobapps.client.fly.R
import com.galnodor.core.ClientManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.AppConfigCloud
import com.galnodor.models.Client
import com.galnodor.models.Driver
import com.galnodor.utils.runOnMainThread
import com.parse.ParseObject
import kotlinx.coroutines.launch

/**
 * Serves both the drivers screen (a DriverViewable, which takes the config) and each of its lists
 * (a DriverListViewable). The list type is the Client column holding that list's drivers.
 */
class DriverPresenter<T>(private val view: T, private val config: AppConfigCloud) : Presenter() {

    class ConfigDriver(private val favoriteListEnabled: Boolean, private val blackListEnabled: Boolean) {
        fun isFavoriteListEnabled(): Boolean = favoriteListEnabled

        fun isBlackListEnabled(): Boolean = blackListEnabled
    }

    fun loadConfig() {
        (view as? DriverViewable)?.setConfigView(
            ConfigDriver(config.favoriteListDriverEnable == true, config.blackListDriverEnable == true)
        )
    }

    fun loadDrivers(type: String) {
        Log.d(TAG, "loadDrivers: $type")
        val listView = view as? DriverListViewable ?: return
        launch {
            try {
                val client = currentClient()
                val ids = client.getList<ParseObject>(type)?.mapNotNull { it.objectId }.orEmpty()
                if (ids.isEmpty()) {
                    runOnMainThread { listView.showMessageEmptyList() }
                    return@launch
                }
                val drivers = Driver.getDriversById(ids) ?: throw Exception("drivers not loaded")
                runOnMainThread { listView.showDriverList(drivers) }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread { listView.showMessageError(R.string.fragment_driver_list_network_fail_message) }
            }
        }
    }

    /**
     * Removes the driver from the client's list, saves the client and reloads the list.
     */
    fun deleteDriver(driver: Driver, type: String) {
        Log.d(TAG, "deleteDriver: $type")
        val listView = view as? DriverListViewable ?: return
        launch {
            try {
                val driverId = driver.id ?: throw Exception("driver without id")
                val client = currentClient()
                client.removeAll(type, listOf(ParseObject.createWithoutData(DRIVER_CLASS, driverId)))
                client.save()
                loadDrivers(type)
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread { listView.showMessageError(R.string.fragment_driver_list_network_fail_message) }
            }
        }
    }

    private suspend fun currentClient(): Client {
        val client = ClientManager.getInstance().getCurrentClient() ?: throw Exception("no client")
        return client.fetch()
    }

    companion object {
        private const val TAG = "DriverPresenter"
        private const val DRIVER_CLASS = "Taxista"
    }
}
