/*
 * Asks the server for a newer app version and offers an upgrade. simpleCheck shows a
 * non-cancelable progress dialog and starts CheckVersionHttp, which reports back through
 * CheckHandler. On success the data is decoded into mCheckVersionVo and its version is compared
 * with the installed versionName. On failure the server message is shown as a toast. A result is
 * acted on only while the progress dialog is still showing.
 */
package com.welvotec.kingfisher.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.http.CheckVersionHttp;
import com.welvotec.kingfisher.vo.CheckVersionVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

import java.util.regex.Pattern;

/***
 * 简单的检测版本更新
 * 
 */
public class SimpleCheckAppVersion {
	private MyProgressDialog mProgressDialog;
	private Context pActivity;
	private  CheckVersionHttp mCheckVersionHttp;
	private  CheckVersionVo mCheckVersionVo;
	/**
	 * Kept apart from the what values 1 and 2, which CheckHandler treats as the success and the
	 * failure of the check.
	 */
	public static final int CLOSEPROGRESSDIALOG=10;//关闭进度条
	
	
	/**
	 * CheckHandler is a field initializer, so it already exists when setHandler runs here;
	 * Handler() binds to the Looper of the constructing thread, so this object must be built on a
	 * thread that has one, such as the main thread.
	 */
	public  SimpleCheckAppVersion(Context activity) {
		pActivity=activity;
		mCheckVersionHttp=new CheckVersionHttp(pActivity);
		mCheckVersionHttp.setHandler(CheckHandler);
		mProgressDialog=new MyProgressDialog(pActivity);
		mCheckVersionVo=new CheckVersionVo();
	}
	/**
	 * The dismissal goes through the handler so that it runs on the handler's thread, and once the
	 * dialog is gone, later results are ignored.
	 */
	public void closePD(){
		CheckHandler.sendEmptyMessage(CLOSEPROGRESSDIALOG);
	}
	/*** 检测app是否要升级*/
	public void simpleCheck() {
		if(pActivity == null){
			return;
		}
		try {
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			mProgressDialog.setTitle(R.string.str_loginning);
			mProgressDialog.setMessage(R.string.str_progress_message);
			mProgressDialog.startRotate();
			mCheckVersionHttp.check();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 接收数据处理器
	 */
	private Handler CheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSEPROGRESSDIALOG:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 1:// 检测成功
				// The isShowing test makes a result that arrives after closePD do nothing, so no
				// upgrade prompt appears after the dialog was closed.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					ResultInfoVo riv=(ResultInfoVo) msg.obj;
					// decodeJson fills the one shared mCheckVersionVo, and its remark becomes the
					// message shown in the dialog.
					mCheckVersionHttp.decodeJson(riv.getData(), mCheckVersionVo);
					simpleCheckVersionSuccess(mCheckVersionVo,mCheckVersionVo.getRemark());
				}
				break;
			case 2:// 检测失败
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					ResultInfoVo falieRiv=(ResultInfoVo) msg.obj;
					if(falieRiv!=null){
						String hint=falieRiv.getMessage();
						// A null failure object or an empty message closes the dialog without a
						// toast.
						if(hint!=null&&!hint.equals(""))ShowHint.showShortPrompt(pActivity, hint);
					}
				}
				break;
			}
		}
	};
	private MyAlertDialog.MyOnClickListener myAlertDiClickListener =  new MyAlertDialog.MyOnClickListener() {
		
		@Override
		public void onClick(View view, boolean isSuccess) {
			
			// Only a click reported with isSuccess true opens the download page, through whichever
			// app handles ACTION_VIEW for that URI.
			if(isSuccess){
				Uri uri = Uri.parse( "http://download.example/d?appkey=YOUR_APP_KEY");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				pActivity.startActivity(intent);
			}
			
		}
	};
	
	
		 private void showAlertDialog(String msg){
			 MyAlertDialog alertDialog = new MyAlertDialog(pActivity);
			 alertDialog.setMyOnClickListener(myAlertDiClickListener);
			 alertDialog.show();
			 alertDialog.setButton1("升级");
			 alertDialog.setButton2("以后再说");
			 
			 alertDialog.setCancelable(false);
			 alertDialog.setTitle(R.string.str_alertdialog_new_version);
			 alertDialog.alignLeft();
			 alertDialog.setMessage(msg);
		 }
		 
		/** The installed version is the newest: the check at start-up says nothing. */
		protected void upToDate() {
		}

		/*******
		 * 检查版本更新
		 * @param pCheckVersionVo
		 * @param pMsg
		 */
		private void simpleCheckVersionSuccess(CheckVersionVo pCheckVersionVo, String pMsg) {
			try {
				int _LocalVersion = 0,_ServerVersion = 0;
				String[] localStr=pActivity.getPackageManager().getPackageInfo(pActivity.getPackageName(), 0).versionName.split("\\.");
				String[] serverStr=pCheckVersionVo.getVersionnumber().split("\\.");
				// Versions compare part by part up to the first part that differs, a missing part
				// counting as 0, e.g. "1.10" is older than "2.0" and newer than "1.9"; a non-numeric
				// part throws NumberFormatException, which is caught below and skips the prompt.
				for (int i = 0; _LocalVersion == _ServerVersion && i < Math.max(localStr.length, serverStr.length); i++) {
					_LocalVersion = i < localStr.length ? Integer.valueOf(localStr[i]) : 0;
					_ServerVersion = i < serverStr.length ? Integer.valueOf(serverStr[i]) : 0;
				}
				 // Equal versions count as current: local "1.2" against server "1.2.0" ends with
				 // both values at 0 and calls upToDate.
				 if(_LocalVersion>=_ServerVersion){
					 upToDate();
					 return ;
				 }
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				ShowHint.showShortPrompt(pActivity, R.string.str_alertdialog_check_local_version_no_promiss);
				return ;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return ;
			}
			
			System.out.println("post----pReslutData = "+ pMsg);
			
			// The remark is split on ";", empty pieces are dropped, and each piece is indented
			// with a tab; a piece that begins with a digit starts a new line unless the remark
			// starts with it, so "1.fix;2.add;note" gives "\t1.fix\n\t2.add\tnote".
			if(pMsg != null && !pMsg.equals("")){
				String remark=pCheckVersionVo.getRemark();
				
				StringBuffer sf = new StringBuffer();
				Pattern.compile("[0-9]*"); 
				String[] splits = remark.split(";");
				for (int i=0; i<splits.length;i++) {
					String s = splits[i];
					if(s.length()>0){
						boolean isnum = Character.isDigit(s.charAt(0));
						if(isnum){
							if(remark.startsWith(s)){
								sf.append("\t"+s);
							}else{
								sf.append("\n"+"\t"+s);
							}
						}else{
							sf.append("\t"+s);
						}
					}
					
				}
				showAlertDialog(sf.toString());
			}else{
				showAlertDialog(pActivity.getString(R.string.str_alertdialog_check_version));
			}
			

		 }
	
	
}
