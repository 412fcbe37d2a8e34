/*
 * Shows the picture, then crops it on OK through ClipImageActivity.crop, using the two Constants
 * values as the aspect ratio. With flag 1 the work runs in stages: a background upload of the
 * cropped file, a network call that records the returned URL, and uiSuccess, which answers and
 * closes. clipFile and fileUrl carry state between these stages. Any other flag returns the local
 * file path straight away.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.file.OFFileUpHttpHelp;
import com.tordalia.network.OFNetMessage;

import org.json.JSONObject;

import java.io.File;

/**
 * Crops the picture at extra "path" to the box Constants.clipViewWeight x clipViewHeight. With
 * "flag" 1 (my background) the crop is uploaded and saved as my background image, answered with
 * result 2000 and its "fileUrl"; otherwise the cropped file is answered with result 10000 and its
 * "path".
 */
public class ClipPictureActivity extends BaseActivtiy {

	/**
	 * Written by the OK click and read by UploadTask, which has to run after it.
	 */
	private File clipFile;
	/**
	 * Saved before the network call so uiSuccess can put it into the result.
	 */
	private String fileUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String path = getIntent().getStringExtra("path");
		final int flag = getIntent().getIntExtra("flag", 0);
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
				clipFile = new File(getExternalCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
				// A failed crop finishes without setResult, which gives the caller
				// RESULT_CANCELED.
				if (!ClipImageActivity.crop(path, Constants.clipViewWeight, Constants.clipViewHeight, clipFile)) {
					finish();
				} else if (flag == 1) {
					// The progress name matches the request name used later in netPost.
					showProgressHUD(getString(R.string.pleaseWait), "saveOrUpdateBackgroundImg");
					new UploadTask().execute();
				} else {
					setResult(10000, new Intent().putExtra("path", clipFile.getPath()));
					finish();
				}
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	private class UploadTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Builds the upload parameters from the cropped file's name, type and length, sends
			// its bytes to UPFILE_URL, then reads "fileUrl" from the JSON body in answer[1]. A
			// blank body or a parse failure gives null.
			String param = OFFileUpHttpHelp.uploadfileParam(clipFile.getName(), OFFileUpHttpHelp.getFileType(clipFile), "", "", clipFile.length(), true);
			String[] answer = OFFileUpHttpHelp.postResponse(MyApplication.UPFILE_URL, OFFileUpHttpHelp.postOflineParam(param, OFFileUpHttpHelp.filetobyte(clipFile)));
			try {
				return TextUtils.isEmpty(answer[1]) ? null : new JSONObject(answer[1]).getString("fileUrl");
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String url) {
			// A failed upload leaves the screen open with the HUD dismissed, so the user can tap
			// OK again.
			if (TextUtils.isEmpty(url)) {
				dissmisProgressHUD();
				Toast.makeText(ClipPictureActivity.this, R.string.updata_picture_fail, Toast.LENGTH_LONG).show();
				return;
			}
			fileUrl = url;
			netPost("saveOrUpdateBackgroundImg", PackagePostData.saveOrUpdateUserBackgroundImg(url), null);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// Only the background-save call answers; other requests go no further than the base
		// handling.
		if ("saveOrUpdateBackgroundImg".equals(netMessage.threadName)) {
			setResult(2000, new Intent().putExtra("fileUrl", fileUrl));
			finish();
		}
	}
}
