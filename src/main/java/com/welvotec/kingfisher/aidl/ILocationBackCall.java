/*
 * Defines a one-method Binder interface that carries a location callback across processes: an
 * address string, latitude, longitude and city. Stub is the receiving side; onTransact unpacks the
 * Parcel and calls riveLocation on the subclass. Proxy is the sending side; it writes the same
 * four values in the same order and transacts. asInterface returns the local object when the
 * binder lives in this process, and a Proxy otherwise.
 */
package com.welvotec.kingfisher.aidl;

public abstract interface ILocationBackCall extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements
			com.welvotec.kingfisher.aidl.ILocationBackCall {
		/**
		 * The proxy writes this string as the interface token and enforceInterface checks it on
		 * arrival, so both ends must use the same value.
		 */
		private static final java.lang.String DESCRIPTOR = "com.welvotec.kingfisher.aidl.ILocationBackCall";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.welvotec.kingfisher.aidl.ILocationBackCall interface, generating a
		 * proxy if needed.
		 */
		public static com.welvotec.kingfisher.aidl.ILocationBackCall asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// queryLocalInterface gives non-null only for a binder created in this process, which
			// allows a direct call with no Parcel.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.welvotec.kingfisher.aidl.ILocationBackCall))) {
				return ((com.welvotec.kingfisher.aidl.ILocationBackCall) iin);
			}
			return new com.welvotec.kingfisher.aidl.ILocationBackCall.Stub.Proxy(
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
			// The reads must match the write order in Proxy.riveLocation (string, double, double,
			// string), so a change on one side must be mirrored on the other.
			case TRANSACTION_riveLocation: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				double _arg1;
				_arg1 = data.readDouble();
				double _arg2;
				_arg2 = data.readDouble();
				java.lang.String _arg3;
				_arg3 = data.readString();
				this.riveLocation(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			}
			// Codes other than the two above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.welvotec.kingfisher.aidl.ILocationBackCall {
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

			public void riveLocation(java.lang.String add, double lat,
					double lng, java.lang.String city)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(add);
					_data.writeDouble(lat);
					_data.writeDouble(lng);
					_data.writeString(city);
					// Flag 0 makes the call synchronous, so the caller blocks until the remote
					// side replies.
					mRemote.transact(Stub.TRANSACTION_riveLocation, _data,
							_reply, 0);
					// readException rethrows any exception that the remote side recorded in the
					// reply.
					_reply.readException();
				} finally {
					// Both parcels come from a shared pool and are recycled in finally, so they go
					// back to the pool even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * This is the only transaction code the interface defines.
		 */
		static final int TRANSACTION_riveLocation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void riveLocation(java.lang.String add, double lat, double lng,
			java.lang.String city) throws android.os.RemoteException;
}
