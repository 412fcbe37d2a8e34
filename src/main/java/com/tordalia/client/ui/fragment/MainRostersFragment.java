/*
 * Shows the contact roster in an indexed list, loaded through a loader. onResume reloads it and
 * registers observers on the chat and roster providers; any change they report restarts the
 * loader, and onPause unregisters them. onLoadFinished swaps the data into the adapter and toggles
 * the empty hint and search mode. A tap opens a chat, while the context menu offers chat, details
 * or delete; delete runs on a background thread and then posts a reload to the main thread.
 */
package com.tordalia.client.ui.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.client.adapter.RostersListAdapter;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.RosterProvider;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.loader.RostersLoader;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;

import java.util.List;

public class MainRostersFragment extends Fragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<LocalRoster>> {

	private static final String TAG = "MainRosterFragment";
	private RostersListAdapter mAdapter;

	private IndexerHeadersListView mListview;
	private ContentObserver mChatObserver = new ChatObserver();
	private ContentObserver mRosterObserver = new RosterObserver();
	private TextView vEmptytxt;
	private View vProgressContainer;
	/**
	 * Created when the fragment is constructed, and used to bring the reload after a delete back
	 * from the worker thread.
	 */
	private Handler mainHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_rosterslist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// ensureList calls getView(), so it only works after onCreateView has returned the
		// inflated layout.
		ensureList();
		
	}

	private void ensureList() {
		mListview = (IndexerHeadersListView) getView().findViewById(R.id.indexstickylistview);
		vEmptytxt = (TextView) getView().findViewById(R.id.internalEmpty);
		vProgressContainer = getView().findViewById(R.id.progressContainer);
		mAdapter = new RostersListAdapter(getActivity());
		mListview.setAdapter(mAdapter);
		mListview.setFastScrollEnabled(true);
		mListview.setOnItemClickListener(this);
		registerForContextMenu(mListview);
		// Search mode starts on and is turned off by onLoadFinished once there is at least one
		// contact.
		mListview.setInSearchMode(true);
	}

	public void onResume() {
		super.onResume();
		updateRoster();
		// With notifyForDescendants true, a change under any child URI of either provider also
		// triggers a reload.
		getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
		getActivity().getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, true, mRosterObserver);
	}

	public void onPause() {
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(mChatObserver);
		getActivity().getContentResolver().unregisterContentObserver(mRosterObserver);
	}

	public void updateRoster() {
		// restartLoader with id 0 drops any running RostersLoader and starts a new one, so every
		// call queries again.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LocalRoster localRoster = mAdapter.getItem(position);
		XMPPHelper.startChatActivity(getActivity(), localRoster.getJid(), localRoster.getName());
	}

	@Override
	public Loader<List<LocalRoster>> onCreateLoader(int id, Bundle args) {
		return new RostersLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<LocalRoster>> loader, List<LocalRoster> data) {
		Logs.d(TAG, "onLoadFinished");
		vProgressContainer.setVisibility(View.GONE);

		mAdapter.swapData(data);
		mAdapter.notifyDataSetChanged();

		// An empty result shows the hint text and keeps search mode on; otherwise both are
		// switched the other way.
		if (data.size() == 0) {
			vEmptytxt.setVisibility(View.VISIBLE);
			mListview.setInSearchMode(true);
		} else {
			vEmptytxt.setVisibility(View.GONE);
			mListview.setInSearchMode(false);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<LocalRoster>> loader) {
		// Clears the adapter's data when the loader is reset, and also turns fast scroll off.
		mAdapter.swapData(null);
		mListview.setFastScrollEnabled(false);
		mAdapter.notifyDataSetChanged();
	}

	private class ChatObserver extends ContentObserver {
		public ChatObserver() {
			// onChange runs on the looper of the thread that built the fragment, where
			// updateRoster is called.
			super(new Handler());
		}

		public void onChange(boolean selfChange) {
			updateRoster();
		}
	}

	private class RosterObserver extends ContentObserver {
		public RosterObserver() {
			super(new Handler());
		}

		public void onChange(boolean selfChange) {
			updateRoster();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		LocalRoster localRoster = mAdapter.getItem(position);
		menu.setHeaderTitle(localRoster.getShowName());
		getActivity().getMenuInflater().inflate(R.menu.rosters_option, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		final LocalRoster localRoster = mAdapter.getItem(position);
		if (item.getItemId() == R.id.roster_chat_option) {
			XMPPHelper.startChatActivity(getActivity(), localRoster.getJid(), localRoster.getName());
			return true;
		} else if (item.getItemId() == R.id.roster_chat_detail) {
			XMPPHelper.startChartInfoJIDActivity(getActivity(), localRoster.getJid(), localRoster.getCard());
			return true;
		} else if (item.getItemId() == R.id.roster_deleter_option) {
			// removeRoster runs off the main thread; the reload is posted back through mainHandler
			// so the loader is restarted on the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					((CarNetMainActivity) getActivity()).removeRoster(localRoster.getJid());
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							updateRoster();
						}
					});
				}
			}).start();
			return true;
		}
		return super.onContextItemSelected(item);
	}

}
