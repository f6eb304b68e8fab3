package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.AppMainAcitivity;
import com.welvotec.kingfisher.my.addresslist.DepartmentActivity;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.time.Duration;

import stubserver.Store;

/** What the contact and track tests share: a company of two departments, logging in as a user does, the colleagues tab. */
abstract class ColleaguesTestBase extends ScreenTestBase {

	Store.User mary, sam, tom, olga;
	Store.Department sales, service;

	/** Sales (Mary its manager, Sam with a mobile and a head picture, Tom) and under it Service (Olga). */
	void seed() throws Exception {
		Store.User[] u = seedCompany();
		mary = u[0];
		sam = u[1];
		tom = u[2];
		sam.mobileNumber = "13800000001";
		sam.image = store.putFile("sam.png", Gallery.png(Color.RED));
		sales = store.department(mary.departmentId);
		service = store.addDepartment(store.company(mary.companyId), "Service", sales.id);
		olga = store.addUser(service, "staff3", "123456", "Olga Other");
	}

	/** Logs in on the log-in screen (its first-login chain keeps the colleagues); the data service and main screen run. */
	AppMainAcitivity logIn(String account) {
		logInOnTheScreen(account);
		AppMainAcitivity main = Robolectric.buildActivity(AppMainAcitivity.class).setup().get();
		while (nextStarted() != null) {
		}
		return main;
	}

	DepartmentActivity tree;
	ListView treeList;

	/** The colleagues tab of the main screen. */
	void openTree(AppMainAcitivity main) {
		tree = open(shadowOf(shadowOf(main.getTabHost()).getSpecByTag("near")).getContentAsIntent());
		treeList = ((PullToRefreshListView) tree.findViewById(R.id.lv_address_list)).getRefreshableView();
	}

	void tap(ListView list, String row) {
		int i = rows(list).indexOf(row);
		assertTrue(row + " in " + rows(list), i >= 0);
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
	}

	String title(Activity a) {
		return text(a, R.id.tv_title);
	}

	/** The row that the list shows (laid out in the screen's window) for a name. */
	View row(ListView list, String name) {
		View[] found = new View[1];
		waitFor("the row of " + name, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(name)) {
					found[0] = list.getChildAt(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Picks the row that shows a name, as a tap on it does. */
	void pick(ListView list, String name) {
		View v = row(list, name);
		list.performItemClick(v, list.getPositionForView(v), 0);
	}
}
