/*
 * Static helpers that convert between Date and text in the day-month-year, 24-hour pattern of the
 * model's date text fields. Each call makes its own SimpleDateFormat because that class is not
 * thread-safe.
 */
package app.model2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormats {
    public static String formatDateTime(Date date){
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        if (date != null){
            return dateFormat.format(date);
        }
        return null;
    }


    /**
     * Returns null for null input, and also for text that does not fit the pattern, after printing
     * the stack trace. Parsing is lenient by default, so out-of-range fields roll over instead of
     * failing.
     */
    public static Date parseDateTime(String dateText){
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        if (dateText != null){
            try {
                return dateFormat.parse(dateText);
            }catch (ParseException ex){
                ex.printStackTrace();
            }

        }
        return null;
    }
    public static Date now(){
        return Calendar.getInstance().getTime();
    }

    public static String today(){
        return new SimpleDateFormat("dd-MM-yyyy").format(now());
    }

    public static String formatDay(Date date){
        return new SimpleDateFormat("dd").format(date);
    }
}
