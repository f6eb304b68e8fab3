/*
 * Second registration step: shows the company number and name it received and lists the
 * departments from a JSON extra in a spinner. It collects account, password, mobile and email and
 * sends them, with the chosen department id, through RegisterAccountHttp. After success a dialog
 * offers either going back or logging in directly. Direct login sends its own LoginHttp request
 * and reports to loginHandler, not mHandler, so login replies never reach the registration
 * handling. The progress dialog field is reused by both requests.
 */
package com.welvotec.kingfisher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.activity.adapter.SpinnerAdapter;
import com.welvotec.kingfisher.http.LoginHttp;
import com.welvotec.kingfisher.http.RegisterAccountHttp;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.LoginParamVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

import java.util.List;
import java.util.Map;

/**
 * 注册账号
 */
@SuppressLint("HandlerLeak")
public class RegisterAccountAcitivity extends MyBaseActivity {
	/**
	 * 公司编号
	 */
	private EditText et_companyNumber;
	/**
	 * 公司名称
	 */
	private EditText et_companyName;
	/**
	 * 账号
	 */
	private EditText et_account;
	/**
	 * 密码
	 */
	private EditText et_password;
	/**
	 * 手机号
	 */
	private EditText et_mobile;
	/**
	 * 邮箱
	 */
	private EditText et_email;
	/**
	 * 部门
	 */
	private Spinner et_department;
	/**
	 * 进度提示框
	 */
	private MyProgressDialog proressDialog;
	/**
	 * 公司编号
	 */
	private String companyCode = "";
	/**
	 * 公司名称
	 */
	private String companyName = "";
	/**
	 * 部门编号
	 */
	private String[] depId;
	/**
	 * 部门名称
	 */
	private String[] depName;
	/**
	 * 部门名称，进行解析后生成depId、depName
	 */
	private String depString = "";
	/**
	 * 部门内容
	 */
	private List<Map<String, String>> depArray;
	/**
	 * 列表适配器
	 */
	private SpinnerAdapter depSpinnerAdapter = null;
	
	/**
	 * getIntentData must run before findView, because findView fills the fields and the spinner
	 * from companyCode, companyName and depName.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_account);
		getIntentData();
		title();
		findView();
		setListener();
	}
	
	private void getIntentData(){
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if( bundle != null ){
			companyCode = bundle.getString("company_number");
			companyName = bundle.getString("company_name");
			depString = bundle.getString("dep_string");
			// Each run of four "&nbsp;" entities becomes "****". Each star later turns into one
			// space in the display names, so an indent of four entities shows as four spaces.
			depString = depString.replace("&nbsp;&nbsp;&nbsp;&nbsp;", "****");
			
			Gson g = new Gson();
			// The department string is parsed by Gson as a list of string maps, one map per
			// department.
			depArray = g.fromJson(depString, new TypeToken<List<Map<String, String>>>(){}.getType());
			if( depArray != null ){
				
				// depId and depName are parallel arrays indexed like the spinner; a department
				// without "id" or "departmentName" leaves a null at its index.
				depId = new String[depArray.size()];
				depName = new String[depArray.size()];
				
				for( int i = 0; i<depArray.size(); i++ ){
					if( depArray.get(i).containsKey("id") ){
						depId[i] = depArray.get(i).get("id").toString();
					}
				}
				
				for( int i=0; i<depArray.size(); i++ ){
					if( depArray.get(i).containsKey("departmentName") ){
						// Every "*" in a name becomes a space, which also affects stars that were
						// in the name itself.
						depName[i] = depArray.get(i).get("departmentName").
								replace("*", " ");
					}
				}
			}
		}
	}
	
	/**
	 * 标题
	 */
	private void title(){
		setViewTitle();
		setTiTleText(R.string.str_register_account);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_register);
	}
	
	@Override
	protected void back() {
		// Going back reopens the company-number step with the current company code, so the user
		// can correct it.
		finish();
		SkipActivity.skipForRegister1(this, companyCode);
	}

	@Override
	protected void operate() {
		register();
	}
	
	private void findView(){
		et_companyNumber = (EditText)findViewById(R.id.et_register1_company_number);
		et_companyName = (EditText)findViewById(R.id.et_register_company_name);
		et_account = (EditText)findViewById(R.id.et_input_uname);
		et_password = (EditText)findViewById(R.id.et_input_pwd);
		et_mobile = (EditText)findViewById(R.id.et_input_mobile);
		et_email = (EditText)findViewById(R.id.et_input_email);
		et_department = (Spinner)findViewById(R.id.et_input_department);
		
		et_companyNumber.setText(companyCode);
		et_companyName.setText(companyName);
		// The spinner shows depName, so the selected position also indexes depId.
		depSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, depName);
		et_department.setAdapter(depSpinnerAdapter);
	}
	
	private void setListener(){
		
	}
	
	private void register(){
		
		if( et_account.getText() != null && !et_account.getText().toString()
				.equals("")){
			
			if( et_password.getText() != null && !et_password.getText().toString()
					.equals("")){
				
				// The mobile number must have at least 11 characters; a 10-digit entry gets the
				// same hint as an empty one.
				if( et_mobile.getText() != null && !et_mobile.getText().toString()
						.equals("") && et_mobile.getText().length() >=11 ){
					
					if( et_email.getText() != null && !et_email.getText().toString()
							.equals("")){
						
						LoginParamVo lpv = new LoginParamVo();
						lpv.setAccount(et_account.getText().toString());
						lpv.setPassword(et_password.getText().toString());
						lpv.setCompanyCode(et_companyNumber.getText().toString());
						lpv.setEmail(et_email.getText().toString());
						lpv.setMobile(et_mobile.getText().toString());
						int depPos = et_department.getSelectedItemPosition();
						// The department id is set only for a position inside depId; nothing
						// selected gives a negative position, and the id is then left unset.
						if( depId != null && depPos >= 0 && depPos < depId.length ){
							lpv.setDepartmentId(depId[depPos]);
						}
						lpv.setAppKey("YOUR_APP_KEY");
						SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("md5");
						// As in login, the password is replaced by its md5 encoding before it is
						// sent.
						lpv.setPassword(sa.encode(lpv.getPassword()));
						//启动加载框
						proressDialog = new MyProgressDialog(this);
						proressDialog.setCancelable(false);
						proressDialog.show();
						proressDialog.setTitle(R.string.str_register);
						proressDialog.setMessage(R.string.str_progress_message);
						proressDialog.startRotate();
						
						//开始注册
						RegisterAccountHttp ld = new RegisterAccountHttp(this);
						ld.setHandler(mHandler);
						// The reply arrives on mHandler, where 1 is success and 2 is failure; the
						// non-cancelable dialog blocks a second submit meanwhile.
						ld.register(lpv);
					}else{
						ShowHint.showShortPrompt(this, R.string.str_login_email_notnull);
					}
					
				}else{
					ShowHint.showShortPrompt(this, R.string.str_login_mobile_notnull);
				}
			}else{
				ShowHint.showShortPrompt(this, R.string.str_login_pwd_notnull);
			}
		}else{
			ShowHint.showShortPrompt(this, R.string.str_login_number_notnull);
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// success() opens the choice dialog before the progress dialog is dismissed.
			case 1:{
				ResultInfoVo riv = (ResultInfoVo)msg.obj;
				success(riv);
				proressDialog.dismiss();
				}
				break;
			// On failure the form stays filled, so the user can change a field and register again.
			case 2:
				ResultInfoVo falieRiv = (ResultInfoVo)msg.obj;
				if( falieRiv != null ){
					String hint1 = falieRiv.getMessage();
					if( hint1 != null && !hint1.equals("") ){
						ShowHint.showShortPrompt(RegisterAccountAcitivity.this, hint1);
					}
				}
				proressDialog.dismiss();
				break;

			default:
				break;
			}
		}
		
	};
	
	private void success(ResultInfoVo riv){
		//提示消息
		if( riv.getMessage() != null && !riv.getMessage().equals("") ){
			ShowHint.showShortPrompt(this, riv.getMessage());
		}
		
		// The server message, if any, is shown first and then the user chooses how to continue.
		showAlertDialog();
	}
	
	//显示对话框
	private void showAlertDialog(){
		MyAlertDialog alertDialog = new MyAlertDialog(this);
		alertDialog.show();
		alertDialog.setTitle(R.string.str_alertdialog_prompt);
	    alertDialog.setMessage(R.string.str_register_success);
	    alertDialog.setButton2(R.string.str_directly_login);
	    alertDialog.setButton1(R.string.str_back);
	    alertDialog.setMyOnClickListener(ad_listener);
	}
	
	private MyAlertDialog.MyOnClickListener ad_listener = new MyAlertDialog.MyOnClickListener() {
		@Override
		public void onClick( View v, boolean isSure ) {
			// isSure false is taken as the direct-login choice and true as going back; going back
			// only finishes this screen.
			if( !isSure ){
				//直接登录
				login();
			}else{
				//返回登录界面
				finish();
			}
		}
	};
	
	/**
	 * Separate from mHandler, so a login reply using the same codes 1 and 2 is not mistaken for a
	 * registration reply.
	 */
	private Handler loginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//取消进度对话框
				proressDialog.dismiss();
				ResultInfoVo riv = (ResultInfoVo)msg.obj;
				// Unlike the login screen, this path runs no first-login initialization and stores
				// no company code.
				loginSuccess(riv);
				break;

			case 2:{
				//取消进度对话框
				proressDialog.dismiss();
				ResultInfoVo falieRiv = (ResultInfoVo)msg.obj;
				if( falieRiv != null ){
					String hint1 = falieRiv.getMessage();
					if( hint1 != null && !hint1.equals("") ){
						ShowHint.showShortPrompt(RegisterAccountAcitivity.this, hint1);
					}
				}
				// After a failed direct login the user is sent to the login screen and this screen
				// is closed.
				SkipActivity.skipForLogin(RegisterAccountAcitivity.this);
				finish();
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * 登录成功
	 */
	private void loginSuccess(ResultInfoVo riv){
		//提示消息
		if( riv.getMessage() != null && !riv.getMessage().equals("") ){
			ShowHint.showShortPrompt(this, riv.getMessage());
		}
		//跳转到主界面
		SkipActivity.skipForAppMain(this);
		//设置状态
		Settings.getSettings(this).setIsLogin(true);
		// The login flag is set after the main screen is started, and this screen then finishes.
		finish();
	}
	
	private void login(){
		
		//若填入账号、密码不为空，则进行登陆
		if( et_account.getText() != null && !et_account.getText().toString()
				.equals("")){
			
			if( et_password.getText() != null && !et_password.getText().toString()
					.equals("")){
				
				KingfisherApplication application = (KingfisherApplication)getApplication();
				
				//装载登录参数
				LoginParamVo lpv = new LoginParamVo();
				lpv.setAccount(et_account.getText().toString());
				lpv.setPassword(et_password.getText().toString());
				// The request carries only account, hashed password, app key and IMEI, without the
				// device model and app version sent from the login screen.
				lpv.setAppKey("YOUR_APP_KEY");
				lpv.setImei(KingfisherApplication.getImei());
				SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("md5");
				lpv.setPassword(sa.encode(lpv.getPassword()));
				
				//启动加载框
				proressDialog = new MyProgressDialog(RegisterAccountAcitivity.this);
				proressDialog.setCancelable(false);
				proressDialog.show();
				proressDialog.setTitle(R.string.str_loginning);
				proressDialog.setMessage(R.string.str_progress_message);
				proressDialog.startRotate();
				
				//开始登录
				LoginHttp ld = new LoginHttp(this);
				// The password is hashed again from the field text, so it must still match what
				// was registered.
				ld.setHandler(loginHandler);
				ld.login(lpv);
			}else{
				ShowHint.showShortPrompt(RegisterAccountAcitivity.this, R.string.str_login_pwd_notnull);
			}
		}else{
			ShowHint.showShortPrompt(RegisterAccountAcitivity.this, R.string.str_login_number_notnull);
		}
		
	}
	
}
