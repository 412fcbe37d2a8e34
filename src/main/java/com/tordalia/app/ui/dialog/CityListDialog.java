/*
 * Shows a dialog of cities grouped under sticky province headers, fetched from the server the
 * first time it is shown, and reports the tapped city to a listener before closing. The success
 * callback flattens the province-to-city tree into one CityListInfo row per city in the shared
 * data list. It copies each province's id and name onto every row of that province. StoreAdapter
 * reads the same list for both rows and headers. The request is tagged "cityList", the same tag
 * that detaching the window cancels.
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
import com.tordalia.app.bean.CityBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class CityListDialog extends Dialog {
	Context context;
	StickyListHeadersListView mListview;
	TextView mTitle;
	ProgressBar mProbar;
	StoreAdapter mAdapter;
	private onItemOnclickListener itemListener;
	/**
	 * Flat list in server order: all cities of the first province, then those of the next. Rows of
	 * one province therefore stay contiguous and share a header.
	 */
	private ArrayList<CityListInfo> data = new ArrayList<CityListInfo>();
	String cityId;

	public CityListDialog(Context context,String cityId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.cityId=cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);

		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.selectcity_title);
		mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		// The progress bar is shown while the request runs and hidden on both success and failure.
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes data directly; the dialog closes after notifying the
				// listener, whether or not one is set.
				CityListInfo info = mAdapter.getItem(position);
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
		// Fetches only while data is empty, so showing the same dialog again reuses the loaded
		// list. A failed or rejected load leaves it empty, and the next show retries.
		if (data.size() <= 0) {
			getCitylist();
		}
		// The fetch starts before super.show(), so the progress bar is already visible when the
		// dialog appears.
		super.show();
	}

	@Override
	public void onDetachedFromWindow() {
		// Cancels under the same "cityList" tag used by getCitylist, so a pending request is
		// cancelled once the dialog leaves the window.
		OkHttpNetWork.getInstance().cancleResponse("cityList");
	}

	private void getCitylist() {
		mProbar.setVisibility(View.VISIBLE);
		String JSON = PackagePostData.getCityList("");
		OFNetMessage message = new OFNetMessage();
		message.threadName = "cityList";
		message.beanType = CityBean.class;
		OkHttpNetWork.getInstance().postResponse("cityList", MyApplication.APP_URL, JSON, new NetWorkHelpInterf() {
			
			@Override
			public void uiSuccess(OFNetMessage message) {
				mProbar.setVisibility(View.INVISIBLE);
				if (message.responsebean.result == 0) {
					// Cleared first so that the flattened rows replace any earlier content.
					data.clear();
					CityBean responsebean=(CityBean) message.responsebean;
					ArrayList<CityBean.ProvinceInfo> provinceInfos=responsebean.detail.provinceList;
					// Example: a province with id "11" and two cities produces two consecutive
					// rows, both carrying provinceId "11" and that province's name.
					for (int i = 0; i < provinceInfos.size(); i++) {
						CityBean.ProvinceInfo info = provinceInfos.get(i);
						String provinceId = info.provinceId;
						String provinceName = info.provinceName;
						ArrayList<CityBean.CityInfo> cityList = info.cityList;
						for (int j = 0; j < cityList.size(); j++) {
							CityBean.CityInfo cityInfo = cityList.get(j);
							CityListInfo cityListInfo = new CityListInfo();
							cityListInfo.provinceId = provinceId;
							cityListInfo.provinceName = provinceName;
							cityListInfo.cityId = cityInfo.cityId;
							cityListInfo.cityName = cityInfo.cityName;
							data.add(cityListInfo);
						}

					}
					mAdapter.notifyDataSetChanged();
				} else {
					// A non-zero result shows the server's note and closes the dialog without
					// changing data.
					Toast.makeText(context, message.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			
			}
			
			@Override
			public void uiFailure(OFNetMessage message) {
				mProbar.setVisibility(View.INVISIBLE);
				// A failure shows the error text from the message and closes the dialog.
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
		},message,null );
	
	}


	public interface onItemOnclickListener {
		void onItemClick(CityListInfo info);
	}

	private class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {

		private LayoutInflater inflater = LayoutInflater.from(context);

		public StoreAdapter() {

		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public CityListInfo getItem(int position) {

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
				// Recycled rows keep their TextView in the tag, so the lookup happens only on
				// first inflation.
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
			// The header text is the row's province name; rows are grouped by getHeaderId, not by
			// this text.
			v.setText(getItem(position).provinceName);
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// The header id is the province id parsed as an integer, so "11" gives 11. A
			// non-numeric id prints the stack trace and yields 0, so all such provinces share one
			// header id.
			CityListInfo info = getItem(position);
			int headerid = 0;
			try {
				headerid = Integer.parseInt(info.provinceId);
			} catch (NumberFormatException e) {

				e.printStackTrace();
			}
			return headerid;
		}

	}

	/**
	 * One flattened row, with the province fields repeated on every city of that province; this
	 * dialog never sets displayOrder.
	 */
	public class CityListInfo {
		public String provinceId;
		public String provinceName;
		public String cityId;
		public String cityName;
		public String displayOrder;
	}

}
