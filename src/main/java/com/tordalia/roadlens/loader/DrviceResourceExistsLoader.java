/*
 * Checks one device file against the server by its MD5 and returns the reply, handing it to an
 * optional listener as well.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.DrviceResourceEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/** Asks the cloud whether a file (by its MD5) of the device is already there; tells the listener too. */
public class DrviceResourceExistsLoader extends BaseTaskLoader<DrviceResourceEntity> {

	/**
	 * Lets a caller get the reply without going through the loader callbacks.
	 */
	public interface OnLoaderListener {
		void onLoader(DrviceResourceEntity entity);
	}

	private final String deviceId;
	private final String md5;
	private final OnLoaderListener listener;

	public DrviceResourceExistsLoader(Context context, String deviceId, String md5, OnLoaderListener listener) {
		super(context);
		this.deviceId = deviceId;
		this.md5 = md5;
		this.listener = listener;
	}

	@Override
	protected DrviceResourceEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("md5", md5);
		DrviceResourceEntity entity = NetManager.doPost(NetManager.CMD_DrviceResourceExists, params, DrviceResourceEntity.class);
		// The listener is called from within the background load, before the loader delivers the
		// result. It is skipped if doPost throws.
		if (listener != null) {
			listener.onLoader(entity);
		}
		return entity;
	}

	@Override
	protected void onReleaseData(DrviceResourceEntity data) {
	}
}
