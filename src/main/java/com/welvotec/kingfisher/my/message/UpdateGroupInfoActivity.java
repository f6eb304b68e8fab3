/*
 * Edits one text field of a group, either its name or the current user's nickname in it, reusing
 * the user-info layout with the gender rows hidden. The intent supplies the edit type, the current
 * value and the group id. titleToStrId is called while the title bar is set up and picks both the
 * title and the request key. operate later sends the edited text under that key through
 * GroupHttpPut and hands the type and text back to the caller.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.my.message.http.GroupHttpPut;

/**
 * 群修改信息
 *
 */
public class UpdateGroupInfoActivity extends MyBaseActivity{
	
	private EditText et_content;
	private String userValue;
	private int type;
	private LinearLayout ll_et,ll_choose;
	private RelativeLayout rl_man,rl_woman;
	private ImageView iv_man,iv_woman;
	/**
	 * Request field name, set only inside titleToStrId; operate relies on that having run first.
	 */
	private String key;
	/**修改群名称类型*/
	public final static int GROUP_NAME_TYPE = 10;
	/**修改群昵称类型*/
	public final static int GROUP_LINKNAME_TYPE = 11;
	
	private static final String GROUP_NAME_KEY = "gname";
	private static final String GROUP_LINKNAME_KEY = "markname";
	private String gid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		setContentView(R.layout.update_user_view);
		setTitle();
		findView();
		setViewValue();
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			// Missing extras leave type at 0, which titleToStrId treats as a group-name edit.
			type = bundle.getInt("update_info_type");
			userValue = bundle.getString("update_info_value");
			gid = bundle.getString("mymessage_group_id");
		}
	}
	
	private void setTitle(){
		setViewTitle();
		setTiTleText(titleToStrId());
		setBackImage(R.drawable.back);
		setOperater(R.string.str_keep);
	}
	
	private void findView(){
		et_content = (EditText)findViewById(R.id.et_update_user_info);
		ll_et = (LinearLayout)findViewById(R.id.ll_update_user_info_et);
		ll_choose = (LinearLayout)findViewById(R.id.ll_update_user_info_choose);
		rl_man = (RelativeLayout)findViewById(R.id.rl_update_user_info_man);
		rl_woman = (RelativeLayout)findViewById(R.id.rl_update_user_info_woman);
		iv_man = (ImageView)findViewById(R.id.iv_update_user_info_man);
		iv_woman = (ImageView)findViewById(R.id.iv_update_user_info_woman);
	}
	
	@Override
	protected void back() {
		finish();
	}
	
	@Override
	protected void operate() {
		GroupHttpPut gHttpPut = new GroupHttpPut(this);
		// The text is sent exactly as typed, including an empty string.
		gHttpPut.updateGroupInfo(key, et_content.getText().toString(), gid);
		// The result carries the same type plus the new value so the caller can update its
		// display; the activity closes as soon as updateGroupInfo returns.
		Intent intent = new Intent();
		intent.putExtra("update_info_type", type);
		intent.putExtra("update_info_value", et_content.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void setViewValue(){
		rl_man.setVisibility(View.GONE);
		rl_woman.setVisibility(View.GONE);
		// A null value leaves the field as the layout defines it.
		if(userValue!=null){
			et_content.setText(userValue);
		}
	}
	
	/**
	 * Besides returning the title string id, this sets key: 10 gives "gname", 11 gives "markname"
	 * with the nickname title, and any other type falls back to the group-name key and title.
	 */
	public int titleToStrId(){
		int name = R.string.str_message_group_chat_name;
		switch (type) {
		case GROUP_NAME_TYPE:
			key = GROUP_NAME_KEY;
			break;
		case GROUP_LINKNAME_TYPE:
			key = GROUP_LINKNAME_KEY;
			name = R.string.str_message_group_likename;
			break;
		default:
			key = GROUP_NAME_KEY;
			break;
		}
		return name;
	}

}
