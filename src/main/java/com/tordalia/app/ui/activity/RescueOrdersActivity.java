/*
 * Lists the user's rescue orders page by page in a pull-to-refresh container. Each page comes from
 * a "userRescueOrder" request whose reply is handled in uiSuccess, and page 0 clears the adapter
 * first. Tapping a row opens the in-progress detail, payment or closed-detail screen according to
 * its status. An UpdateEvent on the bus reloads page 0. If the tracked order id is found with
 * status "300", a dialog offering to call the service line is shown at most once per screen. The
 * EventBus registration made in onCreate is removed in onDestroy.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.RescueOrderAdapter;
import com.tordalia.app.bean.RescueOrderListBean;
import com.tordalia.app.event.UpdateEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.rescue.RescueMainActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RescueOrdersActivity extends BaseActivtiy {
    public PullListVeiwContainer mPullContainer;
    public RescueOrderAdapter adapter;
    public ListView listView;
    private View emptyView;
    /**
     * Set when any loaded row matches orderId with status "300". It is never reset, so it stays
     * true for the life of the screen.
     */
    public boolean abnormal=false;
    /**
     * Set after the first page request in onCreate and cleared once the abnormal-order dialog has
     * been shown, so the dialog appears at most once.
     */
    public boolean isfirst = false;
    /**
     * Order to watch for status "300". It comes from the intent and later from each UpdateEvent,
     * and may be null, which is checked before comparing.
     */
    public String orderId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescueorder_list);
        setTitles(getString(R.string.order_list));
        setRightImageBtn(R.drawable.sos_nav_service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });

        // Opens the main rescue screen without finishing this one, unlike system back, which
        // finishes it first.
        setLeftBtn(com.tordalia.oxygen.R.drawable.common_nav_back_black_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RescueOrdersActivity.this, RescueMainActivity.class);
                startActivity(intent);
            }
        });
        // Registered before any request goes out, so an UpdateEvent posted while this screen
        // exists triggers a reload through onEventMainThread.
        EventBus.getDefault().register(this);
        orderId = getIntent().getStringExtra("orderId");
        initView();
        initData();
        showProgressHUD("", "userRescueOrder");
        getRescueOrderList(0);
        isfirst = true;
    }

    public void initView() {
        mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
        mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
            
            @Override
            public void getCurrentPageData(int pagerNo) {
                getRescueOrderList(pagerNo);
            }
        });
        emptyView = getLayoutInflater().inflate(R.layout.empty_order_views, null, false);
        listView = mPullContainer.getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RescueOrderListBean.RescueOrder rescueOrder = (RescueOrderListBean.RescueOrder) parent.getAdapter().getItem(position);
                // Status "101" opens the in-progress screen with both ids, where recId is passed
                // as orderId. "100" opens payment with only the order id, and every other status
                // opens the closed-order details.
                if (rescueOrder.orderStatus.equals("101")) {
                    Intent intent = new Intent(RescueOrdersActivity.this, RescueOrderDetailGoingActivity.class);                    
                    intent.putExtra("caseId", rescueOrder.caseId);
                    intent.putExtra("orderId", rescueOrder.recId);
                    startActivity(intent);
                } else if (rescueOrder.orderStatus.equals("100")) {
                    Intent intent = new Intent(RescueOrdersActivity.this, OrderRescuePayActivity.class);
                    intent.putExtra("orderId", rescueOrder.recId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RescueOrdersActivity.this, RescueOrderDetailsActivity.class);
                    intent.putExtra("orderId", rescueOrder.recId);
                    intent.putExtra("caseId", rescueOrder.caseId);
                    startActivity(intent);
                }
            }
        });
    }

    public void initData() {
        adapter = new RescueOrderAdapter(this);
        listView.setAdapter(adapter);
    }

    public void getRescueOrderList(int pageNo) {
        netPost("userRescueOrder", PackagePostData.getRescueOrderList(pageNo), RescueOrderListBean.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        super.uiSuccess(netMessage);
        dissmisProgressHUD();
        if ("userRescueOrder".equals(netMessage.threadName)) {
            RescueOrderListBean rescueOrderBean = (RescueOrderListBean) netMessage.responsebean;
            // Tells the container the total page count so it knows when no further page can be
            // requested.
            mPullContainer.setPages(rescueOrderBean.pages);
            if (rescueOrderBean.pageNo == 0) {
                // Only page 0 clears old rows, so a reload from the top does not keep stale
                // orders.
                adapter.clear();
            }
            if (rescueOrderBean.detail.list == null || rescueOrderBean.detail.list.size() == 0) {
                // An empty page leaves the adapter unchanged and only assigns the empty view.
                listView.setEmptyView(emptyView);
            } else {
                for (int i = 0; i < rescueOrderBean.detail.list.size(); i++) {
                    // Scans the page for the tracked order; a status of "300" marks it abnormal
                    // for the dialog below.
                    if (orderId != null && orderId.equals(rescueOrderBean.detail.list.get(i).recId))
						if ("300".equals(rescueOrderBean.detail.list.get(i).orderStatus))
							abnormal = true;
				}
				List<RescueOrderListBean.RescueOrder> datalist = rescueOrderBean.detail.list;
				adapter.setDataSource(datalist);
				mPullContainer.hideEmpty();
			}
			adapter.notifyDataSetChanged();
			//异常订单跟踪
			if (isfirst && abnormal) {
				final OFAlertDialog tipdialog = new OFAlertDialog(this);
				tipdialog.setTitles(R.string.remind);
				tipdialog.setMessage(getString(R.string.sorry_didi));

				// The call button opens the dialer but does not dismiss the dialog; only the
				// negative button does.
				tipdialog.setPositiveButton(R.string.contact_customer, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
						startActivity(intent);
					}
				});
				tipdialog.setNegativeButton(R.string.no_customer, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipdialog.dismiss();
					}
				});
				tipdialog.show();
				isfirst = false;
			}
		}
	}
	
	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// Ends the refresh animation and hides the HUD whenever the base class reports a request
		// finished, in addition to the HUD dismissal in uiSuccess.
		mPullContainer.onRefreshComplete();
		dissmisProgressHUD();
		super.uiFinish(netMessage);

	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(UpdateEvent event) {
		orderId = event.orderID;
		showProgressHUD("", "userRescueOrder");
		getRescueOrderList(0);
	}

    @Override
    public void onBackPressed() {
        // The base call finishes this screen, and the main rescue screen is then started in its
        // place.
        super.onBackPressed();
        Intent intent = new Intent(RescueOrdersActivity.this, RescueMainActivity.class);
        startActivity(intent);
    }
}
