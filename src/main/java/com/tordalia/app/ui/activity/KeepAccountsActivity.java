/*
 * Lists the default car's expense records for one calendar month, with a month picker, an add
 * button and deletion by long press. Each change of month turns the chosen month into a first-day
 * and last-day range in startDate and endDate. It then updates the year and month labels and calls
 * getKeepAccount, which clears the adapter and posts a tagged request. uiSuccess fills the adapter
 * and the total from the list reply, and reloads the same range after a delete reply. A record
 * added in AddAccountsActivity returns a date whose month the list then shows.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.KeepAccountAdapter;
import com.tordalia.app.bean.VehicleBusinessHisListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 记账
 */
public class KeepAccountsActivity extends BaseActivtiy{

	private LinearLayout ll_date;
	private TextView tv_year,tv_date;
	private LinearLayout ll_add;

	private StickyListHeadersListView mListView;
	private KeepAccountAdapter mAdapter;
	/**
	 * Selected month as yyyy-MM text, first set to the current month.
	 */
	private String mDate = "";
	
	private TextView tv_expense;  //总支出
	/**
	 * Inclusive query range as yyyy-MM-dd strings from getBeginAndEndTime. Both must be set before
	 * getKeepAccount runs.
	 */
	private String startDate,endDate;//查询开始、结束时间
	/**
	 * Request code for AddAccountsActivity. Only results carrying it change the shown month.
	 */
	public static final int REQUEST_CODE_REFRESH = 0x10;
	
	private OFDatePicker mDatePicker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keep_accounts);
		setTitles(R.string.business_his_title);
		
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_date = (TextView) findViewById(com.tordalia.roadlens.R.id.tv_date);
		tv_expense = (TextView) findViewById(R.id.tv_expense);
		
		// The yyyy-MM text splits on the dash into year and month parts, and each is shown with a
		// localized suffix.
		mDate = TimeUtil.getNowTime("yyyy-MM");
		String dates[] = mDate.split("-");
		String year = dates[0];
		year = year + getResources().getString(R.string.year);
		String month = dates[1];
		month = month + getResources().getString(R.string.month);
		
		tv_year.setText(year);
		tv_date.setText(month);
		
		mListView = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		mAdapter = new KeepAccountAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The clicked record reaches the detail screen through the application's transfer
				// store under the key info, not as an intent extra.
				KeepAccountsInfo info = (KeepAccountsInfo) arg0.getAdapter().getItem(position);
				Intent intent = new Intent(KeepAccountsActivity.this, AccountsDetailActivity.class);
				MyApplication.putToTransfer("info", info);
				startActivity(intent);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				final OFAlertDialog mdialog = new OFAlertDialog(KeepAccountsActivity.this);
				mdialog.setTitles(R.string.remind);
				mdialog.setMessage(getResources().getString(R.string.delete_this_record));
				mdialog.setPositiveButtonListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mdialog.dismiss();
						// The record is looked up by the captured position when the button is
						// pressed. Its objId holds the server's record id.
						KeepAccountsInfo info = mAdapter.getItem(position);
						delVehicleBusinessHis(info.objId);
					}
				});
				mdialog.show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}});
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		ll_date.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A new picker is built on each tap.
				mDatePicker = new OFDatePicker(KeepAccountsActivity.this, 1);
				mDatePicker.showDate(new OFDatePicker.DateCallBack() {
					
					@Override
					public void onDateSet(String date) {
						
						// Both texts are parsed with the month pattern.
						// SimpleDateFormat.parse(String) ignores the trailing day, so each becomes
						// the first day of its month and only a later month is rejected.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
						String DateTime = TimeUtil.getNowTime("yyyy-MM-dd");
						long date1;
						try {
							date1 = formatter.parse(date).getTime();
							long date2 = formatter.parse(DateTime).getTime();
							
							// no records can exist for a future month
							if(date1>date2) {
								Toast.makeText(KeepAccountsActivity.this, KeepAccountsActivity.this.getResources().getString(R.string.not_account_data), Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// State changes in this order: range, mDate, labels, and finally the
						// reload that reads the new range.
						Date selDate = TimeUtil.formatTimeToDate(date, "yyyy-MM");
						String dates[] = getBeginAndEndTime(selDate);
						mDate = date;
						String[] displayDate = date.split("-");
						tv_year.setText(displayDate[0]+getResources().getString(R.string.year));
						tv_date.setText(displayDate[1]+getResources().getString(R.string.month));
						startDate = dates[0];
						endDate = dates[1];
						getKeepAccount();
					}
				});
			}
			
		});
		ll_add.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KeepAccountsActivity.this, AddAccountsActivity.class);
				startActivityForResult(intent, REQUEST_CODE_REFRESH);
			}
		});
		
		// The initial load covers the month containing today.
		String[] date = getBeginAndEndTime(new Date());
		startDate = date[0];
		endDate = date[1];
		getKeepAccount();
	}
	

	@Override
    public void onActivityResult(int requestCode,int resultCode,Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results leave the list unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The result carries a dash-separated date of the new record, whose first two parts give
		// the year and month to show.
		String date = intent.getExtras().getString("date");
	
		if(requestCode==REQUEST_CODE_REFRESH) {
			String temp[] = date.split("-");
			
			String year = temp[0];
			year = year + getResources().getString(R.string.year);
			String month = temp[1];
			month = month + getResources().getString(R.string.month);
			tv_year.setText(year);
			tv_date.setText(month);

			String dates[] = getBeginAndEndTime(TimeUtil.formatTimeToDate(date, "yyyy-MM"));
			startDate = dates[0];
			endDate = dates[1];
			getKeepAccount(); 
		}
    }
	
	public void getKeepAccount() {
		// Existing rows are cleared before the request, so the reply replaces the list instead of
		// appending to it. An empty car id is sent when there is no default car.
		mAdapter.getData().clear();
		showProgressHUD("", "vehicleBusinessHisList");
		netPost("vehicleBusinessHisList",
				PackagePostData.vehicleBusinessHisList(MyApplication.getDefaultCar()!=null? MyApplication.getDefaultCar().objId:"", startDate, endDate), VehicleBusinessHisListBean.class);
	}
	
	private void delVehicleBusinessHis(String recId, int position) {
		showProgressHUD("", "delVehicleBusinessHis");
		netPost("delVehicleBusinessHis", PackagePostData.delVehicleBusinessHis(recId), OFBaseBean.class, Integer.valueOf(position));
	}

	private void delVehicleBusinessHis(String recId) {
		String url = PackagePostData.delVehicleBusinessHis(recId);
		showProgressHUD("", "delVehicleBusinessHis");
		// Posts with no response class. The reply is still handled by its tag in uiSuccess.
		netPost("delVehicleBusinessHis", url, null);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("vehicleBusinessHisList".equals(msg.threadName)) {
			VehicleBusinessHisListBean vehicleBusinessHisListBean = (VehicleBusinessHisListBean) msg.responsebean;
			ArrayList<VehicleBusinessHisListBean.VehicleBusinessInfo> vehicleBusinessHisList = vehicleBusinessHisListBean.detail.vehicleBusinessHisList;
			// A missing list stops here, leaving the total label as it was.
			if(vehicleBusinessHisList == null) {
				return;
			}
			
			// An empty total is shown as --.
			tv_expense.setText(TextUtils.isEmpty(vehicleBusinessHisListBean.detail.totalCost)?"--":vehicleBusinessHisListBean.detail.totalCost);
			
			for (VehicleBusinessHisListBean.VehicleBusinessInfo vehicleBusinessInfo : vehicleBusinessHisList) {
				KeepAccountsInfo mKeepAccountsInfo = new KeepAccountsInfo();
				// The server's recId is kept in objId, which the delete dialog later sends back.
				mKeepAccountsInfo.objId = vehicleBusinessInfo.recId;
				mKeepAccountsInfo.handleDate = vehicleBusinessInfo.handleDate;
				mKeepAccountsInfo.type = vehicleBusinessInfo.type;
				mKeepAccountsInfo.cost = vehicleBusinessInfo.cost;
				mKeepAccountsInfo.latitude = vehicleBusinessInfo.latitude;
				mKeepAccountsInfo.longitude = vehicleBusinessInfo.longitude;
				mKeepAccountsInfo.content = vehicleBusinessInfo.content;
				mKeepAccountsInfo.address = vehicleBusinessInfo.address;
				mAdapter.getData().add(mKeepAccountsInfo);
			}
			mAdapter.notifyDataSetChanged();
		} else if ("delVehicleBusinessHis".equals(msg.threadName)) {
			Toast.makeText(KeepAccountsActivity.this, getString(R.string.delSuss), Toast.LENGTH_SHORT).show();
			// After a delete, the same range is fetched again instead of the row being removed
			// locally.
			getKeepAccount();
		}
	}

	/**
	 * Works on a Calendar set to the given date. Setting the day to 1 gives the begin, then one
	 * month forward and one day back gives the last day. For a day in a 30-day month, the 1st plus
	 * a month is the 1st of the next month, and minus a day is the 30th; February of a leap year
	 * ends on the 29th.
	 */
	public String[] getBeginAndEndTime(Date date) {
		String[] arr = new String[2];
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		String beginTime = TimeUtil.formatTime(cal.getTime(), "yyyy-MM-dd");
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		String endTime = TimeUtil.formatTime(cal.getTime(), "yyyy-MM-dd");
		arr[0] = beginTime;
		arr[1] = endTime;
		return arr;
	}
	
	/**
	 * Empty bodies, so the base class handling is not called for errors or failures.
	 */
	@Override
	public void uiError(OFNetMessage msg) {
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
	}

	/**
	 * Row model for the adapter, filled from each list reply item. It is non-static, so each
	 * instance is tied to the activity.
	 */
	public class KeepAccountsInfo {

		public String recId;
		public String objId;
		public int headerCount;
		public String handleDate;
		public String type;
		public String cost;
		public String latitude;
		public String longitude;
		public String content;
		public String address;
	}
}
