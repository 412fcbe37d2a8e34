package com.tordalia.app.countdown;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a countdown photo with the camera app into the countdown folder; the result comes back to the
 * activity under request code 1112.
 */
public class CapturePhoto {
	public static final int REQUEST_CAMERA = 1112;
	private final Activity mActivity;
	private String mCurrentPhotoPath;

	public CapturePhoto(Activity activity) {
		mActivity = activity;
	}

	public void IntentCameraPhoto(String prefix) {
		File file = new File(ImageManageFileUtils.getCountDownDir(mActivity), prefix + System.currentTimeMillis() + ".jpg");
		mCurrentPhotoPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		mActivity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public String getCurrentPhotoPath() {
		return mCurrentPhotoPath;
	}

	/** A capture that did not succeed leaves no photo behind. */
	public void IntentResultCamera(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK && mCurrentPhotoPath != null) {
			new File(mCurrentPhotoPath).delete();
			mCurrentPhotoPath = null;
		}
	}
}
