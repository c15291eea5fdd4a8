/*
 * Room access to recorded track points: reads one race's track ordered by ascending id, inserts a
 * point and returns its row id, and clears the table.
 */
package com.galnodor.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.galnodor.data.db.models.Track

@Dao
interface TrackDAO {

    @Query("SELECT * FROM track WHERE idRace=:raceId AND track_id = :trackId ORDER BY id ASC")
    fun getTrackRouteByRaceId(raceId:String?, trackId:String):List<Track>

    @Insert
    fun insert(track:Track):Long

    @Query("DELETE FROM track WHERE 1=1")
    fun clear()
}
