/*
 * Backs a ListView of city search results, inflating item_search_all_city and filling tv_city_name
 * with each CityInfo's cityName, reusing rows through convertView.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.CityTreeByCurrentCityBean;

import java.util.List;

/** Rows of the city search results: the city name. */
public class SearchCitiesListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CityTreeByCurrentCityBean.CityInfo> cities;

	public SearchCitiesListAdapter(Context context, List<CityTreeByCurrentCityBean.CityInfo> cities) {
		this.cities = cities;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the held list by reference and calls notifyDataSetChanged so the ListView redraws;
	 * a null list gives zero rows.
	 */
	public void updateAdapter(List<CityTreeByCurrentCityBean.CityInfo> cities, boolean isUpdate) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	/**
	 * Count and item both treat a null list as empty, so with no results set the count is 0 and
	 * getItem returns null instead of throwing.
	 */
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	public CityTreeByCurrentCityBean.CityInfo getItem(int position) {
		return cities == null ? null : cities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_all_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_city_name)).setText(getItem(position).cityName);
		return convertView;
	}
}
