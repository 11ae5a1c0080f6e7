package com.cj.common.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.cj.common.model.jigsaw.CJImage

/**
 * The app's Room database: one table, CJImage. JigsawDatabase_Impl is its hand-written
 * implementation (no annotation processing in this build).
 */
@Database(entities = [CJImage::class], version = 1, exportSchema = false)
@TypeConverters(RoomModelConvert::class)
abstract class JigsawDatabase : RoomDatabase() {

    abstract val jigsawDao: JigsawDao

    companion object {
        private const val DB_NAME = "jigsaw.db"

        @Volatile
        private var instance: JigsawDatabase? = null

        /**
         * Null only when there is no context. Callers read and write from the main thread too, so
         * main-thread queries are allowed.
         */
        @JvmStatic
        fun getInstance(context: Context?): JigsawDatabase? {
            if (context == null) return null
            // The volatile field lets the fast path skip the lock; the second check inside stops
            // two threads from building two databases.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    JigsawDatabase::class.java,
                    DB_NAME
                ).allowMainThreadQueries().build().also { instance = it }
            }
        }
    }
}
