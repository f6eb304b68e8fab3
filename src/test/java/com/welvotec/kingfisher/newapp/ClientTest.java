package com.welvotec.kingfisher.newapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.app.draft.DraftBusiness;
import com.welvotec.kingfisher.map.SelectLocalActivity;
import com.welvotec.kingfisher.near.MoreImageActvity;
import com.welvotec.kingfisher.newapp.client.ClientAddActivity;
import com.welvotec.kingfisher.newapp.client.ClientDetailActivity;
import com.welvotec.kingfisher.newapp.client.ClientEditActivity;
import com.welvotec.kingfisher.newapp.draft.DraftListActivity;
import com.welvotec.kingfisher.newapp.draft.FragmentApply;
import com.welvotec.kingfisher.newapp.draft.FragmentClient;
import com.welvotec.kingfisher.newapp.draft.FragmentWorkLog;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.vo.ApplyInfoVo;
import com.welvotec.kingfisher.vo.MarkBodyVo;
import com.welvotec.kingfisher.vo.WorkLogVo;

import org.junit.Test;

import cn.meldetro.uploadSdk.MkxCard;

import java.awt.Color;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.ClientApi;
import stubserver.Store;

/** G1 to G6: the client list, adding, showing and editing a client, the drafts, and a client from a scanned card. */
public class ClientTest extends ScreenTestBase {

	private Store.User[] u;

	private ClientApi.Client acme() {
		u = seedCompany();
		ClientApi.Client c = ClientApi.addClient(u[1], "Acme Trading", "1 Harbour Road", 31.23, 121.47);
		c.customerName = "Li Lei";
		logInAs(u[1]);
		return c;
	}

	private ClientDetailActivity openDetail() {
		openClients(1).performItemClick(null, 1, 0);
		return open(nextStarted());
	}

	/** A field of the detail screen, whose header is the first row of its list. */
	private static String shown(ClientDetailActivity d, int id) {
		ListView lv = (ListView) d.findViewById(R.id.client_datail_listview);
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void theListShowsTheUsersClientsAPullRefreshesItAndTheSearchFiltersIt() {
		u = seedCompany();
		for (String name : new String[] { "Acme Trading", "Blue Sky Foods", "Tom's Client" }) {
			ClientApi.addClient(name.startsWith("Tom") ? u[2] : u[1], name, "1 Harbour Road", 31.23, 121.47);
		}
		logInAs(u[1]);
		ListView lv = openClients(2);
		assertEquals(Arrays.asList("Blue Sky Foods", "Acme Trading"), rows(lv));
		ClientApi.addClient(u[1], "Cedar Works", "4 Lake Road", 31.23, 121.47);
		pull(clients.findViewById(R.id.lv_address_list));
		waitFor("the pulled list", () -> rows(lv).size() == 3);
		type(clients, R.id.et_address_list_search, "sky");
		assertEquals(Arrays.asList("Blue Sky Foods"), rows(lv));
	}

	@Test
	public void aClientWithThePositionAndAPictureIsStoredAndListed() throws Exception {
		logInAs(seedCompany()[1]);
		ClientAddActivity add = newClient(true);
		assertEquals("100 Nanjing Road 31.2304 121.4737 GPS",
				text(add, R.id.et_address, R.id.et_client_lat, R.id.et_client_lng, R.id.et_client_loctype));
		type(add, R.id.et_name, "Acme Trading");
		type(add, R.id.et_people, "Li Lei");
		type(add, R.id.et_number, "13800000001");
		add.findViewById(R.id.ivClient1).performClick();
		pickFromGallery(add, Color.RED);
		add.findViewById(R.id.ivClient1).performClick();
		assertEquals("1/1", text(open(nextStarted()), R.id.tv_title));
		add.findViewById(R.id.btn_operate).performClick();
		assertEquals("是否把地址作为标注", answer(true));
		waitFor("the new client in the list", () -> rows(clientList).contains("Acme Trading"));
		ClientApi.Client c = ClientApi.CLIENTS.get(0);
		assertEquals("Li Lei 13800000001 yes 31.2304 121.4737 Sam Staff",
				String.join(" ", c.customerName, c.telephone, c.point, "" + c.latitude, "" + c.longitude, c.createMan));
		assertTrue(store.files.containsKey(c.files));
	}

	@Test
	public void aClientWhoseNameHasAnAmpersandIsStoredWithTheWholeName() {
		logInAs(seedCompany()[1]);
		ClientAddActivity add = newClient(true);
		type(add, R.id.et_name, "Smith & Sons");
		add.findViewById(R.id.btn_operate).performClick();
		answer(true);
		waitFor("the new client", () -> !ClientApi.CLIENTS.isEmpty());
		assertEquals("Smith & Sons", ClientApi.CLIENTS.get(0).companyName);
	}

	@Test
	public void anAddressWithoutCoordinatesIsRefusedUntilAPlaceIsPickedOnTheMap() {
		logInAs(seedCompany()[1]);
		ClientAddActivity add = newClient(false);
		type(add, R.id.et_name, "Blue Sky Foods");
		type(add, R.id.et_address, "2 Garden Lane");
		type(add, R.id.et_client_lat, "");
		add.findViewById(R.id.btn_operate).performClick();
		assertEquals("地址和经纬度不能为空", lastToast());
		add.findViewById(R.id.star_local_icon).performClick();
		Intent asked = nextStarted();
		SelectLocalActivity map = open(asked);
		waitFor("the place", () -> text(map, R.id.tv_current_address).equals("100 Nanjing Road"));
		map.findViewById(R.id.btn_operate).performClick();
		returnTo(add, asked, map);
		assertEquals("100 Nanjing Road 31.2304 121.4737", text(add, R.id.et_address, R.id.et_client_lat, R.id.et_client_lng));
		add.findViewById(R.id.btn_operate).performClick();
		answer(true);
		waitFor("the new client in the list", () -> rows(clientList).contains("Blue Sky Foods"));
		assertEquals("100 Nanjing Road", ClientApi.CLIENTS.get(0).companyAddr);
	}

	@Test
	public void theDetailShowsTheClientItsPictureAndItsVisitsOfTheMonth() throws Exception {
		ClientApi.Client c = acme();
		c.files = store.putFile("front.jpg", Gallery.png(Color.BLUE));
		String month = LocalDate.now().toString().substring(0, 7);
		ClientApi.addVisit(c, u[1], month + "-01 09:30:00", "Samples", null, month + "-01 10:15:00", "Order", null);
		ClientApi.addVisit(c, u[0], LocalDate.now().minusMonths(1) + " 11:00:00", "Last month", null, null, null, null);
		ClientDetailActivity detail = openDetail();
		assertEquals("Acme Trading Li Lei", shown(detail, R.id.et_name) + " " + shown(detail, R.id.et_people));
		ListView visits = (ListView) detail.findViewById(R.id.client_datail_listview);
		waitFor("the visits", () -> rows(visits).get(0).startsWith("Sam Staff"));
		assertEquals(Arrays.asList("Sam Staff " + month + "-01 09:30 " + month + "-01 10:15"), rows(visits));
		View picture = visits.getAdapter().getView(0, null, visits).findViewById(R.id.ivClient1);
		waitFor("the picture", () -> new File(KeepFile.imagePath() + c.files + ".jpg").isFile());
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		assertEquals(MoreImageActvity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void tappingTheHeaderOfTheVisitsOpensNothing() {
		ClientApi.Client c = acme();
		ClientApi.addVisit(c, u[1], LocalDate.now() + " 09:30:00", "Samples", null, null, null, null);
		ClientDetailActivity detail = openDetail();
		ListView visits = (ListView) detail.findViewById(R.id.client_datail_listview);
		waitFor("the visits", () -> rows(visits).get(0).startsWith("Sam Staff"));
		visits.performItemClick(null, 0, 0);
		assertNull(nextStarted());
	}

	@Test
	public void anEditedClientChangesAtTheServerInTheListAndInTheDetail() {
		ClientApi.Client c = acme();
		System.setProperty("kingfisher.geocode", "1 Harbour Road=31.23,121.47");
		ClientDetailActivity detail = openDetail();
		detail.findViewById(R.id.btn_operate).performClick();
		Intent asked = nextStarted();
		ClientEditActivity edit = open(asked);
		assertEquals("Acme Trading Li Lei", text(edit, R.id.et_name, R.id.et_people));
		type(edit, R.id.et_name, "Acme Trading Ltd");
		type(edit, R.id.et_people, "Han Meimei");
		edit.findViewById(R.id.btn_operate).performClick();
		answer(true);
		waitFor("the change", () -> edit.isFinishing());
		assertEquals("Acme Trading Ltd Han Meimei", c.companyName + " " + c.customerName);
		waitFor("the changed list", () -> rows(clientList).contains("Acme Trading Ltd"));
		returnTo(detail, asked, edit);
		assertEquals("Acme Trading Ltd Han Meimei", shown(detail, R.id.et_name) + " " + shown(detail, R.id.et_people));
	}

	/** G4: the user comes back to the detail while the list replaces its rows after the edit: the detail still finds the client. */
	@Test
	public void backFromTheEditWhileTheListRefreshesTheDetailStillShowsTheClient() {
		acme();
		System.setProperty("kingfisher.geocode", "1 Harbour Road=31.23,121.47");
		ClientDetailActivity detail = openDetail();
		detail.findViewById(R.id.btn_operate).performClick();
		Intent asked = nextStarted();
		ClientEditActivity edit = open(asked);
		type(edit, R.id.et_name, "Acme Trading Ltd");
		edit.findViewById(R.id.btn_operate).performClick();
		answer(true);
		// back to the detail once the edit closes, and again and again as fast as the phone goes, until the list has replaced its rows
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
				&& !(edit.isFinishing() && app.getString(R.string.str_refresh_success).equals(lastToast()));) {
			if (!shadowOf(getMainLooper()).isIdle()) {
				shadowOf(getMainLooper()).runOneTask();
			}
			if (edit.isFinishing()) {
				returnTo(detail, asked, edit);
			}
		}
		assertEquals("Acme Trading Ltd", shown(detail, R.id.et_name));
	}

	@Test
	public void aScannedCardsNotificationOpensANewClientFilledFromTheCard() {
		logInAs(seedCompany()[1]);
		System.setProperty("kingfisher.location", HERE);
		System.setProperty("kingfisher.geocode", "8 Bund Road=31.24,121.49");
		MkxCard card = new MkxCard();
		card.cname = "Delta Shipping";
		card.name = "Wang Fang";
		card.mobile1 = "13900000009";
		card.address = "8 Bund Road";
		MessageNotification.getInterfaces(app).createCardNotification(card);
		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		ClientAddActivity add = open(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertEquals("Delta Shipping Wang Fang 13900000009 8 Bund Road 0.0",
				text(add, R.id.et_name, R.id.et_people, R.id.et_number, R.id.et_address, R.id.et_client_lat));
		add.findViewById(R.id.btn_operate).performClick();
		answer(true);
		waitFor("the new client", () -> !ClientApi.CLIENTS.isEmpty());
		ClientApi.Client c = ClientApi.CLIENTS.get(0);
		assertEquals("Delta Shipping Wang Fang yes 31.24 121.49",
				String.join(" ", c.companyName, c.customerName, c.point, "" + c.latitude, "" + c.longitude));
	}

	/** The list on the pager's page of that tab (the tab host keeps fragments of its own, unseen). */
	private static ListView page(DraftListActivity d, Class<? extends Fragment> tab) {
		for (Fragment f : d.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f) && f.getView() != null && f.getView().getParent() == d.findViewById(R.id.pager)) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.ptr_my_work_log_list)).getRefreshableView();
			}
		}
		throw new AssertionError("no page " + tab.getSimpleName());
	}

	@Test
	public void aFailedSendLeavesADraftThatTheDraftsListReopensAndClearEmpties() {
		logInAs(seedCompany()[1]);
		ClientAddActivity add = newClient(true);
		type(add, R.id.et_name, "Cedar Works");
		type(add, R.id.et_number, "13800000003");
		add.findViewById(R.id.btn_operate).performClick();
		goOffline();
		answer(true);
		waitFor("the draft", () -> add.isFinishing());
		assertEquals(app.getString(R.string.str_handle_timeout), lastToast());
		assertTrue(ClientApi.CLIENTS.isEmpty());
		DraftBusiness drafts = new DraftBusiness(app);
		WorkLogVo log = new WorkLogVo();
		log.setTitle("Visit report");
		log.setCreatedDate("2024-05-06 10:00:00");
		log.setBody(new MarkBodyVo());
		log.getBody().setFiles(new ArrayList<>());
		drafts.addWorklog(log);
		ApplyInfoVo apply = new ApplyInfoVo();
		apply.setContent("Leave on Friday");
		apply.setTitle("Leave on Friday");
		apply.setCreateDate("2024-05-07 09:00:00");
		drafts.addApply(apply);

		DraftListActivity d = fromApps("Drafts");
		waitFor("the drafts", () -> rows(page(d, FragmentClient.class)).size() == 1);
		assertEquals(Arrays.asList("Visit report 2024-05-06 10:00:00"), rows(page(d, FragmentWorkLog.class)));
		assertEquals(Arrays.asList("Leave on Friday 2024-05-07 09:00:00"), rows(page(d, FragmentApply.class)));
		assertEquals(Arrays.asList("Cedar Works 13800000003"), rows(page(d, FragmentClient.class)));
		page(d, FragmentWorkLog.class).performItemClick(null, 1, 0);
		assertEquals("Visit report", nextStarted().getStringExtra("worklog_title"));
		page(d, FragmentApply.class).performItemClick(null, 1, 0);
		assertEquals("Leave on Friday", nextStarted().getStringExtra("apply_content"));
		page(d, FragmentClient.class).performItemClick(null, 1, 0);
		ClientAddActivity again = open(nextStarted());
		assertEquals("Cedar Works 13800000003 100 Nanjing Road", text(again, R.id.et_name, R.id.et_number, R.id.et_address));

		press(d.getWindow().getDecorView(), "Clear");
		answer(true);
		assertTrue(drafts.getWorklog().isEmpty() && drafts.getApply().isEmpty() && drafts.getClient().isEmpty());
		waitFor("the cleared pages", () -> rows(page(d, FragmentWorkLog.class)).isEmpty()
				&& rows(page(d, FragmentApply.class)).isEmpty() && rows(page(d, FragmentClient.class)).isEmpty());
	}

	@Test
	public void aPictureThatFailsToUploadLeavesTheClientInTheDrafts() throws Exception {
		logInAs(seedCompany()[1]);
		ClientAddActivity add = newClient(true);
		type(add, R.id.et_name, "Cedar Works");
		add.findViewById(R.id.ivClient1).performClick();
		pickFromGallery(add, Color.RED);
		add.findViewById(R.id.btn_operate).performClick();
		goOffline();
		answer(true);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(app.getString(R.string.str_handle_timeout), lastToast());
		assertTrue(add.isFinishing() && ClientApi.CLIENTS.isEmpty());
		assertEquals("Cedar Works", new DraftBusiness(app).getClient().get(0).getCompanyName());
	}
}
