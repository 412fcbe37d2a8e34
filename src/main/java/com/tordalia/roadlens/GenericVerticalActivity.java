/*
 * Hosts one of several screens chosen at launch. onCreate reads the TITLE, TYPE and DATA intent
 * extras, shows TITLE in the action bar with an up arrow, and matches TYPE against a chain of
 * Constants values to choose which fragment to build. The chosen fragment gets DATA through
 * setSerializable when it is present and is added into the R.id.content container of the shared
 * roadlens_generic layout. The action bar's home button closes the activity.
 */
package com.tordalia.roadlens;

import android.os.Bundle;
import android.view.MenuItem;

import com.tordalia.roadlens.fragment.AlbumManagerFragment;
import com.tordalia.roadlens.fragment.DownloadFragment;
import com.tordalia.roadlens.fragment.DownloadedListFragment;
import com.tordalia.roadlens.fragment.RecordedFragment;
import com.tordalia.roadlens.fragment.RoadLensCareyesVolumeFragment;
import com.tordalia.roadlens.fragment.RoadLensDayFluxRecordFragment;
import com.tordalia.roadlens.fragment.RoadLensFluxBuyFragment;
import com.tordalia.roadlens.fragment.RoadLensFluxBuyRecordFragment;
import com.tordalia.roadlens.fragment.RoadLensFluxRecordFragment;
import com.tordalia.roadlens.fragment.RoadLensGlancePkgFragment;
import com.tordalia.roadlens.fragment.RoadLensGlancePkgRecordFragment;
import com.tordalia.roadlens.fragment.RoadLensPayFragment;
import com.tordalia.roadlens.fragment.RoadLensSettingFragment;
import com.tordalia.roadlens.fragment.RoadLensWifiPwdFragment;
import com.tordalia.roadlens.fragment.SurfaceViewFragment;
import com.tordalia.roadlens.fragment.TestConfigFragment;
import com.tordalia.roadlens.fragment.UpLoadSetFargment;
import com.tordalia.roadlens.fragment.VideoFragment;

import java.io.Serializable;

public class GenericVerticalActivity extends ShareActivity {

	/**
	 * Each branch below follows the same steps: build the fragment, hand it DATA if there is any,
	 * and add it to R.id.content.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A missing TITLE extra gives null, so the action bar shows no title.
		String title = getIntent().getStringExtra("TITLE");
		getSupportActionBar().setTitle(title);
		setContentView(R.layout.roadlens_generic);
		
		// Only runs on first creation. After a configuration change or process restore, the
		// FragmentManager re-adds the fragment it saved, so adding one here again would stack a
		// second copy in R.id.content.
		if(savedInstanceState == null) {
			String type = getIntent().getStringExtra("TYPE");
			// DATA is optional. When it is absent this is null, and every branch skips
			// setSerializable, leaving the fragment with its own default.
			Serializable data = getIntent().getSerializableExtra("DATA");
			// The constant sits on the left of equals, so a missing TYPE (null) fails every test
			// instead of throwing. A missing or unmatched TYPE adds no fragment, which leaves the
			// content area empty under the title.
			if(Constants.TYPE_FRAGMENT_VIDEO.equals(type)) {
				VideoFragment fragment = new VideoFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				// commit() is asynchronous, so the fragment attaches after onCreate returns.
				// setSerializable runs before it, so the data is already set when the fragment's
				// lifecycle starts.
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if (Constants.TYPE_FRAGMENT_SURFACEVIEW.equals(type)) {
				SurfaceViewFragment fragment = new SurfaceViewFragment();
                if(data != null) {
                    fragment.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if (Constants.TYPE_FRAGMENT_PHOTO.equals(type)) {
				AlbumManagerFragment fragment = new AlbumManagerFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if (Constants.TYPE_FRAGMENT_DOWNLOADEDLIST.equals(type)) {
				DownloadedListFragment fragment = new DownloadedListFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if (Constants.TYPE_FRAGMENT_DOWN.equals(type)) {
				DownloadFragment fragment = new DownloadFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if (Constants.TYPE_FRAGMENT_UPLOAD.equals(type)) {
				UpLoadSetFargment fargment = new UpLoadSetFargment();
				if(data != null) {
					fargment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fargment).commit();
			}else if (Constants.TYPE_FRAGMENT_RECORDED.equals(type)) {
				RecordedFragment fragment = new RecordedFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if(Constants.TYPE_FRAGMENT_SETTING.equals(type)) {
				RoadLensSettingFragment fragment = new RoadLensSettingFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if(Constants.TYPE_FRAGMENT_CHANGEPASSWORD.equals(type)) {
				RoadLensWifiPwdFragment fragment = new RoadLensWifiPwdFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if(Constants.TYPE_FRAGMENT_FLUX_BUY_RECORD.equals(type)) {
				RoadLensFluxBuyRecordFragment fragment = new RoadLensFluxBuyRecordFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if(Constants.TYPE_FRAGMENT_FLUX_BUY_LIST.equals(type)) {
				RoadLensFluxBuyFragment fragment = new RoadLensFluxBuyFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if(Constants.TYPE_FRAGMENT_FLUX_RECORD.equals(type)) {
				RoadLensFluxRecordFragment fragment = new RoadLensFluxRecordFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if(Constants.TYPE_FRAGMENT_PAY.equals(type)) {
				RoadLensPayFragment fragment = new RoadLensPayFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if(Constants.TYPE_FRAGMENT_GLANCE_PKG.equals(type)) {
				RoadLensGlancePkgFragment fragment = new RoadLensGlancePkgFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if(Constants.TYPE_FRAGMENT_GLANCE_PKG_RECORD.equals(type)) {
				RoadLensGlancePkgRecordFragment fragment = new RoadLensGlancePkgRecordFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if(Constants.TYPE_FRAGMENT_TEST_CONFIG.equals(type)) {
				TestConfigFragment fragment = new TestConfigFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if(Constants.TYPE_FRAGMENT_DAY_FLUX_RECORD.equals(type)) {
				RoadLensDayFluxRecordFragment fragment = new RoadLensDayFluxRecordFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}else if(Constants.TYPE_FRAGMENT_CAREYES_VOLUME.equals(type)) {
				RoadLensCareyesVolumeFragment fragment = new RoadLensCareyesVolumeFragment();
				if(data != null) {
					fragment.setSerializable(data);
				}
				// Adding a new screen type means adding another branch with its own Constants
				// value and the same build, pass DATA, add sequence.
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}
		}
	}
	
	/**
	 * Calls super first so any base handling still runs, then treats the home/up item as a close.
	 * finish() returns to whichever activity started this one, and true marks the item as handled.
	 * Any other item keeps the result from super unchanged.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		}
		return result;
	}
	
}
