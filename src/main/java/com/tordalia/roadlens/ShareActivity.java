/*
 * Shares dash-cam media through the system chooser. Videos go as plain-text links. Images are
 * first inserted into the media store, and the returned content URI is sent.
 */
package com.tordalia.roadlens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import evvirel.commons.ui.ToastManager;

/** Base of the dash-cam screens that show media the user can share: shares through the system's share sheet (ACTION_SEND). */
public class ShareActivity extends BaseActivity {

	/** Shares the video's link with the text. */
	public void shareVideo(Activity activity, String url, String targetUrl, String text, int iconRes, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title == null ? text : title);
		// The target link is used over the plain URL when one is given, and the subject falls back
		// to the text when there is no title.
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + (targetUrl == null ? url : targetUrl));
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	public void shareImage(Activity activity, String text, File file) {
		try {
			// insertImage copies the file into the gallery and returns its URI string. A thrown
			// error shows the failure toast instead.
			share(activity, text, MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), text));
		} catch (Exception e) {
			ToastManager.showShort(activity, "分享失败");
		}
	}

	public void shareImage(Activity activity, String text, Bitmap bitmap) {
		share(activity, text, MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "roadlens", text));
	}

	private void share(Activity activity, String text, String uri) {
		// A null URI means the media-store insert failed, so nothing is shared.
		if (uri == null) {
			ToastManager.showShort(activity, "分享失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
