// Stand-in for Umeng push's com.umeng.message.UmengNotifyClickActivity (push SDK not served): the activity a
// notification opens; when started with the push message (extra "body", the message JSON) it hands the intent
// to onMessage while it is created.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null && getIntent().hasExtra("body")) onMessage(getIntent());
	}

	public void onMessage(Intent intent) {
	}
}
