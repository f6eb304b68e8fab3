/*
 * Screen listing the current user's conversations. On creation it cancels the message
 * notification, then builds the list from MyMessageData.gainAllGroupAndMsg and rebuilds it on
 * every resume. Tapping a row opens MyMessageActivity with the group uuid, a link-type marker and
 * the participant id string. On return with RESULT_OK for request code 10 or 16, the list is
 * reloaded in place. The operator button opens a new-message screen with no group or user.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.weiget.TouchAdapter;

public class MyMessageGroupActivity extends MyBaseActivity {
	private ListView listView;
	private EditText et_search;
	private MyMessageGroupAdapter mMGAdapter;
	private MyMessageData myMessageData;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_group_view);
		// Order matters: findView must fill listView and et_search before setViewValue
		// dereferences them.
		init();
		setTitle();
		findView();
		setViewValue();
	}
	private void init(){
		// The notification is cleared only in onCreate, not on each resume.
		MessageNotification m = MessageNotification.getInterfaces(MyMessageGroupActivity.this);
		//关闭通知
		m.cancleMsgNotification();
	}
	private void setTitle() {
		setViewTitle();
		this.setTiTleText(R.string.str_my_news);
		this.setBackText(R.string.str_department);
		this.setOperaterImage(R.drawable.btn_message_add_group);
	}
	protected void back() {
		this.finish();
	}
	protected void operate() {
		SkipActivity.skipForMessageInfo(MyMessageGroupActivity.this,null,null);		
	}
	private void findView(){
		listView = (ListView)findViewById(R.id.lv_address_list);
		et_search = (EditText)findViewById(R.id.et_address_list_search);
	}
	@Override
	protected void onResume() {
		//重新加载列表
		if(listView != null)
		{
			setViewValue();
		}
		super.onResume();
	}
	protected void onRestart() {
		super.onRestart();
	}
	
	private void setViewValue(){
		// A fresh MyMessageData is created each time, so the list always uses the user who is
		// current now.
		myMessageData = new MyMessageData(this);		
		mMGAdapter = new MyMessageGroupAdapter(this, myMessageData.gainAllGroupAndMsg());
		listView.setAdapter(mMGAdapter);
		mMGAdapter.setOnMyItemClickListener(item_listener);
		//监听搜索
		et_search.addTextChangedListener(watcher);
	}
	
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {	
		}
	}; 
	
	private TouchAdapter.OnMyItemClickListener item_listener = new TouchAdapter.OnMyItemClickListener() {
		@SuppressWarnings("unused")
		@Override
		public void onItemClick(BaseAdapter arg0, View v, int position, long arg3) {
			
			// The adapter set in setViewValue is a MyMessageGroupAdapter, which makes this cast
			// hold.
			MyMessageGroupVo mmGVo = ((MyMessageGroupAdapter)arg0).getItem(position);
			String groupId = mmGVo.getUuid();
			Intent intent = new Intent(MyMessageGroupActivity.this,MyMessageActivity.class);
			// The receiving screen reads these three extras by these exact keys, so they must
			// match its lookups.
			intent.putExtra("mymessage_group_id", groupId);
			//传递组id类型 groupAndUserId_type为根据userId和groupID关联跳转
			intent.putExtra("MYMESSAGE_ID_TYPE", "groupAndUserId_type");
			//传递userId
			intent.putExtra("mymessage_user_id", mmGVo.getUserId());			
			// REQCODE routes the result to the reload branch in onActivityResult.
			startActivityForResult(intent, REQCODE);		
		}
	};
	
	private static final int REQCODE = 10;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or failed results leave the list as it is.
		if(resultCode==RESULT_OK){
			
			switch(requestCode){
				case REQCODE:
					// setList replaces the adapter's list and already calls notifyDataSetChanged,
					// so the call after it repeats the refresh.
					mMGAdapter.setList(myMessageData.gainAllGroupAndMsg());
					mMGAdapter.notifyDataSetChanged();
					break;	
				case 16:
					mMGAdapter.setList(myMessageData.gainAllGroupAndMsg());
					mMGAdapter.notifyDataSetChanged();
					break;
				default:
					break;					
			}			
		}
		
	}
	
}
