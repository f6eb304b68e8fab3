/*
 * Lets the user change their password through three fields: the old password and the new one
 * entered twice. Leaving a field prompts on empty or short input, and the save action runs
 * verifyPassword. When every check passes, a blocking progress dialog opens and ChangePasswordHttp
 * sends the encoded new password. Its reply comes back on mHandler, which on success stores the
 * encoded new password on the application's user object and closes the screen, and on failure only
 * dismisses the dialog. init must run before find and any save, because it creates the request
 * object and encoder those steps use.
 */
package com.welvotec.kingfisher.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.http.ChangePasswordHttp;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

public class ChangePasswordActivity extends MyBaseActivity {

	private EditText mOldPassword = null;
	
	private EditText mFirstNewPwd = null;
	
	private EditText mSecondNewPwd = null;

	private ChangePasswordHttp mChangePasswordHttp = null;
	
	private SafetyAlgorithm mSa = null;
	
	private MyProgressDialog mProgressDialog = null;
	
	/**
	 * Minimum length used in the prompts and the focus checks; verifyPassword compares lengths
	 * against the literal 6.
	 */
	private  int _Limit = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_view);
		
		setTitle();
		init();
		find();
		
	}
	
	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_change_password);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_keep);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void operate() {
		// Only the second new password is sent, and verifyPassword has already required it to
		// equal the first.
		if (verifyPassword(mFirstNewPwd.getText().toString(), mSecondNewPwd.getText().toString())) {
			mProgressDialog = new MyProgressDialog(this);
			// Not cancelable, so the dialog stays up until mHandler receives message 1 or 2.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			mProgressDialog.setTitle(R.string.str_loginning);
			mProgressDialog.setMessage(R.string.str_progress_message);
			mProgressDialog.startRotate();
			mChangePasswordHttp.upgradePassword(mSa.encode(mSecondNewPwd.getText().toString()));
		}
	}
	
	private void init() {
		mChangePasswordHttp = new ChangePasswordHttp(this);
		mChangePasswordHttp.setHandler(mHandler);
		// Encoder obtained under the name "md5". The same encoder is used to check the old
		// password and to encode the new one, so stored and entered values are compared in one
		// form.
		mSa = SafetyFactory.getSafetyAlgorithm("md5");
	}
	
	private void find() {
		mOldPassword = (EditText)findViewById(R.id.et_input_old_password);
		mFirstNewPwd = (EditText)findViewById(R.id.et_input_first_new_password);
		mSecondNewPwd = (EditText)findViewById(R.id.et_input_second_new_password);
		
		mOldPassword.setOnFocusChangeListener(mFocusChangeListener);
		mFirstNewPwd.setOnFocusChangeListener(mFocusChangeListener);
		mSecondNewPwd.setOnFocusChangeListener(mFocusChangeListener);
	}
	
	/**
	 * Encodes the input and compares it with the password stored on the application's user object.
	 * A mismatch clears the field and prompts; a missing or empty stored password prompts the user
	 * to log in again. Either case returns false.
	 */
	private boolean verifyOldPassword(String pInputOldPassword) {
		boolean result = false;
		
		String _Token = ((KingfisherApplication)getApplication()).getUserVo().getToken();
		String _LocalOldPassword = ((KingfisherApplication)getApplication()).getUserVo().getPassword();
		if (_LocalOldPassword != null && (!_LocalOldPassword.equals(""))) {
			String _InputPassword = mSa.encode(pInputOldPassword);
			if (!_InputPassword.equals(_LocalOldPassword)) {
				ShowHint.showShortPrompt(this, "原始密码输入有误，请重新输入");
				mOldPassword.setText("");
			} else {
				result = true;
			}
		} else {
			ShowHint.showShortPrompt(this, "无法与原始密码配对，请重新登录后再试");
		}
		
		return result;
	}
	
	/**
	 * Checks run in this order, each failure showing one prompt and returning false: the old
	 * password is non-empty, it matches the stored one, both new fields are non-empty, both are at
	 * least 6 characters, and they are equal. For example, "abc123" and "abc124" pass the length
	 * check but fail the equality check.
	 */
	private boolean verifyPassword(String pFirstNewPwd, String pSecondNewPwd) {
		boolean result = false;
		
		if (mOldPassword.getText().toString() != null && !mOldPassword.getText().toString().equals("")) {
			if (!verifyOldPassword(mOldPassword.getText().toString())) {
				ShowHint.showShortPrompt(this, "原始密码输入有误，请重新输入");
			} else {
				if (pFirstNewPwd != null && (!pFirstNewPwd.equals(""))) {
					if (pSecondNewPwd != null && (!pSecondNewPwd.equals(""))) {
						if ((pFirstNewPwd.length() < 6) || (pSecondNewPwd.length() < 6)) {
							ShowHint.showShortPrompt(ChangePasswordActivity.this, "密码不小于"+_Limit+"位");
						} else {
							if (pFirstNewPwd.equals(pSecondNewPwd)) {
								result = true;
							} else {
								ShowHint.showShortPrompt(this, "两次输入密码不一致，请重新确认");
							}
						}
					} else ShowHint.showShortPrompt(this, "请再次输入新密码");
				} else ShowHint.showShortPrompt(this, "请输入新密码");
			}
		} else ShowHint.showShortPrompt(this, "请输入原始密码");
		
		return result;
	}

	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs only when a field loses focus and only shows prompts; it never blocks saving,
			// which verifyPassword decides on its own.
			if (!hasFocus) {
				EditText _EtInput = (EditText)v;
				String _InputPassword = _EtInput.getText().toString();
				if (_InputPassword != null && (!_InputPassword.equals(""))) {
					switch (v.getId()) {
					case R.id.et_input_old_password:
						if (_InputPassword == null && _InputPassword.equals("")) {
							break;
						}
						verifyOldPassword(_InputPassword);
						break;
					case R.id.et_input_first_new_password:
						if (_InputPassword.length() < _Limit) {
							ShowHint.showShortPrompt(ChangePasswordActivity.this, "密码不小于"+_Limit+"位");
						}
						break;
					case R.id.et_input_second_new_password:
						if (_InputPassword.length() < _Limit) {
							ShowHint.showShortPrompt(ChangePasswordActivity.this, "密码不小于"+_Limit+"位");
						}
						break;
					default:
						break;
					}
				} else ShowHint.showShortPrompt(ChangePasswordActivity.this, "请输入密码");
				
			}
		}
		
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 is success. The stored password is replaced with the newly encoded
				// value so later old-password checks match it, then the screen closes. Message 2
				// only dismisses the dialog and keeps the entries for a retry.
				mProgressDialog.dismiss();
				ShowHint.showShortPrompt(ChangePasswordActivity.this, "修改密码成功");
				((KingfisherApplication)getApplication()).getUserVo().setPassword(mSa.encode(mSecondNewPwd.getText().toString()));
				back();
				break;
			case 2:
				mProgressDialog.dismiss();
				ShowHint.showShortPrompt(ChangePasswordActivity.this, "修改密码失败，请重试");
				break;
			default:
				break;
			}
		}
	};
}
