package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.newapp.abnormalattendance.AbnormalAttendanceActiviy;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.AttendanceApi;
import stubserver.Store;

/** D4 a manager's view of the subordinates' late, early and missing attendance of a day. */
public class AbnormalAttendanceTest extends AppTestBase {

	/** The screen, opened from its tile on the apps grid. */
	private AbnormalAttendanceActiviy openFromTheAppsGrid() {
		AppAcitivity apps = open(new Intent(app, AppAcitivity.class));
		ArrayList<View> tile = new ArrayList<>();
		apps.getWindow().getDecorView().findViewsWithText(tile, "Abnormal attendance", View.FIND_VIEWS_WITH_TEXT);
		tile.get(0).performClick();
		return open(nextStarted());
	}

	private static List<String> rows(AbnormalAttendanceActiviy a) {
		ListView list = a.findViewById(R.id.lv_attendances);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	private static void worked(Store.User u, String in, String inAt, String out, String outAt) {
		Map<String, Object> r = AttendanceApi.day(u, "2024-03-05");
		r.put("startWorkDate", "2024-03-05 " + in);
		r.put("startWorkAddress", inAt);
		if (out != null) {
			r.put("offWorkDate", "2024-03-05 " + out);
			r.put("offWorkAddress", outAt);
		}
	}

	@Test
	public void aManagerSeesWhoOfHisDepartmentCameLateLeftEarlyOrDidNotClockOnThePickedDay() {
		Store.User[] u = seedCompany();
		Store.Department sales = store.department(u[0].departmentId);
		Store.User nina = store.addUser(sales, "staff3", "123456", "Nina Normal");
		store.addUser(store.addDepartment(store.company(u[0].companyId), "Service", 0), "staff4", "123456", "Olga Other");
		worked(u[1], "09:31:00", "1 Main Street", "17:40:00", "9 Harbour Road");
		AttendanceApi.day(u[1], "2024-03-05").put("startWorkRemark", "Flat tyre");
		worked(u[2], "08:50:00", "1 Main Street", null, null);
		worked(nina, "08:55:00", "1 Main Street", "18:10:00", "9 Harbour Road");
		logInAs(u[0]);
		AbnormalAttendanceActiviy a = openFromTheAppsGrid();
		View loading = a.findViewById(R.id.rl_loading_work);
		waitFor("today's answer", () -> loading.getVisibility() == View.GONE);
		// nobody clocked in today
		assertEquals(3, rows(a).size());
		assertFalse(String.join("", rows(a)).contains("Olga Other"));

		a.findViewById(R.id.bt_choose_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the day's answer", () -> store.requests.contains("GET /stom/subordinateAttendances {dateTime=2024-3-5}")
				&& loading.getVisibility() == View.GONE);
		assertEquals("2024-3-5", ((android.widget.Button) a.findViewById(R.id.bt_choose_time)).getText().toString());
		assertEquals(Arrays.asList(
				"Sam Staff|Sales|Came late09:31|1 Main Street|Flat tyre|Left early17:40|9 Harbour Road",
				"Tom Staff|Sales|No clock-out"), rows(a));
	}

	@Test
	public void aUserWhoLeadsNoDepartmentSeesTheStandInsMessage() {
		logInAs(seedCompany()[1]);
		AbnormalAttendanceActiviy a = openFromTheAppsGrid();
		waitFor("the answer", () -> a.findViewById(R.id.rl_loading_work).getVisibility() == View.GONE);
		assertEquals("You lead no department, so there is no one's attendance to see", lastToast());
		assertEquals(0, rows(a).size());
	}
}
