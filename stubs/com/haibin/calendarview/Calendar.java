/*
 * Stand-in for the haibin CalendarView library (com.haibin.calendarview, not served by any
 * registry), written for this app.
 *
 * The app only uses this type as the element type of the days a CalendarPickerWindow reports
 * (List<com.haibin.calendarview.Calendar>); it calls no member. It is kept to a plain day bean
 * (year, month 1-12, day of month) so that the picker can describe the picked days.
 */
package com.haibin.calendarview;

import java.io.Serializable;

public class Calendar implements Serializable {

    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** Month of the year, 1 to 12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /** Day of the month, 1 to 31. */
    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
