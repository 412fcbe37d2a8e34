/*
 * Shows a fixed confirmation screen after a refund application; back press keeps the default
 * behaviour and closes it.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class RefundSuccessActivity extends BaseActivtiy {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_success);
		setTitles(getString(R.string.successful_application));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	

}
