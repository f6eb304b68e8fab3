package com.welvotec.kingfisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.my.addresslist.DepartmentActivity;
import com.welvotec.kingfisher.newapp.AppAcitivity;
import com.welvotec.kingfisher.service.DataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

import stubserver.PushServer;
import stubserver.Store;

/**
 * C1: the main screen's four tabs, its data service, its apps badge and leaving with two back presses. Robolectric's
 * TabHost keeps the tabs' intents without starting them, so each tab's screen is opened from its intent, as the real
 * TabHost would.
 */
public class MainScreenTest extends AppTestBase {

	@Test
	public void theFourTabsOpenTheirScreensAndTwoBackPressesLeave() {
		logInAs(seedCompany()[0]);
		startDataService();
		AppMainAcitivity main = Robolectric.buildActivity(AppMainAcitivity.class).setup().get();
		Intent started = shadowOf(app).getNextStartedService();
		while (started.getComponent() == null) {
			started = shadowOf(app).getNextStartedService();
		}
		assertEquals(DataService.class.getName(), started.getComponent().getClassName());
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		String[] tags = { "attend", "app", "near", "me" };
		Class<?>[] screens = { AttendanceActivity.class, AppAcitivity.class, DepartmentActivity.class, MyActivity.class };
		for (int i = 0; i < 4; i++) {
			Intent tab = shadowOf(tabs.getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), tab.getComponent().getClassName());
			assertFalse(open(tab).isFinishing());
		}
		MyActivity me = open(shadowOf(tabs.getSpecByTag("me")).getContentAsIntent());
		assertTrue(texts(me.getWindow().getDecorView()).contains("Mary Manager"));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aPushedApplicationShowsTheAppsBadge() {
		Store.User sam = seedCompany()[1];
		logInAs(sam);
		startDataService();
		waitFor("Sam's app on the push connection", () -> PushServer.online(sam.id));
		AppMainAcitivity main = Robolectric.buildActivity(AppMainAcitivity.class).setup().get();
		View badge = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("app")).getIndicatorAsView()
				.findViewById(R.id.tv_address_list_item_count);
		shadowOf(Looper.getMainLooper()).idle(); // the main screen has the data service and hands it its callbacks
		assertEquals(View.GONE, badge.getVisibility());
		PushServer.deliver(sam.id, "APPLYMESSAGE", "Your application was approved");
		waitFor("the apps badge", () -> badge.getVisibility() == View.VISIBLE);
	}
}
