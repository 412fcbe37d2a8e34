/*
 * Lists vehicle brands fetched once when the screen is created and returns the picked brand to the
 * caller. ButterKnife binds the list, then initView attaches an empty view and the adapter.
 * getBrandInfo posts a "getBrandInfoV2" request, and uiSuccess puts the returned list into the
 * inner adapter. Tapping a row sets RESULT_OK with "brandId" and "brandName" extras and closes the
 * screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.tordalia.app.bean.VehicleBrandInfoBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**选择品牌*/
public class CarBrandActivity extends BaseActivtiy {
	@BindView(R.id.listview) ListView listview;
	MyAdapter adapter;
	private View emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_brand);
		setTitles("选择品牌");
		// Binding has to happen before initView, because initView reads the bound listview.
		ButterKnife.bind(this);
		initView();
		getBrandInfo();
		setListener();
	}

	private void initView() {
		// The empty view is added to the list's parent so the list can show it while the adapter
		// has no rows, such as before the reply arrives.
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
				VehicleBrandInfoBean.BrandInfo info = (VehicleBrandInfoBean.BrandInfo) parent.getAdapter().getItem(position);
				// The result is built on the intent that started this screen, so its incoming
				// extras go back along with the brand fields.
				Intent intent = getIntent();
				intent.putExtra("brandId",info.id);
				intent.putExtra("brandName",info.name);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	private void getBrandInfo(){
		String postData = PackagePostData.getBrandInfoV3("","");
		// The request name here must match the threadName checked in uiSuccess, or the reply is
		// ignored.
		netPost("getBrandInfoV2", postData, VehicleBrandInfoBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("getBrandInfoV2".equals(netMessage.threadName)) {
			VehicleBrandInfoBean infoBean = (VehicleBrandInfoBean) netMessage.responsebean;

			// The adapter's list is replaced only when the bean and its detail are both present.
			// Otherwise it keeps its current list, which starts out empty.
			if (infoBean != null&&infoBean.detail!=null&&infoBean!=null&&infoBean.detail!=null) {
				adapter.setData(infoBean.detail.dataList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A BaseAdapter over a list of brands that shows each brand's name in one text view.
	 */
	class MyAdapter extends BaseAdapter {
		List<VehicleBrandInfoBean.BrandInfo> list;
		Context context;
		LayoutInflater inflater;
		private DisplayImageOptions displayImageOptions;

		public MyAdapter(Context context) {
			list=new ArrayList<VehicleBrandInfoBean.BrandInfo>();
			this.context = context;
			inflater = LayoutInflater.from(context);
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image,
					R.drawable.hnlt_list_car_default_image);
		}

		public void setData(List<VehicleBrandInfoBean.BrandInfo> list) {
			// Keeps the passed list itself rather than a copy. getCount calls size on it, so it
			// must not be null.
			this.list = list;
		}

		public List<VehicleBrandInfoBean.BrandInfo> getData() {
			return list;
		}

		public int getCount() {
			return list.size();
		}

		public void clear() {
			list.clear();
			notifyDataSetChanged();
		}

		public VehicleBrandInfoBean.BrandInfo getItem(int position) {
			// Position indexes straight into the list, because the list has no header rows.
			return getData().get(position);
		}

		public long getItemId(int position) {
			return position;
		}


		/**
		 * Reuses a recycled row and its ViewHolder when there is one, so findViewById runs only
		 * once per inflated row.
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

			VehicleBrandInfoBean.BrandInfo brandInfo = getItem(position);
			holder.item_name.setText(brandInfo.name);
			return convertView;
		}

		class ViewHolder {
			TextView item_name;
		}
	}
}
