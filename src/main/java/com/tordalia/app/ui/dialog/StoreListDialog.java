/*
 * Loads the current operator's stores from the server and lists them under sticky city headers,
 * reporting the tapped store to a listener. show sends the request only while the list is empty,
 * so later shows of the same dialog reuse rows that are already loaded. The response callback
 * flattens each city's stores into StoreListInfo rows, and the adapter renders store names with
 * city names as headers. Detaching the window cancels the request by its tag.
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
import com.tordalia.app.bean.CmsGetCityStoreBean;
import com.tordalia.app.bean.CmsGetCityStoreBean.City;
import com.tordalia.app.bean.CmsGetCityStoreBean.Store;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class StoreListDialog extends Dialog{

	/**
	 * One row per store, carrying its city's id and name so the adapter can derive the header;
	 * getStorelist does not fill the phone fields.
	 */
	public class StoreListInfo{
		public String cityId;
		public String cityName;
		public String storeId;
		public String storeName;
		public String servicePhone,salePhone,rescuePhone;
	}
	
	private class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter{

		private LayoutInflater inflater;
		
		public StoreAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public StoreListInfo getItem(int position) {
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
				view = inflater.inflate(R.layout.dialog_citylistitem, null);
				mTxt = (TextView) view.findViewById(R.id.txt_name);
				view.setTag(mTxt);
			} else {
				mTxt = (TextView) view.getTag();
			}
			StoreListInfo info = getItem(pos);
			mTxt.setText(info.storeName);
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
			StoreListInfo info = getItem(pos);
			mTxt.setText(info.cityName);
			return view;
		}

		
		/**
		 * The numeric cityId is the grouping key; a non-integer cityId such as "abc" falls back to
		 * 0.
		 */
		@Override
		public long getHeaderId(int position) {
			StoreListInfo info = getItem(position);
			int id = 0;
			try{
				id = Integer.parseInt(info.cityId);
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
	private ArrayList<StoreListInfo> data = new ArrayList<StoreListInfo>();
	String cityId;
	
	public StoreListDialog(Context context,String cityId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.cityId = cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.p_select4s);
		mListview = (StickyListHeadersListView)findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener gets the row before the dialog closes.
				StoreListInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				StoreListDialog.this.dismiss();
			}
		});
	}
	
	public void setItemClickListener(onItemOnclickListener listener){
		itemListener = listener;
	}
	
	public interface onItemOnclickListener{
		public void onItemClick(StoreListInfo info);
	}
	
	@Override
	public void show() {
		// Fetches only when nothing is loaded; an empty response leaves data empty, so the next
		// show requests again.
		if(data.size()<=0){
			getStorelist();
		}
		super.show();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels by the "getCityStore" tag that getStorelist posts under.
		OkHttpNetWork.getInstance().cancleResponse("getCityStore");
	}
	
	private void getStorelist() {
		mProbar.setVisibility(View.VISIBLE);
		// Corp id is the default car's vspId when a default car exists, otherwise the preference
		// value, and an empty vspId also falls back to the preference. Only the empty string
		// triggers that fallback, so a null vspId is passed on as null.
		String operatorCorpId = "";
		if(MyApplication.getDefaultCar() == null){
			operatorCorpId = MyApplication.getPref().operatorCorpId;
		}else{
			operatorCorpId = MyApplication.getDefaultCar().vspId;
		}
		if("".equals(operatorCorpId)){
			operatorCorpId = MyApplication.getPref().operatorCorpId;
		}
		// The dept id follows the same rule, using the car's authId and the preference
		// operatorDeptId.
		String operatorDeptId = "";
		if(MyApplication.getDefaultCar() != null){
			operatorDeptId = MyApplication.getDefaultCar().authId;
		}else{
			operatorDeptId = MyApplication.getPref().operatorDeptId;
		}
		if("".equals(operatorDeptId)){
			operatorDeptId = MyApplication.getPref().operatorDeptId;
		}
		String postBuilder = PackagePostData.cmsGetCityStore(operatorCorpId, operatorDeptId);
		OFNetMessage netMessage = new OFNetMessage();
		netMessage.threadName = "getCityStore";
		netMessage.beanType = CmsGetCityStoreBean.class;
		OkHttpNetWork.getInstance().postResponse("getCityStore", MyApplication.APP_URL, postBuilder, new NetWorkHelpInterf() {
			
			@Override
			public void uiSuccess(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				// result 0 marks success; any other value shows the server's resultNote and closes
				// the dialog.
				if(msg.responsebean.result == 0){
					data.clear();
					CmsGetCityStoreBean bean = (CmsGetCityStoreBean) msg.responsebean;
					ArrayList<City> cityList = bean.detail.cityList;
					// Flattens city by city, so one city's rows stay next to each other under one
					// header. Example: cities with 3 and 1 stores give 4 rows, the first three
					// under the first city's header; a city with no stores adds no rows.
					for(int i = 0; i < cityList.size(); i++){
						City cityinfo = cityList.get(i);
						String cityId = cityinfo.cityId;
						String cityName = cityinfo.cityName;
						ArrayList<Store> storeList = cityinfo.storeList;
						for(int j = 0; j < storeList.size(); j++){
							Store store = storeList.get(j);
							StoreListInfo listcityinfo = new StoreListInfo();
							listcityinfo.cityId = cityId;
							listcityinfo.cityName = cityName;
							listcityinfo.storeId = store.carrierDeptId;
							listcityinfo.storeName = store.carrierDeptName;
							data.add(listcityinfo);
						}
						
					}
					// The no-data toast depends on the city count, not the row count, so a
					// response whose cities all have empty store lists shows an empty list without
					// the toast.
					if(cityList.size() <= 0){
						Toast.makeText(context, R.string.news_nodata, Toast.LENGTH_SHORT).show();
					}
					mAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			@Override
			public void uiFailure(OFNetMessage msg) {
				// Transport failure: hide the spinner, show the error text and close the dialog.
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				dismiss();
				
			}

			@Override
			public void uiError(OFNetMessage msg) {
				
			}

			@Override
			public void uiFinish(OFNetMessage msg) {
				
			}

			@Override
			public void InterruptNet(String string) {
				
			}
		}, netMessage,null);
	
	}
	
}
