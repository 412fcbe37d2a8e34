/*
 * Shows one of two kinds of service record for the user's default car as a pull-to-refresh list.
 * The mode comes from the "data" extra, where "1" and "2" pick the list. onCreate registers a
 * broadcast receiver, posts the list request and builds the views. The network callbacks then fill
 * the adapter's shared list or show the empty panel, and stop the refresh indicator. The pull
 * gesture and the broadcast both send the same request again, so each one reloads the whole list.
 * The adapter reads the activity's mode to decide how to cast and bind each row.
 */
package com.tordalia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MaintainListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;

/**
 * 服务详情页面
 */

public class ServiceDetailActivity extends BaseActivtiy {

	private ListView listView;
	/**
	 * The mode string: "1" and "2" choose both the response list shown and how rows are cast. Any
	 * other value, including null from a missing extra, ends in the else branches and the empty
	 * panel.
	 */
	private String data;
	private ListAdapter adapter;
	RereshData mRereshData;
	private ProgressBar progress;
	private LinearLayout server_ll;
	private RelativeLayout server_rel;
	private TextView server_btn, server_txt;
	private PullListVeiwContainer pullListVeiwContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicedetail);
		data = getIntent().getStringExtra("data");
		registerReciver();
		// The request is posted before initView creates progress, adapter and the views. uiSuccess
		// uses those fields, so its callback must not run until onCreate has returned.
		getMaintainList();
		initView(data);
	}

	public void getMaintainList() {
		// The thread name given here is the key that uiSuccess matches to recognise this reply.
		// The request is keyed only by the default car's objId.
		netPost("repairMaintainList", PackagePostData.repairMaintainList(MyApplication.getDefaultCar().objId), MaintainListBean.class);
	}

	public void initView(String data) {
		if ("1".equals(data)) {
			setTitles(getString(R.string.maintenance_record));
		} else {
			setTitles(getString(R.string.service_record));
		}
		progress = (ProgressBar) findViewById(R.id.progress);
		server_ll = (LinearLayout) findViewById(R.id.server_ll);
		server_rel = (RelativeLayout) findViewById(R.id.server_rel);
		server_btn = (TextView) findViewById(R.id.server_btn);
		server_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The demo account is asked to register before adding records
				if (!"12345678900".equalsIgnoreCase(MyApplication.getPref().username)) {
					// Passes the same mode on, so the record added on the next screen is of the
					// kind this list shows.
					Intent intent = new Intent(ServiceDetailActivity.this, AddServiceActivity.class);
					intent.putExtra("data", data);
					startActivity(intent);
				} else {
					final OFAlertDialog dialog = new OFAlertDialog(ServiceDetailActivity.this);
					dialog.setTitles(R.string.notice);
					dialog.setMessage(getString(R.string.register_your_account));
					dialog.setPositiveButtonListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ServiceDetailActivity.this, NewLoginActivity.class);
							startActivity(intent);
							// Closes this screen once login is launched.
							finish();
						}
					});
					dialog.show();
				}

			}
		});
		server_txt = (TextView) findViewById(R.id.server_txt);
		if ("1".equals(data)) {
			server_txt.setText(getString(R.string.add_maintenance_record));
			server_btn.setText(getString(R.string.add_maintenance));
		} else {
			server_txt.setText(getString(R.string.there_is_no_maintenance_information_add_a_bar));
			server_btn.setText(getString(R.string.new_maintenance_information));
		}
		pullListVeiwContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		pullListVeiwContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
			@Override
			public void getCurrentPageData(int pageIndex) {
				getMaintainList();
			}
		});
		listView = pullListVeiwContainer.getListView();
		adapter = new ListAdapter(this);
		listView.setAdapter(adapter);
		listView.setVisibility(View.GONE);
	}

	/**
	 * 添加广播监听
	 */
	private void registerReciver() {
		// If a receiver already exists it is unregistered before registering again, so it never
		// stays registered twice under this filter.
		if (mRereshData == null) {
			mRereshData = new RereshData();
		} else {
			unregisterReceiver(mRereshData);
		}
		IntentFilter intentFilter = new IntentFilter("com.tordalia.refresh.receiver");
		registerReceiver(mRereshData, intentFilter);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		// All other requests handled by the base class are ignored here.
		if ("repairMaintainList".equals(netMessage.threadName)) {
			progress.setVisibility(View.GONE);
			MaintainListBean detail = (MaintainListBean) netMessage.responsebean;
			// When detail is null, only the progress bar changes, and the list and empty panel
			// keep their previous state.
			if (detail.detail != null) {
				if ("1".equals(data) && detail.detail.repairList.size() > 0) {
					// The list is cleared and then refilled, so a refresh replaces rows rather
					// than appending them. For example, three old rows and a reply with two leave
					// two.
					if (adapter.getData() != null)
						adapter.getData().clear();
					for (MaintainListBean.repairList repairList : detail.detail.repairList) {
						adapter.getData().add(repairList);
					}
					adapter.notifyDataSetChanged();
					server_rel.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else if ("2".equals(data) && detail.detail.maintainList.size() > 0) {
					if (adapter.getData() != null)
						adapter.getData().clear();
					for (MaintainListBean.maintainList mainList : detail.detail.maintainList) {
						adapter.getData().add(mainList);
					}
					adapter.notifyDataSetChanged();
					server_rel.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					adapter.getData().clear();
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.GONE);
					server_rel.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		if(mRereshData!=null){
			unregisterReceiver(mRereshData);
		}
	}
	
	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// Ends the pull-to-refresh animation when a request ends, whatever uiSuccess did with the
		// reply.
		pullListVeiwContainer.onRefreshComplete();
		super.uiFinish(netMessage);
	}

	/**
	 * 广播监听添加记录成功
	 */
	private class RereshData extends BroadcastReceiver {
		/**
		 * Each broadcast on the refresh action, such as after a record is added, reloads the list
		 * from the server.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			getMaintainList();
		}
	}

	/**
	 * Holds the views looked up once when a row is inflated, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView server_date, server_year, server_name, server_name_data, server_content_name, server_content_name_data, server_substance_name, server_substance_name_data;
		View view1, view2;
	}

	public class ListAdapter extends BaseAdapter {
		/**
		 * A raw list holding repairList items in mode "1" or maintainList items in mode "2".
		 * getData hands out this live list, so callers that change it must call
		 * notifyDataSetChanged.
		 */
		private ArrayList list = new ArrayList();
		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are only positions, so they are not stable across a refresh.
			return position;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public ArrayList getData() {
			return list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			ViewHolder viewHolder;
			if (itemView == null) {
				viewHolder = new ViewHolder();
				// Inflated without a parent, so root layout params in the row layout are not
				// applied.
				itemView = inflater.inflate(R.layout.list_server_data_last, null);
				viewHolder.server_name = (TextView) itemView.findViewById(R.id.server_name);
				viewHolder.server_name_data = (TextView) itemView.findViewById(R.id.server_name_data);
				viewHolder.server_content_name = (TextView) itemView.findViewById(R.id.server_content_name);
				viewHolder.server_content_name_data = (TextView) itemView.findViewById(R.id.server_content_name_data);
				viewHolder.server_substance_name = (TextView) itemView.findViewById(R.id.server_substance_name);
				viewHolder.server_substance_name_data = (TextView) itemView.findViewById(R.id.server_substance_name_data);
				viewHolder.view1 = itemView.findViewById(R.id.view1);
				viewHolder.view2 = itemView.findViewById(R.id.view2);
				viewHolder.server_date = (TextView) itemView.findViewById(R.id.server_date);
				viewHolder.server_year = (TextView) itemView.findViewById(R.id.server_year);
				itemView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) itemView.getTag();
			// The cast follows the activity's mode, which matches how uiSuccess filled the list.
			if ("1".equals(ServiceDetailActivity.this.data)) {// 保养记录
				MaintainListBean.repairList repairs = (MaintainListBean.repairList) list.get(position);
				if (repairs != null) {
					// Takes the year from the first four characters and the rest from index 5,
					// skipping the separator at index 4. "YYYY-MM-DD" shows "MM-DD" over "YYYY". A
					// date shorter than five characters throws.
					viewHolder.server_date.setText(repairs.date.substring(5, repairs.date.length()));
					viewHolder.server_year.setText(repairs.date.substring(0, 4));
					viewHolder.server_name.setText(getString(R.string.maintenance_project));
					viewHolder.server_name_data.setText(repairs.itemName);
					viewHolder.server_content_name.setText(getString(R.string.replace_parts));
					// Only the exact string "1" shows yes; null or any other value shows no.
					if ("1".equals(repairs.isReplace)) {
						viewHolder.server_content_name_data.setText(getString(R.string.yes));
					}else {
						viewHolder.server_content_name_data.setText(getString(R.string.no));
					}
					viewHolder.server_substance_name.setText(getString(R.string.service_provider));
					viewHolder.server_substance_name_data.setText(repairs.provide);
					// view2, the divider, is hidden on the last row. Both branches set it because
					// a recycled row may come from either position.
					if (position == getCount() - 1) {
						viewHolder.view2.setVisibility(View.GONE);
					} else {
						viewHolder.view2.setVisibility(View.VISIBLE);
					}
				}
			} else if ("2".equals(ServiceDetailActivity.this.data)) {// 维修记录
				// Mode "2" binds mileage where mode "1" shows the replaced-parts flag; the date
				// split follows the same rule.
				MaintainListBean.maintainList maintains = (MaintainListBean.maintainList) list.get(position);
				if (maintains != null) {
					viewHolder.server_date.setText(maintains.date.substring(5, maintains.date.length()));
					viewHolder.server_year.setText(maintains.date.substring(0, 4));
					viewHolder.server_name.setText(getString(R.string.maintenance_program));
					viewHolder.server_name_data.setText(maintains.itemName);
					viewHolder.server_content_name.setText(getString(R.string.maintenance_mileage));
					viewHolder.server_content_name_data.setText(maintains.maintainMile);
					viewHolder.server_substance_name.setText(getString(R.string.service_provider));
					viewHolder.server_substance_name_data.setText(maintains.provide);
					if (position == getCount() - 1) {
						viewHolder.view2.setVisibility(View.GONE);
					} else {
						viewHolder.view2.setVisibility(View.VISIBLE);
					}
				}
			}
			// For any other mode the row is returned unbound, showing empty or recycled text.
			return itemView;
		}
	}

}
