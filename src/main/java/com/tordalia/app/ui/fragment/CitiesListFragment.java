/*
 * Shows a city picker list grouped by initial letter, with sticky headers and a fast-scroll index,
 * and returns the chosen city to the hosting activity. The city tree comes either from the host
 * CitiesActivity's detail or from a "cityList" network request, whose response is also cached in
 * the "citylist" preferences. updatas flattens that tree into data and puts a current-city row
 * first. Tapping a row sends an "isSupportGuiZhouService" request; on success the flag is stored
 * and the activity finishes with result 1999, on failure with 1000, both carrying the picked city
 * name and province id.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.CityTreeByCurrentCityBean;
import com.tordalia.app.bean.IsSupportServiceBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.activity.CitiesActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CitiesListFragment extends BaseFragment {
	
	/**
	 * Flat row list shared with StoreAdapter; after updatas, row 0 is always the current-city row.
	 */
	private ArrayList<CityTreeFirstLetterInfo> data = new ArrayList<CityTreeFirstLetterInfo>();
	IndexerHeadersListView mListview;
	StoreAdapter mAdapter;
	public CityTreeByCurrentCityBean.Detail detail;
	String posLongitude = "";
	String posLatitude = "";

	/**
	 * cityName and provinceId hold the tapped row until the service-check response arrives,
	 * because the result intent is built in uiSuccess or uiFailure.
	 */
	String currentCity;
	String cityName = "";
	String provinceId = "";
	LocManager locManager;

	/**
	 * One list row; count is the index of the letter group in detail.letterList that the city came
	 * from.
	 */
	public class CityTreeFirstLetterInfo {
		public String letter;
		public String cityId;
		public String cityName;
		public int count;
		public String displayOrder;
		public String provinceId;
	}

	public interface onItemOnclickListener {
		void onItemClick(CityTreeFirstLetterInfo city);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_cities_list, container, false);
		
		mListview = (IndexerHeadersListView) contentView.findViewById(R.id.stickylistview);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter must exist before updatas runs, since updatas calls
		// mAdapter.notifyDataSetChanged.
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setFastScrollEnabled(true);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityTreeFirstLetterInfo city = mAdapter.getItem(position);
				if (null != city) {
					// The seek_failed row cannot be picked; a current-city row has its current_
					// prefix stripped so only the bare name is returned.
					if (city.cityName.equals(getString(R.string.seek_failed))) {
						return;
					} else if (city.cityName.contains(getString(R.string.current))) {
						cityName = city.cityName.replace(getString(R.string.current_), "");
						provinceId = city.provinceId;
					} else {
						cityName = city.cityName;
						provinceId = city.provinceId;
					}
					String postData = PackagePostData.isSupportGuiZhouService(city.cityId);
					netPost("isSupportGuiZhouService", postData, IsSupportServiceBean.class);
				}
			}
		});
		
		currentCity = LocManager.getInstance().getCityName();
		// A tree already held by the host activity is reused and no request is sent; the cast
		// requires the host to be a CitiesActivity.
		if (getActivity() != null && ((CitiesActivity) getActivity()).detail != null) {
			detail = ((CitiesActivity) getActivity()).detail;
			updatas();
		} else {
			getStorelist();
		}
	}

	private void getStorelist() {
		getCitieslist(String.valueOf(LocManager.getInstance().getMyLongitude()),
				String.valueOf(LocManager.getInstance().getMyLatitude()));
	}

	/**
	 * Takes the pinyin head character of the name, finds the group whose letter matches it
	 * ignoring case, then the city whose name matches exactly. Without a match it returns a new
	 * CityInfo with no id, which updatas turns into the seek_failed row. The labeled break stops
	 * both loops at the first match.
	 */
	public CityTreeByCurrentCityBean.CityInfo getIdFromName(String cityName) {
		String index = Utils.getPinYinHeadChar(cityName);
		CityTreeByCurrentCityBean.CityInfo city = new CityTreeByCurrentCityBean.CityInfo();
		if (detail == null || detail.letterList == null || detail.letterList.size() <= 0)
			return city;

		exit: for (CityTreeByCurrentCityBean.ProvinceInfo proviceInfo : detail.letterList) {
			if (proviceInfo == null || proviceInfo.letter == null)
				continue;
			if (index.equalsIgnoreCase(proviceInfo.letter)) {
				if (proviceInfo.cityList != null && proviceInfo.cityList.size() > 0) {
					for (CityTreeByCurrentCityBean.CityInfo cityInfo : proviceInfo.cityList) {
						if (cityInfo == null || cityInfo.cityName == null)
							continue;
						if (cityInfo.cityName.equals(cityName)) {
							// The result takes its name from currentCity, not from the list entry.
							city.cityName = currentCity;
							city.cityId = cityInfo.cityId;
							city.provinceId = cityInfo.provinceId;
							break exit;
						}
					}
				}
			}
		}
		return city;
	}


	public void getCitieslist(String longitude, String latitude) {
		// Sends the device coordinates with an empty third argument; the reply is handled under
		// the "cityList" name in uiSuccess.
		netPost("cityList", PackagePostData.cityTreeByCurrentCity(longitude, latitude, ""), CityTreeByCurrentCityBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("cityList".equals(msg.threadName)) {
			// The whole response is serialized to JSON and stored under "key" before the list is
			// rebuilt.
			Editor editor = getActivity().getSharedPreferences("citylist", Activity.MODE_PRIVATE).edit();
			editor.putString("key", OFJsonUtil.getJsonFromObject(msg.responsebean));
			editor.commit();
			CityTreeByCurrentCityBean bean = (CityTreeByCurrentCityBean) msg.responsebean;
			detail = bean.detail;
			updatas();
		}

		if ("isSupportGuiZhouService".equals(msg.threadName)) {
			IsSupportServiceBean bean = (IsSupportServiceBean) msg.responsebean;
			Editor editor = InitPrefenrence.getSharedPreferences(getActivity()).edit();
			// If the response or its detail is null, no flag is written and the stored value stays
			// as it was, but the activity still finishes.
			if (bean != null && bean.detail != null) {
				if (bean.detail.isSupportGuiZhouService != null && bean.detail.isSupportGuiZhouService.equals("1")) {
					editor.putString("isSupportGuiZhouService", "1");
					editor.commit();
				} else {
					editor.putString("isSupportGuiZhouService", "0");
					editor.commit();
				}
			}

			Intent intent = getActivity().getIntent();
			intent.putExtra("city", cityName);
			intent.putExtra("provinceId", provinceId);
			getActivity().setResult(1999, intent);
			getActivity().finish();
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
		
		// Only the service check is handled here; a failed "cityList" request leaves the list as
		// it is.
		if ("isSupportGuiZhouService".equals(msg.threadName)) {
			Intent intent = getActivity().getIntent();
			intent.putExtra("city", cityName);
			intent.putExtra("provinceId", provinceId);
			getActivity().setResult(1000, intent);
			getActivity().finish();
		}
	}

	/**
	 * Rebuilds data from detail: each city of each letter group becomes one row tagged with that
	 * group's letter, then the current-city row is put at the front. It reads letterList and each
	 * cityList without null checks.
	 */
	private void updatas() {
		data.clear();
		List<CityTreeByCurrentCityBean.ProvinceInfo> all = detail.letterList;
		List<CityTreeByCurrentCityBean.CityInfo> cityList;
		CityTreeByCurrentCityBean.ProvinceInfo provinceInfo;

		for (int j = 0; j < all.size(); j++) {
			provinceInfo = all.get(j);
			String letter = provinceInfo.letter;
			cityList = provinceInfo.cityList;

			for (int i = 0; i < cityList.size(); i++) {
				CityTreeByCurrentCityBean.CityInfo cityInfo = cityList.get(i);
				CityTreeFirstLetterInfo letterInfo = new CityTreeFirstLetterInfo();
				letterInfo.letter = letter;
				letterInfo.cityId = cityInfo.cityId;
				letterInfo.count = j;
				letterInfo.cityName = cityInfo.cityName;
				letterInfo.provinceId = cityInfo.provinceId;
				// A blank or "0" letter becomes "#", e.g. a group lettered " 0 " trims to "0" and
				// maps to "#", which getHeaderView shows as the hot-city label.
				if ("".equals(letterInfo.letter.trim()) || "0".equals(letterInfo.letter.trim())) {
					letterInfo.letter = "#";
				}
				data.add(letterInfo);
			}
		}
		
		CityTreeFirstLetterInfo gpsCurrCityInfo = new CityTreeFirstLetterInfo();
		// This label is not in mSections, so the row falls into section 0, and getHeaderView hides
		// its header text.
		gpsCurrCityInfo.letter = getString(R.string.gps_current_city);
		// A current city sent by the server wins and is shown with the current_ prefix, which
		// makes getView draw it bold.
		if (detail.currentCity != null && detail.currentCity.cityName != null) {
			CityTreeByCurrentCityBean.CityInfo city = detail.currentCity;
			gpsCurrCityInfo.cityId = city.cityId;
			gpsCurrCityInfo.cityName = getString(R.string.current_) + city.cityName;
			gpsCurrCityInfo.provinceId = city.provinceId;
		} else {
			CityTreeByCurrentCityBean.CityInfo city = null;
			// Otherwise the located name is checked against the locally saved city. On a name
			// match the saved id is used and no prefix is added; otherwise the tree is searched by
			// name, and a found id is saved locally and shown with the prefix.
			if (!CheckUtil.isStringEmpty(currentCity)) {
				CityTreeByCurrentCityBean.CityInfo tempCity = Utils.getCurrentCityInfo(getActivity());
				if (tempCity != null) {
					boolean isSameCity = tempCity.cityName.equals(currentCity);
					if (isSameCity) {
						gpsCurrCityInfo.cityId = tempCity.cityId;
						gpsCurrCityInfo.cityName = tempCity.cityName;
						gpsCurrCityInfo.provinceId = tempCity.provinceId;
					} else {
						city = getIdFromName(currentCity);
					}
				} else {
					city = getIdFromName(currentCity);
				}

				if (city != null) {
					if (!CheckUtil.isStringEmpty(city.cityId)) {
						Utils.setCurrentCityInfo(city, getActivity());
						gpsCurrCityInfo.cityId = city.cityId;
						gpsCurrCityInfo.cityName = getString(R.string.current_) + city.cityName;
						gpsCurrCityInfo.provinceId = city.provinceId;
					} else {
						gpsCurrCityInfo.cityName = getString(R.string.seek_failed);
					}
				}
			} else {
				gpsCurrCityInfo.cityName = getString(R.string.seek_failed);
			}
		}
		// Inserted at index 0 so it comes before every letter group.
		data.add(0, gpsCurrCityInfo);
		mAdapter.notifyDataSetChanged();
	}

	public class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
		/**
		 * 27 index sections; "#" is section 0 and also catches any letter not in this table.
		 */
		private final String[] mSections = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		/**
		 * First list position for each section, rebuilt in notifyDataSetChanged.
		 */
		private int[] mPositions;

		private LayoutInflater inflater;

		public StoreAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}

		public int getCount() {
			return data.size();
		}

		public CityTreeFirstLetterInfo getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			int size = mSections.length;

			mPositions = new int[size];
			Arrays.fill(mPositions, -1);

			int index = 0;

			// first list position of each section
			for (CityTreeFirstLetterInfo item : data) {
				// Recording only the first index per section gives the row a fast-scroll jump
				// should land on.
				int section = getSectionIndex(item.letter);
				if (mPositions[section] == -1) {
					mPositions[section] = index;
				}
				index++;
			}

			// empty sections point to the previous section's position
			int lastPosition = -1;
			for (int i = 0; i < size; ++i) {
				if (mPositions[i] == -1) {
					mPositions[i] = lastPosition;
				}
				lastPosition = mPositions[i];
			}

			// Positions are computed before super notifies the list, so the fast-scroll index is
			// consistent with the new rows.
			super.notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			TextView textView = null;
			// The row's TextView is kept in the view tag so recycled views skip findViewById.
			if (convertView == null) {
				view = inflater.inflate(R.layout.dialog_citylistitem, null);
				textView = (TextView) view.findViewById(R.id.txt_name);
				view.setTag(textView);
			} else {
				view = convertView;
				textView = (TextView) view.getTag();
			}
			CityTreeFirstLetterInfo unit = getItem(position);
			if (unit.cityName != null) {
				// Only rows whose name contains the current marker are bold; the normal branch
				// resets recycled views.
				if (unit.cityName.contains(getString(R.string.current))) {
					Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
					textView.setTypeface(typeface);
				} else {
					Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
					textView.setTypeface(typeface);
				}
				textView.setText(unit.cityName);
			} else {
				// A row with no name shows the seek_failed text instead.
				textView.setText(getString(R.string.seek_failed));
			}

			return view;

		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			View view = null;
			TextView textView = null;
			if (convertView == null) {
				view = inflater.inflate(R.layout.dialog_stickylistheader, null);
				textView = (TextView) view.findViewById(R.id.headtext);
				view.setTag(textView);
			} else {
				view = convertView;
				textView = (TextView) view.getTag();
			}
			CityTreeFirstLetterInfo unit = getItem(position);

			// The "#" group gets the hot-city title; other groups show their letter.
			textView.setText("#".equals(unit.letter) ? getString(R.string.hotCity) : unit.letter);
			if (unit.letter.equals(getString(R.string.gps_current_city))) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
			}
			return view;
		}

		public int getSectionIndex(String section) {
			int size = mSections.length;
			for (int i = 0; i < size; i++) {
				if (mSections[i].equals(section)) {
					return i;
				}
			}
			return 0;
		}

		@Override
		public long getHeaderId(int position) {
			// Header ids are the first character's code, so adjacent rows sharing a first
			// character share one sticky header.
			return getItem(position).letter.charAt(0);
		}

		public int getSectionForPosition(int position) {
			// Returns 0 for every position.
			return 0;
		}

		@Override
		public Object[] getSections() {
			return mSections;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Indexes outside the 27 sections return -1.
			if (sectionIndex >= 0 && sectionIndex < mSections.length) {
				return mPositions[sectionIndex];
			} else {
				return -1;
			}
		}
	}
}
