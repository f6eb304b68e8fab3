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
 * Screen that shows one stored notification message, looked up by the id passed in the intent, and
 * marks it read.
 */
public class NotifaceMsgInfoActivity extends Activity {
	private NotifaceMsgData notifaceMsgData;
	
	private NotifaceStatuHttp notifaceStatuData;

	private NotifaceMsgVo notifaceMsgVo;

	private String id;

	// 视图变量
	private TextView tv_context;

	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id must be read before init(), because init() uses it to load the message and report
		// the read status.
		getIntentData();
		// Runs before setContentView because it only loads data and touches no views.
		init();
		setContentView(R.layout.notiface_msg_info_view);
		// Needs the layout set first, since it looks up the title and back button by id.
		setTitle();
		findView();
		setViewValue();
	}

	/**
	 * With no extras, id stays null, so init() loads nothing, sends no status, and the views keep
	 * their layout text.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			id = intent.getStringExtra("notiface_msg_info_id");
		}
	}
	/**
	 * 初始化数据
	 */
	private void init() {
		notifaceMsgData = new NotifaceMsgData(this);
		notifaceStatuData = new NotifaceStatuHttp(this);
		UserVo userVo = ((KingfisherApplication)getApplication()).getUserVo();
		if (id != null) {
			notifaceMsgVo = notifaceMsgData.findItemToId(id);
			notifaceMsgData.updateRead(id);
			// Reports the READ status only when an id was given, and only after the local record
			// has been marked read.
			notifaceStatuData.sendNotifaceStatu("READ", id, userVo.getToken());
		}
	}

	private void setTitle() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if(notifaceMsgVo != null && notifaceMsgVo.getTitle() != null) {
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
			default:
				break;
			}

		}

	};

	private void findView() {
		tv_context = (TextView) findViewById(R.id.tv_notiface_msg_info_content);
		tv_time = (TextView) findViewById(R.id.tv_notiface_msg_info_time);
	}

	private void setViewValue() {
		if (notifaceMsgVo != null) {
			if (notifaceMsgVo.getContent() != null) {
				tv_context.setText(notifaceMsgVo.getContent());
			}
			if (notifaceMsgVo.getDate() != null) {
				// The date goes after the current text, following a blank line and two tabs. If
				// the content was null, it follows the layout's default text instead.
				CharSequence test = tv_context.getText();
				tv_context.setText(test + "\n\n\t\t" + notifaceMsgVo.getDate()
						+ "\n");
			}
		}
	}
}
