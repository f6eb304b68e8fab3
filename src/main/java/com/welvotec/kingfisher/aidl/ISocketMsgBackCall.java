package com.welvotec.kingfisher.aidl;

/**
 * Binder callback of the open chat screen: rive(content) hands over a message as JSON text,
 * gainUserId() names the conversation (group uuid) on screen, riveMessageVo(vo) hands over a
 * received chat message.
 */
public abstract interface ISocketMsgBackCall extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements
			com.welvotec.kingfisher.aidl.ISocketMsgBackCall {
		private static final java.lang.String DESCRIPTOR = "com.welvotec.kingfisher.aidl.ISocketMsgBackCall";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.welvotec.kingfisher.aidl.ISocketMsgBackCall interface, generating a
		 * proxy if needed.
		 */
		public static com.welvotec.kingfisher.aidl.ISocketMsgBackCall asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder living in this process returns its own object; a remote one is wrapped in
			// a Proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.welvotec.kingfisher.aidl.ISocketMsgBackCall))) {
				return ((com.welvotec.kingfisher.aidl.ISocketMsgBackCall) iin);
			}
			return new com.welvotec.kingfisher.aidl.ISocketMsgBackCall.Stub.Proxy(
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
			case TRANSACTION_rive: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.rive(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_gainUserId: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = this.gainUserId();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_riveMessageVo: {
				// The message travels as a Parcelable behind a 1 (a 0 stands for null), read back
				// in the same way the Proxy wrote it.
				data.enforceInterface(DESCRIPTOR);
				com.welvotec.kingfisher.my.message.MyMessageVo _arg0;
				if ((0 != data.readInt())) {
					_arg0 = com.welvotec.kingfisher.my.message.MyMessageVo.CREATOR
							.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.riveMessageVo(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.welvotec.kingfisher.aidl.ISocketMsgBackCall {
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

			public void rive(java.lang.String content)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(content);
					mRemote.transact(Stub.TRANSACTION_rive, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public java.lang.String gainUserId()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_gainUserId, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void riveMessageVo(
					com.welvotec.kingfisher.my.message.MyMessageVo mmVo)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((mmVo != null)) {
						_data.writeInt(1);
						mmVo.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_riveMessageVo, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_rive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_gainUserId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_riveMessageVo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	public void rive(java.lang.String content)
			throws android.os.RemoteException;

	public java.lang.String gainUserId() throws android.os.RemoteException;

	public void riveMessageVo(
			com.welvotec.kingfisher.my.message.MyMessageVo mmVo)
			throws android.os.RemoteException;
}
