/*
 * Lists abnormal attendance records for one day, starting with today and reloading whenever the
 * user picks a date. AbnormalAttendanceBusiness fetches the data and reports back through mHandler
 * with SUCCESS, FAIL or NOTACCESS. On SUCCESS the business parses the result into mAttendanceData,
 * which is the same list the adapter displays. The text on the choose button also acts as shared
 * state, because setDateToView passes it to the adapter to decide which parts of each row to hide.
 */
package com.welvotec.kingfisher.newapp.abnormalattendance;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.abnormalattendance.AbnormalAttendanceBusiness;
import com.welvotec.kingfisher.util.ShowHint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AbnormalAttendanceActiviy extends MyBaseActivity implements
		DatePickerDialog.OnDateSetListener {
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;
	public static final int NOTACCESS = 3;
	private RelativeLayout mRlProgress = null;
	private Button mBtChoose = null;
	private ListView mAttendanceListView = null;
	private DatePickerDialog mDatePickerDialog = null;
	private AbnormalAttendanceAdapter mAttendanceAdapter = null;
	private List<Map<String, String>> mAttendanceData = null;
	private AbnormalAttendanceBusiness mAbnormalAttendanceBusiness = null;
	/**
	 * Runs on the main thread, so every branch can touch views; each one hides the loading overlay
	 * before showing results or a prompt.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				mRlProgress.setVisibility(View.GONE);
				setDateToView(msg.obj);
				break;
			case FAIL:
				mRlProgress.setVisibility(View.GONE);
				ShowHint.showShortPrompt(AbnormalAttendanceActiviy.this, R.string.str_abnormalattendance_error);
				break;
			// NOTACCESS expects msg.obj to carry a non-null message, which is shown to the user
			// unchanged.
			case NOTACCESS:
				mRlProgress.setVisibility(View.GONE);
				ShowHint.showShortPrompt(AbnormalAttendanceActiviy.this,
						msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abnormal_attendance);
		setTheme(R.style.HighVersion);
		// initMoblue and initView must both run before initDateToView, which needs the adapter,
		// list view, button and business object they create.
		initMoblue();
		initTitle();
		initView();
		initDateToView();
	}

	private void initDateToView() {
		mAttendanceListView.setAdapter(mAttendanceAdapter);
		// Calendar.MONTH counts from 0, hence the +1; 5 March gives MONTH 2 and button text ending
		// in -3-5, with no zero padding.
		mBtChoose.setText(new StringBuilder().append(
				Calendar.getInstance().get(Calendar.YEAR)).append("-").append(
				Calendar.getInstance().get(Calendar.MONTH) + 1).append("-")
				.append(Calendar.getInstance().get(Calendar.DATE)).toString());
		mAbnormalAttendanceBusiness.getAttendanceData(Calendar.getInstance()
				.get(Calendar.YEAR), Calendar.getInstance().get(
				Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE),
				mHandler);
	}

	private void initTitle() {
		setViewTitle();
		setTiTleText(R.string.str_abnormal_attendance);
		setBackImage(R.drawable.back);
	}

	private void initView() {
		// DatePickerDialog takes the 0-based month directly, so there is no +1 here, unlike in the
		// button text and the business call.
		mDatePickerDialog = new DatePickerDialog(this, this, Calendar
				.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(
				Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
		mBtChoose = (Button) findViewById(R.id.bt_choose_time);
		mRlProgress = (RelativeLayout) findViewById(R.id.rl_loading_work);
		mAttendanceListView = (ListView) findViewById(R.id.lv_attendances);

	}

	private void initMoblue() {
		mAbnormalAttendanceBusiness = new AbnormalAttendanceBusiness(this);
		mAttendanceData = new ArrayList<Map<String, String>>();
		mAttendanceAdapter = new AbnormalAttendanceAdapter(this, mAttendanceData);
	}

	private void setDateToView(Object obj) {
		// The adapter gets the button text, not the date of the request, so the button must
		// already show the date whose data arrived.
		mAttendanceAdapter.setDate(mBtChoose.getText().toString());
		mAbnormalAttendanceBusiness.getAbnormalAttendanceDate(obj,
				mAttendanceData);
		// An empty result after parsing gets the same error prompt as a FAIL message, but the
		// adapter is still notified so the list redraws.
		if (mAttendanceData.size() <= 0) {
			ShowHint.showShortPrompt(this, R.string.str_abnormalattendance_error);
		}
		mAttendanceAdapter.notifyDataSetChanged();
	}

	@Override
	protected void back() {
		super.back();
		finish();
	}

	public void showDatePickerDialog(View v) {
		mDatePickerDialog.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		mRlProgress.setVisibility(View.VISIBLE);
		// Converts the picker's 0-based month to the 1-based month that getAttendanceData also
		// receives from initDateToView.
		mAbnormalAttendanceBusiness.getAttendanceData(year, monthOfYear + 1,
				dayOfMonth, mHandler);
		// The button text is set after the request is issued, and it must hold the chosen date by
		// the time a SUCCESS message reaches setDateToView.
		mBtChoose.setText(new StringBuilder().append(year).append("-").append(
				monthOfYear + 1).append("-").append(dayOfMonth).toString());

	}

}
