package com.welvotec.kingfisher.worklog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.app.draft.DraftBusiness;
import com.welvotec.kingfisher.newapp.AppAcitivity;
import com.welvotec.kingfisher.newapp.draft.DraftListActivity;
import com.welvotec.kingfisher.newapp.worklog.CreateWorkLogActivity;
import com.welvotec.kingfisher.newapp.worklog.WorkLogActivity;
import com.welvotec.kingfisher.newapp.worklog.WorkLogCantactSelectActivity;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.welvotec.kingfisher.weiget.MyImageGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import stubserver.WorkLogApi;

/** E5: writing a work log with its reviewer and a picture; a failed send keeps a draft; an incomplete log is refused. */
public class CreateWorkLogTest extends AppTestBase {

	/** Logs in through the log-in screen (its first-login chain keeps the colleagues) and opens the work log from the apps grid. */
	private WorkLogActivity logInAndOpenWorkLog(String account) {
		logInOnTheScreen(account);
		Robolectric.buildActivity(AppAcitivity.class).setup().get().jumpToWorkLog(null);
		return open(nextStarted());
	}

	private Intent created;

	/** Opens the new-log screen from the home's button, at a position that the location device reports. */
	private CreateWorkLogActivity newLog(WorkLogActivity home) {
		System.setProperty("kingfisher.location", "31.2304,121.4737,61,Shanghai,1 Bund Road");
		home.skipToCreateWorkLogActivity(null);
		created = shadowOf(home).getNextStartedActivityForResult().intent;
		CreateWorkLogActivity c = open(created);
		waitFor("the address", () -> text(c, R.id.et_work_log_address).length() > 0);
		return c;
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Fills in the log as a user does: type, title, content, date from the picker, the reviewers the colleagues offer. */
	private void fillIn(CreateWorkLogActivity c, String title, String... reviewers) {
		c.findViewById(R.id.rb_work_log).performClick();
		((EditText) c.findViewById(R.id.et_work_log_title)).setText(title);
		((EditText) c.findViewById(R.id.et_work_log_content)).setText("Visited two clients");
		c.findViewById(R.id.et_work_log_date).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(2024, 4, 6);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		c.findViewById(R.id.et_work_log_audit).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
		WorkLogCantactSelectActivity s = open(pick.intent);
		ListView people = s.findViewById(R.id.lv_address_list);
		List<String> offered = new ArrayList<>();
		for (int i = 0; i < reviewers.length; i++) {
			offered.addAll(Arrays.asList(reviewers[i], "Sales"));
			people.performItemClick(people.getChildAt(i), i, 0);
		}
		assertEquals(offered, texts(people));
		s.findViewById(R.id.btn_cantact_select_header).performClick();
		shadowOf(c).receiveResult(pick.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	@Test
	public void aLogWithItsReviewerAndAPictureReachesTheServerAndMyList() throws Exception {
		Store.User[] u = seedCompany();
		WorkLogActivity home = logInAndOpenWorkLog("staff1");
		CreateWorkLogActivity c = newLog(home);
		fillIn(c, "Monday visits", "Mary Manager");
		assertEquals("Mary Manager", text(c, R.id.et_work_log_audit));
		assertEquals("2024-05-06", text(c, R.id.et_work_log_date));
		// a picture from the gallery: the media store knows its file
		Uri picked = Gallery.add(java.awt.Color.GREEN);
		c.openPopwindow(c.findViewById(R.id.mig_tagging_photo));
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_menu_choose_image).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(c).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		c.findViewById(R.id.btn_operate).performClick();
		waitFor("the log at the server", () -> !WorkLogApi.LOGS.isEmpty());
		waitForTheLastAnswers();
		WorkLogApi.Log l = WorkLogApi.LOGS.get(0);
		assertEquals(u[1].id, l.authorId);
		assertEquals(Arrays.asList(u[0].id), l.tasterIds);
		assertEquals("Monday visits", l.title);
		assertEquals("LOG", l.type);
		assertEquals("2024-05-06", l.executeDate);
		assertEquals("1 Bund Road", l.address);
		assertTrue(store.files.containsKey(l.files));
		String sent = store.requests.toString();
		assertTrue(sent.indexOf("POST /fileservice") < sent.indexOf("POST /stom/workLog"));
		assertEquals(app.getString(R.string.str_handle_success), lastToast());
		assertTrue(c.isFinishing());
		shadowOf(home).receiveResult(created, shadowOf(c).getResultCode(), null);
		waitFor("the log in my list", () -> texts(home.findViewById(R.id.pager)).contains("Monday visits"));
	}

	@Test
	public void anIncompleteLogIsRefusedUnsentAndARefusedSendIsKeptAsADraft() {
		Store.User[] u = seedCompany();
		CreateWorkLogActivity c = newLog(logInAndOpenWorkLog("staff1"));
		((EditText) c.findViewById(R.id.et_work_log_title)).setText("Tuesday plan");
		c.findViewById(R.id.btn_operate).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(app.getString(R.string.full_info), lastToast());
		assertFalse(c.isFinishing());
		assertFalse(store.requests.toString().contains("/stom/workLog"));
		fillIn(c, "Tuesday plan", "Mary Manager");
		// the reviewer leaves the company before the log is sent: the server refuses it
		u[0].lastop = "D";
		c.findViewById(R.id.btn_operate).performClick();
		waitFor("the refusal", c::isFinishing);
		assertEquals(app.getString(R.string.str_handle_timeout), lastToast());
		assertTrue(WorkLogApi.LOGS.isEmpty());
		assertTrue(store.requests.get(store.requests.size() - 1).startsWith("POST /stom/workLog"));
		List<WorkLogVo> drafts = new DraftBusiness(app).getWorklog();
		assertEquals(1, drafts.size());
		assertEquals("Tuesday plan", drafts.get(0).getTitle());
		assertEquals("Mary Manager", drafts.get(0).getTastersName());
		assertEquals("1 Bund Road", drafts.get(0).getAddress());
	}

	@Test
	public void aLogForTwoReviewersWaitsForEachOfThem() {
		Store.User[] u = seedCompany();
		store.departments(u[0].companyId).get(0).managers.add((long) u[2].id);
		CreateWorkLogActivity c = newLog(logInAndOpenWorkLog("staff1"));
		fillIn(c, "Wednesday visits", "Mary Manager", "Tom Staff");
		assertEquals("Mary Manager,Tom Staff", text(c, R.id.et_work_log_audit));
		c.findViewById(R.id.btn_operate).performClick();
		waitFor("the log at the server", () -> !WorkLogApi.LOGS.isEmpty());
		assertEquals(Arrays.asList(u[0].id, u[2].id), WorkLogApi.LOGS.get(0).tasterIds);
		logInAs(u[2]);
		Robolectric.buildActivity(AppAcitivity.class).setup().get().jumpToWorkLog(null);
		WorkLogActivity home = open(nextStarted());
		waitFor("the log to review", () -> texts(home.findViewById(R.id.pager)).contains("Wednesday visits"));
	}

	@Test
	public void aRefusedPlanWithoutPicturesIsSentAgainFromTheDrafts() {
		Store.User[] u = seedCompany();
		CreateWorkLogActivity c = newLog(logInAndOpenWorkLog("staff1"));
		fillIn(c, "Friday plan", "Mary Manager");
		c.findViewById(R.id.rb_work_pla).performClick();
		u[0].lastop = "D";
		c.findViewById(R.id.btn_operate).performClick();
		waitFor("the draft", c::isFinishing);
		u[0].lastop = "C";
		CreateWorkLogActivity again = openTheFirstDraft();
		assertEquals(0, ((MyImageGridView) again.findViewById(R.id.mig_tagging_photo)).getAdapter().getCount());
		again.findViewById(R.id.btn_operate).performClick();
		waitFor("the send", again::isFinishing);
		assertEquals(app.getString(R.string.str_handle_success), lastToast());
		assertEquals("Friday plan PLA", WorkLogApi.LOGS.get(0).title + " " + WorkLogApi.LOGS.get(0).type);
	}

	@Test
	public void aDraftSentWithItsTitleClearedIsRefusedAndStaysInTheDrafts() {
		Store.User[] u = seedCompany();
		CreateWorkLogActivity c = newLog(logInAndOpenWorkLog("staff1"));
		fillIn(c, "Thursday plan", "Mary Manager");
		u[0].lastop = "D";
		c.findViewById(R.id.btn_operate).performClick();
		waitFor("the draft", c::isFinishing);
		CreateWorkLogActivity again = openTheFirstDraft();
		assertEquals("Thursday plan", text(again, R.id.et_work_log_title));
		((EditText) again.findViewById(R.id.et_work_log_title)).setText("");
		again.findViewById(R.id.btn_operate).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(app.getString(R.string.full_info), lastToast());
		assertFalse(again.isFinishing());
		List<WorkLogVo> drafts = new DraftBusiness(app).getWorklog();
		assertEquals(1, drafts.size());
		assertEquals("Thursday plan", drafts.get(0).getTitle());
	}

	/** Opens the drafts from the app page and the first work log drafted there. */
	private CreateWorkLogActivity openTheFirstDraft() {
		Robolectric.buildActivity(AppAcitivity.class).setup().get().draftBox(null);
		DraftListActivity d = open(nextStarted());
		shadowOf(getMainLooper()).idle();
		((PullToRefreshListView) d.findViewById(R.id.pager).findViewById(R.id.ptr_my_work_log_list)).getRefreshableView()
				.performItemClick(null, 1, 0);
		return open(nextStarted());
	}
}
