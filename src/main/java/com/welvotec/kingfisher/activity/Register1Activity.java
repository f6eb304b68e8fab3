/*
 * First registration step: takes a company number, asks GetCompaynInfoHttp for that company, and
 * on success opens the account registration screen. It passes on the typed number, the company
 * name decoded from the reply, and the department string taken from the reply. The title bar's
 * operate action starts the lookup, and its back action returns to the login screen. The text link
 * instead leaves for company registration. Replies come back through mHandler: 1 means success and
 * 2 means failure.
 */
package com.welvotec.kingfisher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.http.GetCompaynInfoHttp;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.CompanyInfo;
import com.welvotec.kingfisher.vo.LoginParamVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

/**
 * 注册---获取公司编号
 */
public class Register1Activity  extends MyBaseActivity{
	/**
	 * 公司编号输入框
	 */
	private EditText et_company_number;
	/**
	 * 获取公司编号按钮
	 */
	private TextView tv_register;
	/**
	 * 公司编号
	 */
	private String companyNumber;
	
	/**
	 * 请求公司编号接口
	 */
	private GetCompaynInfoHttp gcid;
	
	/**
	 * 进度提示框
	 */
	private MyProgressDialog proressDialog;
	
	/**
	 * findView must run before setListener, because setListener attaches the click listener to
	 * tv_register, which findView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register1);
		title();
		findView();
		setListener();
		getIntentData();
	}
	
	/**
	 * 标题
	 */
	private void title(){
		setViewTitle();
		setTiTleText(R.string.str_register);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_next);
	}
	
	@Override
	protected void back() {
		// The screen finishes first and then reopens the login screen, so pressing back does not
		// stack a second copy of this step.
		finish();
		SkipActivity.skipForProfile(this);
	}

	@Override
	protected void operate() {
		
		// companyNumber is overwritten by the typed text here, so a value from the intent extras
		// is never what gets sent.
		companyNumber = et_company_number.getText().toString();
		if( companyNumber != null && !companyNumber.equals("")){
			getCompany();	
		}else{
			ShowHint.showShortPrompt(this, R.string.str_hint_comany_number_null);
		}
	}
	
	private void getIntentData(){
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if( bundle != null ){
			// The "company_number" extra is only kept in the field; it is not put into the input
			// box.
			companyNumber = bundle.getString("company_number");
		}
	}
	
	private void findView(){
		et_company_number = (EditText)findViewById(R.id.et_register1_company_number);
		tv_register = (TextView)findViewById(R.id.tv_register1_get_company_number);
	}
	
	private void setListener(){
		// Only the company-registration link has a listener here; the next step is driven by
		// operate() from the title bar.
		tv_register.setOnClickListener(btn_listener);
	}
	
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_register1_get_company_number:
				// This step closes before the company registration screen opens, so it is not left
				// on the back stack.
				finish();
				SkipActivity.skipForRegisterCompany(Register1Activity.this);
				break;
			default:
				break;
			}
		}
	};
	
	private void getCompany(){
		
		// The field is checked again although operate() already did, so getCompany() also rejects
		// empty input on its own.
		if( et_company_number.getText() != null && !et_company_number.getText().toString()
				.equals("")){
		
			LoginParamVo lpv = new LoginParamVo();
			lpv.setCompanyCode(et_company_number.getText().toString());
			lpv.setAppKey("YOUR_APP_KEY");
			proressDialog = new MyProgressDialog(this);
			proressDialog.setCancelable(false);
			proressDialog.show();
			proressDialog.setTitle(R.string.str_company_get_data);
			proressDialog.setMessage(R.string.str_progress_message);
			proressDialog.startRotate();

			//获取公司信息
			gcid = new GetCompaynInfoHttp(this);
			gcid.setHandler(mHandler);
			// The progress dialog cannot be cancelled and stays up until mHandler gets the reply.
			gcid.getInfo(lpv);
		}else{
			ShowHint.showShortPrompt(Register1Activity.this, R.string.str_login_number_notnull);
		}
		
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success the screen is finished and the dialog dismissed even when the reply
			// carried no company data and nothing was opened.
			case 1:{
				ResultInfoVo riv = (ResultInfoVo)msg.obj;
				success(riv);
				finish();
				proressDialog.dismiss();
				}
				break;
			// On failure only a non-empty server message is shown, and the screen stays open so
			// the number can be corrected.
			case 2:
				ResultInfoVo falieRiv = (ResultInfoVo)msg.obj;
				if( falieRiv != null ){
					String hint1 = falieRiv.getMessage();
					if( hint1 != null && !hint1.equals("") ){
						ShowHint.showShortPrompt(Register1Activity.this, hint1);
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
		
		//解析公司信息并跳转到注册账号界面
		if( riv.getData() != null && !riv.getData().equals("null") && !riv.getData().equals("") ){
			// Data is decoded only when it is non-null, non-empty and not the text "null";
			// otherwise no next screen is opened.
			CompanyInfo ci = gcid.decodeJson(riv.getData());
			String depString = gcid.getDepString(riv.getData());
			// The number passed on is the one the user typed, not a code read from the reply.
			SkipActivity.skipForRegisterAccount(this, companyNumber, ci.getCompanyName(), depString);
			finish();
		}
	}
}
