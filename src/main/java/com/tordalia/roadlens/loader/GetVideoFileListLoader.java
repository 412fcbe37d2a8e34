/*
 * Background loader for a paged list of file resources that keeps what it has loaded between
 * loads. A plain load fetches from dataStartPoint and starts the list afresh, while forcePageLoad
 * continues from the last held resource and appends to it; each delivered FileListEntity carries
 * the whole list. loading spans from onForceLoad to deliverResult, and loadedAll turns true once a
 * page comes back shorter than PAGE_SIZE.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;
import evvirel.commons.ui.LoaderResult;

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

	/** The cloud answers at most this many resources a page; a shorter page is the last. */
	private static final int PAGE_SIZE = 20;
	/**
	 * nextPage asks the next load to continue after the last held resource, and it is cleared at
	 * the start of each load.
	 */
	private volatile boolean loading, loadedAll, nextPage;
	private ArrayList<FileResource> loaded = new ArrayList<FileResource>();

	/** Loads the page after the resources loaded so far; the result holds them all. */
	public void forcePageLoad() {
		nextPage = true;
		forceLoad();
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoadedAll() {
		return loadedAll;
	}

	@Override
	protected void onForceLoad() {
		loading = true;
		super.onForceLoad();
	}

	@Override
	public void deliverResult(LoaderResult<FileListEntity> result) {
		loading = false;
		super.deliverResult(result);
	}

	@Override
	protected FileListEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// Paging needs a last item, so with nothing loaded yet the request falls back to
		// dataStartPoint.
		boolean page = nextPage && !loaded.isEmpty();
		nextPage = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("userId", userId);
		params.put("fileType", fileType);
		params.put("resourceType", resourceType);
		params.put("dataStartPoint", page ? loaded.get(loaded.size() - 1).resourceId : dataStartPoint);
		FileListEntity data = NetManager.doPost(NetManager.CMD_GET_FILE_LIST, params, FileListEntity.class);
		// A new list is built and then swapped into loaded, so a list delivered earlier is not
		// altered. For example, 20 held plus 7 new makes 27, and loadedAll becomes true because 7
		// < 20.
		ArrayList<FileResource> all = page ? new ArrayList<FileResource>(loaded) : new ArrayList<FileResource>();
		all.addAll(data.detail.resources);
		loadedAll = data.detail.resources.size() < PAGE_SIZE;
		loaded = all;
		data.detail.resources = all;
		return data;
	}

	@Override
	protected void onReleaseData(FileListEntity data) {
	}
}
