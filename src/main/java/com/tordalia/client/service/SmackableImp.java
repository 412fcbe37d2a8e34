/*
 * Holds one XMPP connection for the configured user and turns its traffic into content-provider
 * rows. doConnect logs in and wires the listeners. Incoming chat messages are stored in
 * ChatProvider and reported to the callback. Subscribe presences are either accepted at once or
 * reported. Roster changes queue syncRoster, which rewrites this user's RosterProvider rows on a
 * single worker thread. Outgoing sends, roster edits and card requests check authentication first
 * and skip the network when it is missing.
 */
package com.tordalia.client.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.ChatProvider.ChatConstants;
import com.tordalia.client.data.RosterProvider;
import com.tordalia.client.file.FileReceiverTask;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.iqprovider.CardIQ;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;

/**
 * The XMPP connection of the signed-in user (Smack): login, messages in and out stored in
 * ChatProvider, the roster (with each friend's card) mirrored into RosterProvider, friend
 * requests, and our own card published as a vCard.
 */
public class SmackableImp {
	private static final String TAG = "SmackableImp";
	/**
	 * Connection states passed to setState and reported through the callback; mState starts at
	 * OFFLINE.
	 */
	public static final int OFFLINE = 0, CONNECTING = 1, ONLINE = 2;
	/**
	 * Each constructor call sets this, so it refers to the most recently created instance;
	 * volatile so other threads see the new one.
	 */
	private static volatile SmackableImp sInstance;

	private final ChatConfiguration mConfig;
	private final ContentResolver mResolver;
	private final Service mService;
	/**
	 * A single thread runs the roster syncs in submission order, so two syncs never overlap.
	 */
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	private XMPPServiceCallback mCallback;
	private XMPPConnection mConnection;
	/**
	 * getConnectionState reads this without locking from binder threads, hence volatile.
	 */
	private volatile int mState = OFFLINE;

	static {
		// Registers the vCard parser so replies in the vcard-temp namespace arrive as CardIQ
		// objects, which loadCard depends on.
		ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp", new CardIQ.Provider());
		// files are only received here (sending is an upload plus a message): no local SOCKS5 proxy on a fixed port
		SmackConfiguration.setLocalSocks5ProxyEnabled(false);
	}

	public SmackableImp(ChatConfiguration config, ContentResolver resolver, Service service) {
		mConfig = config;
		mResolver = resolver;
		mService = service;
		sInstance = this;
	}

	/** The connection the service holds now, or null. */
	public static SmackableImp getInstance() {
		return sInstance;
	}

	public void registerCallback(XMPPServiceCallback callback) {
		mCallback = callback;
	}

	public ChatConfiguration getConfig() {
		return mConfig;
	}

	public int getConnectionState() {
		return mState;
	}

	public boolean isAuthenticated() {
		// True only with a live, logged-in connection; the send and roster methods check this
		// first.
		return mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated();
	}

	private void setState(int state, String reason) {
		mState = state;
		// Before registerCallback the new state is only stored, not reported.
		if (mCallback != null)
			mCallback.connectionStateChanged(state, reason);
	}

	/** Connects and logs in (blocking); false with the state OFFLINE when it fails. */
	public synchronized boolean doConnect() {
		// Synchronized with disconnect so two connect attempts cannot interleave; a connection
		// that is already logged in is kept rather than replaced.
		if (isAuthenticated())
			return true;
		// With no configured user name there is nothing to log in as; the state is left unchanged.
		if (mConfig.userName.length() == 0)
			return false;
		setState(CONNECTING, null);
		XMPPConnection connection = null;
		try {
			ConnectionConfiguration cc = new ConnectionConfiguration(mConfig.server, mConfig.port, mConfig.domain);
			cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			// Smack will not reconnect on its own here, so every reconnect comes from a new
			// doConnect call, such as XMPPService.connectAsync.
			cc.setReconnectionAllowed(false);
			cc.setSendPresence(true);
			// Process-wide reply timeout of 10 s, which request uses when waiting for IQ answers.
			SmackConfiguration.setPacketReplyTimeout(10000);
			connection = new XMPPConnection(cc);
			connection.connect();
			// Manual mode leaves incoming subscribe requests unanswered by Smack, so
			// onSubscription decides.
			Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
			// Listeners are added before login, so packets arriving right after authentication
			// reach them.
			connection.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					onMessage((Message) packet);
				}
			}, new PacketTypeFilter(Message.class));
			connection.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					onSubscription((Presence) packet);
				}
			}, new PacketTypeFilter(Presence.class));
			// Logs in with the lower-cased user name and the fixed resource "android"; an
			// XMPPException here goes to the catch below.
			connection.login(mConfig.userName.toLowerCase(), mConfig.password, "android");
			// Stored only after a successful login, so until here the other methods still see the
			// previous connection or null.
			mConnection = connection;
			// Every roster or presence change queues a full resync on the worker, so a burst of
			// events runs as consecutive syncs.
			connection.getRoster().addRosterListener(new RosterListener() {
				public void entriesAdded(Collection<String> addresses) {
					syncRoster();
				}

				public void entriesUpdated(Collection<String> addresses) {
					syncRoster();
				}

				public void entriesDeleted(Collection<String> addresses) {
					syncRoster();
				}

				public void presenceChanged(Presence presence) {
					syncRoster();
				}
			});
			new FileTransferManager(connection).addFileTransferListener(new FileTransferListener() {
				@Override
				public void fileTransferRequest(FileTransferRequest request) {
					// Each incoming file offer gets its own FileReceiverTask with this instance
					// and the current callback.
					new FileReceiverTask(mService, SmackableImp.this, mCallback).execute(request);
				}
			});
			// An initial sync makes the rows match the server even when no listener event fires.
			syncRoster();
			setState(ONLINE, null);
			return true;
		} catch (XMPPException e) {
			Log.e(TAG, "login failed", e);
			// Closes the new socket if login failed before it was stored, then drops any stored
			// connection. A failed attempt thus ends OFFLINE, with mConnection null and the error
			// text as the reason.
			if (connection != null && connection != mConnection && connection.isConnected())
				connection.disconnect();
			if (mConnection != null)
				mConnection.disconnect();
			mConnection = null;
			setState(OFFLINE, e.getMessage());
			return false;
		}
	}

	/**
	 * Synchronized with doConnect; the state becomes OFFLINE even when there was no connection.
	 */
	public synchronized void disconnect() {
		if (mConnection != null)
			mConnection.disconnect();
		mConnection = null;
		setState(OFFLINE, null);
	}

	/** The bare, lower-case JID of an address ("u@host/res" gives "u@host"). */
	public String getJabberID(String from) {
		// Null gives an empty string, so the result is never null.
		if (from == null)
			return "";
		int slash = from.indexOf('/');
		// Only the first slash counts: "A@H/r/x" gives "a@h".
		return (slash >= 0 ? from.substring(0, slash) : from).toLowerCase();
	}

	// ---- messages

	private static int typeOf(MessageWrapper m) {
		// Checks in this order: a URL (typed by its MIME type, else by the URL itself), then a
		// latitude for TYPE_LOCATION, then a recUid for TYPE_TRACE, else text. A message with both
		// a URL and a latitude therefore counts as a file.
		if (m.getUrl() != null)
			return ChatConstants.getTypeOfName(m.getMime_type() != null ? m.getMime_type() : m.getUrl());
		if (m.getLatitude() != null)
			return ChatConstants.TYPE_LOCATION;
		if (m.getRecUid() != null)
			return ChatConstants.TYPE_TRACE;
		return ChatConstants.TYPE_TEXT;
	}

	private Message toMessage(String to, MessageWrapper m, int type) {
		Message msg = new Message(to, Message.Type.chat);
		// A message without text gets the file type's label as its body, so onMessage, which skips
		// bodiless messages, does not drop it.
		msg.setBody(m.getMessage() != null ? m.getMessage() : ChatConstants.getFileTypeString(type));
		// Type, extra JSON and URL travel as Smack message properties, and onMessage reads them
		// back under the same names.
		msg.setProperty("msgtype", type);
		msg.setProperty("extrajson", m.toExtraJson());
		if (m.getUrl() != null)
			msg.setProperty("url", m.getUrl());
		return msg;
	}

	/** Sends a text, location or trip message and stores it (fileprogress -1 when it could not be sent). */
	public void sendMessage(String toJid, MessageWrapper wrapper) {
		String to = getJabberID(toJid);
		int type = typeOf(wrapper);
		Message msg = toMessage(to, wrapper, type);
		boolean sent = false;
		// Offline, the message is not sent but is still stored, with progress -1 instead of 100.
		if (isAuthenticated()) {
			mConnection.sendPacket(msg);
			sent = true;
		}
		// Stored as ours (fromMe 1) and read (read 1), so it never adds to TimeMsgLoader's unread
		// sum; text messages store no extra JSON.
		addChatFileToDB(type, 1, to, msg.getBody(), sent ? 100 : -1, wrapper.getUrl(), 1, System.currentTimeMillis(), msg.getPacketID(),
				type == ChatConstants.TYPE_TEXT ? null : wrapper.toExtraJson());
	}

	/** Sends the message of an uploaded file; its row was stored by the upload. */
	public void setFileMessage(String toJid, MessageWrapper wrapper) {
		// No row is written here, and nothing is sent while offline.
		if (isAuthenticated())
			mConnection.sendPacket(toMessage(getJabberID(toJid), wrapper, typeOf(wrapper)));
	}

	private void onMessage(Message msg) {
		// Messages without a body and error replies are neither stored nor reported.
		if (msg.getBody() == null || msg.getType() == Message.Type.error)
			return;
		String from = getJabberID(msg.getFrom());
		// A missing or non-Integer msgtype property falls back to text.
		Object type = msg.getProperty("msgtype");
		String url = (String) msg.getProperty("url");
		// Stored with fromMe 0, read 0 and progress 100, dated at local arrival time; each such
		// row adds one to that friend's unread sum in TimeMsgLoader.
		addChatFileToDB(type instanceof Integer ? (Integer) type : ChatConstants.TYPE_TEXT, 0, from, msg.getBody(), 100, url, 0,
				System.currentTimeMillis(), msg.getPacketID(), (String) msg.getProperty("extrajson"));
		if (mCallback != null)
			mCallback.newMessage(from, msg.getBody());
	}

	/**
	 * Public form without extra JSON; it returns the inserted row's URI, the kind
	 * updateFileSendProgressInDB takes.
	 */
	public Uri addChatFileToDB(int type, int fromMe, String jid, String message, int progress, String filePath, int read, long date, String pid) {
		return addChatFileToDB(type, fromMe, jid, message, progress, filePath, read, date, pid, null);
	}

	private Uri addChatFileToDB(int type, int fromMe, String jid, String message, int progress, String filePath, int read, long date,
			String pid, String extraJson) {
		ContentValues v = new ContentValues();
		v.put(ChatConstants.MSGTYPE, type);
		v.put(ChatConstants.FROM_ME, fromMe);
		v.put(ChatConstants.JID, jid);
		v.put(ChatConstants.MESSAGE, message);
		v.put(ChatConstants.FILEPROGRESS, progress);
		v.put(ChatConstants.FILEPATH, filePath);
		v.put(ChatConstants.READ, read);
		v.put(ChatConstants.DATE, date);
		v.put(ChatConstants.PID, pid);
		v.put(ChatConstants.EXTRAJSON, extraJson);
		// Every row is tagged with the signed-in user name, which TimeMsgLoader filters on.
		v.put(ChatConstants.USER, mConfig.userName);
		return mResolver.insert(ChatProvider.CONTENT_URI, v);
	}

	/**
	 * Only the message and the progress change; the row's type, path and date stay.
	 */
	public void updateFileSendProgressInDB(Uri uri, String message, int progress) {
		ContentValues v = new ContentValues();
		v.put(ChatConstants.MESSAGE, message);
		v.put(ChatConstants.FILEPROGRESS, progress);
		mResolver.update(uri, v, null, null);
	}

	// ---- roster

	/** Mirrors the server roster (with presence and each friend's card) into RosterProvider. */
	private void syncRoster() {
		// Runs on the worker because each card request may block for up to the reply timeout,
		// which would otherwise stall Smack's listener thread.
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				// Reads the connection once; if it is gone or logged out, the sync does nothing.
				XMPPConnection c = mConnection;
				if (c == null || !c.isAuthenticated())
					return;
				Roster roster = c.getRoster();
				Set<String> jids = new HashSet<String>();
				for (RosterEntry e : roster.getEntries()) {
					String jid = getJabberID(e.getUser());
					// Collects every bare JID still on the server roster for the deletion pass
					// below.
					jids.add(jid);
					Presence p = roster.getPresence(e.getUser());
					ContentValues v = new ContentValues();
					v.put("user", mConfig.userName);
					v.put("jid", jid);
					v.put("alias", e.getName());
					// Any available presence, whatever its mode, counts as AVAILABLE.
					v.put("status_mode", p.isAvailable() ? RosterProvider.RosterConstants.AVAILABLE : RosterProvider.RosterConstants.OFFLINE);
					v.put("status_message", p.getStatus());
					v.put("subscription", String.valueOf(e.getType()));
					Card card = loadCard(jid);
					// When the server returns no card, the XML stored earlier is read back and
					// written again, so a timeout does not erase a friend's card.
					v.put("vcard", card == null ? storedCardXml(jid) : card.toXML());
					mResolver.insert(RosterProvider.CONTENT_URI, v);
				}
				// Deletion pass: any stored row of this user whose JID is no longer on the server
				// roster is removed; stored a, b, c against server a, c removes b.
				Cursor cur = mResolver.query(RosterProvider.CONTENT_URI, new String[] { "jid" }, "user = ?", new String[] { mConfig.userName }, null);
				while (cur != null && cur.moveToNext())
					if (!jids.contains(cur.getString(0)))
						mResolver.delete(RosterProvider.CONTENT_URI, "user = ? AND jid = ?", new String[] { mConfig.userName, cur.getString(0) });
				if (cur != null)
					cur.close();
			}
		});
	}

	/**
	 * Returns null when there is no cursor or no row; the cursor is closed either way.
	 */
	private String storedCardXml(String jid) {
		Cursor cur = mResolver.query(RosterProvider.CONTENT_URI, new String[] { "vcard" }, "user = ? AND jid = ?", new String[] { mConfig.userName, jid }, null);
		try {
			return cur != null && cur.moveToFirst() ? cur.getString(0) : null;
		} finally {
			if (cur != null)
				cur.close();
		}
	}

	/** Adds the JID to the roster under a note name and asks for its presence with the reason. */
	public void addRosterItem(String user, String alias, String reason) {
		// Offline, the request is dropped without an error.
		if (!isAuthenticated())
			return;
		String jid = getJabberID(user);
		// The roster set is sent without waiting for the server's answer, and the subscribe
		// follows right away.
		RosterPacket set = new RosterPacket();
		set.setType(IQ.Type.SET);
		set.addRosterItem(new RosterPacket.Item(jid, alias));
		mConnection.sendPacket(set);
		Presence subscribe = new Presence(Presence.Type.subscribe);
		subscribe.setTo(jid);
		// A null or empty reason sends a plain subscribe; otherwise the reason rides as the
		// presence status, which onSubscription reads as the request's message.
		if (reason != null && reason.length() > 0)
			subscribe.setStatus(reason);
		mConnection.sendPacket(subscribe);
	}

	public void removeRosterItem(String user) {
		if (!isAuthenticated())
			return;
		Roster roster = mConnection.getRoster();
		// An unknown JID is ignored; a refusal from the server is only logged.
		RosterEntry entry = roster.getEntry(getJabberID(user));
		try {
			if (entry != null)
				roster.removeEntry(entry);
		} catch (XMPPException e) {
			Log.e(TAG, "removeRosterItem", e);
		}
	}

	public void renameRosterItem(String user, String name) {
		if (!isAuthenticated())
			return;
		RosterEntry entry = mConnection.getRoster().getEntry(getJabberID(user));
		// RosterEntry.setName sends the new name to the server; unknown JIDs are ignored.
		if (entry != null)
			entry.setName(name);
	}

	/** Answers a friend request: subscribed (and a subscribe back) or unsubscribed. */
	public void answerSubscription(String user, boolean accept) {
		if (!isAuthenticated())
			return;
		String jid = getJabberID(user);
		Presence answer = new Presence(accept ? Presence.Type.subscribed : Presence.Type.unsubscribed);
		answer.setTo(jid);
		mConnection.sendPacket(answer);
		// Accepting someone not yet on our roster also adds them and subscribes back; if they are
		// already listed, no new request is sent.
		if (accept && mConnection.getRoster().getEntry(jid) == null)
			addRosterItem(jid, null, null);
	}

	private void onSubscription(Presence p) {
		// Only subscribe requests are handled here; other presences reach syncRoster through the
		// roster listener.
		if (p.getType() != Presence.Type.subscribe)
			return;
		String from = getJabberID(p.getFrom());
		// With no connection there is no entry, so the request goes to the user.
		RosterEntry entry = mConnection == null ? null : mConnection.getRoster().getEntry(from);
		// A friend we asked first is accepted at once; any other request goes to the user.
		if (entry != null && (entry.getType() == RosterPacket.ItemType.to || entry.getStatus() == RosterPacket.ItemStatus.SUBSCRIPTION_PENDING))
			answerSubscription(from, true);
		else if (mCallback != null)
			mCallback.subscriptionRequest(from, p.getStatus());
	}

	// ---- cards

	/** The card of a JID from the server (blocking), or null. */
	public Card loadCard(String jid) {
		// A GET with no card; the answer is parsed by the CardIQ.Provider registered above.
		CardIQ get = new CardIQ(null);
		get.setType(IQ.Type.GET);
		get.setTo(getJabberID(jid));
		IQ reply = request(get);
		// A timeout, a missing connection and any reply that is not a CardIQ all give null.
		return reply instanceof CardIQ ? ((CardIQ) reply).card : null;
	}

	/** Publishes our own card (blocking); true when the server accepted it. */
	public boolean saveMyCard(Card card) {
		// With no recipient set, the SET goes to the server for our own account.
		CardIQ set = new CardIQ(card);
		set.setType(IQ.Type.SET);
		IQ reply = request(set);
		return reply != null && reply.getType() == IQ.Type.RESULT;
	}

	/**
	 * Returns the reply carrying the same packet ID, or null when offline or when nothing arrives
	 * within the reply timeout.
	 */
	private IQ request(IQ iq) {
		XMPPConnection c = mConnection;
		if (c == null || !c.isAuthenticated())
			return null;
		// The collector exists before the send, so a fast reply cannot be missed; cancel in
		// finally releases it even after a timeout.
		PacketCollector collector = c.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		try {
			c.sendPacket(iq);
			return (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		} finally {
			collector.cancel();
		}
	}
}
