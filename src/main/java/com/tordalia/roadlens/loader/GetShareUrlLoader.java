/*
 * Background loader that posts one resourceId to NetManager.doPost under CMD_SHARE and returns the
 * reply as a ShareEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.ShareEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetShareUrlLoader extends BaseTaskLoader<ShareEntity> {
	private final String resourceId;

	public GetShareUrlLoader(Context context, String resourceId) {
		super(context);
		this.resourceId = resourceId;
	}

	@Override
	protected ShareEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// The single key is resourceId, taken from the final field set in the constructor.
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceId);
		return NetManager.doPost(NetManager.CMD_SHARE, params, ShareEntity.class);
	}

	@Override
	protected void onReleaseData(ShareEntity data) {
	}
}
