package com.welvotec.kingfisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.weiget.BPUtil;
import com.welvotec.kingfisher.weiget.MyAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountJobsApi;
import stubserver.Store;

/** B3 find a company by its code, B4 register a company, B5 register an account, B6 one-key register. */
public class AccountRegisterTest extends AppTestBase {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Presses a button of the dialog that shows last: button 1 is the "sure" one, button 2 the other. */
	static void pressDialogButton(int which) {
		ShadowDialog.getLatestDialog().findViewById(which == 1 ? R.id.btn_alert_dialog_sure : R.id.btn_alert_dialog_cancle)
				.performClick();
	}

	/** Waits for the app's dialog (a MyAlertDialog) to show and presses one of its buttons. */
	void pressOfferedButton(int which) {
		waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		pressDialogButton(which);
	}

	private Intent next(String what) {
		Intent[] next = new Intent[1];
		waitFor(what, () -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** The log-in landing's "register" offers two ways; button 1 is one-key registration, button 2 joins a company. */
	private <T extends Activity> T registerFromProfile(int button) {
		Robolectric.buildActivity(ProfileActivity.class).setup().get().register(null);
		pressDialogButton(button);
		return open(nextStarted());
	}

	private RegisterAccountAcitivity accountForm(String code) {
		Register1Activity r1 = registerFromProfile(2);
		type(r1, R.id.et_register1_company_number, code);
		r1.findViewById(R.id.btn_operate).performClick();
		return open(next("the account form"));
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aCompanyCodeOpensTheAccountFormWithTheCompanysDepartments() {
		seedCompany();
		store.addDepartment(store.companyByCode("C001"), "After sales", 0);
		RegisterAccountAcitivity form = accountForm("C001");
		assertEquals("C001", text(form, R.id.et_register1_company_number));
		assertEquals("Kingfisher Trading", text(form, R.id.et_register_company_name));
		Spinner deps = form.findViewById(R.id.et_input_department);
		assertEquals(2, deps.getAdapter().getCount());
		assertEquals("Sales", deps.getAdapter().getItem(0));
		assertEquals("After sales", deps.getAdapter().getItem(1));
	}

	@Test
	public void anUnknownCompanyCodeShowsTheServersMessage() {
		seedCompany();
		Register1Activity r1 = registerFromProfile(2);
		type(r1, R.id.et_register1_company_number, "C999");
		r1.findViewById(R.id.btn_operate).performClick();
		waitFor("the refusal", () -> lastToast() != null);
		assertEquals("No company has the code C999", lastToast());
		assertNull(nextStarted());
	}

	@Test
	public void aNewCompanyGetsACodeAndADefaultDepartment() {
		seedCompany();
		Register1Activity r1 = registerFromProfile(2);
		r1.findViewById(R.id.tv_register1_get_company_number).performClick();
		RegisterCompanyActivity rc = open(nextStarted());
		type(rc, R.id.et_input_company_name, "Heron Foods");
		type(rc, R.id.et_input_company_phone, "02100000000");
		rc.findViewById(R.id.btn_operate).performClick();
		RegisterAccountAcitivity form = open(next("the account form"));
		Store.Company c = store.companyByCode("C002");
		assertEquals("Heron Foods", c.name);
		assertEquals("02100000000", c.phone);
		assertEquals("C002", text(form, R.id.et_register1_company_number));
		assertEquals("Heron Foods", text(form, R.id.et_register_company_name));
		assertEquals("Default department", ((Spinner) form.findViewById(R.id.et_input_department)).getSelectedItem());
	}

	private void fillAccount(RegisterAccountAcitivity form, String account) {
		type(form, R.id.et_input_uname, account);
		type(form, R.id.et_input_pwd, "abc123");
		type(form, R.id.et_input_mobile, "13911112222");
		type(form, R.id.et_input_email, "new@heron.example");
		((Spinner) form.findViewById(R.id.et_input_department)).setSelection(1);
		form.findViewById(R.id.btn_operate).performClick();
	}

	@Test
	public void aRegisteredAccountLogsInAtOnce() {
		seedCompany();
		Store.Department after = store.addDepartment(store.companyByCode("C001"), "After sales", 0);
		fillAccount(accountForm("C001"), "newbie");
		waitFor("the account", () -> store.userByAccount("newbie") != null);
		Store.User u = store.userByAccount("newbie");
		assertEquals(after.id, u.departmentId);
		assertEquals(Store.md5("abc123"), u.password);
		pressOfferedButton(2);
		assertEquals(AppMainAcitivity.class.getName(), next("the main screen").getComponent().getClassName());
		assertEquals(u.id, KingfisherApplication.getCurrentUser().getId());
		assertTrue(Settings.getSettings(app).isLogin());
	}

	@Test
	public void anAccountThatExistsIsRefused() {
		seedCompany();
		store.addDepartment(store.companyByCode("C001"), "After sales", 0);
		int users = store.users.size();
		fillAccount(accountForm("C001"), "staff1");
		waitFor("the refusal", () -> lastToast() != null);
		assertEquals("The account staff1 is registered already", lastToast());
		assertEquals(users, store.users.size());
	}

	private void askCode(EasyRegisterActivity e, String mobile, String pictureCode) {
		type(e, R.id.et_easy_reg_input_uname, mobile);
		type(e, R.id.et_easy_reg_user, "Neo Newman");
		type(e, R.id.et_easy_reg_input_pwd, pictureCode);
		e.findViewById(R.id.tv_easy_reg_get_verify_code).performClick();
	}

	@Test
	public void oneKeyRegistrationWithTheSmsCodeLogsInWithTheDefaultPassword() {
		EasyRegisterActivity e = registerFromProfile(1);
		askCode(e, "13912345678", BPUtil.getInstance().getCode());
		waitFor("the code's field", () -> e.findViewById(R.id.ll_easy_reg_input_verify).getVisibility() == View.VISIBLE);
		type(e, R.id.et_easy_reg_input_verify, AccountJobsApi.lastCode("13912345678"));
		e.findViewById(R.id.tv_easy_reg_confirm).performClick();
		waitFor("the account", () -> store.userByAccount("13912345678") != null);
		pressOfferedButton(2);
		assertEquals(AppMainAcitivity.class.getName(), next("the main screen").getComponent().getClassName());
		assertEquals("Neo Newman", KingfisherApplication.getCurrentUser().getName());
		assertEquals(Store.md5("123456"), store.userByAccount("13912345678").password);
	}

	@Test
	public void aWrongPictureCodeOrARegisteredMobileStopsOneKeyRegistration() {
		seedCompany()[1].mobileNumber = "13800000002";
		EasyRegisterActivity e = registerFromProfile(1);
		askCode(e, "13800000002", "WRONG");
		assertEquals(app.getString(R.string.str_right_img_code), lastToast());
		assertTrue(store.requests.isEmpty());
		askCode(e, "13800000002", BPUtil.getInstance().getCode());
		waitFor("the refusal", () -> lastToast().contains("已被注册"));
		assertEquals(View.GONE, e.findViewById(R.id.ll_easy_reg_input_verify).getVisibility());
		assertNull(AccountJobsApi.lastCode("13800000002"));
	}
}
