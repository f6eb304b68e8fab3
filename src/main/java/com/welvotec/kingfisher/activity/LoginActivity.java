/*
 * Login screen: checks that account and password are not empty, builds a LoginParamVo with the
 * hashed password and device data, and sends it through LoginHttp. mHandler takes the reply. A
 * first login then runs a chain of sync processors, and every successful path marks the user
 * logged in and opens the main screen. INIT_SUCCESS and INIT_FAIL are also used by
 * ForgetPasswordActivity.
 */
package com.welvotec.kingfisher.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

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
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

public class LoginActivity extends MyBaseActivity {
	private EditText et_uname;
	private EditText et_pwd;
	private TextView tv_forget_pwd;
	private TextView tv_register;
	private LoginHttp ld;
	private MyProgressDialog proressDialog;
	/** 联系人更新 Processor */
	private SyncContactProcessor mContactProcessor = null;
	private FinishLoginInitProcessor mLoginSuccessProcessor = null;
	private SyncAttendaceHistoryProcessor mAttendaceProcessor = null;
	private SyncInitLocationParamProcessor mLocParamProcessor = null;
	/**
	 * Values 3 and 4 do not overlap with 1 and 2, which mHandler uses for login success and
	 * failure, so all four can share one handler.
	 */
	public static final int INIT_SUCCESS = 3;
	public static final int INIT_FAIL = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setTitle();
		findView();
		setListener();
		
	}

	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_login);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_login);
	}

	@Override
	protected void operate() {
		// The keyboard is toggled only while the input method is active, then login() runs whether
		// or not validation passes.
		InputMethodManager _InputMethodManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (_InputMethodManager.isActive()) {
			// 切换软键盘
			_InputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// 登陆
		login();
	}

	/**
	 * Leaving this screen always returns to the profile screen rather than the previous one.
	 */
	@Override
	protected void back() {
		// 回到profile界面
		SkipActivity.skipForProfile(this);
		finish();
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		// login
		et_uname = (EditText) findViewById(R.id.et_input_uname);
		et_pwd = (EditText) findViewById(R.id.et_input_pwd);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_password);
		tv_register = (TextView) findViewById(R.id.tv_login_register);
	}
	private void setListener(){
		tv_forget_pwd.setOnClickListener(btn_listener);
		tv_register.setOnClickListener(btn_listener);
		
	}
	/**
	 * One listener serves both links and dispatches on the id of the clicked view.
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_login_register:
				//注册
				SkipActivity.skipForRegister1(LoginActivity.this,"");
				break;
			case R.id.tv_forget_password:
				SkipActivity.skipForForget(LoginActivity.this);
				break;
			default:
					break;
		}
		}

	};
	private void login() {
		// Only empty checks: any non-empty account is sent without format validation.
		if (et_uname.getText() == null || et_uname.getText().toString().equals("")) {
			ShowHint.showShortPrompt(this, R.string.str_login_number_notnull);
		}else if(et_pwd.getText() == null || et_pwd.getText().toString().equals("")){
			ShowHint.showShortPrompt(this, R.string.str_login_pwd_notnull);
		}else{
			// 获得全局的变量
			        KingfisherApplication kfa = (KingfisherApplication) getApplication();
					LoginParamVo lpv = new LoginParamVo();
					//账号
					lpv.setAccount(et_uname.getText().toString());
					//密码
					lpv.setPassword(et_pwd.getText().toString());
					// APPkey
					lpv.setAppKey("YOUR_APP_KEY");
					// IMEI
					lpv.setImei(KingfisherApplication.getImei());
					lpv.setMobileVersion(new StringBuilder(String.valueOf(kfa.getModel())).append(" ").append(kfa.getRelease()).toString());
					// APP版本参数
					String version;
					try {
						version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						// Falls back to the app_code string when the package info lookup fails.
						version = getString(R.string.app_code);
					}
					lpv.setAppVersion(version);
					// 密码采用MD5加密
					SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("md5");
					// The password is hashed last, after the other fields are set. The typed text
					// itself is never sent.
					lpv.setPassword(sa.encode(lpv.getPassword()));
					// Not cancelable, so the dialog stays until mHandler dismisses it.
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
	}
	/**
	 * 登录成功处理
	 * 
	 * @param riv
	 */
	private void success(ResultInfoVo riv) {
		if (riv.getMessage() != null && !riv.getMessage().equals("")) {
			ShowHint.showShortPrompt(this, riv.getMessage());
		}
		// On a first login the sync processors run in chain order and start from the contact
		// processor. Otherwise INIT_SUCCESS is posted directly.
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
			mHandler.obtainMessage(INIT_SUCCESS).sendToTarget();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Success does not dismiss the dialog. It stays through the sync chain until
			// INIT_SUCCESS or INIT_FAIL.
			case 1:
				ResultInfoVo riv = (ResultInfoVo) msg.obj;
				success(riv);
				break;
			// The failure result may be null or carry an empty message, and then nothing is shown
			// beyond closing the dialog.
			case 2:
				proressDialog.dismiss();
				ResultInfoVo falieRiv = (ResultInfoVo) msg.obj;
				if (falieRiv != null) {
					String hint = falieRiv.getMessage();
					if (hint != null && !hint.equals("")) {
						ShowHint.showShortPrompt(LoginActivity.this, hint);
					}
				}
				break;
			case INIT_SUCCESS:
				proressDialog.dismiss();
				// The login flag is stored before navigating, so the main screen starts in the
				// logged-in state.
				Settings.getSettings(LoginActivity.this).setIsLogin(true);
				hideProressDialog();
				// 跳转到app的主界面
				SkipActivity.skipForAppMain(LoginActivity.this);
				// 结束当前Activity
				finish();
				break;
			case INIT_FAIL:
				proressDialog.dismiss();
				ShowHint.showShortPrompt(LoginActivity.this,
						LoginActivity.this.getString(R.string.str_login_fail));
				break;
			}
		};
	};
}
