/*
 * Screen for a chat's details: a member grid, the group name and the current user's nickname in
 * the group, with actions to add members, rename and clear messages. onCreate reads the ids from
 * the Intent and builds a CreateAndUpdateOperation that holds the group record, then fills the
 * views from it. Picked contacts come back in onActivityResult and either add members to an
 * existing group or ask the server to create one. The server's create callback then opens
 * MyMessageActivity. Leaving the screen returns the member count, both names and whether messages
 * were cleared.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.my.message.http.GroupHttpData;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.MyImageGridView;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.briroro.basic.dataformat.JsonUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoActivity extends MyBaseActivity {
	/**
	 * Used as the action of the result Intent sent after members are added to an existing group.
	 */
	private static final String REQCODE = "10";// 请求数据请求码值
	/**
	 * Message code that makes mHandler rerun setViewValue; createResult posts it instead of
	 * calling setViewValue directly.
	 */
	private static final int UPDATE_VIEW = 11;// 更新显示
	
	private MyImageGridView myImageGridView;
	private ImageAdapter iAdapter;
	private TextView tv_message_group_name, tv_message_group_chat_likename;
	private LinearLayout ll_delete, ll_group_likename;
	private RelativeLayout rl_group_name;
	private UserVo userVo;
	private String userIds, groupIds, groupUuid;
	/**
	 * Set once the server has created the group, then sent as message_group_create with later
	 * add-member results.
	 */
	private boolean isCreate=false;
	private boolean isClear=false;// 已清空消息，返回时告诉聊天页
	private CreateAndUpdateOperation myMessageOperation;
	private MyProgressDialog mProgressDialog;
	//按钮监听
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.rl_message_group_chat_name:
				// Only a group record of type 2 opens the rename screen; for any other type the
				// tap does nothing.
				if (myMessageOperation.getMyMessageGroupVo().getType() == 2) {// 是群聊才可以改变群名
					SkipActivity.skipForUpdateGroupInfo(MessageInfoActivity.this, 10, tv_message_group_name.getText().toString(), groupIds);
				}
				break;
			case R.id.ll_message_group_chat_likename:
				if (myMessageOperation.getMyMessageGroupVo().getType() == 2) {// 是群聊才可以改变群聊名
					SkipActivity.skipForUpdateGroupInfo(MessageInfoActivity.this,11, tv_message_group_chat_likename.getText().toString(), groupIds);
				}
				break;
			case R.id.ll_message_group_chat_delete:// 清空所有信息
				// Deletes the messages locally and tells the caller through the clear_message
				// extra, which back() and the back key keep.
				myMessageOperation.deleteMsg();// 删除群聊 所有消息
				isClear = true;
				ShowHint.showShortPrompt(MessageInfoActivity.this, R.string.str_clear_message);
				Intent intent = new Intent();
				intent.putExtra("clear_message", true);
				setResult(RESULT_OK, intent);
				break;
			default:break;
			}
		}
	};
	/**
	 * Runs setViewValue for UPDATE_VIEW messages and ignores every other code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW:
				setViewValue();
			}
		}
	};
	//网格监听，添加按钮监听
	private MyImageGridView.OnImageItemClickListener mgv_item_listener = new MyImageGridView.OnImageItemClickListener() {
		 @Override
		public void onClick(BaseAdapter adapter, View view, int position) {
			// The last grid position is the add cell from ImageAdapter, so only it opens the
			// contact picker, with the current member ids.
			if(position == (adapter.getCount()-1)){//添加
				SkipActivity.skipForCantactSelect(MessageInfoActivity.this,userIds);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Intent is read first because init branches on userIds and groupIds, and findView
		// must run before setViewValue writes into the views.
		getIntentData();
		init();
		setContentView(R.layout.message_info_view);
		setTitle();
		findView();
		setViewValue();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras both ids stay null, and init treats the screen as a new chat.
		if (bundle != null) {
			userIds = intent.getStringExtra("message_info_userids");
			groupIds = intent.getStringExtra("message_info_groupid");
			System.out.println("MessageInfoActivity \tgetIntentData\t  userIds= "+userIds+" , groupIds = "+groupIds);
		}
	}

	private void init() {
		userVo = KingfisherApplication.getCurrentUser();
		// With neither id this is a new chat, so the group record's user ids become a list holding
		// only the current user.
		if(userIds == null &&  groupIds == null){//新增
			myMessageOperation = new CreateAndUpdateOperation(this);
			myMessageOperation.getMyMessageGroupVo().setUserId(addMeUserId());
		}else{//查看已有群  或者 选人的时候创建名称
			// Called for its effect on userIds, so the operation below is built with the current
			// user included.
			addMeUserId();
			if(groupIds == null)
				myMessageOperation = new CreateAndUpdateOperation(this,userIds);
			else
				myMessageOperation = new CreateAndUpdateOperation(this,userIds,groupIds);
		}
		myMessageOperation.setGroupBackCall(groupBackCall);
	}
	//添加自己的 userid
	private String addMeUserId(){
		if(userIds == null)
			userIds = "";
		// Each element of the JSON array is compared with the current user's id.
		JSONArray ja = JsonUtils.getJArray(userIds);
		boolean hasMe = false;
		for(int i=0; i<ja.length(); i++){
			// Ids are compared as strings, so an element stored as 3 or as "3" both match user id
			// 3.
			if((""+userVo.getId()).equals(String.valueOf(ja.opt(i))))
				hasMe = true;
		}
		// For example, userIds "[5,8]" with current user 3 becomes "[5,8,3]", while current user 5
		// leaves it unchanged.
		if(!hasMe){//自己没在  好友列表里 加入
			ja.put(userVo.getId());
			userIds = ja.toString();
		}
		return userIds;
	}
	// 设置标题
	private void setTitle() {
		setViewTitle();
		setTiTleText("");
		setBackImage(R.drawable.back);
	}

	@Override
	protected void back() {
		Intent i = new Intent();
		// The count minus one leaves out the add cell, giving the number of members.
		i.putExtra("contact_count", iAdapter.getCount() - 1);
		i.putExtra("message_group_name", tv_message_group_name.getText().toString());
		i.putExtra("message_group_chat_likename", tv_message_group_chat_likename.getText().toString());
		i.putExtra("clear_message", isClear);
		setResult(RESULT_OK, i);
		finish();
	}
	@Override
	public void onBackPressed() {
		// Sends the same extras as back(), so the caller gets the same data whichever way the user
		// leaves.
		Intent i = new Intent();
		i.putExtra("contact_count", iAdapter.getCount() - 1);
		i.putExtra("message_group_name", tv_message_group_name.getText().toString());
		i.putExtra("message_group_chat_likename", tv_message_group_chat_likename.getText().toString());
		i.putExtra("clear_message", isClear);
		setResult(RESULT_OK, i);
		super.onBackPressed();
	}
	@Override
	protected void operate() {
		
	}
	
	private void findView() {
		myImageGridView = (MyImageGridView) findViewById(R.id.migv_message_info_header);
		tv_message_group_name = (TextView) findViewById(R.id.tv_message_group_name);
		tv_message_group_chat_likename = (TextView) findViewById(R.id.tv_message_group_chat_likename);
		ll_delete = (LinearLayout) findViewById(R.id.ll_message_group_chat_delete);
		rl_group_name = (RelativeLayout) findViewById(R.id.rl_message_group_chat_name);
		ll_group_likename = (LinearLayout) findViewById(R.id.ll_message_group_chat_likename);
		//设置监听
		ll_delete.setOnClickListener(btn_listener);
		rl_group_name.setOnClickListener(btn_listener);
		ll_group_likename.setOnClickListener(btn_listener);
		mProgressDialog = new MyProgressDialog(this);
	}
	@Override
	protected void onResume() {
		// The adapter is rebuilt only once setViewValue has created one, so the grid picks up the
		// operation's current contact list on return.
		if (iAdapter != null) {
			iAdapter = new ImageAdapter(this,myMessageOperation.getCantactList(),myMessageOperation.getMyMessageGroupVo().getLinkNameMap());
			myImageGridView.setAdapter(iAdapter);
		    myImageGridView.setOnImageItemClickListener(mgv_item_listener);
		}
		super.onResume();
	}
	// 设置数据
	private void setViewValue() {
		iAdapter = new ImageAdapter(this,myMessageOperation.getCantactList(),myMessageOperation.getMyMessageGroupVo().getLinkNameMap());
		myImageGridView.setAdapter(iAdapter);
		myImageGridView.setOnImageItemClickListener(mgv_item_listener);
		tv_message_group_name.setText(titleName());
		// The nickname map entry for the current user's id wins over the user's account name.
		Map<String, MyMessageGroupVo.LinkName> map = myMessageOperation.getMyMessageGroupVo().getLinkNameMap();
		String linkName = userVo.getName();
		if(map != null){	
			MyMessageGroupVo.LinkName   ln = map.get(""+userVo.getId());
			if(ln != null){
				linkName = ln.userName;
			}
		}
		// With no group id this is a single chat, so the nickname row is hidden.
		if(groupIds == null)//单聊隐藏
			ll_group_likename.setVisibility(View.GONE);
		tv_message_group_chat_likename.setText(linkName);
	}
	private String titleName(){
		String titleName= "";
		String groupName = myMessageOperation.getMyMessageGroupVo().getGroupName();
		titleName = groupName;
		// A group without a name shows an empty title.
		if(groupName == null)
			titleName = "";
		return titleName;
	}
	/**
	 * Flattens the nickname map into a JSON object of id to userName and skips null entries, so
	 * {"3": LinkName "Bob", "5": null} becomes {"3":"Bob"}.
	 */
	private String mapToJsonObject(Map<String, MyMessageGroupVo.LinkName> map ){
		JSONObject jb = new JSONObject();
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			MyMessageGroupVo.LinkName   ln = map.get(key);
			if(ln != null){
				try {
					jb.put(key, ln.userName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jb.toString();
	}
///////////////////////////////////////////////////////////////////////// 网络回调函数////////////////////////////////////////////////////
	private GroupHttpData.GroupHttpBackCall groupBackCall = new GroupHttpData.GroupHttpBackCall() {
		@Override
		public void gainResult(int type,ResultInfoVo riv) {
		
		}
		
		@Override
		public void createResult(int type,ResultInfoVo riv,String gname,String userIds){
			// intent stays null unless the create succeeded, so only success leaves this screen.
			Intent intent = null;
			switch (type) {
			case 1:
				// On type 1, riv.getData() holds the new group's id, which becomes both groupIds
				// and the id of a fresh operation.
				groupIds = riv.getData();
				MessageInfoActivity.this.userIds = userIds;
				myMessageOperation = new CreateAndUpdateOperation(MessageInfoActivity.this,userIds,riv.getData());
				isCreate = true;
				mHandler.obtainMessage(UPDATE_VIEW).sendToTarget();
				setResult(0,new Intent().putExtra("contact_count", iAdapter.getCount() - 1));
				// The first group returned by gainAllGroupAndMsg supplies the group id and user id
				// handed to MyMessageActivity.
				MyMessageGroupVo mmGVo =new MyMessageData(getApplicationContext()).gainAllGroupAndMsg().get(0);
				String groupId = mmGVo.getUuid();
				intent = new Intent(MessageInfoActivity.this, MyMessageActivity.class);
				intent.putExtra("mymessage_group_id", groupId);
				intent.putExtra("MYMESSAGE_ID_TYPE", "groupAndUserId_type");
				intent.putExtra("mymessage_user_id", mmGVo.getUserId());
				mProgressDialog.dismiss();
				break;
			default:
				break;
			}
			// The dialog is closed for every result type, failures included.
			mProgressDialog.dismiss();
			if(intent != null){
				startActivity(intent);
				finish();
			}
		}
		@Override
		public void updateResult(int type,ResultInfoVo riv,String gname,String userids){
			// Stores the returned data with the new ids in the local group record without checking
			// type.
			myMessageOperation.updateMyMessageGroupVo(userids, riv.getData());
		}
		@Override
		public void deleteResult(int type,ResultInfoVo riv){

		}
		
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request 15 brings the picked contact ids back in message_userids_array.
		if (requestCode == 15) {
			if(data != null){
				Bundle bundle = data.getExtras();
				String userIdArray[] = bundle.getStringArray("message_userids_array");
				// itemJa gets only the newly picked ids for the update request, while userIds
				// grows into the full list: "[3,5]" with picks {"8","null"} gives userIds
				// "[3,5,8]" and itemJa "[8]".
				JSONArray itemJa = new JSONArray();
				if(userIdArray != null){
					JSONArray ja  = JsonUtils.getJArray(userIds);
					for(int i=0; i<userIdArray.length; i++){
						// Null entries and the literal "null" are skipped; any other non-numeric
						// id makes Integer.valueOf throw NumberFormatException, which is not
						// caught here.
						if(userIdArray[i] != null && !userIdArray[i].equals("null")){
							ja.put(Integer.valueOf(userIdArray[i]));
							itemJa.put(Integer.valueOf(userIdArray[i]));
						}
					}
					userIds = ja.toString();
				}else{
					// Without a picked array nothing is changed.
					return;
				}
				MyMessageGroupVo myMessageGroupVo =  myMessageOperation.getMyMessageGroupVo();
				groupUuid = myMessageGroupVo.getUuid();
				// A uuid of two or more characters starting with "M" is handled as an existing
				// group, which gets only the new ids; any other uuid leads to creating a group
				// from the shown name and the full id list.
				if(myMessageGroupVo.getUuid() != null && (myMessageGroupVo.getUuid().length() > 1) && myMessageGroupVo.getUuid().substring(0, 1).equals("M") ){
					myMessageOperation.updateGroup(itemJa.toString());
					System.out.println("msginfo itemJa= "+itemJa.toString());
					Intent intent = new Intent(REQCODE);
					intent.putExtra("message_info_userids", userIds);
					intent.putExtra("message_info_groupid", groupIds);
					intent.putExtra("message_group_create", isCreate);
					setResult(RESULT_OK,intent);
					setViewValue();
				}else{
					// The dialog stays up until createResult dismisses it.
					mProgressDialog.show();
					mProgressDialog.setTitle(getString(R.string.str_alertdialog_prompt));
					mProgressDialog.setMessage(getString(R.string.str_create_group));
					mProgressDialog.startRotate();
					myMessageOperation.createGroup(tv_message_group_name.getText().toString(), userIds);
				}
			}
		}else if(requestCode == 19){
			if(data != null){
				String nameValue = data.getStringExtra("update_info_value");
				// A missing type defaults to 10, so the value is handled as a group rename; 10 and
				// 11 match the codes the click listener passes to skipForUpdateGroupInfo.
				int type =data.getIntExtra("update_info_type", 10);
				switch (type) {
				case 10:
					MyMessageGroupVo mGroupVo = myMessageOperation.getMyMessageGroupVo();
					mGroupVo.setGroupName(nameValue);
					myMessageOperation.updateMyMessageGroupVo(mGroupVo);
					tv_message_group_name.setText(nameValue);// 更改群名
					break;
				case 11:
					try {
						MyMessageGroupVo mGroupVo2 = myMessageOperation.getMyMessageGroupVo();
						Map<String, MyMessageGroupVo.LinkName> map =mGroupVo2.getLinkNameMap();
						// If getLinkNameMap() returned null, this line would throw a
						// NullPointerException that the catch below swallows, and the label would
						// still be updated.
						MyMessageGroupVo.LinkName  ln = map.get(""+userVo.getId());
						// The current user gets a nickname entry when there is none yet.
						if(ln == null){
							ln = mGroupVo2.new LinkName();
							map.put(""+userVo.getId(), ln);
						}
						ln.userName= nameValue;
						// The whole map is stored back as a JSON string before the group record is
						// saved.
						mGroupVo2.setStrLinName(mapToJsonObject(map));
						myMessageOperation.updateMyMessageGroupVo(mGroupVo2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The label changes even when saving the nickname failed.
					tv_message_group_chat_likename.setText(nameValue);// 群聊命名
					break;
				default:
					break;
				}
			}
		}
	}
}
