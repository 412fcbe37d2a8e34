/*
 * Defines a binder interface with four chat-service calls: send a message, query authentication,
 * clear notifications, and send a file. On the service side, Stub.onTransact reads each call's
 * arguments from a Parcel and dispatches to the implementation. On the caller side, Proxy writes
 * the same arguments in the same order and performs a synchronous transact. asInterface chooses
 * between the local object and a Proxy. The transaction codes and parcel layouts must match
 * exactly on both sides.
 */
package com.tordalia.client.aidl;

public interface IXMPPChatService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.tordalia.client.aidl.IXMPPChatService {
		/**
		 * Proxy writes this as the interface token on every call, and onTransact checks it with
		 * enforceInterface. Both sides must use the same string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.tordalia.client.aidl.IXMPPChatService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registers this object as the local implementation, so queryLocalInterface in
			// asInterface can find it within the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IXMPPChatService interface, generating a
		 * proxy if needed.
		 */
		public static com.tordalia.client.aidl.IXMPPChatService asInterface(android.os.IBinder obj) {
			// A null binder returns null rather than a proxy.
			if ((obj == null)) {
				return null;
			}
			// Within the same process, the implementation is returned directly, so calls skip
			// parceling entirely.
			android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.tordalia.client.aidl.IXMPPChatService))) {
				return ((com.tordalia.client.aidl.IXMPPChatService) iin);
			}
			// Across processes, every call goes through a Proxy that marshals its arguments.
			return new com.tordalia.client.aidl.IXMPPChatService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers a descriptor query with the interface name.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// The read order mirrors Proxy.sendMessage: the user string first, then an int
			// presence flag, then the wrapper.
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				com.tordalia.client.aidl.MessageWrapper _arg1;
				// A flag of 0 means the caller passed a null message, so no wrapper bytes follow.
				if ((0 != data.readInt())) {
					_arg1 = com.tordalia.client.aidl.MessageWrapper.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				this.sendMessage(_arg0, _arg1);
				// Writing "no exception" first lets the caller's readException see success before
				// it reads any result.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isAuthenticated: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isAuthenticated();
				reply.writeNoException();
				// The boolean is carried as an int: 1 for true, 0 for false.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_clearNotifications: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.clearNotifications(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendFile: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				this.sendFile(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			// Unrecognized codes fall through to the default Binder handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Every Proxy method follows the same pattern: obtain two parcels, write the token and
		 * arguments, transact, rethrow any remote exception through readException, and recycle
		 * both parcels in finally.
		 */
		private static class Proxy implements com.tordalia.client.aidl.IXMPPChatService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void sendMessage(java.lang.String user, com.tordalia.client.aidl.MessageWrapper message)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					// A presence flag of 1 or 0 tells the receiver whether a wrapper follows.
					if ((message != null)) {
						_data.writeInt(1);
						message.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flags of 0 make the call blocking: it waits for the reply parcel.
					mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isAuthenticated() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isAuthenticated, _data, _reply, 0);
					_reply.readException();
					// Any nonzero int is read as true.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void clearNotifications(java.lang.String user) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					mRemote.transact(Stub.TRANSACTION_clearNotifications, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendFile(java.lang.String user, java.lang.String filePath)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(filePath);
					mRemote.transact(Stub.TRANSACTION_sendFile, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION. Reordering these constants changes the
		 * number each call uses, so both sides must agree.
		 */
		static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

		static final int TRANSACTION_isAuthenticated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

		static final int TRANSACTION_clearNotifications = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

		static final int TRANSACTION_sendFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
	}

	public void sendMessage(java.lang.String user, com.tordalia.client.aidl.MessageWrapper message)
			throws android.os.RemoteException;

	public boolean isAuthenticated() throws android.os.RemoteException;

	public void clearNotifications(java.lang.String userJID) throws android.os.RemoteException;

	public void sendFile(java.lang.String user, java.lang.String filePath) throws android.os.RemoteException;
}
