/*
 * Reads the local database records of files downloaded for the device id that SPManager holds,
 * sorts them newest first and wraps them in a DownloadedCatagory.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.DownloadedCatagory;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.SPManager;

import java.util.Collections;
import java.util.Comparator;

import evvirel.commons.ui.BaseTaskLoader;

/** The files downloaded from the current device, newest date and time first (so the same dates stay together). */
public class GetDownloadedLoader extends BaseTaskLoader<DownloadedCatagory> {

	public GetDownloadedLoader(Context context) {
		super(context);
	}

	@Override
	protected DownloadedCatagory loadInBackgroundImpl(boolean isUpdate) throws Exception {
		DownloadedCatagory data = new DownloadedCatagory();
		data.fileResources = DataBaseManager.queryDownloaded(SPManager.getDeviceId(getContext()));
		// The sort works in place, so queryDownloaded must return a modifiable list.
		Collections.sort(data.fileResources, new Comparator<FileResource>() {
			@Override
			public int compare(FileResource a, FileResource b) {
				// Comparing b to a, instead of a to b, gives descending order. The keys are date,
				// a space and time joined as strings, compared character by character.
				return (String.valueOf(b.date) + " " + b.time).compareTo(String.valueOf(a.date) + " " + a.time);
			}
		});
		return data;
	}

	@Override
	protected void onReleaseData(DownloadedCatagory data) {
	}
}
