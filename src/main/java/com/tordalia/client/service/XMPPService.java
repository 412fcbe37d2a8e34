/*
 * Android service that owns the chat connection. smackable() builds a SmackableImp for the
 * configured user on first use and replaces it when the configured JID changes, disconnecting the
 * old one on its own thread. Starting or binding triggers a background connect. A bind with intent
 * data gets the chat binder, and any other bind gets the roster binder. Connection callbacks
 * become notifications for new messages and friend requests, and broadcasts of state changes to
 * registered roster callbacks.
 */
package com.tordalia.client.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.tordalia.client.aidl.IXMPPChatService;
import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.file.OFFileUploadTask;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.util.XMPPHelper;

/**
 * The chat service: keeps the signed-in user's XMPP connection (started by
 * MyApplication.startXmppService), binds the chat screen (an intent with the friend's JID as data)
 * to IXMPPChatService and the roster screens to IXMPPRosterService, and notifies new messages and
 * friend requests.
 */
public class XMPPService extends Service {
	private static final String CHANNEL = "chat";
	private SmackableImp mSmackable;
	/**
	 * Roster screens registered over binder; RemoteCallbackList drops entries whose process has
	 * died.
	 */
	private final RemoteCallbackList<IXMPPRosterCallback> mRosterCallbacks = new RemoteCallbackList<IXMPPRosterCallback>();

	private final XMPPServiceCallback mCallback = new XMPPServiceCallback() {
		@Override
		public void newMessage(String from, String message) {
			Intent i = new Intent(XMPPService.this, ChatActivity.class).setData(Uri.parse(from));
			// The notification ID is the JID's hash, the same one clearNotifications cancels, so a
			// newer message from the same friend replaces the older notification.
			notify(from.hashCode(), XMPPHelper.getUserFromJid(from), message, i);
		}

		@Override
		public void connectionStateChanged(int state, String reason) {
			// beginBroadcast must be paired with finishBroadcast; a callback whose process died
			// throws RemoteException, which is logged and skipped.
			int n = mRosterCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mRosterCallbacks.getBroadcastItem(i).connectionStatusChanged(state, reason);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			mRosterCallbacks.finishBroadcast();
		}

		@Override
		public void subscriptionRequest(String from, String message) {
			Intent i = new Intent(XMPPService.this, CarNetMainActivity.class).putExtra(CarNetMainActivity.INTENT_EXTRA_USERNAME, from)
					.putExtra(CarNetMainActivity.INTENT_EXTRA_MESSAGE, message).putExtra(CarNetMainActivity.INTENT_EXTRA_SUBROSTER, false);
			// The hash plus 1 keeps a friend request from replacing that friend's message
			// notification; a null reason shows the JID instead.
			notify(from.hashCode() + 1, XMPPHelper.getUserFromJid(from), message == null ? from : message, i);
		}

		private void notify(int id, String title, String text, Intent intent) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder b;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From API 26 a channel is required before notifying; creating the same channel
				// again does not add a second one.
				nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Chat", NotificationManager.IMPORTANCE_DEFAULT));
				b = new Notification.Builder(XMPPService.this, CHANNEL);
			} else {
				b = new Notification.Builder(XMPPService.this);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The request code id keeps each friend's PendingIntent distinct, and
			// FLAG_UPDATE_CURRENT refreshes its extras, so a later request from the same JID
			// carries the new message.
			b.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(text).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(XMPPService.this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			nm.notify(id, b.build());
		}
	};

	private final IXMPPChatService.Stub mChatBinder = new IXMPPChatService.Stub() {
		@Override
		public void sendMessage(String user, MessageWrapper message) {
			smackable().sendMessage(user, message);
		}

		@Override
		public boolean isAuthenticated() {
			return smackable().isAuthenticated();
		}

		// Cancels with the hash of the bare, lower-cased JID, matching the ID newMessage used, so
		// "A@h/res" clears the notification for "a@h".
		@Override
		public void clearNotifications(String userJID) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(smackable().getJabberID(userJID).hashCode());
		}

		@Override
		public void sendFile(String user, String filePath) {
			// The upload runs asynchronously, so this binder call returns before the file is sent.
			new OFFileUploadTask(XMPPService.this, smackable(), user, filePath).execute(smackable().getConfig().userName);
		}
	};

	private final IXMPPRosterService.Stub mRosterBinder = new IXMPPRosterService.Stub() {
		public int getConnectionState() {
			return smackable().getConnectionState();
		}

		public boolean isAuthenticated() {
			return smackable().isAuthenticated();
		}

		public void connect() {
			// Returns at once; the outcome reaches roster callbacks through
			// connectionStatusChanged.
			connectAsync();
		}

		public void disconnect() {
			smackable().disconnect();
		}

		public void addRosterItem(String user, String alias, String reason) {
			smackable().addRosterItem(user, alias, reason);
		}

		public void removeRosterItem(String user) {
			smackable().removeRosterItem(user);
		}

		public void renameRosterItem(String user, String newName) {
			smackable().renameRosterItem(user, newName);
		}

		public void requestSubcribedRosterItem(String user) {
			smackable().answerSubscription(user, true);
		}

		public void requestUnSubcribedRosterItem(String user) {
			smackable().answerSubscription(user, false);
		}

		public void registerRosterCallback(IXMPPRosterCallback callback) {
			mRosterCallbacks.register(callback);
		}

		public void unregisterRosterCallback(IXMPPRosterCallback callback) {
			mRosterCallbacks.unregister(callback);
		}
	};

	/** The connection of the user now configured (a new one when the user changed). */
	private synchronized SmackableImp smackable() {
		ChatConfiguration config = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		// A different jabberID in preferences replaces the instance; the old one is disconnected
		// on its own thread so this call does not block.
		if (mSmackable == null || !mSmackable.getConfig().jabberID.equals(config.jabberID)) {
			if (mSmackable != null)
				disconnectAsync(mSmackable);
			mSmackable = new SmackableImp(config, getContentResolver(), this);
			mSmackable.registerCallback(mCallback);
		}
		return mSmackable;
	}

	private void connectAsync() {
		// The instance is resolved on the calling thread. doConnect is synchronized, so
		// overlapping connects wait, and a later one returns early once logged in.
		final SmackableImp s = smackable();
		new Thread("xmpp-connect") {
			@Override
			public void run() {
				s.doConnect();
			}
		}.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		connectAsync();
		// START_STICKY asks Android to restart the service after it is killed, which reconnects
		// through this method.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding also connects when needed, so a screen that binds brings a dropped connection
		// back.
		if (!smackable().isAuthenticated())
			connectAsync();
		// A chat screen binds with the friend's JID as data; any bind without data gets the roster
		// interface.
		return intent != null && intent.getData() != null ? mChatBinder : mRosterBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reads the field rather than calling smackable(), which could build a fresh instance just
		// to disconnect it.
		SmackableImp s = mSmackable;
		if (s != null)
			disconnectAsync(s);
	}

	/** Disconnects off the main thread, as the socket's close may block. */
	private static void disconnectAsync(final SmackableImp s) {
		new Thread() {
			@Override
			public void run() {
				s.disconnect();
			}
		}.start();
	}
}
