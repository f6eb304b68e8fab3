package com.welvotec.kingfisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.welvotec.kingfisher.db.AttendaceDB;
import com.welvotec.kingfisher.db.CantactInfoDB;

import stubserver.AttendanceApi;
import stubserver.Store;

/** B1 log in from ProfileActivity and LoginActivity, with C5, the first log-in's chain. */
public class LoginTest extends AppTestBase {

	private Intent logIn(ProfileActivity p, String account, String password) {
		((EditText) p.findViewById(R.id.et_input_uname)).setText(account);
		((EditText) p.findViewById(R.id.et_input_pwd)).setText(password);
		p.login(null);
		Intent[] next = new Intent[1];
		waitFor("the log-in answer", () -> (next[0] = nextStarted()) != null || lastToast() != null);
		return next[0];
	}

	@Test
	public void firstLoginFillsTheTablesAndOpensTheMainScreen() {
		Store.User[] u = seedCompany();
		Intent main = logIn(Robolectric.buildActivity(ProfileActivity.class).setup().get(), "manager", "123456");
		assertEquals(AppMainAcitivity.class.getName(), main.getComponent().getClassName());
		assertTrue(Settings.getSettings(app).isLogin());
		assertEquals(u[0].id, KingfisherApplication.getCurrentUser().getId());
	}

	@Test
	public void theFirstLoginChainKeepsContactsAttendanceAndTrackSettings() {
		Store.User[] u = seedCompany();
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		AttendanceApi.day(u[0], today).put("startWorkDate", today + " 08:55:00");
		logIn(Robolectric.buildActivity(ProfileActivity.class).setup().get(), "manager", "123456");
		java.util.List<?> sales = new CantactInfoDB(app).findCantactForDep(u[0].departmentId, String.valueOf(u[0].companyId));
		assertEquals(3, sales.size());
		assertEquals(today + " 08:55:00", new AttendaceDB(app).findToDay(today, u[0].id).getStartWorkDate());
		assertTrue(app.getSharedPreferences("kingfisher_settings", 0).getString("locusParam", "").contains("uploadInterval"));
	}

	@Test
	public void theLoginScreensTitleButtonLogsInAndEmptyFieldsAreRefusedUnsent() {
		seedCompany();
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.btn_operate).performClick();
		assertEquals(app.getString(R.string.str_login_number_notnull), lastToast());
		((EditText) l.findViewById(R.id.et_input_uname)).setText("staff1");
		l.findViewById(R.id.btn_operate).performClick();
		assertEquals(app.getString(R.string.str_login_pwd_notnull), lastToast());
		assertTrue(store.requests.isEmpty());
		((EditText) l.findViewById(R.id.et_input_pwd)).setText("123456");
		l.findViewById(R.id.btn_operate).performClick();
		Intent[] next = new Intent[1];
		waitFor("the main screen", () -> (next[0] = nextStarted()) != null);
		assertEquals(AppMainAcitivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("Sam Staff", KingfisherApplication.getCurrentUser().getName());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStays() {
		seedCompany();
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertNull(logIn(p, "manager", "654321"));
		assertEquals("The password is wrong", lastToast());
		assertTrue(!Settings.getSettings(app).isLogin());
	}
}
