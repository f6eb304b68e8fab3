package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.AppMainAcitivity;
import com.welvotec.kingfisher.db.MarkDB;
import com.welvotec.kingfisher.near.NearActivity;
import com.welvotec.kingfisher.vo.MarkInfoVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import stubserver.PushServer;
import stubserver.Store;

/** O1: the work circle's marks arrive by push, are kept in t_mark and listed newest first, a page at a time. */
public class NearTest extends ScreenTestBase {

	/** A MARK frame's body (MarkInfoVo): a mark by the manager at a place, with a picture and one feedback. */
	private static String mark(int i, Store.User author, Store.User me) {
		return "{\"_id\":\"m" + i + "\",\"title\":\"Mark " + i + "\",\"body\":{\"content\":\"Stock check " + i
				+ "\",\"files\":[{\"fileId\":\"f" + i + "\",\"fileType\":\"IMG\"}]},\"distance\":" + (100 + i)
				+ ",\"loc\":[121.47,31.23],\"address\":\"" + i + " Harbour Road\",\"userid\":" + author.id
				+ ",\"username\":\"" + author.name + "\",\"companyid\":" + author.companyId
				+ ",\"marktype\":\"TEXT\",\"marktime\":\"2024-05-" + (10 + i) + " 09:00\",\"to\":\"" + me.id
				+ "\",\"lastTimeStamp\":" + (1715000000000L + i) + ",\"lastop\":\"1\",\"feedback\":[{\"userid\":" + me.id
				+ ",\"username\":\"" + me.name + "\",\"submarttime\":\"2024-05-20 10:00\",\"marktype\":\"TEXT\","
				+ "\"body\":{\"content\":\"Seen " + i + "\"},\"loc\":[121.47,31.23],\"address\":\"" + i + " Harbour Road\"}]}";
	}

	@Test
	public void pushedMarksAreKeptNotifiedAndListedNewestFirstAPageAtATime() {
		Store.User[] u = seedCompany();
		Store.User mary = u[0], sam = u[1];
		logInAs(sam);
		startDataService();
		waitFor("Sam's app on the push connection", () -> PushServer.online(sam.id));
		for (int i = 1; i <= 12; i++) {
			PushServer.deliver(sam.id, "MARK", mark(i, mary, sam));
		}
		MarkDB marks = new MarkDB(app);
		waitFor("the twelve marks in t_mark", () -> marks.findMarkInfo(sam.id).size() == 12);
		MarkInfoVo m = marks.findMarkInfo(sam.id + "_m7");
		assertEquals("Mark 7 Stock check 7 7 Harbour Road 31.23 121.47", String.join(" ", m.getTitle(),
				m.getBody().getContent(), m.getAddress(), "" + m.getLat(), "" + m.getLng()));
		assertEquals("f7", m.getBody().getFiles().get(0).getFileId());
		assertEquals("Seen 7", m.getFeedback().get(0).getBody().getContent());

		// with no main screen to tell, the marks raise the notification, which opens the work circle
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		NearActivity near = open(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue("opening the work circle clears it", shadowOf(nm).getAllNotifications().isEmpty());
		ListView list = near.findViewById(R.id.lv_near_marks);
		assertEquals(10, rows(list).size());
		assertEquals(Arrays.asList("Mary Manager", "2024-05-22 09:00", "Mark 12", "Stock check 12", "12 Harbour Road",
				"112m"), texts(list.getAdapter().getView(0, null, list)));
		assertTrue(rows(list).get(9).contains("Mark 3"));
		list.setSelection(9);
		waitFor("the next page at the list's end", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return rows(list).size() == 12;
		});
		assertTrue(rows(list).get(11).contains("Mark 1"));

		// the main screen hears of a new mark instead: its work-circle badge shows, no notification
		AppMainAcitivity main = Robolectric.buildActivity(AppMainAcitivity.class).setup().get();
		waitFor("the main screen bound to the data service", () -> ReflectionHelpers.getField(main, "sockMessage") != null);
		View badge = ReflectionHelpers.getField(main, "tv_near_count");
		assertEquals(View.GONE, badge.getVisibility());
		PushServer.deliver(sam.id, "MARK", mark(13, mary, sam));
		waitFor("the work circle's badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals(13, marks.findMarkInfo(sam.id).size());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
