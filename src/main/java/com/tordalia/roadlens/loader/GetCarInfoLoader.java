/*
 * Fetches the car info of one device from the platform server by posting its device id, and
 * returns the CarInfoEntity reply. A failed request is thrown to the loader.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CarInfoEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetCarInfoLoader extends BaseTaskLoader<CarInfoEntity> {
	private final String deviceId;

	public GetCarInfoLoader(Context context, String deviceId) {
		super(context);
		this.deviceId = deviceId;
	}

	@Override
	protected CarInfoEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		return NetManager.doPost(NetManager.CMD_CAR_INFO, params, CarInfoEntity.class);
	}

	@Override
	protected void onReleaseData(CarInfoEntity data) {
	}
}
