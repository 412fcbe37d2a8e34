/*
 * Lets the user pick a city from a list grouped by province, and resolves plate numbers to city
 * records. Both features use a list and a map cached statically in MyApplication. show uses the
 * cache when both are non-empty; otherwise it clears them, posts a request, and refreshes the
 * adapter from the cache when the request finishes. The success callback copies each province's
 * name, id and phone flag onto its cities and adds them to the list and to the map keyed by
 * cityPrefix. getCityInfoForCarNumber looks plates up in that map.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.tordalia.app.bean.QueryAllCityBean;
import com.tordalia.app.bean.QueryAllCityBean.DetailBean;
import com.tordalia.app.bean.QueryAllCityBean.DetailBean.ListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficCityListDialog extends Dialog {

	private class StoreAdapter extends BaseAdapter implements
			StickyListHeadersAdapter {

		private LayoutInflater inflater;

		/**
		 * Copies into the dialog's own list instead of keeping the caller's reference, so later
		 * clears of the shared cache do not empty rows already shown; callers still call
		 * notifyDataSetChanged.
		 */
		public void setDatas(
				List<ListBean> listDatas) {
			data.clear();
			data.addAll(listDatas);
		}

		public StoreAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ListBean getItem(
				int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			TextView mTxt;
			if (view == null) {
				view = inflater.inflate(R.layout.dialog_pecc_citylistitem, null);
				mTxt = (TextView) view.findViewById(R.id.txt_name);
				view.setTag(mTxt);
			} else {
				mTxt = (TextView) view.getTag();
			}
			ListBean listbean = getItem(pos);

			mTxt.setText(listbean.city);

			return view;
		}

		@Override
		public View getHeaderView(int pos, View view, ViewGroup parent) {
			TextView mTxt;
			if (view == null) {
				view = inflater.inflate(R.layout.dialog_stickylistheader, null);
				mTxt = (TextView) view.findViewById(R.id.headtext);
				view.setTag(mTxt);
			} else {
				mTxt = (TextView) view.getTag();
			}
			ListBean bean = getItem(pos);
			mTxt.setText(bean.province);
			return view;
		}

		/**
		 * Province id is the grouping key, so cities of one province must sit next to each other
		 * to share a header, which the loader's province-by-province order provides.
		 */
		@Override
		public long getHeaderId(int position) {
			ListBean bean = getItem(position);
			int id = 0;
			try {
				id = bean.provinceId;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return id;
		}

	}

	Context context;
	TextView mTitle;
	StoreAdapter mAdapter;
	StickyListHeadersListView mListview;
	ProgressBar mProbar;
	private onItemOnclickListener itemListener;
	/**
	 * Called from uiFinish of the city request; show sets it to refresh the adapter from the
	 * cache.
	 */
	public CityListComplete listComplete;
	private ArrayList<ListBean> data = new ArrayList<ListBean>();

	public TrafficCityListDialog(Context context) {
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListBean info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				TrafficCityListDialog.this.dismiss();
			}
		});
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}

	public interface onItemOnclickListener {
		public void onItemClick(ListBean info);
	}

	@Override
	public void show() {
		super.show();
		// Both caches must be non-empty to skip the request; if either one is empty, both are
		// rebuilt.
		if (MyApplication.listTrafficCityData != null
				&& MyApplication.listTrafficCityData.size() > 0
				&& MyApplication.mapTrafficCityData != null
				&& MyApplication.mapTrafficCityData.size() > 0) {
			mAdapter.setDatas(MyApplication.listTrafficCityData);
			mAdapter.notifyDataSetChanged();
		} else {
			// The completion callback is set right after the request is posted. uiFinish reads
			// listComplete when it runs; the callback hides the spinner and copies whatever the
			// cache then holds, which is empty if parsing threw.
			mProbar.setVisibility(View.VISIBLE);
			getPeccCityList();
			setOnCityComplete(new CityListComplete() {
				@Override
				public void cityComplete() {
					mProbar.setVisibility(View.INVISIBLE);
					mAdapter.setDatas(MyApplication.listTrafficCityData);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 城市回调
	 */
	public interface CityListComplete {
		public void cityComplete();
	}

	public void setOnCityComplete(CityListComplete listener) {
		listComplete = listener;
	}

	public void getPeccCityList() {
		// Clears the shared caches in place before posting, so any other reader of MyApplication's
		// city data sees them empty until the response is parsed.
		if (MyApplication.listTrafficCityData != null) {
			MyApplication.listTrafficCityData.clear();
		} else {
			MyApplication.listTrafficCityData = new ArrayList<ListBean>();
		}

		if (MyApplication.mapTrafficCityData != null) {
			MyApplication.mapTrafficCityData.clear();
		} else {
			MyApplication.mapTrafficCityData = new HashMap<String, ListBean>();
		}

		String postBuilder = PackagePostData.queryAllCity();
		OFNetMessage netMessage = new OFNetMessage();
		netMessage.threadName = "queryAllCity";
		netMessage.beanType = QueryAllCityBean.class;
		OkHttpNetWork.getInstance().postResponse("queryAllCity",
				MyApplication.APP_URL, postBuilder, new NetWorkHelpInterf() {

					@Override
					public void uiSuccess(OFNetMessage msg) {
						try {
							QueryAllCityBean bean = (QueryAllCityBean) msg.responsebean;
							String province = "";
							String needPhone = "";
							int provinceId = 0;
							// A null bean or detail leaves the cache empty. An exception partway
							// through empties the cache again.
							if (bean != null && bean.detail != null) {
								// Province fields are copied onto each city bean so a city row can
								// show its header and give its province without its parent. The
								// map is keyed by cityPrefix: if two cities share a prefix, the
								// list keeps both entries but the map keeps only the later one.
								for (DetailBean detailBean : bean.detail) {
									province = detailBean.province;
									provinceId = detailBean.provinceId;
									needPhone = detailBean.needPhone;
									for (ListBean listBean : detailBean.list) {
										listBean.province = province;
										listBean.provinceId = provinceId;
										listBean.proviceNeedPhone = needPhone;
										MyApplication.listTrafficCityData
												.add(listBean);
										MyApplication.mapTrafficCityData.put(
												listBean.cityPrefix, listBean);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyApplication.listTrafficCityData.clear();
							MyApplication.mapTrafficCityData.clear();
						}
					}

					@Override
					public void uiFailure(OFNetMessage msg) {
						// On failure the dialog closes, and the caches stay as getPeccCityList
						// cleared them.
						Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT)
								.show();
						dismiss();
					}

					@Override
					public void uiError(OFNetMessage msg) {

					}

					@Override
					public void uiFinish(OFNetMessage msg) {
						// Runs the completion callback set by show, which fills the adapter from
						// the cache.
						if (listComplete != null) {
							listComplete.cityComplete();
						}
					}

					@Override
					public void InterruptNet(String string) {

					}
				}, netMessage, null);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels by the "queryAllCity" tag that getPeccCityList posts under.
		OkHttpNetWork.getInstance().cancleResponse("queryAllCity");
	}
	
	/**
	 * 获取车牌地区信息
	 */
	public Map<String, ListBean> getTrafficCarInfo() {
		Map<String, ListBean> listMapCarInfo;
		// Returns the shared map itself, or null when it is missing or empty.
		if (MyApplication.mapTrafficCityData != null
				&& MyApplication.mapTrafficCityData.size() > 0) {
			listMapCarInfo = MyApplication.mapTrafficCityData;
		} else {
			listMapCarInfo = null;
		}
		return listMapCarInfo;
	}

	/**
	 * 根据车牌获取城市信息
	 */
	public ListBean getCityInfoForCarNumber(String carNumber) {
		ListBean cityInfo;
		Map<String, ListBean> listMapCarInfo = getTrafficCarInfo();
		if (listMapCarInfo != null && listMapCarInfo.size() > 0) {
			// A plate starting with any of these four string resources is looked up by its first
			// character, upper-cased; any other plate is looked up by its first two. Example:
			// "ab1234", matching none of them, looks up "AB". An empty plate makes substring
			// throw.
			if (carNumber.startsWith(context.getString(R.string.jing))
					|| carNumber.startsWith(context.getString(R.string.jin))
					|| carNumber.startsWith(context.getString(R.string.yu))
					|| carNumber.startsWith(context.getString(R.string.hu))) {
				cityInfo = listMapCarInfo.get(carNumber.toUpperCase().substring(0, 1));
			} else {
				cityInfo = listMapCarInfo.get(carNumber.toUpperCase().substring(0, 2));
			}
		} else {
			cityInfo = null;
		}
		return cityInfo;
	}

}
