package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.MyCarMapFragment;

/**
 * The full map of my car: hosts MyCarMapFragment. Returns RESULT_OK so the car card that opened it
 * refreshes (the car or its position may have changed here).
 */
public class MyCarMapActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);
		// The shared container's bar stays hidden: MyCarMapFragment brings its own.
		mActionBar.setVisibility(View.GONE);
		setResult(RESULT_OK);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.fl, new MyCarMapFragment()).commit();
	}
}
