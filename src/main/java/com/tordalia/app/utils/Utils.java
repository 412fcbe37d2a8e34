/*
 * Static helpers for the app's UI and data work: pinyin initials for Chinese text, time-gap and
 * status strings, network checks, image download into the shared gallery, current-city storage,
 * weather icon lookup and touch effects for views. getNowTime produces the same "yyyy-MM-dd
 * HH:mm:ss" format that timeGap parses, and getBase64Data encodes the JPEG bytes made by
 * Bitmap2Bytes. The getters and setters for the current city share two preference files,
 * "currentCity" and "currentCityName", which are kept apart. Static fields hold a cached
 * InputMethodManager and the connectivity objects, which each getNetStateType call overwrites. The
 * touch helpers each install one listener that replaces any the view already had.
 */
package com.tordalia.app.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CityTreeByCurrentCityBean;
import com.tordalia.app.ui.widget.OFActionBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sourceforge.pinyin4j.PinyinHelper;

public class Utils {
	/**
	 * Codes returned by getNetStateType; getNetState treats any value but 0 as connected.
	 */
	private static final int NETWORK_CONNTECTION_NO = 0;
	private static final int NETWORK_CONNETCTION_WIFI = 1;
	private static final int NETWORK_CONNETCTION_MOBILE = 2;
	/**
	 * Filled from the first Context passed to hideInputMethod and reused for every later call.
	 */
	private static InputMethodManager imm;
	/**
	 * Both overwritten on every getNetStateType call, so they hold only the most recent lookup.
	 */
	private static ConnectivityManager connectivityManager;
	private static NetworkInfo mNetWorkInfo;
	/**
	 * A 4x5 Android ColorMatrix: the -50 in the offset column darkens red, green and blue while
	 * leaving alpha alone, giving the pressed look used by setButtonFocusChanged.
	 */
	public static final float[] BT_SELECTED = new float[] { 1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0 };
	// 未按下按钮去色处理
	public static final float[] BT_NOT_SELECTED = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	/**
	 * Uses only the first char; for a Chinese character, pinyin4j returns lowercase readings such
	 * as "zhong1" and the first letter of the first reading is used, otherwise the character
	 * itself. An empty or null input throws inside the try and yields "#".
	 */
	public static String getPinyinHeaderString(String str) {
		String headString = "";
		try {
			char headChar = str.charAt(0);
			String[] pyStringArray = PinyinHelper.toHanyuPinyinStringArray(headChar);// 如果不是汉字字符，返回null
			if (pyStringArray == null)
				headString += headChar;
			else
				headString += pyStringArray[0].charAt(0);
		} catch (Exception e) {
			e.printStackTrace();
			headString = "#";
		}

		return headString;
	}

	/**
	 * Returns the time from earlierTime to laterTime, truncated to whole minutes, e.g. a 90061-second gap gives
	 * 1 day, 1 hour, 1 minute. Zero or negative gaps give "", and a parse failure gives null.
	 */
	public static String timeGap(String laterTime, String earlierTime) {
		String tmp = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			Date date = sdf.parse(earlierTime);
			Date date2 = sdf.parse(laterTime);

			// Converts to whole seconds, then each timestamp is rounded down to its minute before
			// subtracting, so 10:00:59 to 10:01:00 counts as 1 minute, while 10:00:00 to 10:00:59
			// counts as none.
			long d1 = date.getTime() / 1000;
			long d2 = date2.getTime() / 1000;
			// 先判断精确到分
			d1 = d1 - d1 % 60;
			d2 = d2 - d2 % 60;
			d2 = d2 - d1;
			// 在判断天，小时，分钟
			long day1 = d2 / (24 * 3600);
			long hour1 = d2 % (24 * 3600) / 3600;
			long minute1 = d2 % 3600 / 60;

			StringBuffer sb = new StringBuffer("");
			if (day1 > 0) {
				sb.append(day1 + MyApplication.getInstance().getString(R.string.day_tian));
			}
			if (hour1 > 0) {
				sb.append(hour1 + MyApplication.getInstance().getString(R.string.hour));
			}
			if (minute1 > 0) {
				sb.append(minute1 + MyApplication.getInstance().getString(R.string.minute));
			}
			tmp = sb.toString();
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return tmp;
	}

	/**
	 * Maps 0, 1 and 2 to localized status text; any other value gives "".
	 */
	public static String getOnlineState(int online) {
		if (online == 0)
			return MyApplication.getInstance().getString(R.string.car_status_offline);
		if (online == 1)
			return MyApplication.getInstance().getString(R.string.car_status_motionless);
		if (online == 2) {
			return MyApplication.getInstance().getString(R.string.car_status_movement);
		}
		return "";
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Always JPEG at quality 50, whatever format the bitmap came from.
		bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		return baos.toByteArray();
	}

	/**
	 * While the action bar's folder view is open, the first touch hides it and every later event
	 * of that gesture is consumed, until ACTION_UP or ACTION_CANCEL clears the flag. The touch
	 * that closes the folder therefore never reaches the view underneath.
	 */
	public static void setTouchListenerForCarList(View view, final OFActionBar actionBar) {
		view.setOnTouchListener(new View.OnTouchListener() {
			boolean stop = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (actionBar.getFolderView().getVisibility() == View.VISIBLE) {
					actionBar.getFolderView().setVisibility(View.GONE);
					stop = true;
				}
				if (stop) {
					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						stop = false;
					}
					return true;
				} else {
					return false;
				}
			}

		});
	}

	/**
	 * Returns defaultValue for text that is not a number; a null string throws
	 * NullPointerException, which this catch does not handle.
	 */
	public static double parseStrToDouble(String s, double defaultValue) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 
	 * @category 是否已连接
	 * @param context
	 * @return
	 */
	public static boolean getNetState(Context context) {
		return getNetStateType(context) != NETWORK_CONNTECTION_NO;
	}

	/**
	 * Returns 1 for Wi-Fi and 2 for mobile; no active network, one that is not available, or any
	 * other network type all give 0.
	 */
	public static int getNetStateType(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetWorkInfo = connectivityManager.getActiveNetworkInfo();
		if ((mNetWorkInfo != null) && (mNetWorkInfo.isAvailable())) {
			if (mNetWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_CONNETCTION_WIFI;
			} else if (mNetWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return NETWORK_CONNETCTION_MOBILE;
			}
		} else {
			return NETWORK_CONNTECTION_NO;
		}

		return NETWORK_CONNTECTION_NO;
	}

	/**
	 * @category 取图片名称
	 * @param urlStr
	 * @return
	 */
	public static String getPicName(String urlStr) {
		int x = urlStr.indexOf("/");
		while (x + 1 != 0) {
			urlStr = urlStr.substring(x + 1);
			x = urlStr.indexOf("/");
		}
		return urlStr;
	}

	/**
	 * 
	 * @category 从网络获取图片并保存在本地文件目录，返回是否成功
	 * @param urlStr
	 * @param context
	 */
	public static synchronized boolean getUrlToFile(String urlStr, Context context) {
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		File file = null;
		int len = 0;
		byte[] buffer = new byte[1024];
		boolean isSuccess = false;
		try {
			String sdCardDir = "";
			String sdpath = Environment.getExternalStorageState();
			if (sdpath.equals(Environment.MEDIA_MOUNTED)) {
				// Target is <external storage>/4S/<last path segment of the URL>, so two URLs
				// ending in the same name map to the same file.
				sdCardDir = Environment.getExternalStorageDirectory() + File.separator + "4S" + File.separator + getPicName(urlStr);
			} else {
				sdCardDir = "";
			}
			if(!urlStr.equals("") && !sdCardDir.equals("")){
				url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				is = conn.getInputStream();
				if (null != is) {
					file = new File(sdCardDir);
					// 文件已存在时不覆盖
					if (!file.exists()) {
						// 目录不存在，新建一个
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						file.createNewFile();
						fos = new FileOutputStream(file);
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						ContentValues values = new ContentValues();

						// 登记到系统相册
						values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "App Image");
						values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
						values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
						values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
						File f = file.getParentFile();
						String name = f.toString().toLowerCase();
						// The bucket id is the hash of the lowercased parent directory path, and
						// the display name is that directory's lowercased name.
						values.put(MediaStore.Images.ImageColumns.BUCKET_ID, name.hashCode());
						values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, f.getName().toLowerCase());
						values.put("_size", file.length());
						values.put("_data", file.getAbsolutePath());

						ContentResolver cr = context.getContentResolver();
						cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						isSuccess = true;
					}
				}
				return isSuccess;
			}else{
				return isSuccess;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return isSuccess;
		} catch (IOException e) {
			e.printStackTrace();
			// Deletes the partly written file only if the output stream had been opened and
			// registration had not finished.
			if (null != fos && !isSuccess) {
				file.delete();
			}
			return isSuccess;
		} finally {
			// Runs after every return above, so both streams are closed on every path that opened
			// them.
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same as parseStrToDouble: a malformed string gives defaultValue.
	 */
	public static int parseStrToInteger(String s, int defaultValue) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static void hideInputMethod(Context context, EditText editText) {
		if (imm == null) {
			imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Uses the device's default time zone and the format timeGap expects.
	 */
	public static String getNowTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		return df.format(new Date());
	}

	/**
	 * Like getPinyinHeaderString but upper-cased and without the catch, so an empty or null string
	 * throws here.
	 */
	public static String getPinYinHeadChar(String str) {
		String convert = "";
		char word = str.charAt(0);
		String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
		if (pinyinArray != null) {
			convert += String.valueOf(pinyinArray[0].charAt(0)).toUpperCase();
		} else {
			convert += String.valueOf(word).toUpperCase();
		}
		return convert;
	}

	/**
	 * Returns null unless all three keys hold non-empty values, so a partly saved city counts as
	 * none.
	 */
	public static CityTreeByCurrentCityBean.CityInfo getCurrentCityInfo(Context context) {
		CityTreeByCurrentCityBean.CityInfo cityInfo = new CityTreeByCurrentCityBean.CityInfo();
		SharedPreferences preferences = context.getSharedPreferences("currentCity", Context.MODE_PRIVATE);
		String name = preferences.getString("name", "");
		String cityId = preferences.getString("cityId", "");
		String provinceId = preferences.getString("provinceId", "");
		if (name.equals("") || cityId.equals("") || provinceId.equals("")) {
			return null;
		}
		cityInfo.cityName = name;
		cityInfo.cityId = cityId;
		cityInfo.provinceId = provinceId;
		return cityInfo;
	}

	public static void setCurrentCityInfo(CityTreeByCurrentCityBean.CityInfo cityInfo, Context context) {

		// The same file the getter reads. commit writes synchronously.
		SharedPreferences preferences = context.getSharedPreferences("currentCity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// 存入数据
		editor.putString("name", cityInfo.cityName);
		editor.putString("cityId", cityInfo.cityId);
		editor.putString("provinceId", cityInfo.provinceId);
		// 提交修改
		editor.commit();
	}

	/**
	 * Reads a separate file from getCurrentCityInfo; setCurrentCityInfo does not update this name.
	 * Defaults to "".
	 */
	public static String getCurrentCityName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("currentCityName", Context.MODE_PRIVATE);
		return preferences.getString("name", "");
	}

	public static void setCurrentCityName(String currentCityName, Context context) {

		SharedPreferences preferences = context.getSharedPreferences("currentCityName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// 存入数据
		editor.putString("name", currentCityName);
		// 提交修改
		editor.commit();
	}

	/**
	 * Only ACTION_DOWN and ACTION_UP change the color. Returning false leaves the event to the
	 * view's own handling, so clicks still fire.
	 */
	public static void addTouchColor(final TextView view, final int downColorId, final int upColorId, final Activity activity) {
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setTextColor(activity.getResources().getColor(downColorId));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					view.setTextColor(activity.getResources().getColor(upColorId));
				}
				return false;
			}
		});
	}

	/**
	 * 按透明度f(0~1)为颜色设置alpha
	 * 
	 * @param f
	 * @param color
	 * @return
	 */
	public static int getColorWithAlpha(float f, int color) {
		// Clamps f*255 to 0..255, then swaps it into the top byte. For f = 0.5 and color
		// 0xFF112233, alpha is (int)127.5 = 0x7F, giving 0x7F112233.
		int alpha = Math.min(0xff, Math.max(0x00, (int) (f * 0xff)));
		return color & 0x00ffffff | alpha << 24;
	}

	/**
	 * A non-numeric type gives R.color.trans. Codes 0 to 28 map to icons, with several codes
	 * sharing one icon, and any other number, including negatives, falls to the default.
	 */
	public static int getWeatherImageNameHL(String type) {

		int weatherType;
		try {
			weatherType = Integer.parseInt(type);
		} catch (NumberFormatException e) {
			return R.color.trans;
		}
		int iconId = R.color.trans;
		switch (weatherType) {
			case 0:
				iconId = R.drawable.cxz_weather_sunny;// 晴
				break;
			case 1:
				iconId = R.drawable.cxz_weather_cloudy;// 多云
				break;
			case 2:
				iconId = R.drawable.cxz_weather_yin;// 阴
				break;
			case 3:
				iconId = R.drawable.cxz_weather_light_rain;
				break;
			case 4:
				iconId = R.drawable.cxz_weather_rainstorm;
				break;
			case 5:
				iconId = R.drawable.cxz_weather_thunderstorm;
				break;
			case 6:
				iconId = R.drawable.cxz_weather_light_rain;
				break;
			case 7:
				iconId = R.drawable.cxz_weather_light_rain;
				break;
			case 8:
				iconId = R.drawable.cxz_weather_light_rain;
				break;
			case 9:
				iconId = R.drawable.cxz_weather_light_rain;
				break;
			case 10:
				iconId = R.drawable.cxz_weather_moderate_rain;
				break;
			case 11:
				iconId = R.drawable.cxz_weather_moderate_rain;
				break;
			case 12:
				iconId = R.drawable.cxz_weather_heavy_rain;
				break;
			case 13:
				iconId = R.drawable.cxz_weather_zsnow;
				break;
			case 14:
				iconId = R.drawable.cxz_weather_zsnow;
				break;
			case 15:
				iconId = R.drawable.cxz_weather_zsnow;
				break;
			case 16:
				iconId = R.drawable.cxz_weather_zsnow;
				break;
			case 17:
				iconId = R.drawable.cxz_weather_zsnow;
				break;
			case 18:
				iconId = R.drawable.cxz_weather_yin;
				break;
			case 19:
				iconId = R.drawable.cxz_weather_snow;
				break;
			case 20:
				iconId = R.drawable.cxz_weather_snow;
				break;
			case 21:
				iconId = R.drawable.cxz_weather_light_rain;
				break;
			case 22:
				iconId = R.drawable.cxz_weather_light_rain;
				break;
			case 23:
				iconId = R.drawable.cxz_weather_light_rain;
				break;
			case 24:
				iconId = R.drawable.cxz_weather_light_rain;
				break;
			case 25:
				iconId = R.drawable.cxz_weather_light_rain;
				break;
			case 26:
				iconId = R.drawable.cxz_weather_dsnow;
				break;
			case 27:
				iconId = R.drawable.cxz_weather_dsnow;
				break;
			case 28:
				iconId = R.drawable.cxz_weather_dsnow;
				break;
	
			default:
				iconId = R.drawable.cxz_weather_yin;// 默认为阴
				break;
		}
		return iconId;
	}

	/**
	 * True only when the package manager can read package info from the archive; an empty path, an
	 * unreadable file or any exception give false.
	 */
	public static boolean isApkCanInstall(Context context, String apk_file_path) {

		try {
			if (TextUtils.isEmpty(apk_file_path))
				return false;

			PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apk_file_path, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null)
				return true;
		} catch (Exception e) {
		}

		return false;
	}

	// 传入一个bitmap返回一个base64格式data
	public static String getBase64Data(Bitmap bm) {
		if (bm == null)
			return null;
		// URL_SAFE encoding of the JPEG bytes from Bitmap2Bytes.
		String baseData = Base64.encodeToString(Utils.Bitmap2Bytes(bm), Base64.URL_SAFE);
		// Cuts the text at the first "=", which drops the padding and anything after it.
		int index = baseData.indexOf("=");
		if (index != -1) {
			baseData = baseData.substring(0, index);
		}
		return baseData;
	}

	//为按钮点击加一个灰色效果
	// 设定按下按钮改变图标颜色
	public static final void setButtonFocusChanged(final View inView) {
		inView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 按下按钮
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The drawable itself is changed, so any other user of the same Drawable
					// object sees the filter as well.
					if (inView instanceof ImageView) {
						((ImageView) inView).getDrawable().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
						((ImageView) inView).setImageDrawable(((ImageView) inView).getDrawable());
					} else {
						Drawable mDrawable = v.getBackground();
						mDrawable.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
						v.setBackgroundDrawable(mDrawable);
					}
				} else
				// 松开按钮
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// BT_NOT_SELECTED is the identity matrix, so releasing restores the original
					// colors; only ACTION_UP does this.
					if (inView instanceof ImageView) {
						((ImageView) inView).getDrawable().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
						((ImageView) inView).setImageDrawable(((ImageView) inView).getDrawable());
					} else {
						Drawable mDrawable = v.getBackground();
						mDrawable.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
						v.setBackgroundDrawable(mDrawable);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Demo mode is a case-insensitive match of the stored username against one fixed account
	 * string.
	 */
	public static boolean isDemo() {
		if ("10000000000".equalsIgnoreCase(MyApplication.getPref().username)){
			return true;
		}
		return false;
	}

}
