/*
 * Shows a date picker and a 24-hour time picker together in an AlertDialog. dateTimePickDialog
 * fills both pickers from getInitCalendar and keeps them in fields. When OK is pressed,
 * getDateTime reads the pickers back and its text is written into the EditText. Each call replaces
 * those fields.
 */
package com.telvonia.shangche.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.telvonia.shangche.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 *  日期时间选择框：选好后按"确定"，把 "yyyy-MM-dd HH:mm" 写入输入框。
 *  输入框里已有这种格式的时间时，从该时间开始选，否则从当前时间开始。
 */
public class ShangcheDateTimeView {
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

	private Activity mActivity;
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	private AlertDialog mDialog;

	public ShangcheDateTimeView(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 *  弹出日期时间选择框
	 *
	 *  inputDate  选好后写入时间的输入框
	 */
	@SuppressLint("InflateParams")
	public AlertDialog dateTimePickDialog(final EditText inputDate) {
		View dateTimeLayout = mActivity.getLayoutInflater().inflate(R.layout.dialog_shangchedatetimeview, null);
		mDatePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datetimeview_datepicker);
		mTimePicker = (TimePicker) dateTimeLayout.findViewById(R.id.datetimeview_timepicker);

		// The field's text is trimmed before parsing, so surrounding spaces do not prevent a
		// match.
		Calendar calendar = getInitCalendar(inputDate.getText().toString().trim());
		// Calendar.MONTH is zero-based, as DatePicker expects, so the month passes through
		// unchanged.
		mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		// Cancel has no listener, so the field keeps its old text.
		mDialog = new AlertDialog.Builder(mActivity)
				.setTitle(R.string.datetimeview_title)
				.setView(dateTimeLayout)
				.setPositiveButton(R.string.datetimeview_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						inputDate.setText(getDateTime());
					}
				})
				.setNegativeButton(R.string.datetimeview_cancel, null)
				.show();
		return mDialog;
	}

	/** 选择框当前的时间，格式 yyyy-MM-dd HH:mm */
	private String getDateTime() {
		// Clearing focus commits any value still being typed into a picker's text field before it
		// is read.
		mDatePicker.clearFocus();
		mTimePicker.clearFocus();
		Calendar calendar = Calendar.getInstance();
		calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
				mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
		// A fixed locale keeps the output independent of the device's locale.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA);
		return sdf.format(calendar.getTime());
	}

	private Calendar getInitCalendar(String text) {
		Calendar calendar = Calendar.getInstance();
		if (text != null && !text.isEmpty()) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA);
			try {
				// Text that fails to parse leaves the calendar at the current time;
				// DateFormat.parse(String) also accepts a valid prefix followed by extra
				// characters.
				calendar.setTime(sdf.parse(text));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return calendar;
	}
}
