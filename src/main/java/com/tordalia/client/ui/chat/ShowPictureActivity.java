/*
 * Shows one image full screen from the "FilePath" extra and closes on a tap.
 */
package com.tordalia.client.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a chat picture full screen: extra "FilePath" is a URL or a local path.
 */
public class ShowPictureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("FilePath");
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
		if (path != null && ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, image);
	}
}
