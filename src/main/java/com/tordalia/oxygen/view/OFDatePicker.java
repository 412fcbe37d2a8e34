/*
 * Builds an OFAlertDialog of number wheels for picking a date, a month, a time or a date with
 * time, depending on the show state passed to the constructor. showDate picks the title and
 * layout, initMainView binds whichever wheels that layout contains, and the positive button reads
 * them back through getSetDate into a string for the DateCallBack. The picked values are kept in
 * the instance fields, so calling showDate again starts from the last confirmed choice rather than
 * the current time. Year and month wheels carry listeners that resize the day wheel to the right
 * month length.
 */
package com.tordalia.oxygen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tordalia.oxygen.R;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.wheelview.NumericWheelAdapter;
import com.tordalia.oxygen.xthird.wheelview.OnWheelChangedListener;
import com.tordalia.oxygen.xthird.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class OFDatePicker {
	Context mContext;
	// widget
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;

	private Calendar mCalendar;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * Call setStartYear and setEndYear before showDate, because the year adapter and every year
	 * index conversion read these fields. With the default start of 1949, the year 2024 sits at
	 * wheel index 75.
	 */
	private int START_YEAR = 1949, END_YEAR = 2100;
	

	public static final int SHOW_DATE = 0;
	public static final int SHOW_MONTH = 1;
	public static final int SHOW_TIME = 2;
	public static final int SHOW_DATE_TIME = 3;
    public static final int SHOW_DATE_TIME_TWO = 4;

	private int mShowState = SHOW_DATE;
	OFAlertDialog dialog;

	public interface DateCallBack {
		public void onDateSet(String date);
	}

	/**
	 * Captures the current date and time once here. These fields seed the wheels and are
	 * overwritten by each confirmed pick.
	 */
	public OFDatePicker(Context context, int showState) {
		this.mContext = context;
		mCalendar = Calendar.getInstance();
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		mMinute = mCalendar.get(Calendar.MINUTE);
		mShowState = showState;
	}

	public void showDate(final DateCallBack callback) {
		dialog = new OFAlertDialog(mContext);
		dialog.setIcon(0);
		if (mShowState == SHOW_DATE) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_setdate));
			dialog.setCustomView(R.layout.of_picker_date);
		} else if (mShowState == SHOW_MONTH) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_setdate));
			dialog.setCustomView(R.layout.of_picker_date);
			// The month mode reuses the full date layout and hides the day wheel. getSetDate skips
			// views that are not VISIBLE, so the result holds no day part.
			dialog.findViewById(R.id.day).setVisibility(View.GONE);
		} else if (mShowState == SHOW_TIME) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
			dialog.setCustomView(R.layout.of_picker_time);
		} else if (mShowState == SHOW_DATE_TIME) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
			dialog.setCustomView(R.layout.of_picker_datetime);
		} else if (mShowState == SHOW_DATE_TIME_TWO) {
            dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
            dialog.setCustomView(R.layout.of_picker_datetime_two);
        }

		dialog.setNegativeButton(null);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getSetDate runs only when the button is clicked, after initMainView has assigned
				// the wheel fields.
				callback.onDateSet(getSetDate());
				dialog.dismiss();
			}
		});
		// Must follow setCustomView, since the wheels are found in the layout that call inflates.
		initMainView(dialog);

		dialog.show();
	}

	/**
	 * Each wheel is optional: a view id missing from the chosen layout leaves that field null, and
	 * the wheel is then skipped here and in getSetDate.
	 */
	public void initMainView(final Dialog dialog) {
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		wv_year = (WheelView) dialog.findViewById(R.id.year);
		if (wv_year != null) {
			wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
			wv_year.setCyclic(true);
			wv_year.setLabel(mContext.getString(R.string.oxygen_year));
			// The wheel index is the offset from START_YEAR, for example 2024 - 1949 = 75.
			wv_year.setCurrentItem(mYear - START_YEAR);
		}

		wv_month = (WheelView) dialog.findViewById(R.id.month);
		if (wv_month != null) {
			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			wv_month.setCyclic(true);
			wv_month.setLabel(mContext.getString(R.string.oxygen_month));
			// Calendar.MONTH is zero-based, so it is used directly as the index, while the adapter
			// shows 1 to 12.
			wv_month.setCurrentItem(mMonth);
		}

		wv_day = (WheelView) dialog.findViewById(R.id.day);
		if (wv_day != null) {
			wv_day.setCyclic(true);
			// Months are matched as one-based strings against the 31-day and 30-day lists. Only
			// February reaches the else branch.
			if (list_big.contains(String.valueOf(mMonth + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(mMonth + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 and 2023 give 28.
				if ((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				} else {
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
			wv_day.setLabel(mContext.getString(R.string.oxygen_day));
			// Day wheel indices are zero-based, so day 5 is index 4.
			wv_day.setCurrentItem(mDay - 1);
		}

		wv_hours = (WheelView) dialog.findViewById(R.id.hour);
		if (wv_hours != null) {
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
			wv_hours.setCyclic(true);
			wv_hours.setLabel(mContext.getString(R.string.oxygen_time));
			wv_hours.setCurrentItem(mHour);
		}

		wv_mins = (WheelView) dialog.findViewById(R.id.mins);
		if (wv_mins != null) {
			// The "%02d" format shows minute 5 as "05".
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_mins.setCyclic(true);
			wv_mins.setLabel(mContext.getString(R.string.oxygen_branch));
			wv_mins.setCurrentItem(mMinute);
		}

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the new index back to a year and rebuilds the day adapter for the
				// currently selected month. Only February changes between leap and common years.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The new index is zero-based, so index 1 gives month 2 and the February leap
				// check below.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// Reads the year from the year wheel at the moment of the change, converted
					// with START_YEAR.
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		if (wv_year != null) {
			wv_year.addChangingListener(wheelListener_year);
		}
		if (wv_month != null) {
			wv_month.addChangingListener(wheelListener_month);
		}
	}

	/**
	 * Joins the visible wheels in a fixed order and stores each value back into its field. For
	 * example, 2024, month index 2, day index 4, hour 9 and minute 5 give "2024-3-5 9:05". Month
	 * mode gives "2024-3". When no date wheels exist, the string starts with the space added
	 * before the hour.
	 */
	private String getSetDate() {
		StringBuffer sb = new StringBuffer();
		if (wv_year != null && wv_year.getVisibility() == View.VISIBLE) {
			mYear = wv_year.getCurrentItem() + START_YEAR;
			sb.append((mYear)).append("-");
		}
		if (wv_month != null && wv_month.getVisibility() == View.VISIBLE) {
			mMonth = wv_month.getCurrentItem();
			// The year adds its own trailing dash and the day adds its leading dash, so the month
			// is written with no separator.
			sb.append((mMonth + 1));
		}
		if (wv_day != null && wv_day.getVisibility() == View.VISIBLE) {
			mDay = wv_day.getCurrentItem() + 1;
			sb.append("-").append(mDay);
		}
		if (wv_hours != null && wv_hours.getVisibility() == View.VISIBLE) {
			mHour = wv_hours.getCurrentItem();
            // The second date-time mode follows the hour with the localized hour label instead of
            // a colon.
            if(mShowState == SHOW_DATE_TIME_TWO){
                sb.append(" ").append(mHour).append(mContext.getString(R.string.oxygen_time));
            }else{
			sb.append(" ").append(mHour).append(":");
            }
		}
		if (wv_mins != null && wv_mins.getVisibility() == View.VISIBLE) {
			mMinute = wv_mins.getCurrentItem();
			// Pads minutes to two digits, matching the wheel's display.
			sb.append(String.format("%02d", mMinute));
		}
		return sb.toString();
	}

	public void setStartYear(int startYear) {
		START_YEAR = startYear;
	}

	public void setEndYear(int endYear) {
		END_YEAR = endYear;
	}
}
