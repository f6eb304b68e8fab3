/*
 * Runs the login screen: the typed account and password go into a LoginParamVo, the password is
 * replaced by its md5 encoding, and LoginHttp sends the request and reports back through mHandler.
 * A success reply first saves the company code found in the response, then either runs a chain of
 * sync processors on first login or posts INIT_SUCCESS straight away. The INIT_SUCCESS and
 * INIT_FAIL cases of the same handler end the flow. The progress dialog created in login() stays
 * up across all of these steps and is dismissed only in the failure, INIT_SUCCESS or INIT_FAIL
 * cases.
 */
package com.welvotec.kingfisher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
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
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class ProfileActivity extends MyBaseActivity {
	private EditText et_num;
	private EditText et_password;
	/**
	 * 进度提示框
	 */
	private MyProgressDialog proressDialog;
	/**
	 * 登录请求
	 */
	private LoginHttp ld;
	/** 
	 * 联系初始化责任链 
	 */
	private SyncContactProcessor mContactProcessor = null;
	/** 
	 * 登陆成功成功初始化 
	 */
	private FinishLoginInitProcessor mLoginSuccessProcessor = null;
	/** 
	 * 请假、出差初始化责任链 
	 */
	private SyncAttendaceHistoryProcessor mAttendaceProcessor = null;
	/** 
	 * 位置初始化责任链 
	 */
	private SyncInitLocationParamProcessor mLocParamProcessor = null;

	/**
	 * Values 3 and 4 are kept clear of 1 and 2, which mHandler reads as the login reply's success
	 * and failure, because both kinds of message arrive on the same handler.
	 */
	public static final int INIT_SUCCESS = 3;   	// 登录成功,初始化成功
	public static final int INIT_FAIL = 4;      	// 登录成功,初始化失败
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		findView();
	}
	
	/**
	 * 查找控件
	 */
	private void findView(){
		et_num = (EditText) findViewById(R.id.et_input_uname);
		et_password = (EditText) findViewById(R.id.et_input_pwd);
		// The account field gets focus first, so typing starts there when the screen opens.
		et_num.requestFocus();
	}
	
	/**
	 * 登录事件
	 * @param v
	 */
	public void login(View v) {
		//隐藏软键盘
		InputMethodManager _InputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		// The soft keyboard is toggled away only when the input method is active, so the progress
		// dialog and hints shown by login() are not covered.
		if(_InputMethodManager.isActive()) 
			_InputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,InputMethodManager.HIDE_NOT_ALWAYS); 

		login();
	}

	/**
	 * 页面返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any started screen that returns RESULT_OK closes this login screen too, for example a
		// completed EasyRegisterActivity started with request code 0 in register().
		if(resultCode == Activity.RESULT_OK){
			finish();
		}
	}
	
	/**
	 * 注册按钮
	 * @param v
	 */
	public void register(View v){
		MyAlertDialog alertDialog = new MyAlertDialog(this);
		alertDialog.show();
		alertDialog.setCancelable(true);
		alertDialog.setTitle(R.string.str_alertdialog_prompt);
	    alertDialog.setMessage(R.string.str_please_register);
	    alertDialog.setButton1(R.string.str_please_register_one);
	    alertDialog.setButton2(R.string.str_please_register_two);
	    alertDialog.setMyOnClickListener( new MyAlertDialog.MyOnClickListener() {
			@Override
			public void onClick(View v, boolean isSure) {
				// A confirm opens EasyRegisterActivity for a result, so its RESULT_OK reaches
				// onActivityResult; the other button starts the company-number registration step
				// with an empty company number.
				if( isSure ){
					Intent intent = new Intent(ProfileActivity.this, EasyRegisterActivity.class);
					startActivityForResult(intent, 0);
				}else{
					SkipActivity.skipForRegister1(ProfileActivity.this, "");
				}
			}
		});
		
		
	}
	
	/**
	 * 删除用户名内容
	 * @param v
	 */
	public void clearnum(View v){
		// Passing null empties the field the same way an empty string would.
		et_num.setText(null);
	}
	
	/**
	 * 删除密码内容
	 * @param v
	 */
	public void clearpassword(View v){
		et_password.setText(null);
	}
	
	/**
	 * 转到找回密码界面
	 * @param v
	 */
	public void jumptoforgetpassword(View v){
		SkipActivity.skipForForget(this);
		
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success reply: the company code is stored before success() runs, so the following
			// initialization can read it from Settings.
			case 1:{
				ResultInfoVo riv = (ResultInfoVo)msg.obj;
				//解析公司信息，保存公司编码
				try {
					String data = riv.getData();
					// If the data has no "userInfo" object or is not JSON, the JSONException is
					// only printed and success() still runs, leaving the stored company code
					// unchanged.
					JSONObject sonJsonObject = new JSONObject(data).
							getJSONObject("userInfo");
					boolean has = sonJsonObject.has("companyCode");
					if (has) {
						String companyCode = sonJsonObject.getString("companyCode");
						Settings.getSettings(ProfileActivity.this).setCompanyCode(companyCode);
			        }
				} catch (JSONException e) {
					e.printStackTrace();
				}					
				
				
				// The progress dialog is deliberately not dismissed here; it keeps showing while
				// initialization runs until INIT_SUCCESS or INIT_FAIL arrives.
				success(riv);
				}
				break;
			// Failure reply: the dialog is closed and the server message is shown only when it is
			// non-empty; the user stays on this screen to try again.
			case 2:
				proressDialog.dismiss();
				ResultInfoVo falieRiv = (ResultInfoVo)msg.obj;
				if( falieRiv != null ){
					String hint1 = falieRiv.getMessage();
					if( hint1 != null && !hint1.equals("") ){
						ShowHint.showShortPrompt(ProfileActivity.this, hint1);
					}
				}
				break;
			//初始化功能
			case INIT_SUCCESS:
				//取消进度对话框
				proressDialog.dismiss();
				//设置状态
				Settings.getSettings(ProfileActivity.this).setIsLogin(true);
				// The login flag is set to true only on this path, after the first-login chain or
				// the direct post from success(); finishing after opening the main screen keeps
				// this screen off the back stack.
				hideProressDialog();
				//跳转到主界面
				SkipActivity.skipForAppMain(ProfileActivity.this);
				finish();
				break;
			
			// Initialization failed after a successful login: the login flag is left unset and the
			// user stays here with a generic failure hint.
			case INIT_FAIL:
				//取消进度对话框
				proressDialog.dismiss();
				ShowHint.showShortPrompt(ProfileActivity.this, getString(R.string.str_login_fail));
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * 登录
	 */
	private void login(){
		
		// Both fields must be non-empty; the account is checked first, so with both empty only the
		// account hint appears.
		if( et_num.getText() != null && !et_num.getText().toString().equals("")){
			
			if( et_password.getText() != null && !et_password.getText().toString()
					.equals("")){
				
				KingfisherApplication kfa = (KingfisherApplication)getApplication();
				
				//装载登录参数
				LoginParamVo lpv = new LoginParamVo();
				lpv.setAccount(et_num.getText().toString());
				lpv.setPassword(et_password.getText().toString());
				lpv.setAppKey("YOUR_APP_KEY");
				// The device string is the model and release joined by a space, for example a
				// model "X1" and release "9" give "X1 9".
				lpv.setImei(KingfisherApplication.getImei());
				lpv.setMobileVersion(kfa.getModel() + " " + kfa.getRelease());
				String version = "";
				try {
					// If the package cannot be found, the version falls back to the app_code
					// string resource.
					version = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					version = getString(R.string.app_code);
				}
				lpv.setAppVersion(version);
				SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("md5");
				// The plain password is overwritten with its md5 encoding, so only the hashed form
				// is sent and later saved.
				lpv.setPassword(sa.encode(lpv.getPassword()));
				//启动加载框
				proressDialog = new MyProgressDialog(this);
				// The dialog cannot be cancelled, which stops a second login from being started
				// while a reply or initialization is pending.
				proressDialog.setCancelable(false);
				proressDialog.show();
				proressDialog.setTitle(R.string.str_loginning);
				proressDialog.setMessage(R.string.str_progress_message);
				proressDialog.startRotate();
				
				//开始登录
				ld = new LoginHttp(this);
				ld.setHandler(mHandler);
				// The request runs asynchronously; the parameters are saved as JSON right after it
				// starts, whether or not the login later succeeds, and the saved password is the
				// hashed one.
				ld.login(lpv);
				//保存登录信息
				Settings.getSettings(getApplicationContext()).setLoginParam(
						new Gson().toJson(lpv));
			}else{
				// The password hint is shown only when the account was given but the password is
				// empty.
				ShowHint.showShortPrompt(ProfileActivity.this, R.string.str_login_pwd_notnull);
			}
		}else{
			ShowHint.showShortPrompt(ProfileActivity.this, R.string.str_login_number_notnull);
		}
		
	}
	
	/**
	 * 登录成功
	 */
	private void success(ResultInfoVo riv){
		//提示消息
		if( riv.getMessage() != null && !riv.getMessage().equals("") ){
			ShowHint.showShortPrompt(this, riv.getMessage());
		}
		//假如首次登陆，则需要进行初始化、否则直接跳转
		if (Global.ISFIRSTLOGIN) {
			// 同步联系人责任链
			mContactProcessor = new SyncContactProcessor(this);
			// First login: the four processors are linked in order contacts, attendance history,
			// location parameters, finish. Only the last one is given mHandler, the handler
			// holding the INIT_SUCCESS and INIT_FAIL cases, and the chain is started from the
			// contacts link with 1.
			mAttendaceProcessor = new SyncAttendaceHistoryProcessor(this);
			mLocParamProcessor = new SyncInitLocationParamProcessor(this);
			// 完成登陆初始化责任链
			mLoginSuccessProcessor = new FinishLoginInitProcessor(this, mHandler);
			// 组装责任链
			ProcessorFactory.assembleChain(mContactProcessor, mAttendaceProcessor, 
					mLocParamProcessor, mLoginSuccessProcessor);
			// 开始：登陆的初始化
			mContactProcessor.handlerRequest(1);
		} else {
			// Later logins skip initialization but go through the same INIT_SUCCESS case, so the
			// dialog, login flag and screen change are handled in one place.
			mHandler.obtainMessage(INIT_SUCCESS).sendToTarget();
		}	
}
}
