/*
 * Lets the user write a task with a title and a body and send it to the server along with a JSON
 * array of user ids. onCreate reads the starting user and group ids from the launching intent and
 * makes sure the current user's id is in the array. It then creates the HTTP helper and builds the
 * contact grid, in that order, because find hands userIds and groupIds to
 * CreateAndUpdateOperation. Tapping the grid's last cell opens contact selection, and the result
 * adds ids to userIds and rebuilds the grid. The submit button sends only when both fields are
 * filled, then closes the screen.
 */
package com.welvotec.kingfisher.notiface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.http.CreateTaskHttp;
import com.welvotec.kingfisher.my.message.CreateAndUpdateOperation;
import com.welvotec.kingfisher.my.message.ImageAdapter;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.MyImageGridView;
import com.briroro.basic.dataformat.JsonUtils;

import org.json.JSONArray;

/**
 * 创建任务
 */
public class CreateTask extends MyBaseActivity {
	/**
	 * 任务标题输入框
	 */
	private EditText mTaskTitle = null;
	/**
	 * 任务正文输入框
	 */
	private EditText mTaskContext = null;
	/**
	 * 它显示的消息 发送和组装联系人,群组
	 */
	private MyImageGridView myImageGridView = null;
	/**
	 * 向服务器 网络访问消息
	 */
	private CreateTaskHttp mCreateTaskHttp = null;
	/**
	 * 向服务器 网络访问操作的消息
	 */
	private CreateAndUpdateOperation myMessageOperation = null;
	/**
	 * 用户id
	 */
	private String userIds = null;
	/**
	 * 组id
	 */
	private String groupIds = null;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_task_view);
		
		// Must run before find, which builds CreateAndUpdateOperation from userIds and groupIds;
		// with no extras both start out null.
		getIntentData();
		
		setTitleView();
		
		init();
		
		find();
		
	}

	/**
	 * 获取目前页面的用户id和组id
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Extras are read only when the bundle is non-null; otherwise userIds stays null and
			// is replaced by an empty array just below.
			userIds = intent.getStringExtra("message_info_userids");
			groupIds = intent.getStringExtra("message_info_groupid");
		}

		UserVo userVo = ((KingfisherApplication) getApplication()).getUserVo();
		// The current user's id is appended to the JSON array when the userIds text does not
		// already contain it. The to-do list's operate button passes no extras: the task then
		// starts from no users. The check is a substring test, so id 1 counts as present when the
		// text holds 12.
		if (userIds == null) {
			// Starting from an empty array lets the JSON parse succeed, so for user id 7 the text
			// "[]" becomes "[7]".
			userIds = "[]";
		}
		if (!userIds.contains(userVo.getId() + "")) {
			JSONArray ja = JsonUtils.getJArray(userIds);
			ja.put(userVo.getId());
			userIds = ja.toString();
		}
	}
	
	

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void operate() {
		// verifyInputBox shows a short prompt and returns false when a field is empty, so the
		// screen then stays open and nothing is sent.
		if (verifyInputBox()) {
			// Only the title, the body and the user id array text are passed here; groupIds is not
			// part of this call.
			mCreateTaskHttp.createTask(mTaskTitle.getText().toString(), mTaskContext.getText().toString(), userIds);
			finish();
		}
	}

	/**
	 * The people picked in the contact selection (SELECT_CANTACT_CODE) join userIds and the grid.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code is handled the same way when the result is OK and data is present; a
		// cancelled pick leaves userIds and the grid unchanged.
		if (resultCode == RESULT_OK && data != null) {
			JSONArray ja = JsonUtils.getJArray(userIds);
			// Each picked id string is parsed to an Integer and appended; the array is not
			// de-duplicated here, so an id already present is added a second time.
			for (String id : data.getStringArrayExtra("message_userids_array")) {
				ja.put(Integer.valueOf(id));
			}
			userIds = ja.toString();
			// The operation object is updated before the new adapter is built, so the grid is
			// rebuilt from the updated contact list.
			myMessageOperation.setUserIds(userIds);
			myImageGridView.setAdapter(new ImageAdapter(this, myMessageOperation.getCantactList(),
					myMessageOperation.getMyMessageGroupVo().getLinkNameMap()));
		}
	}

	/**
	 * 设置Title栏
	 */
	private void setTitleView() {
		setViewTitle();
		setTiTleText("\u53d1\u5e03\u4efb\u52a1");
		setBackImage(R.drawable.back);
		setOperater("\u63d0\u4ea4");
	}
	/**
	 * GV点击监听器
	 */
	private MyImageGridView.OnImageItemClickListener mgv_item_listener = new MyImageGridView.OnImageItemClickListener() {

		@Override
		public void onClick(BaseAdapter adapter, View view, int position) {
			// Only the last cell starts contact selection, and the current userIds text is passed
			// along; taps on other cells do nothing.
			if (position == adapter.getCount() - 1) {
				SkipActivity.skipForCantactSelect(CreateTask.this, userIds);
			}
		}
	};

	/**
	 * 找到的组件
	 */
	private void find() {
		mTaskTitle = (EditText) this.findViewById(R.id.et_input_task_title);
		mTaskContext = (EditText) this.findViewById(R.id.et_input_task_context);
		myImageGridView = (MyImageGridView) this.findViewById(R.id.migv_message_info_header);

		// 更新或者创建消息
		if (groupIds == null) {
			// 更新创建消息如果groupid不存在
			myMessageOperation = new CreateAndUpdateOperation(this, userIds);
		} else {
			// When the intent carried a group id, the operation also receives groupIds; otherwise
			// it is built from userIds alone.
			myMessageOperation = new CreateAndUpdateOperation(this, userIds,
					groupIds);
		}

		// 设置图片gridview视图化
		ImageAdapter iAdapter = new ImageAdapter(this,
				myMessageOperation.getCantactList(), myMessageOperation
						.getMyMessageGroupVo().getLinkNameMap());
		// The adapter shows the operation's contact list with its link name map; onActivityResult
		// replaces this adapter after each pick.
		myImageGridView.setAdapter(iAdapter);

		// gridview点击监听器
		myImageGridView.setOnImageItemClickListener(mgv_item_listener);

	}

	/**
	 * 初始化
	 */
	private void init() {

		mCreateTaskHttp = new CreateTaskHttp(this);

	}

	/**
	 * 校验任务标题和内容是否已输入，未输入时给出提示
	 */
	private boolean verifyInputBox() {
		boolean isInput = false;

		String _TaskTitleText = this.mTaskTitle.getText().toString();
		// The title is checked first, so when both fields are empty only the title prompt is
		// shown.
		if (_TaskTitleText != null && !_TaskTitleText.equals("")) {
			String _TaskContextText = this.mTaskContext.getText().toString();
			if (_TaskContextText != null && !_TaskContextText.equals("")) {
				isInput = true;
			} else {
				ShowHint.showShortPrompt(this, "\u8bf7\u8f93\u5165\u4efb\u52a1\u5185\u5bb9");
			}
		} else {
			ShowHint.showShortPrompt(this, "\u8bf7\u8f93\u5165\u4efb\u52a1\u6807\u9898");
		}

		return isInput;
	}

}
