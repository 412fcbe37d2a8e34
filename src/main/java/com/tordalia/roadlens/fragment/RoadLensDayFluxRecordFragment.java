/*
 * Shows one row of usage amount and date for each day of a month, taking the month from the
 * MonthFluxRecord returned by getSerializable. onCreateView wraps the fragment_dayfluxrecord
 * layout in a LoadingView and starts a loader built from that record's objId, recYear and
 * recMonth. On a successful load the ListView is found and given a header and a GenericAdapter
 * with one DayfluxrecordDataHolder per DayFluxRecord. On failure the error is logged and the
 * LoadingView shows a retry action that calls refresh().
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.DayFluxRecord;
import com.tordalia.roadlens.entity.DayFluxRecordEntity;
import com.tordalia.roadlens.entity.MonthFluxRecord;
import com.tordalia.roadlens.loader.GetDayFluxRecordLoader;
import com.tordalia.roadlens.view.LoadingView;

import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

//日流量使用记录
public class RoadLensDayFluxRecordFragment extends BaseFragment {
	
	private GenericAdapter genericAdapter;
	/**
	 * Also acts as a "list already built" flag: onLoadSuccess sets up the list only while this is
	 * null.
	 */
	private ListView listView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Cleared on every new view so that a recreated view hierarchy gets its list set up again
		// by the next successful load.
		listView = null;
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_dayfluxrecord, 1);
		final MonthFluxRecord monthfluxrecord = (MonthFluxRecord)getSerializable();
		initView(loadingView, monthfluxrecord);
		return loadingView;
	}

	private void initView(final LoadingView loadingView, final MonthFluxRecord monthfluxrecord) {
		// initLoader with id 0 reuses an existing loader with that id if there is one, so
		// onCreateLoader only runs when none exists yet.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<DayFluxRecordEntity>() {

			@Override
			public Loader<LoaderResult<DayFluxRecordEntity>> onCreateLoader(int id, Bundle args) {

				// The month record is captured from onCreateView, so the query always matches the
				// record handed to this fragment.
				return new GetDayFluxRecordLoader(getActivity(), monthfluxrecord.objId, monthfluxrecord.recYear, monthfluxrecord.recMonth);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<DayFluxRecordEntity>> loader, Exception exception, boolean isRefresh) {

				LogManager.logE(RoadLensDayFluxRecordFragment.class, "get flux buy record error." , exception);

				// The Runnable given to toFailure calls refresh() when it runs.
				loadingView.toFailure(new Runnable() {

					@Override
					public void run() {

						refresh();
					}
				});
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<DayFluxRecordEntity>> loader, DayFluxRecordEntity myData, boolean isRefresh) {

				GetDayFluxRecordLoader getDayFluxRecordLoader = (GetDayFluxRecordLoader)loader;
				// Repeated successes while the view lives leave the list untouched, because the
				// list was already built the first time.
				if(listView == null ){
					loadingView.toSuccess();
					listView = (ListView) loadingView.findViewById(R.id.list_dayfluxrecord);
					View view = LayoutInflater.from(getActivity()).inflate(R.layout.roadlens_flux_record_head, null);
					// The header is added before setAdapter, which older ListView versions
					// require.
					listView.addHeaderView(view);
					listView.setHeaderDividersEnabled(true);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
						}
					});
					// This empty footer is in place only while setAdapter runs and is removed
					// right after it, so no footer row is shown.
					View footerView = new View(getActivity());
					listView.addFooterView(footerView);
					ArrayList<DayFluxRecord> fluxRecordList = myData.detail.fluxRecordList;
					ArrayList<DataHolder> list = new ArrayList<DataHolder>();
					for (DayFluxRecord price : fluxRecordList) {
						list.add(new DayfluxrecordDataHolder(price));
					}
					// One holder per record, in the order the loader returned them.
					genericAdapter = new GenericAdapter(getActivity(), list);
					listView.setAdapter(genericAdapter);
					listView.removeFooterView(footerView);
				}
			}
		});
	}

	/**
	 * Binds a DayFluxRecord to a list_dayfluxrecord_item row.
	 */
	private class DayfluxrecordDataHolder extends DataHolder {

		public DayfluxrecordDataHolder(Object data) {

			super(data);

		}

		@Override
		public View onCreateView(Context contex, int position, Object data) {

			View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_dayfluxrecord_item, null);
			DayFluxRecord dayFluxRecord = (DayFluxRecord) data;

			TextView used = (TextView) view.findViewById(R.id.txt_usedflux);
			used.setText(dayFluxRecord.usedFlux);
			TextView rechargeDate = (TextView) view.findViewById(R.id.txt_date);
			rechargeDate.setText(dayFluxRecord.date);

			// The ViewHolder keeps the usage view first and the date view second; onUpdateView
			// reads them back by those indexes.
			view.setTag(new ViewHolder(used, rechargeDate));
			return view;
		}

		@Override
		public void onUpdateView(Context contex, int position, View view, Object data) {

			DayFluxRecord dayFluxRecord = (DayFluxRecord) data;

			// Reuses the views stored by onCreateView instead of searching the row again;
			// params[0] is usage and params[1] is the date.
			View[] params = ((ViewHolder) view.getTag()).getParams();
			TextView used = (TextView) params[0];
			used.setText(dayFluxRecord.usedFlux);
			TextView rechargeDate = (TextView) params[1];
			rechargeDate.setText(dayFluxRecord.date);

		}

	}
}
