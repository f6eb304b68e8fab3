/*
 * Runs a simple registration screen for a phone number, a user name, a picture captcha and an SMS
 * code, then optionally logs the new account in. The get-code tap checks the captcha against the
 * code BPUtil just drew and checks the phone format, then asks EasyRegisterBusiness for an SMS
 * code. Its replies come back on getMsgVerifyCodeHandler, which can reveal the code and submit
 * rows. After a successful registration a dialog offers auto-login, which sends a LoginHttp
 * request whose results arrive on mHandler. On a first login mHandler runs a chain of sync
 * processors before marking the user logged in and opening the main screen.
 */
package com.welvotec.kingfisher.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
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
import com.welvotec.kingfisher.business.easyRegister.EasyRegisterBusiness;
import com.welvotec.kingfisher.http.GetCompaynInfoHttp;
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

/**
 * <p>
 * 文件名称: EasyRegisterActivity.java
 * </p>
 * <p>
 * 文件描述: 简易注册
 * </p>
 * 
 */
public class EasyRegisterActivity extends MyBaseActivity implements View.OnClickListener {
	/*** 手机号录入框 ***/
	private EditText et_easy_reg_input_uname;
	/*** 图形验证码录入框 ***/
	private EditText et_easy_reg_input_pwd;
	/*** 用户名录入框 ***/
	private EditText et_easy_reg_user;
	/*** 验证码录入框 ***/
	private EditText et_easy_reg_input_verify;
	/*** 获取验证码按钮 ***/
	private TextView tv_easy_reg_get_verify_code;
	/*** 简易注册确认按钮 ***/
	private TextView tv_easy_reg_confirm;
	/*** 验证码录入外层布局***/
	private LinearLayout ll_easy_reg_input_verify;
	/*** 提交按钮外层布局 **/
	private LinearLayout ll_easy_reg_submint;

	/**
	 * 请求联系人的处理对象
	 */
	private SyncContactProcessor mContactProcessor = null;
	/**
	 * 完成登录成功初始化的处理对象
	 */
	private FinishLoginInitProcessor mLoginSuccessProcessor = null;

	/**
	 * 请求考勤历史的处理对象
	 */
	private SyncAttendaceHistoryProcessor mAttendaceProcessor = null;

	/***
	 * 定位参数
	 */
	private SyncInitLocationParamProcessor mLocParamProcessor = null;

	/**
	 * Message codes that getMsgVerifyCodeHandler switches on; EasyRegisterBusiness is given that
	 * handler, so its replies arrive as these what values.
	 */
	private final int verifyCodeOK = 1;

	private final int verifyCodeNotOK = 2;

	private final int registerOK = 3;

	private final int registerNotOK = 4;

	private EasyRegisterBusiness msgVerifyCodeBusiness;

	/**
	 * Set from the verify-code reply text; goOn only reveals the code and submit rows while this
	 * is true.
	 */
	public boolean isTrue = false;
	
	/*** 右侧看得见的图形验证码 ***/
	private ImageView rightImg;
	
	/*** 系统产生的随机图形验证码 ***/
	private String bpUtilCode;
	/*** 生成验证码对象 ***/
	private BPUtil bpUtil;
	

	/*** 获取验证码跟简易注册消息提示回调Handler ***/
	@SuppressLint("HandlerLeak")
	private Handler getMsgVerifyCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case verifyCodeOK:// 成功
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// The reply text decides the next step: if it contains the already-registered
				// marker, isTrue stays false and goOn leaves the hidden rows hidden.
				String mess = msg.obj.toString();
				
				if (mess.contains("已被注册")) {
					isTrue = false;
				} else {
					isTrue = true;
				}
					
				goOn();
				break;
			case verifyCodeNotOK:
				Toast.makeText(getApplicationContext(), R.string.str_internet_exception, Toast.LENGTH_SHORT).show();
				break;
			case registerOK:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// A reply equal to str_msg_verify_code_no_ok is only toasted; any other registerOK
				// text is treated as success and opens the dialog.
				if(!getString(R.string.str_msg_verify_code_no_ok).equals(msg.obj.toString())){
					MyAlertDialog alertDialog = new MyAlertDialog(EasyRegisterActivity.this);
					alertDialog.show();
					alertDialog.setCancelable(true);
					alertDialog.setTitle(R.string.str_register_success);
					alertDialog.setMessage(R.string.str_default_pwd_one_six);
					alertDialog.setButton1(R.string.str_back_main);
					alertDialog.setButton2(R.string.str_go_sys);
					alertDialog.setMyOnClickListener(new MyAlertDialog.MyOnClickListener() {
						@Override
						public void onClick(View v, boolean isSure) {
							// A true isSure closes the screen; any other choice starts easyLogin
							// with the just-registered phone number.
							if(isSure){
								EasyRegisterActivity.this.finish();
							}else{
								easyLogin();
							}
						}
					});
				}
				break;
			case registerNotOK:
				Toast.makeText(getApplicationContext(), R.string.str_internet_exception, Toast.LENGTH_SHORT).show();
				break;
			}
		};

	};
	/**
	 * 处理登录成功后的业务逻辑
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ResultInfoVo riv;
			switch (msg.what) {
			case 1:// 登录成功
				riv = (ResultInfoVo) msg.obj;
				success(riv);
				// -1 is Activity.RESULT_OK, so a caller started for result sees a successful
				// login.
				EasyRegisterActivity.this.setResult(-1);
				break;
			case 2:// 登录失败,更新消息提示
				// proressDialog is only created in easyLogin, so cases 2 to 4 rely on easyLogin
				// having run first.
				proressDialog.dismiss();
				ResultInfoVo falieRiv = (ResultInfoVo) msg.obj;
				if (falieRiv != null) {
					String hint = falieRiv.getMessage();
					if (hint != null && !hint.equals("")) {
						ShowHint.showShortPrompt(EasyRegisterActivity.this, hint);
					}
				}
				break;
			case 3:// 初始化完成，完成后续操作

				proressDialog.dismiss();

				// 设置已登录成功
				Settings sets = Settings.getSettings(EasyRegisterActivity.this);
				// The logged-in flag is saved before the jump so the main screen starts in a
				// logged-in state.
				sets.setIsLogin(true);

				hideProressDialog();

				// 跳转到工作台首页
				SkipActivity.skipForAppMain(EasyRegisterActivity.this);
				finish();
				break;
			case 4:// 联网失败

				proressDialog.dismiss();

				ShowHint.showShortPrompt(EasyRegisterActivity.this, getString(R.string.str_login_fail));
				break;
			}
		};
	};
	/*** 登录回调对象 ***/
	private LoginHttp ld;
	/*** 获取用户公司信息回调 ***/
	private GetCompaynInfoHttp gcid;
	/*** 登录等待上转盘 ***/
	private MyProgressDialog proressDialog;
	/*** 公司编号 ***/
	private String companyNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_easy_register);
		findView();
		setListener();
		setViewTitle();
		
		//设置标题
		setTiTleText(R.string.str_please_register_one);
		//设置返回按钮
		setBackImage(R.drawable.back);
	}
	@Override
	protected void back() {
		finish();
	}
	private void findView() {
		et_easy_reg_input_uname = (EditText) findViewById(R.id.et_easy_reg_input_uname);
		et_easy_reg_input_pwd = (EditText) findViewById(R.id.et_easy_reg_input_pwd);
		et_easy_reg_user = (EditText) findViewById(R.id.et_easy_reg_user);
		et_easy_reg_input_verify = (EditText) findViewById(R.id.et_easy_reg_input_verify);
		tv_easy_reg_get_verify_code = (TextView) findViewById(R.id.tv_easy_reg_get_verify_code);
		tv_easy_reg_confirm = (TextView) findViewById(R.id.tv_easy_reg_confirm);
		ll_easy_reg_input_verify = (LinearLayout) findViewById(R.id.ll_easy_reg_input_verify);
		ll_easy_reg_submint = (LinearLayout) findViewById(R.id.ll_easy_reg_submint);

		rightImg = (ImageView)findViewById(R.id.rigth_img);
		// Draws the first captcha; it must run after rightImg is bound because chanageBMCode
		// writes into it.
		chanageBMCode(null);
		
		// Passing the handler is how registration and SMS code results come back to this UI
		// thread.
		msgVerifyCodeBusiness = new EasyRegisterBusiness(getApplicationContext(), getMsgVerifyCodeHandler);
	}
	/** 动态改变图形验证码 **/
	public void chanageBMCode(View v){
		// Each call draws a new bitmap and stores its code in bpUtilCode, so an older code no
		// longer matches in onClick; the View argument is unused, which is why null is passed.
		bpUtil = BPUtil.getInstance();
		rightImg.setImageBitmap(bpUtil.createBitmap());
		bpUtilCode = bpUtil.getCode();
	}
	
	private void setListener() {
		// The edit-text clicks reach onClick but match no case, so they do nothing;
		// et_easy_reg_user is not registered at all.
		et_easy_reg_input_uname.setOnClickListener(this);
		et_easy_reg_input_pwd.setOnClickListener(this);
		et_easy_reg_input_verify.setOnClickListener(this);
		tv_easy_reg_get_verify_code.setOnClickListener(this);
		tv_easy_reg_confirm.setOnClickListener(this);
	}

	/**
	 * The login reply message is shown when it is non-empty, then Global.ISFIRSTLOGIN chooses
	 * between the sync chain and finishing at once.
	 */
	private void success(ResultInfoVo riv) {
		// 显示登录返回的提示信息
		if (riv.getMessage() != null && !riv.getMessage().equals("")) {
			ShowHint.showShortPrompt(EasyRegisterActivity.this, riv.getMessage());
		}

		// 判断是否要执行初始化的工作
		if (Global.ISFIRSTLOGIN) {
			// 创建责任链对象
			mContactProcessor = new SyncContactProcessor(EasyRegisterActivity.this);
			mAttendaceProcessor = new SyncAttendaceHistoryProcessor(EasyRegisterActivity.this);
			mLocParamProcessor = new SyncInitLocationParamProcessor(EasyRegisterActivity.this);
			mLoginSuccessProcessor = new FinishLoginInitProcessor(EasyRegisterActivity.this, mHandler);

			// 组装责任链
			ProcessorFactory.assembleChain(mContactProcessor, mAttendaceProcessor, mLocParamProcessor,
					mLoginSuccessProcessor);

			// 执行联系人的同步工作
			mContactProcessor.handlerRequest(1);
		} else { // 不执行初始化的工作
			// Without initialization, message 3 is posted directly, so both branches finish
			// through the same case 3 path.
			mHandler.obtainMessage(3).sendToTarget();
		}
	}

	/**
	 * 简易注册成功后的自动登录
	 */
	private void easyLogin() {
		
		LoginParamVo lpv = new LoginParamVo();
		KingfisherApplication kfa = (KingfisherApplication) this.getApplication();

		// 用户名(手机号)
		lpv.setAccount(et_easy_reg_input_uname.getText().toString());
		
		//默认密码
		lpv.setPassword("123456");
		
		// 将用户密码进行加密登录
		SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("md5");
		// The fixed default password is replaced by its md5 encoding from SafetyFactory before it
		// is sent.
		lpv.setPassword(sa.encode(lpv.getPassword()));
		
		// 客户端在登录系统时，管理系统检验APPKEY的合法性
		lpv.setAppKey("YOUR_APP_KEY");
		// 设置手机唯一标识码(imei)
		lpv.setImei(KingfisherApplication.getImei());
		// 手机的型号+系统版本号
		lpv.setMobileVersion(kfa.getModel() + " " + kfa.getRelease());
		// 设置app版本号
		String appVersion;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, the version falls back to the app_code string resource.
			appVersion = info.versionName;
		} catch (NameNotFoundException e) {
			appVersion = getString(R.string.app_code);
		}
		lpv.setAppVersion(appVersion);

		// 显示等待进度条
		proressDialog = new MyProgressDialog(EasyRegisterActivity.this);
		// A non-cancelable dialog keeps the user waiting until mHandler's case 2, 3 or 4 dismisses
		// it.
		proressDialog.setCancelable(false);
		proressDialog.show();
		proressDialog.setTitle(R.string.str_loginning);
		proressDialog.setMessage(R.string.str_progress_message);
		proressDialog.startRotate();

		// 请求登录方法
		ld = new LoginHttp(EasyRegisterActivity.this);
		// Login results go to mHandler: 1 for success, 2 for failure with a message, 4 for a
		// network failure.
		ld.setHandler(mHandler);

		ld.login(lpv);
	}
	/** 简易注册跟获取验证码之间的UI界面的联动（UI界面显示事件） **/
	protected void goOn() {
		// When isTrue is false nothing changes, so rows that are already visible stay visible; a
		// new captcha is drawn only on success.
		if(isTrue){
			ll_easy_reg_submint.setVisibility(View.VISIBLE);
			ll_easy_reg_input_verify.setVisibility(View.VISIBLE);
			chanageBMCode(null);
		}
	}

	/*** 清除输入的用户名 ***/
	public void clearName(View v) {
		et_easy_reg_user.setText(null);
	}

	/*** 清除输入的手机号码 ***/
	public void clearNum(View v) {
		et_easy_reg_input_uname.setText(null);
	}

	/*** 清除输入的验证码 ***/
	public void clearVerify(View v) {
		et_easy_reg_input_verify.setText(null);
	}

	/*** 点击事件 ***/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_easy_reg_get_verify_code:
			// The captcha must match exactly (String.equals), checked before the user name and
			// phone; a mismatch hides the code row but keeps the same captcha image.
			if (!et_easy_reg_input_pwd.getText().toString().equals(bpUtilCode)) {
				ll_easy_reg_input_verify.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.str_right_img_code, Toast.LENGTH_SHORT).show();
				break;
			} else if (et_easy_reg_user.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), R.string.str_input_user_name, Toast.LENGTH_SHORT).show();
				break;
			} else if (!isMobileNO(et_easy_reg_input_uname.getText().toString())
					|| et_easy_reg_input_uname.length() != 11) {
				Toast.makeText(getApplicationContext(), R.string.str_all_phone_munber, Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the phone number goes to the business call; the user name is sent later with
			// easyRegister.
			msgVerifyCodeBusiness.getVerifyCode(et_easy_reg_input_uname.getText().toString());
			break;

		case R.id.tv_easy_reg_confirm: // 注册
			// Confirm checks only lengths: a non-empty name, at least 11 phone characters and at
			// least 5 code characters, without the regex or captcha.
			if (et_easy_reg_user.getText().toString().length() == 0) {
				Toast.makeText(getApplicationContext(), R.string.str_input_user_name, Toast.LENGTH_SHORT).show();
				break;
			}
			if (et_easy_reg_input_uname.length() < 11) {
				Toast.makeText(getApplicationContext(), R.string.str_all_phone_munber, Toast.LENGTH_SHORT).show();
				break;
			}
			if (et_easy_reg_input_verify.length() < 5) {
				Toast.makeText(getApplicationContext(), R.string.str_all_verify_code, Toast.LENGTH_SHORT).show();
				break;
			}
			msgVerifyCodeBusiness.easyRegister(et_easy_reg_input_uname.getText().toString(),
					et_easy_reg_input_verify.getText().toString(), et_easy_reg_user.getText().toString());
			break;
		}
	}

	/**
	 * 验证手机号码
	 * 
	 * @param mobiles
	 * @return
	 */
	public boolean isMobileNO(String mobiles) {
		// Matches 11 digits starting with 1 and then 3 to 9: "13812345678" passes, while
		// "12812345678" fails on its second digit and a 10-digit number fails on length.
		String num = "^[1][3-9][0-9]{9}$";
		Pattern p = Pattern.compile(num);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
