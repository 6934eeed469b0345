/*
 * Declares the Room database over five entity tables at schema version 5 and hands out one shared
 * instance through getInstance. getInstance builds the database on its first call and returns null
 * if building throws.
 */
package kr.fenlevel.helpme.db

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@ConstructedBy(AppDatabaseConstructor::class)
@Database(
    entities = [
        HelpMeItem::class,
        EmojiItem::class,
        LocationItem::class,
        LogItem::class,
        ActivityItem::class
    ], version = 5, autoMigrations = [
        AutoMigration(from = 3, to = 4),
        AutoMigration(from = 4, to = 5),
    ]
)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        /**
         * Shared across threads by the synchronized getInstance; it stays null after a failed
         * build, so the next call tries again.
         */
        private var INSTANCE: AppDatabase? = null

        @Synchronized
        fun getInstance(context : Context): AppDatabase? {
            if(INSTANCE == null){
                try{
                    // Versions 3 to 5 migrate automatically, and any other version gap falls back
                    // to a destructive migration instead of failing.
                    INSTANCE = Room.databaseBuilder(context, AppDatabase::class.java, "database")
                        .fallbackToDestructiveMigration(false)
                        .build()
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return INSTANCE
        }
    }

    abstract fun helpMeDao(): HelpMeDao
    abstract fun emojiDao(): EmojiDao

    abstract fun locationDao(): LocationDao
    abstract fun logDao(): LogDao
    abstract fun activityDao(): ActivityDao
}
