package kr.fenlevel.helpme.db

import androidx.room.TypeConverter
import java.util.Date

/**
 * Room TypeConverters for handling Date type in database entities.
 */
class Converters {
    /**
     * Converts timestamp (Long) to Date.
     * Handles nullable values for optional date fields.
     *
     * @param value Timestamp in milliseconds, or null
     * @return Date object, or null if value is null
     */
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        // Reads the stored INTEGER as epoch milliseconds; a null column stays null instead of
        // becoming an epoch-zero Date.
        return value?.let { Date(it) }
    }

    /**
     * Converts Date to timestamp (Long).
     * Handles nullable values for optional date fields.
     *
     * @param date Date object, or null
     * @return Timestamp in milliseconds, or null if date is null
     */
    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        // Inverse of fromTimestamp, so a Date survives a round trip exactly.
        return date?.time
    }
}
