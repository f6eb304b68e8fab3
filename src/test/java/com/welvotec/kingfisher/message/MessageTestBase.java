package com.welvotec.kingfisher.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.contact.ResponseContactCallBackListener;
import com.welvotec.kingfisher.business.contact.SyncContactBusiness;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.my.message.MyMessageActivity;
import com.welvotec.kingfisher.service.thread.SocketLongConnectThread;
import com.welvotec.kingfisher.util.SocketUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.PushServer;
import stubserver.Store;

/** What the message tests share: Sam logged in with his contacts and the data service, the others' phones, the chat. */
public abstract class MessageTestBase extends AppTestBase {

	protected Store.User mary, sam, tom;
	private final List<Socket> phones = new ArrayList<>();

	@Before
	public void samOnline() {
		Store.User[] u = seedCompany();
		mary = u[0];
		sam = u[1];
		tom = u[2];
		logInAs(sam);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the memory card, for the files
		syncContacts(tom);
		PushServer.ACK_DELAY_MS = 300; // the chat waits for the MSGOK once its list shows the message, as a network allows
		startDataService();
		waitFor("Sam's app on the push connection", () -> PushServer.online(sam.id));
	}

	/** The contacts, as the log-in's first sync keeps them (and the contacts page's pull). */
	protected void syncContacts(Store.User last) {
		new SyncContactBusiness(app, new ResponseContactCallBackListener(app, new Handler(Looper.getMainLooper()))).syncContact("0");
		waitFor("the contacts", () -> new CantactInfoDB(app).findItemFromUserId("" + last.id) != null);
	}

	@After
	public void hangUp() throws IOException {
		for (Socket s : phones) {
			s.close();
		}
	}

	protected Phone phoneOf(Store.User u) throws IOException {
		Phone p = new Phone(u.id);
		phones.add(p.socket);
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

	protected void send(MyMessageActivity chat, String text) {
		((EditText) find(chat, R.id.et_message_send_content)).setText(text);
		find(chat, R.id.btn_message_send_left2).performClick();
		waitFor("the chat's own work", () -> true); // as a phone's main thread goes on at once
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
		private static final Pattern FIELD = Pattern.compile("'(\\w+)':'([^']*)'");
		final Socket socket;
		final long id;
		private String read = "";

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
			while (true) {
				int end = read.indexOf("}eof");
				if (end < 0) {
					byte[] b = new byte[4096];
					int n = socket.getInputStream().read(b);
					if (n < 0) {
						throw new IOException("the push connection closed");
					}
					read += new String(b, 0, n, StandardCharsets.UTF_8);
					continue;
				}
				Matcher f = FIELD.matcher(read.substring(0, end));
				read = read.substring(end + 4);
				String bid = "", got = "", body = "";
				while (f.find()) {
					bid = f.group(1).equals("bid") ? f.group(2) : bid;
					got = f.group(1).equals("type") ? f.group(2) : got;
					body = f.group(1).equals("body") ? f.group(2) : body;
				}
				if (!bid.isEmpty() && !got.equals("MSGOK")) {
					write(SocketUtil.sendMsGoK(bid, "" + id));
				}
				if (got.equals(type)) {
					return new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
				}
			}
		}
	}
}
