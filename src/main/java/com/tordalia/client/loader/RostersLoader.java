/*
 * Background loader that returns the signed-in user's roster, sorted by display name.
 * onStartLoading always forces a fresh query and keeps no earlier result, so each start reads the
 * provider again.
 */
package com.tordalia.client.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.model.LocalRoster;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The signed-in user's friends, sorted by shown name.
 */
public class RostersLoader extends AsyncTaskLoader<List<LocalRoster>> {

	public RostersLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public List<LocalRoster> loadInBackground() {
		List<LocalRoster> list = new LocalRosterCursorAdapter(getContext()).queryAll();
		Collections.sort(list, new Comparator<LocalRoster>() {
			@Override
			public int compare(LocalRoster a, LocalRoster b) {
				// The comparison ignores case, so for example "bob" sorts before "Carol" whether
				// the name comes from an alias or a JID.
				return a.getShowName().compareToIgnoreCase(b.getShowName());
			}
		});
		return list;
	}
}
