package com.welvotec.kingfisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.service.DataService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.Permission;
import java.time.Duration;

/**
 * B2 log out from the "Me" page. The button ends with an alarm that reopens the app and System.exit(0), which would end
 * the test run: a security manager refuses the exit for the length of the click, and the app's own catch around its
 * restart takes the refusal, so the test sees everything the app does up to the exit.
 */
public class AccountLogoutTest extends AppTestBase {

	/** Refuses System.exit and nothing else. */
	static class NoExit extends SecurityManager {
		volatile boolean exitAsked;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			exitAsked = true;
			throw new SecurityException("System.exit(" + status + ") refused by the test");
		}
	}

	@Test
	public void logOutEndsTheTokenAndTheAppStartsAgainAtTheLogInLanding() {
		logInAs(seedCompany()[1]);
		String token = KingfisherApplication.getCurrentUser().getToken();
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		SecurityManager before = System.getSecurityManager();
		NoExit noExit = new NoExit();
		System.setSecurityManager(noExit);
		try {
			me.findViewById(R.id.btn_setting_loginout).performClick();
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(noExit.exitAsked);
		assertFalse(Settings.getSettings(app).isLogin());
		waitFor("the stand-in to end the token", () -> store.userByToken(token) == null);
		assertTrue(store.requests.stream().anyMatch(r -> r.startsWith("POST /stom/logout")));
		assertEquals(DataService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
		open(restart);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
