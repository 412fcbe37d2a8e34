/*
 * Binder interface through which a listener is told of a connection-state change, with a reason
 * string. Stub.asInterface returns only a local object found by its descriptor.
 */
package com.tordalia.client.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Called by the chat service on the roster screen when the connection state changes.
 */
public interface IXMPPRosterCallback extends IInterface {
	public static abstract class Stub extends android.os.Binder implements IXMPPRosterCallback {
		private static final String DESCRIPTOR = "com.tordalia.client.aidl.IXMPPRosterCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IXMPPRosterCallback asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// No proxy class exists, so a binder from another process, which has no local
			// interface, gives null.
			return iin instanceof IXMPPRosterCallback ? (IXMPPRosterCallback) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void connectionStatusChanged(int connectionState, String reason) throws RemoteException;
}
