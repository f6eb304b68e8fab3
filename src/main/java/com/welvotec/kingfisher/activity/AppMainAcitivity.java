/*
 * Runs the logged-in main screen: a four-tab host (attendance, apps, department list, me) whose
 * bottom icons are swapped to a highlighted image for the selected tab. On creation it binds to
 * the SocketMessage service and starts the data service. It also checks the app version and forces
 * the Wi-Fi sleep policy to never. Once the binder connects, three callbacks are registered with
 * the service. Location callbacks and tab switches push the service's latest address into the
 * current tab's activity and the user preferences. New-app and new-nearby callbacks go through
 * mHandler to reveal badge counters on the tab buttons.
 */
package com.welvotec.kingfisher.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.UserFerences;
import com.welvotec.kingfisher.aidl.IAppBackCall;
import com.welvotec.kingfisher.aidl.ILocationBackCall;
import com.welvotec.kingfisher.aidl.INearBackCall;
import com.welvotec.kingfisher.aidl.SocketMessage;
import com.welvotec.kingfisher.http.InitHttp;
import com.welvotec.kingfisher.my.addresslist.DepartmentActivity;
import com.welvotec.kingfisher.near.NearActivity;
import com.welvotec.kingfisher.newapp.AppAcitivity;
import com.welvotec.kingfisher.util.SimpleCheckAppVersion;
import com.welvotec.kingfisher.util.SkipActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/***************************************************************************************************************************************************************************************
 * 
 * 主界面
 * 
 ***************************************************************************************************************************************************************************************/
public class AppMainAcitivity extends TabActivity {
	private TabHost tabHost;
	private LayoutInflater inflater;
	/**
	 * Null until onServiceConnected runs, so every use checks for null first.
	 */
	private SocketMessage sockMessage;
	private SimpleCheckAppVersion checkVersion;

	private TextView tv_near_count;
	private TextView tv_app_count;

	/**
	 * Indexed by tab position; both arrays must keep the same order as the tabs added in findView,
	 * since changeTabItemBG reads index i for child i.
	 */
	private int[] drawableArray = { R.drawable.attendance,
			R.drawable.nearby, R.drawable.app_bg, R.drawable.me };
	private int[] drawableSelectedArray = { R.drawable.attendance_ed,
			R.drawable.nearby_ed, R.drawable.app_bg_ed, R.drawable.me_ed };

	/**
	 * Last selected tab position; an unrecognised tab id in onTabChanged leaves it unchanged.
	 */
	int tabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
         // Writes a system setting, so it runs before anything else in onCreate.
         WifiNeverDormancy(this);
		// If the user is logged out, init calls finish() but onCreate still carries on building
		// the screen.
		init();

		setContentView(R.layout.app_main);

		findView();

		// Overwrites the icons set in findView, so position 0 shows drawableSelectedArray[0] and
		// the others show drawableArray[i].
		changeTabItemBG(0);

		SkipActivity.startDataService(this);

		checkVersion = new SimpleCheckAppVersion(this);
		checkVersion.simpleCheck();

		Global.AppMainAcitivityIsLive = true;
		// 获取mac地址
		try {


			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The fallback chain is telephony device id, then the Wi-Fi MAC, then
			// Settings.Secure.ANDROID_ID, each used only if the previous one is empty.
			String device_id = tm.getDeviceId();

			WifiManager wifi = (WifiManager) this
					.getSystemService(WIFI_SERVICE);
			;
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id))
				device_id = mac;
			if (TextUtils.isEmpty(device_id))
				device_id = android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			json.put("device_id", device_id);
			System.out.println(json.toString());

		} catch (Exception e) {
			// Any failure here, for example a SecurityException from a missing permission, is only
			// logged and does not stop the activity.
			e.printStackTrace();
		}
		
	}

	private void init() {
		// Binding by the service class name as the intent action, within this package (Android
		// refuses an implicit service intent); sockMessage stays null until onServiceConnected runs.
		bindService(new Intent(SocketMessage.class.getName()).setPackage(getPackageName()), serviceConn,
				Context.BIND_AUTO_CREATE);

		// 判断用户是否还在登陆状态
		if (!com.welvotec.kingfisher.Settings.getSettings(this).isLogin()) {
			// finish() only schedules destruction, so the caller still runs to the end.
			this.finish();
		}
	}

	private void initData() {
		new InitHttp(this).init();
	}

	private void findView() {
		tabHost = this.getTabHost();
		tabHost.setOnTabChangedListener(tab_listener);
		inflater = LayoutInflater.from(this);

		View view_attend = setMenuView(R.drawable.attendance);
		View view_near = setMenuView(R.drawable.app_bg);
		View view_app = setMenuView(R.drawable.nearby);
		View view_me = setMenuView(R.drawable.me);

		// Both badge fields point at the same view id, each found inside its own inflated tab
		// button; they start hidden until mHandler shows them.
		tv_near_count = (TextView) view_near
				.findViewById(R.id.tv_address_list_item_count);
		tv_app_count = (TextView) view_app
				.findViewById(R.id.tv_address_list_item_count);
		// 考勤
		tabHost.addTab(tabHost
				.newTabSpec("attend")
				.setContent(new Intent(this, AttendanceActivity.class))
				.setIndicator(view_attend));
		// 应用
		tabHost.addTab(tabHost.newTabSpec("app")
				.setContent(new Intent(this, AppAcitivity.class))
				.setIndicator(view_app));

		// 附近
		tabHost.addTab(tabHost.newTabSpec("near")
				.setContent(new Intent(this, DepartmentActivity.class))
				.setIndicator(view_near));

		// 我
		tabHost.addTab(tabHost.newTabSpec("me")
				.setContent(new Intent(this, MyActivity.class))
				.setIndicator(view_me));

	}

	private View setMenuView(int drawableId) {
		View view = inflater.inflate(R.layout.app_main_button, null);
		ImageView iv = (ImageView) view.findViewById(R.id.btn_app_main_mune);
		iv.setImageResource(drawableId);
		return view;
	}

	private void changeTabItemBG(int tabIndex) {
		TabWidget widget = this.getTabHost().getTabWidget();
		int num = widget.getChildCount();
		View view = null;
		for (int i = 0; i < num; i++) {
			view = widget.getChildAt(i);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.btn_app_main_mune);
			if (tabIndex == i) {
				imageView.setImageResource(drawableSelectedArray[i]);
			} else {
				imageView.setImageResource(drawableArray[i]);
			}
		}
	}

	/**
	 * The ids are compared one by one, for example "near" sets index 2. After repainting the
	 * icons, the listener re-sends the service's cached location so the newly shown tab gets the
	 * current address.
	 */
	private TabHost.OnTabChangeListener tab_listener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			if (tabId.equals("attend")) {
				tabIndex = 0;
			}
			if (tabId.equals("app")) {
				tabIndex = 1;
			}
			if (tabId.equals("near")) {
				tabIndex = 2;
			}
			if (tabId.equals("me")) {
				tabIndex = 3;
			}

			changeTabItemBG(tabIndex);

			if (sockMessage != null) {
				try {
					sendAddrToAttendace(sockMessage.locationAddr(),
							sockMessage.locationLat(), sockMessage
									.locationLng(), sockMessage.locationCity());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}
	};

	private ServiceConnection serviceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The callbacks must be registered after the binder arrives; before that, no location
			// or badge events reach this activity.
			sockMessage = SocketMessage.Stub.asInterface(service);
			try {
				sockMessage.setLocationBackCall(ilBackCall);
				sockMessage.setNearBackCall(iNBackCall);
				sockMessage.setAppBackCall(iABackCall);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}
	};
	// typed 1 应用
	private IAppBackCall iABackCall = new IAppBackCall() {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void riveNewApp() throws RemoteException {
			// getCurrentActivity is the activity of the selected tab. The badge is raised only
			// when the apps tab is not already showing.
			Activity currntActivity = getCurrentActivity();
			if (!(currntActivity instanceof AppAcitivity)) {
				// The update goes through mHandler because the service may call back off the UI
				// thread, while mHandler runs on the main thread it was created on.
				mHandler.obtainMessage(UPDATE_APP).sendToTarget();
			}
		}
	};
	// typed 0 附近
	private INearBackCall iNBackCall = new INearBackCall() {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void riveNewNear() throws RemoteException {
			Activity currntActivity = getCurrentActivity();
			if (!(currntActivity instanceof NearActivity)) {
				mHandler.obtainMessage(UPDATE_NEAR).sendToTarget();
			}
		}
	};

	public static final int UPDATE_NEAR = 10;
	public static final int UPDATE_APP = 11;
	/**
	 * Built on the main thread as a field initializer, so UPDATE_APP and UPDATE_NEAR only toggle
	 * badge visibility on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_APP:
				tv_app_count.setVisibility(View.VISIBLE);
				break;
			case UPDATE_NEAR:
				tv_near_count.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		};
	};

	private ILocationBackCall ilBackCall = new ILocationBackCall() {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void riveLocation(String addr, double latitude,
				double longitude, String city) throws RemoteException {
			// 得到地址后
			// 发送到 打卡页面
			sendAddrToAttendace(addr, latitude, longitude, city);

		}
	};

	/**
	 * 把地址数据发送到考勤打卡
	 */
	public void sendAddrToAttendace(String addr, double latitude,
			double longitude, String city) {
		// Only AttendanceActivity and NearActivity receive the address. For any other tab, the
		// preferences below are still updated.
		Activity currntActivity = getCurrentActivity();
		if (currntActivity instanceof AttendanceActivity) {
			((AttendanceActivity) currntActivity).setAddr(addr, latitude,
					longitude, city);
		} else if (currntActivity instanceof NearActivity) {
			((NearActivity) currntActivity).setAddr(addr, latitude, longitude,
					city);
		}

		// The coordinates are stored as strings by concatenation, for example 31.2 becomes "31.2".
		UserFerences.getUserFerences(currntActivity).setLatitude(
				latitude + "");
		UserFerences.getUserFerences(currntActivity).setLongitude(
				longitude + "");
		UserFerences.getUserFerences(currntActivity).setAddress(addr);

	}

	@Override
	protected void onDestroy() {
		// The flag stays true only if the user is still logged in. A logout also stops the data
		// service below.
		Global.AppMainAcitivityIsLive = com.welvotec.kingfisher.Settings
				.getSettings(this).isLogin();
		checkVersion.closePD();
		unbindService(serviceConn);
		try {
			if (sockMessage != null)
				sockMessage.setNearBackCall(null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (!com.welvotec.kingfisher.Settings.getSettings(this).isLogin()) {
			// 关闭服务
			SkipActivity.stopDataService(this);
		}
		super.onDestroy();
	}

	// 双击返回键退出应用
	private int keyBackClickCount = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				// The first press shows a toast and starts a 3000 ms timer that resets the
				// counter. A second press within that window finishes the activity. For example,
				// presses at 0 s and 2 s exit, while presses at 0 s and 4 s each show the toast.
				switch (keyBackClickCount++) {
				case 0:
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							keyBackClickCount = 0;
						}
					}, 3000);
					break;
				case 1:
					this.finish();
					break;

				}
				// Only ACTION_DOWN of the back key is consumed here; every other event goes to the
				// default dispatch.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

     

   /**
	 * 检査wifi sleep状况。 <br>
	 * 1.如果当前是处在wifi休眠策略为休眠时, 把它改成永不休眠。<br>
	 * 2.如果当前是处在wifi休眠策略为永不休眠时, 不进行任何操作。<br>
	 * 
	 * @param mContext
	 */
	public void WifiNeverDormancy(Context mContext)
	{
		ContentResolver cr = mContext.getContentResolver();
		int value = Settings.System.getInt(cr,
				Settings.System.WIFI_SLEEP_POLICY,
				Settings.System.WIFI_SLEEP_POLICY_DEFAULT);

		// The policy is only rewritten when it differs from WIFI_SLEEP_POLICY_NEVER, so repeated
		// launches do no extra writes.
		if (Settings.System.WIFI_SLEEP_POLICY_NEVER != value)
		{
			// value != 2，则永不休眠
			Settings.System.putInt(mContext.getContentResolver(),
					Settings.System.WIFI_SLEEP_POLICY,
					Settings.System.WIFI_SLEEP_POLICY_NEVER);
		}
	}

}
