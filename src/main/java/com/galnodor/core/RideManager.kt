/*
 * Fetches one ride and its driver, keeps them cached, and reports ride details as a loading,
 * success or error flow. It also uploads locally recorded track points to a Parse cloud function.
 * RideManagerImpl keeps the last fetched ride and driver in two fields, so getRideInfo and
 * getDriverByRide go through getRideById's cache, and asking for another ride id replaces that
 * cache. saveTrackingLog reads two kinds of track rows from Room, encodes each kind as one
 * polyline, sends them in a single call and then clears the track table.
 */
package com.galnodor.core

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.parse.ParseCloud
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

interface RideManager {
    //function to get the current ride
    suspend fun getCurrentRide(): Ride?

    //function to get Ride by id
    suspend fun getRideById(id: String): Ride?

    //function to get Driver by ride id
    suspend fun getDriverByRide(id: String): Driver?

    fun saveTrackingLog(rideId: String, database: AppRoomDatabase)

    /**
     * Emits Loading, then Success with the ride's driver and car, or Error when the ride can't be
     * loaded.
     */
    fun getRideInfo(rideId: String): Flow<DataState<RideInfo>>

    class RideManagerImpl:RideManager {

        // Last ride returned by Ride.fetchById. getCurrentRide only reads it and never fetches.
        private var currentRide: Ride? = null
        // Driver of the cached ride. It is reused only while its id matches the objectId of the
        // cached ride's driverObject.
        private var currentDriver: Driver? = null

        override fun saveTrackingLog(rideId: String, database: AppRoomDatabase) {
            // Runs in a new IO scope, so this method returns before the upload finishes. Failures
            // are only logged.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    Log.d(TAG, "saveTrackingLog:")
                    val driverPosition = database.getTrackDao().getTrackRouteByRaceId(rideId, "driverPosition")
                    val displayedPositions = database.getTrackDao().getTrackRouteByRaceId(rideId, "displayedPositions")
                    // Holds at most two entries, one per track type. Each entry's createdAt is the
                    // timestamp of the first row the DAO returned for that type.
                    val jsonArray = JSONArray()
                    val driverPositionLatLngList = driverPosition.map { LatLng(it.lat, it.lng) }
                    val displayedPositionsLatLngList = displayedPositions.map { LatLng(it.lat, it.lng) }
                    if(driverPositionLatLngList.isNotEmpty()){
                        jsonArray.put(JSONObject().apply {
                            put("type", "driverPosition")
                            put("createdAt", driverPosition.first().timestamp)
                            put("polyline", PolyUtil.encode(driverPositionLatLngList))
                        })
                    }
                    if(displayedPositionsLatLngList.isNotEmpty()){
                        jsonArray.put(JSONObject().apply {
                            put("type", "displayedPositions")
                            put("createdAt", displayedPositions.first().timestamp)
                            put("polyline", PolyUtil.encode(displayedPositionsLatLngList))
                        })
                    }
                    // When neither type has rows, nothing is sent and the table is left as is.
                    if(jsonArray.length() == 0){
                        return@launch
                    }
                    ParseCloud.callFunction<Any?>(
                        "createRideTrack", mapOf(
                            "rideId" to rideId,
                            "trackClient" to jsonArray.toString(),
                        )
                    )
                    // Runs only after callFunction returns without throwing, so a failed upload
                    // keeps the rows. clear is called without a ride id.
                    database.getTrackDao().clear()
                    Log.d(TAG, "saveTrackingLog Success!")
                } catch (e: Exception) {
                    Log.d(TAG, "saveTrackingLog ERROR:${e.message}")
                    e.printStackTrace()
                }
            }
        }


        override fun getRideInfo(rideId: String): Flow<DataState<RideInfo>> = flow {
            emit(DataState.Loading)
            val ride = getRideById(rideId)
            // Null covers both a fetch that threw and a fetch that returned nothing.
            if (ride == null) {
                emit(DataState.Error(Exception("ride $rideId not loaded")))
                return@flow
            }
            // A missing driver still yields Success, with driverName, carModel and carColor set to
            // null.
            val driver = getDriverByRide(rideId)
            emit(DataState.Success(RideInfo(
                driverName = driver?.name,
                carModel = driver?.model,
                carColor = driver?.color,
                cancelMsg = ride.getString(KEY_CANCEL_MESSAGE),
                uniqueId = ride.getNumber(KEY_UNIQUE_ID)?.toInt()
            )))
        }.flowOn(Dispatchers.IO)

        override suspend fun getCurrentRide(): Ride? {
            return currentRide
        }

        override suspend fun getRideById(id: String): Ride? {
            try {
                // A cache hit skips the network. For example, asking for ride "A" twice fetches it
                // once.
                if(currentRide?.objectId == id){
                    return currentRide
                }
                // The cache is replaced even when the fetch returns null. If the fetch throws, the
                // old ride stays cached.
                currentRide = Ride.fetchById(id)
                return currentRide
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        override suspend fun getDriverByRide(id: String): Driver? {
            try {
                // make sure the ride is loaded before resolving its driver
                getRideById(id) ?: return null
                if(currentDriver != null && currentDriver?.id == currentRide?.driverObject?.objectId){
                    return currentDriver
                }
                // When the ride has no driver pointer, nothing is fetched and currentDriver is
                // returned as it stands.
                currentRide?.driverObject?.objectId?.let {currentDriver = Driver.getDriverById(it)}
                return currentDriver   
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

    companion object {
        const val TAG = "RideManager"
        private const val KEY_CANCEL_MESSAGE = "cancelMsg"
        private const val KEY_UNIQUE_ID = "uniqueId"

        private var instance: RideManagerImpl? = null

        /**
         * Synchronized, so threads calling this for the first time at the same moment share one
         * RideManagerImpl.
         */
        @Synchronized
        fun getInstance(): RideManager {
            if (instance == null) {
                instance = RideManagerImpl()
            }
            return instance!!
        }
    }

}
