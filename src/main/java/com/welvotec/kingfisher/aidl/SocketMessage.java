package com.welvotec.kingfisher.aidl;

/**
 * Binder interface of DataService: sends chat frames over the push connection, sets the callbacks
 * the push connection reports to, and gives the last known location.
 */
public abstract interface SocketMessage extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements
			com.welvotec.kingfisher.aidl.SocketMessage {
		private static final java.lang.String DESCRIPTOR = "com.welvotec.kingfisher.aidl.SocketMessage";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.welvotec.kingfisher.aidl.SocketMessage
		 * interface, generating a proxy if needed.
		 */
		public static com.welvotec.kingfisher.aidl.SocketMessage asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder living in this process returns its own object, so the callbacks handed to
			// it are used as they are. A remote one is wrapped in a Proxy, and the callbacks then
			// travel as their asBinder().
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.welvotec.kingfisher.aidl.SocketMessage))) {
				return ((com.welvotec.kingfisher.aidl.SocketMessage) iin);
			}
			return new com.welvotec.kingfisher.aidl.SocketMessage.Stub.Proxy(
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
			case TRANSACTION_sendContent: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				this.sendContent(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_riveContent: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _result = this.riveContent(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_setBackCall: {
				data.enforceInterface(DESCRIPTOR);
				com.welvotec.kingfisher.aidl.ISocketMsgBackCall _arg0;
				_arg0 = com.welvotec.kingfisher.aidl.ISocketMsgBackCall.Stub.asInterface(data.readStrongBinder());
				this.setBackCall(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setAppBackCall: {
				data.enforceInterface(DESCRIPTOR);
				com.welvotec.kingfisher.aidl.IAppBackCall _arg0;
				_arg0 = com.welvotec.kingfisher.aidl.IAppBackCall.Stub.asInterface(data.readStrongBinder());
				this.setAppBackCall(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setLocationBackCall: {
				data.enforceInterface(DESCRIPTOR);
				com.welvotec.kingfisher.aidl.ILocationBackCall _arg0;
				_arg0 = com.welvotec.kingfisher.aidl.ILocationBackCall.Stub.asInterface(data.readStrongBinder());
				this.setLocationBackCall(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_locationAddr: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = this.locationAddr();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_locationLat: {
				data.enforceInterface(DESCRIPTOR);
				double _result = this.locationLat();
				reply.writeNoException();
				reply.writeDouble(_result);
				return true;
			}
			case TRANSACTION_locationLng: {
				data.enforceInterface(DESCRIPTOR);
				double _result = this.locationLng();
				reply.writeNoException();
				reply.writeDouble(_result);
				return true;
			}
			case TRANSACTION_locationCity: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = this.locationCity();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_setNearBackCall: {
				data.enforceInterface(DESCRIPTOR);
				com.welvotec.kingfisher.aidl.INearBackCall _arg0;
				_arg0 = com.welvotec.kingfisher.aidl.INearBackCall.Stub.asInterface(data.readStrongBinder());
				this.setNearBackCall(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setMessageSendTypeCallBack: {
				data.enforceInterface(DESCRIPTOR);
				com.welvotec.kingfisher.aidl.MessageSendTypeCallBack _arg0;
				_arg0 = com.welvotec.kingfisher.aidl.MessageSendTypeCallBack.Stub.asInterface(data.readStrongBinder());
				this.setMessageSendTypeCallBack(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.welvotec.kingfisher.aidl.SocketMessage {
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

			public void sendContent(java.lang.String key, java.lang.String content)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					_data.writeString(content);
					mRemote.transact(Stub.TRANSACTION_sendContent, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public java.lang.String riveContent(java.lang.String content)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(content);
					mRemote.transact(Stub.TRANSACTION_riveContent, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void setBackCall(com.welvotec.kingfisher.aidl.ISocketMsgBackCall smsgBackCall)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(((((smsgBackCall != null)) ? (smsgBackCall.asBinder()) : (null))));
					mRemote.transact(Stub.TRANSACTION_setBackCall, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void setAppBackCall(com.welvotec.kingfisher.aidl.IAppBackCall iAppBackCall)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(((((iAppBackCall != null)) ? (iAppBackCall.asBinder()) : (null))));
					mRemote.transact(Stub.TRANSACTION_setAppBackCall, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void setLocationBackCall(com.welvotec.kingfisher.aidl.ILocationBackCall ilBackCall)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(((((ilBackCall != null)) ? (ilBackCall.asBinder()) : (null))));
					mRemote.transact(Stub.TRANSACTION_setLocationBackCall, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public java.lang.String locationAddr()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_locationAddr, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public double locationLat()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				double _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_locationLat, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readDouble();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public double locationLng()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				double _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_locationLng, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readDouble();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public java.lang.String locationCity()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_locationCity, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void setNearBackCall(com.welvotec.kingfisher.aidl.INearBackCall iNBackCall)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(((((iNBackCall != null)) ? (iNBackCall.asBinder()) : (null))));
					mRemote.transact(Stub.TRANSACTION_setNearBackCall, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void setMessageSendTypeCallBack(com.welvotec.kingfisher.aidl.MessageSendTypeCallBack messageSendTypeCallBack)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(((((messageSendTypeCallBack != null)) ? (messageSendTypeCallBack.asBinder()) : (null))));
					mRemote.transact(Stub.TRANSACTION_setMessageSendTypeCallBack, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_sendContent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_riveContent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_setBackCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_setAppBackCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_setLocationBackCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_locationAddr = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_locationLat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_locationLng = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_locationCity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_setNearBackCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_setMessageSendTypeCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
	}

	public void sendContent(java.lang.String key, java.lang.String content)
			throws android.os.RemoteException;

	public java.lang.String riveContent(java.lang.String content)
			throws android.os.RemoteException;

	public void setBackCall(com.welvotec.kingfisher.aidl.ISocketMsgBackCall smsgBackCall)
			throws android.os.RemoteException;

	public void setAppBackCall(com.welvotec.kingfisher.aidl.IAppBackCall iAppBackCall)
			throws android.os.RemoteException;

	public void setLocationBackCall(com.welvotec.kingfisher.aidl.ILocationBackCall ilBackCall)
			throws android.os.RemoteException;

	public java.lang.String locationAddr()
			throws android.os.RemoteException;

	public double locationLat()
			throws android.os.RemoteException;

	public double locationLng()
			throws android.os.RemoteException;

	public java.lang.String locationCity()
			throws android.os.RemoteException;

	public void setNearBackCall(com.welvotec.kingfisher.aidl.INearBackCall iNBackCall)
			throws android.os.RemoteException;

	public void setMessageSendTypeCallBack(com.welvotec.kingfisher.aidl.MessageSendTypeCallBack messageSendTypeCallBack)
			throws android.os.RemoteException;
}
