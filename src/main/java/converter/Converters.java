package converter;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room type converters of the log table: dates are stored as epoch milliseconds.
 */
public class Converters {
    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }
}
