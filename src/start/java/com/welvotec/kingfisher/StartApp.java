package com.welvotec.kingfisher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvotec.kingfisher.aidl.SocketMessage;
import com.welvotec.kingfisher.service.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The start command (README): runs the app from its launcher under Robolectric, its host here, with the server stand-in
 * running on the seed's data, and prints each screen that the app reaches. Given -Daccount and -Dpassword, it goes
 * through the guide, types them into the log-in screen and presses its button, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private Application app;

	@Test
	public void start() throws Exception {
		Store.get().loadSeed(System.getProperty("start.seed"));
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		String account = System.getProperty("start.account", "");
		String password = System.getProperty("start.password", "");
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int step = 0; next != null && step < 10; step++) {
			if (next.getComponent().getClassName().endsWith("AppMainAcitivity")) {
				bindDataService();
			}
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			print(screen);
			next = null;
			if (screen instanceof TabActivity) {
				TabHost tabs = ((TabActivity) screen).getTabHost();
				System.out.println("  tabs: attend, app, near, me; showing " + tabs.getCurrentTabTag());
				Intent tab = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
				print(Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get());
				break;
			}
			boolean acted = !account.isEmpty() && act(screen, account, password);
			next = waitForNextScreen(acted ? 20000 : 3000);
		}
	}

	/** What a user does on a screen to go on: leaves the guide from its last page, or logs in. */
	private boolean act(Activity screen, String account, String password) {
		View start = screen.findViewById(R.id.vp_guide_view);
		if (start != null) {
			((android.support.v4.view.ViewPager) start).setCurrentItem(2);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("  (pressing the guide's start button)");
			start.findViewById(R.id.introduct_skip_btn).performClick();
			return true;
		} else if (screen.findViewById(R.id.et_input_uname) != null) {
			((EditText) screen.findViewById(R.id.et_input_uname)).setText(account);
			((EditText) screen.findViewById(R.id.et_input_pwd)).setText(password);
			System.out.println("  (typing the account and password, pressing " + app.getString(R.string.str_login) + ")");
			find(screen.getWindow().getDecorView(), app.getString(R.string.str_login)).performClick();
			return true;
		}
		return false;
	}

	private Intent waitForNextScreen(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		CharSequence shown = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			CharSequence toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
			if (toast != null && !toast.equals(shown)) {
				System.out.println("  toast: " + toast);
				shown = toast;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Binds the data service as Android does when the main screen binds its action. */
	private void bindDataService() {
		DataService ds = Robolectric.buildService(DataService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(SocketMessage.class.getName()).setPackage(app.getPackageName()),
				new ComponentName(app, DataService.class), ds.onBind(null));
	}

	private static void print(Activity screen) {
		List<String> texts = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if (t.length() > 0) {
				out.add(t.toString());
			} else if (hint != null) {
				out.add("[" + hint + "]");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
