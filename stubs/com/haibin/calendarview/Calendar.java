/*
 * Stand-in for the haibin CalendarView library (com.haibin.calendarview, not served by any
 * registry), written for this app.
 *
 * The app only names this type as the element type of the days a CalendarPickerWindow's listener
 * is given (List<com.haibin.calendarview.Calendar>); it creates none and calls no member, so the
 * stand-in has none.
 */
package com.haibin.calendarview;

public class Calendar {
}
