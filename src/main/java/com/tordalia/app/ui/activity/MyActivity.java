/*
 * Binds the view fields, titles the screen, and adds MineFragment into the R.id.fl container. It
 * does that only on a fresh start.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.MineFragment;

/**
 * The "Mine" page: hosts MineFragment (profile, cars, points, orders, settings) in its container.
 */
public class MyActivity extends BaseActivtiy {

	@BindView(R.id.fl)
	FrameLayout mFl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);
		ButterKnife.bind(this);
		setTitles("我的");
		// On recreation the fragment manager restores the existing MineFragment, so adding another
		// here would stack a duplicate.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.fl, new MineFragment()).commit();
	}
}
