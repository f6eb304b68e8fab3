package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.db.LocationDB;
import com.welvotec.kingfisher.newapp.querylocus.QueryLocusUserListActivity;
import com.welvotec.kingfisher.newapp.querylocus.UserLocusActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import stubserver.LocusApi;
import stubserver.PushServer;

/** N1-N3: a manager's subordinates, one subordinate's track on the map, and recording and uploading one's own track. */
public class TrackTest extends ColleaguesTestBase {

	static String day(int daysAgo) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	/** A point of Sam's track at the stand-in, days before today at a time of day (north of 31.3 by cell tower). */
	void point(int daysAgo, String time, double lat, String address) {
		LocusApi.Point p = new LocusApi.Point();
		p.userId = sam.id;
		p.lat = "" + lat;
		p.lng = "121.47";
		p.address = address;
		p.locustime = day(daysAgo) + " " + time;
		p.locustype = lat > 31.3 ? "SINGAL_TOWER" : "GPS";
		LocusApi.POINTS.add(p);
	}

	/** The latitudes of the line on the map. */
	static List<Double> lats(BaiduMap map) {
		return map.getPolylines().isEmpty() ? Arrays.asList() : map.getPolylines().get(0).stream().map(p -> p.latitude).collect(Collectors.toList());
	}

	@Test
	public void aManagerFindsHisPeopleAndSeesASubordinatesTrackOfADayOnTheMap() throws Exception {
		seed();
		point(0, "09:00:00", 31.21, "1 Bund Road");
		point(0, "10:30:00", 31.22, "2 Bund Road");
		point(0, "12:00:00", 31.31, "3 Bund Road");
		point(2, "15:00:00", 31.25, "5 Park Lane");
		point(2, "16:00:00", 31.26, "6 Park Lane");
		point(3, "08:30:00", 31.20, "too early");
		point(3, "09:15:00", 31.23, "7 Hill Street");
		point(3, "11:45:00", 31.24, "8 Hill Street");
		logIn("manager");
		QueryLocusUserListActivity people = fromApps(app.getString(R.string.str_user_locus));
		ListView list = ((PullToRefreshListView) people.findViewById(R.id.lv_address_list)).getRefreshableView();
		waitFor("the refreshed list", () -> app.getString(R.string.str_refresh_success).equals(lastToast()));
		assertEquals(Arrays.asList("Sam Staff Sales", "Tom Staff Sales", "Olga Other Service"), rows(list));
		type(people, R.id.et_locus_list_search, "Ol");
		assertEquals(Arrays.asList("Olga Other Service"), rows(list));
		type(people, R.id.et_locus_list_search, "");
		tap(list, "Sam Staff Sales");
		UserLocusActivity track = open(nextStarted());
		assertEquals(app.getString(R.string.str_user_locus), title(track));
		BaiduMap map = ((MapView) track.findViewById(R.id.bmapView)).getMap();
		waitFor("today's track", () -> map.getMarkers().size() == 3);
		assertEquals(Arrays.asList(31.21, 31.22, 31.31), lats(map));
		map.clickMarker(map.getMarkers().get(2));
		List<String> info = texts(map.getInfoWindow().getView());
		assertTrue(info.toString(), info.containsAll(Arrays.asList("3 Bund Road", app.getString(R.string.str_singal_tower))));
		assertTrue(info.toString(), info.stream().anyMatch(s -> s.endsWith(" 12:00:00")));

		press(track.getWindow().getDecorView(), app.getString(R.string.str_after_yesterday));
		waitFor("the day before yesterday", () -> lats(map).equals(Arrays.asList(31.25, 31.26)));
		press(track.getWindow().getDecorView(), app.getString(R.string.str_yesterday));
		waitFor("no track yesterday", () -> app.getString(R.string.str_no_locus).equals(lastToast()));
		assertTrue(map.getMarkers().isEmpty());

		// three days ago, from 9:00 to 12:00
		press(track.getWindow().getDecorView(), app.getString(R.string.str_choose_datetime));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		String[] day = day(3).split("-");
		((DatePicker) d.findViewById(R.id.dp_date_choser)).updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
		assertEquals(9, (int) ((TimePicker) d.findViewById(R.id.tp_start_time_choser)).getCurrentHour());
		((TimePicker) d.findViewById(R.id.tp_end_time_choser)).setCurrentHour(12);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the picked hours", () -> lats(map).equals(Arrays.asList(31.23, 31.24)));
	}

	@Test
	public void theServiceLocatesAndUploadsAtTheIntervalsOfTheTrackSettings() throws Exception {
		logInWithTrackSettings();
		assertEquals(2, alarms.getScheduledAlarms().size());
		LocationDB rows = new LocationDB(app);

		System.setProperty("kingfisher.location", "31.2304,121.4737,61,Shanghai,100 Nanjing Road");
		fire(60000);
		waitFor("the first point", () -> rows.findAllNotUpload(sam.id).size() == 1);
		System.setProperty("kingfisher.location", "31.2404,121.4837,161,Shanghai,8 Fuzhou Road");
		fire(60000);
		waitFor("the second point", () -> rows.findAllNotUpload(sam.id).size() == 2);
		System.clearProperty("kingfisher.location"); // no signal: nothing is recorded
		fire(60000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows.findAll(sam.id).size());

		fire(600000);
		waitFor("the points at the stand-in", () -> LocusApi.POINTS.size() == 2);
		waitFor("the points marked sent", () -> rows.findAllNotUpload(sam.id).isEmpty());
		LocusApi.Point first = LocusApi.POINTS.get(0), second = LocusApi.POINTS.get(1);
		assertEquals(Arrays.asList(sam.id + "", "31.2304", "121.4737", "100 Nanjing Road", "GPS"),
				Arrays.asList(first.userId + "", first.lat, first.lng, first.address, first.locustype));
		assertEquals("SINGAL_TOWER", second.locustype);
		assertTrue(first.locustime.startsWith(day(0)));
	}

	@Test
	public void pushedTrackSettingsSetTheAlarmsAgainAtTheirIntervals() throws Exception {
		logInWithTrackSettings();
		waitFor("the push connection", () -> PushServer.online(sam.id));
		PushServer.deliver(sam.id, "LOCUSSETTING", "{\"locateInterval\":45,\"uploadInterval\":300,\"startTime\":\"08:00\",\"endTime\":\"20:00\"}");
		waitFor("the alarms at the pushed intervals", () -> alarms.getScheduledAlarms().stream().map(a -> a.getIntervalMs())
				.collect(Collectors.toList()).equals(Arrays.asList(45000L, 300000L)));
	}

	ShadowAlarmManager alarms;

	/** Sam logs in while the company's track settings locate every 60 s and upload every 600 s. */
	void logInWithTrackSettings() throws Exception {
		seed();
		LocusApi.setting(mary.companyId).put("locateInterval", 60);
		LocusApi.setting(mary.companyId).put("uploadInterval", 600);
		logIn("staff1");
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the repeating alarm of that interval, as its time comes. */
	void fire(long interval) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (a.getIntervalMs() == interval) {
				alarms.fireAlarm(a);
				return;
			}
		}
		throw new AssertionError("no alarm every " + interval + " ms in " + alarms.getScheduledAlarms());
	}
}
