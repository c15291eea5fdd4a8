package com.galnodor.data.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One position of a ride's track; type tells which track it belongs to (for example
 * "driverPosition" or "displayedPositions").
 */
@Entity(tableName = "track")
data class Track(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val lat: Double,
    val lng: Double,
    val timestamp: Long,
    @ColumnInfo(name = "track_id") val type: String,
    @ColumnInfo(name = "idRace") val rideId: String?,
)
