package com.welvotec.kingfisher.notiface;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.util.SkipActivity;

/**
 * Entry screen for to-do groups. It opens the task scheduling group and flags unread items in it.
 */
public class TodoListAcitivty extends MyBaseActivity {
	private RelativeLayout rl_task_item;
	
	private ImageView iv_news;
	
	private NotifaceMsgData notifaceMsgData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todo_list_view);
		init();
		setTitle();
		findView();
	}
	
	private void init(){
		notifaceMsgData = new NotifaceMsgData(this);
	}
	
	private void setTitle(){
		setViewTitle();
		setTiTleText(R.string.str_my_todo);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_task_to);
	}
	
	private void findView(){
		rl_task_item = (RelativeLayout)findViewById(R.id.rl_task_item);
		// This image view is the unread marker shown in onResume.
		iv_news = (ImageView)findViewById(R.id.btn_notiface_group_delete);
		// Only the task item gets this listener, so only that case of the switch is reached from
		// this screen.
		rl_task_item.setOnClickListener(btn_listener);
	}

	private View.OnClickListener btn_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.rl_task_item:
				SkipActivity.skipForNotifaceMsgGroup(TodoListAcitivty.this,
						"TASKSCHEDULING");
				break;
			case R.id.rl_task_my_payment_item:
				SkipActivity.skipForNotifaceMsgGroup(TodoListAcitivty.this,
						"MYPAYMENTTASK");
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void operate() {
		// The base class's operate hook opens the create-task screen.
		SkipActivity.skipForCreateTask(this);
	}
	
	@Override 
	protected void onResume() { 
		super.onResume(); 
		// Checked on every resume, so the marker updates after the group screen marks messages
		// read.
		if (notifaceMsgData.countNotRead(
				"TASKSCHEDULING") > 0) {
			iv_news.setVisibility(View.VISIBLE);
		} else {
			iv_news.setVisibility(View.GONE);
		}
	} 
}
