/*
 * Hosts the settings menu. Rows open other screens through SkipActivity, and a clear-cache row
 * raises a bottom popup. The logout button ends the session and restarts the app. Clearing runs on
 * a background thread that deletes cached image and recording files one by one while feeding a
 * progress dialog. onResume toggles a new-message badge from the unread count.
 */
package com.welvotec.kingfisher.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.activity.WelcomeActivity;
import com.welvotec.kingfisher.http.LoginOutHttp;
import com.welvotec.kingfisher.notiface.NotifaceMsgData;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.weiget.CustomProgressDialog;

import java.io.File;

public class SettingActivity extends MyBaseActivity {
	private LinearLayout ll_newMsg;
	private LinearLayout ll_general;
	private LinearLayout ll_privacy;
	private LinearLayout ll_changepassword;
	private LinearLayout ll_setting_data_statistics;
	private LinearLayout ll_about;
	private LinearLayout ll_clear_cache;
	private Button btn_loginout;
	private ImageView iv_new;
	private NotifaceMsgData notifaceMsgData;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_view);
		setTitle();
		init();
		findView();
		// popupWindow is created here during onCreate, so it exists before the clear-cache row or
		// menu_listener can use it.
		showChooseHeader();
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_my_setting);
		setBackImage(R.drawable.back);
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * 初始化
	 */
	private void init() {
		notifaceMsgData = new NotifaceMsgData(this);
	}

	/**
	 * 寻找控件
	 */
	private void findView() {
		ll_newMsg = (LinearLayout) findViewById(R.id.ll_setting_new_msg);
		ll_privacy = (LinearLayout) findViewById(R.id.ll_setting_privacy);
		ll_general = (LinearLayout) findViewById(R.id.ll_setting_general);
		ll_changepassword = (LinearLayout) findViewById(R.id.ll_setting_change_password);
		ll_setting_data_statistics = (LinearLayout) findViewById(R.id.ll_setting_data_statistics);
		ll_about = (LinearLayout) findViewById(R.id.ll_setting_about);
		ll_clear_cache = (LinearLayout) findViewById(R.id.ll_setting_clear_cache);
		btn_loginout = (Button) findViewById(R.id.btn_setting_loginout);
		iv_new = (ImageView) findViewById(R.id.iv_setting_new_msg);

		ll_newMsg.setOnClickListener(ll_listener);
		ll_privacy.setOnClickListener(ll_listener);
		ll_general.setOnClickListener(ll_listener);
		ll_changepassword.setOnClickListener(ll_listener);
		ll_setting_data_statistics.setOnClickListener(ll_listener);
		ll_about.setOnClickListener(ll_listener);
		ll_clear_cache.setOnClickListener(ll_listener);
		btn_loginout.setOnClickListener(btn_listener);

	}

	/**
	 * button监听
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Logout order: clear the login flag, send the logout request with the current user's
			// token, stop the data service, then restart. Exceptions from the restart step are
			// only printed.
			case R.id.btn_setting_loginout:
				Settings.getSettings(SettingActivity.this).setIsLogin(false);
				LoginOutHttp loginOutData = new LoginOutHttp(getApplicationContext());
				loginOutData.loginOut(KingfisherApplication.getCurrentUser().getToken());
				SkipActivity.stopDataService(SettingActivity.this);
				try {
					sendCloseBroadcast();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 定时重启应用程序并退出当前进程
	 */
	public void sendCloseBroadcast() {
		Intent mStartActivity = new Intent(getApplicationContext(),
				WelcomeActivity.class);
		// Request code for the PendingIntent. FLAG_CANCEL_CURRENT cancels any earlier pending
		// intent with the same code and target before creating a new one.
		int mPendingIntentId = 123456;
		PendingIntent mPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), mPendingIntentId, mStartActivity,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		// Schedules WelcomeActivity one second from now on the wall clock; RTC does not wake a
		// sleeping device. System.exit then ends this process, so the app comes back as a fresh
		// start.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				mPendingIntent);
		System.exit(0);
	}

	/**
	 * 设置项点击事件
	 */
	private View.OnClickListener ll_listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_setting_new_msg:
				SkipActivity.skipForNotifaceMsgGroup(SettingActivity.this,
						"MESSAGE");
				break;

			case R.id.ll_setting_general:
				SkipActivity.skipForGeneral(SettingActivity.this);
				break;

			case R.id.ll_setting_about:
				SkipActivity.skipForAbout(SettingActivity.this);
				break;
			case R.id.ll_setting_change_password:
				SkipActivity.skipForChangePassword(SettingActivity.this);
				break;
			case R.id.ll_setting_clear_cache:
				popupWindow.showAtLocation(ll_clear_cache, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.ll_setting_data_statistics:
				SkipActivity.skipForDataStatistics(SettingActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on each resume, so returning from the message screen updates the badge. An
		// unread count above zero shows it, and zero hides it.
		if (notifaceMsgData.countNotRead("MESSAGE") > 0) {
			iv_new.setVisibility(View.VISIBLE);
		} else {
			iv_new.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the popup's window is not left attached after the activity is
		// destroyed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Shared by both popup buttons. Only the clear-cache button starts clearing, and either button
	 * closes the popup afterwards.
	 */
	public View.OnClickListener menu_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_setting_clear_cache:
				showProgress();
				break;
			default:
				break;
			}

			popupWindow.dismiss();
		}
	};

	private void showProgress() {
		File[] file = KeepFile.imageFiles();
		File[] soundFiles = KeepFile.recorderFiles();
		// With no image files and no recording files, a hint is shown instead, so the dialog and
		// thread only start when there is at least one file.
		if (file.length == 0 && soundFiles.length == 0) {
			ShowHint.showShortPrompt(this, R.string.str_not_clear_cache);
		} else {
			CustomProgressDialog cpd = new CustomProgressDialog(this);
			cpd.setCount(file.length + soundFiles.length);
			cpd.getWindow().getAttributes().y = 100;
			cpd.show();
			cpd.setContent(R.string.str_clearing_cache);
			new Thread(new DeleteFileThread(cpd)).start();
		}
	}

	/**
	 * Deletes the cached files off the UI thread and reports each step to the dialog passed in.
	 */
	private class DeleteFileThread implements Runnable {

		private CustomProgressDialog cpd;

		public DeleteFileThread(CustomProgressDialog cpd) {
			this.cpd = cpd;
		}

		@Override
		public void run() {

			// Lists the files again rather than reusing showProgress's arrays. The count here can
			// therefore differ from the one given to setCount if files changed in between.
			File[] fs = KeepFile.imageFiles();
			File[] rs = KeepFile.recorderFiles();

			int count = fs.length + rs.length;

			// Per-file delay that spreads the work over about three seconds. With 6 files it is
			// 3000 / 6 = 500 ms each. Integer division makes it 0 once count exceeds 3000.
			double ds = 3 * 1000 / count;

			for (int i = 0; i < count; i++) {
				long start = System.currentTimeMillis();
				File f;
				// One index walks both arrays. The first fs.length steps take images, and the rest
				// take recordings at i - fs.length.
				if (i < fs.length) {
					f = fs[i];
				} else {
					f = rs[i - fs.length];
				}
				KeepFile.deleteFile(f);
				cpd.updateProgress(i + 1);
				// The sleep is the delete's own duration plus ds, floored at 10 ms. For example, a
				// 20 ms delete with ds of 500 sleeps 520 ms.
				long end = System.currentTimeMillis() - start + (int) ds;
				if (end <= 10) {
					end = 10;
				}

				try {
					Thread.sleep(end);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			try {
				// Holds the full bar on screen for half a second before the dialog closes.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			cpd.dissMissProgress();
		}
	}

	/**
	 * 创建清除缓存菜单
	 */
	private void showChooseHeader() {
		// menu布局
		View view = LayoutInflater.from(this).inflate(
				R.layout.clear_cache_menu_view, null);
		Button btn_camera = (Button) view
				.findViewById(R.id.btn_setting_clear_cache);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_menu_cancle);

		btn_camera.setOnClickListener(menu_listener);
		btn_cancle.setOnClickListener(menu_listener);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popupWindow_show);
		popupWindow.setOutsideTouchable(true);// 点击Window外区域能让其消失
	}
}
