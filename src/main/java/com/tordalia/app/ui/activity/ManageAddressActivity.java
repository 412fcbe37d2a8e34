/*
 * Lists the user's delivery addresses and lets them add, edit, delete or set a default address.
 * When opened with addressflag 0 it instead lets the user pick one address and return it. Each
 * action posts a request under a tag, and uiSuccess dispatches on netMessage.threadName, reloading
 * page 0 after each change. Adding and editing both open AddAddressActivity with request code 101,
 * and a RESULT_OK from it triggers the same reload.
 */
package com.tordalia.app.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.ManageAddressAdapter;
import com.tordalia.app.bean.GetDeliveryAddressListBean;
import com.tordalia.app.bean.GetDeliveryAddressListBean.AddressInfo;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.DialogUtils;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

/**
 * 收货地址管理
 */

public class ManageAddressActivity extends BaseActivtiy {

	public LinearLayout add_address;
	private ListView listView;
	private View emptyView;
	ManageAddressAdapter addressAdapter;
	/**
	 * 0 selects picker mode. It is -1 when the extra is absent, and any non-zero value keeps
	 * manage mode.
	 */
	private int addressflag;
	private GetDeliveryAddressListBean.AddressInfo addressInfo;
	/**
	 * Total count from the last list reply. Adding is only allowed while this is below 10.
	 */
	private int totalRecordNum;
	Dialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_manage_address);

		if (null != getIntent()) {
			addressflag = getIntent().getIntExtra("addressflag", -1);
		}
		setTitles(R.string.receiving_address_management);

		initView();
		initData();
		setOnClickListener();
	}

	private void initView() {
		add_address = (LinearLayout) findViewById(R.id.add_address);

		listView = (ListView) findViewById(R.id.listView);

		emptyView = getLayoutInflater().inflate(R.layout.empty_for_address, null, false);
		// 加入到ListView中，以要显示为空view的ListView为父view
		ViewGroup group = (ViewGroup) listView.getParent();
		// Added beside the ListView in its parent so that listView.setEmptyView can show it in
		// place of the list when there are no rows.
		group.addView(emptyView);
	}

	private void initData() {
		addressAdapter = new ManageAddressAdapter(this);
		listView.setAdapter(addressAdapter);

		getDeliveryAddressList(0);
	}

	private void setOnClickListener() {
		add_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With 10 or more stored addresses the add screen is not opened and a toast is
				// shown instead.
				if (totalRecordNum < 10) {
					Intent intent = new Intent(ManageAddressActivity.this, AddAddressActivity.class);
					// flag 0 asks AddAddressActivity for a new address; the edit path passes 1
					// together with the existing AddressInfo.
					intent.putExtra("flag", 0);
					startActivityForResult(intent, 101);
				} else {
					Toast.makeText(ManageAddressActivity.this, R.string.address_must_not_exceed, Toast.LENGTH_SHORT).show();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only in picker mode does a row tap return the tapped address under "addressInfo"
				// and close this screen.
				if (addressflag == 0) {

					AddressInfo addressInfo = (AddressInfo) parent.getAdapter().getItem(position);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("addressInfo", addressInfo);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		addressAdapter.setDefaultOnclickListenter(new ManageAddressAdapter.DefaultOnclickListenter() {
			@Override
			public void defaultOnclick(AddressInfo item) {
				// "1" marks the current default, so tapping it again sends no request.
				if ("1".equals(item.isDefaultAddress)) {
					return;
				} else {
					setDefaultAddress(item.recId);
				}
			}
		});

		addressAdapter.setEditOnclickListenter(new ManageAddressAdapter.EditOnclickListenter() {
			@Override
			public void eidtOnclick(AddressInfo item) {
				Intent intent = new Intent(ManageAddressActivity.this, AddAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("addressInfo", item);
				intent.putExtras(bundle);
				intent.putExtra("flag", 1);
				startActivityForResult(intent, 101);
			}
		});

		addressAdapter.setDeleteOnclickListenter(new ManageAddressAdapter.DeleteOnclickListenter() {
			@Override
			public void deleteOnclick(final AddressInfo item) {
				deleteDialog = DialogUtils.showHorizontalCustomDialog(ManageAddressActivity.this, getString(R.string.are_you_sure_you_want_to_delete_the_address), getString(R.string.cancle), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						deleteDialog.dismiss();
					}
				}, getString(R.string.define), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						deleteDeliveryAddress(item.recId);
						deleteDialog.dismiss();
					}
				});
				if (deleteDialog != null && deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				}
				// Not cancelable, so the dialog closes only through its two buttons, and the
				// confirm button sends the delete request before dismissing.
				deleteDialog.setCancelable(false);
				deleteDialog.show();
			}
		});
	}

	/**
	 * The reply comes back to uiSuccess under the "getDeliveryAddressList" tag; every caller here
	 * asks for page 0.
	 */
	private void getDeliveryAddressList(int pageNo) {
		String postData = PackagePostData.getDeliveryAddressList(pageNo);
		showProgressHUD("", "getDeliveryAddressList");
		netPost("getDeliveryAddressList", postData, GetDeliveryAddressListBean.class);
	}

	private void setDefaultAddress(String addressId) {
		String postData = PackagePostData.setDefaultAddress(addressId);
		showProgressHUD("", "setDefaultAddress");
		netPost("setDefaultAddress", postData, OFBaseBean.class);
	}

	private void deleteDeliveryAddress(String addressId) {
		String postData = PackagePostData.deleteDeliveryAddress(addressId);
		showProgressHUD("", "deleteDeliveryAddress");
		netPost("deleteDeliveryAddress", postData, OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if (("getDeliveryAddressList").equals(netMessage.threadName)) {
			GetDeliveryAddressListBean deliveryAddressListBean = (GetDeliveryAddressListBean) netMessage.responsebean;
			totalRecordNum = deliveryAddressListBean.totalRecordNum;

			// Page 0 replaces the adapter contents instead of appending to them.
			if (deliveryAddressListBean.pageNo == 0) {
				addressAdapter.clear();
			}

			// A null or empty list shows the empty view, and the adapter keeps whatever it holds
			// after the clear above.
			if (deliveryAddressListBean.detail.list == null || deliveryAddressListBean.detail.list.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setEmptyView(emptyView);
			} else {
				addressAdapter.setData(deliveryAddressListBean.detail.list, addressflag);
				emptyView.setVisibility(View.GONE);
			}
			addressAdapter.notifyDataSetChanged();
		} else if (("setDefaultAddress").equals(netMessage.threadName)) {
			OFBaseBean deliveryAddressListBean = netMessage.responsebean;
			// In picker mode, setting a default neither reloads the list nor shows a toast.
			if (addressflag != 0) {
				getDeliveryAddressList(0);
				Toast.makeText(this, getResources().getString(R.string.set_default), Toast.LENGTH_SHORT).show();
			}
		} else if (("deleteDeliveryAddress").equals(netMessage.threadName)) {
			OFBaseBean deliveryAddressListBean = netMessage.responsebean;
			// Reloading after a delete also refreshes totalRecordNum, which can re-enable adding.
			getDeliveryAddressList(0);
			Toast.makeText(this, getResources().getString(R.string.delSuss), Toast.LENGTH_SHORT).show();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Add and edit share request code 101, so either one finishing with RESULT_OK reloads the
		// list.
		if (resultCode == RESULT_OK && requestCode == 101) {
			getDeliveryAddressList(0);
		}
	}

}
