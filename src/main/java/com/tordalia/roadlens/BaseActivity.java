package com.tordalia.roadlens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tordalia.app.ActivityStack;

/** Base of the dash-cam screens: kept on the app's activity stack while they live. */
public class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getActivityManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getActivityManager().finishActivity(this);
		super.onDestroy();
	}
}
