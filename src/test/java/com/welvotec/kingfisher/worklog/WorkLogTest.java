package com.welvotec.kingfisher.worklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.briroro.basic.safety.SafetyFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.app.worklog.WorkLogBusiness;
import com.welvotec.kingfisher.db.WorkLogDB;
import com.welvotec.kingfisher.newapp.AppAcitivity;
import com.welvotec.kingfisher.newapp.worklog.FragmentMyWorkLog;
import com.welvotec.kingfisher.newapp.worklog.PendingWorkLogDetailActivity;
import com.welvotec.kingfisher.newapp.worklog.WorkLogActivity;
import com.welvotec.kingfisher.newapp.worklog.WorkLogDetailActivity;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.weiget.MyImageGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import stubserver.WorkLogApi;

/** E1-E4, E6, E7: the work-log home and its three lists, a log's detail and its review, with an author and a reviewer. */
public class WorkLogTest extends AppTestBase {

	private Store.User manager, staff1, staff2;

	private void seed() {
		Store.User[] u = seedCompany();
		manager = u[0];
		staff1 = u[1];
		staff2 = u[2];
	}

	private static WorkLogApi.Log log(Store.User author, Store.User reviewer, String title, int day) {
		WorkLogApi.Log l = WorkLogApi.add(author, Arrays.asList(reviewer), title, "LOG", title + " in detail", "2024-05-06",
				"1 Bund Road", 31.23f, 121.47f, "");
		l.createdDate = String.format("2024-05-%02d 09:00:00", day);
		return l;
	}

	/** The work-log home, from the apps grid's button. */
	private ActivityController<WorkLogActivity> home() {
		AppAcitivity apps = Robolectric.buildActivity(AppAcitivity.class).setup().get();
		apps.jumpToWorkLog(null);
		return Robolectric.buildActivity(WorkLogActivity.class, nextStarted()).setup();
	}

	private static ListView list(WorkLogActivity home, int page) {
		ViewPager pager = home.findViewById(R.id.pager);
		return ((PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView()
				.findViewById(R.id.ptr_my_work_log_list)).getRefreshableView();
	}

	/** Opens a log's detail and lets the server's answer reach it, as a person reads the log before writing a comment. */
	private PendingWorkLogDetailActivity openDetail(Intent detail) {
		PendingWorkLogDetailActivity d = open(detail);
		waitFor("the detail's request", () -> store.requests.stream().anyMatch(r -> r.startsWith("GET /stom/getWorkLog ")));
		waitForTheLastAnswers();
		return d;
	}

	/** Taps a list's row (the pull-to-refresh header is row 0). */
	private static void tap(ListView l, String text) {
		for (int i = 0; i < l.getChildCount(); i++) {
			if (texts(l.getChildAt(i)).contains(text)) {
				l.performItemClick(l.getChildAt(i), l.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
		throw new AssertionError(text + " is not in the list");
	}

	@Test
	public void theHomeHasThreeTabsWithTheirListsAndANotificationOpensItsTab() {
		seed();
		log(staff1, manager, "Mine to show", 1);
		log(manager, staff1, "Staff1 reviews this", 2);
		logInAs(staff1);
		WorkLogActivity home = home().get();
		// Robolectric's TabHost keeps the tabs' labels in the tab host itself
		TabHost tabs = home.findViewById(android.R.id.tabhost);
		assertEquals(Arrays.asList("Mine", "To review", "Reviewed"), texts(tabs));
		ViewPager pager = home.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0, tabs.getCurrentTab());
		waitFor("my list", () -> texts(list(home, 0)).contains("Mine to show"));
		waitFor("the list to review", () -> texts(list(home, 1)).contains("Staff1 reviews this"));
		pager.setCurrentItem(1);
		assertEquals(1, tabs.getCurrentTab());
		tabs.setCurrentTab(2);
		assertEquals(2, pager.getCurrentItem());

		String title = SafetyFactory.getSafetyAlgorithm("base64").encode("A log to review");
		MessageNotification.getInterfaces(app).createWorklogNotification(title, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		WorkLogActivity fromNotice = open(tapped);
		assertEquals(1, ((ViewPager) fromNotice.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void myLogsComeNewestFirstThenOlderOnesPullingUpAndNewerOnesPullingDown() {
		seed();
		WorkLogApi.Log[] logs = new WorkLogApi.Log[26];
		for (int i = 1; i <= 25; i++) {
			logs[i] = log(staff1, manager, "Log " + i, i);
		}
		log(staff2, manager, "Not mine", 27);
		logInAs(staff1);
		WorkLogActivity home = home().get();
		ListView mine = list(home, 0);
		waitFor("my newest logs", () -> texts(mine).contains("Log 25"));
		assertEquals("Log 25", texts(mine.getChildAt(1)).get(0));
		assertEquals("Log 24", texts(mine.getChildAt(2)).get(0));
		WorkLogDB db = new WorkLogDB(app);
		assertEquals(20, db.findAll().size());
		assertTrue(store.requests.contains("GET /stom/latestWorkLog {pagesize=20, timestamp=null, direction=UP}"));

		FragmentMyWorkLog page = (FragmentMyWorkLog) ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.pager))
				.getAdapter()).getItem(0);
		page.onPullUpToRefresh(null);
		waitFor("my older logs", () -> db.findAll().size() == 25);
		assertTrue(store.requests.contains(
				"GET /stom/latestWorkLog {pagesize=20, timestamp=" + logs[6].stamp + ", direction=UP}"));

		log(staff1, manager, "Log 26", 26);
		page.onPullDownToRefresh(null);
		waitFor("my newest log", () -> texts(mine).contains("Log 26"));
		assertTrue(store.requests.contains(
				"GET /stom/latestWorkLog {pagesize=20, timestamp=" + logs[25].stamp + ", direction=down}"));
		assertEquals(26, db.findAll().size());
		assertFalse(texts(mine).contains("Not mine"));
	}

	@Test
	public void theReviewerSeesTheLogsThatWaitForHimOnly() {
		seed();
		log(staff1, manager, "Waits for the manager", 1);
		WorkLogApi.comment(log(staff2, manager, "Reviewed already", 2), manager, "Fine");
		log(staff1, staff2, "Waits for staff2", 3);
		logInAs(manager);
		WorkLogActivity home = home().get();
		ListView pending = list(home, 1);
		waitFor("the logs to review", () -> texts(pending).contains("Waits for the manager"));
		List<String> row = texts(pending.getChildAt(1));
		assertEquals(Arrays.asList("Waits for the manager", "2024-05-01 09:00:00", "Sam Staff"), row);
		assertEquals(3, pending.getAdapter().getCount());
		assertFalse(texts(pending).contains("Waits for staff2"));
	}

	@Test
	public void reviewingALogKeepsTheCommentAtTheServerAndTakesItOffTheList() {
		seed();
		WorkLogApi.Log l = log(staff1, manager, "Please review", 1);
		logInAs(manager);
		ActivityController<WorkLogActivity> hc = home();
		WorkLogActivity home = hc.get();
		ListView pending = list(home, 1);
		waitFor("the log to review", () -> texts(pending).contains("Please review"));
		tap(pending, "Please review");
		Intent detail = shadowOf(home).getNextStartedActivityForResult().intent;
		hc.pause().stop();
		PendingWorkLogDetailActivity d = openDetail(detail);
		List<String> shown = texts(d.getWindow().getDecorView());
		assertTrue(shown.containsAll(Arrays.asList("Please review", "Please review in detail", "Work log", "2024-05-06",
				"Sam Staff", "1 Bund Road")));
		((EditText) d.findViewById(R.id.et_work_log_comment)).setText("Well done");
		d.findViewById(R.id.btn_operate).performClick();
		waitFor("the review", d::isFinishing);
		assertEquals("YES", l.examine);
		assertEquals("Well done", l.comments.get(manager.id).content);
		hc.restart();
		shadowOf(home).receiveResult(detail, shadowOf(d).getResultCode(), null);
		hc.resume();
		waitFor("the list without it", () -> !texts(pending).contains("Please review"));
		assertTrue(new WorkLogBusiness(app, null).getOtherUnReadListFromDB().isEmpty());
	}

	@Test
	public void aReviewIsPushedToTheAuthorWhoseNotificationOpensHisLogs() {
		seed();
		log(staff1, manager, "Please review", 1);
		logInAs(manager);
		WorkLogActivity home = home().get();
		waitFor("the log to review", () -> texts(list(home, 1)).contains("Please review"));
		tap(list(home, 1), "Please review");
		PendingWorkLogDetailActivity d = openDetail(shadowOf(home).getNextStartedActivityForResult().intent);
		((EditText) d.findViewById(R.id.et_work_log_comment)).setText("Well done");
		d.findViewById(R.id.btn_operate).performClick();
		waitFor("the review", d::isFinishing);
		logInAs(staff1);
		startDataService();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Mary Manager reviewed your work log: Please review",
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		WorkLogActivity mine = open(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(0, ((ViewPager) mine.findViewById(R.id.pager)).getCurrentItem());
		waitFor("my reviewed log", () -> texts(list(mine, 0)).contains("Please review"));
	}

	@Test
	public void theLogsTheReviewerReviewedElsewhereMoveToTheReviewedList() {
		seed();
		WorkLogApi.Log l = log(staff1, manager, "Reviewed on another phone", 1);
		logInAs(manager);
		ActivityController<WorkLogActivity> first = home();
		waitFor("the log to review", () -> texts(list(first.get(), 1)).contains("Reviewed on another phone"));
		first.pause().stop().destroy();
		WorkLogApi.comment(l, manager, "Seen");
		WorkLogActivity home = home().get();
		ListView reviewed = list(home, 2);
		waitFor("the reviewed log", () -> texts(reviewed).contains("Reviewed on another phone"));
		assertTrue(store.requests.contains("GET /stom/getLastestCheckedWorkLog {pagesize=20, timestamp=0, direction=down}"));
		WorkLogBusiness b = new WorkLogBusiness(app, null);
		waitFor("the pending row gone", () -> b.getOtherUnReadListFromDB().isEmpty());
		assertEquals(String.valueOf(l.stamp), b.getOtherHandleMaxTimestamp());
	}

	@Test
	public void aLogsDetailShowsItsPicturesAndItsReviewersComment() {
		seed();
		String picture = store.putFile("p.jpg", new byte[] { 1, 2, 3 });
		WorkLogApi.Log l = log(staff1, manager, "With a picture", 1);
		l.files = picture;
		for (int i = 0; i < 3; i++) {
			l.files += "," + store.putFile("p" + i + ".jpg", new byte[] { 1, 2, 3 });
		}
		WorkLogApi.comment(l, manager, "Nice picture");
		logInAs(staff1);
		WorkLogActivity home = home().get();
		ListView mine = list(home, 0);
		waitFor("my log", () -> texts(mine).contains("With a picture"));
		tap(mine, "With a picture");
		WorkLogDetailActivity d = open(nextStarted());
		ListView comments = ((PullToRefreshListView) d.findViewById(R.id.ptr_work_log_taster)).getRefreshableView();
		waitFor("the comment", () -> texts(comments).contains("Nice picture"));
		assertTrue(texts(comments).containsAll(Arrays.asList("With a picture", "Work log", "2024-05-06", "Mary Manager",
				"1 Bund Road", "With a picture in detail", "Nice picture", l.comments.get(manager.id).createDate)));
		MyImageGridView pictures = d.findViewById(R.id.mig_tagging_photo);
		assertEquals(4, pictures.getAdapter().getCount());
		assertTrue(pictures.getMeasuredWidth() + " wide", pictures.getMeasuredWidth() <= ((View) pictures.getParent()).getWidth());
		waitFor("the picture's download", () -> store.requests.contains("GET /fileservice {id=" + picture + "}"));
	}
}
