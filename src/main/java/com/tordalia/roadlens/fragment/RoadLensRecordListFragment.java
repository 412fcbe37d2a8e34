/*
 * Base of the cloud record lists. Creating the view builds a ListView and starts loader 0, whose
 * background task calls the subclass's load. On success the result is kept in data and rows turns
 * it into text rows for a simple list adapter. On failure the error message is toasted. Taps go to
 * onRowClick with the kept data and the row position, so subclasses read records from data by
 * position.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tordalia.roadlens.Utilities;

import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.BaseTaskLoader;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;

/** A record list of the dash-cam cloud (flux months, package purchases): one text row per record. */
abstract class RoadLensRecordListFragment<T> extends BaseFragment {
	protected ListView listView;
	/**
	 * Holds the last loaded result and stays null until the first success. Row clicks hand it to
	 * onRowClick.
	 */
	protected T data;

	/** Asks the cloud for the records (on a loader thread). */
	protected abstract T load() throws Exception;

	protected abstract List<String> rows(T data);

	/**
	 * Does nothing by default. position counts from 0 in the order rows returned.
	 */
	protected void onRowClick(T data, int position) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(data, position);
			}
		});
		// initLoader with id 0 reuses this fragment's existing loader if there is one, so a
		// recreated view gets the loaded result instead of starting a new request.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<T>() {
			@Override
			public Loader<LoaderResult<T>> onCreateLoader(int id, Bundle args) {
				return new BaseTaskLoader<T>(getActivity()) {
					@Override
					protected T loadInBackgroundImpl(boolean isUpdate) throws Exception {
						return load();
					}

					@Override
					protected void onReleaseData(T data) {
					}
				};
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<T>> loader, T result, boolean isUpdate) {
				data = result;
				List<String> rows = rows(result);
				// An empty result still shows one placeholder row, so rows must return a list that
				// accepts add.
				if (rows.isEmpty()) {
					rows.add("暂无记录");
				}
				listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<T>> loader, Exception exception, boolean isUpdate) {
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}
		});
		return listView;
	}
}
