/*
 * Runs one chat conversation, with a single user, a group, or a message forwarded into a group.
 * The intent extras pick the MyMessageSendOperation, which reads and writes the local message
 * store, and the rest of the screen works through it. Text and location messages are stored first,
 * then sent over the bound SocketMessage service. Image and voice messages are stored, then
 * uploaded, and MessageUploadBackCall sends them over the socket once the upload returns content.
 * Incoming messages arrive through ISocketMsgBackCall, and every list change is posted to mHandler
 * so that the adapter changes on the thread that owns the views.
 */
package com.welvotec.kingfisher.my.message;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.baidu.location.BDLocation;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.aidl.ISocketMsgBackCall;
import com.welvotec.kingfisher.aidl.SocketMessage;
import com.welvotec.kingfisher.http.UploadFileHttp;
import com.welvotec.kingfisher.map.AddressCallback;
import com.welvotec.kingfisher.map.AddressManger;
import com.welvotec.kingfisher.map.BaiduMapManager;
import com.welvotec.kingfisher.map.BaiduMapTool;
import com.welvotec.kingfisher.map.MapCallback;
import com.welvotec.kingfisher.map.vo.AddressVo;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.service.data.RiveMessageData;
import com.welvotec.kingfisher.util.ImageCompressFormat;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.util.SocketUtil;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.briroro.basic.dataformat.JsonTool;
import com.briroro.basic.dataformat.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 信息发送页
 */
public class MyMessageActivity extends MyBaseActivity
{
	/**
	 * 有信息用户ID的方式
	 */
	public static final String USERID_TYPE = "userId_type";
	/**
	 * 有信息群组ID的方式
	 */
	public static final String GROUPID_TYPE = "groupId_type";
	/**
	 * 有群组和用户ID的方式
	 */
	public static final String GROUPANDUSERID_TYPE = "groupAndUserId_type";

	/**
	 * Value of the "MYMESSAGE_ID_TYPE" extra when the intent carries a parcelled MyMessageVo under
	 * "mymessagevo", to be forwarded into that message's group.
	 */
	public static final String MESSAGEVO_TYPE = "messageVo";
	private Button btn_left1, btn_left2, btn_right1, btn_right2, btn_send_sound, btn_camera, btn_location;
	private LinearLayout ll_content, ll_menu, ll_touch;
	private PopupWindow sendSoundWindow;
	private ScrollView scrollView;
	private EditText et_content;
	private ListView listView;
	/**
	 * Set when an ACTION_DOWN lands outside the open menu and closes it, so that the touch
	 * listener consumes that touch instead of passing it to the views below.
	 */
	private boolean isll_touch = false;
	/**
	 * Input mode. It starts as TEXT_TYPE (2) and btnLeft1Action switches it between 2 and
	 * SOUND_TYPE (1). Value 2 is also the message type that sendFile uses for images, while typed
	 * text goes out as type 0.
	 */
	private int type = 2;
	private List<MyMessageVo> list = null;
	private MyMessageAdapter mmAdapter;
	private MessageRecorder mRecorder;
	/**
	 * 录音音量图标
	 */
	private ImageView iv_sendSound;
	private InputMethodManager inputMethodManager;
	/**
	 * Built in gainIntentData, and rebuilt in onActivityResult when the info screen returns member
	 * ids. init and setTitle dereference it, so the intent must carry one of the three handled id
	 * types.
	 */
	private MyMessageSendOperation myMessageOperation;
	private String userId;
	private String groupId;
	/**
	 * Started in onResume, stopped in onPause and destroyed in onDestroy, always together with
	 * baiduLocation.
	 */
	private BaiduMapManager baiduMapShow;
	private BaiduMapManager baiduLocation;
	/**
	 * Stays null until onServiceConnected runs. sendSocketMsg calls it directly, forward waits for
	 * it, and gainCurrentLocation sends nothing while it is null.
	 */
	private SocketMessage socketMsg = null;
	/**
	 * Last fix from locationCallBack. gainCurrentLocation uses it only when both coordinates are
	 * above 1, so the initial 0.0 counts as no fix.
	 */
	private double nowLat;
	private double nowLng;
	/**
	 * Street address for the last fix, taken from the fix itself or filled later by addCallBack.
	 */
	private String nowAdr;
	private PopupWindow imagePopupWindow;
	/**
	 * Request code for the camera. A cancelled result with this code does not close the screen.
	 */
	private final static int CAMERA_RESULT = 102;
	private final static int IMAGE_RESULT = 101;
	/**
	 * Random file name and full path chosen in skipCameraActivity. The camera result handler reads
	 * them to find or write the photo.
	 */
	private String cameraImageName;
	private String cameraImagePath;
	/**
	 * Cached by titleName. back, onBackPressed and onActivityResult use its uuid to delete or
	 * reload the group.
	 */
	private MyMessageGroupVo groupVo;
	private static final int TEXT_TYPE = 2;
	private static final int SOUND_TYPE = 1;// 信息类型
	/**
	 * Codes handled by mHandler. MSGNOTOK, MSGOK and RESENDING carry a list position in arg1 and
	 * the MyMessageVo in obj.
	 */
	private static final int UPDATELIST = 123;
	public static final int MSGNOTOK = 125;
	public static final int MSGOK = 126;
	public static final int RESENDING = 127;
	private static final int SENDTEXT = 124;
	private MyMessageResendOpera messageResendOpera;
	
	/**
	 * Display name of the current user in this conversation. It comes from the group's LinkName
	 * map, falls back to the account name, and is replaced by the info screen's result.
	 */
	public String linkName;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The conversation is now on screen, so any pending message notification is cleared.
		MessageNotification.getInterfaces(this).cancleMsgNotification();
		// Order matters here. gainIntentData creates myMessageOperation, which init and setTitle
		// both use. A SENDTEXT it posts is handled only after onCreate returns, when the views
		// exist.
		gainIntentData();
		init();
		setContentView(R.layout.my_message_view);
		setTitle();
		findView();
		setViewValue();
		// Registers receiver. onDestroy unregisters it, so each registration is paired with one
		// unregister.
		reReceiver();
		// Created last, so it gets the myMessageOperation already chosen from the intent.
		// onDestroy calls it unconditionally.
		initLongSocketMSGOKCallBack();
	}

	private void initLongSocketMSGOKCallBack()
	{
		// The resend helper shares mHandler, so row state changes it posts arrive through the same
		// switch as every other list update.
		messageResendOpera = new MyMessageResendOpera(mHandler, myMessageOperation);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Shared flag that is true while this screen is showing. init also sets it, and onStop and
		// onDestroy clear it.
		RiveMessageData.myMessageActivityShow = true;
		baiduLocation.start();
		baiduMapShow.start();
		System.out.println("onResume()");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		baiduMapShow.stop();
		baiduLocation.stop();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		RiveMessageData.myMessageActivityShow = false;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		RiveMessageData.myMessageActivityShow = false;
		// Matches the registerReceiver call in reReceiver. Unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(receiver);
		if (imagePopupWindow != null)
		{
			imagePopupWindow.dismiss();
		}
		if (sendSoundWindow != null)
		{
			sendSoundWindow.dismiss();
		}
		// The callback is detached from the service before unbinding, so that incoming messages no
		// longer call back into this finished activity.
		if (serviceConn != null)
		{
			if (socketMsg != null)
			{
				try
				{
					socketMsg.setBackCall(null);
				} catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
			// The fields are cleared after unbinding, so this block cannot run a second time.
			unbindService(serviceConn);
			iSocketMsgBackCall = null;
			serviceConn = null;
		}
		// The volume overlay was added straight to the WindowManager, outside the layout, so it
		// has to be removed by hand or it would outlive the activity.
		if (iv_sendSound != null)
		{
			WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wManager.removeView(iv_sendSound);
		}
		baiduLocation.destory();
		baiduMapShow.destory();
		messageResendOpera.changeMessageVoSendTypeToSussess();
	}

	/**
	 * 获取意图中的值
	 */
	private void gainIntentData()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			// A missing type, or GROUPID_TYPE, leaves myMessageOperation unset.
			String type1 = bundle.getString("MYMESSAGE_ID_TYPE");
			if (type1 != null && !GROUPID_TYPE.equals(type1))
			{
				if (USERID_TYPE.equals(type1))
				{
					userId = bundle.getString("mymessage_user_id");
					myMessageOperation = new MyMessageSendOperation(this, userId);
				} else if (GROUPANDUSERID_TYPE.equals(type1))
				{
					userId = bundle.getString("mymessage_user_id");
					groupId = bundle.getString("mymessage_group_id");
					myMessageOperation = new MyMessageSendOperation(this, userId, groupId);
				}else if (MESSAGEVO_TYPE.equals(type1))
				{
					// Forwarding: the conversation is the message's own group, with an empty user
					// id. SENDTEXT defers the actual send to forward on the main loop.
					MyMessageVo mmVo = bundle.getParcelable("mymessagevo");
					myMessageOperation = new MyMessageSendOperation(this, "", mmVo.getGroup_id());
					mHandler.obtainMessage(SENDTEXT,mmVo).sendToTarget();
				}
			}
		}
	}

	/**
	 * 设置Activity的标题，没有标题，只有标题栏。
	 */
	private void setTitle()
	{
		setViewTitle();
		// -1 tells titleName to count the members from the group's user map.
		setTiTleText(titleName(-1));
		setBackImage(R.drawable.back);
		setOperaterImage(R.drawable.message_group_btn_bg);
	}

	/**
	 * Returns "name(count)" for a group (type 2). For example, group "Team" with a 4-entry user
	 * map and personCount -1 gives "Team(4)". Other conversations use oneNameTitle of the user id,
	 * and null becomes "". As a side effect it refreshes groupVo.
	 */
	private String titleName(int personCount)
	{
		String titleName = "";
		groupVo = myMessageOperation.getMyMessageGroupVo();
		if (groupVo.getType() == 2)
		{
			titleName = groupVo.getGroupName() + "(" + (personCount == -1 ? groupVo.getUserVoMap().size() : personCount) + ")";
		} else
		{
			titleName = myMessageOperation.oneNameTitle(groupVo.getUserId());
		}
		if (titleName == null)
		{
			titleName = "";
		}
		return titleName;
	}

	/**
	 * 返回上一Activity
	 */
	@Override
	protected void back()
	{
		// A conversation left with no messages has its group record deleted, so leaving an unused
		// chat removes it from the store.
		if (mmAdapter.getCount() == 0)
		{
			myMessageOperation.deleteGroup(groupVo.getUuid());
		}
		setResult(RESULT_OK, new Intent());
		finish();
		// The keyboard is hidden after finish so that it does not stay up over the previous
		// screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
	}
	
	@Override
	public void onBackPressed()
	{
		// Same cleanup and result as back, for the system back key.
		if (mmAdapter.getCount() == 0)
		{
			myMessageOperation.deleteGroup(groupVo.getUuid());
		}
		setResult(RESULT_OK, new Intent());
		super.onBackPressed();
	}

	/**
	 * 右边按钮事件
	 */
	@Override
	protected void operate()
	{
		MyMessageGroupVo mmgVo = myMessageOperation.getMyMessageGroupVo();
		// Opens the conversation info screen with the member ids and group uuid. Its result is
		// handled as request 16 in onActivityResult.
		SkipActivity.skipForMessageInfo(this, mmgVo.getUserId(), mmgVo.getUuid());
	}

	private void findView()
	{
		listView = (ListView) findViewById(R.id.lv_message_send_hritory);
		btn_left1 = (Button) findViewById(R.id.btn_message_send_left1);
		btn_left2 = (Button) findViewById(R.id.btn_message_send_left2);
		btn_right1 = (Button) findViewById(R.id.btn_message_send_right1);
		btn_right2 = (Button) findViewById(R.id.btn_message_send_right2);
		et_content = (EditText) findViewById(R.id.et_message_send_content);
		btn_send_sound = (Button) findViewById(R.id.btn_message_send_sound);
		ll_content = (LinearLayout) findViewById(R.id.ll_message_send_content_bg);
		scrollView = (ScrollView) findViewById(R.id.rl_message_send_input);
		ll_menu = (LinearLayout) findViewById(R.id.ll_msg_send_mune_bg);
		btn_camera = (Button) findViewById(R.id.btn_msg_menu_camera);
		btn_location = (Button) findViewById(R.id.btn_msg_menu_location);
		ll_touch = (LinearLayout) findViewById(R.id.ll_message_send_touch);
	}

	/**
	 * 加载历史信息
	 */
	private void setViewValue()
	{
		UserVo userVo = KingfisherApplication.getCurrentUser();
		// Loads the newest page of history. Older pages are added later through mHandler case 11.
		list = myMessageOperation.gainMessageLimit();
		if (list.size() > 0 && list.get(0).getUserType() == 0)
		{
			list.get(list.size() - 1).getDateTime();
		}
		mmAdapter = new MyMessageAdapter(this, list,resendCallBack);
		mmAdapter.setUser(myMessageOperation.getCantactMap(), userVo);
		listView.setAdapter(mmAdapter);
		// Jumps to the last row so that the newest message is visible when the screen opens.
		listView.setSelection(mmAdapter.getCount() - 1);

		btn_left1.setOnClickListener(btn_listener);
		btn_right2.setOnClickListener(btn_listener);
		btn_right1.setOnClickListener(btn_listener);
		btn_left2.setOnClickListener(btn_listener);
		ll_touch.setOnTouchListener(touch_listener);

		et_content.addTextChangedListener(watcher);
		et_content.setOnClickListener(btn_listener);
		listView.setOnScrollListener(lv_scroll_listener);
		btn_camera.setOnClickListener(menu_btn_listener);
		btn_location.setOnClickListener(menu_btn_listener);
		
		// The LinkName map is keyed by user id as a string, so the numeric id is turned into a
		// string with + "".
		Map<String, MyMessageGroupVo.LinkName> map = myMessageOperation.getMyMessageGroupVo().getLinkNameMap();
		linkName = userVo.getName();
		if (map != null)
		{
			MyMessageGroupVo.LinkName ln = map.get(userVo.getId() + "");
			if (ln != null)
			{
				linkName = ln.userName;
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void init()
	{
		mRecorder = new MessageRecorder();
		// The recorder gets mHandler, whose cases 12 to 14 update the volume overlay.
		mRecorder.setHandler(mHandler);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Marks this conversation's stored messages as read as soon as it is opened.
		myMessageOperation.updateToRead();
		// RESULT_OK is the default result, so the caller sees OK even when the screen closes in an
		// unusual way.
		this.setResult(RESULT_OK);
		// The binding is asynchronous, within this package (Android refuses an implicit service
		// intent); socketMsg stays null until onServiceConnected.
		bindService(new Intent(SocketMessage.class.getName()).setPackage(getPackageName()), serviceConn, Context.BIND_AUTO_CREATE);
		baiduMapShow = BaiduMapTool.initBaiduManager(getApplicationContext());
		baiduLocation = BaiduMapTool.initLocation(getApplicationContext(), locationCallBack);
		// Set here as well as in onResume, so the flag is already true before the first resume.
		RiveMessageData.myMessageActivityShow = true;
	}

	private void reReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_update_message_view");
		registerReceiver(receiver, filter);
	}

	/**
	 * 信息发送失败时，更新信息状态并刷新列表
	 */
	Handler sendFeildHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			System.out.println("testmsgok = !!!!msgOk =   "+msg.what);
			int voPosition = msg.what;
			MyMessageVo vo = (MyMessageVo) msg.obj;
			vo.setSendType(2);
			myMessageOperation.updateMyMessage(vo);
			mHandler.obtainMessage(MSGNOTOK, voPosition, -1 , vo).sendToTarget();
		};
	};
	
	/**
	 * Main-thread dispatcher for every change to the list and the volume overlay. Posting here
	 * lets the service callbacks and upload callbacks touch the views from any thread.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 12:// 音量背景图
				int resId = (Integer) msg.obj;
				iv_sendSound.setImageResource(resId);
				break;
			case 13:// 隐藏音量图
				iv_sendSound.setVisibility(View.GONE);
				break;
			case 14:// 取消录音
				iv_sendSound.setImageResource(R.drawable.send_sound_pupu_cancle);
				break;
			case 10:// 有新信息，刷新列表
				// Reloads the newest page from the store instead of appending, so a new message
				// appears in stored order. It then lets the resend helper check whether anything
				// still needs sending, and scrolls to the end.
				list = myMessageOperation.gainMessageLimit();
				mmAdapter.setList(list);
				mmAdapter.notifyDataSetChanged();
				messageResendOpera.checkNeedResend(socketMsg, 0, (MyMessageVo)msg.obj);
				listView.smoothScrollToPosition(mmAdapter.getCount() - 1, mmAdapter.getCount());
				break;
			case 11:// 加载更早的历史信息
				// The current row count is used as the offset for the next older page. For
				// example, with 20 rows shown, gainMessagLimit(20) fetches the next batch; if it
				// returns 10, selection moves to row 10, the row that was first before the load.
				int count = listView.getAdapter().getCount();
				List<MyMessageVo> list1 = myMessageOperation.gainMessagLimit(count);
				int showId = list1.size();
				((MyMessageAdapter) listView.getAdapter()).addList(list1);
				listView.setSelection(showId);
				break;
			case UPDATELIST:
				((MyMessageAdapter)listView.getAdapter()).setList(new ArrayList<MyMessageVo>());
				break;
			case SENDTEXT:
				MyMessageVo mmVo3 = (MyMessageVo) msg.obj;
				forward(mmVo3);
				break;
			case RESENDING:
				// A resend started from the dialog: the row shows its new state, then the helper
				// checks whether a resend is due for that position.
				MyMessageVo mmvo4 = (MyMessageVo) msg.obj;
				System.out.println("vovo handleMessage= "+msg.arg1+", = "+mmvo4.getSendType());
				mmAdapter.changeMyMessageVoSendType(mmvo4,msg.arg1);
				messageResendOpera.checkNeedResend(socketMsg, msg.arg1, mmvo4);
				break;
			case MSGNOTOK:
				// The row at arg1 shows the new send state of the message.
				MyMessageVo vo = (MyMessageVo) msg.obj;
				mmAdapter.changeMyMessageVoSendType(vo,msg.arg1);
				break;
			case MSGOK:
				MyMessageVo mmvo = (MyMessageVo) msg.obj;
				mmAdapter.changeMyMessageVoSendType(mmvo,msg.arg1);
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * 初始化控件监听
	 */
	private View.OnTouchListener touch_listener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean result = false;
			Rect btn_send_r = new Rect();
			btn_send_r.left = btn_send_r.left - 30;
			btn_send_r.right = btn_send_r.right + 30;
			btn_send_r.top = btn_send_r.top - 50;
			btn_send_r.bottom = btn_send_r.bottom + 20;
			// getGlobalVisibleRect writes the button's on-screen bounds into the rect. These are
			// compared with getRawX/getRawY, which are screen coordinates as well.
			btn_send_sound.getGlobalVisibleRect(btn_send_r);
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				isll_touch = false;
				// Recording starts only in voice mode and only when the press lands on the
				// hold-to-talk button. The volume overlay is shown at the same time.
				if (btn_send_r.contains((int) event.getRawX(), (int) event.getRawY()) && type == SOUND_TYPE)
				{
					mRecorder.startRecording();
					sendSoundPopupWindows();
					btn_send_sound.setBackgroundResource(R.drawable.btn_click_sound_bg2);
				}
				// A press outside the open menu closes it, and sets isll_touch so that this touch
				// is consumed.
				if (ll_menu.getVisibility() == View.VISIBLE)
				{
					Rect ll_menu_r = new Rect();
					ll_menu.getGlobalVisibleRect(ll_menu_r);
					if (!ll_menu_r.contains((int) event.getRawX(), (int) event.getRawY()))
					{
						isll_touch = true;
						ll_menu.setVisibility(View.GONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release in voice mode, the recording stops. If the finger is still on the
				// button and more than 1000 ms were recorded, the clip is sent. Otherwise the file
				// is marked for deletion.
				if (mRecorder.isStart() && type == SOUND_TYPE)
				{
					btn_send_sound.setBackgroundResource(R.drawable.btn_click_sound_bg1);
					mRecorder.stopRecording();
					if (btn_send_r.contains((int) event.getRawX(), (int) event.getRawY()))
					{
						if (mRecorder.getTime() > 1000)
						{
							String outputName = mRecorder.getFilePath() + ".mp3";
							// Seconds as text under the key count-1. For example, 2500 ms is
							// stored as "2.5".
							mmAdapter.addMyRecordSecond2Map((mmAdapter.getCount() - 1)+"", mRecorder.getTime() / 1000.0 + "");
							sendFile(SOUND_TYPE, outputName);
						} else
						{
							ShowHint.showShortPrompt(MyMessageActivity.this, R.string.str_my_message_short_sound);
							mRecorder.setDeleteFile(true);
						}
					} else
					{
						mRecorder.setDeleteFile(true);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Tells the recorder whether the finger has left the button while it is held, so
				// that releasing outside cancels the clip.
				if (type == SOUND_TYPE)
				{
					if (btn_send_r.contains((int) event.getRawX(), (int) event.getRawY()))
					{
						mRecorder.setOutside(false);
					} else
					{
						mRecorder.setOutside(true);
					}
				}
				break;
			default:
				break;
			}
			// The event is consumed while recording, or when it closed the menu, so that the touch
			// does not go on to the views below.
			if (mRecorder.isStart() || isll_touch)
			{
				result = true;
			}
			return result;
		}
	};

	private TextWatcher watcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The send button (left2) is visible only while the field holds text.
			if (s != null && !s.toString().equals(""))
			{
				btn_left1.setVisibility(View.GONE);
				btn_left2.setVisibility(View.VISIBLE);
			} else
			{
				btn_left1.setVisibility(View.VISIBLE);
				btn_left2.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	/**
	 * One listener serves both the bottom menu buttons and the buttons in the image popup.
	 */
	private View.OnClickListener menu_btn_listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_msg_menu_camera:
				showChooseImage();
				break;
			case R.id.btn_msg_menu_location:
				gainCurrentLocation();
				break;
			case R.id.btn_menu_camera:// 拍照
				skipCameraActivity();
				// Each popup choice dismisses the popup, so it is not left open over the camera or
				// picker result.
				imagePopupWindow.dismiss();
				break;
			case R.id.btn_menu_choose_image:// 从相册
				skipImageActivity();
				imagePopupWindow.dismiss();
				break;
			case R.id.btn_menu_cancle:// 取消
				imagePopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化控件监听
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_message_send_left1:
				btnLeft1Action();
				ll_menu.setVisibility(View.GONE);
				break;
			case R.id.btn_message_send_right1:
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if (ll_menu.getVisibility() == View.GONE)
				{
					ll_menu.setVisibility(View.VISIBLE);
				} else
				{
					ll_menu.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_message_send_right2:
				ll_menu.setVisibility(View.GONE);
				break;
			case R.id.et_message_send_content:
				ll_menu.setVisibility(View.GONE);
				break;
			case R.id.btn_message_send_left2:
				// Typed text is sent as type 0. Clearing the field then makes the watcher swap the
				// send button back to the mode button.
				sendContext(0, et_content.getText().toString());
				et_content.setText("");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Asks before resending a failed message. The isSure branch only closes the dialog. The other
	 * branch sets sendType 0, updates the row through RESENDING, and then either uploads the file
	 * again for types 1 and 2 or resends the message over the socket.
	 */
	MyMessageResendOpera.OnResendClickListener resendCallBack = new MyMessageResendOpera.OnResendClickListener()
	{
		@Override
		public void onResendClick(final MyMessageVo mmVo, final int voPosition, final int type, final String filePath)
		{
			final MyAlertDialog alertDialog = new MyAlertDialog(MyMessageActivity.this);
			alertDialog.setMyOnClickListener(new MyAlertDialog.MyOnClickListener()
			{
				@Override
				public void onClick(View v, boolean isSure)
				{
					if(isSure)
					{
						alertDialog.cancel();
					}else
					{
						mmVo.setSendType(0);
						mHandler.obtainMessage(RESENDING,voPosition,-1,mmVo).sendToTarget();
						System.out.println("onResendClick= "+type);
						if (type == SOUND_TYPE ||type == TEXT_TYPE)
						{
							if (filePath != null)
							{
								// Splits the file path at its last slash. For example,
								// "/a/b/c.jpg" gives path "/a/b/" and name "c.jpg". A path with no
								// slash is not uploaded.
								int index = filePath.lastIndexOf("/");
								if (index >= 0)
								{
									String path = filePath.substring(0, index + 1);
									String name = filePath.substring(index + 1, filePath.length());
									UserVo userVo = ((KingfisherApplication) getApplication()).getUserVo();
									UploadFileHttp uploadFileData = new UploadFileHttp(MyMessageActivity.this);
									uploadFileData.setType(type);
									uploadFileData.setUploadBackCall(new MessageUploadBackCall(mmVo, uploadFileData, filePath));
									uploadFileData.uploadFile(userVo.getToken(), null, name, path);
								}
							}
						}else
						{
							sendSocketMsg(mmVo);
						}
					}
				}
			});
			// The button labels, title and message are set after show().
			alertDialog.show();
			alertDialog.setButton1("取消");
			alertDialog.setButton2("确认");
			alertDialog.setCancelable(false);
			alertDialog.setTitle(R.string.str_alertdialog_prompt);
			alertDialog.setMessage(R.string.re_send_msg);
		}
	};

	private AbsListView.OnScrollListener lv_scroll_listener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// A touch scroll that starts with the first or second row visible asks mHandler,
				// through case 11, for an older page.
				if (view.getFirstVisiblePosition() <= 1)
				{
					mHandler.obtainMessage(11).sendToTarget();
				}
				break;
			default:
				break;
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	};
	private ServiceConnection serviceConn = new ServiceConnection()
	{

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// Wraps the binder as the service interface and registers iSocketMsgBackCall, through
			// which the service delivers incoming messages.
			socketMsg = SocketMessage.Stub.asInterface(service);
			try
			{
				socketMsg.setBackCall(iSocketMsgBackCall);
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	};

	private ISocketMsgBackCall iSocketMsgBackCall = new ISocketMsgBackCall()
	{
		@Override
		public IBinder asBinder()
		{
			return null;
		}

		@Override
		public void rive(String content) throws RemoteException
		{
			System.out.println("-----testsocket----rive---");
			MyMessageVo myMsgVo = new MyMessageVo();
			JsonTool jt = new JsonTool();
			// The JSON from the socket is decoded into a blank MyMessageVo. Its fields are then
			// stored through riveContext, and the stored copy is what the list shows.
			jt.decodeJson(content, myMsgVo);
			MyMessageVo mmVo = myMessageOperation.riveContext(myMsgVo.getType(), myMsgVo.getRecordTime(), myMsgVo.getContent(), myMsgVo.getUser_id(), 1, myMsgVo.getFilePath());
			mHandler.obtainMessage(10, mmVo).sendToTarget();
		}

		@Override
		public String gainUserId() throws RemoteException
		{
			// Reports the conversation's group uuid through this call.
			return myMessageOperation.getMyMessageGroupVo().getUuid();
		}

		@Override
		public void riveMessageVo(MyMessageVo mmVo) throws RemoteException
		{
			System.out.println("-----testsocket----riveMessageVo---");
			// A sender missing from the adapter's contact map triggers a reload of the map, so
			// that a member added since the screen opened gets a name.
			if(mmAdapter.getMap() != null && mmAdapter.getMap().get(mmVo.getUser_id()) == null)
			{
				mmAdapter.setMap(myMessageOperation.getCantactMap());
			}
			MyMessageVo newMmVo = myMessageOperation.riveContext(mmVo.getType(), mmVo.getRecordTime(), mmVo.getContent(), mmVo.getUser_id(), 1, mmVo.getFilePath());
			System.out.println("riveMessageVo = "+mmVo.getRecordTime());
			mHandler.obtainMessage(10, newMmVo).sendToTarget();
		}
	};

	private MapCallback locationCallBack = new MapCallback()
	{

		@Override
		public void result(BDLocation locData)
		{
			// When the fix carries no address string, an address lookup is started. Its answer
			// arrives later in addCallBack.
			nowLat = locData.getLatitude();
			nowLng = locData.getLongitude();
			if (locData.getAddrStr() != null && !locData.getAddrStr().equals(""))
			{
				nowAdr = locData.getAddrStr();
			} else
			{
				AddressManger addManger = new AddressManger(MyMessageActivity.this, addCallBack);
				addManger.getAddress(locData);
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Info screen result. The title is rebuilt as "name(count)", with the current map size as
		// the default count. Any failure, such as a null data intent, is caught and logged.
		if(resultCode == RESULT_OK && 16 == requestCode)
		{
			try
			{
				int contactCount = data.getExtras().getInt("contact_count",  groupVo.getUserVoMap().size());
				String message_group_name = data.getExtras().getString("message_group_name");
				linkName = data.getExtras().getString("message_group_chat_likename");
				if(message_group_name != null)
				{
					setTiTleText(message_group_name + "(" + contactCount + ")");
				}
				mmAdapter.notifyDataSetChanged();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// A cancelled result, other than from the camera or the image picker, closes this screen,
		// deleting the conversation first if it is empty.
		if (resultCode == RESULT_CANCELED)
		{
			if (requestCode == CAMERA_RESULT || requestCode == IMAGE_RESULT)
			{
				return;
			}
			if(mmAdapter.getCount() == 0)
			{
				myMessageOperation.deleteGroup(groupVo.getUuid());
			}
			finish();
		}else
		{
			// Every result that is not RESULT_CANCELED comes through here, including request 16,
			// which has already been partly handled above.
			switch (requestCode)
			{
			case 16:// 群组信息页返回
				if (data != null)
				{
					Bundle bundle = data.getExtras();
					String uids = bundle.getString("message_info_userids");
					String gId = bundle.getString("message_info_groupid");
					boolean isCreate = bundle.getBoolean("message_group_create");
					boolean isClear = bundle.getBoolean("clear_message", false);
					// New member ids mean a new send operation for the same screen.
					if (uids != null)
					{
						userId = uids;
						myMessageOperation = new MyMessageSendOperation(this, uids, gId);
					}
					// The info screen may have renamed the group or set my nickname, so the group is read
					// again and a message sent later does not write the old copy back.
					myMessageOperation.setMyMessageGroupVo(new MyMessageData(this).gainGroupDBForGroupId(groupVo.getUuid()));
					// For a newly created group, the title and the whole list, with its listeners,
					// are rebuilt.
					if (isCreate)
					{
						setTitle();
						setViewValue();
					}
					if(isClear)
					{
						mHandler.obtainMessage(UPDATELIST).sendToTarget();
					}
				}
				break;
			case CAMERA_RESULT:
				// The camera was given EXTRA_OUTPUT at this path, so the photo is compressed from
				// there and sent as an image (type 2).
				if (cameraImagePath != null)
				{
					sendFile(TEXT_TYPE, ImageCompressFormat.compressImage(cameraImagePath));
				} else
				{
					if (cameraImageName != null)
					{
						Uri uri = data.getData();
						Bundle b = data.getExtras();
						if (b != null)
						{
							// With no stored path, the thumbnail in the "data" extra is saved as
							// JPEG at quality 20 under cameraImageName and then sent. Without a
							// thumbnail, the returned uri is used.
							Bitmap bitmap = (Bitmap)b.get("data");
							if (bitmap != null)
							{
								FileOutputStream fos;
								try
								{
									String path = KeepFile.imagePath() + cameraImageName;
									File file = new File(path);
									fos = new FileOutputStream(file);
									bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
									sendFile(TEXT_TYPE, ImageCompressFormat.compressImage(path));
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							} else if (uri != null)
							{
								String filePath = getImagePath(uri);
								sendFile(TEXT_TYPE, filePath);
							}
						}
					}
				}
				break;
			case IMAGE_RESULT:
				// A null intent returns at once, leaving the menu as it is and skipping super.
				if (data != null)
				{
					Uri uri = data.getData();
					if (uri != null)
					{
						sendFile(TEXT_TYPE, ImageCompressFormat.compressImage(getImagePath(uri)));
					}
				} else
				{
					return;
				}
				break;
			// Request 23 closes this screen.
			case 23:
				finish();
				break;
			}
			// Any handled result closes the bottom menu.
			ll_menu.setVisibility(View.GONE);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Switches between typing and hold-to-talk. Moving to text shows the field and the keyboard.
	 * Moving to voice hides the keyboard and shows the hold-to-talk button.
	 */
	private void btnLeft1Action()
	{
		switch (type)
		{
		case SOUND_TYPE:// 点击切换为信息框
			type = TEXT_TYPE;
			btn_left1.setBackgroundResource(R.drawable.btn_sound_bg);
			btn_send_sound.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			et_content.requestFocus();
			inputMethodManager.showSoftInput(et_content, 0);
			break;
		case TEXT_TYPE:// 点击切换为语音
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			type = SOUND_TYPE;
			btn_left1.setBackgroundResource(R.drawable.btn_msg_keyboard_bg);
			ll_content.setVisibility(View.GONE);
			btn_send_sound.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void sendFile(String fileName, String path, final int type, String content)
	{
		UserVo userVo = KingfisherApplication.getCurrentUser();
		UploadFileHttp uploadFileData = new UploadFileHttp(this);
		uploadFileData.setUploadBackCall(new UploadFileHttp.UploadBackCall()
		{
			@Override
			public void sueccssResult(String content, int type)
			{
				switch (type)
				{
				case TEXT_TYPE:
					break;
				default:
					break;
				}
			}
		});
		uploadFileData.setType(type);
		uploadFileData.uploadFile(userVo.getToken(), "headsculpture", fileName, path);
	}
	
	/**
	 * Location messages are type 3. The marker link is the content, and the address takes the slot
	 * that plain text leaves empty.
	 */
	public void sendLocation(String content,String addr)
	{
		MyMessageVo mmVo = myMessageOperation.sendContext(3, mRecorder.getTime() / 1000.0 + "", content, addr);
		sendSocketMsg(mmVo);
		mHandler.obtainMessage(10, mmVo).sendToTarget();
	}

	/**
	 * The most recent file message. Each upload's callback keeps its own reference, so later sends
	 * do not change earlier callbacks.
	 */
	MyMessageVo mmVo;
	/**
	 * The message is stored and shown before the upload starts, with empty content.
	 * MessageUploadBackCall fills in the content and sends it over the socket only once the upload
	 * returns.
	 */
	public void sendFile(int type, String filePath)
	{
		System.out.println("sendFile = filePath      ="+filePath);
		if (filePath != null)
		{
			int index = filePath.lastIndexOf("/");
			if (index >= 0)
			{
				String path = filePath.substring(0, index + 1);
				String name = filePath.substring(index + 1, filePath.length());
				UserVo userVo = KingfisherApplication.getCurrentUser();
				UploadFileHttp uploadFileData = new UploadFileHttp(this);
				uploadFileData.setType(type);
				mmVo = myMessageOperation.sendContext(type, 0, mRecorder.getTime() / 1000.0 + "", "", filePath);
				mHandler.obtainMessage(10, mmVo).sendToTarget();
				uploadFileData.setUploadBackCall(new MessageUploadBackCall(mmVo, uploadFileData, filePath));
				uploadFileData.uploadFile(userVo.getToken(), null, name, path);
			}
		}
	}

	/**
	 * 发送信息
	 * 
	 * @param type
	 * @param content
	 */
	private void sendContext(int type, String content)
	{
		// Stores, sends and refreshes, in that order, so the list reload in case 10 already
		// includes the new row.
		MyMessageVo mmVo = myMessageOperation.sendContext(type, mRecorder.getTime() / 1000.0 + "", content, "");
		sendSocketMsg(mmVo);
		mHandler.obtainMessage(10, mmVo).sendToTarget();
	}

	private void sendSocketMsg(MyMessageVo mmVo)
	{
		UserVo userVo = KingfisherApplication.getCurrentUser();
		String userId = myMessageOperation.getMyMessageGroupVo().getUserId();
		// A random id per send is used both as the envelope id and as the key passed to the
		// service.
		UUID uuid = UUID.randomUUID();
		String bid = uuid.toString();
		// JSONObject.quote escapes the content and wraps it in quotes. The other fields are
		// written between literal quotes as they are.
		String msgJson = "{\"content\":" + JSONObject.quote(mmVo.getContent()) +
				",\"userType\":\"" + mmVo.getUserType() + "\",\"duration\":\"" + mmVo.getRecordTime() + "\",\"user_id\":\"" + userVo.getId() + "\",\"type\":\"" + mmVo.getType() + "\",\"dateTime\":\"" + mmVo.getDateTime()
				+ "\",\"group_id\":\"" + myMessageOperation.getMyMessageGroupVo().getUuid() + "\"}";
		// Groups are addressed by their uuid. A one-to-one conversation stores both member ids as
		// a JSON array, and the one that is not the current user is chosen. For example, with
		// ["7","12"] and current user 7, the target is "12".
		if (myMessageOperation.isGroup(myMessageOperation.getMyMessageGroupVo().getUuid()))
		{
			userId = myMessageOperation.getMyMessageGroupVo().getUuid();
		} else
		{
			JSONArray ja = JsonUtils.getJArray(userId);
			if (ja.length() > 0)
			{
				try
				{
					userId = ja.getString(0);
					if (userId.equals(userVo.getId() + ""))
					{
						userId = ja.getString(1);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		String content = SocketUtil.sendContent(bid, userId, userVo.getId() + "", msgJson, "TEXT");
		try
		{
			socketMsg.sendContent(bid, content);
			System.out.println("-------sendContent  OUTSIDE= " + content);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 添加位置信息
	 */
	private void gainCurrentLocation()
	{
		// Uses this screen's own fix when both coordinates are above 1, and otherwise asks the
		// service for its location. Nothing is sent unless the service is bound and all three
		// values are known.
		String addr = null;
		String lat = null;
		String lng = null;
		if (socketMsg != null)
		{
			try
			{
				if(nowLat > 1 && nowLng > 1)
				{
					addr = nowAdr;
					lat = nowLat + "";
					lng = nowLng + "";
				}else
				{
					addr = socketMsg.locationAddr();
					lat = socketMsg.locationLat() + "";
					lng = socketMsg.locationLng() + "";
				}
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		if (addr != null && lat != null && lng != null)
		{
			
			String urlFormat = "http://api.map.baidu.com/marker?location=%s,%s&title=我的位置&content=%s&output=html&src=示例公司|示例应用";
			// String.format fills latitude, longitude and address, in that order, into the three
			// %s slots, with the address inserted as it is.
			String content = String.format(urlFormat, lat, lng, addr);
			sendLocation(content,addr);
		}
	}

	private void showChooseImage()
	{
		// The popup is built once and reused. -1 and -2 are MATCH_PARENT width and WRAP_CONTENT
		// height.
		if (imagePopupWindow == null)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.change_header_menu_view, null);
			Button btn_camera = (Button) view.findViewById(R.id.btn_menu_camera);
			Button btn_choose_image = (Button) view.findViewById(R.id.btn_menu_choose_image);
			Button btn_cancle = (Button) view.findViewById(R.id.btn_menu_cancle);
			btn_camera.setOnClickListener(menu_btn_listener);
			btn_choose_image.setOnClickListener(menu_btn_listener);
			btn_cancle.setOnClickListener(menu_btn_listener);
			imagePopupWindow = new PopupWindow(view, -1, -2);
			imagePopupWindow.setAnimationStyle(R.style.popupWindow_show);
			imagePopupWindow.setOutsideTouchable(true);
		}
		imagePopupWindow.showAtLocation(ll_menu, Gravity.BOTTOM, 0, 0);
	}

	private void sendSoundPopupWindows()
	{
		// The overlay is added to the WindowManager only once and afterwards just shown. Both
		// flags let touches go past it to the activity, so the hold gesture on the button keeps
		// working.
		if (iv_sendSound == null)
		{
			iv_sendSound = new ImageView(this);
			iv_sendSound.setImageResource(R.drawable.send_sound_pupu_gb1);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(iv_sendSound, lp);
		}
		iv_sendSound.setVisibility(View.VISIBLE);
	}

	private void skipCameraActivity()
	{
		// A fresh random name per shot, with no extension. The image directory is created if
		// needed, and its path is given to the camera through EXTRA_OUTPUT.
		UUID uuId = UUID.randomUUID();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraImageName = uuId.toString();
		File dir = new File(KeepFile.imagePath());
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		cameraImagePath = KeepFile.imagePath() + cameraImageName;
		File file = new File(cameraImagePath);
		Uri uri = Uri.fromFile(file);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CAMERA_RESULT);
	}

	private void skipImageActivity()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_RESULT);
	}

	/**
	 * For a document uri whose last segment has an "id:" form, the part after the colon is looked
	 * up by _ID in the external images table. For example, "image%3A42" becomes "image:42", which
	 * gives id "42". Any other uri is queried directly for the DATA column. If the lookup finds no
	 * row, the result is "".
	 */
	private String getImagePath(Uri uri)
	{
		String filePath = "";
		if (isDocumentUri(uri.toString()) && getDocumentId(uri.toString()).indexOf(":") > 0)
		{
			String wholeID = getDocumentId(uri.toString());
			// 使用':'分割
			String id = wholeID.split(":")[1];
			String[] column = { MediaStore.Images.Media.DATA };
			// where id = ?
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[] { id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst())
			{
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		} else
		{
			String[] projection =
			{ MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filePath = cursor.getString(column_index);
		}
		return filePath;
	}

	private boolean isDocumentUri(String uri)
	{
		// Any uri string that contains "document" counts as a document uri.
		return uri.contains("document");
	}

	private void forward(MyMessageVo mmVo)
	{
		System.out.println("vovo handleMessage    forward= "+mmAdapter.getCount());
		// Until the service is bound, this sleeps 500 ms on the main thread and posts SENDTEXT
		// again, repeating until socketMsg is set.
		if(socketMsg == null)
		{
			try
			{
				Thread.sleep(500);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			mHandler.obtainMessage(SENDTEXT, mmVo).sendToTarget();
		}else
		{
			
		MyMessageVo mm2Vo = null;
		// Text (type 0) is stored again and sent. Images and voice (types 2 and 1) reuse the
		// stored content and file path, so nothing is uploaded again. Other types are neither sent
		// nor shown.
		if(mmVo.getType() == 0)
		{
			mm2Vo = myMessageOperation.sendContext(mmVo.getType(), mRecorder.getTime() / 1000.0 + "",mmVo.getContent(), "");
			sendSocketMsg(mm2Vo);
		}else if(mmVo.getType() == TEXT_TYPE || mmVo.getType() == SOUND_TYPE)
		{// 图片转发与语音相同
			mm2Vo = myMessageOperation.sendContext(mmVo.getType(), mmVo.getRecordTime(), mmVo.getContent(), mmVo.getFilePath());
			sendSocketMsg(mm2Vo);
		}
		if (mm2Vo != null)
			mHandler.obtainMessage(10, mm2Vo).sendToTarget();
		}
	}

	private String getDocumentId(String uri)
	{
		// A null uri, or one whose last slash is at index 0 or missing, returns ":". Its colon is
		// at index 0, so the >0 test in getImagePath fails.
		if (uri == null)
		{
			return ":";
		}
		int start = uri.lastIndexOf("/");
		if (start <= 0)
		{
			return ":";
		} else
		{
			return uri.substring(start + 1).replace("%3A", ":");
		}
	}

	/**
	 * Holds the stored message whose file is being uploaded. A non-null result for type 1 or 2
	 * becomes the message content, is saved, and is then sent over the socket. A null result
	 * leaves the message unsent.
	 */
	class MessageUploadBackCall implements UploadFileHttp.UploadBackCall
	{
		private MyMessageVo vo;
		public MessageUploadBackCall(MyMessageVo vo, UploadFileHttp uploadFileHttp, String filePath)
		{
			this.vo = vo;
		}

		@Override
		public void sueccssResult(String content, int type)
		{
			if (content != null)
			{
				switch (type)
				{
				case TEXT_TYPE:
					vo.setContent(content);
					myMessageOperation.updateMyMessage(vo);
					sendSocketMsg(vo);
					break;
				case SOUND_TYPE:
					vo.setContent(content);
					myMessageOperation.updateMyMessage(vo);
					sendSocketMsg(vo);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Takes the looked-up address only when both of its coordinates are above 1, the same rule
	 * that gainCurrentLocation applies.
	 */
	private AddressCallback addCallBack = new AddressCallback()
	{

		@Override
		public void result(AddressVo vo)
		{
			if(vo != null && vo.getLng() > 1 && vo.getLat() > 1)
			{
				nowAdr = vo.getAddress();
			}
		}
	};

}
