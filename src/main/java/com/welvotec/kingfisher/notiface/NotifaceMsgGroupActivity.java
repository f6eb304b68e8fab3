/*
 * Lists the stored notifications of one type, chosen by the "notiface_msg_type" extra, and opens
 * the matching detail screen for a tapped row. Opening the list as MESSAGE or TASKSCHEDULING also
 * cancels that kind's status bar notification and resets its counter. The rows are loaded in
 * setViewValue during onCreate and loaded again in every onResume, so changes made while another
 * screen was in front appear when this one returns.
 */
package com.welvotec.kingfisher.notiface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.weiget.TouchAdapter;

public class NotifaceMsgGroupActivity extends Activity {

	private ListView listView;

	private NotifaceMsgData notifaceMsgData;

	private NotifaceMsgGroupAdapter nMsgGroupAdapter;

	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first because setTitle, the query and the tap handler all depend on type.
		getIntentData();
		setContentView(R.layout.notiface_msg_group_view);

		init();

		setTitle();

		findView();

		setViewValue();

	}

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Without extras type stays "": no title text is set, no notification is cancelled,
			// taps do nothing, and the query runs with an empty type.
			type = bundle.getString("notiface_msg_type");
		}

	}

	private void setTitle() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (NotifaceMsgData.MESSAGE.equals(type)) {
			tv_title.setText(R.string.str_notiface_group_title);
			// MESSAGE lists notices, so the notice notification is cleared here and its count
			// restarts at 1.
			MessageNotification.getInterfaces(this).cancleNoticeNotificaton();
		} else if (NotifaceMsgData.TASKSCHEDULING.equals(type)) {
			tv_title.setText(R.string.str_task_scheduling);
			MessageNotification.getInterfaces(this).cancleTaskNotification();
		} 
		btn_back.setBackgroundResource(R.drawable.back);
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

	private void init() {

	}

	private void findView() {
		listView = (ListView) findViewById(R.id.lv_notiface);
	}

	private void setViewValue() {
		// The adapter must exist before onResume, which refreshes its data.
		notifaceMsgData = new NotifaceMsgData(this);
		nMsgGroupAdapter = new NotifaceMsgGroupAdapter(this, 
				notifaceMsgData.gainAllNotiface(type));
		nMsgGroupAdapter.setOnMyItemClickListener(nmg_item_listener);
		listView.setAdapter(nMsgGroupAdapter);
	}

	private TouchAdapter.OnMyItemClickListener nmg_item_listener = new TouchAdapter.OnMyItemClickListener() {
		@Override
		public void onItemClick(BaseAdapter adapter, View v, int position,
				long rowId) {

			// The tapped row's record id is sent to the detail screen for this list's type.
			String id = ((NotifaceMsgGroupAdapter) adapter).getItem(position)
					.getId();
			if (NotifaceMsgData.MESSAGE.equals(type)) {
				SkipActivity.skipForNotifaceMsgInfo(NotifaceMsgGroupActivity.this, id);
			} else if (NotifaceMsgData.TASKSCHEDULING.equals(type)) {
				SkipActivity.skipForTaskInfo(NotifaceMsgGroupActivity.this, id);
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first display queries the database
		// twice.
		nMsgGroupAdapter.setData(
				notifaceMsgData.gainAllNotiface(type));
		nMsgGroupAdapter.notifyDataSetChanged();
	}
}
