/*
 * Background loader that reads the stored user through UserManager at load time and posts its
 * token to NetManager.doCareyesPost under SERVICE_CAREYES_GET_VOLUME, returning the reply as a
 * CareyesVolume.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesUser;
import com.tordalia.roadlens.entity.CareyesVolume;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/** Reads the dash-cam's voice prompt volume. */
public class GetRoadlensVolumeLoader extends BaseTaskLoader<CareyesVolume> {

	public GetRoadlensVolumeLoader(Context context) {
		super(context);
	}

	@Override
	protected CareyesVolume loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// The user is looked up on every load rather than in the constructor. With no stored user,
		// the token goes out as an empty string.
		CareyesUser user = UserManager.getUser(getContext());
		params.put("token", user == null ? "" : user.getToken());
		return NetManager.doCareyesPost(NetManager.SERVICE_CAREYES_GET_VOLUME, params, CareyesVolume.class);
	}

	@Override
	protected void onReleaseData(CareyesVolume data) {
	}
}
