package com.welvotec.kingfisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** A1 splash, A2 guide, A3 the log-in landing screen. */
public class StartTest extends AppTestBase {

	private Intent splash() {
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(w.isFinishing());
		return nextStarted();
	}

	@Test
	public void firstLaunchShowsTheGuideThenTheLoginScreen() {
		Intent guide = splash();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity g = open(guide);
		android.support.v4.view.ViewPager vp = g.findViewById(R.id.vp_guide_view);
		assertEquals(3, vp.getAdapter().getCount());
		vp.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		vp.findViewById(R.id.introduct_skip_btn).performClick();
		assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(g.isFinishing());
		assertFalse(Settings.getSettings(app).getFirstTime());
		assertEquals(ProfileActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void theFirstLaunchKeepsTheTrafficCountsOfAnEarlierInstall() throws Exception {
		String counts = "{\"wifiTrafficToday\":12,\"wifiTrafficMonth\":340,\"wifiTrafficAll\":5600}";
		File file = new File(Environment.getExternalStorageDirectory(), "kingfisher/traffic.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), counts.getBytes());
		assertEquals(GuideActivity.class.getName(), splash().getComponent().getClassName());
		assertEquals(counts, Settings.getSettings(app).getTrafficJsonForSdCard());
	}

	@Test
	public void aLoggedInUserGoesStraightToTheMainScreen() {
		Settings.getSettings(app).setFirstTime(false);
		Settings.getSettings(app).setIsLogin(true);
		assertEquals(AppMainAcitivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void theLoginScreenClearsItsFieldsAndOffersRegisterAndForgotPassword() {
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		EditText num = p.findViewById(R.id.et_input_uname);
		EditText pwd = p.findViewById(R.id.et_input_pwd);
		num.setText("manager");
		pwd.setText("secret");
		p.clearnum(null);
		p.clearpassword(null);
		assertEquals("", num.getText().toString());
		assertEquals("", pwd.getText().toString());
		p.jumptoforgetpassword(null);
		assertEquals(ForgetPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
		p.register(null);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_alert_dialog_sure).performClick();
		assertEquals(EasyRegisterActivity.class.getName(), shadowOf(p).getNextStartedActivityForResult().intent.getComponent().getClassName());
		p.register(null);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_cancle).performClick();
		assertEquals(Register1Activity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
