/*
 * Deletes files of one category from the dash-cam by their resource ids. The params map holds
 * Object values so the id array can sit beside the token and category strings. The
 * CareyesSuperInfo reply is the result.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.CareyesUser;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesDeleteFileLoader extends BaseTaskLoader<CareyesSuperInfo> {
	private final String fileCategory;
	private final String[] resourceIds;

	public CareyesDeleteFileLoader(Context context, String fileCategory, String[] resourceIds) {
		super(context);
		this.fileCategory = fileCategory;
		this.resourceIds = resourceIds;
	}

	@Override
	protected CareyesSuperInfo loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token());
		params.put("file_category", fileCategory);
		// The whole array goes in as one map value, and how it is encoded is left to
		// doCareyesPost.
		params.put("resource_ids", resourceIds);
		return NetManager.doCareyesPost(NetManager.SERVICE_CAREYES_DEL_VIDEO, params, CareyesSuperInfo.class);
	}

	private String token() {
		CareyesUser user = UserManager.getUser(getContext());
		// With no saved user the delete is still sent, with an empty token.
		return user == null ? "" : user.getToken();
	}

	@Override
	protected void onReleaseData(CareyesSuperInfo data) {
	}
}
