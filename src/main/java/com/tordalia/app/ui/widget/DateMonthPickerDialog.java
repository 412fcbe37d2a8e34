package com.tordalia.app.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

/**
 * A date picker dialog that asks for a year and month only (the day field is hidden).
 */
public class DateMonthPickerDialog extends DatePickerDialog {

	public DateMonthPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear) {
		super(context, listener, year, monthOfYear, 1);
		DatePicker picker = getDatePicker();
		int dayId = context.getResources().getIdentifier("day", "id", "android");
		View day = dayId != 0 ? picker.findViewById(dayId) : null;
		if (day != null)
			day.setVisibility(View.GONE);
	}
}
