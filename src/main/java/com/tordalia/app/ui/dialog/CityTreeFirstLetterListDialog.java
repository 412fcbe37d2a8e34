/*
 * Shows a dialog of cities grouped under sticky first-letter headers with a fast-scroll index, and
 * reports the tapped row to a listener before closing. The list opens with a row for the city at
 * the device's current location. show() starts the request only while the list is empty and sends
 * the current longitude and latitude. The success callback saves the raw response as JSON in
 * preferences, flattens the letter groups into one row per city, and then inserts the current-city
 * row at index 0. StoreAdapter's notifyDataSetChanged override rebuilds the section start table
 * that the fast scroller reads through getPositionForSection.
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
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CityTreeByCurrentCityBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class CityTreeFirstLetterListDialog extends Dialog {
	Context context;
	IndexerHeadersListView mListview;
	TextView mTitle;
	ProgressBar mProbar;
	StoreAdapter mAdapter;
	private onItemOnclickListener itemListener;
	private ArrayList<CityTreeFirstLetterInfo> data = new ArrayList<CityTreeFirstLetterInfo>();
	String cityId;

	public CityTreeFirstLetterListDialog(Context context, String cityId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.cityId = cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);

		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.selectcity_title);
		mListview = (IndexerHeadersListView) findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		// Fast scroll uses the adapter's SectionIndexer methods to jump between letter groups.
		mListview.setFastScrollEnabled(true);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityTreeFirstLetterInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		this.itemListener = listener;
	}

	@Override
	public void show() {
		// Fetches only while data is empty, so a loaded list is reused on later shows. An
		// unsuccessful load leaves the list empty, so the next show retries.
		if (data.size() <= 0) {
			getCitylist();
		}
		super.show();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Uses the same "cityList" tag as the request, so a pending call is cancelled when the
		// dialog leaves the window.
		OkHttpNetWork.getInstance().cancleResponse("cityList");
	}

	private void getCitylist() {
		mProbar.setVisibility(View.VISIBLE);
		// Longitude and latitude are read from the location manager when the request is built and
		// sent as strings.
		String JSON = PackagePostData.cityTreeByCurrentCity(String.valueOf(LocManager.getInstance().getMyLongitude()), String.valueOf(LocManager.getInstance().getMyLatitude()), "");
		OFNetMessage message = new OFNetMessage();
		message.threadName = "cityList";
		message.beanType = CityTreeByCurrentCityBean.class;
		OkHttpNetWork.getInstance().postResponse("cityList", MyApplication.APP_URL, JSON, new NetWorkHelpInterf() {

			@Override
			public void uiSuccess(OFNetMessage message) {
				mProbar.setVisibility(View.INVISIBLE);
				if (message.responsebean.result == 0) {
					// The whole response is stored as JSON under "key" in the "citylist"
					// preferences before parsing; commit() writes it synchronously.
					SharedPreferences citySP = context.getSharedPreferences("citylist", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = citySP.edit();
					editor.putString("key", OFJsonUtil.getJsonFromObject(message.responsebean));
					editor.commit();
					data.clear();
					CityTreeByCurrentCityBean response = (CityTreeByCurrentCityBean) message.responsebean;

					ArrayList<CityTreeByCurrentCityBean.ProvinceInfo> provinceInfos = response.detail.letterList;
					for (int i = 0; i < provinceInfos.size(); i++) {
						CityTreeByCurrentCityBean.ProvinceInfo info = provinceInfos.get(i);
						// The group's letter is held in a local named provinceId. Each city row
						// gets that letter, its group index as count, and its own provinceId.
						String provinceId = info.letter;
						ArrayList<CityTreeByCurrentCityBean.CityInfo> cityList = info.cityList;
						for (int j = 0; j < cityList.size(); j++) {
							CityTreeByCurrentCityBean.CityInfo cityInfo = cityList.get(j);
							CityTreeFirstLetterInfo cityListInfo = new CityTreeFirstLetterInfo();
							cityListInfo.letter = provinceId;
							cityListInfo.cityId = cityInfo.cityId;
							cityListInfo.count = i;
							cityListInfo.cityName = cityInfo.cityName;
							cityListInfo.provinceId = cityInfo.provinceId;
							// A blank or "0" letter becomes "#", which maps to section 0 and whose
							// header shows the hot-city label.
							if ("".equals(cityListInfo.letter.trim()) || "0".equals(cityListInfo.letter.trim())) {
								cityListInfo.letter = "#";
							}
							data.add(cityListInfo);
						}
					}

					// The current-city row uses the localized GPS label as its letter. Its header
					// therefore shows that label, and its header id is the label's first
					// character.
					CityTreeFirstLetterInfo letterInfo = new CityTreeFirstLetterInfo();
					letterInfo.letter = context.getString(R.string.gps_current_city);
					if (response.detail.currentCity != null) {
						CityTreeByCurrentCityBean.CityInfo cityInfo = response.detail.currentCity;
						letterInfo.cityId = cityInfo.cityId;
						letterInfo.cityName = cityInfo.cityName;
						letterInfo.provinceId = cityInfo.provinceId;
						// An empty city id, or no current city at all, replaces the name with the
						// failure text; the row is still added.
						if (TextUtils.isEmpty(letterInfo.cityId)) {
							letterInfo.cityName = context.getString(R.string.seek_failed);
						}
					} else {
						letterInfo.cityName = context.getString(R.string.seek_failed);
					}
					// Inserted at index 0 after the loop, so it precedes every letter group and
					// counts as row 0 when sections are rebuilt.
					data.add(0, letterInfo);

					// This goes through the adapter's override, which recomputes section positions
					// before the list redraws.
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, message.responsebean.resultNote, Toast.LENGTH_SHORT).show();

					dismiss();
				}

			}

			@Override
			public void uiFailure(OFNetMessage message) {
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, message.errors, Toast.LENGTH_SHORT).show();
				dismiss();
			}

			@Override
			public void uiError(OFNetMessage message) {

			}

			@Override
			public void uiFinish(OFNetMessage message) {

			}

			@Override
			public void InterruptNet(String message) {

			}
		}, message, null);

	}

	public interface onItemOnclickListener {
		void onItemClick(CityTreeFirstLetterInfo info);
	}

	public class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
		/**
		 * Index 0 is "#" and also serves as the fallback section for any letter that is not in
		 * this array.
		 */
		private final String[] mSections = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		/**
		 * Start row of each section, indexed like mSections and rebuilt on every
		 * notifyDataSetChanged.
		 */
		private int[] mPositions;

		private LayoutInflater inflater = LayoutInflater.from(context);

		public StoreAdapter() {

		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public CityTreeFirstLetterInfo getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView v = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.dialog_citylistitem, null);
				v = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(v);
			} else {
				v = (TextView) convertView.getTag();
			}
			v.setText(getItem(position).cityName);
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView v = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.dialog_stickylistheader, null);
				v = (TextView) convertView.findViewById(R.id.headtext);
				convertView.setTag(v);
			} else {
				v = (TextView) convertView.getTag();
			}
			CityTreeFirstLetterInfo info = getItem(position);
			// Rows whose letter is "#" show the hot-city label instead of the symbol.
			v.setText("#".equals(info.letter) ? context.getString(R.string.hotCity) : info.letter);
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {

			// The header id is the character code of the letter's first character: "A" gives 65
			// and "#" gives 35. Consecutive rows with the same letter therefore share a header.
			return getItem(position).letter.charAt(0);
		}

		/** 重新计算每个分区的起始位置，无条目的分区沿用前一分区的位置 */
		@Override
		public void notifyDataSetChanged() {
			mPositions = new int[mSections.length];
			Arrays.fill(mPositions, -1);
			// The first pass keeps the first row of each section. Example: letters [GPS label,
			// "A", "A", "C"] give "#"→0 (the label matches no key and falls back to 0), "A"→1 and
			// "C"→3, with every other section left at -1.
			for (int g = 0; g < data.size(); g++) {
				String cityName = data.get(g).letter;
				int secPos = getSectionIndex(cityName);
				if (mPositions[secPos] == -1) {
					mPositions[secPos] = g;
				}

			}

			// The second pass fills gaps forward. Continuing the example, "B" takes 1 from "A",
			// and "D" through "Z" take 3 from "C". Sections before the first filled one would stay
			// -1.
			for (int i = 0, prev = -1; i < mPositions.length; i++) {
				if (mPositions[i] == -1) {
					mPositions[i] = prev;
				}
				prev = mPositions[i];
			}
			// The super call comes last, so the list redraws only after the positions are ready.
			super.notifyDataSetChanged();
		}

		/** 返回全部分区 */
		@Override
		public Object[] getSections() {
			return mSections;
		}

		/** 根据分区索引获取该分区的起始位置 */
		@Override
		public int getPositionForSection(int section) {
			// Section indexes outside 0..26 return -1 instead of reading the table.
			return (section < 0 || section >= mSections.length) ? -1 : mPositions[section];
		}

		/**
		 * A linear exact match on the whole string. Anything that is not exactly one of the keys,
		 * such as lower case or multi-character text, returns 0.
		 */
		public int getSectionIndex(String cityName) {
			int length = mSections.length;
			for (int i = 0; i < length; i++) {
				String key = mSections[i];
				if (key.equals(cityName)) {
					return i;
				}
			}
			return 0;

		}

		/** 始终返回0 */
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

	}

	/**
	 * One list row. For the current-city row, count is never set and stays 0, the same as for rows
	 * of the first letter group. This dialog never sets displayOrder.
	 */
	public class CityTreeFirstLetterInfo {
		public String letter; // 首字母分类
		public String cityId;
		public String cityName;
		public String displayOrder;
		public String provinceId;
		public int count;

	}

}
