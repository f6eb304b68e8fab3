package com.welvotec.kingfisher.notiface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.http.NotifaceStatuHttp;
import com.welvotec.kingfisher.vo.NotifaceMsgVo;
import com.welvotec.kingfisher.vo.UserVo;

/**
 * Task screen for one notification. The start and end buttons move its execute status from 0 to 1
 * to 2 and report BEGIN or END to the server.
 */
public class TaskInfoActivity extends Activity {

	// 变量
	private NotifaceMsgData notifaceMsgData;

	private NotifaceMsgVo notifaceMsgVo;

	private String id;

	private UserVo userVo;

	private NotifaceStatuHttp notifaceStatuData;

	// 视图变量
	private TextView tv_time;

	private TextView tv_addr;

	private TextView tv_content;

	private Button btn_start;
	
	private Button btn_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getIntentData();

		// Here the layout is set before init(), unlike the message screen. Only setTitle() and
		// findView() need it.
		setContentView(R.layout.task_info_view);
		
		init();
		setTitle();
		findView();
		setValue();
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Reads the id from the extras bundle with the same key the message screen uses.
			id = bundle.getString("notiface_msg_info_id");

		}
	}

	private void init() {
		notifaceMsgData = new NotifaceMsgData(this);
		notifaceStatuData = new NotifaceStatuHttp(this);
		userVo = ((KingfisherApplication)getApplication()).getUserVo();
		if (id != null) {
			notifaceMsgData.updateRead(id);
			notifaceMsgVo = notifaceMsgData.findItemToId(id);
		}
		if (notifaceMsgVo != null) {
			notifaceStatuData.sendNotifaceStatu("READ", notifaceMsgVo.getId(), userVo.getToken());
		}
	}

	private void setTitle() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (notifaceMsgVo != null) {
			tv_title.setText(notifaceMsgVo.getTitle());
		}
		btn_back.setText(R.string.str_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(btn_listener);

	}

	private View.OnClickListener btn_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			// Disables the button first so a second tap can't send BEGIN twice. The status is
			// saved locally before it is reported.
			case R.id.btn_task_info_start:
				btn_start.setEnabled(false);
				notifaceMsgVo.setExecuteStatu(1);
				notifaceMsgData.update(notifaceMsgVo);
				notifaceStatuData.sendNotifaceStatu(
						"BEGIN", notifaceMsgVo
								.getId(), userVo.getToken());
				break;
			// Same order as start: disable, set status 2, save locally, then report END.
			case R.id.btn_task_info_end:
				btn_end.setEnabled(false);
				notifaceMsgVo.setExecuteStatu(2);
				notifaceMsgData.update(notifaceMsgVo);
				notifaceStatuData.sendNotifaceStatu(
						"END", notifaceMsgVo
								.getId(), userVo.getToken());
				break;
			default:
				break;
			}

		}

	};

	private void findView() {
		tv_time = (TextView) findViewById(R.id.tv_task_info_time);
		tv_addr = (TextView) findViewById(R.id.tv_task_info_addr);
		tv_content = (TextView) findViewById(R.id.tv_task_info_content);
		btn_start = (Button) findViewById(R.id.btn_task_info_start);
		btn_end = (Button) findViewById(R.id.btn_task_info_end);
	}

	private void setValue() {
		if (notifaceMsgVo != null) {
			tv_time.setText(notifaceMsgVo.getDate());
			tv_addr.setText(notifaceMsgVo.getAddress());
			tv_content.setText(notifaceMsgVo.getContent());
			// Click listeners are attached only when a message was found, so without one the
			// buttons do nothing.
			btn_start.setOnClickListener(btn_listener);
			btn_end.setOnClickListener(btn_listener);
			// Status 1 means the task has started, so start is disabled. Status 2 means it has
			// ended, so both buttons are disabled.
			if (notifaceMsgVo.getExecuteStatu() > 0) {
				btn_start.setEnabled(false);
			}
			if (notifaceMsgVo.getExecuteStatu() > 1) {
				btn_end.setEnabled(false);
			}
		}
	}
}
