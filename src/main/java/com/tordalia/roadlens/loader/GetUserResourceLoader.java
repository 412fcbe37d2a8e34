/*
 * Background loader that posts a userToken supplied by the caller to NetManager.doPost under
 * CMD_USER_RESOURCE and returns the reply as a UserResourceEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.UserResourceEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetUserResourceLoader extends BaseTaskLoader<UserResourceEntity> {
	private final String userToken;

	public GetUserResourceLoader(Context context, String userToken) {
		super(context);
		this.userToken = userToken;
	}

	@Override
	protected UserResourceEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// Unlike the Careyes volume loaders, which read the token from UserManager, this one uses
		// the token passed to its constructor.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userToken", userToken);
		return NetManager.doPost(NetManager.CMD_USER_RESOURCE, params, UserResourceEntity.class);
	}

	@Override
	protected void onReleaseData(UserResourceEntity data) {
	}
}
