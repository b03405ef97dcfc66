package com.pelratra.sports.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic and the stored time format.
 */
public class DateUtil {

    /**
     * Midnight (00:00:00.000) of the day {@code days} days after today; 0 is today.
     */
    public static Date getDayTimeFutureAt0(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The calendar's time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String timetostring_y_m_d_h_m_s(Calendar calendar) {
        return DateFormatUtil.INSTANCE.format(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
    }
}
