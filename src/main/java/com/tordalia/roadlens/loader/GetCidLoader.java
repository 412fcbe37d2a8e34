/*
 * Requests a device's camera CID. The device ID is sent as "deviceId" in the params of the
 * CMD_GET_DEVICE_CID command through NetManager.doPost, and the JSON reply is parsed into a
 * CidEntity. A reply whose result is not "0" comes back as a CodeException from that call.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CidEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetCidLoader extends BaseTaskLoader<CidEntity> {
	private Context mContext;
	private String mdeviceId;
	public GetCidLoader(Context context,String deviceId) {
		super(context);
		mContext =context;
		mdeviceId = deviceId;
	}

	@Override
	protected CidEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String,String> params = new HashMap<String, String>();
		params.put("deviceId",mdeviceId);
		return NetManager.doPost(NetManager.CMD_GET_DEVICE_CID, params, CidEntity.class);
	}

	@Override
	protected void onReleaseData(CidEntity data) {
	}

}
