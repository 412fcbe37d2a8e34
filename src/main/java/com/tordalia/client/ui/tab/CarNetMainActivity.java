/*
 * Main tabbed screen with three tabs, for the map, recent messages and the roster, that binds to
 * XMPPService while it is in the foreground. onCreate builds the tabs and prepares the service
 * intent and connection; onResume binds, onServiceConnected wraps the binder in an
 * XMPPRosterServiceAdapter and registers the roster callback, and onPause unregisters the callback
 * and unbinds. Connection and roster methods all go through serviceAdapter, which is null until
 * the first bind completes. Intents that carry a subscription request switch to the roster tab and
 * may ask the user to accept or reject. switchList swaps the first tab between its map and a
 * nearby list.
 */
package com.tordalia.client.ui.tab;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.fragment.CarForPublicAMapFragment;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.dialogs.AddRosterItemDialog;
import com.tordalia.client.service.SmackableImp;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.activity.ChatRosterSearchActivity;
import com.tordalia.client.ui.fragment.MainNearByFragment;
import com.tordalia.client.ui.fragment.MainRostersFragment;
import com.tordalia.client.ui.fragment.MainTimeMessageFragment;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class CarNetMainActivity extends TabFragmentActivity {

	/**
	 * Shared by every tab; TabOnChange resets it and retitles it for the selected tab.
	 */
	private ChatActionBar mActionbar;
	public static final String TAG = "MainActivity";
	/**
	 * Tag of the nearby list fragment added by switchList, used to find it again so only one
	 * instance is ever added.
	 */
	public static final String LIST_TAG = "neabyList";
	public static final String INTENT_EXTRA_USERNAME = CarNetMainActivity.class.getName() + ".user";
	public static final String INTENT_EXTRA_MESSAGE = CarNetMainActivity.class.getName() + ".authmsg";
	public static final String INTENT_EXTRA_SUBROSTER = CarNetMainActivity.class.getName() + ".sub";
	/**
	 * Assigned in onServiceConnected and null before that, so the callers below check it before
	 * use.
	 */
	public XMPPRosterServiceAdapter serviceAdapter;
	private Intent xmppServiceIntent;
	private ServiceConnection xmppServiceConnection;
	private IXMPPRosterCallback.Stub rosterCallback;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionbar = (ChatActionBar) findViewById(R.id.ofactionbar);
		setTitleLeftBtn();
		// The two arrays run in parallel: index i gives tab i its tag and title, and both need at
		// least three entries.
		String[] maintabs = getResources().getStringArray(R.array.maintabs);
		String[] maintabtags = getResources().getStringArray(R.array.maintabtag);
		addTab(maintabtags[0], maintabs[0], R.drawable.cxz_chat_tab_icon_nearby, R.drawable.cxz_chat_tab_icon_nearby, CarForPublicAMapFragment.class, null);
		addTab(maintabtags[1], maintabs[1], R.drawable.cxz_chat_tab_icon_chat, R.drawable.cxz_chat_tab_icon_chat, MainTimeMessageFragment.class, null);
		addTab(maintabtags[2], maintabs[2], R.drawable.cxz_chat_tab_icon_friend, R.drawable.cxz_chat_tab_icon_friend, MainRostersFragment.class, null);
		// setup runs after all three addTab calls, then the map tab (index 0) is selected.
		setup();
		setCurrentTab(0);

		// Only builds the intent and connection; the bind itself happens in onResume.
		registerXMPPService();
		// Handles the launch intent here, while onNewIntent does the same for intents sent to a
		// running instance.
		showPresenceTip(getIntent());

	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showPresenceTip(intent);
	}

	@Override
	public void TabOnChange(int tabId) {

		String[] maintabs = getResources().getStringArray(R.array.maintabs);
		// tabId indexes the same title array, in the same order as the addTab calls.
		mActionbar.setTitles(maintabs[tabId]);
		// Clears the previous tab's action bar buttons; only the roster tab (index 2) then gets
		// the add-user button, which opens the roster search.
		mActionbar.reset();
		super.TabOnChange(tabId);
		if (tabId == 2) {
			mActionbar.setImgRightOnclickListener(R.drawable.cxz_chat_icon_useradd, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final Intent chatIntent = new Intent(CarNetMainActivity.this, ChatRosterSearchActivity.class);
					startActivity(chatIntent);

				}
			});
		}

	}

	public ChatActionBar getChatActionBar() {
		return mActionbar;
	}

	private void registerXMPPService() {
		xmppServiceIntent = new Intent(this, XMPPService.class);

		xmppServiceConnection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "called onServiceDisconnected()");
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG, "called onServiceConnected()");
				// asInterface turns the raw binder into the roster service interface, and the
				// adapter wrapping it then gets the UI callback.
				serviceAdapter = new XMPPRosterServiceAdapter(IXMPPRosterService.Stub.asInterface(service));
				serviceAdapter.registerUICallback(rosterCallback);
			}
		};

	}

	/**
	 * Toggles the first tab between the map fragment and the MainNearByFragment list by hiding one
	 * and showing the other in a single transaction. The outgoing fragment gets onTabStop and the
	 * incoming one onTabStart, and the tab info's fragment is replaced so later tab code sees the
	 * visible one.
	 */
	public void switchList() {

		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStop();
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (getCurrentTabInfo().fragment instanceof CarForPublicAMapFragment) {
			MainNearByFragment nearbyFragment = (MainNearByFragment) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
			ft.hide(getCurrentTabInfo().fragment);
			// The first switch adds the list under LIST_TAG; later switches show the same instance
			// again.
			if (nearbyFragment == null) {
				nearbyFragment = new MainNearByFragment();
				ft.add(getCotentViewId(), nearbyFragment, LIST_TAG);
			} else {
				ft.show(nearbyFragment);
			}
			getCurrentTabInfo().fragment = nearbyFragment;
		} else {
			ft.hide(getCurrentTabInfo().fragment);
			// The map fragment is found by the tab's own tag.
			CarForPublicAMapFragment amapfragment = (CarForPublicAMapFragment) getSupportFragmentManager().findFragmentByTag(getCurrentTabInfo().tag);
			ft.show(amapfragment);
			getCurrentTabInfo().fragment = amapfragment;
		}
		ft.commit();
		// Resets the action bar before onTabStart so the newly shown fragment can set up its own
		// buttons.
		mActionbar.reset();
		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStart(this);
		}
	}

	private void setTitleLeftBtn() {
		mActionbar.setLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

	}

	private void unbindXMPPService() {
		try {
			// unbindService throws IllegalArgumentException when the connection is not bound; that
			// case is only logged.
			unbindService(xmppServiceConnection);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		// BIND_AUTO_CREATE creates the service if it is not running; the binding lasts until
		// onPause.
		bindService(xmppServiceIntent, xmppServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is removed before unbinding, while the binder can still be used.
		if (serviceAdapter != null)
			serviceAdapter.unregisterUICallback(rosterCallback);
		unbindXMPPService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindXMPPService();
	}

	public boolean isConnected() {
		return serviceAdapter != null && serviceAdapter.isAuthenticated();
	}

	public boolean isConnecting() {
		return serviceAdapter != null && serviceAdapter.getConnectionState() == SmackableImp.CONNECTING;
	}

	public void toggleConnection() {
		// A null serviceAdapter counts as neither connected nor connecting, so the toggle then
		// starts a connection.
		boolean isConnectedOrConnecting = isConnected() || isConnecting();

		Editor expedit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// Stores the new desired state under "connstartup": false when disconnecting, true when
		// connecting.
		expedit.putBoolean("connstartup", !isConnectedOrConnecting);
		expedit.commit();

		if (isConnectedOrConnecting) {
			// Disconnects on a background thread, then stops the service.
			new Thread() {
				@Override
				public void run() {
					// Disconnect
					serviceAdapter.disconnect();
					// Stop XMPPService
					stopService(xmppServiceIntent);
				}
			}.start();
		} else {
			startConnection(false);
		}

	}

	public void startConnection(boolean createAccount) {

		// The "create_account" flag travels to the service in the intent, and startService keeps
		// the service running apart from the binding.
		xmppServiceIntent.putExtra("create_account", createAccount);
		startService(xmppServiceIntent);

	}

	public void addRoster() {
		if ((serviceAdapter != null) && (serviceAdapter.isAuthenticated())) {
			// The add dialog opens only when authenticated; otherwise a toast asks the user to
			// authenticate first.
			new AddRosterItemDialog(this, serviceAdapter).show();
		} else
			showToastNotification(R.string.Global_authenticate_first);
	}

	public void removeRoster(String jid) {
		if ((serviceAdapter != null) && (serviceAdapter.isAuthenticated())) {
			// Does nothing when the service is not connected or not authenticated.
			serviceAdapter.removeRosterItem(jid);
		}
	}

	protected void showToastNotification(int resourceId) {
		Toast.makeText(this, resourceId, Toast.LENGTH_SHORT).show();
	}

	private void showPresenceTip(Intent intent) {
		// A username extra marks a subscription notice: the roster tab is shown, and the dialog
		// appears only when the sub flag is false, which is also its default when the flag is
		// absent.
		if (intent.hasExtra(CarNetMainActivity.INTENT_EXTRA_USERNAME)) {// new sub roster
			boolean isSubOk = intent.getBooleanExtra(CarNetMainActivity.INTENT_EXTRA_SUBROSTER, false);
			setCurrentTab(2);
			if (!isSubOk) {
				showPresenceDialog(intent);
			}
		}
	}

	private void showPresenceDialog(Intent intent) {
		final OFAlertDialog alertDialog = new OFAlertDialog(this);
		final String user = intent.getStringExtra(CarNetMainActivity.INTENT_EXTRA_USERNAME);
		alertDialog.setTitles(getString(R.string.presence_sub_title));
		String subMessage = intent.getStringExtra(CarNetMainActivity.INTENT_EXTRA_MESSAGE);
		StringBuffer buffer = new StringBuffer();
		// The text is built from the user part of the jid, plus any request message in
		// parentheses: with message "hello", "(hello)" is appended.
		buffer.append(getString(R.string.presence_sub_msg, XMPPHelper.getUserFromJid(user)));
		if (!TextUtils.isEmpty(subMessage)) {
			buffer.append("(").append(subMessage).append(")");
		}
		alertDialog.setMessage(buffer.toString());
		alertDialog.setPositiveButton(getString(R.string.receive));
		alertDialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons answer through serviceAdapter, which is set only once the service
				// has connected.
				serviceAdapter.requestSubcribedRosterItem(user);
			}
		});
		alertDialog.setNegativeButton(getString(R.string.reject));
		alertDialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceAdapter.requestUnSubcribedRosterItem(user);
			}
		});
		alertDialog.show();
	}

}
