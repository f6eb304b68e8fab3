package com.welvotec.kingfisher.newapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the client and visit tests share: the apps grid, buttons found by their label, dialogs, lists and fields. */
abstract class ScreenTestBase extends AppTestBase {

	/** Where the phone is: a GPS fix (type 61) with its address. */
	static final String HERE = "31.2304,121.4737,61,Shanghai,100 Nanjing Road";

	/** The phone has its memory card in, where the app keeps its pictures. */
	@Before
	public void insertCard() {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	@After
	public void clearDevice() {
		System.clearProperty("kingfisher.location");
		System.clearProperty("kingfisher.geocode");
	}

	/** Takes the phone off the network (its connections are refused) or back on. */
	static void offline(boolean off) {
		if (off) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "9");
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Presses the apps grid's button with that label and opens the screen it starts. */
	<T extends Activity> T fromApps(String label) {
		press(Robolectric.buildActivity(AppAcitivity.class).setup().get().getWindow().getDecorView(), label);
		return open(nextStarted());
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
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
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
		long t = android.os.SystemClock.uptimeMillis();
		for (int y = 100; y <= 700; y += 50) {
			int action = y == 100 ? MotionEvent.ACTION_DOWN : y == 700 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, y, 0));
		}
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of each row that a list shows (without its header rows). */
	static List<String> rows(AdapterView<?> list) {
		ListAdapter ad = (ListAdapter) list.getAdapter();
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		List<String> out = new ArrayList<>();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			out.add(String.join(" ", texts(ad.getView(i, null, (ViewGroup) list))));
		}
		return out;
	}

	/** Hands a picture from the gallery to the screen that asked for one, as the gallery does. */
	static void pickPicture(Activity a, android.net.Uri picture) {
		Intent asked = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** Ends a screen that another started for a result and hands its result back, as Android does. */
	static void returnTo(Activity caller, Intent started, Activity done) {
		shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}
}
