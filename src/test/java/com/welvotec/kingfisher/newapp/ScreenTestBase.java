package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.kingfisher.AppTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.my.addresslist.AddressListItemVo;
import com.welvotec.kingfisher.my.addresslist.CantactSelectActivity;
import com.welvotec.kingfisher.newapp.client.ClientAddActivity;
import com.welvotec.kingfisher.newapp.client.ClientListAtivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


/** What the client, draft and visit tests share: the phone's state, the apps grid, buttons by label, dialogs, lists. */
abstract class ScreenTestBase extends AppTestBase {

	/** Where the phone is: a GPS fix (type 61) with its address. */
	static final String HERE = "31.2304,121.4737,61,Shanghai,100 Nanjing Road";

	/** The phone has its memory card in, where the app keeps pictures. */
	@Before
	public void insertCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void clearDevice() {
		for (String p : new String[] { "kingfisher.location", "kingfisher.geocode", "http.proxyHost", "http.proxyPort" }) {
			System.clearProperty(p);
		}
	}

	/** The phone goes offline: its connections are refused. */
	static void goOffline() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
	}

	/** Presses the apps grid's button with that label and opens the screen it starts. */
	<T extends Activity> T fromApps(String label) {
		press(Robolectric.buildActivity(AppAcitivity.class).setup().get().getWindow().getDecorView(), label);
		return open(nextStarted());
	}

	ClientListAtivity clients;
	ListView clientList;

	/** The client list of the apps grid, once it shows that many clients. */
	ListView openClients(int count) {
		clients = fromApps(app.getString(R.string.str_attendance_check));
		clientList = ((PullToRefreshListView) clients.findViewById(R.id.lv_address_list)).getRefreshableView();
		waitFor("the client list", () -> rows(clientList).size() == count);
		return clientList;
	}

	/** A new client's screen, from the client list's add menu, where the phone's position is used or not. */
	ClientAddActivity newClient(boolean usePosition) {
		System.setProperty("kingfisher.location", HERE);
		openClients(0);
		clients.findViewById(R.id.iv_operate).performClick();
		press(clients.getWindow().getDecorView(), "Enter a client");
		ClientAddActivity add = open(nextStarted());
		assertEquals(app.getString(R.string.str_use_now_local), answer(usePosition));
		waitFor("the position", () -> !usePosition || text(add, R.id.et_address).length() > 0);
		return add;
	}

	/** Clicks the view that shows the text. */
	static void press(View root, String label) {
		View v = find(root, label);
		if (v == null) {
			throw new AssertionError("no " + label + " in " + texts(root));
		}
		v.performClick();
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		View f = null;
		for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			f = find(((ViewGroup) v).getChildAt(i), label);
		}
		return f;
	}

	/** Waits for a dialog (MyAlertDialog), answers it with its first or second button, and gives its message. */
	String answer(boolean sure) {
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		String message = ((TextView) d.findViewById(R.id.tv_alert_dialog_message)).getText().toString();
		d.findViewById(sure ? R.id.btn_alert_dialog_sure : R.id.btn_alert_dialog_cancle).performClick();
		return message;
	}

	/** Pulls a list down with a finger, as far as a pull to refresh needs. */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		for (int y = 100; y <= 700; y += 50) {
			int action = y == 100 ? MotionEvent.ACTION_DOWN : y == 700 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, y, 0));
		}
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int... ids) {
		List<String> out = new ArrayList<>();
		for (int id : ids) {
			out.add(((TextView) a.findViewById(id)).getText().toString());
		}
		return String.join(" ", out);
	}

	/** The texts of each row that a list shows (without its header rows); a list being refilled shows what it has. */
	static List<String> rows(AdapterView<?> list) {
		ListAdapter ad = (ListAdapter) list.getAdapter();
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		List<String> out = new ArrayList<>();
		try {
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				out.add(String.join(" ", texts(ad.getView(i, null, (ViewGroup) list))));
			}
		} catch (IndexOutOfBoundsException refilling) {
		}
		return out;
	}

	/** Picks a picture of the gallery in the picture menu that the screen shows, as the gallery hands it back. */
	void pickFromGallery(Activity a, Color colour) throws IOException {
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_menu_choose_image).performClick();
		Intent asked = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Gallery.add(colour)));
	}

	/** Ticks the colleague of that name in the contact picker that the screen opened for a result, and hands the pick back. */
	void pickColleague(Activity caller, String name) {
		ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
		CantactSelectActivity picker = open(pick.intent);
		ListView people = picker.findViewById(R.id.lv_address_list);
		waitFor(name + " in the picker", () -> rows(people).stream().anyMatch(r -> r.contains(name)));
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			if (name.equals(((AddressListItemVo) people.getAdapter().getItem(i)).getName())) {
				people.performItemClick(people.getAdapter().getView(i, null, people), i, i);
			}
		}
		picker.findViewById(R.id.btn_cantact_select_header).performClick();
		returnTo(caller, pick.intent, picker);
	}

	/** Hands the result of a screen that another started for a result back to it, as Android does. */
	static void returnTo(Activity caller, Intent started, Activity done) {
		shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}
}
