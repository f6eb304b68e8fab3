/*
 * Shows the signed-in user's profile screen with links to the other screens, a logout action and
 * image and recording cache clearing. onCreate builds the views and fills them from the UserVo
 * held by KingfisherApplication. It then registers for preference changes so the name refreshes
 * whenever shared preferences change. Tapping the clear-cache row opens a bottom popup, and its
 * confirm button starts DeleteFileThread, which deletes the files at a paced rate while a progress
 * dialog counts them. Logout clears the login flag, notifies the server, stops the data service,
 * and restarts the app from the welcome screen by exiting the process.
 */
package com.welvotec.kingfisher.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.business.scancard.ScanCardBuiness;
import com.welvotec.kingfisher.http.LoginOutHttp;
import com.welvotec.kingfisher.http.UserInfoHttp;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.CustomProgressDialog;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;
import com.briroro.basic.picture.ImageAdjust;

import java.io.File;

/**
 * Clicks on the six relative-layout rows go to rl_listener, while the settings rows, the logout
 * button and the two popup buttons go to this class's onClick.
 */
public class MyActivity extends MyBaseActivity implements View.OnClickListener
,SharedPreferences.OnSharedPreferenceChangeListener{
	private RoundNetworkImageView iv_header;
	
	private TextView tv_name;
	private TextView tv_account;
	
	private RelativeLayout  rl_my;//我的
	private RelativeLayout  rl_setting;//设置
	private RelativeLayout rl_todo;//代办
	private RelativeLayout rl_my_scan;//扫一扫
	private RelativeLayout rl_my_mycard;//我的名片
	private RelativeLayout rl_my_knowLedge;
	
	private LinearLayout ll_newMsg;//新消息通知
	private LinearLayout ll_privacy;//私用序列
	private LinearLayout ll_general;//通用
	private LinearLayout ll_changepassword;//修改登陆密码
	private LinearLayout ll_setting_data_statistics;//数据统计
	private LinearLayout ll_about;//关于
	private LinearLayout ll_my_view;
	private LinearLayout ll_clear_cache;
	private Button btn_loginout;//注销
	
	private UserInfoHttp userInfoHttp;
	private UserVo userVo;
	
	/**
	 * Request code that onActivityResult checks for before reloading the user's values.
	 */
	public static final int PERSONIFOID=100;
	
	private PopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before setTitle and findView, because both look views up in
		// my_view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_view);
	    setTitle();
		findView();
		setViewValue();
		
		// updateUserHandler is passed in here, so success and failure from UserInfoHttp appear as
		// the toasts in that handler.
		userInfoHttp=new UserInfoHttp(this);
		userInfoHttp.setHandler(updateUserHandler);
		
		//注册SharedPreferences 数据变化监听器
		SharedPreferences prefs =PreferenceManager. getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	
		// Fires for any key in the default preferences, and each time it rereads the application's
		// UserVo and refreshes only the name.
		userVo=((KingfisherApplication)getApplication()).getUserVo();
		tv_name.setText(userVo.getName());
		
	}
	
	
	//设置标题
	private void setTitle(){
		// setViewTitle binds the base class's title views, so it must run before setTiTleText,
		// whose tv_title would otherwise still be null.
		setViewTitle();
		setTiTleText(R.string.str_my_setting);
	}
	
	//引用布局
	private void findView(){
		tv_name=(TextView)findViewById(R.id.tv_me_name);
		tv_account=(TextView)findViewById(R.id.tv_me_account);
		iv_header=(RoundNetworkImageView)findViewById(R.id.iv_me_header);
		
		rl_my = (RelativeLayout) findViewById(R.id.rl_me_my);//我的
		rl_setting = (RelativeLayout) findViewById(R.id.rl_me_setting);//设置
		rl_todo = (RelativeLayout) findViewById(R.id.rl_me_todo);//代办
		rl_my_scan = (RelativeLayout) findViewById(R.id.rl_me_scan);//扫一扫
		rl_my_mycard = (RelativeLayout) findViewById(R.id.rl_me_mycard);//我的名片
		rl_my_knowLedge = (RelativeLayout) findViewById(R.id.rl_me_knowlegde);
		
		rl_my.setOnClickListener(rl_listener);
		rl_setting.setOnClickListener(rl_listener);
		rl_todo.setOnClickListener(rl_listener);
		rl_my_scan.setOnClickListener(rl_listener);
		rl_my_mycard.setOnClickListener(rl_listener);
		rl_my_knowLedge.setOnClickListener(rl_listener);
		
		ll_newMsg = (LinearLayout) findViewById(R.id.ll_setting_new_msg);//消息通知
		ll_privacy = (LinearLayout) findViewById(R.id.ll_setting_privacy);//私用序列
		ll_general = (LinearLayout) findViewById(R.id.ll_setting_general);//通用
		ll_changepassword = (LinearLayout) findViewById(R.id.ll_setting_change_password);//修改密码
		ll_setting_data_statistics=(LinearLayout)findViewById(R.id.ll_setting_data_statistics);
		ll_about = (LinearLayout) findViewById(R.id.ll_setting_about);//关于
		ll_my_view = (LinearLayout) findViewById(R.id.ll_my_view);
		ll_clear_cache=(LinearLayout)findViewById(R.id.ll_setting_clear_cache);//清除缓存
		btn_loginout= (Button) findViewById(R.id.btn_setting_loginout);//退出
		
		ll_newMsg.setOnClickListener(this);
		ll_privacy.setOnClickListener(this);
		ll_general.setOnClickListener(this);
		ll_changepassword.setOnClickListener(this);
		ll_setting_data_statistics.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_clear_cache.setOnClickListener(this);
		btn_loginout.setOnClickListener(this);
		
		
		// The clear-cache popup is built here, once, so popupWindow exists before any click in
		// onClick can show or dismiss it.
		showChooseHeader();
	}
	
	public void setViewValue(){
		userVo=((KingfisherApplication)getApplication()).getUserVo();
		tv_account.setText(userVo.getAccount());
		tv_name.setText(userVo.getName());
		// The header path is the header image directory joined with the user's image file name,
		// for example dir + "/" + "a.jpg", and splicePhotoURL then turns it into the URL that the
		// image loader fetches.
		String _HeaderPath= KeepFile.headerImagePath()+"/"+userVo.getHeaderImageName();
		// The default and error images are set before setImageUrl, so the placeholder covers both
		// the load and a failed fetch.
		iv_header.setDefaultImageResId(R.drawable.default_header);
		iv_header.setErrorImageResId(R.drawable.default_header);
		if(_HeaderPath!=null&&!_HeaderPath.equals("")){
			iv_header.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(_HeaderPath), ImageCacheManager.getInstance().getImageLoader());
		}
	}
	
	public void changeName(String name){
		tv_name.setText(name);
	}
	
	private Bitmap getHeaderBit(String filePath){
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inJustDecodeBounds = true; 
		Bitmap bit=BitmapFactory.decodeFile(filePath, options);
		int size=ImageAdjust.computeSampleSize(options, 100, 10000);
		options.inSampleSize = size;
		options.inJustDecodeBounds = false; 
		try { 
			bit=BitmapFactory.decodeFile(filePath, options);
			
		} catch (OutOfMemoryError err) { 
			return bit; 
		}
		return bit;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return for PERSONIFOID reloads account, name and header; every other
		// result leaves the views as they are.
		if(resultCode==RESULT_OK&&requestCode==PERSONIFOID){
			setViewValue();
		}
	}

	
	
	Handler updateUserHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// What 1 shows the update-succeeded toast and what 2 the failed one; any other code is
			// ignored.
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), R.string.str_update_useriofo_ok, Toast.LENGTH_LONG).show();
				break;
			case 2:
				
				Toast.makeText(getApplicationContext(), R.string.str_update_useriofo_not_ok, Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		};
	};
	
	
	private View.OnClickListener rl_listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_me_scan:
				SkipActivity.skipForCaptuer(MyActivity.this);
				break;
			case R.id.rl_me_my:
				SkipActivity.skipForPersonInfo(MyActivity.this);
				break;

			case R.id.rl_me_mycard://我的名片
				// A new ScanCardBuiness is built on each tap, with this activity passed as its
				// context.
				ScanCardBuiness _cb = new ScanCardBuiness(MyActivity.this);
				_cb.scanCard();
				break;
				
			case R.id.rl_me_addreslist:
				SkipActivity.skipForDepartment(MyActivity.this);
				break;

			case R.id.rl_me_news:
				SkipActivity.skipForMyMessageGroup(MyActivity.this);
				break;
			case R.id.rl_me_setting:
				SkipActivity.skipForSetting(MyActivity.this);
				
				break;
			case R.id.rl_me_todo:
				SkipActivity.skipForToDoList(MyActivity.this);
				break;
				
			case R.id.rl_me_knowlegde:
				SkipActivity.skipForFeedBack(MyActivity.this);
				break;
			}
		}
	};
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_setting_new_msg://新消息通知
			SkipActivity.skipForNotifaceMsgGroup(this, "MESSAGE");
			break;
		case R.id.ll_setting_general://通用
			SkipActivity.skipForGeneral(this);
			break;
		case R.id.ll_setting_about://关于
			SkipActivity.skipForAbout(this);
			break;
		case R.id.ll_setting_change_password:
			SkipActivity.skipForChangePassword(this);
			break;
		case R.id.btn_setting_loginout:
			// Order matters: the login flag is cleared and the logout request sent with the
			// current token before sendCloseBroadcast, because that call ends the process and no
			// later line would run.
			Settings.getSettings(this).setIsLogin(false);
			LoginOutHttp loginOutData=new LoginOutHttp(getApplicationContext());
			loginOutData.loginOut(((KingfisherApplication)getApplication()).getUserVo().getToken());
			SkipActivity.stopDataService(this);
			// Any exception from scheduling the restart is printed and the activity stays open.
			try {
				sendCloseBroadcast();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_menu_cancle:
			popupWindow.dismiss();
			break;
		case R.id.ll_setting_clear_cache:
			// Anchored to ll_my_view only for its window token; Gravity.BOTTOM with offsets 0,0
			// pins the menu to the screen's bottom edge.
			popupWindow.showAtLocation(ll_my_view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_setting_clear_cache:
			// Deletion is started first and the menu dismissed after, so the progress dialog comes
			// up as the popup goes away.
			showProgress();
			popupWindow.dismiss();
			break;
		case R.id.ll_setting_data_statistics:
			SkipActivity.skipForDataStatistics(this);
			break;
			
		default:
			break;
		}
	}

	
	private void showProgress(){
		File[] file = KeepFile.imageFiles();
		File[] soundFiles=KeepFile.recorderFiles();
		// The dialog opens only when at least one image or recording exists; with both lists
		// empty, only a short hint is shown.
		if(file.length!=0||soundFiles.length!=0){
			CustomProgressDialog cpd = new CustomProgressDialog(this);
			// The dialog's total is the combined count, for example 3 images plus 2 recordings
			// gives 5, which matches the i+1 values DeleteFileThread reports.
			cpd.setCount(file.length+soundFiles.length);
			// Moves the dialog 100 pixels from its default vertical position through its window
			// attributes.
			cpd.getWindow().getAttributes().y = 100;
			cpd.show();
			cpd.setContent(R.string.str_clearing_cache);
			// The file I/O and sleeps run off the UI thread, and this method returns at once.
			new Thread(new DeleteFileThread(cpd)).start();
		}else{
			ShowHint.showShortPrompt(this, R.string.str_not_clear_cache);
		}
		
	}
	
	//一秒后重新打开欢迎页，然后结束当前进程
	public void sendCloseBroadcast(){   
        Intent mStartActivity = new Intent(getApplicationContext(), WelcomeActivity.class);   
        int mPendingIntentId = 123456;   
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same id, so repeated
        // logouts schedule one relaunch, not several.
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId,   
        mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);   
        AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);   
        // The alarm is held by the system AlarmManager, so it still fires one second later after
        // System.exit has ended this process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);   
        System.exit(0);   
    } 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup still showing when the activity is destroyed would leak its window, so it is
		// dismissed here.
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	private void showChooseHeader(){
			View view = LayoutInflater.from(this).inflate(R.layout.clear_cache_menu_view, null); 
			Button btn_camera = (Button) view.findViewById(R.id.btn_setting_clear_cache);
			Button btn_cancle = (Button) view.findViewById(R.id.btn_menu_cancle);  
			btn_camera.setOnClickListener(this); 
			btn_cancle.setOnClickListener(this); 
			popupWindow=new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);   
			popupWindow.setAnimationStyle(R.style.popupWindow_show);
			// Touches outside the popup are passed to it, so the menu can be closed without
			// pressing cancel.
			popupWindow.setOutsideTouchable(true);
	}
	
	
	/**
	 * Deletes the cached images first and then the recordings, one file per step, spreading the
	 * work over about three seconds so the progress bar can be seen moving.
	 */
	private class DeleteFileThread implements Runnable{
		private CustomProgressDialog cpd;
		
		public DeleteFileThread(CustomProgressDialog cpd){
			this.cpd=cpd;
		}

		@Override
		public void run() {
			// The lists are read again here, not passed in, so count reflects the files present
			// when the thread starts.
			File[] fs=KeepFile.imageFiles();
			File[] rs=KeepFile.recorderFiles();
			int count=fs.length+rs.length;
			// Integer division gives the per-file pause: 5 files gives 600 ms, 4 gives 750 ms, and
			// 500 gives 6 ms.
			double  ds=3000/count;
			for(int i=0;i<count;i++){
				long start=System.currentTimeMillis();
				File f=null;
				// The single index walks both arrays: with 3 images and 2 recordings, i=0..2 picks
				// fs[i], and i=3 picks rs[0].
				if(i<fs.length){
					f=fs[i];
				}else{
					f=rs[i-fs.length];
				}
				KeepFile.deleteFile(f);
				cpd.updateProgress(i+1);
				// The pause is the time the delete took plus the per-file share, with a 10 ms
				// floor: with 500 files, a 1 ms delete gives 7, which is raised to 10.
				long end=System.currentTimeMillis()-start+(int)ds;
				end=end>10?end:10;
				try {
					Thread.sleep(end);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				// A half-second hold keeps the full progress bar visible before the dialog closes.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			cpd.dissMissProgress();
		}
		
	}
}
