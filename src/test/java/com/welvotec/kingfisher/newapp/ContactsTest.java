package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.AppMainAcitivity;
import com.welvotec.kingfisher.db.DepartmentDB;
import com.welvotec.kingfisher.my.addresslist.CantactSelectActivity;
import com.welvotec.kingfisher.my.addresslist.SelectCantactActivity;
import com.welvotec.kingfisher.vo.DepartmentVo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.PushServer;
import stubserver.Store;

/** I1-I6: the colleagues tab's organisation tree, the flat list, a contact's detail and remark, the pickers, pushes. */
public class ContactsTest extends ColleaguesTestBase {

	@Test
	public void theTreeShowsDepartmentsAndPeopleWithTheirPicturesAndAPullAppliesTheServersChanges() throws Exception {
		seed();
		openTree(logIn("manager"));
		assertEquals("Sales", title(tree));
		assertEquals(Arrays.asList("Service", "Mary Manager", "Sam Staff", "Tom Staff"), rows(treeList));
		View samRow = row(treeList, "Sam Staff");
		ImageView head = samRow.findViewById(R.id.miv_dep_header);
		waitFor("Sam's head picture from images.example", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(10, 10) == 0xFFFF0000;
		});

		samRow.findViewById(R.id.iv_dep_call).performClick();
		assertEquals("tel:13800000001", nextStarted().getDataString());
		samRow.findViewById(R.id.iv_dep_msg).performClick();
		Intent chat = nextStarted();
		assertEquals(sam.id + " userId_type", chat.getStringExtra("mymessage_user_id") + " " + chat.getStringExtra("MYMESSAGE_ID_TYPE"));

		tap(treeList, "Service");
		assertEquals("Service", title(tree));
		assertEquals(Arrays.asList("Olga Other"), rows(treeList));
		tree.findViewById(R.id.btn_back).performClick();
		assertEquals("Sales", title(tree));

		// at the server: Nina joins, Tom is renamed, Sam leaves
		store.addUser(sales, "staff4", "123456", "Nina New");
		tom.name = "Tom Tailor";
		tom.lastop = "U";
		tom.stamp = store.stamp();
		sam.lastop = "D";
		sam.stamp = store.stamp();
		pull(tree.findViewById(R.id.lv_address_list));
		waitFor("the pulled tree", () -> rows(treeList).equals(Arrays.asList("Service", "Mary Manager", "Tom Tailor", "Nina New")));
		assertEquals(app.getString(R.string.str_update_useriofo_ok), lastToast());
		assertTrue(store.requests.stream().anyMatch(r -> r.matches("GET /contacts \\{laststamp=[1-9].*")));

		tree.findViewById(R.id.iv_operate).performClick();
		assertEquals("AddressListAtivity", nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
	}

	/** A frame of the push stand-in for Mary (the JSON is written with single quotes). */
	void push(String type, String json) {
		PushServer.deliver(mary.id, type, json.replace('\'', '"'));
	}

	@Test
	public void pushedContactAndDepartmentChangesReachTheTablesAndTheOpenTree() throws Exception {
		seed();
		openTree(logIn("manager"));
		waitFor("the push connection", () -> PushServer.online(mary.id));
		Store.Department repairs = store.addDepartment(store.company(mary.companyId), "Repairs", sales.id);
		push("DEPARTMENT_ADD", "{'id':'" + mary.id + "','departmentManager':[" + olga.id + "],'pid':'" + sales.id
				+ "','dname':'Repairs','companyId':'" + mary.companyId + "','deptId':'" + repairs.id + "'}");
		waitFor("the new department", () -> rows(treeList).contains("Repairs"));
		DepartmentVo stored = new DepartmentDB(app).findDepartmentById("" + repairs.id);
		assertEquals(sales.id + " [" + olga.id + "]", stored.getPid() + " " + stored.getDepartmentManager());

		push("DEPARTMENT_UPDATE", "{'id':'" + service.id + "','feildeName':'dname','feildeNameValue':'Customer Service'}");
		push("CONTACTS_MOVE", "{'id':'" + tom.id + "','feildName':'departmentid','feildeNameValue':'" + repairs.id + "'}");
		push("CONTACTS_UPDATE", "{id:" + sam.id + ",feildes:[{'feildName':'linkname','feildeNameValue':'Samuel Staff'}]}");
		waitFor("the tree after the changes", () -> rows(treeList).equals(
				Arrays.asList("Customer Service", "Repairs", "Mary Manager", "Samuel Staff")));
		tap(treeList, "Repairs");
		assertEquals(Arrays.asList("Tom Staff"), rows(treeList));
		tree.findViewById(R.id.btn_back).performClick();

		push("CONTACTS_DELETE", "{'id':'" + sam.id + "'}");
		// Tom is still in Repairs: its deletion moves him to the root department.
		push("DEPARTMENT_DELETE", "{'id':'" + repairs.id + "'}");
		waitFor("the tree after the removals", () -> rows(treeList).equals(Arrays.asList("Customer Service", "Mary Manager", "Tom Staff")));
		waitFor("the frames acknowledged", () -> PushServer.waiting(mary.id) == 0);
	}

	@Test
	public void aColleaguePushedAsAddedJoinsTheTreeAndTheUserStaysHimself() throws Exception {
		seed();
		AppMainAcitivity main = logIn("manager");
		openTree(main);
		waitFor("the push connection", () -> PushServer.online(mary.id));
		Store.User nina = store.addUser(sales, "staff4", "123456", "Nina New");
		push("CONTACTS_ADD", "{'id':'" + nina.id + "','feildes':[{'feildName':'linkname','feildeNameValue':'Nina New'},"
				+ "{'feildName':'departmentid','feildeNameValue':'" + sales.id + "'}]}");
		waitFor("the new colleague", () -> rows(treeList).contains("Nina New"));
		Activity me = open(shadowOf(shadowOf(main.getTabHost()).getSpecByTag("me")).getContentAsIntent());
		assertTrue(texts(me.getWindow().getDecorView()).contains("Mary Manager"));
	}

	/** The phone's own contacts (the contacts provider): its people, and their numbers and companies as data rows. */
	public static class PhoneBook extends ContentProvider {
		static SQLiteDatabase db;

		static void clear() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table contacts (_id integer primary key, display_name text, sort_key text, has_phone_number integer)");
			db.execSQL("create table data (_id integer primary key, contact_id integer, mimetype text, data1 text, data4 text, data6 text)");
			Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		}

		static void add(String name, String mobile, String company) {
			db.execSQL("insert into contacts (display_name, sort_key, has_phone_number) values (?, ?, ?)", new Object[] { name, name, mobile == null ? 0 : 1 });
			for (String[] d : new String[][] { { "phone_v2", mobile }, { "organization", company } }) {
				if (d[1] != null) {
					db.execSQL("insert into data (contact_id, mimetype, data1) select max(_id), ?, ? from contacts",
							new Object[] { "vnd.android.cursor.item/" + d[0], d[1] });
				}
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String where = uri.getPath().endsWith("/phones") ? "mimetype = 'vnd.android.cursor.item/phone_v2' and " + selection : selection;
			return db.query(uri.getPath().equals("/contacts") ? "contacts" : "data", projection, where, args, null, null, order);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theFlatListSortsColleaguesAndPhoneContactsByLetterJumpsToALetterAndSearches() throws Exception {
		seed();
		PhoneBook.clear();
		for (String name : new String[] { "Anna Apple", "Tim Tree", "Uma Urn", "Vic Vale", "Wes West", "Xia Xu", "Yan Yew", "Zoe Zinc" }) {
			PhoneBook.add(name, name.startsWith("A") ? "13900000009" : null, name.startsWith("A") ? "Apple Farm" : null);
		}
		openTree(logIn("manager"));
		tree.findViewById(R.id.iv_operate).performClick();
		Activity flat = open(nextStarted());
		ListView list = flat.findViewById(R.id.lv_address_list);
		waitFor("the list", () -> rows(list).size() == 23);
		assertEquals(Arrays.asList("A", "Anna Apple Apple Farm", "M", "Mary Manager Sales", "O", "Olga Other Service", "S",
				"Sam Staff Sales", "T", "Tim Tree", "Tom Staff Sales", "U", "Uma Urn"), rows(list).subList(0, 13));

		View bar = flat.findViewById(R.id.qsv_address_list_quicksearch);
		float y = bar.getHeight() * (19 + 0.5f) / 27; // "T"
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, y, 0));
		waitFor("the list at T", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return list.getFirstVisiblePosition() == 8;
		});

		type(flat, R.id.et_address_list_search, "Staff");
		assertEquals(Arrays.asList("Sam Staff Sales", "Tom Staff Sales"), rows(list));
		type(flat, R.id.et_address_list_search, "Ann");
		assertEquals(Arrays.asList("Anna Apple Apple Farm"), rows(list));
	}

	@Test
	public void aPhoneContactsDetailShowsItsNumberAndItsMessageButtonWritesAnSms() throws Exception {
		seed();
		PhoneBook.clear();
		PhoneBook.add("Anna Apple", "13900000009", "Apple Farm");
		openTree(logIn("manager"));
		tree.findViewById(R.id.iv_operate).performClick();
		ListView list = open(nextStarted()).findViewById(R.id.lv_address_list);
		waitFor("the list", () -> rows(list).contains("Anna Apple Apple Farm"));
		tap(list, "Anna Apple Apple Farm");
		Activity detail = open(nextStarted());
		assertEquals("Anna Apple 13900000009 Phone contacts",
				text(detail, R.id.tv_person_info_area, R.id.tv_person_info_phone, R.id.tv_person_info_source));
		detail.findViewById(R.id.ll_user_info_send_msg).performClick();
		assertEquals("smsto://13900000009", nextStarted().getDataString());
	}

	@Test
	public void theDetailShowsThePersonOpensHeadChatAndCallAndKeepsARemarkAtTheServer() throws Exception {
		seed();
		openTree(logIn("manager"));
		tap(treeList, "Sam Staff");
		Intent asked = nextStarted();
		Activity detail = open(asked);
		assertEquals(app.getString(R.string.str_user_info_two), title(detail));
		assertEquals("Sam Staff Sam Staff Sales 13800000001 Colleagues",
				text(detail, R.id.tv_me_name, R.id.tv_person_info_area, R.id.tv_person_info_dep, R.id.tv_person_info_phone,
						R.id.tv_person_info_source));

		detail.findViewById(R.id.rl_me_my).performClick();
		Intent head = nextStarted();
		assertTrue(head.getComponent().getClassName().endsWith("ActiHeader") && head.getStringExtra("header_path").endsWith("/" + sam.image));
		detail.findViewById(R.id.ll_user_info_call_num).performClick();
		assertEquals("tel:13800000001", nextStarted().getDataString());

		detail.findViewById(R.id.ll_person_info_remark).performClick();
		Intent edit = nextStarted();
		Activity remark = open(edit);
		assertEquals(app.getString(R.string.str_person_info_remark), title(remark));
		assertEquals("Sam Staff", text(remark, R.id.et_update_user_info));
		type(remark, R.id.et_update_user_info, "Truck Boss");
		remark.findViewById(R.id.btn_operate).performClick();
		returnTo(detail, edit, remark);
		assertEquals("Truck Boss", text(detail, R.id.tv_person_info_area));
		waitFor("the remark at the server", () -> "Truck Boss".equals(mary.marknames.get("" + sam.id)));

		detail.findViewById(R.id.ll_user_info_send_msg).performClick();
		Intent chat = nextStarted();
		assertEquals("" + sam.id, chat.getStringExtra("mymessage_user_id"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aColleagueWithARemarkShowsHisOwnNameAboveAndTheRemarkInItsRow() throws Exception {
		seed();
		PhoneBook.clear();
		mary.marknames.put("" + sam.id, "Truck Boss");
		openTree(logIn("manager"));
		tree.findViewById(R.id.iv_operate).performClick();
		ListView list = open(nextStarted()).findViewById(R.id.lv_address_list);
		waitFor("the list", () -> rows(list).contains("Truck Boss Sales"));
		tap(list, "Truck Boss Sales");
		Activity detail = open(nextStarted());
		assertEquals("Sam Staff Truck Boss", text(detail, R.id.tv_me_name, R.id.tv_person_info_area));
	}

	/** How many heads the strip of picked people shows (its last cell adds more). */
	static int heads(Activity picker) {
		return ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.misv_cantact_select_header)).getChildAt(0)).getChildCount();
	}

	@Test
	public void thePickersReturnThePickedPeopleAndShowTheirHeads() throws Exception {
		seed();
		olga.email = "olga@example.com";
		logIn("manager");
		// the message picker, as a chat's members screen opens it: the members it already has are not offered
		Intent asked = new Intent(app, CantactSelectActivity.class).putExtra("message_userids_array", "[" + sam.id + "]");
		Activity picker = open(asked);
		ListView people = picker.findViewById(R.id.lv_address_list);
		waitFor("the colleagues", () -> rows(people).equals(Arrays.asList("M", "Mary Manager", "O", "Olga Other", "T", "Tom Staff")));
		pick(people, "Olga Other");
		pick(people, "Tom Staff");
		assertEquals(3, heads(picker));
		picker.findViewById(R.id.btn_cantact_select_header).performClick();
		Intent got = shadowOf(picker).getResultIntent();
		assertEquals(Arrays.asList("" + olga.id, "" + tom.id), Arrays.asList(got.getStringArrayExtra("message_userids_array")));
		assertEquals(Arrays.asList("olga@example.com", null), Arrays.asList(got.getStringArrayExtra("message_user_email_array")));

		// the picker with its departments: Olga comes picked, Tom is picked in the department tree
		Intent asked2 = new Intent(app, SelectCantactActivity.class).putExtra("to_id_list", new String[] { "" + olga.id })
				.putStringArrayListExtra("to_id_must_show_contact", new ArrayList<String>());
		Activity select = open(asked2);
		assertEquals(2, heads(select));
		select.findViewById(R.id.btn_operate).performClick();
		Intent byDep = shadowOf(select).getNextStartedActivityForResult().intent;
		Activity deps = open(byDep);
		ListView tree = deps.findViewById(R.id.lv_address_list);
		assertEquals(Arrays.asList("Service (1/1)", "Mary Manager", "Sam Staff", "Tom Staff"), rows(tree));
		pick(tree, "Tom Staff");
		assertEquals("OK (2)", text(deps, R.id.btn_operate));
		deps.findViewById(R.id.btn_operate).performClick();
		returnTo(select, byDep, deps);
		assertEquals(3, heads(select));
		select.findViewById(R.id.btn_cantact_select_header).performClick();
		got = shadowOf(select).getResultIntent();
		assertEquals(Arrays.asList("" + olga.id, "" + tom.id), Arrays.asList(got.getStringArrayExtra("tolistid")));
		assertEquals(Arrays.asList("Olga Other", "Tom Staff"), Arrays.asList(got.getStringArrayExtra("tolistname")));
	}

	@Test
	public void unpickingTheFirstOfTwoColleaguesHandsBackOnlyTheSecondsNumber() throws Exception {
		seed();
		olga.mobileNumber = "13800000003";
		tom.mobileNumber = "13800000002";
		logIn("manager");
		Activity picker = open(new Intent(app, CantactSelectActivity.class).putExtra("message_userids_array", "[" + sam.id + "]"));
		ListView people = picker.findViewById(R.id.lv_address_list);
		waitFor("the colleagues", () -> rows(people).containsAll(Arrays.asList("Olga Other", "Tom Staff")));
		pick(people, "Olga Other");
		pick(people, "Tom Staff");
		pick(people, "Olga Other");
		picker.findViewById(R.id.btn_cantact_select_header).performClick();
		Intent got = shadowOf(picker).getResultIntent();
		assertEquals(Arrays.asList("13800000002"), Arrays.asList(got.getStringArrayExtra("message_user_phone_array")));
	}
}
