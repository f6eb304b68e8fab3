/*
 * Runs the password reset screen: the user enters a phone number and an image code to request an
 * SMS code, then submits the SMS code and a new password twice through ForgetPasswordBusiness.
 * Business replies come back on resetPwdHandler, which redraws the image code on every reply. When
 * the reply equals the reset-success text, a dialog offers to close or to log in at once. Logging
 * in goes through easyLogin, LoginHttp and mHandler, the same path LoginActivity takes, which ends
 * on the main screen.
 */
package com.welvotec.kingfisher.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.business.forgetPassword.ForgetPasswordBusiness;
import com.welvotec.kingfisher.http.LoginHttp;
import com.welvotec.kingfisher.initialization.FinishLoginInitProcessor;
import com.welvotec.kingfisher.initialization.ProcessorFactory;
import com.welvotec.kingfisher.initialization.SyncAttendaceHistoryProcessor;
import com.welvotec.kingfisher.initialization.SyncContactProcessor;
import com.welvotec.kingfisher.initialization.SyncInitLocationParamProcessor;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.LoginParamVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.weiget.BPUtil;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends MyBaseActivity {
			private EditText et_forget_num;
			private EditText et_forget_pwd;
			private EditText et_forget_pwd_twice;
			private EditText et_forget_bm_code;
			private TextView tv_forget_get_msg_code;
			private EditText et_forget_msg_code;
			private TextView tv_forget_confirm;
			private LinearLayout ll_hide_show_forget_pwd;
			private ImageView rightImg;
		
			private BPUtil bpUtil;
		    /**
		     * Text of the image code now shown in rightImg. It is replaced on every chanageBMCode
		     * call, so an older typed code stops matching.
		     */
		    private String bpUtilCode; 
		    private ForgetPasswordBusiness business;
		    private LoginHttp ld;
		    /**
		     * Created by each easyLogin call and dismissed by mHandler. It stays null until the
		     * user chooses to log in after a reset.
		     */
		    private MyProgressDialog proressDialog;
		
		 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.acti_forget_password);
			findView();
			setListener();
			setViewTitle();
			setTiTleText(R.string.str_forget_password);
			
			setBackImage(R.drawable.back);
		}
		@Override
		protected void back() {
			  finish();
		}
		private void findView() {
			et_forget_num = (EditText) findViewById(R.id.et_forget_num);
			et_forget_pwd = (EditText) findViewById(R.id.et_forget_pwd);
			et_forget_pwd_twice = (EditText) findViewById(R.id.et_forget_pwd_twice);
			et_forget_bm_code = (EditText) findViewById(R.id.et_forget_bm_code);
			tv_forget_get_msg_code = (TextView) findViewById(R.id.tv_forget_get_msg_code);
			et_forget_msg_code = (EditText) findViewById(R.id.et_forget_msg_code);
			tv_forget_confirm = (TextView) findViewById(R.id.tv_forget_confirm);
			ll_hide_show_forget_pwd =(LinearLayout)findViewById(R.id.ll_hide_show_forget_pwd);
			rightImg = (ImageView) findViewById(R.id.iv_rigth_forget_pwd);
			// Must run after rightImg is looked up, because it draws the first image code into
			// that view.
			chanageBMCode(null);
			// resetPwdHandler is a field initializer, so it already exists when onCreate reaches
			// this point.
			business = new ForgetPasswordBusiness(getApplicationContext(), resetPwdHandler);
		}

		/**
		 * Takes a View so it can serve as a click handler; it is called with null internally. It
		 * regenerates the image code and keeps bpUtilCode in step with the picture.
		 */
		public void chanageBMCode(View v) {
			bpUtil = BPUtil.getInstance();
			rightImg.setImageBitmap(bpUtil.createBitmap());
			bpUtilCode = bpUtil.getCode();
		}
		/**
		 * 判断电话号码
		 * 
		 * @param str
		 * @return
		 */
		public boolean isMobileNO(String str) {
			// Accepts exactly 11 digits, a leading 1, then 3 to 9: "13812345678" matches,
			// "12812345678" and "1381234567" do not.
			Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
			Matcher m = p.matcher(str);
			return m.matches();
		}
		
		private void setListener(){
			tv_forget_get_msg_code.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A code is requested only when the number passes isMobileNO and the typed
					// image code equals bpUtilCode exactly, including case.
					if (isMobileNO(et_forget_num.getText()
							.toString()) == false||et_forget_num.length() < 11) {
				        Toast.makeText(getApplicationContext(), R.string.str_all_phone_munber,Toast.LENGTH_SHORT).show();
					}else if(!et_forget_bm_code.getText().toString().equals(bpUtilCode)){
						Toast.makeText(getApplicationContext(), R.string.str_right_img_code,Toast.LENGTH_SHORT).show();
					}else{
						// 获取验证码
						business.getVerifyCode(et_forget_num.getText().toString());

					}
				}
			});
			
			tv_forget_confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only lengths and the equality of the two passwords are checked here. The
					// number is not run through isMobileNO, and the image code is not checked
					// again.
					if (et_forget_num.length() < 11) {
				        Toast.makeText(getApplicationContext(), R.string.str_all_phone_munber,Toast.LENGTH_SHORT).show();
					}else if(et_forget_msg_code.length()<5){
						//验证码判断
				        Toast.makeText(getApplicationContext(), R.string.str_all_verify_code,Toast.LENGTH_SHORT).show();
					}else if(et_forget_pwd.length()<6){
						//密码
						Toast.makeText(getApplicationContext(),R.string.str_all_password_munber, Toast.LENGTH_SHORT).show();
					}else if(et_forget_pwd_twice.length()<6){
						//第二次密码
						Toast.makeText(getApplicationContext(),R.string.str_all_password_munber, Toast.LENGTH_SHORT).show();
					}else if(!et_forget_pwd_twice.getText().toString().equals(et_forget_pwd.getText().toString())){
						Toast.makeText(getApplicationContext(), R.string.str_all_twic_password_diffenc, Toast.LENGTH_SHORT).show();
					}else{
						//重置密码
						business.resetPwd(et_forget_num.getText().toString(), et_forget_pwd.getText().toString(), et_forget_msg_code.getText().toString());
					}
				}
			});
		}
		
		
		/**
		 * Receives what ForgetPasswordBusiness sends. what 1 carries a server text in obj, and
		 * what 2 means the request failed.
		 */
		@SuppressLint("HandlerLeak")
		private Handler resetPwdHandler = new Handler() {
			// 用来处理更新数据的Message对象
			public void handleMessage(
					Message msg) {
				// Every reply invalidates the image code, so a second SMS request needs the new
				// picture typed in.
				chanageBMCode(null);
				switch (msg.what) {
				case 1:
					Toast.makeText(getApplicationContext(), msg.obj.toString(),Toast.LENGTH_SHORT).show();
					// The fields in ll_hide_show_forget_pwd are revealed for any server text
					// except the not-found message built from the number typed now. If the number
					// was edited after sending, this comparison no longer matches.
					if(!("找不到该("+et_forget_num.getText().toString()+")用户信息！").equals(msg.obj.toString())){
						ll_hide_show_forget_pwd.setVisibility(View.VISIBLE);	
					}
					
					    //重置密码提示登录
					    if(getString(R.string.str_reset_pwd_ok).equals(msg.obj.toString())){
							 // Only the text equal to str_reset_pwd_ok opens this dialog. Button 1
							 // (isSure true) closes the screen, and the other button logs in with
							 // the new password.
							 MyAlertDialog alertDialog = new MyAlertDialog(ForgetPasswordActivity.this);
							 alertDialog.show();
							 alertDialog.setCancelable(true);
							 alertDialog.setTitle(R.string.str_reset_pwd_ok);
							 alertDialog.setButton1(R.string.str_back_main);
							 alertDialog.setButton2(R.string.str_go_sys);
							 alertDialog.setMyOnClickListener(new MyAlertDialog.MyOnClickListener() {
								
								@Override
								public void onClick(View v, boolean isSure) {
									if(isSure){
										//返回
										finish();
										
									}else{
										//登录
										easyLogin();
									}
								}
							});
							 
						}
					
					break;
				// Shows a generic network error and changes no other state.
				case 2:
					Toast.makeText(getApplicationContext(),
							R.string.str_internet_exception, Toast.LENGTH_SHORT).show();
					break;
				}
			};
		};
		
		/**
		 * Replaced on each first-login success() call. They are kept as fields so the processor
		 * chain stays referenced while it runs.
		 */
		private SyncContactProcessor mContactProcessor = null;
		private FinishLoginInitProcessor mLoginSuccessProcessor = null;
		private SyncAttendaceHistoryProcessor mAttendaceProcessor = null;
		private SyncInitLocationParamProcessor mLocParamProcessor = null;
		
	/**
	 * These take a View so they can act as click handlers. Each one empties a single input field.
	 */
	public void clearNum(View v) {
		et_forget_num.setText(null);
	}
	public void clearPwd1(View v) {
		et_forget_pwd.setText(null);
	}
	public void clearPwd2(View v) {
		et_forget_pwd_twice.setText(null);
	}
	public void clearMsgCode(View v) {
		et_forget_msg_code.setText(null);
	}
	
	
	/** 登录处理 */
	private void easyLogin() {
		// 获得全局的变量
		KingfisherApplication kfa = (KingfisherApplication) getApplication();
		LoginParamVo lpv = new LoginParamVo();
		//账号
		lpv.setAccount(et_forget_num.getText().toString());
		//密码
		lpv.setPassword(et_forget_pwd.getText().toString());
		// 密码采用MD5加密
		SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("md5");
		// The plain password is replaced by its "md5" encoding before anything is sent, so the
		// server gets the hashed form, as in LoginActivity.
		lpv.setPassword(sa.encode(lpv.getPassword()));
		// APPkey
		lpv.setAppKey("YOUR_APP_KEY");
		// IMEI
		lpv.setImei(KingfisherApplication.getImei());
		lpv.setMobileVersion(new StringBuilder(String.valueOf(kfa.getModel())).append(" ").append(kfa.getRelease()).toString());
		// APP版本参数
		String version;
		try {
			// If the package lookup fails, the app_code string is sent as the version instead.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = getString(R.string.app_code);
		}
		lpv.setAppVersion(version);
		// Not cancelable, so it stays up until mHandler dismisses it on failure, INIT_SUCCESS or
		// INIT_FAIL.
		proressDialog = new MyProgressDialog(this);
		proressDialog.setCancelable(false);
		
		// 显示进度条
		proressDialog.show();
		proressDialog.setTitle(R.string.str_loginning);
		proressDialog.setMessage(R.string.str_progress_message);
		proressDialog.startRotate();
		// 发送登录请求
		ld = new LoginHttp(this);
		ld.setHandler(mHandler);
		ld.login(lpv);
	}
		/** 登录成功处理 */
		private void success(ResultInfoVo riv) {
			// A non-empty server message is shown even on success.
			if (riv.getMessage() != null && !riv.getMessage().equals("")) {
				ShowHint.showShortPrompt(this, riv.getMessage());
			}
			// On a first login, contact, attendance-history and location-parameter sync are
			// chained and started from the head with request 1. Only the last link gets mHandler,
			// which handles LoginActivity.INIT_SUCCESS and INIT_FAIL.
			if (Global.ISFIRSTLOGIN) {
				// 初始化
				mContactProcessor = new SyncContactProcessor(this);
				mAttendaceProcessor = new SyncAttendaceHistoryProcessor(this);
				mLocParamProcessor = new SyncInitLocationParamProcessor(this);
				mLoginSuccessProcessor = new FinishLoginInitProcessor(this, mHandler);
				ProcessorFactory.assembleChain(mContactProcessor, mAttendaceProcessor,
						mLocParamProcessor, mLoginSuccessProcessor);
				mContactProcessor.handlerRequest(1);
			} else {
				// Later logins skip the sync chain and post INIT_SUCCESS straight to mHandler.
				mHandler.obtainMessage(LoginActivity.INIT_SUCCESS).sendToTarget();
			}
		}
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// The progress dialog is left open here. It closes only once the INIT_SUCCESS or
				// INIT_FAIL branch runs.
				case 1:
					ResultInfoVo riv = (ResultInfoVo) msg.obj;
					success(riv);
					setResult(RESULT_OK);
					break;
				// Failure: obj may be null, and the hint is shown only when it has text.
				case 2:
					proressDialog.dismiss();
					ResultInfoVo falieRiv = (ResultInfoVo) msg.obj;
					if (falieRiv != null) {
						String hint = falieRiv.getMessage();
						if (hint != null && !hint.equals("")) {
							ShowHint.showShortPrompt(ForgetPasswordActivity.this, hint);
						}
					}
					break;
				// Marks the user as logged in before opening the main screen and closing this one.
				case LoginActivity.INIT_SUCCESS:
					proressDialog.dismiss();
					Settings.getSettings(ForgetPasswordActivity.this).setIsLogin(true);
					hideProressDialog();
					// 跳转到app的主界面
					SkipActivity.skipForAppMain(ForgetPasswordActivity.this);
					// 结束当前Activity
					finish();
					break;
				case LoginActivity.INIT_FAIL:
					proressDialog.dismiss();
					ShowHint.showShortPrompt(ForgetPasswordActivity.this,
							ForgetPasswordActivity.this.getString(R.string.str_login_fail));
					break;
				}
			};
		};

}
