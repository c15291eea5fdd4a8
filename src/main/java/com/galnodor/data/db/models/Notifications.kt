package com.galnodor.data.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A message received by push and kept in the inbox; wasRead is 1 once opened.
 */
@Entity(tableName = "notifications")
data class Notifications(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val title: String?,
    val message: String?,
    val link: String? = null,
    val image: String? = null,
    val coupon: String? = null,
    val wasRead: Int = 0,
)
