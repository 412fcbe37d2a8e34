package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tordalia.app.ui.base.BaseActivtiy;

import java.io.File;

/**
 * Base of the screens that share a picture of themselves (health check, fuel, trips, PK ...):
 * shareImage hands the picture file and its text to the apps that can send it; shareUrl hands on a
 * link with its text and title.
 */
public class ThreeShareActivity extends BaseActivtiy {

	public void shareImage(Context context, String content, File image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(image != null && image.exists() ? "image/*" : "text/plain");
		if (image != null && image.exists())
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		if (!TextUtils.isEmpty(content))
			intent.putExtra(Intent.EXTRA_TEXT, content);
		Intent chooser = Intent.createChooser(intent, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	public void shareUrl(Context context, String content, String url, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content) ? url : content + " " + url);
		Intent chooser = Intent.createChooser(intent, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
