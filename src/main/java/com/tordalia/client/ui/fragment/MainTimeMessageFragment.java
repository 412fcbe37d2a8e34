/*
 * Shows the list of recent chat conversations and a scrolling marquee banner fetched from the
 * network. onActivityCreated requests the marquee and binds a fresh TimeMessageAdapter. onResume
 * restarts the TimeMsgLoader and watches ChatProvider.CONTENT_URI, so any change to the chat data
 * reloads the list; onPause stops watching. Tapping a row opens ChatActivity for that contact, and
 * the context menu can also delete the whole conversation. Tapping the marquee opens its URL in
 * InsureWebActivity and posts a click statistic.
 */
package com.tordalia.client.ui.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MarqueeInfoBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.base.BaseListFragment;
import com.tordalia.app.ui.widget.AutoScrollTextView;
import com.tordalia.client.adapter.TimeMessageAdapter;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.loader.TimeMessage;
import com.tordalia.client.loader.TimeMsgLoader;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.List;

/**
 * Shows recent messages.
 * 
 */
public class MainTimeMessageFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<List<TimeMessage>>, AutoScrollTextView.TapTouchListener {

	/**
	 * Created in ensureList and set to null in onLoaderReset; the click and context-menu handlers
	 * read rows from it by list position.
	 */
	private TimeMessageAdapter mAdapter;
	/**
	 * Registered only between onResume and onPause; each change notification restarts the loader.
	 */
	private ContentObserver mChatObserver = new ChatObserver();

	private View advertisement_nodata;
	private AutoScrollTextView advertisement_text;
	/**
	 * Last marquee reply, read by the share button and the tap handler; it stays null until the
	 * marqueeInfo request succeeds.
	 */
	private MarqueeInfoBean bean;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout must hold the marquee views looked up in onViewCreated and the list that
		// getListView returns.
		return inflater.inflate(R.layout.advertisement_autoscroll, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {

		advertisement_nodata = view.findViewById(R.id.advertisement_nodata);
		advertisement_text = (AutoScrollTextView) view.findViewById(R.id.advertisement_text);
		ImageButton advertisement_share = (ImageButton) view.findViewById(R.id.advertisement_share);
		advertisement_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs a marquee reply that has a detail, so taps before then do nothing;
				// the cast requires the host activity to be CarNetMainActivity.
				if (bean!=null&&bean.detail!=null) {
					((CarNetMainActivity) getActivity()).shareUrl(getActivity(), bean.detail.marqueeContent, bean.detail.marqueeUrl, getString(R.string.share));
				}
			}
		});
		// A long press on a row builds its menu in onCreateContextMenu and handles the choice in
		// onContextItemSelected.
		registerForContextMenu(getListView());
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// The request is asynchronous and its reply arrives in uiSuccess under the thread name
		// "marqueeInfo"; the list loader itself is first started in onResume.
		getMarqueeInfo();
		ensureList();
	}

	/**
	 * Ensures that the message list is bound to the list adapter.
	 * 
	 */
	private void ensureList() {

		mAdapter = new TimeMessageAdapter(getActivity());
		setListAdapter(mAdapter);
	}

	private void getMarqueeInfo() {
		netPost("marqueeInfo", PackagePostData.marqueeInfo(), MarqueeInfoBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// The thread name given to netPost tells replies apart; replies with any other name get
		// only the superclass handling.
		if ("marqueeInfo".equals(netMessage.threadName)) {
			bean = (MarqueeInfoBean) netMessage.responsebean;
			// With no detail the marquee never starts scrolling, but bean is still stored, so the
			// share button keeps ignoring taps through its own detail check.
			if (bean.detail == null) {
				return;
			}
			// The banner gets a single text, and the server's marqueeFrequency is passed through
			// unchanged.
			advertisement_text.init(getActivity().getWindowManager(), new String[] { bean.detail.marqueeContent }, bean.detail.marqueeFrequency);
			advertisement_text.startScroll();
			// The tap listener is attached only here, after a reply that has a detail.
			advertisement_text.setTapTouchListener(this);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// restartLoader rather than initLoader, so every resume reloads the data and picks up
		// changes made while the observer was unregistered.
		updatelist();
		// Passing true also reports changes to URIs below CONTENT_URI.
		getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
	}

	@Override
	public void onPause() {

		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(mChatObserver);
	}

	public void updatelist() {

		// Loader id 0 is fixed; restartLoader drops any loader with that id and builds a new one
		// through onCreateLoader.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		TimeMessage item = mAdapter.getItem(position);
		startChatActivity(item.getJid(), item.getName());
	}

	/**
	 * Starts ChatActivity.
	 */
	private void startChatActivity(String jid, String username) {
		final Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
		// The contact's jid becomes the intent's data URI, and the display name goes in an extra.
		Uri userNameUri = Uri.parse(jid);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, username);
		startActivity(chatIntent);
	}

	@Override
	public Loader<List<TimeMessage>> onCreateLoader(int id, Bundle args) {

		return new TimeMsgLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<TimeMessage>> loader, List<TimeMessage> data) {
		// An empty result shows the no-data placeholder.
		if (data.size() == 0) {
			advertisement_nodata.setVisibility(View.VISIBLE);
		}
		// The new rows replace the old ones, and the notify call redraws the list.
		mAdapter.swapData(data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<List<TimeMessage>> loader) {

		// When the loader is reset, the adapter and the list binding are dropped together.
		mAdapter = null;
		setListAdapter(null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {

		super.onCreateContextMenu(menu, view, info);
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) info;
		// The menu header is the row's contact name, and the items come from timechat_option.
		menu.setHeaderTitle(mAdapter.getItem(acmi.position).getName());
		getActivity().getMenuInflater().inflate(R.menu.timechat_option, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		TimeMessage delete = mAdapter.getItem(acmi.position);

		if (item.getItemId() == R.id.timechat_chat) {
			startChatActivity(delete.getJid(), delete.getName());
			return true;
		} else if (item.getItemId() == R.id.timechat_delete) {
			// Deletes every ChatProvider row whose jid matches, which removes the whole
			// conversation with that contact, then reloads; the observer may also trigger a second
			// reload.
			getActivity().getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ?", new String[] { delete.getJid() });
			updatelist();
			return true;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * new Handler() binds to the Looper of the thread that builds the fragment, so onChange, and
	 * the loader restart inside it, run on that thread.
	 */
	private class ChatObserver extends ContentObserver {

		public ChatObserver() {

			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {

			updatelist();
		}

	}

	@Override
	public void tapTouch(int position) {
		// Empty banner text means no marquee has been shown, so the tap is ignored.
		if (TextUtils.isEmpty(advertisement_text.getText().toString())) {
			return;
		}
		// post runs the navigation later on the view's message queue, not inside the touch
		// callback.
		advertisement_text.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(getActivity(), InsureWebActivity.class);
				intent.putExtra("title", "详细信息");
				intent.putExtra("url", bean.detail.marqueeUrl);
				startActivity(intent);
				clickStatistics(bean.detail.marqueeId);
			}
		});
	}
	 /**
	  * Records a marquee click with source "marqueeInfo", the marquee id and the stored user id;
	  * the reply comes back under the thread name "clickStatistics" and is parsed as OFBaseBean.
	  */
	 public void clickStatistics(String marqueeId){
	        netPost("clickStatistics", PackagePostData.clickStatistics("marqueeInfo", marqueeId ,MyApplication.getPref().userId), OFBaseBean.class);
	    }
}
