package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.connect.share.QQShare;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.knowledge.KnowLedgeActivity;
import com.welvotec.kingfisher.util.KeepFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.KnowledgeApi;
import stubserver.Store;
import stubserver.StubServer;

/** The knowledge base (L1-L5) on the knowledge and file stand-ins, the WeChat SDK and the Tencent stand-in. */
public class KnowledgeTest extends ScreenTestBase {

	private Store.User sam;
	private KnowledgeApi.Folder manuals;
	private KnowledgeApi.Entry prices;
	private KnowLedgeActivity kb;
	private ListView list;

	/** The company's folders Manuals (with the folder Products and the file price-list.pdf) and Forms; Sam opens them. */
	private void openKnowledge(boolean throughTheLogInScreen) {
		Store.User[] u = seedCompany();
		sam = u[1];
		sam.mobileNumber = "13800000001";
		manuals = KnowledgeApi.addFolder(u[0], "Manuals", null);
		KnowledgeApi.addFolder(u[0], "Forms", null);
		KnowledgeApi.addFolder(u[0], "Products", manuals);
		prices = KnowledgeApi.addFile(manuals, "price-list.pdf", "Prices of 2024".getBytes(StandardCharsets.UTF_8));
		if (throughTheLogInScreen) {
			// its first-log-in chain keeps the colleagues, whom the contact picker offers
			logInOnTheScreen("manager");
		} else {
			logInAs(sam);
		}
		kb = fromApps(app.getString(R.string.str_my_share));
		list = kb.findViewById(R.id.lv_knowledge);
		waitFor("the top folders", () -> names().size() == 2);
	}

	private View row(String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) v.findViewById(R.id.tv_knowledge_name)).getText().toString())) {
				v.setTag(R.id.lv_knowledge, i);
				return v;
			}
		}
		throw new AssertionError("no " + name + " in " + names());
	}

	private void click(String name) {
		View v = row(name);
		int i = (Integer) v.getTag(R.id.lv_knowledge);
		list.performItemClick(v, i, i);
	}

	private List<String> names() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_knowledge_name)).getText().toString());
		}
		out.sort(null);
		return out;
	}

	private static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** L1: the tree opens a folder and the back button closes it again. */
	@Test
	public void theTreeOpensAndClosesFolders() {
		openKnowledge(false);
		assertEquals(Arrays.asList("Forms", "Manuals"), names());
		assertTrue(store.requests.contains("POST /stom/knowledgebase/getList {}"));
		click("Manuals");
		assertEquals(Arrays.asList("Products", "price-list.pdf"), names());
		assertEquals(R.drawable.not_download_bg, icon(row("price-list.pdf"), R.id.iv_knowledge_file_state));
		click("Products");
		assertEquals(Arrays.asList(), names());
		kb.findViewById(R.id.btn_back).performClick();
		kb.findViewById(R.id.btn_back).performClick();
		assertEquals(Arrays.asList("Forms", "Manuals"), names());
		assertFalse(kb.isFinishing());
		kb.findViewById(R.id.btn_back).performClick();
		assertTrue(kb.isFinishing());
	}

	/** L2: a file is downloaded under the app's files folder and then handed to the viewer of its type. */
	@Test
	public void aFileIsDownloadedAndOpened() throws Exception {
		openKnowledge(false);
		click("Manuals");
		click("price-list.pdf");
		assertEquals(app.getString(R.string.str_file_not_downloap), answer(true));
		File saved = new File(KeepFile.files(), "price-list.pdf");
		waitFor("the file saved", () -> icon(row("price-list.pdf"), R.id.iv_knowledge_file_state) == R.drawable.download_success_bg);
		assertEquals("Prices of 2024", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		assertTrue(store.requests.contains("GET /fileservice {id=" + prices.fileId + "}"));
		click("price-list.pdf");
		Intent viewer = nextStarted();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		assertEquals(Uri.fromFile(saved), viewer.getData());
	}

	/** L3: the share menu: WeChat (the SDK finds no WeChat), QQ and Qzone (the stand-in has no QQ), or a message. */
	@Test
	public void aFilesLinkIsShared() {
		openKnowledge(false);
		click("Manuals");
		String link = "http://files.example:8010/fileservice?id=" + prices.fileId;
		ShadowLog.clear();
		for (int button : new int[] { R.id.btn_share_weixin_friend, R.id.btn_share_weixin_friend_circle, R.id.btn_share_qq_friend,
				R.id.btn_share_qq_friend_circle, R.id.btn_share_to_mail }) {
			row("price-list.pdf").findViewById(R.id.iv_share).performClick();
			PopupWindow menu = shadowOf(app).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(button).performClick();
			assertFalse(menu.isShowing());
			if (button == R.id.btn_share_weixin_friend) {
				assertEquals("WeChat is not installed", lastToast());
			}
		}
		List<String> refused = new ArrayList<>();
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Tencent")) {
			refused.add(l.msg);
		}
		assertEquals(Arrays.asList("share to QQ of " + link + " refused: QQ is not installed",
				"share to Qzone of " + link + " refused: QQ is not installed"), refused);
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("price-list.pdf\n" + link + "&type=android", sms.getStringExtra("sms_body"));
	}

	/** Q1: on a phone with QQ, the QQ and Qzone shares are handed over to QQ with the file's link. */
	@Test
	public void aFilesLinkIsHandedToQq() {
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, launcher);
		openKnowledge(false);
		click("Manuals");
		for (String to : new String[] { "QQ", "Qzone" }) {
			row("price-list.pdf").findViewById(R.id.iv_share).performClick();
			shadowOf(app).getLatestPopupWindow().getContentView()
					.findViewById("QQ".equals(to) ? R.id.btn_share_qq_friend : R.id.btn_share_qq_friend_circle).performClick();
			Intent share = nextStarted();
			assertEquals(qq, share.getComponent());
			assertEquals(to, share.getStringExtra("share_to"));
			assertEquals("http://files.example:8010/fileservice?id=" + prices.fileId, share.getStringExtra(QQShare.SHARE_TO_QQ_TARGET_URL));
		}
	}

	/** Presses Upload in the open folder and picks the phone's file visit-report.txt in the chooser. */
	private void uploadReport() throws Exception {
		kb.findViewById(R.id.btn_operate).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(kb).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
		File report = new File(Environment.getExternalStorageDirectory(), "Download/visit-report.txt");
		report.getParentFile().mkdirs();
		Files.write(report.toPath(), "Two clients visited".getBytes(StandardCharsets.UTF_8));
		shadowOf(kb).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
	}

	/** L4: a file of the phone is uploaded into the open folder, where the stand-in and then the list show it. */
	@Test
	public void aFileIsUploadedIntoTheOpenFolder() throws Exception {
		openKnowledge(false);
		click("Manuals");
		assertEquals(app.getString(R.string.str_upload), ((TextView) kb.findViewById(R.id.btn_operate)).getText().toString());
		uploadReport();
		waitFor("the upload", () -> app.getString(R.string.str_uploadok).equals(lastToast()));
		waitFor("the file in the folder", () -> names().contains("visit-report.txt"));
		KnowledgeApi.Entry e = manuals.files.get(1);
		assertEquals("visit-report.txt", e.fileName);
		assertEquals("Two clients visited", new String(store.files.get(e.fileId), StandardCharsets.UTF_8));
	}

	/** L4: back from a sub-folder, the upload goes into the folder on display. */
	@Test
	public void backFromASubFolderTheUploadGoesIntoTheFolderOnDisplay() throws Exception {
		openKnowledge(false);
		click("Manuals");
		click("Products");
		kb.findViewById(R.id.btn_back).performClick();
		uploadReport();
		waitFor("the file in the folder", () -> names().contains("visit-report.txt"));
		assertEquals("visit-report.txt", manuals.files.get(1).fileName);
	}

	/** L4: an upload into a folder that a colleague has meanwhile removed is refused, and the app does not call it finished. */
	@Test
	public void anUploadIntoARemovedFolderIsRefused() throws Exception {
		openKnowledge(false);
		click("Manuals");
		synchronized (store) {
			KnowledgeApi.FOLDERS.remove(manuals);
		}
		int asked = store.requests.size();
		uploadReport();
		waitFor("the refusal", () -> store.requests.size() > asked && StubServer.BUSY.get() == 0
				&& System.currentTimeMillis() - StubServer.lastAnswer > 300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(app.getString(R.string.str_uploadok), lastToast());
		assertEquals(1, store.files.size());
	}

	/** L5: as far as the code goes: the chooser's colleagues entry, the contact picker, and a message to their numbers. */
	@Test
	public void aLinkIsSentToAColleaguesNumber() {
		openKnowledge(true);
		click("Manuals");
		row("price-list.pdf").findViewById(R.id.iv_share).performClick();
		kb.onFragmentItemSelect(222);
		pickColleague(kb, "Sam Staff");
		Intent sms = nextStarted();
		assertEquals("smsto:13800000001;", sms.getDataString());
		assertEquals("price-list.pdf\nhttp://files.example:8010/fileservice?id=" + prices.fileId, sms.getStringExtra("sms_body"));
	}
}
