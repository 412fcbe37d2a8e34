/*
 * Full-screen pager over the picture URLs in the "show_pictures" extra, opening at
 * "show_position". Each page is an ImageView created on demand and removed when the pager discards
 * it; tapping any picture closes the screen.
 */
package com.tordalia.client.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows album pictures full screen, one page each: extras "show_pictures" (URLs) and
 * "show_position" (the first page shown).
 */
public class ShowIconPicturesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] urls = getIntent().getStringArrayExtra("show_pictures");
		// A missing extra becomes an empty array, so getCount returns 0 instead of failing on
		// null.
		final String[] pictures = urls == null ? new String[0] : urls;
		ViewPager pager = new ViewPager(this);
		// ViewPager needs an ID to save and restore its current page.
		pager.setId(View.generateViewId());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pictures.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are the views themselves, so the object instantiateItem returns is
				// compared directly.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ShowIconPicturesActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// If the image loader was never initialised, the page stays blank.
				if (ImageLoader.getInstance().isInited())
					ImageLoader.getInstance().displayImage(pictures[position], image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// ViewPager clamps out-of-range positions, so 5 with three pictures opens the last one.
		pager.setCurrentItem(getIntent().getIntExtra("show_position", 0));
		setContentView(pager);
	}
}
