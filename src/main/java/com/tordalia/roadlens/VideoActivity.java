/*
 * Shows a ViewPagerDetailFragment built from the DATA extra under the TITLE extra. When the user
 * leaves by the up button or back, it reports result code 1000 if the fragment's isDeletePhoto
 * flag is set.
 */
package com.tordalia.roadlens;

import android.os.Bundle;
import android.view.MenuItem;

import com.tordalia.roadlens.fragment.ViewPagerDetailFragment;

import java.io.Serializable;

public class VideoActivity extends ShareActivity {
	
	ViewPagerDetailFragment frag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video);
		String title = getIntent().getStringExtra("TITLE");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(title);
		Serializable data = getIntent().getSerializableExtra("DATA");
		frag = new ViewPagerDetailFragment();
		frag.setSerializable(data);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, frag).commit();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = super.onOptionsItemSelected(item);
		if(item.getItemId() == android.R.id.home) {
			// setResult has to run before finish, because a result set after the activity ends
			// never reaches the caller.
			if(frag!=null&&frag.isDeletePhoto){
                setResult(1000);
            }
			finish();
			res = true;
		}
		return res;
	}
	
	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed, which finishes the activity, for the same reason as in
		// onOptionsItemSelected.
		if(frag!=null&&frag.isDeletePhoto){
            setResult(1000);
        }
		super.onBackPressed();
		finish();
	}

}
