/*
 * Pages through the given pictures with a ViewPager whose adapter builds one zoomable PhotoView
 * per page and removes it when the pager lets it go. The images are loaded by the shared
 * ImageLoader instance. A tap on any picture finishes the activity.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pictures: extra "show_pictures" (URLs or paths), opened at "show_position"; each
 * page zooms; a tap closes the screen.
 */
public class ShowPicturesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] pictures = getIntent().getStringArrayExtra("show_pictures");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xff000000);
		setContentView(pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing extra gives an empty pager instead of a crash.
				return pictures == null ? 0 : pictures.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the PhotoView itself as the page key, so a plain
				// identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView photo = new PhotoView(container.getContext());
				// The tap listener is set per page, so a tap on any page closes the screen.
				photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						finish();
					}
				});
				String uri = pictures[position];
				ImageLoader.getInstance().displayImage(uri != null && uri.startsWith("/") ? "file://" + uri : uri, photo);
				container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return photo;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the page view that instantiateItem added, keeping only nearby pages in
				// the container.
				container.removeView((View) object);
			}
		});
		// Runs after the adapter is set; a position past the end is clamped by the pager.
		pager.setCurrentItem(getIntent().getIntExtra("show_position", 0));
	}
}
