/*
 * Hosts MainNearByFragment on its own screen. It inflates the shared fragment layout, then adds a
 * new fragment instance into its content container in one transaction.
 */
package com.tordalia.client.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.ui.fragment.MainNearByFragment;

public class MainNearbyActivity extends BaseActivtiy {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_chat_fragment_layout);
		
		getSupportFragmentManager().beginTransaction().add(com.tordalia.oxygen.R.id.content, new MainNearByFragment()).commit();
	}
}
