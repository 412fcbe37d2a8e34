/*
 * Background loader that posts lastLocationId to NetManager.doPost under CMD_GET_LAST and returns
 * the reply as a LocationLastEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.LocationLastEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetLoactionLastLoader extends BaseTaskLoader<LocationLastEntity> {
	private final String lastLocationId;

	public GetLoactionLastLoader(Context context, String lastLocationId) {
		super(context);
		this.lastLocationId = lastLocationId;
	}

	@Override
	protected LocationLastEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// The id is fixed at construction, so asking for another location takes a new loader.
		Map<String, String> params = new HashMap<String, String>();
		params.put("lastLocationId", lastLocationId);
		return NetManager.doPost(NetManager.CMD_GET_LAST, params, LocationLastEntity.class);
	}

	@Override
	protected void onReleaseData(LocationLastEntity data) {
	}
}
