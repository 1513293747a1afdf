package app.time;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Calendar;

import com.jalladex.utils.RETimeFormatter;

/**
 * Hours of the day for the timetable grid: the position of a time in hours, and the labels of the
 * 24 hour lines.
 */
public final class TimeLabels {

    private TimeLabels() {
    }

    /** The local time of day of an epoch time in hours, for example 13.5 for 1:30 PM. */
    public static double toHours(long epochMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochMillis);
        // Seconds count and milliseconds are dropped. Example: 13:30:36 gives 13 + 0.5 + 0.01 =
        // 13.51, using the device's default time zone.
        return calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60.0 + calendar.get(Calendar.SECOND) / 3600.0;
    }

    /** "0:00" … "23:00" on a 24-hour clock, else "12 AM" … "11 PM". */
    @NonNull
    public static String[] getHourLabels(@NonNull Context context) {
        boolean is24Hour = RETimeFormatter.is24HourFormat(context);
        String[] labels = new String[24];
        for (int hour = 0; hour < 24; hour++) {
            // Hours 0 and 12 both become 12. Example: 0 gives "12 AM", 12 gives "12 PM", and 15
            // gives "3 PM".
            int hour12 = hour % 12 == 0 ? 12 : hour % 12;
            // The 24-hour labels are not zero-padded, so 9 gives "9:00".
            labels[hour] = is24Hour ? hour + ":00" : hour12 + (hour < 12 ? " AM" : " PM");
        }
        return labels;
    }
}
