/*
 * Lets the user type feedback and submit it through FeedBackHttp, with a non-cancelable progress
 * dialog shown while the request runs. init wires the request object to mHandler. mHandler reacts
 * to result codes 0x01 and 0x02 by dismissing that dialog and showing a prompt. On 0x01 it also
 * hides the keyboard and closes the screen through back().
 */
package com.welvotec.kingfisher.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.http.FeedBackHttp;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

public class FeedBackActivity extends MyBaseActivity {
	private EditText feedback = null;
	private FeedBackHttp mChangePasswordHttp = null;
	private MyProgressDialog mProgressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_view);
		setTitle();
		init();
		find();
	}
	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_about_feedback);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_keep);
	}
	@Override
	protected void back() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(feedback.getWindowToken(),0); 
		finish();
	}
	@Override
	protected void operate() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(feedback.getWindowToken(),0); 
		if (!feedback.getText().toString().equals("")) {
			mProgressDialog = new MyProgressDialog(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			mProgressDialog.setTitle(R.string.str_loginning);
			mProgressDialog.setMessage(R.string.str_progress_message);
			mProgressDialog.startRotate();
			// Trims both ends and collapses every run of spaces into one, so "  good   app " is
			// sent as "good app". Tabs and newlines are left as they are.
			String param = feedback.getText().toString().trim().replaceAll(" +", " ");
			mChangePasswordHttp.feedBack(param);
		} else
			ShowHint.showShortPrompt(this, "请填写内容");
	}

	private void init() {
		mChangePasswordHttp = new FeedBackHttp(this);
		mChangePasswordHttp.setHandler(mHandler);
	}

	private void find() {
		feedback = (EditText)findViewById(R.id.feed);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
				case 0x01:
					mProgressDialog.dismiss();
					ShowHint.showShortPrompt(FeedBackActivity.this,"意见反馈成功");
					back();
					break;
				case 0x02:
					mProgressDialog.dismiss();
					ShowHint.showShortPrompt(FeedBackActivity.this,"意见反馈失败，请重试!!");
					break;
			}
		} 
	};
	
}
