package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetVideoFileListLoader extends BaseTaskLoader<FileListEntity> {
	private final String deviceId;
	private final String userId;
	private final String fileType;
	private final String resourceType;
	private final String dataStartPoint;

	public GetVideoFileListLoader(Context context, String deviceId, String userId, String fileType, String resourceType, String dataStartPoint) {
		super(context);
		this.deviceId = deviceId;
		this.userId = userId;
		this.fileType = fileType;
		this.resourceType = resourceType;
		this.dataStartPoint = dataStartPoint;
	}

	@Override
	protected FileListEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("userId", userId);
		params.put("fileType", fileType);
		params.put("resourceType", resourceType);
		params.put("dataStartPoint", dataStartPoint);
		return NetManager.doPost(NetManager.CMD_GET_FILE_LIST, params, FileListEntity.class);
	}

	@Override
	protected void onReleaseData(FileListEntity data) {
	}
}
