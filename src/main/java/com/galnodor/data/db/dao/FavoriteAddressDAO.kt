/*
 * Room data access for saved origin and destination pairs: listing by recurrence, a box search
 * around an origin, exact lookup by both coordinate pairs, clearing, inserting and updating.
 */
package com.galnodor.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.galnodor.data.db.models.FavoriteAddress

@Dao
interface FavoriteAddressDAO {

    @Query("SELECT * FROM favoriteAddress order by recurrence")
    fun getAllOrderByRecurrence():List<FavoriteAddress>

    /**
     * Strict box test: originLat must lie between x3 and x1 and originLng between y4 and y2, so
     * points exactly on an edge are excluded.
     */
    @Query("SELECT * FROM favoriteAddress WHERE originLat>:x3 AND originLat<:x1 AND originLng <:y2 AND originLng >:y4")
    fun findNearestLocation(x3: Double, x1: Double, y2: Double, y4:Double): List<FavoriteAddress>

    @Query("SELECT * FROM favoriteAddress WHERE originLat=:originLat AND originLng = :originLng AND destinationLat =:destinationLat AND destinationLng=:destinationLng limit 1")
    fun find(originLat:Double, originLng: Double, destinationLat:Double, destinationLng: Double):FavoriteAddress?

    @Query("DELETE FROM favoriteAddress")
    fun clear()

    @Insert
    fun insert(item: FavoriteAddress)

    @Insert
    fun insertAll(vararg  item: FavoriteAddress)

    @Update
    fun update(item: FavoriteAddress)
}
