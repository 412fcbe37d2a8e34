/*
 * Shows the user's current points balance and the latest points records. Both requests are sent on
 * every onResume, so the screen refreshes whenever it returns to the foreground. Responses arrive
 * in uiSuccess and are told apart by the request name given to netPost. The two buttons open the
 * task screen for earning points and the full records list.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MyPointAdapter;
import com.tordalia.app.bean.GetUserPointsBean;
import com.tordalia.app.bean.WebPointsRecordBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;

/**
 * 积分
 */
public class MyPointsActivity extends BaseActivtiy {
	private TextView now_point_tv;
	private Button make_point_btn;
	private TextView more_point_tv;
	private TextView have_no_record;
	private ListView list_view;
	private MyPointAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_points);
		setTitles(R.string.my_points_txt);
		initView();
		setListenter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getUserPoints();
		// Asks for page index 0 with five records, so only a short preview is shown here.
		getWebPointsRecord(0, 5);
	}

	private void initView() {
		now_point_tv = (TextView) findViewById(R.id.now_point_tv);
		make_point_btn = (Button) findViewById(R.id.make_point_btn);
		more_point_tv = (TextView) findViewById(R.id.more_point_tv);
		have_no_record = (TextView) findViewById(R.id.have_no_record);
		list_view = (ListView) findViewById(R.id.list_view);

		adapter = new MyPointAdapter(this);
		list_view.setAdapter(adapter);

	}

	/**
	 * 积分账户积分记录查询
	 * 
	 * @param pageIndex
	 * @param pageSize
	 */
	public void getWebPointsRecord(int pageIndex, int pageSize) {
		String jsonStr = PackagePostData.webPointsRecord(MyApplication.getPref().userId, pageIndex, pageSize);
		this.showProgressHUD("", "webPointsRecord");
		// "webPointsRecord" is the request name that uiSuccess matches to route this response.
		this.netPost("webPointsRecord", jsonStr, WebPointsRecordBean.class);
	}
	
	/**
	 * 用戶当前积分
	 */
	public void getUserPoints(){
		String js = PackagePostData.getUserPoints(MyApplication.getPref().userId);
		this.showProgressHUD("", "getUserPoints");
		this.netPost("getUserPoints", js, GetUserPointsBean.class);
	}

	private void setListenter() {
		make_point_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPointsActivity.this, MyTaskActivity.class);
				intent.putExtra("tag", 0);
				// Opens the task screen with tag 0 and request code 200.
				startActivityForResult(intent, 200);
			}
		});
		more_point_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPointsActivity.this, PointsRecordActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("webPointsRecord".equals(msg.threadName)) {
			WebPointsRecordBean mbean = (WebPointsRecordBean) msg.responsebean;
			if (mbean != null) {
				// A null or empty list shows the placeholder and leaves the adapter's earlier rows
				// as they were.
				if(mbean.detail.list == null || mbean.detail.list.size()==0){
					have_no_record.setVisibility(View.VISIBLE);
				}else {
					have_no_record.setVisibility(View.GONE);
					adapter.setData(mbean.detail.list);
				}
			}
		}else if ("getUserPoints".equals(msg.threadName)) {
			GetUserPointsBean mbean = (GetUserPointsBean) msg.responsebean;
			// The span enlarges the first points.length() characters to 40dp; for "120" that is
			// the first three characters. The number is enlarged only when the how_point format
			// starts with it.
			if(mbean.detail.points != null){
				String pointsText = getString(R.string.how_point, mbean.detail.points);
				SpannableString spannableString = new SpannableString(pointsText);
				spannableString.setSpan(new AbsoluteSizeSpan(40, true), 0, mbean.detail.points.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				now_point_tv.setText(spannableString);
			}
		}
		
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Only delegates to the base class, so errors for either request get no screen-specific
		// handling.
		super.uiError(msg);
	}
}
