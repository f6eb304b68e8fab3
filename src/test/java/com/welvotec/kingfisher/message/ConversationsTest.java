package com.welvotec.kingfisher.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.my.message.MyMessageActivity;
import com.welvotec.kingfisher.my.message.MyMessageData;
import com.welvotec.kingfisher.my.message.MyMessageGroupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** J1 the conversations, J5 forwarding a message, J7 the notification of a message. */
public class ConversationsTest extends MessageTestBase {

	@Test
	public void aMessageWhileNoChatIsOpenRaisesTheNotificationWhichOpensTheConversations() throws Exception {
		phoneOf(tom).say(one(sam, tom), 0, "Hello Sam", "");
		NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> shadowOf(bar).getAllNotifications().size() == 1);
		Intent opens = shadowOf(shadowOf(bar).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MyMessageGroupActivity.class.getName(), opens.getComponent().getClassName());
		MyMessageGroupActivity conversations = open(opens);
		assertTrue(shadowOf(bar).getAllNotifications().isEmpty());
		assertTrue(rows(find(conversations, R.id.lv_address_list)).get(0).contains("Hello Sam"));
	}

	@Test
	public void theConversationsShowTheLastMessageAndUnreadCountATapOpensOneAndASwipeDeletesOne() throws Exception {
		phoneOf(mary).say(one(sam, mary), 0, "Lunch?", "");
		waitFor("Mary's message", () -> stored(one(sam, mary), "Lunch?"));
		frames(); // a moment later
		Phone toms = phoneOf(tom);
		toms.say(one(sam, tom), 0, "Hello Sam", "");
		toms.say(one(sam, tom), 0, "Are you in?", "");
		waitFor("Tom's messages", () -> stored(one(sam, tom), "Are you in?"));
		MyMessageGroupActivity conversations = open(new Intent(app, MyMessageGroupActivity.class));
		ListView list = find(conversations, R.id.lv_address_list);
		assertEquals(Arrays.asList(Arrays.asList("Tom Staff", "Are you in?", "2"), Arrays.asList("Mary Manager", "Lunch?", "1")),
				rows(list));

		touch(rowShowing(list, "Tom Staff"), 10, 10); // a tap
		ShadowActivity.IntentForResult opened = shadowOf(conversations).getNextStartedActivityForResult();
		MyMessageActivity chat = open(opened.intent);
		assertTrue(rows(find(chat, R.id.lv_message_send_hritory)).toString().contains("Hello Sam"));
		find(chat, R.id.btn_back).performClick();
		shadowOf(conversations).receiveResult(opened.intent, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
		assertEquals(Arrays.asList("Tom Staff", "Are you in?"), rows(list).get(0));

		touch(rowShowing(list, "Mary Manager"), 10, 250); // a swipe
		View delete = rowShowing(list, "Mary Manager").findViewById(R.id.iv_message_group_item_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertNull(new MyMessageData(app).gainGroupDBForGroupId(one(sam, mary)));
	}

	@Test
	public void aLongPressedMessageIsForwardedToTheChosenConversation() throws Exception {
		Phone marys = phoneOf(mary);
		marys.say(one(sam, mary), 0, "Lunch?", "");
		phoneOf(tom).say(one(sam, tom), 0, "Hello Sam", "");
		waitFor("Tom's message", () -> stored(one(sam, tom), "Hello Sam"));
		MyMessageActivity chat = chatWith(tom);
		rowShowing(find(chat, R.id.lv_message_send_hritory), "Hello Sam").findViewById(R.id.rl_msg_send_item_other).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_message_more_item_end).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		Activity choose = open(asked.intent);
		ListView conversations = find(choose, R.id.lv_select_message_group);
		List<List<String>> rows = rows(conversations);
		int toMary = rows.indexOf(Arrays.asList("Mary Manager"));
		conversations.performItemClick(conversations.getAdapter().getView(toMary, null, conversations), toMary, toMary);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Mary Manager"));
		while (nextStarted() != null) {
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_sure).performClick();
		shadowOf(chat).receiveResult(asked.intent, shadowOf(choose).getResultCode(), null);
		assertTrue(chat.isFinishing());

		open(nextStarted()); // the chat with Mary, which sends the message on
		waitFor("the chat's own work", () -> true);
		String body = marys.next("TEXT");
		assertTrue(body, body.contains("\"content\":\"Hello Sam\"") && body.contains("\"group_id\":\"" + one(sam, mary) + "\""));
		assertFalse(new MyMessageData(app).gainMessagesForGroupId(one(sam, mary)).isEmpty());
	}

	@Test
	public void aForwardedVoiceKeepsItsLength() throws Exception {
		Phone marys = phoneOf(mary);
		marys.say(one(sam, mary), 0, "Lunch?", "");
		phoneOf(tom).say(one(sam, tom), 1, store.putFile("hello.mp3", "voice".getBytes()), "3");
		waitFor("both messages", () -> stored(one(sam, mary), "Lunch?") && new MyMessageData(app).gainMessagesForGroupId(one(sam, tom)).size() == 2);
		MyMessageActivity chat = chatWith(tom);
		rowShowing(find(chat, R.id.lv_message_send_hritory), "3\"").findViewById(R.id.rl_msg_send_item_other).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_message_more_item_end).performClick();
		ListView conversations = find(open(shadowOf(chat).getNextStartedActivityForResult().intent), R.id.lv_select_message_group);
		int toMary = rows(conversations).indexOf(Arrays.asList("Mary Manager"));
		conversations.performItemClick(conversations.getAdapter().getView(toMary, null, conversations), toMary, toMary);
		while (nextStarted() != null) {
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_sure).performClick();
		open(nextStarted()); // the chat with Mary, which sends the voice on
		waitFor("the chat's own work", () -> true);
		String body = marys.next("TEXT");
		assertTrue(body, body.contains("\"type\":\"1\"") && body.contains("\"duration\":\"3\""));
	}

	private boolean stored(String conversation, String text) {
		return new MyMessageData(app).gainMessagesForGroupId(conversation).stream().anyMatch(m -> text.equals(m.getContent()));
	}

	/** A finger going down on the row and up again, moved sideways by so much. */
	private static void touch(View row, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
	}
}
