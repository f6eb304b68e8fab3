package com.welvotec.kingfisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.db.AttendaceDB;
import com.welvotec.kingfisher.vo.AttendanceVo;
import com.welvotec.kingfisher.weiget.MyEditDialog;
import com.welvotec.kingfisher.weiget.SlipButton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import stubserver.AttendanceApi;
import stubserver.Store;

/** D1 clocking in and out on the attendance tab, and D5: a clock-in that the first log-in loaded shows there. */
public class AttendanceTest extends AppTestBase {

	private static final String HERE = "39.9087,116.3975,61,Beijing,1 Main Street, Dongcheng";
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@After
	public void noFix() {
		System.clearProperty("kingfisher.location");
		System.clearProperty("kingfisher.geocode");
	}

	/** The attendance tab's screen, opened from the intent that the main screen gives its tab. */
	private AttendanceActivity openTab() {
		return open(new Intent(app, AttendanceActivity.class));
	}

	private static boolean isOn(SlipButton b) {
		return ReflectionHelpers.getField(b, "isOpen");
	}

	/** Slides the switch's knob to the other side. */
	private static void slide(SlipButton b) {
		float w = b.getWidth(), y = b.getHeight() / 2f;
		float from = isOn(b) ? w - 5 : 5, to = isOn(b) ? 5 : w - 5;
		long t = SystemClock.uptimeMillis();
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
	}

	/** Answers the confirmation dialog that the slide opened with "sure", after checking its question. */
	private void confirm(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains(question));
		d.findViewById(R.id.btn_alert_dialog_sure).performClick();
	}

	private AttendanceVo row(Store.User u) {
		return new AttendaceDB(app).findToDay(today, u.id);
	}

	@Test
	public void aLateClockInAndAnEarlyClockOutAreSentKeptAndAskForRemarks() {
		Store.User staff = seedCompany()[1];
		Store.Company c = store.company(staff.companyId);
		c.startWorkTime = "00:00"; // every clock-in of the day is late, every clock-out early
		c.offWorkTime = "23:59";
		logInAs(staff);
		System.setProperty("kingfisher.location", HERE);
		AttendanceActivity a = openTab();
		View screen = a.getWindow().getDecorView();
		SlipButton sb = a.findViewById(R.id.sb_attendace_work_state);
		waitFor("the address and the server's work hours",
				() -> texts(screen).contains("1 Main Street, Dongcheng") && texts(screen).contains("00:00—23:59"));
		assertTrue(((android.widget.TextView) a.findViewById(R.id.tv_attendace_date)).getText().toString().startsWith(today));
		assertTrue(texts(screen).contains("Sam Staff"));
		assertTrue(sb.isEnabled());
		assertFalse(isOn(sb));

		slide(sb);
		confirm("Clock in now?");
		waitFor("the remark dialog", () -> ShadowDialog.getLatestDialog() instanceof MyEditDialog);
		Map<String, Object> kept = AttendanceApi.find(staff, today);
		assertEquals("1 Main Street, Dongcheng", kept.get("startWorkAddress"));
		assertEquals(39.9087, (Double) kept.get("startWorklatitude"), 1e-6);
		assertEquals(true, kept.get("startWorkException"));
		assertEquals(kept.get("startWorkDate"), row(staff).getStartWorkDate());
		assertEquals(1, row(staff).getStartWorkException());
		assertTrue(isOn(sb));
		MyEditDialog late = (MyEditDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(late.getWindow().getDecorView()).contains("Late"));
		((EditText) late.findViewById(R.id.tv_alert_dialog_message)).setText("Traffic jam");
		late.findViewById(R.id.btn_alert_dialog_sure).performClick();
		waitFor("the remark kept", () -> "Traffic jam".equals(row(staff).getStartWorkRemark()));
		assertEquals("Traffic jam", kept.get("startWorkRemark"));

		slide(sb);
		confirm("Clock out now?");
		waitFor("the second remark dialog",
				() -> ShadowDialog.getLatestDialog() instanceof MyEditDialog && ShadowDialog.getLatestDialog() != late);
		assertTrue(kept.get("offWorkDate") != null);
		assertEquals(true, kept.get("offWorkException"));
		assertEquals(kept.get("offWorkDate"), row(staff).getOffWorkDate());
		assertFalse(isOn(sb));
		MyEditDialog early = (MyEditDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(early.getWindow().getDecorView()).contains("Left early"));
		((EditText) early.findViewById(R.id.tv_alert_dialog_message)).setText("Doctor");
		early.findViewById(R.id.btn_alert_dialog_sure).performClick();
		waitFor("the second remark kept", () -> "Doctor".equals(row(staff).getOffWorkRemark()));
		assertEquals("Doctor", kept.get("offWorkRemark"));
		assertEquals("Traffic jam", kept.get("startWorkRemark"));

		slide(sb); // a second clock-in of the day is refused with the day's record (code 005009)
		confirm("Clock in now?");
		waitFor("the refusal", () -> "You have already clocked in today".equals(lastToast()));
		assertFalse(isOn(sb));
		assertEquals("Doctor", row(staff).getOffWorkRemark());
	}

	@Test
	public void withoutAPositionFixTheSwitchStaysDisabledAndNothingIsSent() {
		logInAs(seedCompany()[1]);
		AttendanceActivity a = openTab();
		waitFor("the server's clock", () -> store.requests.stream().anyMatch(r -> r.startsWith("GET /stom/serviceDate")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		SlipButton sb = a.findViewById(R.id.sb_attendace_work_state);
		assertFalse(sb.isEnabled());
		slide(sb);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(isOn(sb));
		assertTrue(store.requests.stream().noneMatch(r -> r.startsWith("POST /stom/attendances")));
	}

	@Test
	public void aClockInLoadedAtTheFirstLogInShowsAsClockedInAndTheNextSlideClocksOut() {
		Store.User staff = seedCompany()[1];
		AttendanceApi.day(staff, today).put("startWorkDate", today + " 08:55:00");
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		((EditText) p.findViewById(R.id.et_input_uname)).setText("staff1");
		((EditText) p.findViewById(R.id.et_input_pwd)).setText("123456");
		p.login(null);
		waitFor("the month's records in t_attendace", () -> row(staff) != null);
		// a network fix without an address: the screen looks its address up
		System.setProperty("kingfisher.location", "31.2304,121.4737,161,Shanghai,");
		System.setProperty("kingfisher.geocode", "8 Bund Road=31.2304,121.4737");
		AttendanceActivity a = openTab();
		SlipButton sb = a.findViewById(R.id.sb_attendace_work_state);
		waitFor("the address", () -> sb.isEnabled());
		assertTrue(texts(a.getWindow().getDecorView()).contains("8 Bund Road"));
		assertTrue(isOn(sb));
		slide(sb);
		confirm("Clock out now?");
		waitFor("the clock-out in the row", () -> row(staff).getOffWorkDate() != null);
		assertEquals(AttendanceApi.find(staff, today).get("offWorkDate"), row(staff).getOffWorkDate());
		assertEquals("8 Bund Road", AttendanceApi.find(staff, today).get("offWorkAddress"));
		assertFalse(isOn(sb));
	}
}
