package com.pelratra.sports.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times with a SimpleDateFormat pattern, in the device's time zone. Use {@link #INSTANCE}.
 */
public class DateFormatUtil {

    public static final DateFormatUtil INSTANCE = new DateFormatUtil();

    private DateFormatUtil() {
    }

    /**
     * @param millis  epoch milliseconds
     * @param pattern a SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm"
     */
    public String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public String format(Date date, String pattern) {
        // SimpleDateFormat is not thread-safe, so each call gets its own.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
