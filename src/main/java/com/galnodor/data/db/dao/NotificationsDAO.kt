package com.galnodor.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.galnodor.data.db.models.Notifications

@Dao
interface NotificationsDAO {

    /**
     * Newest first.
     */
    @Query("SELECT * FROM notifications ORDER BY id DESC")
    fun getAll(): List<Notifications>

    @Insert
    fun insert(notification: Notifications): Long

    @Query("UPDATE notifications SET wasRead = 1 WHERE id = :id")
    fun markAsRead(id: Int)

    @Query("DELETE FROM notifications")
    fun clear()
}
