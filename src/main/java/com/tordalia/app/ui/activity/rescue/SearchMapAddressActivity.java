/*
 * Lets the user pick a place and returns it to the caller. At start it loads past destinations
 * from the server and lists them. While the search box holds non-empty text, it requests AMap
 * input tips for the current city and replaces the list with the tips that have a point and an
 * address. Clearing the box brings back the history. The adapter, the history load and the tip
 * callback all share the tips list: each replaces its contents in place and calls
 * notifyDataSetChanged. Tapping a row returns lat, long, address and name with result code 1000
 * and finishes.
 */
package com.tordalia.app.ui.activity.rescue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.queryHisDestinationBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地图上的位置
 * 
 */
public class SearchMapAddressActivity extends BaseActivtiy implements TextWatcher, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {
	/**
	 * Taken from LocManager once in initView; limits both input tips and the POI query to that
	 * city.
	 */
	private String currentCity;
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private PoiResult poiResult; // poi返回的结果
	private ListView lvAddress;
	/**
	 * Backing list handed by reference to the adapter, so it is only ever cleared and refilled,
	 * never reassigned.
	 */
	private List<Tip> tips = new ArrayList<Tip>();
	/**
	 * Filled from the server response and copied into tips whenever the search box becomes empty.
	 */
	private List<Tip> historyTips = new ArrayList<Tip>();
	private EditText tvSearch;
	private AddressListAdapter addressListAdapter;
	private LinearLayout llEmpty;
	private TextView tvHistory;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_map_address);
		initView();
	}

	// 初始化views
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputKeyboard();
				onBackPressed();
			}
		});
		tvSearch = (EditText) findViewById(R.id.et_send_position_search);
		tvSearch.addTextChangedListener(this);
		lvAddress = (ListView) findViewById(R.id.ll_address);
		tvHistory = (TextView) findViewById(R.id.tv_history);
		llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		addressListAdapter = new AddressListAdapter(this, tips);
		lvAddress.setAdapter(addressListAdapter);
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row's tip has a point: tips without one are filtered out in
				// onGetInputtips, and history tips are built with a LatLonPoint.
				String address = ((Tip) parent.getAdapter().getItem(position)).getAddress();
				String name = ((Tip) parent.getAdapter().getItem(position)).getName();
				LatLonPoint point = ((Tip) parent.getAdapter().getItem(position)).getPoint();
				// Reuses the launching intent as the result data; the caller reads the extras
				// "lat", "long", "address" and "name" under result code 1000.
				Intent intent = getIntent();
				intent.putExtra("lat", point.getLatitude());
				intent.putExtra("long", point.getLongitude());
				intent.putExtra("address", address);
				intent.putExtra("name", name);
				setResult(1000, intent);
				finish();
			}
		});
		currentCity = LocManager.getInstance().getCityName();

		queryHisDestination();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * 目的地搜索框的监听事件
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so a box holding only spaces counts as empty and shows the history.
		String keyWord = s.toString().trim();
		if (!CheckUtil.isStringEmpty(keyWord)) {
			tvHistory.setVisibility(View.GONE);
			searchAddressAfterText(keyWord);
		} else {
			tvHistory.setVisibility(View.VISIBLE);
			llEmpty.setVisibility(View.GONE);

			tips.clear();
			tips.addAll(historyTips);
			addressListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 开始进行poi搜索
	 */
	public void doSearchQuery(String keyWord) {
		currentPage = 0;
		// Uses an empty type string with the current city, 10 results per page, starting at page
		// 0.
		query = new PoiSearch.Query(keyWord, "", currentCity);
		query.setPageSize(10);
		query.setPageNum(currentPage);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	/**
	 * 根据关键词进行地址自动补充搜索
	 */
	public void searchAddressAfterText(String keyWord) {
		InputtipsQuery inputquery = new InputtipsQuery(keyWord, currentCity);
		Inputtips inputTips = new Inputtips(this, inputquery);
		inputTips.setInputtipsListener(this);
		inputTips.requestInputtipsAsyn();
	}

	public class AddressListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Tip> datas;

		private Context mContext;

		public AddressListAdapter(Context context, List<Tip> datas) {
			this.mContext = context;
			this.datas = datas;

			inflater = LayoutInflater.from(this.mContext);
		}

		@Override
		public int getCount() {
			// A null list reads as zero rows, and getItem then returns null.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Tip getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder tag, so findViewById runs only when a new
			// row is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_popup_search_cities_ifno, parent, false);
				holder.tvName = ((TextView) convertView.findViewById(R.id.tv_name));
				holder.tvAddress = (TextView) convertView.findViewById(com.tordalia.roadlens.R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Tip item = datas.get(position);

			// A null name or address is shown as an empty string.
			holder.tvName.setText(item.getName() == null ? "" : item.getName());
			holder.tvAddress.setText(item.getAddress() == null ? "" : item.getAddress());
			return convertView;
		}

		class ViewHolder {
			TextView tvName, tvAddress;
		}
	}

	/**
	 * 根据输入的字符来搜索列表
	 */
	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		// A tip response can arrive after the box was cleared; dropping it keeps the history list
		// from being overwritten with stale results.
		if (CheckUtil.isStringEmpty(tvSearch.getText().toString().trim())) {
			return;
		}
		if (rCode == 1000) {// 正确返回
			tips.clear();
			// Tips without a point or address are dropped because row selection reads the point's
			// coordinates.
			if (tipList.size() > 0) {
				for (Tip tip : tipList) {
					if (tip.getPoint() != null && !TextUtils.isEmpty(tip.getAddress())) {
						tips.add(tip);
					}
				}
				llEmpty.setVisibility(View.GONE);
			} else {
				llEmpty.setVisibility(View.VISIBLE);
			}
			addressListAdapter.notifyDataSetChanged();
		} else {
			// On any code other than 1000 the empty view is shown and the current list is left as
			// it was.
			llEmpty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000) {// 正确返回
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Each search replaces query, so a result from an earlier, superseded query fails
				// this equality check and is ignored.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;

					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字补全信息
					if (poiItems != null && poiItems.size() > 0) {
						PoiItem item = poiItems.get(0);
						if (item != null) {
							item.getLatLonPoint().getLatitude();
							item.getLatLonPoint().getLongitude();
							String poiInfo = item.getCityName() + item.getAdName() + item.getSnippet() + item.toString();
						}
					}
				}
			} else {
				Toast.makeText(this, R.string.no_result, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, rCode + "", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	private void queryHisDestination() {
		String queryHisDestination = PackagePostData.queryHisDestination();
		netPost("queryHisDestination", queryHisDestination, queryHisDestinationBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msgObj) {
		if ("queryHisDestination".equals(msgObj.threadName)) {
			queryHisDestinationBean responsebean = (queryHisDestinationBean) msgObj.responsebean;
			// Entries with an empty destination are skipped. Each kept entry becomes a Tip named
			// with simpleDestination, with destination as its address and
			// rescueAddrLat/rescueAddrLon as its point.
			if (responsebean.detail.list != null && responsebean.detail.list.size() > 0) {
				for (queryHisDestinationBean.DetailBean.ListBean list : responsebean.detail.list) {
					if (!TextUtils.isEmpty(list.destination)) {
						Tip tip = new Tip();
						tip.setName(list.simpleDestination);
						tip.setAddress(list.destination);
						tip.setPostion(new LatLonPoint(list.rescueAddrLat, list.rescueAddrLon));
						historyTips.add(tip);
					}
				}

				tips.clear();
				tips.addAll(historyTips);
				addressListAdapter.notifyDataSetChanged();
			}
		}
	}

}
