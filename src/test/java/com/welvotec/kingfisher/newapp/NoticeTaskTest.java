package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyActivity;
import com.welvotec.kingfisher.notiface.CreateTask;
import com.welvotec.kingfisher.notiface.NotifaceMsgData;
import com.welvotec.kingfisher.notiface.NotifaceMsgGroupActivity;
import com.welvotec.kingfisher.notiface.TodoListAcitivty;
import com.welvotec.kingfisher.setting.MsgRemindAcitivity;
import com.welvotec.kingfisher.vo.NotifaceMsgVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.NoticeApi;
import stubserver.PushServer;
import stubserver.Store;

/** Notices and tasks (K1-K6) on the push and notice stand-ins, and the analytics calls of every screen (Q4). */
public class NoticeTaskTest extends ScreenTestBase {

	/** The ids under which MessageNotification posts the notice and the task notifications. */
	private static final int NOTICE = 1235321, TASK = 1236321;

	private Store.User mary, sam;

	private void online(Store.User u) {
		logInAs(u);
		startDataService();
		waitFor("the app on the push connection", () -> PushServer.online(u.id));
	}

	private Notification notification(int id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> shadowOf(nm).getNotification(id) != null);
		return shadowOf(nm).getNotification(id);
	}

	private static String stage(NoticeApi.Notice n, Store.User u) {
		synchronized (Store.get()) {
			return n.stage.get((long) u.id);
		}
	}

	/** A finger on a list row: a tap, or a swipe across it. */
	private static void touch(View row, float toX) {
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	/** The row of the list that shows the title. */
	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (texts(v).contains(title)) {
				return v;
			}
		}
		return null;
	}

	private static boolean unread(View row) {
		return row.findViewById(R.id.iv_notiface_group_item_new).getVisibility() == View.VISIBLE;
	}

	/** K6, K1, K2: notices pushed to Sam, whose alerts ring without sound, are listed, read and deleted. */
	@Test
	public void noticesArriveAreListedReadAndDeleted() {
		Store.User[] u = seedCompany();
		sam = u[1];
		Robolectric.buildActivity(MsgRemindAcitivity.class).setup().get().findViewById(R.id.rl_notiface_msg_group_sound).performClick();
		online(sam);
		NoticeApi.Notice closed = NoticeApi.publish("MESSAGE", "Office closed Friday", "The office is closed on Friday.", null, 0,
				Arrays.asList((long) sam.id));
		NoticeApi.Notice prices = NoticeApi.publish("MESSAGE", "New price list", "See the knowledge base.", null, 0,
				Arrays.asList((long) sam.id));
		Notification n = notification(NOTICE);
		assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, n.defaults);
		waitFor("both notices answered SEND", () -> "SEND".equals(stage(closed, sam)) && "SEND".equals(stage(prices, sam)));

		// the notification opens the notice list: both unread
		ActivityController<NotifaceMsgGroupActivity> c = Robolectric.buildActivity(NotifaceMsgGroupActivity.class,
				shadowOf(n.contentIntent).getSavedIntent()).setup();
		ListView list = c.get().findViewById(R.id.lv_notiface);
		assertEquals(app.getString(R.string.str_notiface_group_title), text(c.get(), R.id.tv_title));
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(unread(row(list, "Office closed Friday")) && unread(row(list, "New price list")));

		touch(row(list, "Office closed Friday"), 10);
		Activity info = open(nextStarted());
		assertEquals("Office closed Friday", text(info, R.id.tv_title));
		assertTrue(text(info, R.id.tv_notiface_msg_info_content).startsWith("The office is closed on Friday."));
		waitFor("READ at the stand-in", () -> "READ".equals(stage(closed, sam)));
		c.pause().resume();
		assertFalse(unread(row(list, "Office closed Friday")));
		assertTrue(unread(row(list, "New price list")));

		// a swipe shows the row's delete button, which removes it
		touch(row(list, "New price list"), 300);
		View swiped = row(list, "New price list");
		assertEquals(View.GONE, swiped.findViewById(R.id.tv_me_right_arrow).getVisibility());
		swiped.findViewById(R.id.btn_notiface_group_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertNull(row(list, "New price list"));
		assertEquals(1, new NotifaceMsgData(app).gainAllNotiface("MESSAGE").size());
	}

	/** K6, K3, K4: a task pushed to Sam is found from the "Me" page, read, begun and ended; the stand-in keeps its state. */
	@Test
	public void aTaskIsFoundOnTheToDoListReadBegunAndEnded() {
		Store.User[] u = seedCompany();
		mary = u[0];
		sam = u[1];
		online(sam);
		NoticeApi.Notice visit = NoticeApi.publish("TASKSCHEDULING", "Visit ACME", "Bring the new catalogue.", "100 Nanjing Road",
				mary.id, Arrays.asList((long) sam.id));
		assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
				notification(TASK).defaults);
		waitFor("SEND at the stand-in", () -> "SEND".equals(stage(visit, sam)));

		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		me.findViewById(R.id.rl_me_todo).performClick();
		ActivityController<TodoListAcitivty> todo = Robolectric.buildActivity(TodoListAcitivty.class, nextStarted()).setup();
		assertEquals(View.VISIBLE, todo.get().findViewById(R.id.btn_notiface_group_delete).getVisibility());
		todo.get().findViewById(R.id.rl_task_item).performClick();
		NotifaceMsgGroupActivity tasks = open(nextStarted());
		assertEquals(app.getString(R.string.str_task_scheduling), text(tasks, R.id.tv_title));
		touch(row((ListView) tasks.findViewById(R.id.lv_notiface), "Visit ACME"), 10);
		Intent opened = nextStarted();
		Activity task = open(opened);
		assertEquals("Visit ACME " + visit.date + " 100 Nanjing Road Bring the new catalogue.",
				text(task, R.id.tv_title, R.id.tv_task_info_time, R.id.tv_task_info_addr, R.id.tv_task_info_content));
		waitFor("READ at the stand-in", () -> "READ".equals(stage(visit, sam)));
		task.findViewById(R.id.btn_task_info_start).performClick();
		assertFalse(task.findViewById(R.id.btn_task_info_start).isEnabled());
		waitFor("BEGIN at the stand-in", () -> "BEGIN".equals(stage(visit, sam)));
		task.findViewById(R.id.btn_task_info_end).performClick();
		waitFor("END at the stand-in", () -> "END".equals(stage(visit, sam)));

		// opened again, the task shows that it ended, and the stand-in keeps END although the app reports READ again
		Activity again = open(opened);
		assertFalse(again.findViewById(R.id.btn_task_info_start).isEnabled() || again.findViewById(R.id.btn_task_info_end).isEnabled());
		waitFor("the second READ", () -> store.requests.stream().filter(r -> r.contains("status=READ")).count() == 2);
		assertEquals("END", stage(visit, sam));
		todo.pause().resume();
		assertEquals(View.GONE, todo.get().findViewById(R.id.btn_notiface_group_delete).getVisibility());
	}

	/** K4: a task begun and ended stays read, in the task list and on the to-do badge. */
	@Test
	public void aTaskBegunAndEndedStaysRead() {
		sam = seedCompany()[1];
		online(sam);
		NoticeApi.Notice stock = NoticeApi.publish("TASKSCHEDULING", "Stock count", "Count the shop.", "8 Bund Road", 0,
				Arrays.asList((long) sam.id));
		waitFor("SEND at the stand-in", () -> "SEND".equals(stage(stock, sam)));
		ActivityController<TodoListAcitivty> todo = Robolectric.buildActivity(TodoListAcitivty.class).setup();
		todo.get().findViewById(R.id.rl_task_item).performClick();
		ActivityController<NotifaceMsgGroupActivity> tasks = Robolectric.buildActivity(NotifaceMsgGroupActivity.class, nextStarted()).setup();
		ListView list = tasks.get().findViewById(R.id.lv_notiface);
		touch(row(list, "Stock count"), 10);
		Activity task = open(nextStarted());
		task.findViewById(R.id.btn_task_info_start).performClick();
		// the stand-in takes END only after BEGIN, so End is pressed once Start has reached it, as a user's press would
		waitFor("BEGIN at the stand-in", () -> "BEGIN".equals(stage(stock, sam)));
		task.findViewById(R.id.btn_task_info_end).performClick();
		task.findViewById(R.id.btn_back).performClick();
		tasks.pause().resume();
		assertFalse(unread(row(list, "Stock count")));
		todo.pause().resume();
		assertEquals(View.GONE, todo.get().findViewById(R.id.btn_notiface_group_delete).getVisibility());
		waitFor("END at the stand-in", () -> "END".equals(stage(stock, sam)));
	}

	/** K5: Mary writes a task for Sam from the to-do list; it reaches the stand-in, waits there for Sam and comes to Mary too. */
	@Test
	public void aTaskWrittenForAColleagueReachesHimAndItsAuthor() {
		Store.User[] u = seedCompany();
		mary = u[0];
		sam = u[1];
		logInOnTheScreen("manager");

		TodoListAcitivty todo = Robolectric.buildActivity(TodoListAcitivty.class).setup().get();
		assertEquals(app.getString(R.string.str_task_to), text(todo, R.id.btn_operate));
		todo.findViewById(R.id.btn_operate).performClick();
		CreateTask form = open(nextStarted());
		View grid = form.findViewById(R.id.migv_message_info_header);
		assertEquals(Arrays.asList("Mar..."), texts(grid)); // names cut to three letters

		// the grid's last cell picks the people
		((android.view.ViewGroup) grid).getChildAt(1).performClick();
		pickColleague(form, "Sam Staff");
		assertEquals(new HashSet<>(Arrays.asList("Mar...", "Sam...")), new HashSet<>(texts(grid)));

		// the title and the content are asked for first
		form.findViewById(R.id.btn_operate).performClick();
		assertEquals("\u8bf7\u8f93\u5165\u4efb\u52a1\u6807\u9898", lastToast());
		type(form, R.id.et_input_task_title, "Stock count");
		form.findViewById(R.id.btn_operate).performClick();
		assertEquals("\u8bf7\u8f93\u5165\u4efb\u52a1\u5185\u5bb9", lastToast());
		assertTrue(NoticeApi.NOTICES.isEmpty());
		type(form, R.id.et_input_task_context, "Count the stock of the shop on Monday.");
		form.findViewById(R.id.btn_operate).performClick();
		assertTrue(form.isFinishing());

		waitFor("the task at the stand-in", () -> NoticeApi.NOTICES.size() == 1);
		NoticeApi.Notice t = NoticeApi.NOTICES.get(0);
		assertEquals(Arrays.asList("TASKSCHEDULING", "Stock count", "Count the stock of the shop on Monday."),
				Arrays.asList(t.type, t.title, t.content));
		assertEquals(mary.id, t.publisherId);
		assertEquals(new HashSet<>(Arrays.asList((long) mary.id, (long) sam.id)), t.stage.keySet());
		assertEquals("kept for Sam, whose phone is off", 1, PushServer.waiting(sam.id));
		waitFor("the task on Mary's phone", () -> {
			List<NotifaceMsgVo> mine = new NotifaceMsgData(app).gainAllNotiface("TASKSCHEDULING");
			return mine.size() == 1 && "Stock count".equals(mine.get(0).getTitle());
		});
		waitFor("Mary's SEND", () -> "SEND".equals(stage(t, mary)));
	}

	/** Q4: each screen's start and end reach the analytics stand-in, which sends nothing to any server. */
	@Test
	public void analyticsStayOnThePhone() {
		logInAs(seedCompany()[1]);
		ShadowLog.clear();
		Robolectric.buildActivity(TodoListAcitivty.class).setup().pause().stop().destroy();
		assertEquals("page start TodoListAcitivty", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
		assertEquals("page end TodoListAcitivty", ShadowLog.getLogsForTag("MobclickAgent").get(1).msg);
		assertTrue(store.requests.toString(), store.requests.isEmpty());
		assertTrue(PushServer.RECEIVED.isEmpty());
	}
}
