/*
 * Shows a full-screen popup with five wheels for year, month, day, hour and minute, and hands the
 * chosen minute to an OnCompleteListener when the confirm button is tapped. Each wheel works by
 * index: year index i is firstYear + i, month index is the 0-based Calendar month, day index is
 * day minus one, and hour and minute indexes are their values. A change of year or month rebuilds
 * the day wheel through setDayAdapter. Every wheel resizes its labels through setTextviewSize
 * after each change and each finished scroll. A tap outside the inner panel, or on the button,
 * closes the window.
 */
package com.pelratra.sports.common.datepickers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelratra.sports.common.R;
import com.pelratra.sports.common.wheelview.AbstractWheelTextAdapter1;
import com.pelratra.sports.common.wheelview.OnWheelChangedListener;
import com.pelratra.sports.common.wheelview.OnWheelScrollListener;
import com.pelratra.sports.common.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>Title:DatePickerWindow</p>
 * <p>Description:日期时间选择器，年 月 日 时 分五个滚轮</p>
 * Opens on the date and time of the Calendar it is given (which it leaves as it is) and reports
 * the picked minute as a Date.
 */
public class DatePickerWindow extends PopupWindow implements View.OnClickListener {

    private static final String DEFAULT_TITLE = "选择时间";
    /** The year wheel runs this many years either side of the given date. */
    private static final int YEAR_SPAN = 10;
    /**
     * Text sizes for the current label and for the others; they are also passed to every
     * NumberAdapter.
     */
    private static final int MAX_SIZE = 14, MIN_SIZE = 12;

    private final Context context;
    private final TextView mTitle;
    private final View lySelectDateChild;
    private final TextView btnSure;
    private final WheelView wvYear, wvMonth, wvDay, wvHour, wvMinute;
    /**
     * Not final because dayAdapter is replaced whenever the month length changes, and the day
     * wheel's listeners read this field to follow it.
     */
    private NumberAdapter yearAdapter, monthAdapter, dayAdapter, hourAdapter, minuteAdapter;
    /**
     * Year at year-wheel index 0; a 2024 start gives 2014 to 2034, 21 items, with index 10
     * current.
     */
    private final int firstYear;
    private OnCompleteListener mOnCompleteListener;

    public DatePickerWindow(Context context, Calendar calendar) {
        super(context);
        this.context = context;
        // Works on a copy so the caller's Calendar is left unchanged; null starts at the current
        // time.
        Calendar start = calendar != null ? (Calendar) calendar.clone() : Calendar.getInstance();
        View contentView = View.inflate(context, R.layout.layout_date_picker, null);

        //点击最外层 关闭窗口
        contentView.findViewById(R.id.select_date_view).setOnClickListener(this);
        lySelectDateChild = contentView.findViewById(R.id.select_date_child);
        mTitle = contentView.findViewById(R.id.tv_date_picker_title);
        mTitle.setText(DEFAULT_TITLE);
        btnSure = contentView.findViewById(R.id.btn_complete);
        wvYear = contentView.findViewById(R.id.wv_date_year);
        wvMonth = contentView.findViewById(R.id.wv_date_month);
        wvDay = contentView.findViewById(R.id.wv_date_day);
        wvHour = contentView.findViewById(R.id.wv_date_hour);
        wvMinute = contentView.findViewById(R.id.wv_date_minute);

        setContentView(contentView);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        // Covering the whole screen lets the outer view catch taps beside the panel, and the
        // background dims what lies behind it.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // The inner panel swallows taps so that only taps outside it close the window.
        lySelectDateChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        firstYear = start.get(Calendar.YEAR) - YEAR_SPAN;
        yearAdapter = new NumberAdapter(context, firstYear, 2 * YEAR_SPAN + 1, YEAR_SPAN, "年");
        // Calendar.MONTH is 0-based, so index 2 (March) shows 1 + 2, "03月".
        monthAdapter = new NumberAdapter(context, 1, 12, start.get(Calendar.MONTH), "月");
        hourAdapter = new NumberAdapter(context, 0, 24, start.get(Calendar.HOUR_OF_DAY), "时");
        minuteAdapter = new NumberAdapter(context, 0, 60, start.get(Calendar.MINUTE), "分");
        setUpWheel(wvYear, yearAdapter, YEAR_SPAN, false);
        setUpWheel(wvMonth, monthAdapter, start.get(Calendar.MONTH), true);
        setUpWheel(wvHour, hourAdapter, start.get(Calendar.HOUR_OF_DAY), true);
        setUpWheel(wvMinute, minuteAdapter, start.get(Calendar.MINUTE), true);
        // The day wheel skips setUpWheel because its adapter depends on the year and month, which
        // setDayAdapter reads from the wheels set just above.
        wvDay.setVisibleItems(5);
        wvDay.setCyclic(true);
        setDayAdapter(start.get(Calendar.DAY_OF_MONTH) - 1);

        // A new year or month changes the number of days, e.g. 31 March becomes 30 April.
        OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                setDayAdapter(wvDay.getCurrentItem());
            }
        };
        // Listeners are registered only after every wheel has its first item, so the setup above
        // triggers none of them.
        wvYear.addChangingListener(monthChanged);
        wvMonth.addChangingListener(monthChanged);
        addSizeListeners(wvYear, yearAdapter);
        addSizeListeners(wvMonth, monthAdapter);
        addSizeListeners(wvHour, hourAdapter);
        addSizeListeners(wvMinute, minuteAdapter);
        // The day wheel gets its own listeners instead of addSizeListeners, which would keep the
        // first day adapter; these read the dayAdapter field that setDayAdapter replaces.
        wvDay.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                setTextviewSize(wheel, dayAdapter);
            }
        });
        wvDay.addScrollingListener(new SizeOnScrollFinished() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                setTextviewSize(wheel, dayAdapter);
            }
        });
    }

    //设置标题
    public void setTitle(String title) {
        // Null or empty falls back to the default title.
        mTitle.setText(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.mOnCompleteListener = listener;
    }

    private void setUpWheel(WheelView wheel, NumberAdapter adapter, int current, boolean cyclic) {
        wheel.setVisibleItems(5);
        wheel.setCyclic(cyclic);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(current);
    }

    /** Fits the day wheel to the picked year and month, keeping the day where it still exists. */
    private void setDayAdapter(int dayIndex) {
        Calendar month = Calendar.getInstance();
        month.clear();
        // clear() leaves no time fields behind, so only year and month count; e.g. 2024 with month
        // index 1 (February) gives 29 days, and 2023 gives 28.
        month.set(firstYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int index = Math.min(dayIndex, days - 1);
        // Same length means the adapter and the day wheel's position stay as they are, e.g. when
        // moving from January to March, which both have 31 days.
        if (dayAdapter != null && dayAdapter.getItemsCount() == days) {
            return;
        }
        dayAdapter = new NumberAdapter(context, 1, days, index, "日");
        wvDay.setViewAdapter(dayAdapter);
        wvDay.setCurrentItem(index);
        // Sizes the new adapter's labels at once, without waiting for a wheel event.
        setTextviewSize(wvDay, dayAdapter);
    }

    /**
     * Resizes after each item change and again once a scroll settles; the adapter is captured, so
     * this only suits wheels whose adapter is never replaced.
     */
    private void addSizeListeners(WheelView wheel, final NumberAdapter adapter) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                setTextviewSize(wheel, adapter);
            }
        });
        wheel.addScrollingListener(new SizeOnScrollFinished() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                setTextviewSize(wheel, adapter);
            }
        });
    }

    /** The label of the current item gets the large size, every other label the small one. */
    private void setTextviewSize(WheelView wheel, NumberAdapter adapter) {
        // Labels are matched by text, which is distinct within one adapter because each label is
        // first + index followed by the unit.
        String current = adapter.getItemText(wheel.getCurrentItem()).toString();
        ArrayList<View> views = adapter.getTestViews();
        for (int i = 0; i < views.size(); i++) {
            TextView textView = (TextView) views.get(i);
            textView.setTextSize(current.equals(textView.getText().toString()) ? MAX_SIZE : MIN_SIZE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == lySelectDateChild) {
            return;
        }
        // Without a listener, the button just closes the window.
        if (v == btnSure && mOnCompleteListener != null) {
            Calendar picked = Calendar.getInstance();
            // clear() zeroes seconds and milliseconds, so the Date falls on a whole minute; e.g. a
            // 2024 start with year index 10, month 0, day index 4, hour 9 and minute 30 gives 5
            // January 2024 09:30:00 in the default time zone.
            picked.clear();
            picked.set(firstYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(),
                    wvDay.getCurrentItem() + 1, wvHour.getCurrentItem(), wvMinute.getCurrentItem(), 0);
            mOnCompleteListener.onComplete(picked.getTime());
        }
        // Reached for taps on the outer view and on the button.
        dismiss();
    }

    public interface OnCompleteListener {
        void onComplete(Date date);
    }

    /**
     * Leaves only onScrollingFinished to be written, since the start of a scroll needs no
     * resizing.
     */
    private abstract static class SizeOnScrollFinished implements OnWheelScrollListener {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }
    }

    /** Labels first, first + 1, ... with two digits below 100 and a unit after them. */
    private static class NumberAdapter extends AbstractWheelTextAdapter1 {
        private final int first;
        private final int count;
        private final String unit;

        NumberAdapter(Context context, int first, int count, int currentItem, String unit) {
            super(context, R.layout.item_date, 0, currentItem, MAX_SIZE, MIN_SIZE);
            this.first = first;
            this.count = count;
            this.unit = unit;
            // Each label's text is written into the view with id tempValue inside the item_date
            // layout.
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public int getItemsCount() {
            return count;
        }

        @Override
        protected CharSequence getItemText(int index) {
            int value = first + index;
            // Values below 10 are padded to two digits: 5 with "月" gives "05月", while 2024 with
            // "年" gives "2024年".
            return (value < 10 ? "0" + value : String.valueOf(value)) + unit;
        }
    }
}
