package com.welvotec.kingfisher.activity;

import static com.welvotec.kingfisher.activity.AccountRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.setting.ChangePasswordActivity;
import com.welvotec.kingfisher.weiget.BPUtil;
import com.welvotec.kingfisher.weiget.MyAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import stubserver.AccountJobsApi;
import stubserver.Store;

/** B7 reset a forgotten password, B8 change the password, B9 log in again when the token is stale. */
public class AccountPasswordTest extends AppTestBase {

	private Intent next(String what) {
		Intent[] next = new Intent[1];
		waitFor(what, () -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** Logs in on the landing screen; gives the screen it opens, or null with the refusal in the last toast. */
	private Intent logIn(String account, String password) {
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		type(p, R.id.et_input_uname, account);
		type(p, R.id.et_input_pwd, password);
		ShadowToast.reset();
		p.login(null);
		Intent[] next = new Intent[1];
		waitFor("the log-in answer", () -> (next[0] = nextStarted()) != null || lastToast() != null);
		return next[0];
	}

	/** From the log-in screen's link: the reset screen with the code sent to the mobile number. */
	private ForgetPasswordActivity askResetCode(String mobile) {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.tv_forget_password).performClick();
		ForgetPasswordActivity f = open(nextStarted());
		type(f, R.id.et_forget_num, mobile);
		type(f, R.id.et_forget_bm_code, BPUtil.getInstance().getCode());
		f.findViewById(R.id.tv_forget_get_msg_code).performClick();
		waitFor("the reset form", () -> f.findViewById(R.id.ll_hide_show_forget_pwd).getVisibility() == View.VISIBLE);
		return f;
	}

	private void reset(ForgetPasswordActivity f, String code, String password) {
		type(f, R.id.et_forget_msg_code, code);
		type(f, R.id.et_forget_pwd, password);
		type(f, R.id.et_forget_pwd_twice, password);
		f.findViewById(R.id.tv_forget_confirm).performClick();
	}

	private Store.User mobileUser() {
		Store.User u = store.addUser(store.departments(store.companyByCode("C001").id).get(0), "13912345678", "123456", "Mo Bile");
		u.mobileNumber = "13912345678";
		return u;
	}

	@Test
	public void aResetPasswordLogsInAndTheOldOneNoLongerDoes() {
		seedCompany();
		Store.User u = mobileUser();
		ForgetPasswordActivity f = askResetCode("13912345678");
		reset(f, AccountJobsApi.lastCode("13912345678"), "654321");
		waitFor("the log-in offer", () -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Store.md5("654321"), u.password);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_cancle).performClick();
		assertEquals(AppMainAcitivity.class.getName(), next("the main screen").getComponent().getClassName());
		assertEquals(u.id, KingfisherApplication.getCurrentUser().getId());
		assertNull(logIn("13912345678", "123456"));
		assertEquals("The password is wrong", lastToast());
	}

	@Test
	public void aUserWhoseAccountIsNotHisNumberLogsInWithItAfterTheReset() {
		Store.User u = seedCompany()[1];
		u.mobileNumber = "13912345678";
		reset(askResetCode("13912345678"), AccountJobsApi.lastCode("13912345678"), "654321");
		waitFor("the log-in offer", () -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_cancle).performClick();
		assertEquals(AppMainAcitivity.class.getName(), next("the main screen").getComponent().getClassName());
		assertEquals(u.id, KingfisherApplication.getCurrentUser().getId());
	}

	@Test
	public void aNumberStartingWith17GetsTheResetCode() {
		seedCompany()[1].mobileNumber = "17712345678";
		askResetCode("17712345678");
		assertNotNull(AccountJobsApi.lastCode("17712345678"));
	}

	@Test
	public void aWrongResetCodeIsRefused() {
		seedCompany();
		Store.User u = mobileUser();
		ForgetPasswordActivity f = askResetCode("13912345678");
		String code = AccountJobsApi.lastCode("13912345678");
		reset(f, code.equals("99999") ? "88888" : "99999", "654321");
		waitFor("the refusal", () -> "The verification code is wrong".equals(lastToast()));
		assertEquals(Store.md5("123456"), u.password);
	}

	/** From the "Me" page's row: the change-password screen, filled and kept. */
	private ChangePasswordActivity changePassword(String old, String first, String second) {
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		me.findViewById(R.id.ll_setting_change_password).performClick();
		ChangePasswordActivity c = open(nextStarted());
		type(c, R.id.et_input_old_password, old);
		type(c, R.id.et_input_first_new_password, first);
		type(c, R.id.et_input_second_new_password, second);
		c.findViewById(R.id.btn_operate).performClick();
		return c;
	}

	@Test
	public void aChangedPasswordIsTheOneTheNextLogInNeeds() {
		Store.User u = seedCompany()[1];
		logInAs(u);
		ChangePasswordActivity c = changePassword("654321", "abcdef", "abcdef");
		assertEquals("原始密码输入有误，请重新输入", lastToast());
		changePassword("123456", "abc", "abc");
		assertEquals("密码不小于6位", lastToast());
		assertTrue(store.requests.stream().noneMatch(r -> r.startsWith("PUT")));
		c = changePassword("123456", "abcdef", "abcdef");
		waitFor("the change", () -> "修改密码成功".equals(lastToast()));
		assertTrue(c.isFinishing());
		assertEquals(Store.md5("abcdef"), u.password);
		assertNull(logIn("staff1", "123456"));
		assertEquals(AppMainAcitivity.class.getName(), logIn("staff1", "abcdef").getComponent().getClassName());
	}

	@Test
	public void aStaleTokenLogsInAgainAndRepeatsTheRequest() {
		Store.User u = seedCompany()[1];
		logInAs(u);
		store.tokens.clear();
		changePassword("123456", "abcdef", "abcdef");
		waitFor("the change", () -> "修改密码成功".equals(lastToast()));
		assertEquals(Store.md5("abcdef"), u.password);
		Predicate<String> put = r -> r.startsWith("PUT /stom/updatePassword");
		assertEquals(2, store.requests.stream().filter(put).count());
		assertEquals(1, store.requests.stream().filter(r -> r.startsWith("GET /stom/login")).count());
		assertEquals(u, store.userByToken(KingfisherApplication.getCurrentUser().getToken()));
	}

	@Test
	public void aStaleTokenWhoseLogInFailsOpensTheLogInScreen() {
		Store.User u = seedCompany()[1];
		logInAs(u);
		store.tokens.clear();
		u.password = Store.md5("changed elsewhere");
		changePassword("123456", "abcdef", "abcdef");
		waitFor("the log-in screen", () -> shadowOf(app).peekNextStartedActivity() != null
				&& LoginActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
		nextStarted();
		// Robolectric gives the started screens newest first: before the log-in screen, the main screen was brought to the top.
		Intent main = nextStarted();
		assertEquals(AppMainAcitivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertFalse(Settings.getSettings(app).isLogin());
		assertEquals(Store.md5("changed elsewhere"), u.password);
	}
}
