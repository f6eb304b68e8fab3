package com.welvotec.kingfisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.db.AttendaceDB;
import com.welvotec.kingfisher.vo.AttHistoryItemVo;
import com.welvotec.kingfisher.weiget.MyGridView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import stubserver.AttendanceApi;
import stubserver.Store;

/** D2 the attendance history calendar, D3 a day's detail and its remarks. */
public class AttendanceHistoryTest extends AppTestBase {

	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
	private final SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");

	/** The day of the month that is `months` away from this one. */
	private String date(int months, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		c.add(Calendar.MONTH, months);
		return day.format(c.getTime());
	}

	/** A day that the stand-in keeps for the user (the company works 09:00 to 18:00). */
	private Map<String, Object> worked(Store.User u, String date, String in, String out) {
		Map<String, Object> r = AttendanceApi.day(u, date);
		r.put("startWorkDate", date + " " + in);
		r.put("startWorkAddress", "1 Main Street");
		r.put("offWorkDate", date + " " + out);
		r.put("offWorkAddress", "9 Harbour Road");
		return r;
	}

	/** The history screen, opened from the attendance tab's title button. */
	private AttendaceHistoryActivity openHistory() {
		AttendanceActivity a = open(new Intent(app, AttendanceActivity.class));
		a.findViewById(R.id.btn_operate).performClick();
		return open(nextStarted());
	}

	/** The picture of a day's cell, or 0 when the grid does not show the day. */
	private static int mark(MyGridView g, String date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (f.format(((AttHistoryItemVo) g.getAdapter().getItem(i)).getDate()).equals(date)) {
				View cell = g.getAdapter().getView(i, null, g);
				return shadowOf(cell.getBackground()).getCreatedFromResId();
			}
		}
		return 0;
	}

	private static int position(MyGridView g, String date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (f.format(((AttHistoryItemVo) g.getAdapter().getItem(i)).getDate()).equals(date)) {
				return i;
			}
		}
		return -1;
	}

	/** A vertical swipe over the grid: downwards shows the month before, upwards the month after. */
	private static void swipe(MyGridView g, boolean down) {
		long t = SystemClock.uptimeMillis();
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, down ? 50 : 250, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, down ? 250 : 50, 0));
	}

	private boolean asked(int months) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		String yearMonth = month.format(c.getTime());
		return store.requests.stream().anyMatch(r -> r.startsWith("GET /stom/getAttendances") && r.contains("yearMonth=" + yearMonth));
	}

	@Test
	public void theCalendarMarksTheDaysWithARecordAndSwipesLoadTheNeighbouringMonths() {
		Store.User staff = seedCompany()[1];
		worked(staff, date(0, 2), "08:50:00", "18:10:00");
		worked(staff, date(0, 3), "09:20:00", "18:05:00");
		worked(staff, date(-1, 10), "08:45:00", "17:30:00");
		logInAs(staff);
		AttendaceHistoryActivity h = openHistory();
		MyGridView grid = h.findViewById(R.id.gv_attendace_histroy_day);
		waitFor("this month's records", () -> mark(grid, date(0, 3)) == R.drawable.abnormal_day_btn_bg);
		assertEquals(R.drawable.success_day_btn_bg, mark(grid, date(0, 2)));
		assertEquals(R.drawable.normal_day_bg, mark(grid, date(0, 4)));
		assertTrue(asked(0));

		swipe(grid, true);
		TextView title = h.findViewById(R.id.tv_attendace_histroy_date);
		assertEquals(new SimpleDateFormat("yyyy 年MM 月").format(java.sql.Date.valueOf(date(-1, 10))), title.getText().toString());
		waitFor("last month's records", () -> mark(grid, date(-1, 10)) == R.drawable.abnormal_day_btn_bg);
		assertTrue(asked(-1));

		swipe(grid, false);
		swipe(grid, false);
		waitFor("next month asked for", () -> asked(1));
		assertEquals(-1, position(grid, date(0, 15)));
		assertEquals(R.drawable.normal_day_bg, mark(grid, date(1, 15)));
	}

	@Test
	public void aMarkedDayShowsItsTimesAndPlacesAndItsRemarksChange() {
		Store.User staff = seedCompany()[1];
		Map<String, Object> kept = worked(staff, date(0, 3), "09:20:00", "18:05:00");
		kept.put("startWorkRemark", "Bus late");
		logInAs(staff);
		AttendaceHistoryActivity h = openHistory();
		MyGridView grid = h.findViewById(R.id.gv_attendace_histroy_day);
		waitFor("this month's records", () -> mark(grid, date(0, 3)) != R.drawable.normal_day_bg);
		int p = position(grid, date(0, 3));
		grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
		AttendaceInfoActivity info = open(nextStarted());
		View screen = info.getWindow().getDecorView();
		assertTrue(texts(screen).containsAll(java.util.Arrays.asList("09:20", "1 Main Street", "Bus late", "18:05", "9 Harbour Road")));

		((EditText) info.findViewById(R.id.tv_attendace_info_gotowork_ramker)).setText("The bus broke down");
		((EditText) info.findViewById(R.id.tv_attendace_info_offwork_ramker)).setText("Left on time");
		info.findViewById(R.id.btn_operate).performClick();
		waitFor("the remarks kept", () -> "The bus broke down".equals(kept.get("startWorkRemark")));
		assertEquals("Left on time", kept.get("offWorkRemark"));
		waitFor("the row's remarks", () -> "Left on time".equals(new AttendaceDB(app).findToDay(date(0, 3), staff.id).getOffWorkRemark()));
		assertEquals("The remark is saved", lastToast());
	}
}
