/*
 * Lists the colours offered for the product id passed in the "ProductId" extra and returns the
 * picked colour to the caller. The request is sent only when that id is non-empty; otherwise the
 * list stays empty and the empty view shows. uiSuccess fills the inner adapter from the reply. A
 * tap sets RESULT_OK with "colorId", "colorName" and "displayOrder" extras and closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.VehicleColorListBean;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**选择车辆颜色*/
public class CarColorActivity extends BaseActivtiy{
	@BindView(R.id.listview) ListView listview;
	MyAdapter adapter;
	private View emptyView;
	/**
	 * Read from the "ProductId" extra. It is null when the extra is absent.
	 */
	String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_car_color);
		setTitles("选择颜色");
		// ButterKnife has to bind before initView, which uses listview.
		ButterKnife.bind(this);
		initView();
		if (getIntent()!=null){
			productId = getIntent().getStringExtra("ProductId");
			// Sent after initView, so the adapter already exists when the reply arrives.
			getVehicleColorList(productId);
		}
		initData();
		setListener();
	}

	private void initView() {
		emptyView = getLayoutInflater().inflate(R.layout.empty_view, null, false);
		emptyView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ViewGroup parent = (ViewGroup) listview.getParent();
		parent.addView(emptyView);
		listview.setEmptyView(emptyView);
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
	}

	private void setListener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VehicleColorListBean.DetailEntity.DataListEntity info = (VehicleColorListBean.DetailEntity.DataListEntity) parent.getAdapter().getItem(position);
				// Result extras go onto the intent that started this screen, so its original
				// extras are returned as well.
				Intent intent = CarColorActivity.this.getIntent();
				intent.putExtra("colorId",info.colorId);
				intent.putExtra("colorName",info.colorName);
				// displayOrder is returned next to the id and name of the chosen colour.
				intent.putExtra("displayOrder",info.displayOrder);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	private void initData(){

	}

	private void getVehicleColorList(String productId){
		// A null or empty id sends nothing and shows no progress HUD, so the list stays empty.
		if (TextUtils.isEmpty(productId)){
			return;
		}
		String postData = PackagePostData.vehicleColorList(productId);
		// The progress HUD uses the same name as the request, tying it to this call.
		showProgressHUD(NetNameID.vehicleColorList);
		netPost(NetNameID.vehicleColorList, postData, VehicleColorListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if (NetNameID.vehicleColorList.equals(netMessage.threadName)) {
			VehicleColorListBean colorListBean = (VehicleColorListBean) netMessage.responsebean;
			if (colorListBean != null&&colorListBean.detail!=null) {
				// A non-empty list replaces the adapter's data. An empty one leaves the adapter as
				// it was and sets the empty view again.
				if(colorListBean.detail.dataList.size()!=0){
					adapter.setData(colorListBean.detail.dataList);
					adapter.notifyDataSetChanged();
				}else{
					listview.setEmptyView(emptyView);
				}
			}
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
	}

	/**
	 * A BaseAdapter over colour entries that shows each entry's colorName.
	 */
	class MyAdapter extends BaseAdapter {
		List<VehicleColorListBean.DetailEntity.DataListEntity> list;
		Context context;
		LayoutInflater inflater;
		private DisplayImageOptions displayImageOptions;

		public MyAdapter(Context context) {
			list=new ArrayList<>();
			this.context = context;
			inflater = LayoutInflater.from(context);
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image,
					R.drawable.hnlt_list_car_default_image);
		}

		public void setData(List<VehicleColorListBean.DetailEntity.DataListEntity> list) {
			// Stores the given list by reference, and getCount needs it to be non-null.
			this.list = list;
		}

		public List<VehicleColorListBean.DetailEntity.DataListEntity> getData() {
			return list;
		}

		public int getCount() {
			return list.size();
		}

		public void clear() {
			list.clear();
			notifyDataSetChanged();
		}

		public VehicleColorListBean.DetailEntity.DataListEntity getItem(int position) {
			return getData().get(position);
		}

		public long getItemId(int position) {
			return position;
		}


		/**
		 * A recycled row keeps its ViewHolder in the tag, so the text view is looked up only when
		 * a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_for_car_my_adapter, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			VehicleColorListBean.DetailEntity.DataListEntity colorInfo = getItem(position);
			holder.item_name.setText(colorInfo.colorName);
			return convertView;
		}

		class ViewHolder {
			TextView item_name;
		}
	}
}
