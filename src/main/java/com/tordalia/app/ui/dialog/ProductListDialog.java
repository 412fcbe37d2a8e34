/*
 * Shows the models of a brand as a list in a dialog. The constructor posts a request built from
 * the brandId it is given. On success it turns each returned series into a ProductInfo row and
 * removes the loading footer. A nonzero result or a network failure shows a toast and closes the
 * dialog. Tapping a row passes that ProductInfo to the listener and closes the dialog, and the
 * pending request is cancelled when the dialog leaves the window.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;

import java.util.ArrayList;

public class ProductListDialog extends Dialog {
	private ArrayList<ProductInfo> data = new ArrayList<ProductInfo>();
	Context context;
	TextView mTitle;
	private onItemOnclickListener itemListener;
	ListView mListview;
	BrandAdapter mAdapter;
	MyFootView mFootView;
	/**
	 * Brand id passed to the constructor. It is what the request actually sends.
	 */
	String brandId;

	public ProductListDialog(Context context, String brandId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.brandId=brandId;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);

		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.selectModels);

		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// The footer stays under the empty list as a loading indicator until a successful response
		// removes it. Passing false makes it unselectable.
		mListview.addFooterView(mFootView, null, false);

		mAdapter = new BrandAdapter();
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits after all items, so a clicked position always indexes data
				// directly.
				ProductInfo item = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(item);
				}
				dismiss();
			}
		});
		getProductlist();
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	private void getProductlist() {
		String brandid = MyApplication.getDefaultCar() == null ? MyApplication.getPref().operatorCorpId
				: MyApplication.getDefaultCar().vspId;
		if ("".equals(brandid)) {
			brandid = MyApplication.getPref().operatorCorpId;
		}
		String postData = PackagePostData.vehicleProductInfoV3(this.brandId, "");
		OFNetMessage message = new OFNetMessage();
		message.threadName = "vehicleProductInfoV2";
		// Tells the network layer to parse the response into VehicleProductInfoV2Bean, which
		// uiSuccess then casts message.responsebean to.
		message.beanType = VehicleProductInfoV2Bean.class;

		OkHttpNetWork.getInstance().postResponse("vehicleProductInfoV2", MyApplication.APP_URL,
				postData, new NetWorkHelpInterf() {
					@Override
					public void uiError(OFNetMessage message) {

					}

					@Override
					public void uiSuccess(OFNetMessage message) {
						// A nonzero result is treated as a server-side error, and the server's
						// resultNote is shown to the user.
						if (message.responsebean.result != 0) {
							Toast.makeText(context, message.responsebean.resultNote,
									Toast.LENGTH_SHORT).show();
							ProductListDialog.this.dismiss();
						} else {
							data.clear();
							VehicleProductInfoV2Bean productBean = (VehicleProductInfoV2Bean) message.responsebean;
							// Rows keep the order of dataList. displacementList is copied as a
							// plain string for the listener to use.
							for (VehicleProductInfoV2Bean.SeriesInfo series : productBean.detail.dataList) {
								ProductInfo productInfo = new ProductInfo();
								productInfo.productId = series.id;
								productInfo.productName = series.name;
								productInfo.displacementList = series.displacementList;
								data.add(productInfo);
							}
							mListview.removeFooterView(mFootView);
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void uiFinish(OFNetMessage message) {

					}

					@Override
					public void uiFailure(OFNetMessage message) {
						Toast.makeText(context, message.errors, Toast.LENGTH_SHORT).show();
						ProductListDialog.this.dismiss();
					}

					@Override
					public void InterruptNet(String threadName) {

					}
				}, message, null);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The cancel tag must match the "vehicleProductInfoV2" tag used in postResponse, or a late
		// response could still run its callbacks after the dialog is gone.
		OkHttpNetWork.getInstance().cancleResponse("vehicleProductInfoV2");
	}

	private class BrandAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public BrandAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ProductInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView itemname;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				itemname = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(itemname);
			} else {
				itemname = (TextView) convertView.getTag();
			}
			itemname.setText(getItem(position).productName);
			return convertView;
		}

	}

	public interface onItemOnclickListener {
		void onItemClick(ProductInfo info);
	}

	/**
	 * Row value handed to onItemOnclickListener, holding the series id, name and displacement
	 * string.
	 */
	public class ProductInfo {
		public String productName;
		public String productId;
		public String displacementList;
	}
}
