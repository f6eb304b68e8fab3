/*
 * Shows one attendance record and lets the user edit its clock-in and clock-out remarks. onCreate
 * reads a record id and a timestamp from the intent extras, loads the record from the local
 * database, and fills the date, times, addresses and remarks. The operate button copies the edited
 * remarks into the loaded record and posts them to the server. The handler receives the reply and
 * writes the record back to the local database only when the result is "true", so load, edit and
 * save all share the one attendanceVo object.
 */
package com.welvotec.kingfisher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.db.AttendaceDB;
import com.welvotec.kingfisher.http.AttendanceRemarkHttp;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.AttendanceVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.UserVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 考勤详情：
 */
public class AttendaceInfoActivity extends MyBaseActivity {

	private TextView tv_date;// 考勤日期
	private TextView tv_gowork_time;// 上班时间
	private TextView tv_gowork_addr;// 考勤地址
	private TextView tv_offwork_time;// 下班时间
	private TextView tv_offwork_addr;// 签退考勤地址
	private EditText tv_gowork_ramker;// 备注
	private EditText tv_offwork_ramker;// 签退备注

	/**
	 * Local database id of the record, read from the extras; it stays 0 when the intent carries no
	 * extras.
	 */
	private int id;
	/**
	 * Epoch milliseconds of the attendance day, used only for the header date; it stays 0 when the
	 * intent carries no extras.
	 */
	private long time;// 时间
	private AttendanceVo attendanceVo;
	private AttendaceDB attendacDb;

	/**
	 * The back and operate buttons both route here, which duplicates back() and operate().
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_operate:
				update();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendace_info);

		// Order matters: init needs the id read here, and setViewValue needs the views that
		// findView looks up.
		getIntentData();
		setTitle();
		init();
		findView();
		setViewValue();
	}

	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_attendance_info_title);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_update);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void operate() {
		update();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			this.id = bundle.getInt("attendance_id");
			time = bundle.getLong("attendanc_date");
		}
	}

	private void init() {
		attendacDb = new AttendaceDB(this);
		// The result may be null; setViewValue and update both stop early in that case.
		attendanceVo = attendacDb.findToItem(id);
	}

	private void findView() {
		tv_date = (TextView) findViewById(R.id.tv_attendace_info_date);
		tv_gowork_time = (TextView) findViewById(R.id.tv_attendace_info_gotowork_time);
		tv_gowork_addr = (TextView) findViewById(R.id.tv_attendace_info_gotowork_place);
		tv_gowork_ramker = (EditText) findViewById(R.id.tv_attendace_info_gotowork_ramker);
		tv_offwork_time = (TextView) findViewById(R.id.tv_attendace_info_offwork_time);
		tv_offwork_addr = (TextView) findViewById(R.id.tv_attendace_info_offwork_place);
		tv_offwork_ramker = (EditText) findViewById(R.id.tv_attendace_info_offwork_ramker);
	}

	@SuppressLint("SimpleDateFormat")
	private void setViewValue() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// Stored times are text in this pattern, and only the HH:mm part is displayed, e.g. "…
		// 08:30:00" becomes "08:30".
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
		// The header date is set before the null check, so it appears even when no record was
		// loaded.
		tv_date.setText(sdf.format(new Date(time)));

		if (null == attendanceVo) {
			return;
		}
		// Both Java null and the literal text "null" count as absent; the view then keeps its
		// layout default.
		if (attendanceVo.getStartWorkDate() != null
				&& !attendanceVo.getStartWorkDate().equals("null")) {
			String date = "";
			try {
				// If parsing fails, date stays empty and the view is cleared rather than left at
				// its default.
				date = sdf3.format(sdf2.parse(attendanceVo.getStartWorkDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tv_gowork_time.setText(date);
		}

		if (attendanceVo.getStartWorkAddress() != null
				&& !attendanceVo.getStartWorkAddress().equals("null")) {
			tv_gowork_addr.setText(attendanceVo.getStartWorkAddress());
		}

		if (attendanceVo.getStartWorkRemark() != null
				&& !attendanceVo.getStartWorkRemark().equals("null")) {
			tv_gowork_ramker.setText(attendanceVo.getStartWorkRemark());
		}

		if (attendanceVo.getOffWorkDate() != null
				&& !attendanceVo.getOffWorkDate().equals("null")) {
			String date = "";
			try {
				date = sdf3.format(sdf2.parse(attendanceVo.getOffWorkDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tv_offwork_time.setText(date);
		}

		if (attendanceVo.getOffWorkAddress() != null
				&& !attendanceVo.getOffWorkAddress().equals("null")) {
			tv_offwork_addr.setText(attendanceVo.getOffWorkAddress());
		}

		if (attendanceVo.getOffWorkRemark() != null
				&& !attendanceVo.getOffWorkRemark().equals("null")) {
			tv_offwork_ramker.setText(attendanceVo.getOffWorkRemark());
		}
	}

	private void update() {
		try {
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");

			UserVo userVo = KingfisherApplication.getCurrentUser();
			AttendanceRemarkHttp remarkData = new AttendanceRemarkHttp(this);

			if (null == attendanceVo) {
				return;
			}

			// The remarks are written into the record before the server answers, so the in-memory
			// copy holds the edits even if the post fails.
			attendanceVo.setStartWorkRemark(tv_gowork_ramker.getText()
					.toString());
			attendanceVo.setOffWorkRemark(tv_offwork_ramker.getText()
					.toString());

			remarkData.setHandler(mHandler);
			// The server gets the day as yyyy-MM-dd, derived from the start-work time, e.g. "…
			// 08:30:00" becomes the date part alone. If that time is missing or unparseable, the
			// exception is caught below and nothing is posted.
			remarkData.post(userVo.getToken(),
					sdf3.format(sdf2.parse(attendanceVo.getStartWorkDate())),
					attendanceVo.getStartWorkRemark(),
					attendanceVo.getOffWorkRemark());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * what 1 carries a reply to act on, and what 2 carries a message to show only; any other code
	 * is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultInfoVo riv;
			switch (msg.what) {
			case 2:
				riv = (ResultInfoVo) msg.obj;
				if (riv != null) {
					String hint = riv.getMessage();
					// An empty or null message shows no prompt.
					if (hint != null && !hint.equals("")) {
						ShowHint.showShortPrompt(AttendaceInfoActivity.this,
								hint);
					}
				}
				break;
			case 1:
				riv = (ResultInfoVo) msg.obj;
				success(riv);
				break;
			default:
				break;
			}
		}
	};

	private void success(ResultInfoVo riv) {
		// Only the exact text "true" persists the edited remarks locally. The server message, if
		// any, is shown either way.
		if (riv.getResult() != null && riv.getResult().equals("true")) {
			attendacDb.update(attendanceVo);
		}

		if (riv.getMessage() != null) {
			ShowHint.showShortPrompt(AttendaceInfoActivity.this,
					riv.getMessage());
		}
	}

}
