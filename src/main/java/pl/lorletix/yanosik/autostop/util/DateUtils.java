/*
 * Merges a date string and a time string, each parsed with its own format, into one Calendar.
 */
package pl.lorletix.yanosik.autostop.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static Calendar combine(SimpleDateFormat dateFormat, SimpleDateFormat timeFormat, String date, String time) throws ParseException {
        Calendar dateCalendar = Calendar.getInstance();
        Calendar timeCalendar = Calendar.getInstance();

        Date dat = dateFormat.parse(date);
        Date tim = timeFormat.parse(time);
        dateCalendar.setTime(dat);
        timeCalendar.setTime(tim);

        // Only hour of day and minute are taken from the time. Seconds and milliseconds stay as
        // parsed from the date, and a ParseException from either parse ends the call.
        dateCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        dateCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        return dateCalendar;
    }
}
