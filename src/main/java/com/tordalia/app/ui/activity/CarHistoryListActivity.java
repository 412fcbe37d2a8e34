/*
 * Shows one car's driving segments for a chosen day and time window, together with fuel and
 * mileage totals. onCreate picks the car, wires the controls and loads today through trackList,
 * which posts the "TrackSegmentListWithTime" request. uiSuccess, uiError and uiFailure dispatch on
 * the request's thread name. A loaded segment list triggers a second request for park-event media,
 * which is merged into the shared list by index. Tapping a segment either returns it to the chat
 * screen as a result or fetches its track and opens RoadRecodeMapActivity. The day and time text
 * views double as the query state, and each query rebuilds its range from their text.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RoadHistoryAdapter;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.bean.RoadlenTrackSegmentParkEventPhotos;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.view.OFDatePicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CarHistoryListActivity extends BaseActivtiy implements View.OnClickListener {

	ImageView	im_caricon;
	TextView	txt_lpno;
	TextView	txt_oilcount;
	TextView	txt_roadmile, txt_referenceoil;
	TextView	txt_avgoil;
	LinearLayout ll_alldaytrack;
	LinearLayout ll_headview;

	ListView	mListview;
	TextView	txt_startTime;
	TextView	txt_endTime;

	View		btn_preDay, btn_curDay;
	View		btn_nextDay;
	View		btn_reset;

	TextView	txt_curDay;
	OFDatePicker mCurDatePicker;
	CarInfo		curCarInfo;
	RoadHistoryAdapter mAdapter;

	/**
	 * Last successful segment-list response; its detail is passed to the map screen in the "data"
	 * extra.
	 */
	TrackSegmentListWithTimeBean bean;

	MyFootView	mFootView;
	/**
	 * Set only when the intent extra "ChatActivity" equals "ChatActivity". In that mode a segment
	 * tap returns a MessageWrapper through setResult instead of opening the map.
	 */
	boolean		markJumpActivity	= false;// 判断是否从什么activity跳转过来
	private String mStartTime;
	private String mEndTime;
	/**
	 * Set true on a successful list response and false on an error response. It gates the
	 * whole-day track tap on ll_headview.
	 */
	boolean		trackSegmentListFlag;
	/**
	 * Segments of the current response. The photo merge updates the entries in place, and they
	 * reach the adapter only through setData.
	 */
	private ArrayList<RoadSegItem> list	= new ArrayList<RoadSegItem>();
	/**
	 * Sent to the map screen as "type": 1 for a single tapped segment, 2 for the whole-day track.
	 */
	private int type = 1;
	/**
	 * Last tapped segment. A whole-day request leaves it unchanged, so it may be null or a segment
	 * tapped earlier.
	 */
	private RoadSegItem mRoadSegItem;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String temp = getIntent().getStringExtra("ChatActivity");
		if (temp != null) {
			if ("ChatActivity".equals(temp)) {
				markJumpActivity = true;
			}
		}
		setContentView(R.layout.roadhistorylist);
		// A vehicle placed in the MyApplication transfer store under CAR_INTENT wins. Otherwise
		// the default car is used, which may be null, and then trackList does nothing.
		GrantedVehicleListBean.GrantedVehicle car = (GrantedVehicleListBean.GrantedVehicle) MyApplication.getFromTransfer(CAR_INTENT);
		if (car == null) {
			curCarInfo = MyApplication.getDefaultCar();
		} else {
			curCarInfo = new CarInfo();
			curCarInfo.objId = car.objId;
			curCarInfo.lpno = car.lpno;
			curCarInfo.picture = car.picture;
			curCarInfo.idName = car.idName; 
			mActionBar.showCar(null);
		}
		setTitles(R.string.carhistory);

		im_caricon = (ImageView) findViewById(R.id.img_caricon);
		txt_lpno = (TextView) findViewById(R.id.car_lpno);
		txt_oilcount = (TextView) findViewById(R.id.txt_oilcount);
		txt_roadmile = (TextView) findViewById(R.id.txt_roadmile);
		txt_avgoil = (TextView) findViewById(R.id.txt_avgoil);
		txt_referenceoil = (TextView) findViewById(R.id.txt_referenceoil);
		ll_alldaytrack = (LinearLayout) findViewById(R.id.ll_alldaytrack);
		ll_headview = (LinearLayout) findViewById(R.id.ll_headview);
		mListview = (ListView) findViewById(R.id.listview);

		txt_startTime = (TextView) findViewById(R.id.txt_timestart);
		txt_endTime = (TextView) findViewById(R.id.txt_timeend);
		btn_reset = findViewById(R.id.btn_reset);
		btn_preDay = findViewById(R.id.preMonth);
		btn_nextDay = findViewById(R.id.nextMonth);
		btn_curDay = findViewById(R.id.curMonth);
		// Holds the selected day as yyyy-MM-dd; every later query and day step parses or
		// concatenates this text, so it must stay in that format.
		txt_curDay = (TextView) findViewById(com.google.android.gms.R.id.date);
		// The labels start at the whole-day window, matching the range queried below.
		txt_startTime.setText(STARTTIME);
		txt_endTime.setText(ENDTIME);
		txt_startTime.setOnClickListener(this);
		txt_endTime.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		btn_preDay.setOnClickListener(this);
		btn_nextDay.setOnClickListener(this);
		btn_curDay.setOnClickListener(this);

		mAdapter = new RoadHistoryAdapter(this);
		mFootView = new MyFootView(this);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RoadSegItem item = (RoadSegItem) mAdapter.getItem(position);
				// Caller mode: hand the segment's start, end, recUid and the car's objId back to
				// the chat screen and close.
				if (markJumpActivity) {
					Intent intent = new Intent(CarHistoryListActivity.this, ChatActivity.class);
					MessageWrapper messageWrapper = new MessageWrapper();
					messageWrapper.setStartTime(item.startTime);
					messageWrapper.setEndTime(item.endTime);
					messageWrapper.setRecUid(item.recUid);
					messageWrapper.setVechileObjId(curCarInfo.objId);
					intent.putExtra("messageWrapper", messageWrapper);
					CarHistoryListActivity.this.setResult(RESULT_OK, intent);
					finish();
				} else {
					// Normal mode: remember the tapped segment so the map screen receives it along
					// with the fetched track.
					type = 1;
					mRoadSegItem = item;
					getSegTrackData(item.recUid, curCarInfo.objId, item.startTime, item.endTime);
				} 
			}
		});

		ll_headview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (trackSegmentListFlag) {
					// The whole-day track ignores the chosen time window; for day D it asks for
					// "oneseg" from "D 00:00:00" to "D 23:59:59".
					String nowDay = txt_curDay.getText().toString();
					String startTime = nowDay + TIME_START_MIN;
					String endTime = nowDay + TIME_END_MIN;
					type = 2;
					getSegTrackData("oneseg", curCarInfo.objId, startTime, endTime);
				} else {
					Toast.makeText(CarHistoryListActivity.this, R.string.novehicletrack, Toast.LENGTH_LONG).show();
				}
			}
		});

		mStarttimePicker = new OFDatePicker(this, 2);
		mEndtimePicker = new OFDatePicker(this, 2);
		mCurDatePicker = new OFDatePicker(this, 0);
		// The day picker offers years from 2010 through the current year.
		mCurDatePicker.setStartYear(2010);
		mCurDatePicker.setEndYear(Calendar.getInstance().get(Calendar.YEAR));
		String nowTime = TimeUtil.getNowTime("yyyy-MM-dd");
		txt_curDay.setText(nowTime);
		trackList(nowTime + TIME_START_MIN, nowTime + TIME_END_MIN);
		if (curCarInfo != null) {
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCarInfo.picture, im_caricon, options);
			txt_lpno.setText(curCarInfo.getLpnoName());
		}
	}

	/**
	 * Reloads the segment list for the current car. Both pending requests are cancelled first so a
	 * late reply for an older range cannot overwrite the new one. The footer is removed before it
	 * is re-added so it never appears twice, and it is added before setAdapter, which older
	 * ListView versions require. It is added as non-selectable, so taps never reach it.
	 */
	private void trackList(String startTime, String endTime) {
		if (curCarInfo == null)
			return;
		cancelNet("TrackSegmentListWithTime");
		cancelNet("roadlenTrackSegmentParkEventPhotos");
		mAdapter.clear();
		mListview.removeFooterView(mFootView);
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		mFootView.showGetingProgress();
		netPost("TrackSegmentListWithTime", PackagePostData.trackSegmentListWithTime(curCarInfo.objId, startTime, endTime), TrackSegmentListWithTimeBean.class);

	}
	
	/**
	 * Stores the range so the map screen gets the same start and end. No bean class is given, so
	 * the raw results are what uiSuccess forwards. The progress HUD is keyed by the thread name.
	 */
	private void getSegTrackData(String recUid, String objId, String startTime, String endTime) {
		this.mStartTime = startTime;
		this.mEndTime = endTime;
		String threadName = "segTrackPressData";
		showProgressHUD("", threadName);
		netPost(threadName, PackagePostData.segTrackPressData(recUid, objId, startTime, endTime), null);
	}

	/**
	 * Asks for one media entry per resource id; the ids used here are segment end times.
	 */
	private void getRoadlenTrackSegmentParkEventPhotos(List<String> resourceIds){
		netPost("roadlenTrackSegmentParkEventPhotos", PackagePostData.getRoadlenTrackSegmentParkEventPhotos(resourceIds, curCarInfo.objId), RoadlenTrackSegmentParkEventPhotos.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// The adapter is only cleared here. Rows appear once the photo request succeeds, errors or
		// fails, or stay empty when no id was collected.
		if ("TrackSegmentListWithTime".equals(netMessage.threadName)) {
			mListview.removeFooterView(mFootView);
			mAdapter.clear();
			bean = (TrackSegmentListWithTimeBean) netMessage.responsebean;
			txt_avgoil.setText(bean.detail.averageFuel);//平均油耗
			txt_referenceoil.setText(bean.detail.fuelCost);// 参考油耗
			txt_oilcount.setText(bean.detail.totalFuelAge);
			txt_roadmile.setText(bean.detail.totalMileAge);//里程数
			trackSegmentListFlag = true;
			list.clear();
			list.addAll(bean.detail.segList);
			List<String> resourceIds = new ArrayList<String>();
			// Null segments are skipped for ids but stay in list. For example, three segments with
			// one null give two ids, so a two-entry reply fails the size check below.
			for (RoadSegItem item : bean.detail.segList) {
				if (item!=null) {
					resourceIds.add(item.endTime);
				}
			}
			if (resourceIds.size()>0) {
				getRoadlenTrackSegmentParkEventPhotos(resourceIds);
			}
		} else if ("segTrackPressData".equals(netMessage.threadName)) {
			// The raw track JSON travels through the transfer store under "json" rather than in
			// the intent.
			MyApplication.putToTransfer("json", netMessage.results);
			Intent intent = new Intent(this, RoadRecodeMapActivity.class);
			intent.putExtra("title", curCarInfo.getLpnoName());
			intent.putExtra("objId", curCarInfo.objId);
			intent.putExtra("mStartTime", mStartTime);
			intent.putExtra("mEndTime", mEndTime);
			// 传递数据
            Bundle bund = new Bundle();  
			bund.putSerializable("data", bean.detail);
			bund.putSerializable("item", mRoadSegItem);
            bund.putInt("type", type);
            intent.putExtras(bund);
			startActivity(intent);
		} else if ("roadlenTrackSegmentParkEventPhotos".equals(netMessage.threadName)) {
			RoadlenTrackSegmentParkEventPhotos bean = (RoadlenTrackSegmentParkEventPhotos) netMessage.responsebean;
			List<RoadlenTrackSegmentParkEventPhotos.DetailBean.ParkEventPhotosBean> beanList  = new ArrayList<RoadlenTrackSegmentParkEventPhotos.DetailBean.ParkEventPhotosBean>();
			beanList.addAll(bean.detail.parkEventPhotos);
			// The merge is by position, so it runs only when the reply has exactly one entry per
			// segment. With four segments and four entries, entry i fills segment i; with four
			// segments and three entries, the list is shown without media.
			if (beanList.size() != list.size()) {
				mAdapter.setData(list);
				mAdapter.notifyDataSetChanged();
				return;
			}
			
			if (beanList.size()>0) {
				for (int i=0;i<list.size();i++) {
					if (beanList.get(i)!=null) {
						// Null string fields become "", coordinates are copied as they are, and a
						// null entry leaves its segment unchanged.
						list.get(i).resourceId = ((beanList.get(i).resourceId == null ) ? "" : beanList.get(i).resourceId);
						list.get(i).type = ((beanList.get(i).type == null ) ? "" : beanList.get(i).type);
						list.get(i).playUrl = ((beanList.get(i).playUrl == null ) ? "" : beanList.get(i).playUrl);
						list.get(i).thumbImageUrl = ((beanList.get(i).thumbImageUrl == null ) ? "" : beanList.get(i).thumbImageUrl);
						list.get(i).fileName = ((beanList.get(i).fileName == null ) ? "" : beanList.get(i).fileName);
						list.get(i).bussinessType = ((beanList.get(i).bussinessType == null ) ? "" : beanList.get(i).bussinessType);
						list.get(i).eventType = ((beanList.get(i).eventType == null ) ? "" : beanList.get(i).eventType);
						list.get(i).date = ((beanList.get(i).date == null ) ? "" : beanList.get(i).date);
						list.get(i).time = ((beanList.get(i).time == null ) ? "" : beanList.get(i).time);
						list.get(i).posLongitude = beanList.get(i).posLongitude;
						list.get(i).posLatitude = beanList.get(i).posLatitude;
					}
				}
			}
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empties the rows and shows "--" for every total; the list field itself is kept.
	 */
	public void clearData(){
		mAdapter.clear();
		txt_oilcount.setText("--");
		txt_roadmile.setText("--");
		txt_avgoil.setText("--");
		txt_referenceoil.setText("--");
	}
	
	@Override
	public void uiError(OFNetMessage netMessage) {
		if ("TrackSegmentListWithTime".equals(netMessage.threadName)) {
			clearData();
			// The footer shows the server's resultNote in place of the progress indicator.
			mFootView.showGetOverText(netMessage.responsebean.resultNote);
			trackSegmentListFlag = false;
		} else if ("segTrackPressData".equals(netMessage.threadName)) {
			Toast.makeText(this, netMessage.rjson.resultNote, Toast.LENGTH_LONG).show();
		} else if ("roadlenTrackSegmentParkEventPhotos".equals(netMessage.threadName)) {
			// A failed media lookup still shows the segments, just without media fields.
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		if ("TrackSegmentListWithTime".equals(netMessage.threadName)) {
			clearData();
			// Transport failure: totals are cleared, but trackSegmentListFlag keeps its previous
			// value.
			mFootView.showGetOverText(netMessage.errors);
		} else if ("segTrackPressData".equals(netMessage.threadName)) {
			Toast.makeText(this, netMessage.errors, Toast.LENGTH_LONG).show();
		} else if ("roadlenTrackSegmentParkEventPhotos".equals(netMessage.threadName)) {
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void InterruptNet(String threadName) {
		super.InterruptNet(threadName);
	}

	OFDatePicker	mStarttimePicker, mEndtimePicker;

	@Override
	public void onClick(View v) {
		// A new start time is refused with the time_out toast when TimeUtil.compareTime returns
		// true for it and the current end. Otherwise the query uses whole minutes: start "08:30"
		// and end "23:59" on day D give "D 08:30:00" to "D 23:59:59".
		if (v.equals(txt_startTime)) {
			mStarttimePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String input) {
					if (TimeUtil.compareTime(input, txt_endTime.getText().toString(), "HH:mm") == true) {
						Toast.makeText(CarHistoryListActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
						return;
					}
					txt_startTime.setText(input);
					String nowDay = txt_curDay.getText().toString();
					String endTime = txt_endTime.getText().toString();
					trackList(nowDay + " " + input + ":00", nowDay + " " + endTime + ":59");
				}
			});
		} else if (v.equals(txt_endTime)) {
			mEndtimePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String input) {
					// Same check with the order swapped: the current start against the new end.
					if (TimeUtil.compareTime(txt_startTime.getText().toString(), input, "HH:mm") == true) {
						Toast.makeText(CarHistoryListActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
						return;
					}
					txt_endTime.setText(input);
					String nowDay = txt_curDay.getText().toString();
					String startTime = txt_startTime.getText().toString();
					trackList(nowDay + " " + startTime + ":00", nowDay + " " + input + ":59");

				}
			});
		} else if (v.equals(btn_curDay)) {
			// Future days are refused against today's date. If parsing throws, the check is
			// skipped and the picked date is applied anyway.
			mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String input) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String nowTime = TimeUtil.getNowTime("yyyy-MM-dd");
					try {
						if (sdf.parse(input).getTime() > sdf.parse(nowTime).getTime()) {// 时间比较
							Toast.makeText(CarHistoryListActivity.this, R.string.date_out, Toast.LENGTH_LONG).show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					txt_curDay.setText(input);
					trackList(input + TIME_START_MIN, input + TIME_END_MIN);
				}
			});
		} else if (v.equals(btn_preDay)) {
			// Stepping back resets the window to the whole day. Calendar.add rolls over month and
			// year, so the first of a month steps to the last day of the previous month.
			txt_startTime.setText(STARTTIME);
			txt_endTime.setText(ENDTIME);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(formatter.parse(txt_curDay.getText().toString()));
				cal.add(Calendar.DATE, -1);
				String newTime = formatter.format(cal.getTime());
				txt_curDay.setText(newTime);
				trackList(newTime + TIME_START_MIN, newTime + TIME_END_MIN);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (v.equals(btn_nextDay)) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(formatter.parse(txt_curDay.getText().toString()));
				cal.add(Calendar.DATE, +1);
				String newTime = formatter.format(cal.getTime());
				String nowTime = TimeUtil.getNowTime("yyyy-MM-dd");
				// Stepping past today is refused, and the early return also skips the label reset
				// at the end of this branch.
				if (formatter.parse(newTime).getTime() > formatter.parse(nowTime).getTime()) {
					Toast.makeText(this, R.string.date_out, Toast.LENGTH_LONG).show();
					return;
				}
				txt_curDay.setText(newTime);
				trackList(newTime + TIME_START_MIN, newTime + TIME_END_MIN);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			txt_startTime.setText(STARTTIME);
			txt_endTime.setText(ENDTIME);
		} else if (v.equals(btn_reset)) {
			// Reset keeps the day and restores the whole-day window.
			txt_startTime.setText(STARTTIME);
			txt_endTime.setText(ENDTIME);
			String nowDay = txt_curDay.getText().toString();
			trackList(nowDay + TIME_START_MIN, nowDay + TIME_END_MIN);
		}
	}

	/**
	 * Switches car and reloads today's whole day; the start and end labels keep whatever they
	 * showed.
	 */
	public void actionCarItem(CarInfo car) {
		this.curCarInfo = car;
		txt_lpno.setText(curCarInfo.getLpnoName());
		ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCarInfo.picture, im_caricon, options);
		String nowTime = TimeUtil.getNowTime("yyyy-MM-dd");
		txt_curDay.setText(nowTime);
		trackList(nowTime + TIME_START_MIN, nowTime + TIME_END_MIN);
	}

	/**
	 * STARTTIME and ENDTIME are label texts. The TIME_ constants, with their leading space, are
	 * appended to a yyyy-MM-dd day to form a query bound.
	 */
	public static final String	STARTTIME				= "00:00";
	public static final String	ENDTIME					= "23:59";

	public static final String	TIME_START_MIN			= " 00:00:00";
	public static final String	TIME_END_MIN			= " 23:59:59";
	public static final String	CAR_INTENT				= "car_intent";

}
