/*
 * Loads one category of the device's recorded files from the dash-cam service. It posts the saved
 * user's token with the category code and returns the CareyesCycleRecord the post gives back.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesCycleRecord;
import com.tordalia.roadlens.entity.CareyesUser;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesCycleRecordLoader extends BaseTaskLoader<CareyesCycleRecord> {
	/**
	 * Sent unchanged as file_category.
	 */
	private final String fileCategory;

	public CareyesCycleRecordLoader(Context context, String fileCategory) {
		super(context);
		this.fileCategory = fileCategory;
	}

	@Override
	protected CareyesCycleRecord loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token());
		params.put("file_category", fileCategory);
		return NetManager.doCareyesPost(NetManager.SERVICE_CAREYES_VIDEO_LIST, params, CareyesCycleRecord.class);
	}

	private String token() {
		CareyesUser user = UserManager.getUser(getContext());
		// With no saved user the request still goes out, with an empty token.
		return user == null ? "" : user.getToken();
	}

	@Override
	protected void onReleaseData(CareyesCycleRecord data) {
	}
}
