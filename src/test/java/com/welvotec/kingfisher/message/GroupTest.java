package com.welvotec.kingfisher.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.my.message.MyMessageActivity;
import com.welvotec.kingfisher.my.message.MyMessageData;
import com.welvotec.kingfisher.my.message.MyMessageGroupActivity;
import com.welvotec.kingfisher.my.message.MyMessageGroupVo;
import com.welvotec.kingfisher.my.message.SelectMessageGroupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

import stubserver.GroupApi;
import stubserver.PushServer;
import stubserver.Store;

/** J3 group members, J4 a group's name and my nickname in it, J6 group pushes. */
public class GroupTest extends MessageTestBase {

	private ShadowActivity.IntentForResult asked;

	@Test
	public void addingPeopleToATwoPersonChatCreatesAGroupWhoseChatOpens() throws Exception {
		Phone marys = phoneOf(mary), toms = phoneOf(tom);
		MyMessageActivity chat = chatWith(tom);
		find(chat, R.id.iv_operate).performClick();
		Activity info = opened(chat);
		assertEquals(Arrays.asList("Tom..."), texts(find(info, R.id.migv_message_info_header)));
		addPerson(info, "Mary Manager");
		waitFor("the new group's chat", () -> info.isFinishing());
		GroupApi.Group g = GroupApi.ALL.values().iterator().next();
		assertEquals(new HashSet<>(Arrays.asList((long) tom.id, (long) sam.id, (long) mary.id)), new HashSet<>(g.members));
		Intent next = nextStarted();
		assertEquals(g.gid, next.getStringExtra("mymessage_group_id"));
		returnTo(chat, info);
		assertTrue("the two-person chat closes", chat.isFinishing());

		MyMessageActivity group = open(next);
		assertTrue(title(group).endsWith("(3)"));
		send(group, "Welcome");
		assertTrue(marys.next("TEXT").contains("\"content\":\"Welcome\""));
		assertTrue(toms.next("TEXT").contains("\"group_id\":\"" + g.gid + "\""));
	}

	@Test
	public void anUnknownGroupIsFetchedAddingPeopleChangesItAndClearEmptiesTheChat() throws Exception {
		Store.User kim = store.addUser(store.department(sam.departmentId), "staff3", "123456", "Kim Staff");
		syncContacts(kim);
		Phone toms = phoneOf(tom);
		GroupApi.Group g = knownGroup(toms);
		MyMessageActivity chat = chatIn(g.gid);
		assertEquals("Roadshow(3)", title(chat));
		find(chat, R.id.iv_operate).performClick();
		Activity info = opened(chat);
		assertEquals("Roadshow", text(info, R.id.tv_message_group_name));
		addPerson(info, "Kim Staff");
		waitFor("Kim in the group", () -> g.members.contains((long) kim.id));
		assertTrue(toms.next("GROUP").contains("Kim Staff")); // the others hear of it
		ViewGroup grid = find(info, R.id.migv_message_info_header);
		assertEquals(5, grid.getChildCount()); // and the cell that adds
		waitFor("Kim in the phone's copy of the group", () -> group(g.gid).getUserId().contains("" + kim.id));

		find(info, R.id.ll_message_group_chat_delete).performClick();
		assertEquals("Clear messages", lastToast());
		assertEquals(0, new MyMessageData(app).gainMessagesForGroupId(g.gid).size());
		find(info, R.id.btn_back).performClick();
		returnTo(chat, info);
		assertEquals("Roadshow(4)", title(chat));
	}

	@Test
	public void clearingAChatAndLeavingByTheBackKeyEmptiesTheOpenChat() {
		MyMessageActivity chat = chatWith(tom);
		send(chat, "Hello Tom");
		find(chat, R.id.iv_operate).performClick();
		Activity info = opened(chat);
		find(info, R.id.ll_message_group_chat_delete).performClick();
		info.onBackPressed();
		returnTo(chat, info);
		frames();
		assertEquals(0, ((ListView) find(chat, R.id.lv_message_send_hritory)).getAdapter().getCount());
	}

	@Test
	public void theGroupsNameAndMyNicknameAreStoredAndShown() throws Exception {
		Phone toms = phoneOf(tom);
		GroupApi.Group g = knownGroup(toms);
		MyMessageActivity chat = chatIn(g.gid);
		find(chat, R.id.iv_operate).performClick();
		Activity info = opened(chat);
		find(info, R.id.rl_message_group_chat_name).performClick();
		rename(info, "Night Crew");
		waitFor("the new name at the server", () -> "Night Crew".equals(g.gname));
		assertEquals("Night Crew", text(info, R.id.tv_message_group_name));
		assertEquals("Night Crew", group(g.gid).getGroupName());

		find(info, R.id.ll_message_group_chat_likename).performClick();
		rename(info, "Sammy");
		waitFor("my nickname at the server", () -> "Sammy".equals(g.marknames.get("" + sam.id)));
		assertEquals("Sammy", text(info, R.id.tv_message_group_chat_likename));
		find(info, R.id.btn_back).performClick();
		returnTo(chat, info);
		assertEquals("Night Crew(3)", title(chat));
		send(chat, "On my way");
		assertTrue(texts(rowShowing(find(chat, R.id.lv_message_send_hritory), "On my way")).contains("Sammy"));
	}

	@Test
	public void aGroupMadeHereKeepsItsNewNameAndMyNicknameWhenAMessageIsSent() {
		MyMessageActivity chat = chatWith(tom);
		find(chat, R.id.iv_operate).performClick();
		Activity made = opened(chat);
		addPerson(made, "Mary Manager");
		waitFor("the new group's chat", () -> made.isFinishing());
		GroupApi.Group g = GroupApi.ALL.values().iterator().next();
		MyMessageActivity group = open(nextStarted());
		find(group, R.id.iv_operate).performClick();
		Activity info = opened(group);
		find(info, R.id.rl_message_group_chat_name).performClick();
		rename(info, "Launch");
		find(info, R.id.ll_message_group_chat_likename).performClick();
		rename(info, "Sammy");
		waitFor("the name and nickname at the server", () -> "Launch".equals(g.gname) && "Sammy".equals(g.marknames.get("" + sam.id)));
		find(info, R.id.btn_back).performClick();
		returnTo(group, info);
		send(group, "On my way");
		assertEquals("Launch", group(g.gid).getGroupName());
		assertEquals("Sammy", group(g.gid).getLinkNameMap().get("" + sam.id).userName);
	}

	@Test
	public void aGroupFrameAddsOrChangesTheGroupOnThePhone() {
		for (String name : new String[] { "Roadshow", "Launch" }) { // made, then renamed, by Tom's phone
			PushServer.deliver(sam.id, "GROUP", "{\"gid\":\"M_7\",\"gname\":\"" + name + "\",\"memberlist\":\"[" + tom.id + ","
					+ sam.id + "," + mary.id + "]\",\"marknames\":\"{}\"}");
			waitFor("the group on Sam's phone", () -> group("M_7") != null && name.equals(group("M_7").getGroupName()));
		}
		MyMessageGroupActivity conversations = open(new Intent(app, MyMessageGroupActivity.class));
		assertTrue(rows(find(conversations, R.id.lv_address_list)).get(0).contains("Launch(3)"));
	}

	@Test
	public void aConversationWithoutAPictureShowsTheDefaultHeaderInARowThatShowedAGroup() throws Exception {
		phoneOf(mary).say(one(sam, mary), 0, "Lunch?", "");
		knownGroup(phoneOf(tom));
		waitFor("Mary's message", () -> !new MyMessageData(app).gainMessagesForGroupId(one(sam, mary)).isEmpty());
		ListView conversations = find(open(new Intent(app, SelectMessageGroupActivity.class)), R.id.lv_select_message_group);
		int toMary = rows(conversations).indexOf(Arrays.asList("Mary Manager"));
		View row = conversations.getAdapter().getView(1 - toMary, null, conversations); // the group's
		row.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY));
		row.layout(0, 0, 480, 120); // the group's row on the screen, then scrolled off and used again
		row = conversations.getAdapter().getView(toMary, row, conversations);
		ImageView header = row.findViewById(R.id.miv_select_message_group_header);
		assertEquals(R.drawable.default_header, shadowOf(header.getDrawable()).getCreatedFromResId());
	}

	/** A group that Tom, Sam and Mary were put in while Sam's phone was off; Tom's message makes Sam's app fetch it. */
	private GroupApi.Group knownGroup(Phone toms) throws Exception {
		GroupApi.Group g = GroupApi.add("Roadshow", tom, sam, mary);
		toms.say(g.gid, 0, "Hi all", "");
		waitFor("the group fetched", () -> group(g.gid) != null && "Roadshow".equals(group(g.gid).getGroupName()));
		assertTrue(store.requests.contains("GET /stom/group {gid=" + g.gid + "}"));
		return g;
	}

	private MyMessageGroupVo group(String gid) {
		return new MyMessageData(app).gainGroupDBForGroupId(gid);
	}

	/** The group's chat, as the conversations open it. */
	private MyMessageActivity chatIn(String gid) {
		return open(new Intent(app, MyMessageActivity.class).putExtra("mymessage_group_id", gid)
				.putExtra("MYMESSAGE_ID_TYPE", "groupAndUserId_type").putExtra("mymessage_user_id", group(gid).getUserId()));
	}

	private Activity opened(Activity from) {
		asked = shadowOf(from).getNextStartedActivityForResult();
		return open(asked.intent);
	}

	/** Hands the result of the screen that the other one asked for back to it. */
	private void returnTo(Activity to, Activity from) {
		shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The last cell of the members adds people: the picker, the person, "OK". */
	private void addPerson(Activity info, String name) {
		ViewGroup grid = find(info, R.id.migv_message_info_header);
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		ShadowActivity.IntentForResult toPicker = shadowOf(info).getNextStartedActivityForResult();
		Activity picker = open(toPicker.intent);
		ListView people = find(picker, R.id.lv_address_list);
		waitFor(name + " in the picker", () -> rows(people).toString().contains(name));
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			if (texts(people.getAdapter().getView(i, null, people)).contains(name)) {
				people.performItemClick(people.getAdapter().getView(i, null, people), i, i);
			}
		}
		find(picker, R.id.btn_cantact_select_header).performClick();
		while (nextStarted() != null) {
		}
		shadowOf(info).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Types the new value on the screen that the row opened, saves it, and hands it back. */
	private void rename(Activity info, String value) {
		ShadowActivity.IntentForResult toEdit = shadowOf(info).getNextStartedActivityForResult();
		Activity edit = open(toEdit.intent);
		((EditText) find(edit, R.id.et_update_user_info)).setText(value);
		find(edit, R.id.btn_operate).performClick();
		shadowOf(info).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	private static String title(Activity a) {
		return text(a, R.id.tv_title);
	}

	private static String text(Activity a, int id) {
		return ((TextView) find(a, id)).getText().toString();
	}
}
