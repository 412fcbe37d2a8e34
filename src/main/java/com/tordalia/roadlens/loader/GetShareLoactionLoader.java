/*
 * Background loader that calls NetManager.doPost for CMD_SHARE_LOCATION with no parameters and
 * returns the reply typed as ShareLoactionEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.ShareLoactionEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetShareLoactionLoader extends BaseTaskLoader<ShareLoactionEntity> {

	public GetShareLoactionLoader(Context context) {
		super(context);
	}

	@Override
	protected ShareLoactionEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// Nothing identifies the caller here, since the request carries an empty parameter map.
		Map<String, String> params = new HashMap<String, String>();
		return NetManager.doPost(NetManager.CMD_SHARE_LOCATION, params, ShareLoactionEntity.class);
	}

	@Override
	protected void onReleaseData(ShareLoactionEntity data) {
	}
}
