package com.tordalia.app.utils;

import java.util.regex.Pattern;

/**
 * Input checks: empty text, phone numbers, plates, numbers, e-mail, ID cards.
 */
public class CheckUtil {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern NEW_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern NUMBER = Pattern.compile("^\\d+(\\.\\d+)?$");
	private static final Pattern NUMBER_LETTER = Pattern.compile("^[A-Za-z0-9]+$");
	private static final Pattern LPNO = Pattern.compile("^[\u4e00-\u9fa5][A-Za-z][A-Za-z0-9]{4,5}[A-Za-z0-9\u4e00-\u9fa5]$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$|^\\d{15}$");

	/** null, whitespace-only and "null" are empty. */
	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	public static boolean stringisEmpty(String s) {
		return isStringEmpty(s);
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** An 11-digit mobile number of the current number ranges (13x to 19x). */
	public static boolean checkNewPhone(String phone) {
		return phone != null && NEW_PHONE.matcher(phone.trim()).matches();
	}

	/** Digits with an optional decimal part. */
	public static boolean checkNumber(String s) {
		return s != null && NUMBER.matcher(s).matches();
	}

	/** Only ASCII letters and digits. */
	public static boolean checkNumberLetter(String s) {
		return s != null && NUMBER_LETTER.matcher(s).matches();
	}

	/** A plate: province character, letter, then 5 or 6 letters/digits (the last may be a character such as 学 or 警). */
	public static boolean isLpno(String lpno) {
		return lpno != null && LPNO.matcher(lpno.trim()).matches();
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** An 18-character ID number with a valid check digit, or an old 15-digit one. */
	public static boolean checkIdCard(String id) {
		if (id == null || !ID_CARD.matcher(id.trim()).matches())
			return false;
		id = id.trim();
		if (id.length() == 15)
			return true;
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
