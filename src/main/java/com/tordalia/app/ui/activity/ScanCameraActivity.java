/*
 * Handles the result of the photo crop started by ScanCameraFragment and sends the cropped image
 * to the server as Base64 text. The server's answer reaches uiSuccess, which returns the VIN and
 * the whole response bean to the caller and closes the screen. The progress HUD and the request
 * share the tag "vehicleVinScan", and uiSuccess matches on that same name.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.LfpVinProductlistBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.ScanCameraFragment;
import com.tordalia.network.OFNetMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads a car's VIN from a photo: ScanCameraFragment takes the picture and has it cropped; the crop
 * is sent to the server (vehicleVinScan), and the VIN with its car data comes back as
 * SCAN_RESULT and SCAN_CAR with RESULT_OK.
 */
public class ScanCameraActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);
		// Adds the fragment only on first creation; after a recreation the fragment manager
		// restores the existing one, so no second copy is stacked.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.fl, new ScanCameraFragment()).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished crop that carries data goes on; a cancelled crop leaves the screen as it
		// is.
		if (requestCode == ScanCameraFragment.REQUEST_CLIP_IMAGE && resultCode == RESULT_OK && data != null) {
			byte[] image;
			try {
				// The crop screen reports its file through the "outputPath" extra.
				image = Files.readAllBytes(new File(data.getStringExtra("outputPath")).toPath());
			} catch (IOException e) {
				// If the file cannot be read, no request is sent and no HUD is shown.
				return;
			}
			showProgressHUD(getString(R.string.pleaseWait), "vehicleVinScan");
			// NO_WRAP keeps the Base64 text on one line, with no line breaks inside the posted
			// value.
			netPost("vehicleVinScan", PackagePostData.vehicleVinScan(android.util.Base64.encodeToString(image, android.util.Base64.NO_WRAP)), LfpVinProductlistBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("vehicleVinScan".equals(netMessage.threadName)) {
			LfpVinProductlistBean bean = (LfpVinProductlistBean) netMessage.responsebean;
			Intent intent = new Intent();
			// With no detail in the reply, the caller gets an empty VIN but still gets the bean.
			intent.putExtra(ScanCameraFragment.KEY_VIN, bean.detail == null ? "" : bean.detail.vin);
			intent.putExtra(ScanCameraFragment.KEY_CAR_DATA, bean);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
