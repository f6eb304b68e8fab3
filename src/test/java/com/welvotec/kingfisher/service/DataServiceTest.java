package com.welvotec.kingfisher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.MobileNetworkTrafficPreferences;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.TrafficCounter;
import com.welvotec.kingfisher.WIFINetworkTrafficPreferences;
import com.welvotec.kingfisher.activity.AppMainAcitivity;
import com.welvotec.kingfisher.activity.AttendanceActivity;
import com.welvotec.kingfisher.db.DepartmentDB;
import com.welvotec.kingfisher.service.thread.ServerTimeThread;
import com.welvotec.kingfisher.setting.DataStatisticsActivity;
import com.welvotec.kingfisher.util.DateFmtUtil;
import com.welvotec.kingfisher.vo.DepartmentVo;
import com.welvotec.kingfisher.weiget.MyDigitalClock;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.ClockApi;
import stubserver.Store;

/** C4 data service (its location, the message-menu keyboard), C6 department sync, C7 server clock, C8 traffic counts. */
public class DataServiceTest extends AppTestBase {

	/** C4: the service's own fix reaches the attendance tab when the user changes tabs, though the tab itself finds none. */
	@Test
	public void theServicesFixReachesTheAttendanceTab() {
		logInAs(seedCompany()[1]);
		System.setProperty("kingfisher.location", "31.2304,121.4737,61,Shanghai,1 Bund Road, Huangpu");
		try {
			startDataService();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("kingfisher.location");
		}
		AppMainAcitivity main = Robolectric.buildActivity(AppMainAcitivity.class).setup().get();
		AttendanceActivity attend = open(new Intent(app, AttendanceActivity.class));
		shadowOf(main).setCurrentActivity(attend);
		main.getTabHost().setCurrentTabByTag("app");
		main.getTabHost().setCurrentTabByTag("attend");
		shadowOf(Looper.getMainLooper()).idle();
		TextView address = attend.findViewById(R.id.btn_attendance_current_address);
		assertEquals("1 Bund Road, Huangpu", address.getText().toString());
		assertEquals("1 Bund Road, Huangpu", com.welvotec.kingfisher.UserFerences.getUserFerences(app).getAddress());
	}

	/** C4: picked as the phone's keyboard, the message menu shows its picture and place buttons. */
	@Test
	public void theMessageMenuKeyboardShowsItsButtons() {
		MessageViewService keyboard = Robolectric.buildService(MessageViewService.class).create().get();
		assertEquals(Arrays.asList("Picture", "Place"), texts(keyboard.onCreateInputView()));
	}

	/** C6: the company's departments land in t_departement, kept for the user who is logged in. */
	@Test
	public void theCompanysDepartmentsAreStored() {
		Store.User[] u = seedCompany();
		Store.Department sales = store.department(u[0].departmentId);
		Store.Department east = store.addDepartment(store.company(sales.companyId), "Sales East", sales.id);
		east.managers.add((long) u[2].id);
		logInAs(u[1]);
		startDataService();
		DepartmentDB db = new DepartmentDB(app);
		waitFor("the departments", () -> db.findDepartmentByCompany(String.valueOf(sales.companyId)).size() == 2);
		DepartmentVo stored = db.findDepartmentById(String.valueOf(east.id));
		assertEquals("Sales East", stored.getDname());
		assertEquals(sales.id, stored.getPid());
		assertEquals(Arrays.asList((long) u[2].id), stored.getDepartmentManager());
		assertEquals(u[1].id, stored.getMe_userId());
		assertEquals("Sales", db.findRootDepartment().getDname());
	}

	/** C7: the server's time and the company's work hours reach Settings, the service's clock and the attendance clock. */
	@Test
	public void theClockFollowsTheServer() {
		Store.User[] u = seedCompany();
		Store.Company c = store.company(u[0].companyId);
		c.startWorkTime = "08:30";
		c.offWorkTime = "17:30";
		ClockApi.offsetMillis = 3 * 3600000L + 17 * 60000L;
		logInAs(u[1]);
		startDataService();
		waitFor("the work hours", () -> "17:30".equals(Settings.getSettings(app).getOffWorkTime()));
		assertEquals("08:30", Settings.getSettings(app).getStartWorkTime());
		long serverNow = ClockApi.now();
		assertTrue(Math.abs(ServerTimeThread.getInterfaces(app).getCurrentTime() - serverNow) < 5000);
		AttendanceActivity attend = open(new Intent(app, AttendanceActivity.class));
		assertEquals("08:30—17:30", ((TextView) attend.findViewById(R.id.tv_attendace_state)).getText().toString());
		MyDigitalClock clock = attend.findViewById(R.id.dc_attendance_time);
		waitFor("the attendance clock", () -> Math.abs(clock.getCurrentTime() - ClockApi.now()) < 5000);
	}

	/**
	 * C8: samples (in KB) go to the WIFI counters, then, on mobile data, to the mobile ones; the counts reach the traffic
	 * file and the data statistics (M8).
	 */
	@Test
	public void trafficSamplesReachTheCountersAndTheFile() throws Exception {
		logInAs(seedCompany()[1]);
		TrafficCounter.rxBytes = 3 << 20;
		TrafficCounter.txBytes = 1 << 20;
		try {
			startDataService();
			network(ConnectivityManager.TYPE_WIFI);
			WIFINetworkTrafficPreferences wifi = WIFINetworkTrafficPreferences.getInstance(app);
			MobileNetworkTrafficPreferences mobile = MobileNetworkTrafficPreferences.getInstance(app);
			File file = new File(Environment.getExternalStorageDirectory(), "kingfisher/traffic.txt");
			waitFor("a WIFI sample", () -> wifi.getAllDataSize() == 4096 && read(file).contains("\"wifiTrafficToday\":4096"));
			assertEquals(4096, wifi.getDataSizeToday());
			assertEquals(4096, wifi.getDataSizeMonth());
			assertEquals(4096, wifi.getAllDataSize());
			DataStatisticsActivity shown = open(new Intent(app, DataStatisticsActivity.class));
			assertEquals("4  MB", ((TextView) shown.findViewById(R.id.tv_all_wifi_data_size)).getText().toString());

			TrafficCounter.rxBytes = 5 << 20;
			network(ConnectivityManager.TYPE_MOBILE);
			// the thread looks at the network again after its 30 s sample pause
			long end = System.currentTimeMillis() + 45000;
			while (mobile.getAllDataSize() != 2048 || !read(file).contains("\"mobileTrafficToday\":2048")) {
				assertTrue("no mobile sample", System.currentTimeMillis() < end);
				Thread.sleep(200);
			}
			assertEquals(2048, mobile.getDataSizeToday());
			assertEquals(4096, wifi.getDataSizeToday());

			// at the off-work minute the day's counts start again from 0
			Settings.getSettings(app).setOffWorkTime(DateFmtUtil.getHHMM());
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, wifi.getDataSizeToday());
			assertEquals(4096, wifi.getOnLastSecondOfDayDataSize());
			assertEquals(2048, mobile.getOnLastSecondOfDayDataSize());
		} finally {
			TrafficCounter.rxBytes = TrafficCounter.txBytes = -1;
			DataService.isWifiNetwork = DataService.isMobileNetwork = false;
		}
	}

	@Test
	public void aDestroyedServiceTakesNoMoreTrafficSamples() throws Exception {
		logInAs(seedCompany()[1]);
		startDataService();
		stopDataService();
		TrafficCounter.rxBytes = 3 << 20;
		TrafficCounter.txBytes = 1 << 20;
		DataService.isWifiNetwork = true; // a network comes after the service has gone
		try {
			Thread.sleep(10000); // two of the thread's 5 s looks for a network
			assertEquals(0, WIFINetworkTrafficPreferences.getInstance(app).getAllDataSize());
		} finally {
			TrafficCounter.rxBytes = TrafficCounter.txBytes = -1;
			DataService.isWifiNetwork = false;
		}
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// as the phone names its networks: "WIFI", "MOBILE"
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", ConnectivityManager.getNetworkTypeName(type));
		shadowOf(cm).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String read(File f) {
		try {
			List<String> lines = Files.readAllLines(f.toPath());
			return String.join("", lines);
		} catch (Exception e) {
			return "";
		}
	}
}
