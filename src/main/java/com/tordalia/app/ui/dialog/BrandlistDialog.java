/*
 * Shows a dialog listing vehicle brands fetched from the server, and reports the tapped brand to a
 * listener before closing. The constructor builds the view and immediately posts the brand request
 * tagged "vehicleBrandInfo". The success callback refills the shared data list that BrandAdapter
 * reads. Detaching the window cancels the request under the same tag. A footer view stays at the
 * end of the list until a successful response removes it.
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
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;

import java.util.ArrayList;

public class BrandlistDialog extends Dialog {
	/**
	 * A value of 0 sends empty corporation and department ids. Any other value takes them from the
	 * default car or the operator preferences (see getBrandlist).
	 */
	int flag = 0;
	Context context;
	ListView mListview;
	TextView mTitle;
	BrandAdapter mAdapter;
	MyFootView mFootView;
	private onItemOnclickListener itemListener;
	private ArrayList<BrandBean.BrandInfo> data = new ArrayList<BrandBean.BrandInfo>();
	/**
	 * When true, the success callback puts a synthetic "all" row with an empty id in front of the
	 * server rows. It is read when the response is handled, not when the request is sent.
	 */
	boolean isAll = true;

	public BrandlistDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		initDialog();
	}

	public BrandlistDialog(Context context, int flag) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.flag = flag;
		initDialog();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Uses the same tag as the request posted in getBrandlist, so a request still pending when
		// the dialog leaves the window is cancelled.
		OkHttpNetWork.getInstance().cancleResponse("vehicleBrandInfo");
	}

	private void initDialog() {
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);

		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.selectBrand);
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// The footer is added before setAdapter, which older ListView versions require, and is
		// marked not selectable so taps on it never reach the item listener.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new BrandAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps directly to data because the only footer sits after the last
				// data row.
				BrandBean.BrandInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				// Dismissed even when no listener is set, so every tap on a row closes the dialog.
				dismiss();
			}
		});
		// The request is sent from the constructor, so creating the dialog starts the network call
		// before show() is ever called.
		getBrandlist();
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		this.itemListener = listener;
	}

	private void getBrandlist() {
		String corpId = "";
		String deptId = "";
		if (flag == 0) {
			corpId = "";
			deptId = "";
		} else {
			// Each id falls back in two steps: the default car's value, or the preference value
			// when there is no default car; then the preference value again if that result is the
			// empty string. For example, a default car with vspId "" yields operatorCorpId.
			corpId = MyApplication.getDefaultCar() == null ? MyApplication.getPref().operatorCorpId : MyApplication.getDefaultCar().vspId;
			corpId = "".equals(corpId) ? MyApplication.getPref().operatorCorpId : corpId;
			deptId = MyApplication.getDefaultCar() == null ? MyApplication.getPref().operatorDeptId : MyApplication.getDefaultCar().authId;
			deptId = "".equals(deptId) ? MyApplication.getPref().operatorDeptId : deptId;
		}
		String JSON = PackagePostData.getBrandInfoV3(corpId, deptId);
		OFNetMessage message = new OFNetMessage();
		message.threadName = "vehicleBrandInfo";
		message.beanType = BrandBean.class;
		OkHttpNetWork.getInstance().postResponse("vehicleBrandInfo", MyApplication.APP_URL, JSON, new NetWorkHelpInterf() {
			
			@Override
			public void uiSuccess(OFNetMessage message) {
				BrandBean responsebean= (BrandBean) message.responsebean;
				ArrayList<BrandBean.BrandInfo> dataList = (ArrayList<BrandBean.BrandInfo>) responsebean.detail.dataList;
				// Result 0 means success; the bean was already cast using the beanType set on the
				// message above.
				if (responsebean.result == 0) {
					// Cleared before refilling so that a repeated response does not duplicate
					// rows.
					data.clear();
					if (isAll) {
						BrandBean.BrandInfo info = new BrandBean.BrandInfo();
						info.id = "";
						info.name = context.getString(R.string.chat_nearby_con_all);
						data.add(info);
					}
					for (BrandBean.BrandInfo item : dataList) {
						data.add(item);
					}
					// Removing the footer ends the loading state; the new rows appear through
					// notifyDataSetChanged.
					mListview.removeFooterView(mFootView);
					mAdapter.notifyDataSetChanged();
				} else {
					// A non-zero result shows the server's note and closes the dialog, leaving
					// data unchanged.
					Toast.makeText(context, message.responsebean.resultNote, Toast.LENGTH_SHORT).show();

					dismiss();
				}
			}
			
			@Override
			public void uiFailure(OFNetMessage message) {
				// The failure text is put on the footer, but the dialog is dismissed right after.
				mFootView.showGetOverText(message.errors);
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
		void onItemClick(BrandBean.BrandInfo info);
	}

	private class BrandAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(context);

		public BrandAdapter() {

		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public BrandBean.BrandInfo getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their TextView in the view's tag, so findViewById runs only when
			// a row is first inflated.
			TextView v = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.dialog_listitem, null);
				v = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(v);
			} else {
				v = (TextView) convertView.getTag();
			}
			v.setText(getItem(position).name);
			return convertView;
		}

	}

	/**
	 * Only affects a response handled after this call; rows that were already built are not
	 * rebuilt.
	 */
	public void setIsAll(boolean isAll) {
		this.isAll = isAll;
	}

}
