package com.welvotec.kingfisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.aidl.IAppBackCall;
import com.welvotec.kingfisher.newapp.AppAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.Store;

/**
 * C2 the apps grid and C3 the "Me" page: each tile and row opens its screen. The screens' own jobs belong to other
 * issues, so the test reads the screen that each one starts.
 */
public class MainPagesTest extends AppTestBase {

	@Test
	public void eachTileOfTheAppsGridOpensItsScreenAndNewItemsShowTheBadge() throws Exception {
		logInAs(seedCompany()[1]);
		startDataService();
		AppMainAcitivity main = Robolectric.buildActivity(AppMainAcitivity.class).setup().get();
		AppAcitivity apps = open(shadowOf(shadowOf(main.getTabHost()).getSpecByTag("app")).getContentAsIntent());
		while (nextStarted() != null) {
		}
		String[] screens = { "ApplyAndApprovalActivity", "WorkLogActivity", "SignListActivity", "ClientListAtivity",
				"DraftListActivity", "AbnormalAttendanceActiviy", "KnowLedgeActivity", "QueryLocusUserListActivity",
				"MkxActivityCamera", "NearActivity" };
		List<Button> tiles = new ArrayList<>();
		tiles(apps.getWindow().getDecorView(), tiles);
		assertEquals(screens.length, tiles.size());
		for (int i = 0; i < screens.length; i++) {
			tiles.get(i).performClick();
			expect(screens[i], tiles.get(i).getText());
		}

		View badge = ReflectionHelpers.getField(main, "tv_app_count");
		IAppBackCall newItem = ReflectionHelpers.getField(main, "iABackCall");
		shadowOf(main).setCurrentActivity(apps);
		newItem.riveNewApp();
		waitFor("the main screen's handler", () -> true);
		assertEquals("no badge while the apps grid is shown", View.GONE, badge.getVisibility());
		shadowOf(main).setCurrentActivity(open(new Intent(app, MyActivity.class)));
		newItem.riveNewApp();
		waitFor("the apps badge", () -> badge.getVisibility() == View.VISIBLE);
	}

	@Test
	public void theMePageShowsTheUserAndEachRowOpensItsScreen() {
		Store.User sam = seedCompany()[1];
		sam.image = store.putFile("sam.png", Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		logInAs(sam);
		KingfisherApplication.getCurrentUser().setHeaderImageName(sam.image); // as the log-in reply's image sets it
		MyActivity me = open(new Intent(app, MyActivity.class));
		List<String> shown = texts(me.getWindow().getDecorView());
		assertTrue(shown.contains("Sam Staff"));
		assertTrue(shown.contains("staff1"));
		ImageView head = me.findViewById(R.id.iv_me_header);
		// Volley's image loader hands its answers over 100 ms later: the main thread's clock is moved on
		waitFor("the head picture from images.example", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 1;
		});
		assertTrue(store.requests.contains("GET /photo/" + sam.image + ".t100x100.png {}"));

		int[] rows = { R.id.rl_me_my, R.id.rl_me_setting, R.id.rl_me_todo, R.id.rl_me_scan, R.id.rl_me_mycard,
				R.id.rl_me_knowlegde, R.id.ll_setting_new_msg, R.id.ll_setting_general, R.id.ll_setting_about,
				R.id.ll_setting_change_password, R.id.ll_setting_data_statistics };
		String[] screens = { "PersonInfoActivity", "SettingActivity", "TodoListAcitivty", "CaptureActivity",
				"MkxActivityCamera", "FeedBackActivity", "NotifaceMsgGroupActivity", "GeneralActivity", "AboutActivity",
				"ChangePasswordActivity", "DataStatisticsActivity" };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			Intent started = expect(screens[i], screens[i]);
			if (rows[i] == R.id.ll_setting_new_msg) {
				assertEquals("MESSAGE", started.getStringExtra("notiface_msg_type"));
			}
		}
		me.findViewById(R.id.ll_setting_clear_cache).performClick();
		assertTrue("the clear-cache menu", shadowOf(app).getLatestPopupWindow().isShowing());
	}

	/** The screen that a tap started (the card scan's starts once the card service answers). */
	private Intent expect(String screen, CharSequence what) {
		Intent[] started = new Intent[1];
		waitFor(what + " opening a screen", () -> (started[0] = nextStarted()) != null);
		assertEquals(what.toString(), screen, started[0].getComponent().getShortClassName().replaceAll(".*\\.", ""));
		return started[0];
	}

	private static void tiles(View v, List<Button> out) {
		if (v instanceof Button && v.getId() == View.NO_ID) {
			out.add((Button) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				tiles(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
