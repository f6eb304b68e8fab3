package com.welvotec.kingfisher.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.my.message.MessageRecorder;
import com.welvotec.kingfisher.my.message.MyMessageActivity;
import com.welvotec.kingfisher.my.message.MyMessageData;
import com.welvotec.kingfisher.my.message.MyMessageSendOperation;
import com.welvotec.kingfisher.my.message.MyMessageVo;
import com.welvotec.kingfisher.util.KeepFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import stubserver.PushServer;

/** J2: the chat with a colleague. */
public class ChatTest extends MessageTestBase {

	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	@Test
	public void aTextShowsAsSentOnItsMsgokOrAsFailedAMinuteWithoutAndCanBeSentAgain() throws Exception {
		Phone toms = phoneOf(tom);
		MyMessageActivity chat = chatWith(tom);
		ListView list = find(chat, R.id.lv_message_send_hritory);
		send(chat, "Hello Tom");
		assertTrue(toms.next("TEXT").contains("\"content\":\"Hello Tom\""));
		waitFor("the message marked sent", () -> sendType("Hello Tom") == MyMessageData.SUCCESS_SENDTYPE);
		toms.say(one(sam, tom), 0, "Hi Sam", "");
		waitFor("Tom's answer in the chat", () -> rows(list).toString().contains("Hi Sam"));

		PushServer.disconnect(sam.id); // the network goes away
		send(chat, "Are you there?");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(MyMessageData.FAILED_SENDTYPE, sendType("Are you there?"));
		assertEquals(View.GONE, rowShowing(list, "Hello Tom").findViewById(R.id.resend_btn).getVisibility());
		View mark = rowShowing(list, "Are you there?").findViewById(R.id.resend_btn);
		assertEquals(View.VISIBLE, mark.getVisibility());
		waitFor("the app on the push connection again", () -> PushServer.online(sam.id));
		mark.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_cancle).performClick(); // "send again"
		waitFor("the chat's own work", () -> true);
		assertTrue(toms.next("TEXT").contains("\"content\":\"Are you there?\""));
		waitFor("the message marked sent", () -> sendType("Are you there?") == MyMessageData.SUCCESS_SENDTYPE);
	}

	@Test
	public void aPictureAndAVoiceMessageAreUploadedFirstAndAPlaceGoesAsItsMapLink() throws Exception {
		System.setProperty("kingfisher.location", "22.2855,114.1577,61,Hong Kong,8 Harbour Road");
		try {
			Phone toms = phoneOf(tom);
			MyMessageActivity chat = chatWith(tom);
			ShadowActivity screen = shadowOf(chat);
			ShadowActivity.IntentForResult gallery = openTheGallery(chat);
			screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Gallery.add(java.awt.Color.BLUE)));
			String picture = toms.next("TEXT");
			assertTrue(picture, picture.contains("\"type\":\"2\"") && store.files.containsKey(content(picture)));

			find(chat, R.id.btn_message_send_left1).performClick(); // to voice
			frames();
			View talk = find(chat, R.id.btn_message_send_sound);
			press(talk, MotionEvent.ACTION_DOWN);
			MessageRecorder recorder = ReflectionHelpers.getField(chat, "mRecorder");
			Files.write(new File(recorder.getFilePath() + ".mp3").toPath(), "voice".getBytes()); // what the microphone gave
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
			press(talk, MotionEvent.ACTION_UP);
			String voice = toms.next("TEXT");
			assertTrue(voice, voice.contains("\"type\":\"1\"") && voice.matches(".*\"duration\":\"2\\.5\\d*\".*")); // seconds held
			assertArrayEquals("voice".getBytes(), store.files.get(content(voice)));

			find(chat, R.id.btn_message_send_right1).performClick();
			find(chat, R.id.btn_msg_menu_location).performClick();
			String place = toms.next("TEXT");
			assertTrue(place, place.contains("\"type\":\"3\"") && place.contains("location=22.2855,114.1577")
					&& place.contains("content=8 Harbour Road&output"));
			rowShowing(find(chat, R.id.lv_message_send_hritory), "8 Harbour Road");
		} finally {
			System.clearProperty("kingfisher.location");
		}
	}

	@Test
	public void backingOutOfTheGalleryWithoutAPictureLeavesTheChatOpen() {
		MyMessageActivity chat = chatWith(tom);
		ShadowActivity.IntentForResult gallery = openTheGallery(chat);
		shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertFalse("the chat closed", chat.isFinishing());
	}

	@Test
	public void picturesAndVoiceFromTheOtherUserAreFetchedShownAndPlayed() throws Exception {
		Phone toms = phoneOf(tom);
		String picture = store.putFile("beach.png", PNG);
		String voice = store.putFile("hello.mp3", "voice".getBytes());
		MyMessageActivity chat = chatWith(tom);
		ListView list = find(chat, R.id.lv_message_send_hritory);
		toms.say(one(sam, tom), 2, picture, "");
		waitFor("the picture in the chat", () -> list.getAdapter().getCount() == 2); // after the time row
		toms.say(one(sam, tom), 1, voice, "4");
		waitFor("the voice message in the chat", () -> list.getAdapter().getCount() == 3);
		View voiceRow = rowShowing(list, "4\""), pictureRow = null;
		for (int i = 0; i < list.getChildCount(); i++) { // the other row of Tom's (the time row may come first or second)
			View row = list.getChildAt(i);
			pictureRow = row != voiceRow && row.findViewById(R.id.rl_msg_send_item_other).isShown() ? row : pictureRow;
		}
		ImageView shown = pictureRow.findViewById(R.id.iv_msg_send_item_left);
		assertEquals(1, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		shown.performClick();
		ImageView big = find(open(nextStarted()), R.id.iv_show_image_view);
		assertEquals(1, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());

		String file = KeepFile.recorderPath() + voice + ".mp3";
		assertArrayEquals("voice".getBytes(), Files.readAllBytes(new File(file).toPath()));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(4000, 0));
		ImageView bubble = voiceRow.findViewById(R.id.iv_msg_send_item_left);
		bubble.performClick();
		waitFor("the bubble playing", () -> shadowOf(bubble.getDrawable()).getCreatedFromResId() == R.drawable.sound_left_item_bg1);
	}

	@Test
	public void aTextAPictureAndAVoiceArrivingTogetherEachStayInTheirConversation() throws Exception {
		Phone toms = phoneOf(tom), marys = phoneOf(mary);
		for (int i = 0; i < 8; i++) {
			toms.say(one(sam, tom), 2, store.putFile("beach.png", PNG), "");
			toms.say(one(sam, tom), 1, store.putFile("hello.mp3", "voice".getBytes()), "4");
			marys.say(one(mary, sam), 0, "Lunch?", "");
		}
		waitFor("the 24 messages stored", () -> received(one(sam, tom)).length() + received(one(mary, sam)).length() == 24);
		assertEquals("1111111122222222", received(one(sam, tom)));
		assertEquals("00000000", received(one(mary, sam)));
	}

	@Test
	public void olderMessagesLoadSevenAtATime() {
		MyMessageSendOperation history = new MyMessageSendOperation(app, "" + tom.id);
		for (int i = 1; i <= 20; i++) {
			history.riveContext(0, "", "line " + i, "" + tom.id, 1, null);
			SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
		}
		ListView list = find(chatWith(tom), R.id.lv_message_send_hritory);
		assertEquals(7, list.getAdapter().getCount());
		for (int shown : new int[] { 14, 21 }) {
			waitFor(shown + " rows", () -> {
				frames();
				long t = SystemClock.uptimeMillis();
				int[] y = { 50, 150, 250, 250 }; // a finger dragging the list down, towards older messages
				int[] action = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
				for (int i = 0; i < 4; i++) {
					list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, action[i], 100, y[i], 0));
				}
				return list.getAdapter().getCount() == shown;
			});
		}
		assertTrue(rows(list).toString().contains("line 1]"));
	}

	private int sendType(String content) {
		for (MyMessageVo m : new MyMessageData(app).gainMessagesForGroupId(one(sam, tom))) {
			if (content.equals(m.getContent())) {
				return m.getSendType();
			}
		}
		return -1;
	}

	/** The types of the conversation's received messages, sorted. */
	private String received(String conversation) {
		String types = "";
		for (MyMessageVo m : new MyMessageData(app).gainMessagesForGroupId(conversation)) {
			types += m.getUserType() == 0 ? m.getType() : "";
		}
		char[] sorted = types.toCharArray();
		Arrays.sort(sorted);
		return new String(sorted);
	}

	private static String content(String body) {
		return body.replaceAll(".*\"content\":\"([^\"]*)\".*", "$1");
	}

	/** A finger on the button, in the bar that takes its touches. */
	private void press(View button, int action) {
		Rect r = new Rect(), bar = new Rect();
		button.getGlobalVisibleRect(r);
		((View) button.getParent()).getGlobalVisibleRect(bar);
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, r.centerX(), r.centerY(), 0);
		e.offsetLocation(-bar.left, -bar.top);
		((View) button.getParent()).dispatchTouchEvent(e);
		waitFor("the chat's own work", () -> true);
	}

	/** Opens the message menu's image picker, as the user does: menu, camera button, then "choose image". */
	private ShadowActivity.IntentForResult openTheGallery(MyMessageActivity chat) {
		find(chat, R.id.btn_message_send_right1).performClick();
		find(chat, R.id.btn_msg_menu_camera).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_menu_choose_image).performClick();
		return shadowOf(chat).getNextStartedActivityForResult();
	}
}
