/*
 * Lists insurance companies fetched from the server and opens the tapped company's page in
 * InsureWebActivity. onCreate attaches an empty adapter to the list, then getList shows a progress
 * indicator and posts the "insureCorpList" request with InsureCorpListBean as its response type.
 * When uiSuccess receives the response, it swaps the adapter's list for the response's corpList
 * and refreshes the rows. Clicks read the Insure at the tapped position and pass its insureUrl on.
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
import com.tordalia.app.bean.InsureCorpListBean;
import com.tordalia.app.bean.InsureCorpListBean.Insure;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

//在线保险
public class OnlineInsureActivity extends BaseActivtiy {
	ListView mListview;
	/**
	 * Created empty before the request goes out, so the list shows no rows until uiSuccess fills
	 * it.
	 */
	OnlineInsureAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineinsure);
		setTitles(getString(R.string.insure_online));
		setRightMenu();
		
		mListview = (ListView) findView(R.id.listView1);
		mAdapter = new OnlineInsureAdapter();
		mListview.setAdapter(mAdapter);
		// Setting the click listener afterwards is fine, because clicks need rows and rows exist
		// only after uiSuccess.
		getList();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Insure insure = mAdapter.getItem(position);
				Intent intent = new Intent(OnlineInsureActivity.this, InsureWebActivity.class);
				// No "rightFlag" extra is sent, so the web screen opens without its right-hand
				// menu.
				intent.putExtra("title", getString(R.string.detail));
				intent.putExtra("url", insure.insureUrl);
				startActivity(intent);
			}
		});
		
	}
	
	private void getList(){
		// The same key names both the progress indicator and the request.
		showProgressHUD("","insureCorpList");
		netPost("insureCorpList", PackagePostData.insureCorpList(), InsureCorpListBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		InsureCorpListBean insureCorpListBean = (InsureCorpListBean) netMessage.responsebean;
		// This empties whatever list the adapter holds now. After an earlier response, that is the
		// earlier response's own list. setData then replaces the reference rather than copying
		// entries.
		mAdapter.clear();
		// A null detail fails here, a null list in getCount.
		ArrayList<Insure> corpList = insureCorpListBean.detail.corpList;
		mAdapter.setData(corpList);
		mAdapter.notifyDataSetChanged();
	}
	
	private class OnlineInsureAdapter extends BaseAdapter{
		/**
		 * Starts empty so getCount returns 0 before any response arrives.
		 */
		private ArrayList<Insure> data = new ArrayList<Insure>();
		public void setData(ArrayList<Insure> data) {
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
		public Insure getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated only when the list offers none to reuse. The holder is kept as its
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.online_insure_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView.findViewById(com.tordalia.roadlens.R.id.imageView1);
				viewHolder.txtname = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Insure insure = getItem(position);
			// The item's icon path is appended to a base picture URL from the app's init
			// preferences. options is not declared here, so it comes from the activity's base
			// class.
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl+insure.insureIcon, viewHolder.image,options);
			viewHolder.txtname.setText(insure.name);
			return convertView;
		}
		
	}
	
	/**
	 * Holds a row's two views as the row's tag, so a recycled row needs no lookups.
	 */
	private class ViewHolder{
		public ImageView image;
		public TextView txtname;
	}

}
