package com.elvano.sdk.gtarcade.common.view.picker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates of the birth-date pickers, in the device's time zone.
 */
public final class DateUtil {
    private DateUtil() {
    }

    /**
     * The start of the day "year-month-day" (month and day with or without padding), or 0 when the
     * text is no date.
     */
    public static long timeMillis(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Year, month (1 to 12) and day of a "yyyy-MM-dd" text.
     */
    public static List<Integer> getDateForString(String date) {
        List<Integer> parts = new ArrayList<>();
        for (String part : date.split("-")) {
            parts.add(Integer.parseInt(part.trim()));
        }
        return parts;
    }

    /**
     * The time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getToDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
