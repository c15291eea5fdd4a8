package com.galnodor.data.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A trip the passenger made, kept to offer it again; recurrence counts how often it was made.
 */
@Entity(tableName = "favoriteAddress")
data class FavoriteAddress(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var originAddress: String? = null,
    var originLat: Double = 0.0,
    var originLng: Double = 0.0,
    var destinationAddress: String? = null,
    var destinationLat: Double = 0.0,
    var destinationLng: Double = 0.0,
    var recurrence: Int = 1,
)
