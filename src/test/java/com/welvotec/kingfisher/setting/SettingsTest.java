package com.welvotec.kingfisher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.MobileNetworkTrafficPreferences;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.WIFINetworkTrafficPreferences;
import com.welvotec.kingfisher.activity.AboutActivity;
import com.welvotec.kingfisher.activity.AppMainAcitivity;
import com.welvotec.kingfisher.activity.GuideActivity;
import com.welvotec.kingfisher.activity.MyActivity;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.notiface.NotifaceMsgGroupActivity;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.weiget.CustomProgressDialog;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.xljcheng.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.SettingApi;

/** M1 the settings page, M5 About, M6 the version check, M7 feedback, M8 data statistics, M9 clear cache, M10 alerts, M11 QR scan. */
public class SettingsTest extends AppTestBase {

	private SettingActivity openSettings() {
		logInAs(seedCompany()[0]);
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		me.findViewById(R.id.rl_me_setting).performClick();
		return open(nextStarted());
	}

	private String started(int rowId, android.app.Activity a) {
		a.findViewById(rowId).performClick();
		Intent i = nextStarted();
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	@Test
	public void eachSettingsRowOpensItsScreen() {
		SettingActivity s = openSettings();
		assertEquals(NotifaceMsgGroupActivity.class.getName(), started(R.id.ll_setting_new_msg, s));
		assertEquals(GeneralActivity.class.getName(), started(R.id.ll_setting_general, s));
		assertEquals(ChangePasswordActivity.class.getName(), started(R.id.ll_setting_change_password, s));
		assertEquals(DataStatisticsActivity.class.getName(), started(R.id.ll_setting_data_statistics, s));
		assertEquals(AboutActivity.class.getName(), started(R.id.ll_setting_about, s));
		assertNull(started(R.id.ll_setting_privacy, s));
		s.findViewById(R.id.ll_setting_clear_cache).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aboutsRowsGuideFeedbackQqAndHotline() {
		SettingActivity s = openSettings();
		AboutActivity about = open(new Intent(s, AboutActivity.class));
		assertEquals(GuideActivity.class.getName(), started(R.id.ll_about_introduction, about));
		assertEquals(FeedBackActivity.class.getName(), started(R.id.ll_about_feedback, about));
		assertEquals(Intent.ACTION_CALL + " tel:4000000000", started(R.id.ll_about_services, about));
		assertEquals(Intent.ACTION_VIEW + " mqqwpa://im/chat?chat_type=wpa&uin=123456789", started(R.id.ll_qq_services, about));
		shadowOf(app).checkActivities(true); // a phone without QQ
		about.findViewById(R.id.ll_qq_services).performClick();
		assertEquals(app.getString(R.string.str_setup_qq), lastToast());
	}

	@Test
	public void aNewerVersionIsOfferedAtStartAndFromAboutAndTheSameVersionIsUpToDate() {
		SettingActivity s = openSettings();
		AboutActivity about = open(new Intent(s, AboutActivity.class));
		about.findViewById(R.id.ll_about_version).performClick();
		waitFor("the answer", () -> lastToast() != null);
		assertEquals(app.getString(R.string.str_alertdialog_check_version_local_is_new), lastToast());
		SettingApi.version = "1.1";
		SettingApi.remark = "1 faster sign-in;2 new reports";
		about.findViewById(R.id.ll_about_version).performClick();
		waitFor("the offer", () -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("\t1 faster sign-in\n\t2 new reports"));
		Dialog fromAbout = ShadowDialog.getLatestDialog();
		startDataService();
		Robolectric.buildActivity(AppMainAcitivity.class).setup();
		waitFor("the offer at start", () -> ShadowDialog.getLatestDialog() != fromAbout && ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(texts(offer.getWindow().getDecorView()).contains("\t1 faster sign-in\n\t2 new reports"));
		while (nextStarted() != null) {
		}
		offer.findViewById(R.id.btn_alert_dialog_sure).performClick();
		assertEquals(Intent.ACTION_VIEW + " http://download.example/d?appkey=YOUR_APP_KEY", startedNow());
	}

	@Test
	public void aServerVersionWithLettersOffersNoUpdate() {
		SettingActivity s = openSettings();
		AboutActivity about = open(new Intent(s, AboutActivity.class));
		SettingApi.version = "1.1beta";
		about.findViewById(R.id.ll_about_version).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor("the answer", () -> !progress.isShowing());
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
	}

	@Test
	public void versionsAreComparedPartByPart() {
		SettingActivity s = openSettings();
		AboutActivity about = open(new Intent(s, AboutActivity.class));
		SettingApi.version = "2";
		about.findViewById(R.id.ll_about_version).performClick();
		waitFor("the offer of 2 over the installed 1.0", () -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
	}

	private String startedNow() {
		Intent i = nextStarted();
		return i.getAction() + " " + i.getData();
	}

	@Test
	public void feedbackIsStoredAtTheServerAndAnEmptyOneIsRefused() {
		SettingActivity s = openSettings();
		FeedBackActivity f = open(new Intent(s, FeedBackActivity.class));
		f.findViewById(R.id.btn_operate).performClick();
		assertEquals("请填写内容", lastToast());
		((EditText) f.findViewById(R.id.feed)).setText("The map  is slow & grey");
		f.findViewById(R.id.btn_operate).performClick();
		waitFor("the answer", f::isFinishing);
		assertEquals("意见反馈成功", lastToast());
		assertEquals(1, SettingApi.feedback.size());
		assertEquals("manager", SettingApi.feedback.get(0)[0]);
		assertEquals("The map is slow & grey", SettingApi.feedback.get(0)[1]);
	}

	@Test
	public void dataStatisticsShowTheTrafficThreadsCounts() {
		SettingActivity s = openSettings();
		MobileNetworkTrafficPreferences mobile = MobileNetworkTrafficPreferences.getInstance(app);
		mobile.setDataSizeToday(2 * 1024);
		mobile.setDataSizeMonth(30 * 1024);
		mobile.setAllDataSize(500 * 1024);
		WIFINetworkTrafficPreferences wifi = WIFINetworkTrafficPreferences.getInstance(app);
		wifi.setDataSizeToday(-5);
		wifi.setDataSizeMonth(70 * 1024);
		wifi.setAllDataSize(900 * 1024);
		s.findViewById(R.id.ll_setting_data_statistics).performClick();
		DataStatisticsActivity d = open(nextStarted());
		int[] ids = { R.id.tv_today_data_size, R.id.tv_moonth_data_size, R.id.tv_all_data_size, R.id.tv_today_wifi_data_size,
				R.id.tv_moonth_wifi_data_size, R.id.tv_all_wifi_data_size };
		String[] shown = { "2  MB", "30  MB", "500  MB", "0  MB", "70  MB", "900  MB" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((android.widget.TextView) d.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void clearCacheEmptiesTheImageAndVoiceFoldersWithTheProgressDialog() throws Exception {
		SettingActivity s = openSettings();
		s.findViewById(R.id.ll_setting_clear_cache).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_setting_clear_cache).performClick();
		assertEquals(app.getString(R.string.str_not_clear_cache), lastToast());
		for (String f : new String[] { KeepFile.imagePath() + "a.jpg", KeepFile.imagePath() + "b.jpg", KeepFile.recorderPath() + "c.amr" }) {
			new File(f).getParentFile().mkdirs();
			new FileOutputStream(f).close();
		}
		s.findViewById(R.id.ll_setting_clear_cache).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_setting_clear_cache).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CustomProgressDialog && progress.isShowing());
		assertTrue(texts(progress.getWindow().getDecorView()).contains(app.getString(R.string.str_clearing_cache)));
		waitFor("the cache cleared", () -> !progress.isShowing());
		assertEquals(0, KeepFile.imageFiles().length + KeepFile.recorderFiles().length);
		assertTrue(texts(progress.getWindow().getDecorView()).contains("3/3"));
	}

	/** The ids under which MessageNotification posts the notice and the task notifications. */
	private static final int NOTICE = 1235321, TASK = 1236321;

	@Test
	public void theAlertSwitchesAreKeptAndTheNoticeAndTaskNotificationsFollowThem() {
		SettingActivity s = openSettings();
		s.findViewById(R.id.ll_setting_general).performClick();
		GeneralActivity g = open(nextStarted());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		MessageNotification notes = MessageNotification.getInterfaces(app);
		notes.createNoticeNotification();
		int both = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		assertEquals(both, shadowOf(nm).getNotification(NOTICE).defaults);
		g.findViewById(R.id.rl_notiface_msg_group_sound).performClick();
		assertFalse(Settings.getSettings(app).isNotifaceSound());
		assertSwitch(g, R.id.iv_notiface_msg_group_sound, R.drawable.iv_choose_false_bg);
		notes.createNoticeNotification();
		notes.createTaskcheduling();
		assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, shadowOf(nm).getNotification(NOTICE).defaults);
		assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, shadowOf(nm).getNotification(TASK).defaults);
		g.findViewById(R.id.rl_notiface_msg_group_vibration).performClick();
		notes.createTaskcheduling();
		assertEquals(Notification.DEFAULT_LIGHTS, shadowOf(nm).getNotification(TASK).defaults);
		// the message alerts page shows the same switches, kept in Settings
		MsgRemindAcitivity remind = Robolectric.buildActivity(MsgRemindAcitivity.class).setup().get();
		assertSwitch(remind, R.id.iv_notiface_msg_group_vibration, R.drawable.iv_choose_false_bg);
		remind.findViewById(R.id.rl_notiface_msg_group_sound).performClick();
		remind.findViewById(R.id.rl_notiface_msg_group_vibration).performClick();
		assertSwitch(remind, R.id.iv_notiface_msg_group_sound, R.drawable.iv_choose_true_bg);
		notes.createTaskcheduling();
		assertEquals(both, shadowOf(nm).getNotification(TASK).defaults);
	}

	private void assertSwitch(android.app.Activity a, int id, int drawable) {
		assertEquals(drawable, shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theScanRowOpensTheScannerWhichSaysThereIsNoCamera() {
		logInAs(seedCompany()[0]);
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		me.findViewById(R.id.rl_me_scan).performClick();
		Intent scan = nextStarted();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertTrue(open(scan).isFinishing());
		assertEquals("No camera present: cannot scan a QR code", lastToast());
	}

	/** The camera sees a QR code, whose text the scanner shows, then a picture without one. */
	@Test
	public void theScannerShowsTheTextOfTheQrCodeItSees() throws Exception {
		BitMatrix code = new QRCodeWriter().encode("http://www.example/kingfisher", BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				img.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File picture = File.createTempFile("scan", ".png");
		ImageIO.write(img, "png", picture);
		logInAs(seedCompany()[0]);
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		try {
			System.setProperty("kingfisher.camera.picture", picture.getPath());
			me.findViewById(R.id.rl_me_scan).performClick();
			assertTrue(open(nextStarted()).isFinishing());
			assertEquals("http://www.example/kingfisher", lastToast());
			Files.write(picture.toPath(), Gallery.png(Color.ORANGE));
			me.findViewById(R.id.rl_me_scan).performClick();
			assertTrue(open(nextStarted()).isFinishing());
			assertEquals("No QR code in the picture", lastToast());
		} finally {
			System.clearProperty("kingfisher.camera.picture");
			picture.delete();
		}
	}
}
