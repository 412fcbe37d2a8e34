/*
 * Lets the user pick one refund reason, add an optional note, and submit a refund request for the
 * order passed in the intent. The reasons come from a JSON array stored in shared preferences
 * under "refund_reason". The adapter's check callback keeps at most one reason checked and stores
 * its 1-based position as the reason code. The submit button sends the request through netPost,
 * and uiSuccess opens RefundSuccessActivity and closes this screen when the result is 0.
 */
package com.tordalia.app.ui.activity.shake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.RefundItemAdapter;
import com.tordalia.app.bean.RefundReasonBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.activity.RefundSuccessActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.ListViewForScrollView;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款
 */
public class RefundDetailActivity extends BaseActivtiy {

	/**
	 * Both values come from intent extras and are null if the extra is absent.
	 */
	private String orderId,price;
	private Button btnCommit;
	private RefundItemAdapter adapter;
	private List<RefundReasonBean> reasonBeens = new ArrayList<RefundReasonBean>();
	private ListViewForScrollView listView;
	private TextView tvPrice;
	private EditText etForget;
	/**
	 * reason is the 1-based row number of the checked reason as text; it stays null until a row is
	 * tapped, which blocks submitting. refundReasons holds the raw JSON read from preferences.
	 */
	private String reason,refundReasons;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_detail);
		// handlerIntent has to run first because initView shows the price read here.
		handlerIntent();
		initView();
		btnCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no order id there is nothing to refund, so the tap is ignored without any
				// message.
				if (orderId == null) {
					return;
				}
				if (CheckUtil.isStringEmpty(reason)) {
					Toast.makeText(RefundDetailActivity.this, getString(R.string.select_leat_item), Toast.LENGTH_LONG).show();
					return;
				}
				// The note is trimmed and may be empty; it is sent as it is.
				String forget = etForget.getText().toString().trim();

				applyRefund(orderId, forget,reason);
			}
		});
	}
	
	private void handlerIntent(){
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra("orderId");
			price = getIntent().getStringExtra("price");
		}
	}
	
	private void initView(){
		setTitles(getString(R.string.apply_for_refund));
		btnCommit = (Button) findViewById(R.id.btn_commit);
		listView = (ListViewForScrollView) findViewById(R.id.listview);
		etForget = (EditText) findViewById(R.id.et_forget);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		// A missing price shows as blank; otherwise the yuan sign is added, e.g. "25.00" becomes
		// "¥25.00".
		tvPrice.setText(price == null? "":"¥"+price);
		refundReasons = InitPrefenrence.getSharedPreferences(this).getString("refund_reason", ""); 
		// The stored array holds objects with "name" and "desc". An empty default leaves the list
		// empty. A malformed entry ends parsing at that entry, and the entries before it stay in
		// the list.
		if (!refundReasons.equals("")) {
			try {
				JSONArray jsonArray = new JSONArray(refundReasons);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject object = (JSONObject)jsonArray.get(i);
					String name = object.getString("name");
					String desc = object.getString("desc");
					RefundReasonBean bean = new RefundReasonBean(desc, false, name);
					reasonBeens.add(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter = new RefundItemAdapter(this);
		listView.setAdapter(adapter);
		adapter.setOnCheckListener(new RefundItemAdapter.onCheckListener() {
			
			@Override
			public void checkListener(RefundReasonBean bean, int position) {
				// Tapping the row that is already checked does nothing, so a chosen reason can be
				// changed but not cleared.
				if (bean.isChecked) {
					return;
				}
				// The adapter holds the same bean objects as reasonBeens (see the addAll below),
				// so clearing flags here changes what the list draws.
				for (RefundReasonBean refundReasonBean : reasonBeens) {
					if (refundReasonBean.isChecked) {
						refundReasonBean.isChecked = false;
					}
				}
				bean.isChecked = true;
				// The addition runs before the string concatenation, so position 0 gives "1" and
				// position 2 gives "3".
				reason = position+1+"";
				adapter.notifyDataSetChanged();
			}
		});
		
		// The beans are shared rather than copied, so later flag changes show after
		// notifyDataSetChanged.
		adapter.getData().addAll(reasonBeens);
		adapter.notifyDataSetChanged();
	}
	
	private void applyRefund(String orderId,String forgetDes,String reasonCode){
		String requestBody = PackagePostData.applyRefund(orderId, forgetDes, reasonCode);
		// The progress HUD uses the same "applyRefund" tag as the request.
		showProgressHUD("", "applyRefund");
		netPost("applyRefund", requestBody, OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage loadmsg) {
		if ("applyRefund".equals(loadmsg.threadName)) {
			OFBaseBean  beans = (OFBaseBean) loadmsg.responsebean;
			// Any result other than 0 leaves the user on this screen with the current choices.
			if (beans.result == 0) {
				Intent intent = new Intent(this,RefundSuccessActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	
}
