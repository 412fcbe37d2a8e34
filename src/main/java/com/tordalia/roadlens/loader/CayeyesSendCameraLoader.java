/*
 * Builds the take-media request from the saved user's token and the action given at construction.
 * Each load sends one request, and the CareyesCameraCmd reply is returned unchanged.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesCameraCmd;
import com.tordalia.roadlens.entity.CareyesUser;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/** Asks the dash-cam to take a photo ("0") or a clip ("1"); gives the task id. */
public class CayeyesSendCameraLoader extends BaseTaskLoader<CareyesCameraCmd> {
	private final String action;

	public CayeyesSendCameraLoader(Context context, String action) {
		super(context);
		this.action = action;
	}

	@Override
	protected CareyesCameraCmd loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token());
		// The action code goes out as given, and the constructor does not check it.
		params.put("action", action);
		return NetManager.doCareyesPost(NetManager.SERVICE_CAREYES_TAKE_MEDIA, params, CareyesCameraCmd.class);
	}

	private String token() {
		CareyesUser user = UserManager.getUser(getContext());
		// With no saved user an empty token is sent.
		return user == null ? "" : user.getToken();
	}

	@Override
	protected void onReleaseData(CareyesCameraCmd data) {
	}
}
