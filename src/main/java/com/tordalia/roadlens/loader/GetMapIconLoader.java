/*
 * Background loader that calls NetManager.doPost for CMD_MAPICON with an empty parameter map and
 * returns the reply typed as MapIconEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.MapIconEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetMapIconLoader extends BaseTaskLoader<MapIconEntity> {

	public GetMapIconLoader(Context context) {
		super(context);
	}

	@Override
	protected MapIconEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// With no parameters, every load of this loader sends an identical request.
		Map<String, String> params = new HashMap<String, String>();
		return NetManager.doPost(NetManager.CMD_MAPICON, params, MapIconEntity.class);
	}

	@Override
	protected void onReleaseData(MapIconEntity data) {
	}
}
