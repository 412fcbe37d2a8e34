/*
 * Deletes a device's files on the platform server. The device id and the resource id array go in
 * one Object-valued map to CMD_DEL_FILES, and the SuperInfo reply is the result.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class DeleteFileLoader extends BaseTaskLoader<SuperInfo> {
	private final String deviceId;
	private final String[] resourceIds;

	public DeleteFileLoader(Context context, String deviceId, String[] resourceIds) {
		super(context);
		this.deviceId = deviceId;
		this.resourceIds = resourceIds;
	}

	@Override
	protected SuperInfo loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", deviceId);
		// Keys are camel case here, unlike the resource_ids of the dash-cam delete.
		params.put("resourceIds", resourceIds);
		return NetManager.doPost(NetManager.CMD_DEL_FILES, params, SuperInfo.class);
	}

	@Override
	protected void onReleaseData(SuperInfo data) {
	}
}
