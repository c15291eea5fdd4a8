package com.galnodor.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.galnodor.data.db.dao.FavoriteAddressDAO
import com.galnodor.data.db.dao.NotificationsDAO
import com.galnodor.data.db.dao.TrackDAO
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.data.db.models.Notifications
import com.galnodor.data.db.models.Track

@Database(entities = [FavoriteAddress::class, Track::class, Notifications::class], version = 1, exportSchema = false)
abstract class AppRoomDatabase : RoomDatabase() {

    abstract fun getFavoriteAddressDao(): FavoriteAddressDAO

    abstract fun getTrackDao(): TrackDAO

    abstract fun getNotificationsDao(): NotificationsDAO

    companion object {
        private const val DATABASE_NAME = "passenger.db"

        @Volatile
        private var instance: AppRoomDatabase? = null

        /**
         * One database for the process, built on the application context. The ride screen adds
         * its track points from the main thread (RideInProgressPresenter.addTrackPoint).
         */
        @JvmStatic
        fun getInstance(context: Context): AppRoomDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppRoomDatabase::class.java, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build().also { instance = it }
            }
    }
}
