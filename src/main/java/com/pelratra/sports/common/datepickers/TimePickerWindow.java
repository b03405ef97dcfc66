/*
 * Shows a full-screen popup with two cyclic wheels, hours 00–23 and minutes 00–59, and reports the
 * chosen time as two ints. The constructor inflates the layout and wires the views. It then calls
 * initDatas, initTimes and initTimesChangeEvents in that order: the first builds the two-digit
 * labels and the starting strings, the second parses those strings into adapter and wheel
 * positions, and the third registers listeners that use the adapters. The wheel listeners keep
 * strHour and strMinute in step with the selection. The confirm button parses them in onClick and
 * hands them to OnCompleteListener before dismissing.
 */
package com.pelratra.sports.common.datepickers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelratra.sports.common.R;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.wheelview.AbstractWheelTextAdapter1;
import com.pelratra.sports.common.wheelview.OnWheelChangedListener;
import com.pelratra.sports.common.wheelview.OnWheelScrollListener;
import com.pelratra.sports.common.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * <p>Title:TimePickerWindow</p>
 * <p>Description:时间选择器 </p>
 */
public class TimePickerWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Clicks on lySelectDateChild reach onClick, which returns without dismissing, so taps inside
	 * the panel do not close the popup.
	 */
	private View lySelectDate, lySelectDateChild;
	private TextView btnSure;
	private WheelView wvHour, wvMinute;
	private final TextView mTimePickerTitle;
	private String[] mHourDatas;
	private String[] mMinuteDatas;
	/**
	 * Two-digit text of the current selection without suffix, for example "08". onClick parses
	 * these with Integer.parseInt, so they must stay plain digits.
	 */
	private String strHour, strMinute;
	private OnCompleteListener mOnCompleteListener;
	private DateTextAdapter hourAdapter, minuteAdapter;
	private Context context;
	private static final String TAG = "DatePickerWindow";	//log打印的tag
	private static final int TYPE_HOUR = 3;									//时类型
	private static final int TYPE_MINUTE = 4;								//分类型
	/**
	 * Passed to each DateTextAdapter's base constructor. setTextviewSize applies the same 14 and
	 * 12 as literals.
	 */
	private int maxSize = 14, minSize = 12;					//字体大小
	private int earliestHour = 8;			//earliestHour
	private int earliestMinute = 0;			//earliestMinute
	private int latestHour = 18;				//latestHour
	private int latestMinute = 0;			//latestMinute
	/**
	 * Starting selection read by initDatas, so the wheels open at 08:00.
	 */
	private int mHour = 8;						//默认的hour
	private int mMinute = 0;					//默认的minute

	public TimePickerWindow(final Context context, String title) {
		super(context);
		this.context = context;
		View contentView = View.inflate(context, R.layout.layout_time_picker, null);
		this.setFocusable(true);

		//点击最外层 关闭窗口
		contentView.findViewById(R.id.select_date_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mTimePickerTitle = contentView.findViewById(R.id.tv_time_picker_title);
		//设置标题
		mTimePickerTitle.setText(StringUtil.getNoNullStr(title, "选择时间"));

		wvHour = contentView.findViewById(R.id.wv_date_hour);
		wvMinute = contentView.findViewById(R.id.wv_date_minute);
		// Cyclic wheels wrap, so scrolling past 23 continues at 00 and past 59 at 00.
		wvHour.setCyclic(true);
		wvMinute.setCyclic(true);

		lySelectDate = contentView.findViewById(R.id.select_date);
		lySelectDateChild = contentView.findViewById(R.id.select_date_child);
		btnSure = (TextView) contentView.findViewById(R.id.btn_complete);

		this.setContentView(contentView);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// An ARGB colour of black at alpha 0xb0 (176 of 255), which dims the screen behind this
		// match-parent window.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		lySelectDateChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);

		// 初始化时间
		initDatas();
		// Must follow initDatas, which fills strHour, strMinute and the label arrays that this
		// step parses and hands to the adapters.
		initTimes();
		// Runs last because the listeners dereference hourAdapter and minuteAdapter, which
		// initTimes creates.
		initTimesChangeEvents(context);
	}

	//设置标题
	public void setTitle(String title) {
		// A null or empty title falls back to the same default the constructor uses.
		if (TextUtils.isEmpty(title)) {
			title = "选择时间";
		}
		mTimePickerTitle.setText(title);
	}

	private void initDatas() {
		int hour = mHour;
		int minute = mMinute;
		// The "00" pattern pads single digits, so 8 becomes "08".
		DecimalFormat df = new DecimalFormat("00");
		strHour = df.format(hour);
		strMinute = df.format(minute);

		// 初始化时
		mHourDatas = new String[24];
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				mHourDatas[i] = "0" + i;
			} else {
				mHourDatas[i] = "" + i;
			}
		}

		// 初始化分
		mMinuteDatas = new String[60];
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				mMinuteDatas[i] = "0" + i;
			} else {
				mMinuteDatas[i] = "" + i;
			}
		}
	}

	private void initTimes() {
		// Parsing "08" gives 8, which serves both as the adapter's current item and as the wheel
		// index.
		hourAdapter = new DateTextAdapter(context, mHourDatas, Integer.parseInt(strHour), maxSize, minSize, TYPE_HOUR);
		wvHour.setVisibleItems(5);
		wvHour.setViewAdapter(hourAdapter);
		wvHour.setCurrentItem(Integer.parseInt(strHour));
		// 初始化分
		minuteAdapter = new DateTextAdapter(context, mMinuteDatas, Integer.parseInt(strMinute), maxSize, minSize, TYPE_MINUTE);
		wvMinute.setVisibleItems(5);
		wvMinute.setViewAdapter(minuteAdapter);
		wvMinute.setCurrentItem(Integer.parseInt(strMinute));
	}

	private void initTimesChangeEvents(final Context context) {
		wvHour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Adapter text carries a suffix, for example "09时". The suffix is stripped to "09"
				// for parsing, while the full text is passed on to match the item views.
				String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				strHour = currentText;
				strHour = strHour.replace("时", "");
				setTextviewSize(currentText, hourAdapter);
			}
		});

		// Sizing is applied again once scrolling settles on an item.
		wvHour.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				final String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, hourAdapter);
			}
		});

		wvMinute.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
				strMinute = currentText;
				strMinute = strMinute.replace("分", "");
				setTextviewSize(currentText, minuteAdapter);
			}
		});

		wvMinute.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, minuteAdapter);
			}
		});
	}

	/**
	 * The hour and minute are used directly as wheel indexes (0–23 and 0–59). The strings are set
	 * here, so onClick reports these values without waiting for a change event.
	 */
	public void setTimes(int hour, int minute) {
		DecimalFormat df = new DecimalFormat("00");
		strHour = df.format(hour);
		strMinute = df.format(minute);
		wvHour.setCurrentItem(hour);
		wvMinute.setCurrentItem(minute);
	}

	public void setEarliestTime(int hour, int minute) {
	}

	public void setLatestTime(int hour, int minute) {
	}

	@Override
	public void onClick(View v) {
		// A confirm click reports the time and then falls through to dismiss. A panel click
		// returns early and keeps the popup open.
		if (v == btnSure) {
			if (mOnCompleteListener != null) {
				int hours = Integer.parseInt(strHour);
				int minute = Integer.parseInt(strMinute);
				mOnCompleteListener.onComplete(hours, minute);
			}
		} else if (v == lySelectDateChild) {
			return;
		}
		this.dismiss();
	}

	/**
	 * Builds each item's text from its label plus 时 or 分, chosen by mType.
	 */
	private class DateTextAdapter extends AbstractWheelTextAdapter1 {
		String[] list;
		int mType;

		protected DateTextAdapter(Context context, String[] list, int currentItem, int maxsize, int minsize, int type) {
			// Items inflate R.layout.item_date, and their text goes into R.id.tempValue.
			super(context, R.layout.item_date, 0, currentItem, maxsize, minsize);
			this.list = list;
			this.mType = type;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			String curText = "";
			// A type other than TYPE_HOUR or TYPE_MINUTE yields "".
			switch (mType) {
				case TYPE_HOUR:
					curText = list[index] + "时";
					break;
				case TYPE_MINUTE:
					curText = list[index] + "分";
					break;
			}
			return curText;
		}
	}

	/**
	 * Walks the adapter's item views and compares each view's text with the selected text. For
	 * example, with "09时" selected, that view gets size 14 and every other view gets 12.
	 */
	public void setTextviewSize(String curriteItemText, DateTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(14);
			} else {
				textvew.setTextSize(12);
			}
		}
	}

	/**
	 * Only one listener is held; a new call replaces the previous one.
	 */
	public void setOnCompleteListener(OnCompleteListener mListener) {
		this.mOnCompleteListener = mListener;
	}

	private void resetStartTime() {
		wvHour.setCurrentItem(mHour);
		wvMinute.setCurrentItem(mMinute);
	}


	/**
	 * h is the hour index (0–23) and m is the minute index (0–59).
	 */
	public interface OnCompleteListener {
		public void onComplete(int h, int m);
	}

}
