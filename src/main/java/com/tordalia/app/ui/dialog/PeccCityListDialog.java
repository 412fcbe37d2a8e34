/*
 * Shows a dialog listing cities grouped under sticky province headers, and keeps the city list
 * cached as a JSON file in the app's files directory. If that file is missing, doGetPeccCityList
 * fetches the full list, parses it into data, saves its lastModify stamp in preferences and writes
 * the raw response to the file. If the file exists, doUpPeccCityList first asks the update URL for
 * the server's lastModify and then either refetches or parses the cached file. Loading starts in
 * the constructor, and show() starts it again only while data is empty. Tapping a row passes its
 * PeccCityListInfo to the item listener and closes the dialog.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.view.model.PeccCityListInfo;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeccCityListDialog extends Dialog {
	/**
	 * Flat list of cities in province order, one row per city. The adapter and getPeccCityInfo
	 * both read it directly, and parsePeccCity clears and refills it on each load.
	 */
	private ArrayList<PeccCityListInfo> data = new ArrayList<PeccCityListInfo>();
	Context context;
	TextView mTitle;
	private onItemOnclickListener itemListener;
	/**
	 * Called after a full fetch or a cache read has been parsed into data. A caller can use it to
	 * look up cities with getPeccCityInfo.
	 */
	private OnGetPeccCityFinish onGetPeccCityFinish;
	StickyListHeadersListView mListview;
	StoreAdapter mAdapter;
	ProgressBar mProbar;
	/**
	 * Created on first load. Whether it exists on disk decides between a full download and an
	 * update check.
	 */
	File peccFile;
	/**
	 * The same name is used for the File path under getFilesDir() and for
	 * openFileOutput/openFileInput, which work in that same directory, so all three refer to one
	 * file.
	 */
	String peccFileName = "pecc.json";

	public PeccCityListDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		setContentView(R.layout.dialog_pecc_citylist);
		setCanceledOnTouchOutside(true);

		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.selectcity_title);

		mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);

		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);

		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PeccCityListInfo item = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(item);
				}
				dismiss();
			}
		});
		// The request starts as soon as the dialog is built, before show() is called, so the list
		// can already be filled when it appears.
		getPeccCityList();
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	public void setOnGetPeccCityFinish(OnGetPeccCityFinish onGetPeccCityFinish) {
		this.onGetPeccCityFinish = onGetPeccCityFinish;
	}

	@Override
	public void show() {
		// Reloads only when nothing has been parsed yet, for example after an empty or failed
		// response. A filled list is reused without a new request.
		if (data.size() <= 0) {
			getPeccCityList();
		}
		super.show();
	}
	
	private void getPeccCityList(){
		String path = context.getFilesDir().getPath() + "/" + peccFileName;
		if (peccFile == null) {
			peccFile = new File(path);
		}
		if (!peccFile.exists()) {
			doGetPeccCityList();
		} else {
			doUpPeccCityList();
		}
	}

	/**
	 * Downloads the whole city list and makes it the cache. The progress bar stays visible until
	 * success or failure, because uiError and uiFinish do nothing.
	 */
	private void doGetPeccCityList() {
		mProbar.setVisibility(View.VISIBLE);
		OFNetMessage message = new OFNetMessage();
		message.threadName = "peccquery";
		OkHttpNetWork.getInstance().getResponse("peccquery", MyApplication.peccquery_url,
				"appCode=dongfengguanjia&paramName=city", new NetWorkHelpInterf() {

			@Override
			public void uiError(OFNetMessage message) {
			}

			@Override
			public void uiSuccess(OFNetMessage message) {
				mProbar.setVisibility(View.INVISIBLE);
				// An empty body only shows a toast: data, the stored stamp and the cached file
				// stay as they were.
				if (TextUtils.isEmpty(message.results)) {
					Toast.makeText(context, R.string.nodatacity, Toast.LENGTH_SHORT).show();
				} else {
					parsePeccCity(message.results);
					// The listener fires right after parsing, before the stamp and file are saved,
					// so callers see the new data immediately.
					onGetPeccCityFinish.onFinish();
					try {
						JSONObject resultObj = new JSONObject(message.results);
						// The stamp is what doUpPeccCityList compares against later. If it is
						// missing, nothing is stored but the file is still written, so the next
						// update check sees an empty stamp and downloads again.
						String lastModify = resultObj.getString("lastModify");
						SharedPreferences mSharedPreferences = UserPrefenrence
								.getSharedPreferences(context);
						SharedPreferences.Editor mEditor = mSharedPreferences.edit();
						mEditor.putString("lastModify", lastModify);
						mEditor.commit();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// write peccCity list to local files
					if (!peccFile.exists()) {
						try {
							peccFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Writer writer = null;
					try {
						// MODE_PRIVATE replaces any earlier content, so the file always holds
						// exactly the last successful response.
						writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(
								peccFileName, Context.MODE_PRIVATE)));
						writer.write(message.results);
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
						if (writer != null) {
							try {
								writer.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}

			@Override
			public void uiFinish(OFNetMessage message) {
			}

			@Override
			public void uiFailure(OFNetMessage message) {
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, message.errors, Toast.LENGTH_SHORT).show();
				// On failure the dialog closes instead of showing an empty list.
				PeccCityListDialog.this.dismiss();
			}

			@Override
			public void InterruptNet(String threadName) {

			}
		}, message);
	}
	
	/***
	 * 请求网络 更新pecc列表
	 */
	private void doUpPeccCityList() {
		// Asks the server only for its current lastModify stamp, then decides whether the cached
		// file is still usable.
		mProbar.setVisibility(View.VISIBLE);
		OFNetMessage message = new OFNetMessage();
		message.threadName = "peccquery_up";

		OkHttpNetWork.getInstance().getResponse("peccquery_up", MyApplication.peccquery_update_url,
				"appCode=dongfengguanjia&paramName=version", new NetWorkHelpInterf() {

					@Override
					public void uiError(OFNetMessage message) {
					}

					@Override
					public void uiSuccess(OFNetMessage message) {
						mProbar.setVisibility(View.INVISIBLE);
						try {
							JSONObject resultObj = new JSONObject(message.results);
							String newLastModify = resultObj.getString("lastModify");
							String oldLastModify = UserPrefenrence.getSharedPreferences(context)
									.getString("lastModify", "");
							// A full download happens when no stamp was stored, or when
							// TimeUtil.compareTime returns true for the new and stored stamps
							// parsed as yyyy-MM-dd HH:mm:ss. Otherwise the cached file is used.
							if ("".equals(oldLastModify)
									|| TimeUtil.compareTime(newLastModify, oldLastModify,
											"yyyy-MM-dd HH:mm:ss")) {
								doGetPeccCityList();// 请求新数据
							} else {
								getLocalPeccCityList();// return local data
							}
						} catch (JSONException e) {
							e.printStackTrace();
							getLocalPeccCityList();
						}
					}

					@Override
					public void uiFinish(OFNetMessage message) {
					}

					@Override
					public void uiFailure(OFNetMessage message) {
						mProbar.setVisibility(View.INVISIBLE);
						Toast.makeText(context, message.errors, Toast.LENGTH_SHORT).show();
						PeccCityListDialog.this.dismiss();
					}

					@Override
					public void InterruptNet(String threadName) {

					}
				}, message);

	}
	
	/**
	 * Expects {provinces:[{provinceName, cities:[{cityName, code, cityId, ein, vin,
	 * provider?}]}]}. Every field except provider is required, because getString and getInt throw
	 * when a key is absent and the catch then ends the parse.
	 */
	private void parsePeccCity(String message) {
		try {
			data.clear();
			JSONObject jObj = new JSONObject(message);
			JSONArray array = jObj.getJSONArray("provinces");
			for (int i = 0; i < array.length(); i++) {
				JSONObject proVince = array.getJSONObject(i);
				String provinceName = proVince.getString("provinceName");
				JSONArray cities = proVince.getJSONArray("cities");
				for (int j = 0; j < cities.length(); j++) {
					PeccCityListInfo info = new PeccCityListInfo();
					JSONObject city = cities.getJSONObject(j);
					// The province's array index serves as the header id. For example, provinces A
					// with two cities and B with one give rows A1, A2, B1 with provinceId 0, 0, 1,
					// so A1 and A2 share one sticky header.
					info.provinceId = i;
					info.provinceName = provinceName;
					info.cityName = city.getString("cityName");
					info.cityCode = city.getString("code");
					info.cityId = city.getString("cityId");
					info.ein = city.getInt("ein");
					info.vin= city.getInt("vin");
					if(city.has("provider")){
						info.provider = city.getString("provider");
					}
					data.add(info);
				}
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回 本地pecc 列表
	 */
	private void getLocalPeccCityList() {
		// Reads the cached response written by doGetPeccCityList and parses it the same way as a
		// fresh download, then notifies the finish listener.
		try {
			String res = "";
			InputStream in = context.openFileInput(peccFileName);
			// The buffer is sized from available() and filled with a single read, then decoded as
			// UTF-8.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			res = EncodingUtils.getString(buffer, "UTF-8");
			
			parsePeccCity(res);
			onGetPeccCityFinish.onFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search returning the first city whose code matches. It returns null if no city
	 * matches or the list has not loaded yet.
	 */
	public PeccCityListInfo getPeccCityInfo(String cityCode) {
		for (int i = 0; i < data.size(); i++) {
			PeccCityListInfo info = data.get(i);
			if (info.cityCode.equals(cityCode)) return info;
		}
		return null;
	}

	/**
	 * Reads the dialog's data list directly, so notifyDataSetChanged after parsePeccCity is enough
	 * to refresh rows and headers.
	 */
	private class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		private LayoutInflater inflater;

		public StoreAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public PeccCityListInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView itemname;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_pecc_citylistitem, null);
				itemname = (TextView) convertView.findViewById(R.id.txt_name);
				// The tag caches the TextView so recycled rows skip findViewById.
				convertView.setTag(itemname);
			} else {
				itemname = (TextView) convertView.getTag();
			}
			itemname.setText(getItem(position).cityName);
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView headtext;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
				headtext = (TextView) convertView.findViewById(R.id.headtext);
				convertView.setTag(headtext);
			} else {
				headtext = (TextView) convertView.getTag();
			}
			// The header shows the province of the first row in its group, because all rows in a
			// group share provinceId.
			headtext.setText(getItem(position).provinceName);
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Consecutive rows with equal ids are grouped under one header, which relies on
			// parsePeccCity adding cities province by province.
			PeccCityListInfo info = getItem(position);
			try {
				return info.provinceId;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}
		}

	}

	public interface onItemOnclickListener {
		void onItemClick(PeccCityListInfo info);
	}

	public interface OnGetPeccCityFinish {
		void onFinish();
	}
}
