package com.welvotec.kingfisher.aidl;

/**
 * Binder callback with a single call, onSucces(), made when the push server acknowledges (MSGOK)
 * a chat frame the app sent.
 */
public abstract interface MessageSendTypeCallBack extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements
			com.welvotec.kingfisher.aidl.MessageSendTypeCallBack {
		private static final java.lang.String DESCRIPTOR = "com.welvotec.kingfisher.aidl.MessageSendTypeCallBack";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.welvotec.kingfisher.aidl.MessageSendTypeCallBack
		 * interface, generating a proxy if needed.
		 */
		public static com.welvotec.kingfisher.aidl.MessageSendTypeCallBack asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder living in this process returns its own object; a remote one is wrapped in
			// a Proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.welvotec.kingfisher.aidl.MessageSendTypeCallBack))) {
				return ((com.welvotec.kingfisher.aidl.MessageSendTypeCallBack) iin);
			}
			return new com.welvotec.kingfisher.aidl.MessageSendTypeCallBack.Stub.Proxy(
					obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onSucces: {
				data.enforceInterface(DESCRIPTOR);
				this.onSucces();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.welvotec.kingfisher.aidl.MessageSendTypeCallBack {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onSucces() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onSucces, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_onSucces = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void onSucces() throws android.os.RemoteException;
}
