/*
 * Sends a new hotspot password to the dash-cam along with the saved user's token and returns the
 * CareyesSuperInfo reply. The password is passed as given, with no checks here.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.CareyesUser;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesSetWifiLoader extends BaseTaskLoader<CareyesSuperInfo> {
	private final String password;

	public CareyesSetWifiLoader(Context context, String password) {
		super(context);
		this.password = password;
	}

	@Override
	protected CareyesSuperInfo loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token());
		params.put("password", password);
		return NetManager.doCareyesPost(NetManager.SERVICE_CAREYES_SET_WIFI_AP_PWD, params, CareyesSuperInfo.class);
	}

	private String token() {
		CareyesUser user = UserManager.getUser(getContext());
		// With no saved user an empty token is sent.
		return user == null ? "" : user.getToken();
	}

	@Override
	protected void onReleaseData(CareyesSuperInfo data) {
	}
}
