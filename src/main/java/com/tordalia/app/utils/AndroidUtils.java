package com.tordalia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tordalia.app.MyApplication;
import com.tordalia.client.util.IconName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common helpers: text checks, units, device ids, dialer/SMS, pictures, distances.
 */
public class AndroidUtils {

	private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s]+$", Pattern.CASE_INSENSITIVE);
	private static final Pattern ICON = Pattern.compile("\\[([^\\[\\]]+)\\]");

	/** null and whitespace-only text are empty. */
	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float getScreenInfoWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** Opens the dialer with the number filled in. */
	public static void startDial(Context context, String phone) {
		if (isStringEmpty(phone))
			return;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the SMS editor for the number with the given text. */
	public static void startSend(Context context, String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
		intent.putExtra("sms_body", body);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the package installer for the downloaded APK. */
	public static void update(Context context, String path) {
		if (isStringEmpty(path))
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the home screen (MainTabActivity) on a cleared task. */
	public static void goHome(Context context) {
		Intent intent = new Intent().setClassName(context, "com.tordalia.app.ui.activity.MainTabActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		if (context instanceof Activity)
			((Activity) context).finish();
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/** The active network's type (ConnectivityManager.TYPE_*; 1 is Wi-Fi), -1 with none. */
	public static int getNetworkType() {
		Context context = MyApplication.getInstance();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? -1 : info.getType();
	}

	public static boolean isUrl(String text) {
		return text != null && URL.matcher(text.trim()).matches();
	}

	/** True when the text holds characters outside the Basic Multilingual Plane or in the symbol ranges emoji use. */
	public static boolean isEmoji(String text) {
		if (text == null)
			return false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF) || c == 0xFE0F || c == 0x200D)
				return true;
		}
		return false;
	}

	/** Style names are shown and stored trimmed, with inner runs of spaces collapsed. */
	public static String filterCarType(String name) {
		if (name == null || "null".equals(name))
			return "";
		return name.trim().replaceAll("\\s+", " ");
	}

	/** "1.6" becomes "1.6L"; a value already ending in L or T is kept. */
	public static String getFormatL(String displacement) {
		if (isStringEmpty(displacement))
			return "";
		String d = displacement.trim();
		char last = Character.toUpperCase(d.charAt(d.length() - 1));
		return last == 'L' || last == 'T' ? d : d + "L";
	}

	/** The inverse of getFormatL: "1.6L" becomes "1.6". */
	public static String getDisFormatL(String displacement) {
		if (isStringEmpty(displacement))
			return "";
		String d = displacement.trim();
		char last = Character.toUpperCase(d.charAt(d.length() - 1));
		return last == 'L' ? d.substring(0, d.length() - 1).trim() : d;
	}

	/** Distance in metres between two WGS84 points (haversine). */
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		double r = 6378137.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** "name@host/resource" becomes "name". */
	public static String cutJid(String jid) {
		if (jid == null)
			return "";
		int at = jid.indexOf('@');
		return at >= 0 ? jid.substring(0, at) : jid;
	}

	/** Replaces each "[name]" of the emoji table by its picture. */
	public static CharSequence initContent(Context context, String text) {
		if (text == null)
			return "";
		SpannableString ss = new SpannableString(text);
		Matcher m = ICON.matcher(text);
		int size = dip2px(context, 20);
		while (m.find()) {
			Integer id = IconName.iconTable.get(m.group(1));
			if (id == null)
				continue;
			Drawable d = context.getResources().getDrawable(id);
			if (d == null)
				continue;
			d.setBounds(0, 0, size, size);
			ss.setSpan(new ImageSpan(d), m.start(), m.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Moves the item at position to the front of the list. */
	public static <T> void changeObjectFromListToFrist(int position, List<T> list) {
		if (list == null || position <= 0 || position >= list.size())
			return;
		list.add(0, list.remove(position));
	}

	/** Scales the picture to at most 480x800 and recompresses it to at most 100 KB of JPEG. */
	public static Bitmap comp(Bitmap image) {
		if (image == null)
			return null;
		float scale = Math.min(1f, Math.min(480f / Math.min(image.getWidth(), image.getHeight()), 800f / Math.max(image.getWidth(), image.getHeight())));
		Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)), Math.max(1, (int) (image.getHeight() * scale)), true) : image;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Bitmap out = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		return out == null ? scaled : out;
	}

	/** Saves the bitmap as a JPEG in the cache directory and returns its path, or "" on failure. */
	public static String saveMyBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null)
			return "";
		File f = new File(getCacheDirectory(context), System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return f.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Turns the picture file upright (EXIF orientation) and shrinks it in place; false when it can't be read or written. */
	public static boolean dealWithPicture(String path) {
		try {
			Bitmap bm = BitmapFactory.decodeFile(path);
			if (bm == null)
				return false;
			int angle = FileUtil.getExifOrientation(path);
			if (angle != 0) {
				Matrix m = new Matrix();
				m.postRotate(angle);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
			}
			bm = comp(bm);
			try (FileOutputStream out = new FileOutputStream(path)) {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** A screenshot of the activity's window saved as a PNG in the cache directory, or null when it can't be written. */
	public static File DrawCacheView(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		File f = new File(getCacheDirectory(activity), "share_" + System.currentTimeMillis() + ".png");
		boolean ok;
		try (FileOutputStream out = new FileOutputStream(f)) {
			ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		if (!ok) {
			f.delete();
			return null;
		}
		return f;
	}

	/** The app's cache directory (external when mounted), ending with "/". */
	public static String getCacheDirectory(Context context) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
		if (dir == null)
			dir = context.getCacheDir();
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** The folder received files are saved in. */
	public static File getDownLoadDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null)
			dir = new File(context.getFilesDir(), "download");
		dir.mkdirs();
		return dir;
	}
}
