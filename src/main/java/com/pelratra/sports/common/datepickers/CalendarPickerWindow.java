/*
 * Builds a full-screen popup with a six-by-seven grid of day cells made in code, and keeps one
 * shown month plus a set of picked day keys. Every change redraws the whole grid through
 * showMonth, which marks picked days from the set, so picks survive moving between months. onClick
 * routes all taps: the panel swallows its own, the arrows move the month, day cells toggle their
 * key, and anything else, the done button included, closes the popup.
 */
package com.pelratra.sports.common.datepickers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelratra.sports.common.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * <p>Title:CalendarPickerWindow</p>
 * <p>Description:日历多选，可选多天</p>
 * A month calendar, weeks starting on Sunday, opened on the month of the given Calendar. Tapping
 * a day selects it or takes it out again; the selection is kept across months. On 完成 the
 * listener gets the picked days in date order, as "yyyy-MM-dd" (and no calendar days: null).
 */
public class CalendarPickerWindow extends PopupWindow implements View.OnClickListener {

    private static final String DEFAULT_TITLE = "选择日期";
    /**
     * Six rows always hold a month: the largest offset, 6 for a month starting on Saturday, plus
     * 31 days fills 37 of the 42 cells.
     */
    private static final int WEEKS = 6;

    private final Context context;
    private final View lySelectDateChild;
    private final TextView btnSure, tvPrev, tvNext, tvMonth;
    private final TextView[] dayCells = new TextView[WEEKS * 7];
    /** The first day of the month on show. */
    private final Calendar shownMonth;
    private final Calendar today = Calendar.getInstance();
    /** Picked days as "yyyy-MM-dd", which sorts in date order. */
    private final TreeSet<String> selectedDays = new TreeSet<>();
    private OnCompleteListener mOnCompleteListener;

    public CalendarPickerWindow(Context context, String title, Calendar calendar) {
        super(context);
        this.context = context;
        View contentView = View.inflate(context, R.layout.layout_calendar_picker, null);
        // Taps on this outer view reach onClick and, matching no other case there, dismiss the
        // popup.
        contentView.findViewById(R.id.select_date_view).setOnClickListener(this);
        lySelectDateChild = contentView.findViewById(R.id.select_date_child);
        TextView tvTitle = contentView.findViewById(R.id.tv_calendar_title);
        tvTitle.setText(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title);
        btnSure = contentView.findViewById(R.id.btn_complete);
        tvPrev = contentView.findViewById(R.id.tv_calendar_prev);
        tvNext = contentView.findViewById(R.id.tv_calendar_next);
        tvMonth = contentView.findViewById(R.id.tv_calendar_month);
        LinearLayout llDays = contentView.findViewById(R.id.ll_calendar_days);

        float density = context.getResources().getDisplayMetrics().density;
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Each row is 40 dp tall; density turns dp into pixels, e.g. 120 px at density 3.
            llDays.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
            for (int day = 0; day < 7; day++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(14);
                cell.setOnClickListener(this);
                // Zero width with weight 1 shares the row equally among its seven cells.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                int margin = (int) (2 * density);
                lp.setMargins(margin, margin, margin, margin);
                row.addView(cell, lp);
                dayCells[week * 7 + day] = cell;
            }
        }

        setContentView(contentView);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // The panel gets a listener only so onClick can catch and ignore its taps, keeping a tap
        // inside the panel from closing the popup.
        lySelectDateChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        tvPrev.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        // clear() zeroes every field before the set, so shownMonth sits at the start of day 1; a
        // null calendar opens on the current month.
        shownMonth = Calendar.getInstance();
        shownMonth.clear();
        Calendar start = calendar != null ? calendar : Calendar.getInstance();
        shownMonth.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1);
        showMonth();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.mOnCompleteListener = listener;
    }

    /**
     * month is 1-based; zero padding makes the keys sort in date order as strings, e.g. month 9 as
     * "09" sorts before "10", where "9" would sort after it. Locale.US keeps the digits ASCII.
     */
    private static String dayKey(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /** Fills the cells with the days of shownMonth; cells outside the month stay blank. */
    private void showMonth() {
        int year = shownMonth.get(Calendar.YEAR);
        int month = shownMonth.get(Calendar.MONTH) + 1;
        tvMonth.setText(String.format(Locale.US, "%d年%02d月", year, month));
        // Blank cells before day 1: DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a month
        // starting on Wednesday (4) gets offset 3 and cell 3 shows day 1.
        int offset = shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        String todayKey = dayKey(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        int themeColor = ContextCompat.getColor(context, R.color.theme_color);
        for (int i = 0; i < dayCells.length; i++) {
            TextView cell = dayCells[i];
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                // Blank cells lose their tag and clickability, so onClick never takes them for
                // days.
                cell.setTag(null);
                cell.setClickable(false);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            String key = dayKey(year, month, day);
            cell.setText(String.valueOf(day));
            cell.setTag(key);
            cell.setClickable(true);
            // A picked day is filled with the theme color; otherwise today's date is tinted,
            // checked against today as it was when the popup was built.
            if (selectedDays.contains(key)) {
                cell.setBackgroundColor(themeColor);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackgroundColor(Color.TRANSPARENT);
                cell.setTextColor(ContextCompat.getColor(context,
                        key.equals(todayKey) ? R.color.calendar_today : R.color.text_color_black));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == lySelectDateChild) {
            return;
        }
        if (v == tvPrev || v == tvNext) {
            // Calendar.add carries over years, so January minus one month gives December of the
            // year before.
            shownMonth.add(Calendar.MONTH, v == tvPrev ? -1 : 1);
            showMonth();
            return;
        }
        if (v.getTag() instanceof String) {
            String key = (String) v.getTag();
            // remove returns false when the key was not picked, so one tap toggles the day in or
            // out.
            if (!selectedDays.remove(key)) {
                selectedDays.add(key);
            }
            showMonth();
            return;
        }
        // The listener gets a sorted copy of the picks and null for the second list; without a
        // listener, done just closes the popup.
        if (v == btnSure && mOnCompleteListener != null) {
            mOnCompleteListener.onComplete(new ArrayList<>(selectedDays), null);
        }
        dismiss();
    }

    public interface OnCompleteListener {
        void onComplete(List<String> dates, List<com.haibin.calendarview.Calendar> schemeCalendars);
    }
}
