/*
 * Asks the platform server for the status of one task by its id and returns the TaskStatusEntity
 * reply. Unlike the dash-cam loaders, it uses doPost and sends no token.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CheckTaskStatusLoader extends BaseTaskLoader<TaskStatusEntity> {
	private final String taskId;

	public CheckTaskStatusLoader(Context context, String taskId) {
		super(context);
		this.taskId = taskId;
	}

	@Override
	protected TaskStatusEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// The key here is taskId, not the task_id used in the dash-cam task query.
		params.put("taskId", taskId);
		return NetManager.doPost(NetManager.CMD_CHECK_TASK, params, TaskStatusEntity.class);
	}

	@Override
	protected void onReleaseData(TaskStatusEntity data) {
	}
}
