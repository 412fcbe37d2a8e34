package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.NewsFragment;

/** The headline news opened from the headline popup: hosts the news list (NewsFragment). */
public class HeadlineActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);
		// The shared container's bar stays hidden: NewsFragment brings its own.
		mActionBar.setVisibility(View.GONE);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.fl, new NewsFragment()).commit();
	}
}
