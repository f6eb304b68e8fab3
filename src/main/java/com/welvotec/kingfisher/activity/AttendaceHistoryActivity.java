/*
 * Shows a month of attendance records as a calendar grid that the user swipes to change months.
 * AttenHistoryData keeps the current month and produces the day list for the adapter; it wraps the
 * same AttendanceHristoryHttp object that fetches records. Each swipe first redraws the grid and
 * header for the new month, then requests that month from the server. mHandler then receives
 * message 1 or 2, and a success reloads ahData.current() into the adapter.
 */
package com.welvotec.kingfisher.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.adapter.AttendaceGVAdapter;
import com.welvotec.kingfisher.data.AttenHistoryData;
import com.welvotec.kingfisher.http.AttendanceHristoryHttp;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.AttHistoryItemVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.weiget.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 考勤历史查询
 * 
 */
public class AttendaceHistoryActivity extends MyBaseActivity {
	private MyGridView gv_day;
	private TextView tv_date;
	/**
	 * Produces the month key sent to the server, a four-digit year, a dash and a two-digit month,
	 * for example "yyyy-03" for March.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

	private AttendaceGVAdapter aGVAdapter;
	private AttendanceHristoryHttp ahristroryData;

	// 此类用于真实的数据(考勤时间间间 将月份转化为当前月份日期信息)
	private AttenHistoryData ahData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendace_histroy);
		init();
		setTitle();

		// 当前日期展示
		findView();

	}

	private void init() {
		// The handler must be set before the first request fires, or the response has nowhere to
		// go.
		ahristroryData = new AttendanceHristoryHttp(this);
		ahristroryData.setHandler(mHandler);
		ahData = new AttenHistoryData(ahristroryData);

		// 得到当前日期
		getAttendaceData(new Date());
	}

	private void setTitle() {
		this.setViewTitle();
		this.setTiTleText(R.string.str_attendancd_record);
		this.setBackImage(R.drawable.back);

	}

	@Override
	protected void back() {
		this.finish();
	}

	/**
	 * 初始化时 和 向前 向后查询时 调用此方法
	 */
	private void getAttendaceData(Date date) {
		AttendanceHristoryHttp.HristoryInfo info = new AttendanceHristoryHttp.HristoryInfo();
		// Assumes a logged-in user exists; getCurrentUser() is dereferenced directly.
		info.token = KingfisherApplication.getCurrentUser().getToken();
		info.yearMonth = sdf.format(date);

		ahristroryData.getHristory(info);
	}

	// 查找控件
	private void findView() {
		gv_day = (MyGridView) this.findViewById(R.id.gv_attendace_histroy_day);
		tv_date = (TextView) this.findViewById(R.id.tv_attendace_histroy_date);

		// 去掉点击后的背景色
		gv_day.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_day.setOnItemClickListener(gv_listener);
		// The adapter starts from ahData's current month; server data replaces the list later in
		// resultSuccess.
		aGVAdapter = new AttendaceGVAdapter(this, ahData.current(),
				ahData.getCurrentMonth());
		gv_day.setAdapter(aGVAdapter);
		tv_date.setText(ahData.timeDate());
		gv_day.setSlideTouch(slideTouch);
	}

	private AdapterView.OnItemClickListener gv_listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AttHistoryItemVo aItemVo = (AttHistoryItemVo) parent.getAdapter()
					.getItem(position);
			// Days without a record, with an id of zero or less, are ignored. Otherwise the detail
			// screen gets the record id and the day's time in milliseconds.
			if (aItemVo.getId() > 0) {
				SkipActivity.skipForAttendanceInfo(
						AttendaceHistoryActivity.this, aItemVo.getId(), aItemVo
								.getDate().getTime());
			}

		}

	};

	private MyGridView.SlideTouch slideTouch = new MyGridView.SlideTouch() {

		@Override
		public void prev() {
			// The grid shows the new month at once from local data, and the server reply refreshes
			// it afterwards.
			aGVAdapter.setList(ahData.prve());
			aGVAdapter.setMonth(ahData.getCurrentMonth());
			tv_date.setText(ahData.timeDate());
			aGVAdapter.notifyDataSetChanged();

			// 向前调用此方法
			getAttendaceData(ahData.getDate());

		}

		@Override
		public void next() {
			aGVAdapter.setList(ahData.next());
			tv_date.setText(ahData.timeDate());
			aGVAdapter.setMonth(ahData.getCurrentMonth());
			aGVAdapter.notifyDataSetChanged();

			// 向后调用此方法
			getAttendaceData(ahData.getDate());

		}
	};

	/*****************************************************************************************************
	 * 
	 * 
	 * 消息调用界面
	 ****************************************************************************************************/
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				ResultInfoVo riv = (ResultInfoVo) msg.obj;
				resultSuccess(riv);
				break;

			case 2:
				ResultInfoVo falieRiv = (ResultInfoVo) msg.obj;
				// A failure message with no payload is silently dropped; otherwise any non-empty
				// server message is shown.
				if (falieRiv == null) {
					break;
				}

				String hint1 = falieRiv.getMessage();
				if (hint1 != null && !hint1.equals("")) {
					ShowHint.showShortPrompt(
							AttendaceHistoryActivity.this, hint1);
				}

				break;

			}
		}
	};

	// result 成功后
	private void resultSuccess(ResultInfoVo riv) {
		if (riv.getMessage() != null && !riv.getMessage().equals("")) {
			ShowHint.showShortPrompt(AttendaceHistoryActivity.this,
					riv.getMessage());
		}
		// This reads the adapter back from the grid; it is the same object as the aGVAdapter field
		// set in findView.
		AttendaceGVAdapter aGVAdapter = (AttendaceGVAdapter) gv_day
				.getAdapter();

		aGVAdapter.setList(ahData.current());
		aGVAdapter.notifyDataSetChanged();

	}

}
