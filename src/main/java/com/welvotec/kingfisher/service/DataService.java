package com.welvotec.kingfisher.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.MobileNetworkTrafficPreferences;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.WIFINetworkTrafficPreferences;
import com.welvotec.kingfisher.aidl.IAppBackCall;
import com.welvotec.kingfisher.aidl.ILocationBackCall;
import com.welvotec.kingfisher.aidl.INearBackCall;
import com.welvotec.kingfisher.aidl.ISocketMsgBackCall;
import com.welvotec.kingfisher.aidl.MessageSendTypeCallBack;
import com.welvotec.kingfisher.aidl.SocketMessage;
import com.welvotec.kingfisher.db.LocationDB;
import com.welvotec.kingfisher.http.UploadLocusHttp;
import com.welvotec.kingfisher.map.BaiduMapManager;
import com.welvotec.kingfisher.map.BaiduMapTool;
import com.welvotec.kingfisher.map.MapCallback;
import com.welvotec.kingfisher.service.thread.HeartbeatReceiver;
import com.welvotec.kingfisher.service.thread.IHeartbeatTimetickListener;
import com.welvotec.kingfisher.service.thread.InitThread;
import com.welvotec.kingfisher.service.thread.ServerTimeThread;
import com.welvotec.kingfisher.service.thread.SocketLongConnectThread;
import com.welvotec.kingfisher.util.DataStatisticsUitl;
import com.welvotec.kingfisher.util.DateFmtUtil;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.vo.LocationVo;
import com.welvotec.kingfisher.vo.TrafficVo;
import com.welvotec.kingfisher.vo.UserVo;

import org.json.JSONObject;

/**
 * Background service that owns the socket long-connection thread and counts WIFI and mobile
 * traffic. It saves those counters to the SD card.
 */
public class DataService extends Service {

	/**
	 * Zero-length array handed to the socket thread as a shared object.
	 */
	private byte[] lock = new byte[0];

	private SocketLongConnectThread slcThread;


	/**
	 * Written by the connectivity receiver and read by TrafficThread to pick which counter to
	 * update. The receiver never sets both flags to true.
	 */
	public static boolean isWifiNetwork;

	public static boolean isMobileNetwork;

	WIFINetworkTrafficPreferences wifiNetworkTrafficPreferences;

	MobileNetworkTrafficPreferences mobileNetworkTrafficPreferences;


	/**
	 * Stops a daily reset from running twice on back-to-back broadcasts in the same minute.
	 */
	private boolean cleanDayTraficc = true;

	private boolean cleanMonthTraficc = true;

	
	/**
	 * All clients get this one stub, so a callback set by one client replaces the one set by
	 * another.
	 */
	private SocketMessage.Stub socketMsgStub = new SocketMessage.Stub() {
		private ISocketMsgBackCall smsgBackCall;

		@Override
		public void sendContent(String key, String content)
				throws RemoteException {

			if (slcThread != null) {
				slcThread.sendContent(key, content);
			}

		}

		@Override
		public String riveContent(String content) throws RemoteException {

			if (smsgBackCall != null) {
				smsgBackCall.rive(content);
			}
			return content;
		}

		@Override
		public void setBackCall(ISocketMsgBackCall smsgBackCall)
				throws RemoteException {
			// The callback is kept here for riveContent and also handed to the socket thread.
			this.smsgBackCall = smsgBackCall;
			if (slcThread != null) {
				slcThread.setBackCall(smsgBackCall);
			}
		}

		@Override
		public void setAppBackCall(IAppBackCall iAppBackCall)
				throws RemoteException {
			if (slcThread != null)
				slcThread.setAppBackCall(iAppBackCall);
		}

		@Override
		public void setLocationBackCall(ILocationBackCall ilBackCall)
				throws RemoteException {
			locationBackCall = ilBackCall;
		}

		@Override
		public String locationAddr() throws RemoteException {
			return lastFix == null ? null : lastFix.getAddrStr();
		}

		@Override
		public double locationLat() throws RemoteException {

			return lastFix == null ? 0 : lastFix.getLatitude();
		}

		@Override
		public double locationLng() throws RemoteException {

			return lastFix == null ? 0 : lastFix.getLongitude();
		}

		@Override
		public void setNearBackCall(INearBackCall iNBackCall)
				throws RemoteException {

			if (slcThread != null)
				slcThread.setINearBackCall(iNBackCall);

		}

		@Override
		public String locationCity() throws RemoteException {
			return lastFix == null ? null : lastFix.getCity();
		}

		@Override
		public void setMessageSendTypeCallBack(
				MessageSendTypeCallBack messageSendTypeCallBack)
				throws RemoteException {
			if (slcThread != null) {
				slcThread.setMessageSendTypeBackCall(messageSendTypeCallBack);
			}
		}

	};

	@Override
	public IBinder onBind(Intent arg0) {
		System.out.println("DataService------------onBind");
		return socketMsgStub;
	}


	@Override
	public void onCreate() {
		System.out.println("DataService------------onCreate");
		super.onCreate();
		// init() constructs TrafficThread, which sets both preference fields, before the receiver
		// is registered. The receiver reads those fields, so this order matters.
		init();
		reBroadcast();
	}

	private void init() {
		UserVo uv = ((KingfisherApplication)getApplication()).getUserVo();
		startPush(uv);
		new InitThread(DataService.this);
		ServerTimeThread.getInterfaces(this);
		trafficThread = new TrafficThread(this);
		trafficThread.start();
		startTrack();
	}

	/** Samples the traffic counters until onDestroy interrupts it. */
	private TrafficThread trafficThread;

	/** The user's track (N3): HeartbeatReceiver's alarms, at the intervals of the track settings, locate and upload. */
	private BaiduMapManager trackLocator;

	private void startTrack() {
		trackLocator = BaiduMapTool.initLocation(this, new MapCallback() {
			@Override
			public void result(BDLocation fix) {
				UserVo uv = ((KingfisherApplication) getApplication()).getUserVo();
				if (fix.getLocType() != BDLocation.TypeCriteriaException) {
					LocationVo lvo = new LocationVo();
					lvo.setUserid(uv.getId());
					lvo.setMeUserId(uv.getId());
					lvo.setCompanyid(Integer.parseInt(uv.getCompanyId()));
					lvo.setLat(String.valueOf(fix.getLatitude()));
					lvo.setLng(String.valueOf(fix.getLongitude()));
					lvo.setAddress(fix.getAddrStr());
					lvo.setLocustime(DateFmtUtil.getyyyyMMddHHmmss());
					lvo.setLocustype(fix.getLocType() == BDLocation.TypeGpsLocation ? "GPS" : "SINGAL_TOWER");
					lvo.setLocateCode(fix.getLocType());
					new LocationDB(DataService.this).insert(lvo);
				}
			}
		});
		HeartbeatReceiver.SetHeartbeatListener(new IHeartbeatTimetickListener() {
			public void onHeartbeatTimeTick() {
			}

			public void onLocateTimeTick() {
				trackLocator.start();
			}

			public void onUploadLocationTimeTick() {
				new UploadLocusHttp(DataService.this).uploadLocus(((KingfisherApplication) getApplication()).getUserVo().getToken());
			}
		});
		armTrack();
	}

	/** Arms the locate and upload alarms at the intervals of the track settings; a pushed setting arms them again. */
	private void armTrack() {
		try {
			JSONObject param = new JSONObject(Settings.getSettings(this).getLocusParam());
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			long locate = param.getLong("locateInterval") * 1000, upload = param.getLong("uploadInterval") * 1000;
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + locate, locate, trackTick("locatedtimetick"));
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + upload, upload, trackTick("uploadlocationtimetick"));
		} catch (Exception noSettings) {
			// no track settings yet: nothing is recorded
		}
	}

	private PendingIntent trackTick(String action) {
		return PendingIntent.getBroadcast(this, 0, new Intent("com.welvotec.kingfisher." + action, null, this, HeartbeatReceiver.class),
				PendingIntent.FLAG_IMMUTABLE);
	}

	
	private void reBroadcast() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_SHUTDOWN);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction("action.update_locaus.setting");
		// The connectivity broadcast is sticky, so registering delivers the current network state
		// right away. Until then both flags are false.
		registerReceiver(receiver, filter);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("DataService------------onStart");
		super.onStart(intent, startId);
		// The default onStartCommand calls onStart, so every start request asks the one location
		// manager for a fix.
		if (fixLocator == null) {
			fixLocator = BaiduMapTool.initLocation(DataService.this.getApplicationContext(), fixCallBack);
		}
		fixLocator.start();
	}

	/** The location manager that the first onStart makes; onDestroy lets it go. */
	private BaiduMapManager fixLocator;

	/** The last fix of the location manager that onStart makes; the binder's location members hand it on. */
	private BDLocation lastFix;

	private ILocationBackCall locationBackCall;

	private MapCallback fixCallBack = new MapCallback() {
		@Override
		public void result(BDLocation location) {
			lastFix = location;
			try {
				if (locationBackCall != null) {
					locationBackCall.riveLocation(location.getAddrStr(), location.getLatitude(), location.getLongitude(), location.getCity());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("DataService------------onStartCommand");
		return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);
	}

	@Override
	public void onDestroy() {
		System.out.println("DataService------------onDestroy");
		super.onDestroy();
		// Pairs with the registration in reBroadcast().
		unregisterReceiver(receiver);
		HeartbeatReceiver.SetHeartbeatListener(null);
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(trackTick("locatedtimetick"));
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(trackTick("uploadlocationtimetick"));
		trackLocator.destory();
		if (fixLocator != null)
			fixLocator.destory();
		trafficThread.interrupt();
		if (slcThread != null)
			slcThread.close();
	}
	

	private void startPush(UserVo uv) {

		// The same lock object is shared with the socket thread, and the runnable runs on a thread
		// named "socket".
		slcThread = new SocketLongConnectThread(lock, DataService.this);
		slcThread.setUserVo(uv);
		Thread tt = new Thread(slcThread);
		tt.setName("socket");

		tt.start();
	}

	/**
	 * Restores the saved counters from the SD card, then samples total traffic while a network
	 * type is active.
	 */
	class TrafficThread extends Thread {
		private Context context;
		private DataStatisticsUitl uitl;
		private Gson gs;
		private long allTraffic;

		public TrafficThread(Context ct) {

			this.context = ct;
			this.uitl = new DataStatisticsUitl();
			gs = new Gson();
			// These assign the outer fields that the receiver and saveTrafficJsonStrToSdCard()
			// also use.
			wifiNetworkTrafficPreferences = WIFINetworkTrafficPreferences
					.getInstance(getApplicationContext());
			mobileNetworkTrafficPreferences = MobileNetworkTrafficPreferences
					.getInstance(getApplicationContext());
		}

		@Override
		public void run() {
			System.out.println("TrafficThread----------run");

			String trafficJson = Settings.getSettings(
					getApplicationContext()).getTrafficJsonForSdCard();
			// With no saved JSON, the counters keep their stored preference values.
			if (trafficJson != null) {

				TrafficVo trafficVo = gs.fromJson(trafficJson,
						TrafficVo.class);

				wifiNetworkTrafficPreferences.setDataSizeToday(trafficVo
						.getWifiTrafficToday());
				wifiNetworkTrafficPreferences.setDataSizeMonth(trafficVo
						.getWifiTrafficMonth());
				wifiNetworkTrafficPreferences.setAllDataSize(trafficVo
						.getWifiTrafficAll());

				mobileNetworkTrafficPreferences.setDataSizeToday(trafficVo
						.getMobileTrafficToday());
				mobileNetworkTrafficPreferences.setDataSizeMonth(trafficVo
						.getMobileTrafficMonth());
				mobileNetworkTrafficPreferences.setAllDataSize(trafficVo
						.getMobileTrafficAll());
			}

			while (!isInterrupted()) {
				// Polls every 5 s for a network. The inner loops run only while their flag stays
				// true and the service is not destroyed.
				SystemClock.sleep(5000L);
				while (isWifiNetwork && !isInterrupted()) {
					this.uitl.initDataStatisticsNow(this.context);

					System.out.println("------------WIFI          "
							+ "TrafficThread" + uitl.getAllData());

					allTraffic = this.uitl.getAllData();
					// WIFI today is total minus both day baselines minus mobile today. For
					// example, 1000 - 300 - 200 - 100 = 400.
					wifiNetworkTrafficPreferences.setDataSizeToday(allTraffic
							- wifiNetworkTrafficPreferences
									.getOnLastSecondOfDayDataSize()
							- mobileNetworkTrafficPreferences
									.getOnLastSecondOfDayDataSize()
							- mobileNetworkTrafficPreferences
									.getDataSizeToday());

					wifiNetworkTrafficPreferences.setDataSizeMonth(allTraffic
							- wifiNetworkTrafficPreferences
									.getOnLastDayOfMonthDataSize()
							- mobileNetworkTrafficPreferences
									.getOnLastDayOfMonthDataSize()
							- mobileNetworkTrafficPreferences.getDataSizeMonth());

					wifiNetworkTrafficPreferences.setAllDataSize(allTraffic
							- mobileNetworkTrafficPreferences
									.getOnLastSecondOfDayDataSize()
							- mobileNetworkTrafficPreferences
									.getDataSizeToday());
					saveTrafficJsonStrToSdCard();
					// Samples every 30 s with the default rate (30 * 1000 ms).
					SystemClock.sleep(checkTrafficRate * 1000);
				}
				while (isMobileNetwork && !isInterrupted()) {
					System.out.println("------------mobile        "
							+ "TrafficThread");
					this.uitl.initDataStatisticsNow(this.context);
					allTraffic = this.uitl.getAllData();
					// Mirror of the WIFI case with the roles swapped. For example, 1000 - 200 -
					// 300 - 50 = 450.
					mobileNetworkTrafficPreferences.setDataSizeToday(allTraffic
							- mobileNetworkTrafficPreferences
									.getOnLastSecondOfDayDataSize()
							- wifiNetworkTrafficPreferences
									.getOnLastSecondOfDayDataSize()
							- wifiNetworkTrafficPreferences.getDataSizeToday());

					mobileNetworkTrafficPreferences.setDataSizeMonth(allTraffic
							- mobileNetworkTrafficPreferences
									.getOnLastDayOfMonthDataSize()
							- wifiNetworkTrafficPreferences
									.getOnLastDayOfMonthDataSize()
							- wifiNetworkTrafficPreferences.getDataSizeMonth());

					mobileNetworkTrafficPreferences.setAllDataSize(allTraffic
							- wifiNetworkTrafficPreferences
									.getOnLastSecondOfDayDataSize()
							- wifiNetworkTrafficPreferences.getDataSizeToday());
					saveTrafficJsonStrToSdCard();
					SystemClock.sleep(checkTrafficRate * 1000);
				}
			}
		}

	}

	/**
	 * Saves all six counters as JSON in the format run() reads back at startup.
	 */
	private void saveTrafficJsonStrToSdCard() {
		TrafficVo vo = new TrafficVo();
		vo.setWifiTrafficToday(wifiNetworkTrafficPreferences
				.getDataSizeToday());
		vo.setWifiTrafficMonth(wifiNetworkTrafficPreferences
				.getDataSizeMonth());
		vo.setWifiTrafficAll(wifiNetworkTrafficPreferences.getAllDataSize());
		vo.setMobileTrafficToday(mobileNetworkTrafficPreferences
				.getDataSizeToday());
		vo.setMobileTrafficMonth(mobileNetworkTrafficPreferences
				.getDataSizeMonth());
		vo.setMobileTrafficAll(mobileNetworkTrafficPreferences
				.getAllDataSize());
		Gson gson = new Gson();
		KeepFile.writeJsonStrToSdCard(gson.toJson(vo));
	}
	/**
	 * Seconds between traffic samples while a network is active.
	 */
	private int checkTrafficRate = 30;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("action.update_locaus.setting".equals(action)) {
				armTrack();
			}
			// Daily reset at the minute matching the off-work time. Each type's all-time size
			// becomes its day baseline, and today's count is zeroed.
			if (DateFmtUtil.getHHMM().equals(
					Settings.getSettings(DataService.this.getApplicationContext())
							.getOffWorkTime())
					&& cleanDayTraficc) {
				mobileNetworkTrafficPreferences
						.setOnLastSecondOfDayDataSize(mobileNetworkTrafficPreferences
								.getAllDataSize());
				wifiNetworkTrafficPreferences
						.setOnLastSecondOfDayDataSize(wifiNetworkTrafficPreferences
								.getAllDataSize());
				mobileNetworkTrafficPreferences.setDataSizeToday(0L);
				wifiNetworkTrafficPreferences.setDataSizeToday(0L);
				saveTrafficJsonStrToSdCard();
				cleanDayTraficc = false;
			} else {
				// Any broadcast that skips the reset re-arms it, including one in the same minute.
				cleanDayTraficc = true;
			}
			// 清空月
			if (DateFmtUtil.isLastDayOfMonth()
					&& DateFmtUtil
							.getHHMM()
							.equals(Settings
									.getSettings(DataService.this.getApplicationContext())
									.getOffWorkTime())
					&& cleanMonthTraficc) {
				mobileNetworkTrafficPreferences
						.setOnLastDayOfMonthDataSize(mobileNetworkTrafficPreferences
								.getAllDataSize());
				wifiNetworkTrafficPreferences
						.setOnLastDayOfMonthDataSize(wifiNetworkTrafficPreferences
								.getAllDataSize());
				mobileNetworkTrafficPreferences.setDataSizeMonth(0L);
				wifiNetworkTrafficPreferences.setDataSizeMonth(0L);
				saveTrafficJsonStrToSdCard();
				cleanMonthTraficc = false;
			} else {
				cleanMonthTraficc = true;
			}

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isAvailable()) {

					String networkname = networkInfo.getTypeName();

					// Mobile data is "mobile" on old phones and "MOBILE" on newer ones; any other
					// type leaves both flags as they were.
					if (networkname.equalsIgnoreCase("mobile")) {
						isMobileNetwork = true;
						isWifiNetwork = false;
					}
					if (networkname.equals("WIFI")) {
						isWifiNetwork = true;
						isMobileNetwork = false;

					}

				} else {
					// With no usable network, both flags are false, so TrafficThread only polls.
					isMobileNetwork = false;
					isWifiNetwork = false;

				}

			}
			
			// 关机时保存当前终端总流量
			if (Intent.ACTION_SHUTDOWN.equals(action)) {
				
				DataStatisticsUitl uitl = new DataStatisticsUitl();
				uitl.initDataStatisticsNow(context);
				Settings.getSettings(DataService.this.getApplicationContext())
						.setOnPhoneOffAllDataSize(uitl.getAllData());
			}

		}

	};
}
