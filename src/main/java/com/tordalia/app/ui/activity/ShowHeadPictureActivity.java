/*
 * Displays one image, whose URL arrives in the "imageurl" intent extra, in an ImageView through
 * the shared Universal Image Loader instance. onCreate reads the URL first and then calls
 * initView, which builds the display options and starts the asynchronous load.
 */
package com.tordalia.app.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ShowHeadPictureActivity extends BaseActivtiy {
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView image;
	private DisplayImageOptions options;
	String imageurl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_picture);
		setTitles(R.string.head_picture);
		if (getIntent() != null) {
			// If the extra is absent, getStringExtra returns null and overwrites the empty
			// default, so the loader may receive a null URI.
			imageurl = getIntent().getStringExtra("imageurl");
		}
		initView();
	}

	private void initView() {
		image = (ImageView) findViewById(R.id.image);
		// RGB_565 uses 2 bytes per pixel instead of 4, and IN_SAMPLE_INT downsamples by
		// whole-number factors, so large head pictures take less memory. The empty-URI drawable
		// covers a missing URL.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).resetViewBeforeLoading()
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		imageLoader.displayImage(imageurl, image, options);
	}
}
