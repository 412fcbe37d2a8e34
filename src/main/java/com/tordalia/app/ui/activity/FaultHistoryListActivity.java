/*
 * Shows the default car's fault-code history as a paged list: the base list activity calls getList
 * to request a page, and uiSuccess hands the returned trouble codes back to it.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.FaultHisListAdapter;
import com.tordalia.app.bean.FaultListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.network.OFNetMessage;

public class FaultHistoryListActivity extends AbstractPathLikeListActivity<FaultListBean.Fault>{
	public static final int RES_NEEDREFRESH = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets RESULT_OK up front, so any way of leaving this screen reports OK to the caller.
		setResult(RESULT_OK);
		initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
		initParams(R.string.fault_his_title, new FaultHisListAdapter(this,leftActionbarWidth));
	}
	@Override
	protected void getList() {
		if (getIntent() != null) {
			mFootView.showGetingProgress();
			// Requests page pageNo for the default car's objId, with the three other filters left
			// empty.
			netPost("vehicleTroubleCodeHis",  PackagePostData.getFaultHis(MyApplication.getDefaultCar().objId, "", "", "", pageNo), FaultListBean.class);
		}
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		FaultListBean bean = (FaultListBean) msg.responsebean;
		super.uiSuccess(msg, bean.detail.troubleCodeList);
	}

}
