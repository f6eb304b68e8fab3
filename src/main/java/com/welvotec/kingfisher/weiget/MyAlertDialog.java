/*
 * Replaces the stock AlertDialog body with its own layout: a title, a scrollable message, a
 * container for extra views and two buttons. The views are looked up in onCreate. The setters that
 * touch them (title, message, buttons, views, background) therefore need the dialog created first,
 * usually by show(). Both buttons share one click handler that tells the registered
 * MyOnClickListener whether the confirm button was pressed and then dismisses the dialog.
 */
package com.welvotec.kingfisher.weiget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.kingfisher.R;

public class MyAlertDialog extends AlertDialog{
	private LinearLayout viewBackGroud;
	/** 标题 */
	private TextView tv_title;
	/** 内容 */
	private TextView tv_message;
	/** 确定 */
	private Button btn_sure;
	/** 取消 */
	private Button btn_cancle;
	private LinearLayout llayout;
	
	private Context context;
	
	private MyOnClickListener myListener;
	
	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		
	}
	public MyAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}
	
	public MyAlertDialog(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	
	}
	private void init(){
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.alertdialog_view);
		findView();

	}
	
	private void findView() {
		 viewBackGroud=(LinearLayout) findViewById(R.id.view_bg);
		tv_title = (TextView) findViewById(R.id.tv_alert_dialog_title);
		tv_message = (TextView) findViewById(R.id.tv_alert_dialog_message);
		btn_sure = (Button) findViewById(R.id.btn_alert_dialog_sure);
		btn_cancle = (Button) findViewById(R.id.btn_alert_dialog_cancle);
		llayout=(LinearLayout) findViewById(R.id.ll_alert_dialog_message);
		btn_sure.setOnClickListener(btn_listener);
		btn_cancle.setOnClickListener(btn_listener);
		
		// Lets a message taller than the text view scroll inside it instead of being cut off.
		tv_message.setMovementMethod(new ScrollingMovementMethod());
		
		
	}	
	
	private View.OnClickListener btn_listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The dismiss below runs for both buttons whether or not a listener is set, so the
			// listener sees the click just before the dialog closes.
			switch (v.getId()) {
			case R.id.btn_alert_dialog_sure:
				if(myListener!=null){
					myListener.onClick(v, true);
				}
				break;
			case R.id.btn_alert_dialog_cancle:
				if(myListener!=null){
					myListener.onClick(v, false);
				}
				break;
			}
			dismiss();
			
		}
	};
	/**
	 * Unlike AlertDialog.setView, this empties the message container and puts the given view in
	 * it; addView below appends without emptying.
	 */
	@Override
	public void setView(View view){
		llayout.removeAllViews();
		llayout.addView(view);
	}
	public void addView(View view){
		llayout.addView(view);
	}
	public void setMyOnClickListener(MyOnClickListener myListener){
		this.myListener=myListener;
	}
	public void setButton1(String text){
		btn_sure.setText(text);
	}
	public void setButton1(int strId){
		btn_sure.setText(strId);
	}
	public void setButton2(String text){
		btn_cancle.setText(text);
	}
	public void setButton2(int strId){
		btn_cancle.setText(strId);
	}
	
	/**
	 * An overload taking String; a CharSequence that is not a String still goes to the AlertDialog
	 * version instead.
	 */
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
	public void setViewBg(int id){
		// INVISIBLE keeps the hidden title and message in their layout space, so the background
		// image fills the same area.
		tv_title.setVisibility(View.INVISIBLE);
		tv_message.setVisibility(View.INVISIBLE);
		viewBackGroud.setBackgroundResource(id);
		
	}
	public void alignLeft(){
		tv_message.setGravity(Gravity.LEFT);
	}
	public interface MyOnClickListener{
		/**
		 * issure is true for the confirm button and false for the cancel button.
		 */
		public void onClick(View view,boolean issure);
	}
	
}
