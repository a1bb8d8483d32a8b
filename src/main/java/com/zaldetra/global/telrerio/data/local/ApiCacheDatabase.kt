/*
 * Process-wide Room database for the API cache table, built once through double-checked locking.
 * The volatile field is first read without a lock and then rechecked inside synchronized, so
 * concurrent first calls still build only one instance. A schema version change drops and
 * recreates the data, and queries may run on the main thread.
 */
package com.zaldetra.global.telrerio.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ApiCacheEntity::class], version = 1, exportSchema = false)
abstract class ApiCacheDatabase : RoomDatabase() {

    abstract fun apiCacheDao(): ApiCacheDao

    companion object {
        private const val DATABASE_NAME = "api_cache_database"

        @Volatile
        private var instance: ApiCacheDatabase? = null

        fun getInstance(context: Context): ApiCacheDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, ApiCacheDatabase::class.java, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }
    }
}
