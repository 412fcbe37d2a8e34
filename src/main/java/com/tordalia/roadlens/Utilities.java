package com.tordalia.roadlens;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tordalia.roadlens.manager.NetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import evvirel.commons.util.CodeException;

/** Helpers of the dash-cam screens: Wi-Fi, sizes, dates, image options. */
public final class Utilities {

	public static int ICON_CORNER_RADIUS = 14;
	public static int STATUS_BAR_HEIGHT = 0;
	public static int STATUS_BOTTOM_BAR_HEIGHT = 0;

	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	private Utilities() {
	}

	/** The message to show for a failed request: a CodeException's description, else the exception's message. */
	public static String getExceptionMessage(Exception e) {
		if (e == null) {
			return "";
		}
		if (e instanceof CodeException) {
			return e.getMessage();
		}
		return e.getMessage() == null ? e.toString() : e.getMessage();
	}

	/**
	 * True when the phone is on the dash-cam's Wi-Fi: a Wi-Fi network whose gateway is the
	 * device. A dash-cam address not yet set is taken from that gateway.
	 */
	public static boolean isRoadWifi(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI) {
			return false;
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
		if (dhcp != null && dhcp.gateway != 0) {
			int g = dhcp.gateway;
			String gateway = (g & 0xff) + "." + (g >> 8 & 0xff) + "." + (g >> 16 & 0xff) + "." + (g >> 24 & 0xff);
			if (TextUtils.isEmpty(NetManager.CAREYES_IP)) {
				NetManager.CAREYES_IP = gateway;
			}
			return gateway.equals(NetManager.CAREYES_IP);
		}
		return !TextUtils.isEmpty(NetManager.CAREYES_IP);
	}

	public static boolean hasPermissions(Context context, String... permissions) {
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static DisplayImageOptions createDisplayImageOptions(int defaultImage, boolean round) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage).cacheInMemory(true).cacheOnDisk(true);
		if (round) {
			builder.displayer(new RoundedBitmapDisplayer(ICON_CORNER_RADIUS));
		}
		return builder.build();
	}

	/** Seconds as "mm:ss" (or "h:mm:ss"); text that is not a number is returned as it is. */
	public static String getTimeFormat(String seconds) {
		try {
			long s = (long) Double.parseDouble(seconds);
			long h = s / 3600;
			return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, s % 3600 / 60, s % 60)
					: String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	/** Bytes as B, KB, MB or GB with one decimal. */
	public static String getFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"KB", "MB", "GB"};
		double v = size / 1024.0;
		int i = 0;
		while (v >= 1024 && i < units.length - 1) {
			v /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.1f%s", v, units[i]);
	}

	private static Calendar parseDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			return c;
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** The weekday of a "yyyy-MM-dd" date, e.g. "星期一"; "" when unreadable. */
	public static String getWeek(String date) {
		Calendar c = parseDate(date);
		return c == null ? "" : WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static boolean isNowDate(String date) {
		return sameDay(parseDate(date), Calendar.getInstance());
	}

	public static boolean isYesterday(String date) {
		Calendar y = Calendar.getInstance();
		y.add(Calendar.DAY_OF_YEAR, -1);
		return sameDay(parseDate(date), y);
	}

	/** True when the screen's real height exceeds the usable one (a navigation bar is shown). */
	public static boolean isNavigationBarShow(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		Point real = new Point();
		display.getSize(size);
		display.getRealSize(real);
		return real.y != size.y || real.x != size.x;
	}

	/** Reads the status and navigation bar heights into STATUS_BAR_HEIGHT and STATUS_BOTTOM_BAR_HEIGHT. */
	public static int getTopBarHeight(Activity activity) {
		Resources res = activity.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		STATUS_BAR_HEIGHT = id > 0 ? res.getDimensionPixelSize(id) : 0;
		id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		STATUS_BOTTOM_BAR_HEIGHT = id > 0 ? res.getDimensionPixelSize(id) : 0;
		return STATUS_BAR_HEIGHT;
	}

	/** MD5 of a file's content as lowercase hex; null when it cannot be read to the end. */
	public static String getMd5ByFile(File file) throws FileNotFoundException {
		InputStream in = new FileInputStream(file);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
