package com.tordalia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers. Months passed in are zero-based, as Calendar and DatePicker give them.
 */
public class TimeUtil {

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String getNowTime(String pattern) {
		return formatTime(new Date(), pattern);
	}

	public static String formatTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** Re-formats a "yyyy-MM-dd HH:mm:ss" time with the pattern (the text as it is when it doesn't parse). */
	public static String formatTime(String time, String pattern) {
		Date d = time == null ? null : formatTimeToDate(time.trim(), "yyyy-MM-dd HH:mm:ss");
		return d == null ? time : formatTime(d, pattern);
	}

	/** Parses the text with the pattern; null when it does not parse. */
	public static Date formatTimeToDate(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getNowYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** Zero-based, as Calendar.MONTH. */
	public static int getNowMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getNowDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** yyyy-MM of the given date (month zero-based). */
	public static String formatMonth(int year, int month, int day) {
		return format(year, month, day, 0, 0, "yyyy-MM");
	}

	/** yyyy-MM-dd of the given date (month zero-based). */
	public static String formatDate(int year, int month, int day) {
		return format(year, month, day, 0, 0, "yyyy-MM-dd");
	}

	/** yyyy-MM-dd HH:mm of the given date and time (month zero-based). */
	public static String formatTime1(int year, int month, int day, int hour, int minute) {
		return format(year, month, day, hour, minute, "yyyy-MM-dd HH:mm");
	}

	private static String format(int year, int month, int day, int hour, int minute, String pattern) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute);
		return formatTime(c.getTime(), pattern);
	}

	/** The date part (yyyy-MM-dd) of a server time such as "2017-05-02 10:20:30"; "" for none. */
	public static String formatDate(String time) {
		if (time == null || time.trim().length() == 0 || "null".equals(time))
			return "";
		Date d = formatTimeToDate(time.trim(), "yyyy-MM-dd");
		return d == null ? time : formatTime(d, "yyyy-MM-dd");
	}

	/** A yyyy-MM-dd date written with the given pattern; the text itself when it does not parse. */
	public static String formatDate(String date, String pattern) {
		Date d = formatTimeToDate(date, "yyyy-MM-dd");
		return d == null ? date : formatTime(d, pattern);
	}

	public static String getToday() {
		return getNowTime("yyyy-MM-dd");
	}

	/** Today plus the given number of days, as yyyy-MM-dd. */
	public static String afterFormatDate(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return formatTime(c.getTime(), "yyyy-MM-dd");
	}

	/** The day a week before today (six days back, so the week ends today), in the pattern. */
	public static String preWeeks(String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -6);
		return formatTime(c.getTime(), pattern);
	}

	/** The weekday name of a yyyy-MM-dd date; "" when it does not parse. */
	public static String getDayOfWeekByDate(String date) {
		Date d = formatTimeToDate(date, "yyyy-MM-dd");
		if (d == null)
			return "";
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** True when first is later than second; mode 0 compares yyyy-MM-dd, mode 1 yyyy-MM. */
	public static boolean compareTime(String first, String second, int mode) {
		return compareTime(first, second, mode == 1 ? "yyyy-MM" : "yyyy-MM-dd");
	}

	/** True when first is later than second, both read with the pattern; false when either does not parse. */
	public static boolean compareTime(String first, String second, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			return f.parse(first).getTime() > f.parse(second).getTime();
		} catch (ParseException | NullPointerException e) {
			return false;
		}
	}

	/** True when first is later than second, both yyyy-MM-dd HH:mm. */
	public static boolean compareDate(String first, String second) {
		return compareTime(first, second, "yyyy-MM-dd HH:mm");
	}
}
