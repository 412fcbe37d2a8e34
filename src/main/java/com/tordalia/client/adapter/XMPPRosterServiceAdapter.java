/*
 * Wraps the roster service binder so roster screens can call it without handling RemoteException.
 * Each method forwards one call and logs a failure under TAG. Query methods fall back to 0 or
 * false when the call fails; the others do nothing more. Only RemoteException is caught, so other
 * exceptions reach the caller.
 */
package com.tordalia.client.adapter;

import android.os.RemoteException;
import android.util.Log;

import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;

/**
 * The roster screens' side of the chat service: its calls with RemoteException logged.
 */
public class XMPPRosterServiceAdapter {
	private static final String TAG = "XMPPRosterAdapter";
	private final IXMPPRosterService mService;

	public XMPPRosterServiceAdapter(IXMPPRosterService service) {
		mService = service;
	}

	public void registerUICallback(IXMPPRosterCallback callback) {
		try {
			// A null callback is ignored rather than passed to the service.
			if (callback != null)
				mService.registerRosterCallback(callback);
		} catch (RemoteException e) {
			Log.e(TAG, "registerUICallback", e);
		}
	}

	public void unregisterUICallback(IXMPPRosterCallback callback) {
		try {
			// Unregistering a null callback is ignored as well.
			if (callback != null)
				mService.unregisterRosterCallback(callback);
		} catch (RemoteException e) {
			Log.e(TAG, "unregisterUICallback", e);
		}
	}

	public int getConnectionState() {
		try {
			return mService.getConnectionState();
		} catch (RemoteException e) {
			Log.e(TAG, "getConnectionState", e);
			// Returns 0 on failure, so callers can't tell a failed call from a state the service
			// reports as 0.
			return 0;
		}
	}

	public boolean isAuthenticated() {
		try {
			return mService.isAuthenticated();
		} catch (RemoteException e) {
			Log.e(TAG, "isAuthenticated", e);
			// A failed call reads as not authenticated.
			return false;
		}
	}

	public void disconnect() {
		try {
			mService.disconnect();
		} catch (RemoteException e) {
			Log.e(TAG, "disconnect", e);
		}
	}

	public void addRosterItem(String user, String alias, String reason) {
		try {
			mService.addRosterItem(user, alias, reason);
		} catch (RemoteException e) {
			Log.e(TAG, "addRosterItem", e);
		}
	}

	public void removeRosterItem(String user) {
		try {
			mService.removeRosterItem(user);
		} catch (RemoteException e) {
			Log.e(TAG, "removeRosterItem", e);
		}
	}

	public void setRosterName(String user, String name) {
		try {
			// Forwards to the service's renameRosterItem.
			mService.renameRosterItem(user, name);
		} catch (RemoteException e) {
			Log.e(TAG, "setRosterName", e);
		}
	}

	public void requestSubcribedRosterItem(String user) {
		try {
			mService.requestSubcribedRosterItem(user);
		} catch (RemoteException e) {
			Log.e(TAG, "requestSubcribedRosterItem", e);
		}
	}

	public void requestUnSubcribedRosterItem(String user) {
		try {
			mService.requestUnSubcribedRosterItem(user);
		} catch (RemoteException e) {
			Log.e(TAG, "requestUnSubcribedRosterItem", e);
		}
	}
}
