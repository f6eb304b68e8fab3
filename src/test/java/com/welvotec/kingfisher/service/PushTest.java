package com.welvotec.kingfisher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.briroro.basic.dataformat.JsonTool;
import com.briroro.basic.safety.SafetyFactory;
import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.aidl.MessageSendTypeCallBack;
import com.welvotec.kingfisher.aidl.SocketMessage;
import com.welvotec.kingfisher.db.DepartmentDB;
import com.welvotec.kingfisher.db.MessageCacheDB;
import com.welvotec.kingfisher.my.message.MyMessageData;
import com.welvotec.kingfisher.my.message.MyMessageVo;
import com.welvotec.kingfisher.service.thread.SocketLongConnectThread;
import com.welvotec.kingfisher.util.SocketUtil;
import com.welvotec.kingfisher.vo.SocketProtocolVo;

import org.junit.Test;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.PushServer;
import stubserver.Store;

/** C9: the push connection, through the push stand-in. */
public class PushTest extends AppTestBase {

	/** A chat line from another user's phone lands in t_message; the app's answer reaches the stand-in and that phone. */
	@Test
	public void framesGoBothWaysBetweenTheAppAndAnotherUser() throws Exception {
		Store.User[] u = seedCompany();
		Store.User sam = u[1], tom = u[2];
		String conversation = "O_" + Math.min(sam.id, tom.id) + "_" + Math.max(sam.id, tom.id);
		logInAs(sam);
		SocketMessage service = SocketMessage.Stub.asInterface(startDataService().onBind(null));
		waitFor("Sam's app on the push connection", () -> PushServer.online(sam.id));
		Phone tomsPhone = new Phone(tom.id);
		try {
			String bid = UUID.randomUUID().toString();
			tomsPhone.write(SocketUtil.sendContent(bid, "" + sam.id, "" + tom.id, chat("Hello Sam", tom.id, conversation), "TEXT"));
			assertEquals(bid, tomsPhone.next("MSGOK").getBid());
			MyMessageData messages = new MyMessageData(app);
			waitFor("the message in t_message", () -> contents(messages.gainMessagesForGroupId(conversation)).contains("Hello Sam"));
			waitFor("Sam's app acknowledging it", () -> PushServer.waiting(sam.id) == 0);

			boolean[] sent = new boolean[1];
			service.setMessageSendTypeCallBack(new MessageSendTypeCallBack.Stub() {
				@Override
				public void onSucces() {
					sent[0] = true;
				}
			});
			String reply = UUID.randomUUID().toString();
			service.sendContent(reply, SocketUtil.sendContent(reply, "" + tom.id, "" + sam.id, chat("Hi Tom", sam.id, conversation), "TEXT"));
			waitFor("the stand-in acknowledging Sam's frame", () -> sent[0]);
			PushServer.Frame got = PushServer.RECEIVED.get(PushServer.RECEIVED.size() - 1);
			assertEquals(reply, got.bid);
			assertEquals(conversation, got.to);
			assertTrue(got.body.contains("\"content\":\"Hi Tom\""));
			assertTrue(decode(tomsPhone.next("TEXT")).contains("\"content\":\"Hi Tom\""));
		} finally {
			tomsPhone.socket.close();
		}

		// what the server changes for the company reaches the app's tables too
		DepartmentDB departments = new DepartmentDB(app);
		waitFor("the departments", () -> departments.findDepartmentById("" + sam.departmentId) != null);
		PushServer.deliver(sam.id, "DEPARTMENT_UPDATE",
				"{\"id\":\"" + sam.departmentId + "\",\"feildeName\":\"dname\",\"feildeNameValue\":\"Sales North\"}");
		waitFor("the new department name", () -> "Sales North".equals(departments.findDepartmentById("" + sam.departmentId).getDname()));
	}

	/** Frames that a lost connection swallowed: the stand-in sends its own again, the app's CacheRepeatThread its own. */
	@Test
	public void framesLostWithTheConnectionAreSentAgain() throws Exception {
		Store.User[] u = seedCompany();
		Store.User sam = u[1];
		logInAs(sam);
		SocketMessage service = SocketMessage.Stub.asInterface(startDataService().onBind(null));
		waitFor("Sam's app on the push connection", () -> PushServer.online(sam.id));
		PushServer.disconnect(sam.id);
		Thread.sleep(500);

		String locus = "{\"locateInterval\":60,\"uploadInterval\":600,\"startTime\":\"08:00\",\"endTime\":\"20:00\"}";
		PushServer.deliver(sam.id, "LOCUSSETTING", locus);
		String bid = UUID.randomUUID().toString();
		service.sendContent(bid, SocketUtil.sendContent(bid, "" + u[2].id, "" + sam.id, chat("Are you there?", sam.id, "x"), "TEXT"));
		MessageCacheDB cache = new MessageCacheDB(app);
		assertNotNull("the frame is kept in t_message_cache", cache.findItem(bid));

		waitFor("the app connecting again", () -> PushServer.online(sam.id));
		waitFor("the track settings", () -> locus.equals(
				app.getSharedPreferences("kingfisher_settings", Context.MODE_PRIVATE).getString("locusParam", null)));
		waitFor("the app acknowledging them", () -> PushServer.waiting(sam.id) == 0);

		// a minute later the repeat thread sends what is still in the cache: its sleep is cut short
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().endsWith("CacheRepeatThread$RepeatThread")) {
					t.interrupt();
				}
			}
		}
		waitFor("the frame at the stand-in", () -> PushServer.RECEIVED.stream().anyMatch(f -> bid.equals(f.bid)));
		waitFor("the frame leaving the cache", () -> cache.findItem(bid) == null);
	}

	private static String chat(String text, long from, String conversation) {
		return "{\"content\":\"" + text + "\",\"userType\":\"1\",\"duration\":\"\",\"user_id\":\"" + from
				+ "\",\"type\":\"0\",\"dateTime\":\"" + System.currentTimeMillis() + "\",\"group_id\":\"" + conversation + "\"}";
	}

	private static List<String> contents(List<MyMessageVo> list) {
		List<String> out = new ArrayList<>();
		for (MyMessageVo m : list) {
			out.add(m.getContent());
		}
		return out;
	}

	private static String decode(SocketProtocolVo frame) {
		return SafetyFactory.getSafetyAlgorithm("base64").decode(frame.getBody());
	}

	/** Another user's phone on the push connection, speaking as SocketLongConnectThread does. */
	private static class Phone {
		final Socket socket;
		private final StringBuilder read = new StringBuilder();

		Phone(long userId) throws IOException {
			socket = new Socket(SocketLongConnectThread.HOST, SocketLongConnectThread.PORT);
			socket.setSoTimeout(15000);
			write(SocketUtil.sendOauth("" + userId));
		}

		void write(String frame) throws IOException {
			socket.getOutputStream().write(frame.getBytes(StandardCharsets.UTF_8));
		}

		/** The next frame of the type, read as the app reads frames. */
		SocketProtocolVo next(String type) throws IOException {
			byte[] b = new byte[4096];
			while (true) {
				int end;
				while ((end = read.indexOf("}eof")) >= 0) {
					String text = read.substring(read.indexOf("{"), end + 1);
					read.delete(0, end + 4);
					SocketProtocolVo frame = (SocketProtocolVo) new JsonTool().decodeJson(text, new SocketProtocolVo());
					if (type.equals(frame.getType())) {
						return frame;
					}
				}
				int n = socket.getInputStream().read(b);
				if (n < 0) {
					throw new EOFException();
				}
				read.append(new String(b, 0, n, StandardCharsets.UTF_8));
			}
		}
	}
}
