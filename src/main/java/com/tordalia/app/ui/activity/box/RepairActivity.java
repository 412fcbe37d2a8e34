/*
 * Lists repair or accessory companies fetched with the "accessoryCorpList" request and opens the
 * tapped entry's url in InsureWebActivity. It follows the same flow and layout as the insurance
 * list, but with RepairBean data. onCreate attaches an empty adapter and sends the request,
 * uiSuccess swaps in the response's corpList and refreshes, and clicks read the Repair at the
 * tapped position.
 */
package com.tordalia.app.ui.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RepairBean;
import com.tordalia.app.bean.RepairBean.Repair;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

//修车
public class RepairActivity extends BaseActivtiy {
	ListView mListview;
	OnlineInsureAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the insurance list's layout. Only the title and the data differ.
		setContentView(R.layout.onlineinsure);
		setTitles(getString(R.string.auto_parts));
		setRightMenu();
		
		mListview = (ListView) findView(R.id.listView1);
		mAdapter = new OnlineInsureAdapter();
		mListview.setAdapter(mAdapter);
		// Rows, and so clicks, can appear only after uiSuccess sets data, so the order relative to
		// the listener below does not matter.
		getList();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Repair repair = mAdapter.getItem(position);
				Intent intent = new Intent(RepairActivity.this, InsureWebActivity.class);
				intent.putExtra("title", getString(R.string.detail));
				// No "rightFlag" extra is sent, so the web screen shows no right-hand menu.
				intent.putExtra("url", repair.url);
				startActivity(intent);
			}
		});
	}
	
	private void getList(){
		// One key names both the progress indicator and the request.
		showProgressHUD("","accessoryCorpList");
		netPost("accessoryCorpList", PackagePostData.accessoryCorpList(), RepairBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		RepairBean repairBean = (RepairBean) netMessage.responsebean;
		// This clears the adapter's current list, which after an earlier response is that
		// response's list. setData then takes the new list by reference.
		mAdapter.clear();
		// A null detail fails here, a null list later in getCount.
		ArrayList<Repair> corpList = repairBean.detail.corpList;
		mAdapter.setData(corpList);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * A separate private class from the insurance screen's adapter of the same name. This one
	 * holds Repair items.
	 */
	private class OnlineInsureAdapter extends BaseAdapter{
		/**
		 * Starts empty so getCount is 0 until a response arrives.
		 */
		private ArrayList<Repair> data = new ArrayList<Repair>();
		public void setData(ArrayList<Repair> data) {
			this.data = data;
		}
		public void clear() {
			data.clear();
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Repair getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated only when no recycled view is offered. The holder rides on its
			// tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.online_insure_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView.findViewById(com.tordalia.roadlens.R.id.imageView1);
				viewHolder.txtname = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Repair repair = getItem(position);
			// Builds the image address by appending the entry's icon path to the base picture URL
			// from the init preferences.
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl+repair.icon, viewHolder.image,options);
			viewHolder.txtname.setText(repair.name);
			return convertView;
		}
		
	}
	
	/**
	 * Keeps a row's image and label views so a reused row skips findViewById.
	 */
	private class ViewHolder{
		public ImageView image;
		public TextView txtname;
	}

}
