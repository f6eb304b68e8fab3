package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.near.MoreImageActvity;
import com.welvotec.kingfisher.newapp.client.ClientAddActivity;
import com.welvotec.kingfisher.newapp.client.ClientDetailActivity;
import com.welvotec.kingfisher.newapp.client.ClientEditActivity;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.newapp.client.ClientListAtivity;
import com.welvotec.kingfisher.business.app.draft.DraftBusiness;
import com.welvotec.kingfisher.map.SelectLocalActivity;
import com.welvotec.kingfisher.vo.ClientVo;

import org.junit.Test;

import cn.meldetro.uploadSdk.MkxCard;

import java.awt.Color;
import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;

import stubserver.ClientApi;
import stubserver.Store;

/** G1 to G4 and G6: the client list, adding, showing and editing a client, and a client from a scanned card. */
public class ClientTest extends ScreenTestBase {

	private ClientListAtivity list;

	private ListView listView() {
		return ((PullToRefreshListView) list.findViewById(R.id.lv_address_list)).getRefreshableView();
	}

	/** The client list, from the apps grid, as the user sees it once the server has answered. */
	private ListView openList(int clients) {
		list = fromApps(app.getString(R.string.str_attendance_check));
		waitFor("the client list", () -> rows(listView()).size() == clients);
		return listView();
	}

	@Test
	public void theListShowsTheUsersClientsAPullRefreshesItAndTheSearchFiltersIt() {
		Store.User[] u = seedCompany();
		ClientApi.addClient(u[1], "Acme Trading", "1 Harbour Road", 31.23, 121.47);
		ClientApi.addClient(u[1], "Blue Sky Foods", "2 Garden Lane", 31.24, 121.48);
		ClientApi.addClient(u[2], "Tom's Client", "3 Hill Street", 31.25, 121.49);
		logInAs(u[1]);
		ListView lv = openList(2);
		assertEquals(Arrays.asList("Blue Sky Foods", "Acme Trading"), rows(lv));
		ClientApi.addClient(u[1], "Cedar Works", "4 Lake Road", 31.26, 121.50);
		pull(list.findViewById(R.id.lv_address_list));
		waitFor("the pulled list", () -> rows(lv).size() == 3);
		assertEquals("Cedar Works", rows(lv).get(0));
		type(list, R.id.et_address_list_search, "sky");
		assertEquals(Arrays.asList("Blue Sky Foods"), rows(lv));
		type(list, R.id.et_address_list_search, "");
		assertEquals(3, rows(lv).size());
	}

	@Test
	public void aClientWithThePositionAndAPictureIsStoredAndListed() throws Exception {
		Store.User[] u = seedCompany();
		logInAs(u[1]);
		System.setProperty("kingfisher.location", HERE);
		ListView lv = openList(0);
		list.findViewById(R.id.iv_operate).performClick();
		press(list.getWindow().getDecorView(), "Enter a client");
		ClientAddActivity add = open(nextStarted());
		assertEquals(app.getString(R.string.str_use_now_local), answer(true));
		waitFor("the position", () -> text(add, R.id.et_address).equals("100 Nanjing Road"));
		assertEquals("31.2304", text(add, R.id.et_client_lat));
		assertEquals("GPS", text(add, R.id.et_client_loctype));
		type(add, R.id.et_name, "Acme Trading");
		type(add, R.id.et_people, "Li Lei");
		type(add, R.id.et_number, "13800000001");
		type(add, R.id.et_email, "li@acme.example");
		add.findViewById(R.id.ivClient1).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_menu_choose_image).performClick();
		pickPicture(add, Gallery.add("shop", Color.RED));
		add.findViewById(R.id.ivClient1).performClick();
		Intent viewer = nextStarted();
		assertEquals("com.welvotec.kingfisher.near.MoreImageActvity", viewer.getComponent().getClassName());
		assertEquals("1/1", text(open(viewer), R.id.tv_title));
		add.findViewById(R.id.btn_operate).performClick();
		assertEquals("是否把地址作为标注", answer(true));
		waitFor("the new client in the list", () -> rows(lv).contains("Acme Trading"));
		assertTrue(add.isFinishing());
		ClientApi.Client c = ClientApi.CLIENTS.get(0);
		assertEquals("Li Lei 13800000001 li@acme.example yes 31.2304 121.4737 Sam Staff",
				String.join(" ", c.customerName, c.telephone, c.email, c.point, "" + c.latitude, "" + c.longitude, c.createMan));
		assertTrue(store.files.containsKey(c.files));
	}

	@Test
	public void anAddressWithoutCoordinatesIsRefusedUntilAPlaceIsPickedOnTheMap() {
		Store.User[] u = seedCompany();
		logInAs(u[1]);
		System.setProperty("kingfisher.location", HERE);
		ListView lv = openList(0);
		list.junmtohandleenter(null);
		ClientAddActivity add = open(nextStarted());
		answer(false);
		type(add, R.id.et_name, "Blue Sky Foods");
		type(add, R.id.et_address, "2 Garden Lane");
		type(add, R.id.et_client_lat, "");
		type(add, R.id.et_client_lng, "");
		add.findViewById(R.id.btn_operate).performClick();
		assertEquals("地址和经纬度不能为空", lastToast());
		add.findViewById(R.id.star_local_icon).performClick();
		Intent asked = nextStarted();
		SelectLocalActivity map = open(asked);
		waitFor("the place", () -> text(map, R.id.tv_current_address).equals("100 Nanjing Road"));
		map.findViewById(R.id.btn_operate).performClick();
		returnTo(add, asked, map);
		assertEquals("100 Nanjing Road 31.2304 121.4737 GPS", String.join(" ", text(add, R.id.et_address),
				text(add, R.id.et_client_lat), text(add, R.id.et_client_lng), text(add, R.id.et_client_loctype)));
		add.findViewById(R.id.btn_operate).performClick();
		answer(true);
		waitFor("the new client in the list", () -> rows(lv).contains("Blue Sky Foods"));
		assertEquals("100 Nanjing Road", ClientApi.CLIENTS.get(0).companyAddr);
	}

	@Test
	public void aSendThatFailsKeepsADraft() {
		Store.User[] u = seedCompany();
		logInAs(u[1]);
		System.setProperty("kingfisher.location", HERE);
		openList(0).getContext();
		list.junmtohandleenter(null);
		ClientAddActivity add = open(nextStarted());
		answer(true);
		waitFor("the position", () -> text(add, R.id.et_address).length() > 0);
		type(add, R.id.et_name, "Cedar Works");
		type(add, R.id.et_number, "13800000003");
		add.findViewById(R.id.btn_operate).performClick();
		offline(true);
		try {
			answer(true);
			waitFor("the draft", () -> add.isFinishing());
		} finally {
			offline(false);
		}
		assertEquals(app.getString(R.string.str_handle_timeout), lastToast());
		assertTrue(ClientApi.CLIENTS.isEmpty());
		ClientVo draft = new DraftBusiness(app).getClient().get(0);
		assertEquals("Cedar Works 13800000003 100 Nanjing Road", String.join(" ", draft.getCompanyName(), draft.getTelephone(),
				draft.getCompanyAddr()));
	}

	/** The client's fields as its detail screen's header shows them. */
	private static String shown(ClientDetailActivity d, int id) {
		ListView lv = (ListView) d.findViewById(R.id.client_datail_listview);
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void theDetailShowsTheClientItsPictureAndItsVisitsOfTheMonth() throws Exception {
		Store.User[] u = seedCompany();
		ClientApi.Client c = ClientApi.addClient(u[1], "Acme Trading", "1 Harbour Road", 31.23, 121.47);
		c.customerName = "Li Lei";
		c.files = store.putFile("front.jpg", Gallery.png(Color.BLUE));
		String month = LocalDate.now().toString().substring(0, 7);
		ClientApi.addVisit(c, u[1], month + "-01 09:30:00", "Brought samples", null, month + "-01 10:15:00", "Took an order", null);
		ClientApi.addVisit(c, u[0], LocalDate.now().minusMonths(1) + " 11:00:00", "Last month", null, null, null, null);
		logInAs(u[1]);
		openList(1).performItemClick(null, 1, 0);
		ClientDetailActivity detail = open(nextStarted());
		assertEquals("Acme Trading Li Lei 1 Harbour Road", String.join(" ", shown(detail, R.id.et_name),
				shown(detail, R.id.et_people), shown(detail, R.id.et_address)));
		ListView visits = (ListView) detail.findViewById(R.id.client_datail_listview);
		waitFor("the visits", () -> rows(visits).size() == 1 && rows(visits).get(0).startsWith("Sam Staff"));
		assertEquals("Sam Staff " + month + "-01 09:30 " + month + "-01 10:15", rows(visits).get(0));
		ImageView picture = (ImageView) visits.getAdapter().getView(0, null, visits).findViewById(R.id.ivClient1);
		waitFor("the picture", () -> new File(KeepFile.imagePath() + c.files + ".jpg").isFile());
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		assertEquals(MoreImageActvity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void anEditedClientChangesAtTheServerInTheListAndInTheDetail() {
		Store.User[] u = seedCompany();
		ClientApi.Client c = ClientApi.addClient(u[1], "Acme Trading", "1 Harbour Road", 31.23, 121.47);
		c.customerName = "Li Lei";
		logInAs(u[1]);
		System.setProperty("kingfisher.geocode", "1 Harbour Road=31.23,121.47");
		ListView lv = openList(1);
		lv.performItemClick(null, 1, 0);
		ClientDetailActivity detail = open(nextStarted());
		detail.findViewById(R.id.btn_operate).performClick();
		Intent asked = nextStarted();
		ClientEditActivity edit = open(asked);
		assertEquals("Li Lei", text(edit, R.id.et_people));
		type(edit, R.id.et_name, "Acme Trading Ltd");
		type(edit, R.id.et_people, "Han Meimei");
		edit.findViewById(R.id.btn_operate).performClick();
		answer(true);
		waitFor("the change", () -> edit.isFinishing());
		assertEquals("Acme Trading Ltd Han Meimei", c.companyName + " " + c.customerName);
		waitFor("the changed list", () -> rows(lv).contains("Acme Trading Ltd"));
		returnTo(detail, asked, edit);
		assertEquals("Acme Trading Ltd Han Meimei", shown(detail, R.id.et_name) + " " + shown(detail, R.id.et_people));
	}

	@Test
	public void aScannedCardsNotificationOpensANewClientFilledFromTheCard() {
		Store.User[] u = seedCompany();
		logInAs(u[1]);
		System.setProperty("kingfisher.location", HERE);
		System.setProperty("kingfisher.geocode", "8 Bund Road=31.24,121.49");
		MkxCard card = new MkxCard();
		card.cname = "Delta Shipping";
		card.name = "Wang Fang";
		card.mobile1 = "13900000009";
		card.email = "wang@delta.example";
		card.address = "8 Bund Road";
		MessageNotification.getInterfaces(app).createCardNotification(card);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		ClientAddActivity add = open(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertEquals("Delta Shipping Wang Fang 13900000009 wang@delta.example 8 Bund Road 0.0", String.join(" ",
				text(add, R.id.et_name), text(add, R.id.et_people), text(add, R.id.et_number), text(add, R.id.et_email),
				text(add, R.id.et_address), text(add, R.id.et_client_lat)));
		add.findViewById(R.id.btn_operate).performClick();
		answer(true);
		waitFor("the new client", () -> !ClientApi.CLIENTS.isEmpty());
		ClientApi.Client c = ClientApi.CLIENTS.get(0);
		assertEquals("Delta Shipping Wang Fang yes 31.24 121.49", String.join(" ", c.companyName, c.customerName, c.point,
				"" + c.latitude, "" + c.longitude));
	}
}
