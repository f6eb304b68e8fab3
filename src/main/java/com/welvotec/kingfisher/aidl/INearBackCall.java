package com.welvotec.kingfisher.aidl;

/**
 * Binder callback with a single call, riveNewNear(), telling the main screen that a new nearby
 * mark arrived.
 */
public abstract interface INearBackCall extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements
			com.welvotec.kingfisher.aidl.INearBackCall {
		private static final java.lang.String DESCRIPTOR = "com.welvotec.kingfisher.aidl.INearBackCall";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.welvotec.kingfisher.aidl.INearBackCall
		 * interface, generating a proxy if needed.
		 */
		public static com.welvotec.kingfisher.aidl.INearBackCall asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder living in this process returns its own object; a remote one is wrapped in
			// a Proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.welvotec.kingfisher.aidl.INearBackCall))) {
				return ((com.welvotec.kingfisher.aidl.INearBackCall) iin);
			}
			return new com.welvotec.kingfisher.aidl.INearBackCall.Stub.Proxy(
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
			case TRANSACTION_riveNewNear: {
				data.enforceInterface(DESCRIPTOR);
				this.riveNewNear();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.welvotec.kingfisher.aidl.INearBackCall {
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

			public void riveNewNear() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_riveNewNear, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_riveNewNear = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void riveNewNear() throws android.os.RemoteException;
}
