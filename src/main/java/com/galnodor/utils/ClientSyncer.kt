package com.galnodor.utils

import com.galnodor.data.SessionManager
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.Ride
import com.google.android.gms.maps.model.LatLng
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the passenger's trips as favorites: in Room (favoriteAddress) and, from the server, read
 * back from the rides (Corrida) that hold both addresses. All calls block, so they run on IO.
 */
object ClientSyncer {

    /** Half the side of the box getFavorites searches, in degrees (about 5.5 km). */
    private const val NEAR_DEGREES = 0.05
    private const val SERVER_RADIUS_KM = 5.0
    private const val SERVER_LIMIT = 50
    private const val SYNC_LIMIT = 100

    /**
     * A trip already stored, matched by its exact coordinates, gets its recurrence raised instead
     * of a new row.
     */
    suspend fun saveFavorite(database: AppRoomDatabase, item: FavoriteAddress) = withContext(Dispatchers.IO) {
        val dao = database.getFavoriteAddressDao()
        val stored = dao.find(item.originLat, item.originLng, item.destinationLat, item.destinationLng)
        if (stored != null) {
            stored.recurrence += 1
            dao.update(stored)
        } else {
            dao.insert(item)
        }
    }

    /**
     * The stored trips that start near location, most frequent first, at most limit of them.
     * For an origin search the same trips are offered; the caller reads their origins.
     */
    suspend fun getFavorites(database: AppRoomDatabase, location: LatLng, originSearch: Boolean, limit: Int): List<FavoriteAddress> =
        withContext(Dispatchers.IO) {
            database.getFavoriteAddressDao().findNearestLocation(
                location.latitude - NEAR_DEGREES,
                location.latitude + NEAR_DEGREES,
                location.longitude + NEAR_DEGREES,
                location.longitude - NEAR_DEGREES
            ).sortedByDescending { it.recurrence }.take(limit)
        }

    /**
     * Trips of the rides the current user may read that started within 5 km of location, newest
     * first. Nothing is stored.
     */
    suspend fun fetchFromServer(location: LatLng): List<FavoriteAddress> = withContext(Dispatchers.IO) {
        ParseQuery.getQuery(Ride::class.java)
            .whereWithinKilometers(Constants.KEY_ORIGIN_LOCATION, ParseGeoPoint(location.latitude, location.longitude), SERVER_RADIUS_KM)
            .whereExists(Constants.KEY_DESTINATION_LOCATION)
            .setLimit(SERVER_LIMIT)
            .find()
            .mapNotNull { toFavorite(it) }
    }

    /**
     * Replaces the stored favorites with the trips of the client's rides on the server, one row
     * per trip, its recurrence the number of rides that made it.
     */
    suspend fun syncClient(clientId: String, database: AppRoomDatabase, sessionManager: SessionManager) = withContext(Dispatchers.IO) {
        val rides = ParseQuery.getQuery(Ride::class.java)
            .whereEqualTo(Constants.KEY_CLIENT, ParseObject.createWithoutData(Constants.CLASS_CLIENT, clientId))
            .whereExists(Constants.KEY_DESTINATION_LOCATION)
            .orderByDescending("createdAt")
            .setLimit(SYNC_LIMIT)
            .find()
        val trips = rides.mapNotNull { toFavorite(it) }
            .groupBy { listOf(it.originLat, it.originLng, it.destinationLat, it.destinationLng) }
            .map { (_, same) -> same.first().also { it.recurrence = same.size } }
        val dao = database.getFavoriteAddressDao()
        dao.clear()
        dao.insertAll(*trips.toTypedArray())
    }

    private fun toFavorite(ride: Ride): FavoriteAddress? {
        val origin = ride.getOrigin() ?: return null
        val destination = ride.getDestination() ?: return null
        return FavoriteAddress(
            originAddress = ride.origin,
            originLat = origin.latitude,
            originLng = origin.longitude,
            destinationAddress = ride.destination,
            destinationLat = destination.latitude,
            destinationLng = destination.longitude
        )
    }
}
