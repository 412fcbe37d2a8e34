/*
 * Fetches one collision event of a device. The device id and the event log id together pick the
 * event, and the CollisionEntity reply is the result.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CollisionEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetCollisionLoader extends BaseTaskLoader<CollisionEntity> {
	private final String deviceId;
	private final String eventLogId;

	public GetCollisionLoader(Context context, String deviceId, String eventLogId) {
		super(context);
		this.deviceId = deviceId;
		this.eventLogId = eventLogId;
	}

	@Override
	protected CollisionEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		// Neither value is checked here before the post.
		params.put("eventLogId", eventLogId);
		return NetManager.doPost(NetManager.CMD_CAR_COLLISION, params, CollisionEntity.class);
	}

	@Override
	protected void onReleaseData(CollisionEntity data) {
	}
}
