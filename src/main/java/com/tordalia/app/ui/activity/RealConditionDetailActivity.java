/*
 * Lists detailed real-time readings for the default car in a three-column table. onCreate sends
 * one "realTimeDetect" request. onResume shows a progress HUD and schedules a task that requests
 * at once and then every 15 s, and onPause cancels that task. Each success rebuilds the adapter
 * rows: row 0 is a header from metaTitle, followed by one row per tableData entry.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RealConditionAdapter;
import com.tordalia.app.bean.RealTimeDetectHtmlBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 详细的实时车况
 */
public class RealConditionDetailActivity extends BaseActivtiy {

	private RealConditionAdapter mAdapter;
	private ListView mListview;
	TextView mErrorTextView;

	TimerTask mTask;
	Timer mTimer;
	private RealTimeDetectHtmlBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realcondition_list);
		setTitles(R.string.detailcondition);

		// Daemon timer reused across resumes; only the task is replaced.
		mTimer = new Timer(true);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new RealConditionAdapter(this);
		mListview.setAdapter(mAdapter);
		getRealDetect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showProgressHUD("", "realTimeDetect");
		startTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mTask != null)
			mTask.cancel();
	}

	private void startTask() {
		// Cancelling first prevents two polling loops from running after repeated resumes.
		if (mTimer != null && mTask != null)
			mTask.cancel();

		mTask = new TimerTask() {
			@Override
			public void run() {
				getRealDetect();
			}
		};
		mTimer.schedule(mTask, 0, RealConditionAcitivity.Task_Period_Time);
	}

	private void getRealDetect() {
		// The default car is read on every request, so a changed default takes effect on the next
		// poll.
		CarInfo carInfo = MyApplication.getDefaultCar();
		if (carInfo == null)
			return;
		netPost("realTimeDetect", PackagePostData.realTimeDetect(carInfo.objId), RealTimeDetectHtmlBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		bean = (RealTimeDetectHtmlBean) netMessage.responsebean;
		ArrayList<Object> nameDataList = bean.detail.metaTitle;
		ArrayList<ArrayList<Object>> objList = bean.detail.tableData;
		// Rows are rebuilt from scratch: size()+1 empty rows, with the header at index 0, so data
		// row i lands at index i+1. For example, 3 tableData entries give 4 rows.
		mAdapter.getData().clear();
		int listSize = objList.size() + 1;
		for (int i = 0; i < listSize; i++) {
			RealConditionAdapter.RealCondition realCondition = mAdapter.new RealCondition();
			mAdapter.getData().add(realCondition);
		}
		// add title of list
		mAdapter.setItemLeftText(0, nameDataList.get(0).toString());

		// The second title entry and every row's second cell are parsed as HTML, so any markup
		// renders as styled text.
		Spanned span = Html.fromHtml(nameDataList.get(1).toString());
		mAdapter.setItemCenterText(0, span);
		// The right-hand header comes from a string resource, not from metaTitle.
		mAdapter.setItemRightText(0, getString(R.string.realconditiondetailactivity_itemrighttext));
		// add others
		for (int i = 0; i < objList.size(); i++) {
			ArrayList<Object> tableData = objList.get(i);
			// set table left data
			initLeftTable(tableData, i);
			// set table center data
			initCenterTable(tableData, i);
			// set table right data
			initRightTable(tableData, i);
		}
		// Notified once, after all rows are filled.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Each row needs at least three cells, read at indices 0, 1 and 2 by these three helpers.
	 */
	public void initLeftTable(ArrayList<Object> tableData, int i) {
		mAdapter.setItemLeftText(i + 1, tableData.get(0).toString());
	}

	public void initCenterTable(ArrayList<Object> tableData, int i) {
		Spanned span = Html.fromHtml(tableData.get(1).toString());
		mAdapter.setItemCenterText(i + 1, span);
	}

	public void initRightTable(ArrayList<Object> tableData, int i) {
		mAdapter.setItemRightText(i + 1, tableData.get(2).toString());
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// A toast appears only when a response bean exists; the list keeps the last rows shown.
		if (netMessage.responsebean != null) {
			Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		if (netMessage.responsebean != null) {
			Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		}

	}
}
