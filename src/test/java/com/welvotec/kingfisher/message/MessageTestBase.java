package com.welvotec.kingfisher.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.briroro.basic.dataformat.JsonTool;
import com.briroro.basic.safety.SafetyFactory;
import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.contact.ResponseContactCallBackListener;
import com.welvotec.kingfisher.business.contact.SyncContactBusiness;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.my.message.MyMessageActivity;
import com.welvotec.kingfisher.service.thread.SocketLongConnectThread;
import com.welvotec.kingfisher.util.SocketUtil;
import com.welvotec.kingfisher.vo.SocketProtocolVo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.PushServer;
import stubserver.Store;

/**
 * What the message tests share: Sam logged in with his contacts and the data service on the push connection, the phones of
 * the others on that connection, the chat screen as a contact's message button opens it, and the rows a list shows.
 */
public abstract class MessageTestBase extends AppTestBase {

	protected Store.User mary, sam, tom;
	private final List<Phone> phones = new ArrayList<>();

	@Before
	public void samOnline() {
		Store.User[] u = seedCompany();
		mary = u[0];
		sam = u[1];
		tom = u[2];
		logInAs(sam);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's memory card, for the files
		CantactInfoDB contacts = new CantactInfoDB(app);
		// the contacts, as the log-in's first sync keeps them
		new SyncContactBusiness(app, new ResponseContactCallBackListener(app, new Handler(Looper.getMainLooper()))).syncContact("0");
		waitFor("the contacts", () -> contacts.findItemFromUserId("" + tom.id) != null);
		PushServer.ACK_DELAY_MS = 300; // the chat screen waits for the MSGOK only once its list shows the message
		startDataService();
		waitFor("Sam's app on the push connection", () -> PushServer.online(sam.id));
	}

	@After
	public void hangUp() throws IOException {
		for (Phone p : phones) {
			p.socket.close();
		}
	}

	protected Phone phoneOf(Store.User u) throws IOException {
		Phone p = new Phone(u.id);
		phones.add(p);
		waitFor(u.name + "'s phone on the push connection", () -> PushServer.online(u.id));
		return p;
	}

	protected static String one(Store.User a, Store.User b) {
		return "O_" + Math.min(a.id, b.id) + "_" + Math.max(a.id, b.id);
	}

	/** The chat with the user, as a contact's message button opens it (SkipActivity.skipForMyMessage). */
	protected MyMessageActivity chatWith(Store.User u) {
		MyMessageActivity chat = open(new Intent(app, MyMessageActivity.class).putExtra("mymessage_user_id", "" + u.id)
				.putExtra("MYMESSAGE_ID_TYPE", "userId_type"));
		frames();
		// the text field has the focus, as a phone gives it when the chat opens (Robolectric keeps it apart)
		shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.et_message_send_content));
		return chat;
	}

	/** Lets the main thread lay the screens out (the frames that Robolectric's clock holds back). */
	protected void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The texts of each row of a list, as the adapter makes them. */
	protected static List<List<String>> rows(ListView lv) {
		List<List<String>> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return out;
	}

	/** The list's row on the screen that shows the text. */
	protected View rowShowing(ListView lv, String text) {
		frames();
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text + " in " + rows(lv));
	}

	protected static <T extends View> T find(Activity a, int id) {
		return a.findViewById(id);
	}

	/** Another user's phone on the push connection, speaking as SocketLongConnectThread does. */
	protected static class Phone {
		final Socket socket;
		final long id;
		private final StringBuilder read = new StringBuilder();

		Phone(long id) throws IOException {
			this.id = id;
			socket = new Socket(SocketLongConnectThread.HOST, SocketLongConnectThread.PORT);
			socket.setSoTimeout(15000);
			write(SocketUtil.sendOauth("" + id));
		}

		private void write(String frame) throws IOException {
			socket.getOutputStream().write(frame.getBytes(StandardCharsets.UTF_8));
		}

		/** Sends a chat message (type 0 text, 1 voice, 2 picture, 3 place) to a conversation. */
		void say(String conversation, int type, String content, String duration) throws IOException {
			String body = "{\"content\":\"" + content + "\",\"userType\":\"1\",\"duration\":\"" + duration + "\",\"user_id\":\"" + id
					+ "\",\"type\":\"" + type + "\",\"dateTime\":\"" + System.currentTimeMillis() + "\",\"group_id\":\"" + conversation + "\"}";
			write(SocketUtil.sendContent(UUID.randomUUID().toString(), conversation, "" + id, body, "TEXT"));
		}

		/** The body of the next frame of the type, acknowledged as the app does. */
		String next(String type) throws IOException {
			byte[] b = new byte[4096];
			while (true) {
				int end;
				while ((end = read.indexOf("}eof")) >= 0) {
					String text = read.substring(read.indexOf("{"), end + 1);
					read.delete(0, end + 4);
					SocketProtocolVo frame = (SocketProtocolVo) new JsonTool().decodeJson(text, new SocketProtocolVo());
					if (frame.getBid() != null && !frame.getBid().isEmpty() && !"MSGOK".equals(frame.getType())) {
						write(SocketUtil.sendMsGoK(frame.getBid(), "" + id));
					}
					if (type.equals(frame.getType())) {
						return SafetyFactory.getSafetyAlgorithm("base64").decode(frame.getBody());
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
