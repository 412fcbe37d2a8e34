/*
 * Lists traffic orders of one status in a paged pull-to-refresh list and sends taps either to a
 * detail screen or to payment. Each page request goes out as "violationQueryOrderList", and its
 * reply fills the adapter in uiSuccess. Page 0 replaces the contents and later pages append.
 * Tapping an unpaid order first asks the server for its remaining payment seconds, and that reply
 * either reloads the list or starts payment with the remembered orderPayId. Detail screens use
 * request code 101, and an OK result reloads page 0.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.TrafficOrderAdapter;
import com.tordalia.app.bean.QueryOrderRemainSecBean;
import com.tordalia.app.bean.TrafficOrderBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.TrafficOrderDetailsActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.network.OFNetMessage;

import java.io.Serializable;
import java.util.Locale;

public class TrafficOrderFragment extends BaseFragment {
	private ListView listView;
	private TrafficOrderAdapter orderAdapter;
	private View emptyView;
	/**
	 * Returned by getStatus only when the fragment has no arguments.
	 */
	private String status = "";
	private boolean isBuying = false;
	/**
	 * Taken from the last unpaid order tapped and read when the remaining-time reply arrives. An
	 * order with an empty pay id leaves the previous value in place.
	 */
	private String orderPayId;
	private PullListVeiwContainer mPullContainer;

	/**
	 * The status stored under "status" is read into mStatus by onActivityCreated and sent with
	 * every list request.
	 */
	public static TrafficOrderFragment newInstance(String status) {
		TrafficOrderFragment fragment = new TrafficOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("status", status);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The scroll to the top happens at once, before the first-page reply arrives.
	 */
	public void initData() {
		violationQueryOrderList(0);
		listView.setSelection(0);
	}

	public String getStatus() {
		return getArguments() != null ? getArguments().getString("status") : status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_traffic_order, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mPullContainer = (PullListVeiwContainer) view.findViewById(R.id.pullContainer);
		// The container calls back with the page number to load, which goes straight into the list
		// request.
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

			@Override
			public void getCurrentPageData(int pageNo) {
				violationQueryOrderList(pageNo);
			}
		});
		listView = mPullContainer.getListView();
		listView.setDivider(getResources().getDrawable(R.color.bg_grey));
		listView.setDividerHeight(20);
		// Inflated once and attached to the list only when a reply brings no orders.
		emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_order_view, null, false);
		orderAdapter = new TrafficOrderAdapter(getActivity());
		listView.setAdapter(orderAdapter);
		orderAdapter.setOnDetailListener(new TrafficOrderAdapter.onDetailListener() {

			@Override
			public void detail(TrafficOrderBean.DetailBean.ListBean trafficOrder) {
				// Unpaid orders check the remaining payment time first
				if (trafficOrder.orderStatus == 100) {
					if (!TextUtils.isEmpty(trafficOrder.orderId)) {
						queryOrderRemainSec(trafficOrder.orderId);
					}
					if (!TextUtils.isEmpty(trafficOrder.orderPayId)) {
						orderPayId = trafficOrder.orderPayId;
					}
				} else {
					Intent intent = new Intent(getActivity(), TrafficOrderDetailsActivity.class);
					Bundle data = new Bundle();
					data.putSerializable("orderDetail", trafficOrder);
					intent.putExtras(data);
					startActivityForResult(intent, 101);
				}
			}
		});
		// The adapter item is cast to Serializable, so every item type must implement it for the
		// detail screen to receive it.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), TrafficOrderDetailsActivity.class);
				Bundle trafficDetail = new Bundle();
				trafficDetail.putSerializable("orderDetail", (Serializable) parent.getAdapter().getItem(position));
				intent.putExtras(trafficDetail);
				startActivityForResult(intent, 101);
			}
		});
	}

	/**
	 * Status filter sent with each list request. It stays empty until onActivityCreated fills it.
	 */
	String mStatus = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Unlike getStatus, this assumes arguments exist. A fragment built without newInstance
		// would throw a NullPointerException here.
		mStatus = getArguments().getString("status");
		violationQueryOrderList(0);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("violationQueryOrderList".equals(msg.threadName)) {
			TrafficOrderBean bean = (TrafficOrderBean) msg.responsebean;
			mPullContainer.setPages(bean.pages);
			// Only the first page clears the adapter, so pulling to refresh reloads from page 0
			// while paging appends.
			if (bean.pageNo == 0) {
				orderAdapter.clear();
			}
			if (bean.detail.list != null && bean.detail.list.size() != 0) {
				orderAdapter.getData().addAll(bean.detail.list);
				mPullContainer.hideEmpty();
			} else {
				listView.setEmptyView(emptyView);
			}
			orderAdapter.notifyDataSetChanged();
		}

		if ("queryOrderRemainSec".equals(msg.threadName)) {
			QueryOrderRemainSecBean bean = (QueryOrderRemainSecBean) msg.responsebean;
			// A reply with no detail or a nonzero result does nothing, leaving the user with no
			// message.
			if (null != bean.detail && bean.result == 0) {
				// Zero or negative seconds means payment time has run out, so page 0 is reloaded
				// to show the order's new state.
				if (bean.detail.queryOrderRemainSec <= 0) {
					Toast.makeText(getActivity(), getString(R.string.order_outtime), Toast.LENGTH_LONG).show();
					violationQueryOrderList(0);
				} else {
					if (!TextUtils.isEmpty(orderPayId)) {
						startPay(getActivity(), orderPayId);
					}
				}

			}
		}
	}

	/**
	 * Joins the pay id into a query string of the form transid=<id>&appid=<app id>.
	 */
	private String getTransdata(String orderPayId) {
		return "transid=" + orderPayId + "&appid=YOUR_APP_ID";
	}

	/**
	 * Compares the language of the JVM default locale with the app's configured locale. On a
	 * mismatch it sets the default to Simplified Chinese and leaves the app configuration
	 * unchanged.
	 */
	private void resetLocal(Activity context) {
		Locale systemCurrent = Locale.getDefault();
		Locale appCurrent = context.getResources().getConfiguration().locale;
		if (!systemCurrent.getLanguage().equals(appCurrent.getLanguage())) {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		}
	}

	private void startPay(Activity context, String orderPayId) {
		// The demo account may not pay; send it to the login screen instead
		if ("12345678900".equalsIgnoreCase(MyApplication.getPref().username)) {
			Toast.makeText(context, R.string.demoname_account, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(context, NewLoginActivity.class));
			return;
		}
		// Users other than the demo account go through resetLocal and then getTransdata, in that
		// order.
		resetLocal(context);
		getTransdata(orderPayId);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// isBuying is cleared only for list replies.
		if ("violationQueryOrderList".equals(msg.threadName)) {
			isBuying = false;
		}
		// The refresh indicator is ended after every reply, including remaining-time replies.
		mPullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any screen returning RESULT_OK reloads the first
		// page.
		if (resultCode == Activity.RESULT_OK) {
			violationQueryOrderList(0);
		}
	}

	private void violationQueryOrderList(int pageNo) {
		String postContent = PackagePostData.violationQueryOrderList(mStatus, pageNo);
		// The thread name is the key that uiSuccess and uiFinish match on, and the reply is parsed
		// as a TrafficOrderBean.
		netPost("violationQueryOrderList", postContent, TrafficOrderBean.class);
	}

	private void queryOrderRemainSec(String orderId) {
		String postDate = PackagePostData.queryOrderRemainSec(orderId);
		// A progress HUD tagged with this thread name is shown only for the remaining-time
		// request, not for list loads.
		showProgressHUD("", "queryOrderRemainSec");
		netPost("queryOrderRemainSec", postDate, QueryOrderRemainSecBean.class);
		
	}
}
