/*
 * Wraps the IXMPPChatService binder for one conversation and turns each RemoteException into a log
 * entry, so callers need no try blocks.
 */
package com.tordalia.client.ui.chat;

import android.os.RemoteException;
import android.util.Log;

import com.tordalia.client.aidl.IXMPPChatService;
import com.tordalia.client.aidl.MessageWrapper;

/**
 * The chat screen's side of the chat service, for one conversation.
 */
public class XMPPChatServiceAdapter {
	private static final String TAG = "XMPPChatServiceAdapter";
	private final IXMPPChatService mService;
	private final String mJid;

	public XMPPChatServiceAdapter(IXMPPChatService service, String jid) {
		mService = service;
		// Only sendFile uses this JID; the other calls take theirs as an argument.
		mJid = jid;
	}

	public void sendMessage(String user, MessageWrapper message) {
		try {
			mService.sendMessage(user, message);
		} catch (RemoteException e) {
			Log.e(TAG, "sendMessage", e);
		}
	}

	/** Sends a file (picture, recording) to this conversation. */
	public void sendFile(String filePath) {
		try {
			mService.sendFile(mJid, filePath);
		} catch (RemoteException e) {
			Log.e(TAG, "sendFile", e);
		}
	}

	public boolean isServiceAuthenticated() {
		try {
			return mService.isAuthenticated();
		} catch (RemoteException e) {
			Log.e(TAG, "isServiceAuthenticated", e);
			// A dead or failing service reads as not authenticated.
			return false;
		}
	}

	public void clearNotifications(String jid) {
		try {
			mService.clearNotifications(jid);
		} catch (RemoteException e) {
			Log.e(TAG, "clearNotifications", e);
		}
	}
}
