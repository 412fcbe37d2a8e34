/*
 * Shows guide pages in a ViewPager with one dot per page and keeps the highlighted dot in step
 * with the selected page. When started with "enter" set to "guider", it first resets a per-user
 * counter in preferences. Each resume checks preferences for a pending downloaded installer and
 * hands it to AndroidUtils.update once.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.NewPagerFragment;
import com.tordalia.app.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NewGuideActivity extends BaseActivtiy{
	 private ViewPager mPager;
	 private LinearLayout linearLayout;
	 /**
	  * One dot view per adapter page, in page order; setCurDot indexes into this list by page
	  * position.
	  */
	 private List<ImageView> points = new ArrayList<ImageView>();
	 /**
	  * Index of the dot that currently shows the selected drawable.
	  */
	 private int currentIndex;
	 private int selectDrawable = R.drawable.point_hl;
	 private int unSelectDrawable = R.drawable.point_guide;
	 PageFragmentAdapter pageFragmentAdapter;
	 /**
	  * Installer path read in onResume and kept for the retry in onActivityResult.
	  */
	 String path;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 	super.onCreate(savedInstanceState);
	 	setContentView(R.layout.guide_layout);
	 	
	 	String enter = getIntent().getStringExtra("enter"); 
	 	if(enter.equals("guider")){
	 		SharedPreferences.Editor edit = UserPrefenrence.getSharedPreferences(this).edit();
	 	    // The key ends with the logged-in username, so each user on the device has a separate
	 	    // entry; commit writes synchronously before the guide is shown.
	 	    edit.putInt("1.1.1_"+MyApplication.getPref().username, 0);
	 	    edit.commit();
	 	}
	 	
	 	mPager = (ViewPager) findViewById(R.id.pager); 
	 	linearLayout = (LinearLayout) findViewById(R.id.ll_point);
	 	
	 	pageFragmentAdapter = new PageFragmentAdapter(this.getSupportFragmentManager(), enter);
		mPager.setAdapter(pageFragmentAdapter);
		// Must follow the adapter creation, because the dot count comes from getCount().
		initPoint();
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		    @Override
			public void onPageScrolled(int position, float positionOffset,
			        int positionOffsetPixels) {
		    }
		    @Override
			public void onPageScrollStateChanged(int state) {
		    }
		    @Override
			public void onPageSelected(int position) {
			    setCurDot(position);
		    }
	    });
 }
	
	 private void initPoint() {
	        	// One LayoutParams instance is shared by every dot, so they all get the same
	        	// 60-pixel right margin and vertical centring.
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	        			LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        	
	        	params.setMargins(0, 0,60,0);
	        	params.gravity = Gravity.CENTER_VERTICAL;
	        	for (int i = 0; i < pageFragmentAdapter.getCount(); i++) {
	                    ImageView view = new ImageView(this);
	                    view.setScaleType(ImageView.ScaleType.FIT_XY);
	                    view.setLayoutParams(params);
	                    view.setImageResource(unSelectDrawable);
	                    
	                    linearLayout.addView(view);
	                    points.add(view);
	            }
	            currentIndex = 0;
	            // The pager starts on page 0, so the first dot is highlighted to match.
	            points.get(currentIndex).setImageResource(selectDrawable);
	    }

	 
	    
	 private void setCurDot(int positon) {
   		 // Ignores positions outside the dot list and reselection of the current page, so no dot
   		 // is redrawn needlessly.
   		 if (positon < 0 || positon > points.size() - 1 || currentIndex == positon) {
   			 return;
   		 }
   		// The new dot is lit before the old one is cleared, and the index is updated last so the
   		// old dot can still be found.
   		points.get(positon).setImageResource(selectDrawable);
   		points.get(currentIndex).setImageResource(unSelectDrawable);
   		currentIndex = positon;
	 }
	 
	 /**
	  * Builds one fragment per ICONS entry in the constructor and returns those same instances
	  * from getItem; the page count is the length of ICONS, currently one.
	  */
	 class PageFragmentAdapter extends FragmentPagerAdapter {

			   protected final int[] ICONS = new int[] {R.drawable.splash};
			   private Fragment[] datas;
			   public PageFragmentAdapter(FragmentManager fm,String enter) {
			    super(fm);
			    datas = new Fragment[ICONS.length];
			    datas[0] = NewPagerFragment.newInstance(ICONS[0],0);
			   }
			   @Override
			   public Fragment getItem(int position) {
			    return datas[position];
			   }
			   @Override
			   public int getCount() {
			    return ICONS.length;
			   }
	 }

	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
	 	if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When page index 1 is showing, Back returns to page 0 instead of reaching the default
			// handling.
			if (mPager.getCurrentItem() == 1) {
				mPager.setCurrentItem(0);
				return false;
			}else{
				return super.onKeyUp(keyCode, event);
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
    }
	 
	 @Override
		protected void onResume() {
			super.onResume();
			// Another part of the app leaves the flag "1" and an installer path in this
			// preferences file; the flag is only acted on when the path is non-empty.
			SharedPreferences pref = getSharedPreferences("download_new_apk", MODE_PRIVATE);
		    if(pref.getString("is_show_up", "0").equals("1")){
		    	path = pref.getString("is_show_up_path", "");
		    	if(!TextUtils.isEmpty(path)){
		            AndroidUtils.update(this, pref.getString("is_show_up_path", ""));
		            // Both entries are reset after the update call, so a later resume does not
		            // start the same install again.
		            SharedPreferences.Editor editor = pref.edit();
		            editor.putString("is_show_up", "0");
		            editor.putString("is_show_up_path", "");
		            editor.commit(); 
		    	}
		    }
		}
	    
	    @Override
	    	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    		super.onActivityResult(requestCode, resultCode, data);
	    		// With request code 998 and RESULT_OK, the update is started again with the path
	    		// saved in onResume.
	    		if(998 == requestCode && RESULT_OK == resultCode){
	    			AndroidUtils.update(this, path);
	    		}
	    	}
}
