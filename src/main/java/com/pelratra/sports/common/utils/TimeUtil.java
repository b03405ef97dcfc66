package com.pelratra.sports.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text, countdowns and weekdays.
 */
public class TimeUtil {

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Epoch milliseconds as text in the given SimpleDateFormat pattern.
     */
    public static String msToString(long millis, String pattern) {
        return DateFormatUtil.INSTANCE.format(millis, pattern);
    }

    /**
     * Whole seconds from now until a time written "yyyy-MM-dd HH:mm:ss"; negative once it has
     * passed, 0 when the text can't be read.
     */
    public static int getTimeInterval(String time) {
        if (time == null) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
            return (int) ((date.getTime() - System.currentTimeMillis()) / 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The weekday of the date: 0 for Sunday, 1 for Monday, ... 6 for Saturday.
     */
    public static int getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**
     * The name of a weekday numbered as {@link #getWeek(Date)} numbers them, e.g. 1 gives "周一".
     */
    public static String getWeekString(int week) {
        return WEEK_NAMES[week];
    }
}
