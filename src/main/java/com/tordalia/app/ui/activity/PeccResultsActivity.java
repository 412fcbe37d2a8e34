/*
 * Runs a query with the plate, engine number, VIN and city passed in the intent, and lists the
 * returned items. onCreate reads the extras and posts "peccquery"; its reply fills the adapter, or
 * shows one row built from resultNote. A successful reply also saves the query record and may show
 * a points-task popup. Each row's map button stores that row's address in where and posts
 * "getPosition" with the row's date. The reply opens PeccPositionMapActivity with the returned
 * coordinates, or with "0","0" on error, and with where as the place text.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PeccQueryBean;
import com.tordalia.app.bean.PositionBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PeccResultsActivity extends BaseActivtiy {
	private ListView mResultList;
	private ListAdapter mAdapter;

	private String mBrandId, mEngineNo, mVinNo, mCityId;
	/**
	 * Written when a map button is clicked and read when the getPosition reply arrives; if the
	 * user clicks twice before a reply, the later address is used.
	 */
	private String where;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pecc_results);
		Intent intent = getIntent();
		mBrandId = intent.getStringExtra("brandId");
		mEngineNo = intent.getStringExtra("engineNo");
		mVinNo = intent.getStringExtra("vinNo");
		mCityId = intent.getStringExtra("city");
		
		setTitles(mBrandId);

		mResultList = (ListView) findViewById(R.id.pecc_list);
		mAdapter = new ListAdapter(this);
		mResultList.setAdapter(mAdapter);

		doQuery();
	}

	private void doQuery() {
		// Arguments go in the order city, plate, VIN, engine, unlike the order used by
		// savePeccOperRecord.
		String str = PackagePostData.vehiclePeccQueryFor4S(mCityId, mBrandId, mVinNo, mEngineNo);
		netPost("peccquery", str, PeccQueryBean.class);
	}
	
	private void savePeccOperRecord(String mBrandId, String mVinNo, String mEngineNo, String mCityId) {
    	cancelNet("savePeccOperRecord");
    	String str = PackagePostData.savePeccOperRecord(MyApplication.getPref().userId, MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().objId,
    			mBrandId, mVinNo, mEngineNo, mCityId);
    	netPost("savePeccOperRecord", str, null);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if (netMessage.threadName.equals("getPosition")) {
			PositionBean positionBean = (PositionBean) netMessage.responsebean;
			// A reply without detail only shows a toast, and the map is not opened.
			if (positionBean.detail == null) {
				Toast.makeText(this, R.string.peccresultsactivity_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			String longitude = positionBean.detail.longitude;
			String latitude = positionBean.detail.latitude;
			
			Intent intent = new Intent(this, PeccPositionMapActivity.class);
			intent.putExtra("mBrandId", mBrandId);
			intent.putExtra("where", where);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			startActivity(intent);
		} else if (netMessage.threadName.equals("peccquery")) {
			PeccQueryBean queryResult = (PeccQueryBean) netMessage.responsebean;
			mAdapter.clear();

			// An empty list becomes one row with resultNote as its text and the current time as
			// its date, so the server's note is what the user sees.
			if (queryResult.detail.dataList.isEmpty()) {
				PeccQueryBean.PeccQueryItem item = new PeccQueryBean.PeccQueryItem();
				item.detail = queryResult.resultNote;
				item.date = TimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
				mAdapter.getDatas().add(item);
			} else {
				mAdapter.getDatas().addAll(queryResult.detail.dataList);
			}
			
			mAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
			
			// The record is saved only after a successful query; uiError ignores failures of the
			// save.
			savePeccOperRecord(mBrandId, mVinNo, mEngineNo, mCityId);
			
			// When there is a points task, its popup's confirm button closes this screen and its
			// cancel button does nothing.
			if (queryResult.pointsTask != null) {
				MoreTaskWindow taskWindow = new MoreTaskWindow(this);
				taskWindow.setValue(queryResult.pointsTask.name, queryResult.pointsTask.points +"", queryResult.pointsTask.key);
				taskWindow.setMoreTaskWindowOnclickListenter(new MoreTaskWindow.MoreTaskWindowOnclickListenter() {
					
					@Override
					public void onPopWindowSureClick() {
					    finish();
					}
					
					@Override
					public void onPopWindowCancelClick() {
					
					}
				});
				
				PopupWindow mTaskWindow = taskWindow.getWindow();
				if (mTaskWindow == null) {
					return;
				}
				
				// A popup that is already showing is dismissed; otherwise it is shown centred on
				// the window, and an UpTaskpointsEvent is posted on the default EventBus.
				if (mTaskWindow.isShowing()) {
					mTaskWindow.dismiss();
				} else {
					mTaskWindow.showAtLocation(PeccResultsActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					EventBus.getDefault().post(new UpTaskpointsEvent());
				}
			}
		
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		if (netMessage.threadName.equals("savePeccOperRecord")) { //不管结果
			return;
		} else if (netMessage.threadName.equals("peccquery")) {
			// On a query error the list is replaced by one row carrying resultNote and the current
			// time.
			PeccQueryBean queryResult = (PeccQueryBean) netMessage.responsebean;
			mAdapter.clear();

			PeccQueryBean.PeccQueryItem item = new PeccQueryBean.PeccQueryItem();
			item.detail = queryResult.resultNote;
			item.date = TimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
			mAdapter.getDatas().add(item);

			mAdapter.notifyDataSetChanged();
		} else if (netMessage.threadName.equals("getPosition")) {
			PositionBean positionBean = (PositionBean) netMessage.responsebean;
			
			Intent intent = new Intent(this, PeccPositionMapActivity.class);
			intent.putExtra("mBrandId", mBrandId);
			intent.putExtra("where", where);
			// "0" coordinates make the map screen centre on the user's own position, and
			// resultNote is shown as a toast.
			intent.putExtra("longitude", "0");
			intent.putExtra("latitude", "0");
			startActivity(intent);
			
			showToast(positionBean.resultNote);
		}
	}

	/**
	 * The activity fills the backing list directly through getDatas and clear, so it must call
	 * notifyDataSetChanged after each change.
	 */
	private class ListAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<PeccQueryBean.PeccQueryItem> datas;

		public ListAdapter(Context context) {
			this.context = context;
			datas = new ArrayList<PeccQueryBean.PeccQueryItem>();
		}

		public void clear() {
			datas.clear();
		}

		public ArrayList<PeccQueryBean.PeccQueryItem> getDatas() {
			return datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public PeccQueryBean.PeccQueryItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows cannot be selected; only the map button in each row reacts to touches.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates a row once and caches its views in a ViewHolder tag; recycled rows reuse
			// them.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pecc_item, null);
				holder = new ViewHolder();
				holder.txt_time = (TextView) convertView.findViewById(R.id.peccTime);
				holder.txt_wsh = (TextView) convertView.findViewById(R.id.peccWsh);
				holder.txt_money = (TextView) convertView.findViewById(R.id.peccmoney);
				holder.txt_point = (TextView) convertView.findViewById(R.id.peccpoint);
				holder.txt_where = (TextView) convertView.findViewById(R.id.peccPlace);
				holder.txt_why = (TextView) convertView.findViewById(R.id.peccAction);
				holder.btn_map = (Button) convertView.findViewById(R.id.peccMap);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final PeccQueryBean.PeccQueryItem item = getItem(position);
			holder.txt_time.setText(item.date);

			// Visibility is set in both branches because a recycled row may have been hidden by an
			// earlier item.
			if (TextUtils.isEmpty(item.num)) {
				holder.txt_wsh.setVisibility(View.GONE);
			} else {
				holder.txt_wsh.setVisibility(View.VISIBLE);
				holder.txt_wsh.setText(getString(R.string.pecc_wsh, item.num));
			}

			if (TextUtils.isEmpty(item.money)) {
				holder.txt_money.setVisibility(View.GONE);
			} else {
				holder.txt_money.setVisibility(View.VISIBLE);
				holder.txt_money.setText(getString(R.string.pecc_money, item.money));
			}

			if (TextUtils.isEmpty(item.point)) {
				holder.txt_point.setVisibility(View.GONE);
			} else {
				holder.txt_point.setVisibility(View.VISIBLE);
				holder.txt_point.setText(getString(R.string.pecc_point, item.point));
			}

			setTextValue(holder.txt_where, item.address);
			setTextValue(holder.txt_why, item.detail);
			// The listener is replaced on every bind so that it captures the item currently shown
			// in this row.
			holder.btn_map.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					where = item.address;
					// Position is requested for the default car's objId (or an empty string) at
					// the item's date.
					netPost("getPosition", PackagePostData.getPosition(MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().objId, item.date), PositionBean.class);
				}
			});

			return convertView;
		}

		/**
		 * Hides the view for null or empty text, otherwise shows it with the text.
		 */
		public void setTextValue(TextView textView, String text) {
			if (TextUtils.isEmpty(text)) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			}
		}
	}

	/**
	 * Caches a row's views so that getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		TextView txt_time, txt_money, txt_wsh, txt_point, txt_where, txt_why;
		Button btn_map;
	}
}
