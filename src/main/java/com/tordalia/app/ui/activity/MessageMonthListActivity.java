package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MonthReportBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageMonthListActivity extends BaseActivtiy {
	
	String msgType;
	int titleId=0;
	
	MonthReportBean.DetailBean.ReportListBean.ListBean mItem;
	MessageAdapter mAdapter;
	MyFootView mFootView;
	private int pageNo, pages;
	private boolean getNext;

	private StickyListHeadersListView  mListview;
	
	private ArrayList<MonthReportBean.DetailBean.ReportListBean.ListBean> reportMonthdata=new ArrayList<MonthReportBean.DetailBean.ReportListBean.ListBean>();
	
 /**
 * 存放未读状态
 */
	private Map<String, String> isReadStatus=new HashMap<String, String>();
	
     
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_message_type_list);
		// Tapping the action bar scrolls the list back to the top.
		mActionBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListview.setSelection(0);
			}
		});
		msgType = getIntent().getStringExtra("msgType");
		initTitle();
		baseReportUrl = InitPrefenrence.getSharedPreferences(this).getString("monthReportUrl", "");
		
		mListview=(StickyListHeadersListView)findViewById(R.id.listView1);
		mAdapter = new MessageAdapter();
		mFootView = new MyFootView(this);
		// Added as non-selectable, so the loading/no-data footer does not react to taps.
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);

		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads the next page when the last row is visible and pageNo (zero-based) is
				// below pages - 1. getNext is cleared here and set again only in uiFinish, which
				// keeps one page request in flight at a time. It starts as false, so paging opens
				// only after the first response.
				if (totalItemCount == firstVisibleItem + visibleItemCount&& pageNo < pages - 1 && getNext) {
					getNext = false;
					mFootView.showGetingProgress();
					netPost("msgListPage", PackagePostData.monthReportList(pageNo + 1), MonthReportBean.class);
				}
			}
		});

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a stored report URL (the preference defaults to empty), item clicks do
				// nothing.
				if(!TextUtils.isEmpty(baseReportUrl)){
					// Remembered so onResume can mark this item read after the report page closes.
					selectPosition = position;
					Intent intent = new Intent();
					intent.putExtra("url", baseReportUrl+"?recId="+reportMonthdata.get(position).recId);
					intent.putExtra("name", getResources().getString(titleId));
					intent.setClass(MessageMonthListActivity.this, ServiceUrlActivity.class);
					startActivityForResult(intent, 101);
				}
			}
		});

		getMsgList();
	}
	
	private void initTitle() {
		int type = 0;
		// A non-numeric msgType falls back to type 0 for the title. The raw string is still used
		// as the count key below.
		try {
			type = Integer.parseInt(msgType);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		titleId = DNAMessageType.getTypeString(type);
		setTitles(titleId);
		// Opening this list zeroes the unread count for this message type and then recomputes the
		// total.
		MyApplication.messageCounts.put(msgType, 0);
		MyApplication.getMessageAllCount();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		msgType = getIntent().getStringExtra("msgType");
		initTitle();
		// Resets to the first page so the new type's response replaces the list instead of
		// appending to it.
		pageNo = 0;
		getMsgList();
	}
	
	private int selectPosition = -1;
	private String baseReportUrl;
	
	@Override
	protected void onResume() {
		super.onResume();
		if(reportMonthdata!=null){
			if(reportMonthdata.size()>0 && selectPosition>=0 && selectPosition<reportMonthdata.size()){
				if(reportMonthdata.get(selectPosition)!=null){
					if(reportMonthdata.get(selectPosition).readStatus!=null){
						if(reportMonthdata.get(selectPosition).readStatus.equals("0")){
							reportMonthdata.get(selectPosition).readStatus="1";
							readStatus();
							mAdapter.notifyDataSetChanged();
						}	
					}	
				}
			}
		}
		selectPosition = -1;
	}
	private void getMsgList() {
		mFootView.showGetingProgress();
		netPost("msgListPage", PackagePostData.monthReportList(pageNo), MonthReportBean.class);
	}

	private void deleteMsgList(String msgId) {
		List<String> msgIds = new ArrayList<String>();
		msgIds.add(msgId);
		netPost("deleteMsgList", PackagePostData.deleteMsgList(msgIds), OFBaseBean.class);
	}
	private void cleanAllMsg() {
		netPost("cleanAllMsg", PackagePostData.cleanAllMsg(msgType), OFBaseBean.class);
	}
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("msgListPage".equals(netMessage.threadName)) {
			MonthReportBean responsebean = (MonthReportBean) netMessage.responsebean;
			// The server's page numbers replace the local ones. Page 0 replaces the list, and
			// later pages append to it.
			pageNo = responsebean.pageNo;
			pages = responsebean.pages;
			if (pageNo == 0) {
				reportMonthdata.clear();
			} 
			
				for(MonthReportBean.DetailBean.ReportListBean reportListBean:responsebean.detail.reportList){
					for(MonthReportBean.DetailBean.ReportListBean.ListBean bean:reportListBean.list){
						reportMonthdata.add(bean);
					}
				}
			// The footer is removed as soon as a page brings any report groups. An empty page
			// leaves the footer showing the no-data text.
			if (responsebean.detail.reportList.size() > 0) {
				mListview.removeFooterView(mFootView);
				readStatus();
			} else {
				mFootView.showGetOverText(getString(R.string.no_data));
			}
			
			mAdapter.notifyDataSetChanged();
		} else if ("deleteMsgList".equals(netMessage.threadName)) {
			Toast.makeText(this, getString(R.string.delSuss), Toast.LENGTH_SHORT).show();
			// mItem is the item whose deletion was requested.
			mAdapter.removeItem(mItem);
		} else if ("cleanAllMsg".equals(netMessage.threadName)) {
			Toast.makeText(this, getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
			mAdapter.clear();
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		mFootView.showGetOverText(netMessage.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		mFootView.showGetOverText(netMessage.errors);
	}
	
	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
		// Runs after success, error and failure alike, so paging is re-enabled whatever the
		// outcome.
		getNext = true;
	}

	
	public class MessageAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		private LayoutInflater inflater;
		private SimpleDateFormat mFormater = new SimpleDateFormat("yyyy-MM");

		public MessageAdapter() {
			inflater = LayoutInflater.from(MessageMonthListActivity.this);
		}

		public void clear() {
			reportMonthdata.clear();
			notifyDataSetChanged();
		}
		
		public void removeItem(MonthReportBean.DetailBean.ReportListBean.ListBean bean) {
			reportMonthdata.remove(bean);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return reportMonthdata.size();
		}

		@Override
		public MonthReportBean.DetailBean.ReportListBean.ListBean getItem(int position) {
			return reportMonthdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_message_month, parent, false);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_car_name);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_car_title);
				holder.llMonth = (LinearLayout) convertView.findViewById(R.id.ll_month);
				
				
				
				

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MonthReportBean.DetailBean.ReportListBean.ListBean item = getItem(position);
			if (item != null) {
				holder.tvName.setText(item.licensePlateNo);
				holder.tvTitle.setText(item.title);

			}
			
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_message_month_head, parent, false);
				holder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
				holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
				holder.img=(ImageView)convertView.findViewById(R.id.img);
				
                
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MonthReportBean.DetailBean.ReportListBean.ListBean item = getItem(position);
			if (item != null) {
				holder.tvMonth.setText(item.reportMonth);
				// The unread dot is hidden only when the month maps to "1". The month must already
				// be a key, so readStatus() has to run after every change to the list and before
				// headers are drawn.
				if(isReadStatus.get(item.reportMonth).equals("1")){
					holder.img.setVisibility(View.GONE);	
				}else{
					holder.img.setVisibility(View.VISIBLE);	
				}
				
				
			}
			return convertView;
		}

		/**
		 * Items whose reportMonth strings are equal parse to the same instant, so the sticky list
		 * groups them under one header. A month that does not parse falls back to 0, so all such
		 * items share a single header.
		 */
		@Override
		public long getHeaderId(int position) {
			MonthReportBean.DetailBean.ReportListBean.ListBean item = getItem(position);
			try {
				return mFormater.parse(item.reportMonth).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return 0;
		}
		
	}

	private static class ViewHolder {
		TextView tvName, tvTitle,tvMonth;
		LinearLayout llMonth;
		RelativeLayout ll;
		ImageView img;
	}
	
	
	
	 /**
	  * Rebuilds the per-month read flags. A month maps to "0" if any of its items has readStatus
	  * "0", and to "1" otherwise. Once a month is "0", later read items never turn it back to "1".
	  * For example, statuses "1", "0", "1" in the same month give "0". This method reads element 0
	  * and calls equals on every readStatus, so the list must be non-empty and every readStatus
	  * non-null when it is called.
	  */
	 public void readStatus(){
		    
			String reportMonth=reportMonthdata.get(0).reportMonth;
			
			// A new map is built rather than cleared, so months that are no longer in the list
			// leave no stale keys behind.
			isReadStatus=new HashMap<String, String>();
			 
		    // Both branches do the same work. reportMonth only carries the month of the previous
		    // item, so the result does not depend on items of one month being adjacent.
		    for(int i=0;i<reportMonthdata.size();i++){
		    		if(reportMonthdata.get(i).reportMonth.compareTo(reportMonth)==0){
		    			reportMonth=reportMonthdata.get(i).reportMonth;
		    		  	if(reportMonthdata.get(i).readStatus.equals("0")){
		    		  		isReadStatus.put(reportMonth, "0");
		    		  	}else{
		    		  		if(isReadStatus.get(reportMonth)==null){
		    		  			isReadStatus.put(reportMonth, "1");
		    		  		 }else{
		    		  			 if(!isReadStatus.get(reportMonth).equals("0")){
		    		  				isReadStatus.put(reportMonth, "1");
		    		  			 }
		    		  		 }
		    		}
		    	}else{
		    		reportMonth=reportMonthdata.get(i).reportMonth;
		    		if(reportMonthdata.get(i).readStatus.equals("0")){
		    			isReadStatus.put(reportMonth, "0");
		    		}else{
		    		  		 if(isReadStatus.get(reportMonth)==null){
		    		  			isReadStatus.put(reportMonth, "1");
		    		  		 }else{
		    		  			 if(!isReadStatus.get(reportMonth).equals("0")){
		    		  				isReadStatus.put(reportMonth, "1");
		    		  			 }
		    		  		 }
		    		  	}
		    		}
		    	}
	 }
	

}
