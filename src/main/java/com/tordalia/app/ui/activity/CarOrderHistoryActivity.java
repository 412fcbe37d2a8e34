/*
 * Renewal-history screen: it inflates its layout, binds the refreshable list view with ButterKnife
 * and sets its title.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.CarOrderListAdapter;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.loadmore.SwipeRefreshMoreView;

/**
 * @功能 历史续费
 */
public class CarOrderHistoryActivity extends BaseActivtiy {
	@BindView(R.id.plvc)
	SwipeRefreshMoreView vPlvc;
	CarOrderListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_order_history);
		// Binding must follow setContentView so the lookup of R.id.plvc finds the inflated view.
		ButterKnife.bind(this);
		setTitles("历史续费");
	}
}
