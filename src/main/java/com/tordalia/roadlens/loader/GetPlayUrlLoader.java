/*
 * Background loader that posts a deviceId and the id of a Constants.UrlCategory to
 * NetManager.doPost under CMD_GET_PLAYURL, and returns the reply as a PlayUrlEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.PlayUrlEntity;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.Constants;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetPlayUrlLoader extends BaseTaskLoader<PlayUrlEntity> {
	private final String deviceId;
	private final Constants.UrlCategory urlCategory;

	public GetPlayUrlLoader(Context context, String deviceId, Constants.UrlCategory urlCategory) {
		super(context);
		this.deviceId = deviceId;
		this.urlCategory = urlCategory;
	}

	@Override
	protected PlayUrlEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		// The category's getId() value goes out under the key type. A null urlCategory throws
		// NullPointerException here, inside loadInBackgroundImpl.
		params.put("type", urlCategory.getId());
		return NetManager.doPost(NetManager.CMD_GET_PLAYURL, params, PlayUrlEntity.class);
	}

	@Override
	protected void onReleaseData(PlayUrlEntity data) {
	}
}
