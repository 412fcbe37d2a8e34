/*
 * Holds a static crop routine that ClipPictureActivity reuses, plus a minimal screen built in code
 * with an image and an OK button. The Builder carries the ratio and input path into the Intent
 * extras, and onCreate reads them back when OK is tapped. The cropped JPEG goes to the external
 * cache directory under a timestamped name.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apai.xfinder4personal.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a picture to an aspect ratio: started through prepare()...startForResult(). Shows the
 * picture; "OK" keeps its largest centred part of ratio aspectX:aspectY, saves it as a JPEG and
 * returns its path as "outputPath" with RESULT_OK.
 */
public class ClipImageActivity extends Activity {

	/**
	 * The ratio defaults to 1:1 (a square) when aspectX or aspectY is never set; inputPath has no
	 * default.
	 */
	public static class Builder {
		private int aspectX = 1;
		private int aspectY = 1;
		private String inputPath;

		public Builder aspectX(int aspectX) {
			this.aspectX = aspectX;
			return this;
		}

		public Builder aspectY(int aspectY) {
			this.aspectY = aspectY;
			return this;
		}

		public Builder inputPath(String inputPath) {
			this.inputPath = inputPath;
			return this;
		}

		public void startForResult(Activity activity, int requestCode) {
			Intent intent = new Intent(activity, ClipImageActivity.class);
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("inputPath", inputPath);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public static Builder prepare() {
		return new Builder();
	}

	/** Crops the largest centred aspectX:aspectY part of the picture at path into out; false if unreadable. */
	public static boolean crop(String path, int aspectX, int aspectY, File out) {
		// aspectX and aspectY must be nonzero; a zero divisor throws ArithmeticException here,
		// outside the try.
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null)
			return false;
		int w = src.getWidth(), h = src.getHeight();
		// Tries full width first and shrinks width only if the height would overflow. For a
		// 4000x3000 picture at 16:9: ch = 4000*9/16 = 2250, which fits, so the crop starts at (0,
		// 375). At 1:1: ch = 4000 > 3000, so ch = 3000, cw = 3000, and the crop starts at (500,
		// 0).
		int cw = w, ch = w * aspectY / aspectX;
		if (ch > h) {
			ch = h;
			cw = h * aspectX / aspectY;
		}
		// Math.max keeps each side at least 1 pixel when integer division gives 0. For example, a
		// 3x1 picture at 1:2 gets cw = 1*1/2 = 0, which becomes 1.
		Bitmap clip = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
		try {
			FileOutputStream os = new FileOutputStream(out);
			clip.compress(Bitmap.CompressFormat.JPEG, 90, os);
			os.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent in = getIntent();
		final String path = in.getStringExtra("inputPath");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button ok = new Button(this);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File out = new File(getExternalCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
				// On a failed crop no result is set, so the caller receives RESULT_CANCELED.
				if (crop(path, in.getIntExtra("aspectX", 1), in.getIntExtra("aspectY", 1), out)) {
					setResult(RESULT_OK, new Intent().putExtra("outputPath", out.getPath()));
				}
				// Finishes whether or not the crop succeeded; the screen is never shown a second
				// time.
				finish();
			}
		});
		root.addView(ok);
		setContentView(root);
	}
}
