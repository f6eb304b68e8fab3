package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.newapp.sign.SignDetailActivity;
import com.welvotec.kingfisher.newapp.sign.SignListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;

import stubserver.ClientApi;
import stubserver.Store;

/** H1 to H4: the clients near the user, signing in and out there, a client's visits and one visit's detail. */
public class SignTest extends ScreenTestBase {

	private Store.User[] u;
	private ClientApi.Client acme, blue;
	private SignListActivity list;
	private ListView lv;

	/** Acme about 100 m and Blue Sky about 400 m from HERE; a client far away and one not marked on the map. */
	@Before
	public void clients() {
		u = seedCompany();
		ClientApi.addClient(u[1], "Far Away Mills", "9 Mill Road", 31.2800, 121.4737);
		blue = ClientApi.addClient(u[0], "Blue Sky Foods", "2 Garden Lane", 31.2340, 121.4737);
		acme = ClientApi.addClient(u[1], "Acme Trading", "1 Harbour Road", 31.2313, 121.4737);
		ClientApi.addClient(u[1], "Unmarked Ltd", "5 Side Street", 31.2305, 121.4737).point = "no";
		logInAs(u[1]);
		System.setProperty("kingfisher.location", HERE);
	}

	private void openList() {
		list = fromApps(app.getString(R.string.str_sign_in));
		lv = (ListView) list.findViewById(R.id.lv_sign_list);
		waitFor("the nearby clients", () -> rows(lv).size() == 2);
	}

	/** Whether a row's button shows the sign-out picture. */
	private boolean offersSignOut(int row) {
		ImageButton b = (ImageButton) lv.getAdapter().getView(row, null, lv).findViewById(R.id.bt_client_sign);
		return shadowOf(b.getDrawable()).getCreatedFromResId() == R.drawable.sign_item_out_btn;
	}

	/** Presses a row's button and writes the text, and adds the picture if there is one, on the sign screen it opens. */
	private Activity fillIn(int row, String text, Color picture) throws Exception {
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.bt_client_sign).performClick();
		Activity sign = open(nextStarted());
		type(sign, R.id.et_signin_log_content, text);
		if (picture != null) {
			press(sign.getWindow().getDecorView(), "Add a picture");
			pickFromGallery(sign, picture);
			waitFor("the picture", () -> ((ViewGroup) sign.findViewById(R.id.img_tagging_photo)).getChildCount() == 1);
		}
		return sign;
	}

	/** Fills in the sign screen as fillIn does, presses its title button and hands its result back to the list. */
	private Activity sign(int row, String text, Color picture) throws Exception {
		Activity sign = fillIn(row, text, picture);
		sign.findViewById(R.id.btn_operate).performClick();
		waitFor("the answer", () -> sign.isFinishing());
		returnTo(list, sign.getIntent(), sign);
		return sign;
	}

	private static String now() {
		return LocalDateTime.now().format(ClientApi.TIME);
	}

	@Test
	public void theNearbyClientsComeNearestFirstWithTheButtonThatTodaysVisitCalls() {
		ClientApi.addVisit(blue, u[1], now(), "Samples", null, null, null, null);
		openList();
		assertEquals("当前的定位模式为：GPS", lastToast());
		assertEquals(Arrays.asList("Acme Trading 100.0米内", "Blue Sky Foods 400.0米内"), rows(lv));
		assertTrue(!offersSignOut(0) && offersSignOut(1));
	}

	@Test
	public void farFromEveryClientARefreshShowsNoClients() {
		openList();
		System.setProperty("kingfisher.location", "39.9087,116.3975,61,Beijing,1 Main Street");
		list.findViewById(R.id.iv_operate).performClick();
		waitFor("the answer", () -> app.getString(R.string.str_notclient_near).equals(lastToast()));
		assertEquals(Arrays.asList(), rows(lv));
	}

	@Test
	public void signingInWithTextAndAPictureStoresTheVisitAndTheButtonThenSignsOut() throws Exception {
		openList();
		sign(0, "Samples", Color.GREEN);
		assertEquals(app.getString(R.string.str_handle_success), lastToast());
		assertTrue(offersSignOut(0));
		ClientApi.Visit v = ClientApi.VISITS.get(0);
		assertEquals("Samples 100 Nanjing Road GPS", v.inText + " " + v.inAddress + " " + v.inLocusType);
		assertTrue(store.files.containsKey(v.inFiles));
		sign(0, "Order", null);
		assertTrue(!offersSignOut(0) && "Order".equals(v.outText));
	}

	@Test
	public void aPictureThatFailsToUploadEndsTheWaitWithTheTimeoutAndNoVisitIsStored() throws Exception {
		openList();
		Activity sign = fillIn(0, "Samples", Color.GREEN);
		goOffline();
		sign.findViewById(R.id.btn_operate).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(app.getString(R.string.str_handle_timeout), lastToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ClientApi.VISITS.isEmpty() && !sign.isFinishing());
	}

	@Test
	public void aSignInOrOutThatTheServerRefusesShowsItsMessage() throws Exception {
		ClientApi.Visit earlier = ClientApi.addVisit(blue, u[1], now(), "Samples", null, null, null, null);
		openList();
		ClientApi.addVisit(acme, u[1], now(), "Signed in on another phone", null, null, null, null);
		earlier.outDate = now();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sign(0, "Again", null)).getResultCode());
		assertEquals("You have signed in at Acme Trading already", lastToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sign(1, "Out", null)).getResultCode());
		assertEquals("You have not signed in at Blue Sky Foods", lastToast());
		assertTrue(!offersSignOut(0) && offersSignOut(1) && ClientApi.VISITS.size() == 2);
	}

	@Test
	public void aClientsVisitsShowForThisMonthOrAPickedOneAndAVisitShowsItsTextAndPictures() throws Exception {
		ClientApi.addVisit(acme, u[1], now(), "Samples", null, null, null, null);
		LocalDate last = LocalDate.now().minusMonths(1);
		String in = store.putFile("in.jpg", Gallery.png(Color.RED)) + "," + store.putFile("in2.jpg", Gallery.png(Color.BLUE));
		ClientApi.addVisit(acme, u[0], last + " 11:00:00", "Samples", in, last + " 11:40:00", "Order",
				store.putFile("out.jpg", Gallery.png(Color.GREEN)));
		openList();
		lv.performItemClick(null, 0, 0);
		SignDetailActivity detail = open(nextStarted());
		assertEquals("Acme Trading 1 Harbour Road", text(detail, R.id.et_name, R.id.et_address));
		ListView visits = (ListView) detail.findViewById(R.id.lv_signhistory_list);
		waitFor("this month's visits", () -> rows(visits).size() == 1);
		assertTrue(rows(visits).get(0).matches("Sam Staff " + LocalDate.now() + " \\d\\d:\\d\\d -"));
		detail.findViewById(R.id.btn_operate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(last.getYear(), last.getMonthValue() - 1, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the picked month's visits", () -> rows(visits).get(0).startsWith("Mary Manager"));
		assertEquals(Arrays.asList("Mary Manager " + last + " 11:00 " + last + " 11:40"), rows(visits));
		visits.performItemClick(null, 0, 0);
		Activity visit = open(nextStarted());
		assertEquals(Arrays.asList("Mary Manager", "Sign-in", "Samples", "Sign-out", "Order"),
				texts((View) visit.findViewById(R.id.et_signin_user).getParent()));
		assertEquals(2, ((ViewGroup) visit.findViewById(R.id.sign_in_photo)).getChildCount());
		assertEquals(1, ((ViewGroup) visit.findViewById(R.id.sign_out_photo)).getChildCount());
	}
}
