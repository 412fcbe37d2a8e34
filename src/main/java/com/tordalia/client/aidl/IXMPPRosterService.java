package com.tordalia.client.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the chat service for the roster screens (XMPPService runs in the app's
 * process, so callers get the service's own Stub).
 */
public interface IXMPPRosterService extends IInterface {
	public static abstract class Stub extends android.os.Binder implements IXMPPRosterService {
		private static final String DESCRIPTOR = "com.tordalia.client.aidl.IXMPPRosterService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service's Stub behind the binder, or null for a null or foreign binder. */
		public static IXMPPRosterService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return iin instanceof IXMPPRosterService ? (IXMPPRosterService) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	int getConnectionState() throws RemoteException;

	boolean isAuthenticated() throws RemoteException;

	void connect() throws RemoteException;

	void disconnect() throws RemoteException;

	/** Adds the JID with a note name and asks to see its presence; reason goes with the request. */
	void addRosterItem(String user, String alias, String reason) throws RemoteException;

	void removeRosterItem(String user) throws RemoteException;

	void renameRosterItem(String user, String newName) throws RemoteException;

	/** Accepts the JID's subscription request (and asks for its presence in turn). */
	void requestSubcribedRosterItem(String user) throws RemoteException;

	/** Refuses the JID's subscription request. */
	void requestUnSubcribedRosterItem(String user) throws RemoteException;

	void registerRosterCallback(IXMPPRosterCallback callback) throws RemoteException;

	void unregisterRosterCallback(IXMPPRosterCallback callback) throws RemoteException;
}
