/*
 * Holds one process-wide Room database for the msgs table, built lazily from the app context, and
 * hands out the message DAO.
 */
package com.dalvivo.base.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dalvivo.base.ext.getAppContext

@Database(version = 3, entities = [Msg::class])
abstract class AppDatabase : RoomDatabase() {
    abstract fun msgDao(): MsgDao


    companion object {

        @Volatile
        private var instance: AppDatabase? = null
        private val lock = Any()

        fun getDatabase(): AppDatabase {
            return instance ?: synchronized(lock) {
                // The second null check inside the lock keeps two threads that both missed the
                // fast path from each building a database; with no migrations defined, a version
                // change drops and recreates the table.
                instance ?: Room.databaseBuilder(
                    getAppContext(), AppDatabase::class.java, "Crowdsource.db"
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also {
                        instance = it
                    }
            }
        }
    }
}
