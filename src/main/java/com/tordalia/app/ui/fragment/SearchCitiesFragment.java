/*
 * Filters a flat list of cities as search text arrives over EventBus, and when a city is tapped
 * asks the server whether it supports the Guizhou service, records the answer in init preferences
 * and finishes the host activity with the city name and province id. The province list comes from
 * the "citiesList" argument and is flattened once in onCreate. filterCities is the list the
 * adapter shows and is cleared and refilled on every FilterCities event. EventBus registration in
 * onCreate is matched by unregistration in onDestroy.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.SearchCitiesListAdapter;
import com.tordalia.app.bean.CityTreeByCurrentCityBean;
import com.tordalia.app.bean.CityTreeByCurrentCityBean.CityInfo;
import com.tordalia.app.bean.CityTreeByCurrentCityBean.ProvinceInfo;
import com.tordalia.app.bean.IsSupportServiceBean;
import com.tordalia.app.event.FilterCities;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CharacterParser;
import com.tordalia.network.OFNetMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchCitiesFragment extends BaseFragment {

	private List<CityInfo> allCities;
	private ArrayList<CityInfo> filterCities;
	private SearchCitiesListAdapter adapter;
	ListView listView;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	String cityName = "";
	String provinceId = "";

	/**
	 * The fragment must be created with arguments; provinces with a null or empty city list are
	 * skipped and the remaining cities keep their order.
	 */
	private void handlerIntent() {
		Bundle arguments = getArguments();

		allCities = new ArrayList<CityInfo>();
		List<ProvinceInfo> citiesList = (List<ProvinceInfo>) arguments.getSerializable("citiesList");
		if (citiesList != null && citiesList.size() > 0) {
			for (ProvinceInfo info : citiesList) {
				List<CityInfo> cityList = info.cityList;
				if (cityList != null && cityList.size() > 0) {
					allCities.addAll(cityList);
				}
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进来就注册事件
		EventBus.getDefault().register(this);

		handlerIntent();

		filterCities = new ArrayList<CityTreeByCurrentCityBean.CityInfo>();
		characterParser = CharacterParser.getInstance();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_search_cities, container, false);
		listView = (ListView) inflate.findViewById(R.id.lv_filter_cities);
		return inflate;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter gets the same filterCities instance that filterData refills.
		adapter = new SearchCitiesListAdapter(getActivity(), filterCities);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes filterCities, which is what the adapter shows after the last
				// updateAdapter call.
				CityInfo citiesInfo = filterCities.get(position);
				if (citiesInfo != null) {
					cityName = citiesInfo.cityName;
					// Kept in fields because the network reply needs them when the activity is
					// finished.
					provinceId = citiesInfo.provinceId;
					// 查询当前城市是否支持贵州服务
					String isSupportGuiZhouService = PackagePostData.isSupportGuiZhouService(citiesInfo.cityId);
					netPost("isSupportGuiZhouService", isSupportGuiZhouService, IsSupportServiceBean.class);
				}
			}
		});

	}

	/**
	 * With EventBus's onEventMainThread naming, each FilterCities event is handled on the UI
	 * thread, so the list can be changed here directly.
	 */
	public void onEventMainThread(FilterCities filterCities) {
		if (filterCities != null) {
			String inputContent = filterCities.getInputContent();
			filterData(inputContent);
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty filter leaves the list empty.
		filterCities.clear();
		if (!filterStr.equals("")) {
			for (CityInfo sortModel : allCities) {
				String name = sortModel.cityName;
				// && binds tighter than ||, so a city matches when its name starts with the text
				// or the getSelling conversion of its name starts with it; both tests are case
				// sensitive.
				if (name.indexOf(filterStr) != -1 && name.startsWith(filterStr) || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterCities.add(sortModel);
				}
			}
		}
		adapter.updateAdapter(filterCities, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 不要忘记解注册事件
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);

		if ("isSupportGuiZhouService".equals(msg.threadName)) {
			IsSupportServiceBean responsebean = (IsSupportServiceBean) msg.responsebean;
			SharedPreferences sharedPref = InitPrefenrence.getSharedPreferences(getActivity());
			Editor edit = sharedPref.edit();
			// A null response or detail writes nothing but the activity still finishes; "1" is
			// stored only when the field equals "1", and any other value, including null, stores
			// "0".
			if (responsebean != null && responsebean.detail != null) {
				if (responsebean.detail.isSupportGuiZhouService != null && responsebean.detail.isSupportGuiZhouService.equals("1")) {
					edit.putString("isSupportGuiZhouService", "1");
					edit.commit();
				} else {
					edit.putString("isSupportGuiZhouService", "0");
					edit.commit();
				}
			}

			// The extras go on the activity's own launch intent, which is returned with result
			// code 1999.
			Intent data = getActivity().getIntent();
			data.putExtra("city", cityName);
			data.putExtra("provinceId", provinceId);
			getActivity().setResult(1999, data);
			getActivity().finish();
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
		// On failure the same extras are returned with result code 1000 and the preference is left
		// unchanged.
		if ("isSupportGuiZhouService".equals(msg.threadName)) {
			Intent data = getActivity().getIntent();
			data.putExtra("city", cityName);
			data.putExtra("provinceId", provinceId);
			getActivity().setResult(1000, data);
			getActivity().finish();
		}
	}
}
