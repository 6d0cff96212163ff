/*
 * A Room database at schema version 5 holds the msgs and videos tables and is built once per
 * process by getDatabase. The property forms just call the DAO getters that Room generates. A
 * version change drops and recreates the tables instead of migrating them, so stored rows are
 * lost. Queries are allowed on the main thread.
 */
package com.fenviren.dj.dalvivo_check_control.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenviren.dj.dalvivo_check_control.common.extra.appContext

@Database(entities = [Msg::class, VideoEntity::class], version = 5)
abstract class AppDatabase : RoomDatabase() {

    abstract fun msgDao(): MsgDao

    abstract fun videoDao(): VideoDao

    // The property forms the screens read.
    val msgDao: MsgDao get() = msgDao()

    val videoDao: VideoDao get() = videoDao()

    companion object {
        // Volatile makes the object written inside the lock visible to threads that read it
        // outside the lock.
        @Volatile
        private var instance: AppDatabase? = null

        private val lock = Any()

        init {
            // 1 -> 2 的迁移，未做任何改动，也未注册
            object : Migration(1, 2) {
                override fun migrate(db: SupportSQLiteDatabase) {
                }
            }
        }

        // Another name for getDatabase that returns the same object.
        fun getInstance() = getDatabase()

        fun getDatabase(): AppDatabase {
            // The second null check inside the lock stops two threads that both saw null from
            // building two databases.
            if (instance == null)
                synchronized(lock) {
                    if (instance == null) {
                        instance = Room.databaseBuilder(
                            appContext(),
                            AppDatabase::class.java,
                            "CarWork2.0.db"
                        )
                            // 暴力：删库、新建
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build()
                    }
                }
            return instance!!
        }
    }
}
