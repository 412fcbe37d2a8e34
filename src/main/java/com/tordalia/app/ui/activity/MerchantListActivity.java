/*
 * Lists merchants and services for a category id from the launching intent, near the device's
 * location, and pages through results with PullListVeiwContainer. onCreate requests page 0, and
 * the container asks for later pages through getCurrentPageData. uiSuccess clears the adapter on
 * page 0, passes each page's merchants to MerchantAdapter and shows an empty view when a page has
 * none. uiFinish ends the container's refresh state after each request. Row clicks branch on the
 * NewBean key: merchant rows open MerchantDetailActivity, service rows open GoodsDetailActivity,
 * and group rows are expanded in place into service rows.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.MerchantAdapter;
import com.tordalia.app.bean.GetMerchantListBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;
import java.util.List;

public class MerchantListActivity extends BaseActivtiy {

	private PullListVeiwContainer mPullContainer;
	private MerchantAdapter merchantAdapter;
	private ListView listView;
	private View emptyView;
	private ImageButton top_btn;
	String name;
	/**
	 * Category id from the "id" extra, sent with every page request.
	 */
	String catagoryId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_merchant_list);
		
		if (getIntent() != null) {
			name = getIntent().getStringExtra("name");
			catagoryId = getIntent().getStringExtra("id");
		}
		// When no "name" extra is given, the title falls back to the recommend_goods string.
		setTitles(null == name ? getString(R.string.recommend_goods) : name);
		// The first page is 0; the container asks for later page numbers itself.
		getMerchantList(catagoryId, 0);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		
		mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

			@Override
			public void getCurrentPageData(int page) {
				
				getMerchantList(catagoryId, page);
				
			}
		});
		// The empty view starts hidden and is added to the list's parent; setEmptyView only
		// toggles a view that is already in the layout.
		emptyView = getLayoutInflater().inflate(R.layout.empty_order_view, null, false);
		((TextView) emptyView.findViewById(R.id.tv)).setText(getString(R.string.find_relevant_information));
		
		top_btn=(ImageButton)findViewById(R.id.top_btn);
		listView = mPullContainer.getListView();
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setDivider(null);
		merchantAdapter = new MerchantAdapter(this);
		listView.setAdapter(merchantAdapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Shows the back-to-top button whenever the first visible row is not row 0.
				if(firstVisibleItem != 0){
					top_btn.setVisibility(View.VISIBLE);
				}
				else{
					top_btn.setVisibility(View.GONE);
				}
				
			}
		});
		top_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.smoothScrollToPositionFromTop(0, 0);
			}
		});
	}
	
	private void initData(){
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// key is 0 for a merchant, 1 for a service and 2 for a group whose bean is a list
				// of items.
				MerchantAdapter.NewBean newBean = (MerchantAdapter.NewBean) parent.getAdapter().getItem(position);
				if(newBean.key == 0){//商家
					GetMerchantListBean.Merchant  merchant= (GetMerchantListBean.Merchant)newBean.bean;
					Intent it = new Intent(MerchantListActivity.this , MerchantDetailActivity.class);
					it.putExtra("id", merchant.id);
					startActivity(it);
				}
				if(newBean.key == 1){//服务
					GetMerchantListBean.Service merchant= (GetMerchantListBean.Service)newBean.bean;
					Intent it = new Intent(MerchantListActivity.this , GoodsDetailActivity.class);
					it.putExtra("id", merchant.id);
					it.putExtra("name", merchant.name);
					startActivity(it);
				}
				if(newBean.key == 2){// expand the grouped items in place as service rows
					// nb is the adapter's own list. position - 1 is used as the data index, so
					// each list position is one ahead of its data entry. Example: a group clicked
					// at position 4 holding three items is removed from index 3, and the items are
					// inserted at 3, 4 and 5 as key-1 rows.
					List<MerchantAdapter.NewBean> nb = merchantAdapter.getData();
					List recommends = (List)newBean.bean ;
					nb.remove(position-1);
					for(int i = 0 ; i< recommends.size();i++){
						nb.add(position-1+i, new MerchantAdapter.NewBean(recommends.get(i), 1));
					}
					merchantAdapter.setBeanData(nb);
				}
			}
		});
	}
	
	private void getMerchantList(String id ,int pageNo){
		// Sends the device's current longitude and latitude from LocManager with the category and
		// page number.
		String postData = PackagePostData.getMerchantList(id,LocManager.getInstance().getMyLongitude(), LocManager.getInstance().getMyLatitude(),pageNo);
		netPost("getMerchantList", postData, GetMerchantListBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("getMerchantList".equals(msg.threadName)) {
			GetMerchantListBean getMerchantListBean = (GetMerchantListBean)msg.responsebean;
			// Gives the container the total page count from the reply.
			mPullContainer.setPages(getMerchantListBean.pages);
			// A reply for page 0 clears the adapter first, so a refresh does not keep rows from an
			// earlier load.
			if (getMerchantListBean.pageNo == 0 ) {
				merchantAdapter.clear();
			}
			List<GetMerchantListBean.Merchant> list = new ArrayList<GetMerchantListBean.Merchant>();
			if (getMerchantListBean.detail.list != null && getMerchantListBean.detail.list.size() != 0) {
				list = getMerchantListBean.detail.list;
				merchantAdapter.setData(list);
				mPullContainer.hideEmpty();
			}else{
				// An empty page registers the empty view, which the list shows while its adapter
				// has no rows.
				listView.setEmptyView(emptyView);
			}
			merchantAdapter.notifyDataSetChanged();
			
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Ends the pull or load state after every finished request, before the base class's own
		// handling.
		mPullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}
	
}
