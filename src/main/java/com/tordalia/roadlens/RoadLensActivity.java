/*
 * Shows a RoadLensLiveFragment for one CarUnit. gotoRoadlensActivity packs the unit into the
 * "carunit" extra, and onCreate unpacks it and places the fragment in R.id.ll_roadlens. Back is
 * intercepted while in landscape.
 */
package com.tordalia.roadlens;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.fragment.RoadLensLiveFragment;

public class RoadLensActivity extends BaseActivity {

	private CarUnit carunit ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roadlens_activity);
        // This is null if the activity was started without the extra, and the fragment then
        // receives null.
        carunit = (CarUnit) getIntent().getSerializableExtra("carunit");
        RoadLensLiveFragment fragment = new RoadLensLiveFragment();
        fragment.setSerializable(carunit);
        // Runs on every creation, including recreation, so replace swaps out any fragment restored
        // into ll_roadlens instead of adding a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_roadlens, fragment).commit();
    }
    
    public static void gotoRoadlensActivity(Context context,CarUnit unit) {
    	Intent intent = new Intent(context, RoadLensActivity.class);
    	intent.putExtra("carunit", unit);
    	context.startActivity(intent);	
		
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Back in landscape returns to portrait instead of leaving
    		if (getScreenOri() == Configuration.ORIENTATION_LANDSCAPE) {
    			// Portrait stays the requested orientation afterwards, so the screen stops
    			// following device rotation.
    			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    			return true;
    		}
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    private int getScreenOri() {
    	// One of ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE or ORIENTATION_UNDEFINED.
    	return getResources().getConfiguration().orientation;
    }
}
