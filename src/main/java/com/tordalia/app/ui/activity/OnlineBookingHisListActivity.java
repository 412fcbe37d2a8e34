/*
 * Lists the online booking history for the default car. The request parameters and tag are
 * supplied to a generic paged list screen, and the returned page items are handed back to it.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.OnlineBookingHisListAdapter;
import com.tordalia.app.bean.OnlineBookingHisBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.network.OFNetMessage;

public class OnlineBookingHisListActivity extends OnlineAbstractPathLikeListActivity<OnlineBookingHisBean.Item> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLeftArea(R.dimen.actionbar_leftbtn_width_onlinebookinghistory);
		initParams(R.string.bookinghis_title, new OnlineBookingHisListAdapter(OnlineBookingHisListActivity.this, leftActionbarWidth));
	}

	@Override
	protected void getList() {
		// Any outstanding request under the same tag is cancelled first. vehicleId falls back to
		// "" when there is no default car, and pages hold 10 items at the parent's pageNo.
		cancelNet("onlineBookingHist");
		String vehicleId = MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().objId;
		mFootView.showGetingProgress();
		this.netPost("onlineBookingHist", PackagePostData.onlineBookingHis(vehicleId, MyApplication.getPref().userId, pageNo, 10), OnlineBookingHisBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage, ((OnlineBookingHisBean) netMessage.responsebean).detail.list);
	}

}
