/*
 * A Dialog with a title, an editable text field and two buttons, built on the same callback as
 * MyAlertDialog. A confirm or cancel press is reported to a MyAlertDialog.MyOnClickListener, then
 * the dialog closes. The one-argument constructor applies R.style.dialog, and touches outside the
 * window never cancel it. Views are bound in onCreate, so setTitle, setMessage and getMessage need
 * the dialog created first; a caller usually reads the typed text with getMessage from inside the
 * listener.
 */
package com.welvotec.kingfisher.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.kingfisher.R;

public class MyEditDialog extends Dialog{
	
	/** 标题 */
	private TextView tv_title;
	/** 内容 */
	private EditText tv_message;
	/** 确定 */
	private Button btn_sure;
	/** 取消 */
	private Button btn_cancle;
	private MyAlertDialog.MyOnClickListener myListener;
	
	public MyEditDialog(Context context, int theme) {
		super(context, theme);
	}

	
	public MyEditDialog(Context context) {
		super(context,R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content must be set before findView, since findViewById searches the content view.
		setContentView(R.layout.edit_alertdialog_view);
		init();
		findView();
	}
	
	private void init() {
		setCanceledOnTouchOutside(false);
	}

	private void findView() {
		tv_title = (TextView) findViewById(R.id.tv_alert_dialog_title);
		tv_message = (EditText) findViewById(R.id.tv_alert_dialog_message);
		btn_sure = (Button) findViewById(R.id.btn_alert_dialog_sure);
		btn_cancle = (Button) findViewById(R.id.btn_alert_dialog_cancle);
		tv_message.setFocusable(true);
		tv_message.setFocusableInTouchMode(true); 
		btn_sure.setOnClickListener(btn_listener);
		btn_cancle.setOnClickListener(btn_listener);
	}
	
	private View.OnClickListener btn_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_alert_dialog_sure:
				if (myListener != null) {
					myListener.onClick(v, true);
				}
				break;
			case R.id.btn_alert_dialog_cancle:
				if (myListener != null) {
					myListener.onClick(v, false);
				}
				break;
			}
			dismiss();

		}
	};
	
	public void setMyOnClickListener(MyAlertDialog.MyOnClickListener myListener) {
		this.myListener = myListener;
	}
	
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	@Override
	public void setTitle(int strId) {
		tv_title.setText(strId);
	}

	public void setMessage(String msg) {
		tv_message.setText(msg);
	}

	public void setMessage(int msgId) {
		tv_message.setText(msgId);
	}
	
	public String getMessage() {
		// Yields an empty string rather than null when the field holds no text object.
		return tv_message.getText() != null ? tv_message.getText().toString() : "";
	}
	
}
