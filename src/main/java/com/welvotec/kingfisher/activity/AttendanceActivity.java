/*
 * Runs the attendance (clock-in/clock-out) screen. It shows the date, the user's name, the
 * work-hour range and the current address, plus a slide switch for clocking in and out. Location
 * fixes arrive through locationCallBack and mHandler, then pass through up to two AddressManger
 * fallbacks; once an address is shown, the switch is enabled. Toggling the switch asks for
 * confirmation, uploads attendanceInfo, and handles the reply in attendancHandler. That reply
 * inserts or updates today's local AttendanceVo and may open a remark dialog, whose upload returns
 * through remarkHandler. The server time fetched in onCreate corrects the clock, the work hours
 * and the switch position.
 */
package com.welvotec.kingfisher.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.Mylistener.OnChangedListener;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.http.AttendanceHttp;
import com.welvotec.kingfisher.http.AttendanceRemarkHttp;
import com.welvotec.kingfisher.http.ServerDateHttp;
import com.welvotec.kingfisher.map.AddressCallback;
import com.welvotec.kingfisher.map.AddressManger;
import com.welvotec.kingfisher.map.BaiduMapManager;
import com.welvotec.kingfisher.map.BaiduMapTool;
import com.welvotec.kingfisher.map.MapCallback;
import com.welvotec.kingfisher.map.vo.AddressVo;
import com.welvotec.kingfisher.service.thread.SocketLongConnectThread;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.AttendanceVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.MyDigitalClock;
import com.welvotec.kingfisher.weiget.MyEditDialog;
import com.welvotec.kingfisher.weiget.SlipButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 考勤
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class AttendanceActivity extends MyBaseActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	// Mirrors the last confirmed switch position: true means clocked in. uploadData reads it to
	// choose start_work or off_work, and cancelled or failed uploads put the switch back to this
	// value.
	private boolean isWork = false;// 是否是工作状态
	private SlipButton slipButton;
	private TextView tv_attendace_date; // 考勤日期
	private TextView tv_attendance_tmp; // 员工
	private TextView tv_attendace_state; // 上下班时间
	private TextView btn_attendance_current_address;// 当前所在位置
	private MyDigitalClock mdClock; // 时间

	// Today's local attendance record. It stays null until success or failed loads or creates it,
	// and the remark dialog writes into it.
	private AttendanceVo attendanceVo;
	private ServerDateHttp sdd;
	private AttendanceHttp attendanceData;
	// Request payload filled in two places: setAddr writes the location fields and uploadData
	// writes the token and type. The object is reused, so each upload sends the most recent
	// address received.
	private AttendanceHttp.AttendancInfo attendanceInfo;
	private UserVo userVo;
	BaiduMapManager baiduLocation;

	private static final int STARTWORK_TYPE = 1;
	private static final int OFFWORK_TYPE = 2;
	// What-code for mHandler that carries an address string to display; it is kept distinct from
	// code 1, which carries a raw location fix.
	public static final int UPDATEADDR = 101;

	private MapCallback locationCallBack = new MapCallback() {

		@Override
		public void result(BDLocation locData) {
			// Null fixes are dropped. Posting the fix to mHandler, which was created with the
			// activity, moves the rest of the handling onto the main thread.
			if (locData != null) {
				mHandler.obtainMessage(1, locData)
						.sendToTarget();
			}
		}
	};
	private MyAlertDialog.MyOnClickListener myAlertDiClickListener = new MyAlertDialog.MyOnClickListener() {

		@Override
		public void onClick(View v, boolean isSure) {
			// Cancelling resets the switch because the slide has already flipped it visually
			// before the dialog appears.
			if (isSure) {
				uploadData();
			} else {
				slipButton.setIsOpen(isWork);
			}
		}
	};
	private OnChangedListener sb_listener = new OnChangedListener() {

		@Override
		public void OnChanged(boolean CheckState) {
			// The dialog only confirms the move; the upload happens in myAlertDiClickListener once
			// the user agrees.
			if (CheckState) { // true 表示打到ON，上班状态
				showAlertDialog(getString(R.string.str_alertdialog_gotowork_message));
			} else {
				showAlertDialog(getString(R.string.str_alertdialog_offwork_message));
			}

		}
	};

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BDLocation _BdLocation = (BDLocation) msg.obj;
				// If the fix has a non-empty address, it is used directly; otherwise AddressManger
				// looks the address up and reports back through addCallBack.
				if (_BdLocation != null
						&& _BdLocation.getAddrStr() != null
						&& !_BdLocation.getAddrStr().equals("")) {
					setAddr(_BdLocation.getAddrStr(),
							_BdLocation.getLatitude(),
							_BdLocation.getLongitude(), _BdLocation.getCity());
				} else {
					AddressManger am = new AddressManger(AttendanceActivity.this, addCallBack);
					am.getAddress(_BdLocation);
				}
				break;
			case UPDATEADDR:
				// The switch is enabled here, so clocking in or out follows the arrival of a
				// displayable address.
				btn_attendance_current_address.setText((String) msg.obj);
				slipButton.setEnabled(true);
				break;
			}
		};
	};
	private AddressCallback addCallBack= new AddressCallback() {	
		@Override
		public void result(AddressVo vo) {
			// Coordinates of 1 or below count as no position. For example, a lat/lng of 0,0 skips
			// setAddr and retries through getAddressByGotop, which reports to addCallBack1.
			if(vo != null && vo.getLng() > 1 && vo.getLat() > 1){
				setAddr(vo.getAddress(), vo.getLat(), vo.getLng(), vo.getCity());
			}else if(vo != null){
				//百度定位失败，从GOTOP定位获取当前地址
				BDLocation _BdLocation = new BDLocation();
				_BdLocation.setLongitude(vo.getLng());
				_BdLocation.setLatitude(vo.getLat());
				AddressManger am = new AddressManger(AttendanceActivity.this, addCallBack1);
				am.getAddressByGotop(_BdLocation);
			}
		}	
	};
	private AddressCallback addCallBack1= new AddressCallback() {
		
		@Override
		public void result(AddressVo vo) {
			// This is the last fallback: if it also returns no usable coordinates, no address is
			// set and the switch is not enabled by this path.
			if(vo != null && vo.getLng() > 1 && vo.getLat() > 1){
				setAddr(vo.getAddress(), vo.getLat(), vo.getLng(), vo.getCity());
			}
		}
	};
	
	// init must come before findView, because findView calls attendanceData.workType.
	// getServerDate runs last, so its reply can overwrite the views that findView filled in.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setContentView(R.layout.attendance);
		// 设置标题文字
		setTitle();
		findView();
		getServerDate();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Any preference change triggers onSharedPreferenceChanged, which refreshes the displayed
		// user name.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location updates and the socket handler registration last only while the screen is in
		// the foreground; onPause reverses both.
		baiduLocation.start();
		SocketLongConnectThread.addHandler(mHandler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		baiduLocation.stop();
		SocketLongConnectThread.removeHandler(mHandler);
	}

	private void setTitle() {
		// 显示标题
		setViewTitle();

		// 设置标题文字
		setTiTleText(R.string.str_attendance);
		setOperater(R.string.history_title);
	}

	// Handles the title-bar action labelled in setTitle by opening the attendance history screen.
	@Override
	protected void operate() {
		// 考勤历史
		SkipActivity.skipForAttendanceHistory(this);
	}

	// Wires attendanceData to attendancHandler, so every upload result comes back through that
	// handler's what codes 1 and 2.
	private void init() {
		userVo = KingfisherApplication.getCurrentUser();
		attendanceData = new AttendanceHttp(this);
		attendanceData.setHandler(attendancHandler);
		attendanceInfo = new AttendanceHttp.AttendancInfo();
		baiduLocation = BaiduMapTool.initLocation(this.getApplicationContext(),
				locationCallBack);
	}

	// The reply reaches dateHandler, and on success dateSuccess replaces the device-based time and
	// work hours with the server's values.
	private void getServerDate() {
		sdd = new ServerDateHttp(this);
		sdd.setHandler(dateHandler);
		sdd.getServerData(userVo.getToken());
	}

	private void findView() {

		slipButton = (SlipButton) findViewById(R.id.sb_attendace_work_state);
		tv_attendace_date = (TextView) findViewById(R.id.tv_attendace_date);
		tv_attendance_tmp = (TextView) findViewById(R.id.tv_attendance_tmp);
		tv_attendace_state = (TextView) findViewById(R.id.tv_attendace_state);
		btn_attendance_current_address = (TextView) findViewById(R.id.btn_attendance_current_address);

		slipButton.setOpenValue(getString(R.string.str_attendance_goto_work));
		slipButton.setCloseValue(getString(R.string.str_attendance_off_work));
		mdClock = (MyDigitalClock) findViewById(R.id.dc_attendance_time);
		slipButton.SetOnChangedListener(sb_listener);

		tv_attendace_date.setText(mdClock.getDate()); // 设置显示的考期
		// The initial switch position comes from the device clock; dateSuccess recomputes it from
		// the server time once that arrives.
		setSlipButton(attendanceData.workType(mdClock.getCurrentTime()));

		tv_attendance_tmp.setText(KingfisherApplication.getCurrentUser()
				.getName()); // 设置姓名
		// Shows the work hours saved earlier in Settings until the server reply replaces them.
		tv_attendace_state.setText(Settings.getSettings(this).getStartWorkTime()
				+ "—" + Settings.getSettings(this).getOffWorkTime() );
	}

	// Can be reached from any of the three location paths. The text is shown through an UPDATEADDR
	// message instead of being set directly, so the view is always changed on the main thread.
	public void setAddr(String addr, double latitude, double longitude,
			String city) {
		attendanceInfo.address = addr;
		attendanceInfo.latitude = latitude;
		attendanceInfo.longitude = longitude;
		attendanceInfo.positionType = "singal_tower";
		mHandler.obtainMessage(AttendanceActivity.UPDATEADDR,
				attendanceInfo.address).sendToTarget();
	}

	// What code 1 carries a successful server-time reply; code 2 only shows the failure message
	// when it is non-empty.
	private Handler dateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				ResultInfoVo riv = (ResultInfoVo) msg.obj;
				dateSuccess(riv);
				break;
			case 2:
				ResultInfoVo falieRiv = (ResultInfoVo) msg.obj;
				if (falieRiv != null) {
					String hint1 = falieRiv.getMessage();
					if (hint1 != null && !hint1.equals("")) {
						ShowHint.showShortPrompt(AttendanceActivity.this, hint1);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 备注Http 结果的 处理 handler
	 * */
	private Handler remarkHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				ResultInfoVo riv = (ResultInfoVo) msg.obj;
				successRemark(riv);

				break;
			case 2:
				ResultInfoVo falieRiv = (ResultInfoVo) msg.obj;
				if (falieRiv != null) {
					String hint1 = falieRiv.getMessage();
					if (hint1 != null && !hint1.equals("")) {
						ShowHint.showShortPrompt(AttendanceActivity.this, hint1);
					}
				}
				break;
			}
		}
	};
	/**
	 * 考勤 Http 结果的 处理 handler
	 * */
	private Handler attendancHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				ResultInfoVo riv = (ResultInfoVo) msg.obj;
				success(riv);
				break;
			case 2:
				ResultInfoVo falieRiv = (ResultInfoVo) msg.obj;
				if (falieRiv != null) {
					// Result code 005009 is sent to failed, which still syncs the local record
					// from the returned data. Any other failure only shows its message.
					if("005009".equals(falieRiv.getResultCode()))
					{
						failed(falieRiv);
					}
					else{
						String hint1 = falieRiv.getMessage();
						if (hint1 != null && !hint1.equals("")) {
							ShowHint.showShortPrompt(AttendanceActivity.this, hint1);
						}
					}
				}
				// Both failure paths put the switch back to the last confirmed state.
				slipButton.setIsOpen(isWork);

				break;
			}
		}
	};

	private void dateSuccess(ResultInfoVo riv) {
		// A non-empty message is shown unless it contains 下班时间.
		if (riv.getMessage() != null && !riv.getMessage().equals("") && riv.getMessage().indexOf("下班时间") == -1) {
			ShowHint.showShortPrompt(AttendanceActivity.this, riv.getMessage());
		}
		// The data is treated as absent when it is null, the literal text "null", or empty.
		if (riv.getData() != null && !riv.getData().equals("null")
				&& !riv.getData().equals("")) {
			ServerDateHttp.ServerDateVo sdv = sdd.decodeJson(riv.getData());

			Settings settings = Settings.getSettings(this);
			// The work hours are saved to Settings before the date is parsed, so they persist even
			// if parsing fails.
			settings.setOffWorkTime(sdv.offWorkTime);
			settings.setStartWorkTime(sdv.startWorkTime);
			tv_attendace_state
					.setText(sdv.startWorkTime + "—" + sdv.offWorkTime);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				long time = sdf.parse(sdv.serviceDate).getTime();
				mdClock.setCurrentTime(time);
				setSlipButton(attendanceData.workType(time));
				tv_attendace_date.setText(mdClock.getDate()); // 设置显示的考期
			} catch (ParseException e) {
				// On a parse failure the clock and switch keep their device-based values.
				e.printStackTrace();
			}
		}
	}

	// Cases 0 and OFFWORK_TYPE mean clocked out, and STARTWORK_TYPE means clocked in. Any other
	// value leaves isWork unchanged but still reapplies it to the switch.
	private void setSlipButton(int state) {
		switch (state) {
		case 0:
			isWork = false;
			break;
		case STARTWORK_TYPE:
			isWork = true;
			break;
		case OFFWORK_TYPE:
			isWork = false;
			break;
		default:
			break;
		}
		slipButton.setIsOpen(isWork);
	}

	private void showAlertDialog(String msg) {
		MyAlertDialog alertDialog = new MyAlertDialog(this);
		alertDialog.setMyOnClickListener(myAlertDiClickListener);
		alertDialog.show();
		// The dialog cannot be dismissed without a choice, so the switch is always either uploaded
		// or reset.
		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.str_alertdialog_prompt);
		alertDialog.setMessage(msg);
	}

	// Asks for a remark after an exceptional clock-in or clock-out; type chooses both the title
	// and which remark field is filled.
	private void fillInAlertDialog(final int type) {
		final MyEditDialog editAlertDialog = new MyEditDialog(this);
		editAlertDialog
				.setMyOnClickListener(new MyAlertDialog.MyOnClickListener() {

					@Override
					public void onClick(View v, boolean isSure) {
						if (isSure) {

							AttendanceRemarkHttp aRemarkData = new AttendanceRemarkHttp(
									AttendanceActivity.this);
							aRemarkData.setHandler(remarkHandler);

							// Any type other than STARTWORK_TYPE writes the off-work remark.
							if (type == STARTWORK_TYPE) {
								// 上班
								attendanceVo.setStartWorkRemark(editAlertDialog
										.getMessage());
							} else {
								// 下班
								attendanceVo.setOffWorkRemark(editAlertDialog
										.getMessage());
							}

							// The day is taken from mdClock, which holds the server time once
							// dateSuccess has run.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							attendanceVo.setDateDay(sdf
									.format(new Date(mdClock.getCurrentTime())));

							// Both remarks are posted, so a remark stored earlier for the other
							// half of the day is sent again alongside the new one.
							aRemarkData.post(userVo.getToken(),
									attendanceVo.getDateDay(),
									attendanceVo.getStartWorkRemark(),
									attendanceVo.getOffWorkRemark());
						}
					}
				});
		editAlertDialog.show();
		editAlertDialog.setCancelable(false);

		if (type == STARTWORK_TYPE) {
			// 上班迟到

			editAlertDialog.setTitle(R.string.str_attendance_arrive_late);
		} else {
			// 下班早退
			editAlertDialog.setTitle(R.string.str_attendance_leave_early);
		}
	}

	// isWork is not flipped here; success flips it only after the server accepts the upload.
	private void uploadData() {
		attendanceInfo.token = userVo.getToken();
		if (!isWork) {
			// 开始工作
			attendanceInfo.attendanceType = "start_work";
		} else {
			// 结束工作
			attendanceInfo.attendanceType = "off_work";
		}
		attendanceData.attendace(attendanceInfo);
	}

	/**
	 * 上传成功的时候
	 * */
	private void success(ResultInfoVo riv) {
		if (riv.getMessage() != null && !riv.getMessage().equals("")) {
			ShowHint.showShortPrompt(AttendanceActivity.this, riv.getMessage());
		}

		if (riv.getData() != null && !riv.getData().equals("null")
				&& !riv.getData().equals("")) {
			AttendanceHttp.JsonData jsonData = attendanceData.decodeJson(riv.getData());

			attendanceVo = attendanceData.findToDay(mdClock.getCurrentTime());
			if (attendanceVo == null) { // 为空表示第一次打卡
				attendanceVo = new AttendanceVo();
				attendanceVo.setDate(jsonData.getAttendanceDate());

				// 开始工作
				attendanceVo.setStartWorkDate(jsonData.getAttendanceDate());
				attendanceVo
						.setStartWorkException(jsonData.isAttendanceException() ? 1
								: 0);
				attendanceVo.setStartWorklatitude(attendanceInfo.latitude);
				attendanceVo.setStartWorklongitude(attendanceInfo.longitude);
				attendanceVo.setStartWorkAddress(attendanceInfo.address);
				attendanceVo
						.setStart_work_position_type(attendanceInfo.positionType);
				attendanceVo.setStartWorkRemark(attendanceInfo.remark);
				// insert returns the row id, which later update calls rely on.
				attendanceVo.setId(attendanceData.insert(attendanceVo));
				// An exception flag of 1 opens the remark dialog; 0 ends the flow here.
				if (attendanceVo.getStartWorkException() == 1) {
					fillInAlertDialog(STARTWORK_TYPE);
				}
			} else {
				// 结束工作
				attendanceVo.setOffWorkDate(jsonData.getAttendanceDate());
				attendanceVo
						.setOffWorkException(jsonData.isAttendanceException() ? 1
								: 0);
				attendanceVo.setOffWorkAddress(attendanceInfo.address);
				attendanceVo.setOffWorklatitude(attendanceInfo.latitude);
				attendanceVo.setOffWorklongitude(attendanceInfo.longitude);
				attendanceVo
						.setOff_work_position_type(attendanceInfo.positionType);
				attendanceVo.setOffWorkRemark(attendanceInfo.remark);
				attendanceData.update(attendanceVo);
				if (attendanceVo.getOffWorkException() == 1) {
					fillInAlertDialog(OFFWORK_TYPE);
				}
			}
		}
		// The toggle happens even when the reply has no data; for example, true becomes false
		// after a clock-out is accepted.
		isWork = (isWork) ? (false) : true;
		slipButton.setIsOpen(isWork);
	}

	/**
	 * 上传失败的时候
	 * */
	private void failed(ResultInfoVo riv) {
		if (riv.getMessage() != null && !riv.getMessage().equals("")) {
			ShowHint.showShortPrompt(AttendanceActivity.this, riv.getMessage());
		}

		if (riv.getData() != null && !riv.getData().equals("null")
				&& !riv.getData().equals("")) {
			attendanceVo = attendanceData.findToDay(mdClock.getCurrentTime());

			if (attendanceVo == null) { // 为空表示第一次打卡
				attendanceVo = new AttendanceVo();
				attendanceData.decodeJson(riv.getData(), attendanceVo);
				attendanceVo.setId(attendanceData.insert(attendanceVo));
			} else {
				attendanceData.decodeJson(riv.getData(), attendanceVo);
				attendanceData.update(attendanceVo);
			}
		}
		slipButton.setIsOpen(isWork);
	}

	/**
	 * 上传备注成功后的数据
	 * */
	private void successRemark(ResultInfoVo riv) {
		// Only a result of the exact text "true" saves the remark that was set in the dialog into
		// the local record.
		if (riv.getResult() != null) {
			if (riv.getResult().equals("true")) {
				attendanceData.update(attendanceVo);
			}
		}

		// 如果有message内容进行提示
		if (riv.getMessage() != null) {
			ShowHint.showShortPrompt(AttendanceActivity.this, riv.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The changed key is ignored; any preference change reloads the user from the application
		// object.
		userVo = ((KingfisherApplication) getApplication()).getUserVo();
		tv_attendance_tmp.setText(userVo.getName());
	}
}
