/*
 * Collects a company name and phone, sends them in a registration request, and on success moves to
 * the personal account registration screen with the returned company code and department data.
 * registerCompany checks the input, opens a progress dialog that the user cannot cancel, and
 * starts the request. mHandler later receives the outcome on the main thread, closes that dialog,
 * and either calls success or shows the server's message. The title bar's action button starts
 * registration, and its back button returns to the earlier registration step.
 */
package com.welvotec.kingfisher.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.http.RegisterCompanyHttp;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.LoginParamVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegisterCompanyActivity extends MyBaseActivity{
	private EditText et_company_name;                 // 公司名称
	private EditText et_company_phone;                // 公司电话号码
	private MyProgressDialog proressDialog;
	private RegisterCompanyHttp rcData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_company);
		init();
		setTitle();
		findView();
	}
	private void setTitle(){
		setViewTitle();
		setTiTleText(R.string.str_register_company_title);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_next);
	}
	@Override
	protected void back() {
		// Returns to the first registration step with an empty argument and closes this screen so
		// it does not stay on the back stack.
		SkipActivity.skipForRegister1(this,"");
		finish();
	}
	@Override
	protected void operate() {
		registerCompany();
	}
	private void findView(){
		et_company_name = (EditText) findViewById(R.id.et_input_company_name);
		et_company_phone = (EditText) findViewById(R.id.et_input_company_phone);
	}
	private void init(){
		rcData = new RegisterCompanyHttp(this);
		rcData.setHandler(mHandler);
	}
	private void registerCompany(){
		// The name is checked before the phone, so when both are empty only the name hint appears;
		// text made only of spaces passes because it is not trimmed.
		if(et_company_name.getText() != null && !et_company_name.getText().toString().equals("")){
			if(et_company_phone.getText() != null && !et_company_phone.getText().toString().equals("")){
				LoginParamVo lpv = new LoginParamVo();
		    	lpv.setAppKey("YOUR_APP_KEY");
		    	lpv.setCompanyName(et_company_name.getText().toString());
		    	lpv.setCompanyPhone(et_company_phone.getText().toString());
		    	// The dialog is kept in a field because mHandler dismisses it when the result
		    	// arrives; the user cannot cancel it, so only a handled message closes it.
		    	proressDialog = new MyProgressDialog(this);
				proressDialog.setCancelable(false);
				proressDialog.show();
				proressDialog.setTitle(R.string.str_registering);
				proressDialog.setMessage(R.string.str_progress_message);
				proressDialog.startRotate();
				RegisterCompanyHttp rcd = new RegisterCompanyHttp(this);
	    		rcd.setHandler(mHandler);
	    		rcd.register(lpv);
			}else{
				ShowHint.showShortPrompt(this,R.string.str_hint_company_phone_null);
			}
		}else{
			ShowHint.showShortPrompt(this,R.string.str_hint_company_name_null);
		}
	}
	private Handler mHandler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			    // Message code 1 is handled as success and 2 as failure; any other code leaves the
			    // progress dialog showing.
			    case 1:
			    	ResultInfoVo riv = (ResultInfoVo) msg.obj;
			    	proressDialog.dismiss();
		    		success(riv);					
					break;
			    case 2:
			    	proressDialog.dismiss();
			    	ResultInfoVo falieRiv = (ResultInfoVo) msg.obj;
			    	if (falieRiv != null) {
					    String hint1 = falieRiv.getMessage();
					    if (hint1 != null && !hint1.equals("")) {
						    ShowHint.showShortPrompt(RegisterCompanyActivity.this,
								hint1);
			    	    }
		    	    }
			        break;
			    }
			  }
	};
	// 成功后，跳转到注册个人账户页面
	private void success(ResultInfoVo riv){
		// With empty data nothing else happens: the dialog is already gone and this screen stays
		// open.
		if(riv.getData() != null && !riv.getData().equals("")){
			String companyNumber = "";
			String  depString="";
			try {
				// The data must be a JSON object with companyCode and departmentInfo; if parsing
				// fails, values already read are kept, the rest stay empty, and navigation still
				// goes ahead.
				JSONObject obj = new JSONObject(riv.getData());
				companyNumber = obj.getString("companyCode");			
				depString = obj.getString("departmentInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(riv.getMessage() != null && !riv.getMessage().equals("")){
				ShowHint.showShortPrompt(this,riv.getMessage());
			}
			SkipActivity.skipForRegisterAccount(this, companyNumber, et_company_name.getText().toString(),depString);
			finish();
		}
	}
}
