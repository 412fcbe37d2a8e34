/*
 * Shows a paged guide with a row of dot indicators, one per adapter page, where the selected
 * page's dot uses the highlight drawable. When launched with the "enter" extra equal to "guider",
 * it first stores 0 in shared preferences under a key made of a fixed prefix plus the current
 * username. The adapter builds all its PagerFragments up front from ICONS, so the page count and
 * the dot count both come from ICONS.length. Releasing the back key on page 1 moves to page 0
 * instead of leaving.
 */
package com.tordalia.app.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.PagerFragment;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GuideActivity extends BaseActivtiy{
	
	/**
	 * Holds one ImageView per page, in page order; setCurDot indexes into it by pager position.
	 */
	private List<ImageView> points = new ArrayList<ImageView>();
	private ViewPager mPager;
	private int selectDrawable = R.drawable.point_hl;
	private int unSelectDrawable = R.drawable.point_guide;
	PageFragmentAdapter pageFragmentAdapter;
	private LinearLayout linearLayout;
	
	/**
	 * Index of the currently highlighted dot, which setCurDot compares against to skip redundant
	 * updates.
	 */
	private int currentIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		// The "enter" extra must be present, since equals is called on it directly.
		String intent = getIntent().getStringExtra("enter");
		if(intent.equals("guider")){
			SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(this).edit();
			editor.putInt("1.1.1_"+MyApplication.getPref().username, 0);
			// commit() writes synchronously, so the value is stored before the pager is built.
			editor.commit();
		}
		mPager = (ViewPager) findViewById(R.id.pager);
		linearLayout = (LinearLayout) findViewById(R.id.ll_point);
		pageFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager(), intent);
		mPager.setAdapter(pageFragmentAdapter);
		initPoint();
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setCurDot(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void initPoint() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView ivPoint = null;
		// Dots are created from getCount(), so they stay in step with the adapter's pages.
		for (int i = 0; i < pageFragmentAdapter.getCount(); i++) {
			ivPoint = new ImageView(this);
			ivPoint.setScaleType(ImageView.ScaleType.FIT_XY);
			ivPoint.setLayoutParams(params);
			ivPoint.setImageResource(unSelectDrawable);
			points.add(ivPoint);
			linearLayout.addView(ivPoint);
		}
		currentIndex = 0;
		// Dot 0 is highlighted first because the pager starts on page 0; this needs at least one
		// page, or get(0) throws.
		points.get(currentIndex).setImageResource(selectDrawable);
	}
	
	private void setCurDot(int positon) {
		// Out-of-range positions and the already-highlighted position are ignored; otherwise the
		// new dot is highlighted and the old one reset.
		if (positon < 0 || positon > points.size() - 1 || currentIndex == positon) {
			return;
		}
		points.get(positon).setImageResource(selectDrawable);
		points.get(currentIndex).setImageResource(unSelectDrawable);
		currentIndex = positon;
	}
	
	class PageFragmentAdapter extends FragmentPagerAdapter {
		
		/**
		 * One entry, so the guide has one page and one dot.
		 */
		protected final int[] ICONS = new int[] { R.drawable.splash, };
		
		private Fragment[] datas;
		
		public PageFragmentAdapter(FragmentManager fm, String enter) {
			super(fm);
			datas = new Fragment[ICONS.length];
			for (int i = 0; i < ICONS.length; i++) {
				// Each fragment gets its drawable and its page index.
				datas[i] = PagerFragment.newInstance(ICONS[i], i);
			}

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
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// From page index 1 the pager returns to page 0 and the activity stays open.
			if(mPager.getCurrentItem() == 1){
				mPager.setCurrentItem(0);
				return false;
			}else{
				return super.onKeyUp(keyCode, event);
			}
		}else{
			return super.onKeyUp(keyCode, event);
		}
	}
}
