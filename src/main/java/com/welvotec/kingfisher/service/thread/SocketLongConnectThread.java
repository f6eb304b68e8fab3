package com.welvotec.kingfisher.service.thread;

import android.app.Service;
import android.os.Handler;
import android.os.RemoteException;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.aidl.IAppBackCall;
import com.welvotec.kingfisher.aidl.INearBackCall;
import com.welvotec.kingfisher.aidl.ISocketMsgBackCall;
import com.welvotec.kingfisher.aidl.MessageSendTypeCallBack;
import com.welvotec.kingfisher.data.CantactInfoData;
import com.welvotec.kingfisher.my.addresslist.DepartmentData;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.notiface.NotifaceMsgData;
import com.welvotec.kingfisher.service.data.RiveGroupData;
import com.welvotec.kingfisher.service.data.RiveLocusseting;
import com.welvotec.kingfisher.service.data.RiveMarkData;
import com.welvotec.kingfisher.service.data.RiveMessageData;
import com.welvotec.kingfisher.service.data.RiveNoticeData;
import com.welvotec.kingfisher.util.SocketUtil;
import com.welvotec.kingfisher.vo.SocketProtocolVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.dataformat.JsonTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The push connection. Connects by TCP to HOST:PORT, sends the OAUTH frame of the user, then reads
 * frames (a single-quoted JSON object followed by "eof", see SocketUtil), answers every received
 * frame that carries a bid with MSGOK and hands it to its dispatcher by type. A received MSGOK
 * acknowledges a frame the app sent with sendContent: it leaves the cache and the
 * MessageSendTypeCallBack is told. A KEEP_ALIVE goes out every KEEP_ALIVE_TIME; after a drop the
 * connection is made again RECONNECT_TIME later, until close().
 */
public class SocketLongConnectThread implements Runnable {

	public static final String HOST = "api.example";

	public static final int PORT = 9090;

	/** Milliseconds between two keep-alive frames. */
	private static final int KEEP_ALIVE_TIME = 30 * 1000;

	/** Milliseconds to wait before connecting again after a drop. */
	private static final long RECONNECT_TIME = 10 * 1000;

	private static final int CONNECT_TIMEOUT = 10 * 1000;

	/** Every frame ends with "}" followed by "eof"; a base64 body holds no "}". */
	private static final byte[] FRAME_END = "}eof".getBytes(Charset.forName("UTF-8"));

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Handlers of the screens that are open (AttendanceActivity). */
	private static final List<Handler> handlers = new ArrayList<Handler>();

	/** Monitor shared with DataService; guards the socket and paces the reconnection. */
	private byte[] lock;

	private Service service;

	private UserVo userVo;

	private volatile boolean flag = true;

	private volatile Socket socket;

	private volatile OutputStream out;

	/** Writes go out one after the other and never on the caller's (UI) thread. */
	private ExecutorService sender = Executors.newSingleThreadExecutor();

	/** bids of the app's own frames that are still waiting for their MSGOK. */
	private Set<String> waitBids = Collections.synchronizedSet(new HashSet<String>());

	private CacheRepeatThread cacheRepeatThread;

	private MessageSendTypeCallBack messageSendTypeBackCall;

	private IAppBackCall appBackCall;

	private JsonTool jt = new JsonTool();

	private RiveMessageData riveMessageData;

	private RiveGroupData riveGroupData;

	private RiveNoticeData riveNoticeData;

	private RiveMarkData riveMarkData;

	private RiveLocusseting riveLocusseting;

	private CantactInfoData cantactInfoData;

	private DepartmentData departmentData;

	public SocketLongConnectThread(byte[] lock, Service service) {
		this.lock = lock;
		this.service = service;
		// Built here, on the service's thread, for the user logged in now.
		riveMessageData = new RiveMessageData(service);
		riveGroupData = new RiveGroupData(service);
		riveNoticeData = new RiveNoticeData(service);
		riveMarkData = new RiveMarkData(service);
		riveLocusseting = new RiveLocusseting(service);
		cantactInfoData = new CantactInfoData();
		departmentData = new DepartmentData(service);
		cacheRepeatThread = new CacheRepeatThread(service, this);
	}

	public static void addHandler(Handler handler) {
		synchronized (handlers) {
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public static void removeHandler(Handler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	public void setUserVo(UserVo userVo) {
		this.userVo = userVo;
	}

	public void setBackCall(ISocketMsgBackCall backCall) {
		riveMessageData.setBackCall(backCall);
	}

	public void setINearBackCall(INearBackCall iNearBackCall) {
		riveMarkData.setINearBackCall(iNearBackCall);
	}

	public void setAppBackCall(IAppBackCall appBackCall) {
		this.appBackCall = appBackCall;
	}

	public void setMessageSendTypeBackCall(MessageSendTypeCallBack messageSendTypeBackCall) {
		this.messageSendTypeBackCall = messageSendTypeBackCall;
	}

	/**
	 * Sends a frame built by SocketUtil.sendContent. key is the frame's bid; the frame stays in the
	 * cache until its MSGOK comes back. Without a connection it is only kept.
	 */
	public void sendContent(String key, String content) {
		waitBids.add(key);
		cacheRepeatThread.saveCache(key, content);
		send(content);
	}

	public void close() {
		flag = false;
		cacheRepeatThread.close();
		closeSocket();
		synchronized (lock) {
			lock.notifyAll();
		}
		sender.shutdown();
	}

	@Override
	public void run() {
		cacheRepeatThread.start();
		while (flag) {
			try {
				Socket s = connect();
				send(SocketUtil.sendOauth(fmCode()));
				read(s);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeSocket();
			}
			if (flag) {
				synchronized (lock) {
					try {
						lock.wait(RECONNECT_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private Socket connect() throws IOException {
		Socket s = new Socket();
		s.connect(new InetSocketAddress(HOST, PORT), CONNECT_TIMEOUT);
		// A read that waits this long returns, so the keep-alive can go out.
		s.setSoTimeout(KEEP_ALIVE_TIME);
		synchronized (lock) {
			socket = s;
			out = s.getOutputStream();
		}
		return s;
	}

	/**
	 * Reads frames until the server closes the connection or close() is called.
	 */
	private void read(Socket s) throws IOException {
		InputStream in = s.getInputStream();
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		long lastKeepAlive = System.currentTimeMillis();
		while (flag) {
			int count;
			try {
				count = in.read(buffer);
			} catch (SocketTimeoutException e) {
				count = 0;
			}
			if (count < 0) {
				break;
			}
			if (count > 0) {
				pending.write(buffer, 0, count);
				pending = takeFrames(pending);
			}
			long now = System.currentTimeMillis();
			if (now - lastKeepAlive >= KEEP_ALIVE_TIME) {
				send(SocketUtil.sendKeepAlive(fmCode()));
				lastKeepAlive = now;
			}
		}
	}

	/**
	 * Handles every whole frame in the bytes read so far and gives back the rest.
	 */
	private ByteArrayOutputStream takeFrames(ByteArrayOutputStream pending) {
		byte[] data = pending.toByteArray();
		int from = 0;
		int end = indexOf(data, from);
		if (end < 0) {
			return pending;
		}
		while (end >= 0) {
			// The frame is cut on bytes, so a character split between two reads stays whole.
			String frame = new String(data, from, end + 1 - from, UTF8);
			from = end + FRAME_END.length;
			int start = frame.indexOf('{');
			if (start >= 0) {
				handleFrame(frame.substring(start));
			}
			end = indexOf(data, from);
		}
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		rest.write(data, from, data.length - from);
		return rest;
	}

	/** Index of the next frame end ("}eof") from "from" on, or -1. */
	private static int indexOf(byte[] data, int from) {
		for (int i = from; i <= data.length - FRAME_END.length; i++) {
			int j = 0;
			while (j < FRAME_END.length && data[i + j] == FRAME_END[j]) {
				j++;
			}
			if (j == FRAME_END.length) {
				return i;
			}
		}
		return -1;
	}

	private void handleFrame(String frame) {
		SocketProtocolVo spv = new SocketProtocolVo();
		if (jt.decodeJson(frame, spv) == null) {
			return;
		}
		String type = spv.getType();
		String bid = spv.getBid();
		if (SocketUtil.MSGOK.equals(type)) {
			riveMsgOk(bid);
			return;
		}
		if (bid != null && bid.length() > 0) {
			send(SocketUtil.sendMsGoK(bid, fmCode()));
		}
		try {
			dispatch(type, spv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The server has the frame with this bid: it leaves the cache, and when it was one the app sent,
	 * the sender is told.
	 */
	private void riveMsgOk(String bid) {
		if (bid == null) {
			return;
		}
		cacheRepeatThread.deleteMessage(bid);
		if (waitBids.remove(bid) && messageSendTypeBackCall != null) {
			try {
				messageSendTypeBackCall.onSucces();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void dispatch(String type, SocketProtocolVo spv) throws RemoteException {
		if (type == null) {
			return;
		}
		String body = spv.getBody();
		if (SocketUtil.TEXT.equals(type) || SocketUtil.AUDIO.equals(type)
				|| SocketUtil.IMAGE.equals(type)) {
			riveMessageData.saveText(spv);
		} else if (SocketUtil.GROUP.equals(type)) {
			riveGroupData.groupUpdate(spv);
		} else if (SocketUtil.MARK.equals(type)) {
			riveMarkData.rivemark(spv);
		} else if (NotifaceMsgData.MESSAGE.equals(type)
				|| NotifaceMsgData.TASKSCHEDULING.equals(type)) {
			riveNoticeData.riveNotice(spv);
		} else if (NotifaceMsgData.LOCUSSETTING.equals(type)) {
			riveLocusseting.riveLocus(spv);
		} else if (SocketUtil.CONTACTS_ADD.equals(type)) {
			cantactInfoData.addUserState(service, body);
		} else if (SocketUtil.CONTACTS_DELETE.equals(type)) {
			cantactInfoData.deleteUser(service, body);
		} else if (SocketUtil.CONTACTS_UPDATE.equals(type)) {
			cantactInfoData.chooseUpdateAttrOrState(service, body);
		} else if (SocketUtil.CONTACTS_MOVE.equals(type)) {
			cantactInfoData.moveContact(service, body);
		} else if (SocketUtil.DEPARTMENT_ADD.equals(type)) {
			departmentData.saveDepartment(service, body);
		} else if (SocketUtil.DEPARTMENT_UPDATE.equals(type)) {
			departmentData.changeDepartment(service, body);
		} else if (SocketUtil.DEPARTMENT_DELETE.equals(type)) {
			// Deletes the department and moves its members to the root department.
			cantactInfoData.moveUserToRootDepartment(service, body);
		} else if (SocketUtil.WORKLOGPENDING.equals(type)) {
			MessageNotification.getInterfaces(service).createWorklogNotification(body, 1);
		} else if (SocketUtil.WORKLOGFINISH.equals(type)) {
			MessageNotification.getInterfaces(service).createWorklogNotification(body, 2);
		} else if (SocketUtil.WORKLOGMY.equals(type)) {
			MessageNotification.getInterfaces(service).createWorklogNotification(body, 0);
		} else if (SocketUtil.APPLY.equals(type)) {
			MessageNotification.getInterfaces(service).createApplyNotification(body);
		}
		// An application or a work log (WORKLOGMESSAGE, ...1, ...2): the main screen shows the apps tab's badge.
		if (appBackCall != null && (SocketUtil.APPLY.equals(type) || type.startsWith(SocketUtil.WORKLOGMY))) {
			appBackCall.riveNewApp();
		}
	}

	/**
	 * Writes one frame on the sender thread. A failed write drops the connection, so run() makes a
	 * new one.
	 */
	private void send(final String frame) {
		try {
			sender.execute(new Runnable() {
				@Override
				public void run() {
					OutputStream os = out;
					if (os == null) {
						return;
					}
					try {
						os.write(frame.getBytes(UTF8));
						os.flush();
					} catch (IOException e) {
						e.printStackTrace();
						// Only the connection this write went to is dropped.
						if (os == out) {
							closeSocket();
						}
					}
				}
			});
		} catch (RejectedExecutionException e) {
			// close() has run; nothing is sent any more.
		}
	}

	private void closeSocket() {
		Socket s;
		synchronized (lock) {
			s = socket;
			socket = null;
			out = null;
		}
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** The fm code of the frames: the user's id. */
	private String fmCode() {
		UserVo uv = userVo != null ? userVo : KingfisherApplication.getCurrentUser();
		return uv.getId() + "";
	}
}
