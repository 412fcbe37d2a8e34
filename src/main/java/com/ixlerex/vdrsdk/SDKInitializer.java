package com.ixlerex.vdrsdk;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;

import com.quaravia.sipua.SipUaService;

/**
 * The VDR SDK's set-up: the application context the SDK services use, this side's role (0 = the
 * Wi-Fi AP side, which watches its hotspot; 1 = a client) and the camera the SIP UA sends from.
 */
public class SDKInitializer {

	private static Context sContext;
	private static int sRole;
	private static Camera.CameraInfo sCameraInfo;
	private static String sCameraParameters;

	/**
	 * Keeps the settings and starts the SIP UA service, which MonetService, MonetClientService and
	 * WifiApClientService log in and call through. cameraParameters: Camera.Parameters.flatten().
	 */
	public static void initialize(Context context, int role, Camera.CameraInfo cameraInfo, String cameraParameters) {
		sContext = context.getApplicationContext();
		sRole = role;
		sCameraInfo = cameraInfo;
		sCameraParameters = cameraParameters;
		sContext.startService(new Intent(sContext, SipUaService.class));
	}

	public static Context getContext() {
		return sContext;
	}

	public static int getRole() {
		return sRole;
	}

	public static Camera.CameraInfo getCameraInfo() {
		return sCameraInfo;
	}

	public static String getCameraParameters() {
		return sCameraParameters;
	}
}
