package com.welvotec.kingfisher.newapp.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.app.draft.DraftBusiness;
import com.welvotec.kingfisher.newapp.AppAcitivity;
import com.welvotec.kingfisher.newapp.draft.DraftListActivity;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.vo.ApplyInfoVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.ApplyApi;
import stubserver.Store;

/**
 * F1 to F8: an applicant (staff1) sends applications to the manager of the department, who approves or refuses them.
 * The home screen's pages are driven through its ViewPager (Robolectric's TabHost does not switch tabs itself).
 */
public class ApplyAndApprovalTest extends AppTestBase {

	private Store.User manager;
	private Store.User staff1;

	private void seed() {
		Store.User[] u = seedCompany();
		manager = u[0];
		staff1 = u[1];
	}

	/** Staff1 applies for "Trade fair" and sends it while the server is down; the screen closes. */
	private void sendTradeFairWhileTheServerIsDown() {
		seed();
		logInOnTheScreen("staff1");
		NewApplyActivity a = open(new Intent(app, NewApplyActivity.class));
		fillIn(a, "Trade fair");
		ApplyApi.down = true;
		a.findViewById(R.id.btn_operate).performClick();
		waitFor("the send to fail", a::isFinishing);
	}

	private ActivityController<ApplyAndApprovalActivity> home(int page) {
		Intent i = new Intent(app, ApplyAndApprovalActivity.class).putExtra("CurrentItemPosition", page);
		return Robolectric.buildActivity(ApplyAndApprovalActivity.class, i).setup();
	}

	private static Fragment page(Activity home, int i) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	private static ListView list(Fragment f) {
		int id = f instanceof ApprovalFragment ? R.id.ptr_approval_list : R.id.ptr_apply_list;
		return ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
	}

	/** The rows of a list, without its header and footer rows. */
	private static List<View> rows(ListView lv) {
		List<View> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			out.add(lv.getAdapter().getView(i, null, lv));
		}
		return out;
	}

	private static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the n-th row (0 is the first under the header) and gives the screen the tap started. */
	private <T extends Activity> T tap(ListView lv, int n) {
		int position = n + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return open(nextStarted());
	}

	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of a detail screen: its header and the records of the trail under it. */
	private static List<String> detail(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.ptr_apply_list)).getRefreshableView();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.addAll(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return out;
	}

	private static View form(NewApplyActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_apply_write_view);
		return lv.getAdapter().getView(0, null, lv);
	}

	/** Taps a time field and picks the date, then the time, in the pickers it opens. */
	private static void pick(View form, int field, int y, int m, int d, int h, int min) {
		form.findViewById(field).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(y, m - 1, d);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(h, min);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills in a leave from 2030-5-10 9:00 to 2030-5-12 18:00 and picks the approver that the picker offers. */
	private void fillIn(NewApplyActivity a, String content) {
		View form = form(a);
		GridView types = (GridView) form.findViewById(R.id.gv_radio_type);
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		pick(form, R.id.tv_start_time, 2030, 5, 10, 9, 0);
		pick(form, R.id.iv_end_time, 2030, 5, 12, 18, 0);
		((EditText) form.findViewById(R.id.apply_content_edit)).setText(content);
		form.findViewById(R.id.select_contact).performClick();
		Intent asked = nextStarted();
		ApplyCantactActivity picker = open(asked);
		ListView people = (ListView) picker.findViewById(R.id.lv_address_list);
		assertEquals(1, people.getAdapter().getCount());
		assertTrue(texts(people.getAdapter().getView(0, null, people)).contains("Mary Manager"));
		people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
		picker.findViewById(R.id.btn_cantact_select_header).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(a).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Mary Manager", ((EditText) form.findViewById(R.id.select_contact)).getText().toString());
	}

	@Test
	public void homeOpensFromTheAppsGridOnMyApplicationsAndFromAnApplyNotificationOnThoseToApprove() {
		seed();
		logInAs(staff1);
		AppAcitivity apps = Robolectric.buildActivity(AppAcitivity.class).setup().get();
		withText(apps.getWindow().getDecorView(), "My applications").performClick();
		ApplyAndApprovalActivity home = open(nextStarted());
		ShadowTabHost tabs = shadowOf((TabHost) home.findViewById(android.R.id.tabhost));
		for (String title : new String[] { "My applications", "To approve", "Finished" }) {
			assertEquals(title, texts(shadowOf(tabs.getSpecByTag(title)).getIndicatorAsView()).get(0));
		}
		assertEquals(0, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(page(home, 0) instanceof ApplyFragment && page(home, 1) instanceof ApprovalFragment
				&& page(home, 2) instanceof ApplyFinishFragment);

		String title = Base64.getEncoder().encodeToString("您有新的申请需要您审批".getBytes(StandardCharsets.UTF_8));
		MessageNotification.getInterfaces(app).createApplyNotification(title);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		ApplyAndApprovalActivity fromPush = open(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(1, ((ViewPager) fromPush.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void aNewApplicationGoesToTheDepartmentsManagerAndIsListedWaiting() {
		seed();
		logInOnTheScreen("staff1");
		ActivityController<ApplyAndApprovalActivity> home = home(0);
		withText(home.get().getWindow().getDecorView(), "New application").performClick();
		Intent asked = nextStarted();
		NewApplyActivity a = open(asked);
		fillIn(a, "Family visit");
		a.findViewById(R.id.btn_operate).performClick();
		waitFor("the application sent", a::isFinishing);
		assertEquals(app.getString(R.string.str_handle_success_and_wait), lastToast());
		assertEquals(1, ApplyApi.APPLICATIONS.size());
		ApplyApi.Application sent = ApplyApi.APPLICATIONS.get(0);
		assertEquals(staff1.id, sent.applicantId);
		assertEquals(manager.id, sent.approverId);
		assertEquals("LEAVE", sent.type);
		assertEquals("Family visit", sent.content);
		assertEquals("2030-5-10 9:00", sent.startDate);
		assertEquals(ApplyApi.WAITING, sent.status);

		shadowOf(home.get()).receiveResult(asked, shadowOf(a).getResultCode(), null);
		home.pause().resume();
		ListView mine = list(page(home.get(), 0));
		waitFor("the new application listed", () -> rows(mine).size() == 1);
		View row = rows(mine).get(0);
		assertTrue(texts(row).contains("Leave application") && texts(row).contains("Family visit"));
		assertEquals(R.drawable.wait, icon(row, R.id.nwiv_apply_list_item_header));
	}

	@Test
	public void aNewApplicationIsPushedToTheApproverWhoseNotificationOpensTheApplicationsToApprove() {
		seed();
		logInOnTheScreen("staff1");
		NewApplyActivity a = open(new Intent(app, NewApplyActivity.class));
		fillIn(a, "Family visit");
		a.findViewById(R.id.btn_operate).performClick();
		waitFor("the application sent", a::isFinishing);
		stopDataService();
		logInAs(manager);
		startDataService();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您有新的申请需要您审批", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		ApplyAndApprovalActivity fromPush = open(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(1, ((ViewPager) fromPush.findViewById(R.id.pager)).getCurrentItem());
		ListView toMe = list(page(fromPush, 1));
		waitFor("the application to approve", () -> rows(toMe).size() == 1);
		assertTrue(texts(rows(toMe).get(0)).contains("Sam Staff的Leave application"));
	}

	@Test
	public void anEndBeforeTheStartIsRefusedWithThePrompt() {
		seed();
		logInAs(staff1);
		NewApplyActivity a = open(new Intent(app, NewApplyActivity.class));
		View form = form(a);
		pick(form, R.id.tv_start_time, 2030, 5, 12, 9, 0);
		pick(form, R.id.iv_end_time, 2030, 5, 10, 18, 0);
		assertEquals(app.getString(R.string.str_starttime_endtime_please_chose_again), lastToast());
		assertEquals("2030-5-12 9:00", ((EditText) form.findViewById(R.id.tv_start_time)).getText().toString());
		assertEquals("", ((EditText) form.findViewById(R.id.iv_end_time)).getText().toString());
	}

	@Test
	public void aSendThatFailsIsKeptAsADraft() {
		sendTradeFairWhileTheServerIsDown();
		assertEquals(app.getString(R.string.str_handle_timeout), lastToast());
		assertTrue(ApplyApi.APPLICATIONS.isEmpty());
		List<ApplyInfoVo> drafts = new DraftBusiness(app).getApply();
		assertEquals(1, drafts.size());
		assertEquals("Trade fair", drafts.get(0).getContent());
		assertEquals("2030-5-10 9:00", drafts.get(0).getStarTime());
		assertEquals("Mary Manager", drafts.get(0).getUserName());
	}

	@Test
	public void aDraftSentWithItsContentClearedIsRefusedAndStaysInTheDrafts() {
		sendTradeFairWhileTheServerIsDown();
		ApplyApi.down = false;
		Robolectric.buildActivity(AppAcitivity.class).setup().get().draftBox(null);
		DraftListActivity d = open(nextStarted());
		shadowOf(Looper.getMainLooper()).idle();
		((PullToRefreshListView) page(d, 1).getView().findViewById(R.id.ptr_my_work_log_list)).getRefreshableView()
				.performItemClick(null, 1, 0);
		NewApplyActivity again = open(nextStarted());
		EditText content = (EditText) form(again).findViewById(R.id.apply_content_edit);
		assertEquals("Trade fair", content.getText().toString());
		content.setText("");
		again.findViewById(R.id.btn_operate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.str_handle_fail), lastToast());
		assertFalse(again.isFinishing());
		List<ApplyInfoVo> drafts = new DraftBusiness(app).getApply();
		assertEquals(1, drafts.size());
		assertEquals("Trade fair", drafts.get(0).getContent());
	}

	@Test
	public void myApplicationsShowTheirStatusAndADetailItsTrail() {
		seed();
		ApplyApi.apply(staff1, manager, "LEAVE", "Family visit", "2030-5-10 9:00", "2030-5-12 18:00");
		ApplyApi.Application trip = ApplyApi.apply(staff1, manager, "EVECTION", "Trade fair", "2030-6-1 8:00", "2030-6-3 20:00");
		ApplyApi.decide(trip, manager, ApplyApi.APPROVAL, "Have a good trip");
		logInAs(staff1);
		ActivityController<ApplyAndApprovalActivity> home = home(0);
		ListView mine = list(page(home.get(), 0));
		waitFor("my applications", () -> rows(mine).size() == 2);
		assertTrue(texts(rows(mine).get(0)).contains("Business trip application"));
		assertEquals(R.drawable.confirm, icon(rows(mine).get(0), R.id.nwiv_apply_list_item_header));
		assertEquals(R.drawable.wait, icon(rows(mine).get(1), R.id.nwiv_apply_list_item_header));

		ApplyInfoActivity info = tap(mine, 0);
		waitFor("the trail", () -> detail(info).contains("Mary Manager approved"));
		List<String> shown = detail(info);
		assertTrue(shown.toString(), shown.contains("Business trip application") && shown.contains("Trade fair")
				&& shown.contains("2030-6-1 8:00") && shown.contains("Sam Staff applied") && shown.contains("Have a good trip"));
	}

	@Test
	public void theManagerRefusesAWaitingApplicationAndTheApplicantSeesIt() {
		seed();
		ApplyApi.Application leave = ApplyApi.apply(staff1, manager, "LEAVE", "Family visit", "2030-5-10 9:00", "2030-5-12 18:00");
		logInAs(manager);
		ActivityController<ApplyAndApprovalActivity> home = home(1);
		ListView toMe = list(page(home.get(), 1));
		waitFor("the applications to approve", () -> rows(toMe).size() == 1);
		assertTrue(texts(rows(toMe).get(0)).contains("Sam Staff的Leave application"));

		ApprovalInfoActivity approval = tap(toMe, 0);
		waitFor("the trail", () -> detail(approval).contains("Sam Staff applied"));
		RadioGroup choice = (RadioGroup) approval.findViewById(R.id.rg_apply_type);
		choice.check(choice.getChildAt(1).getId());
		((EditText) approval.findViewById(R.id.et_remark)).setText("Not this week");
		approval.findViewById(R.id.btn_operate).performClick();
		waitFor("the decision", approval::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(approval).getResultCode());
		assertEquals(ApplyApi.REFUSED, leave.status);
		assertEquals("Not this week", leave.records.get(1).get("remark"));
		home.pause().resume();
		assertTrue(rows(toMe).isEmpty());

		logInAs(staff1);
		ListView mine = list(page(home(0).get(), 0));
		waitFor("my applications", () -> rows(mine).size() == 1);
		assertEquals(R.drawable.reject, icon(rows(mine).get(0), R.id.nwiv_apply_list_item_header));
		ApplyInfoActivity info = tap(mine, 0);
		waitFor("the trail", () -> detail(info).contains("Mary Manager refused"));
		assertTrue(detail(info).contains("Not this week"));
	}

	@Test
	public void theFinishedListHoldsWhatTheManagerDecidedWithItsDetail() {
		seed();
		ApplyApi.apply(staff1, manager, "LEAVE", "Family visit", "2030-5-10 9:00", "2030-5-12 18:00");
		ApplyApi.Application ot = ApplyApi.apply(staff1, manager, "OVERTIME", "Stock taking", "2030-7-5 18:00", "2030-7-5 22:00");
		ApplyApi.decide(ot, manager, ApplyApi.APPROVAL, "Fine");
		logInAs(manager);
		ActivityController<ApplyAndApprovalActivity> home = home(2);
		ListView done = list(page(home.get(), 2));
		waitFor("the finished applications", () -> rows(done).size() == 1);
		assertTrue(texts(rows(done).get(0)).contains("Sam Staff的Overtime application"));
		assertEquals(R.drawable.confirm, icon(rows(done).get(0), R.id.nwiv_apply_list_item_header));

		FinishApplyInfoActivity info = tap(done, 0);
		waitFor("the trail", () -> detail(info).contains("Mary Manager approved"));
		assertTrue(detail(info).contains("Stock taking") && detail(info).contains("Fine"));
		assertFalse(info.isFinishing());
	}
}
