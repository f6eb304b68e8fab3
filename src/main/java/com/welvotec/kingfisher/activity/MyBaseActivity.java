/*
 * Base activity that binds the shared title bar and routes its back and operate buttons to the
 * overridable back() and operate() hooks. Subclasses call setViewTitle after setContentView,
 * before any title setter, since those setters use the fields it fills. It also offers a
 * yes/not-now confirm dialog and one spinning progress dialog at a time. onResume and onPause
 * report each screen session to MobclickAgent.
 */
package com.welvotec.kingfisher.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class MyBaseActivity extends Activity {
	private TextView tv_title;
	
	private Button btn_Operater;
	private Button btn_Back;
	private ImageView iv_Operater;
	private MyProgressDialog mProressDialog=null;
	
	protected void setViewTitle(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_Operater = (Button) findViewById(R.id.btn_operate);
		btn_Back = (Button) findViewById(R.id.btn_back);
		// The iv_operate view is cast to ImageButton and stored in the ImageView field, so the
		// layout must declare it as an ImageButton.
		iv_Operater = (ImageButton) findViewById(R.id.iv_operate);
	}
	
	protected void setTiTleText(int strId){
		tv_title.setText(strId);		
	}
	
	protected void setTiTleText(String str){
		tv_title.setText(str);		
	}
	
	protected void setBackText(int strId){
		btn_Back.setText(strId);
		// A title button takes clicks only once a setter like this one attaches title_listener to
		// it.
		btn_Back.setOnClickListener(title_listener);
		btn_Back.setVisibility(View.VISIBLE);
	}
	
	protected void setBackImage(int pDrawId){
		btn_Back.setBackgroundResource(pDrawId);
		btn_Back.setOnClickListener(title_listener);
		btn_Back.setVisibility(View.VISIBLE);
	}
	
	protected void setOperater(int strId){
		btn_Operater.setText(strId);
		btn_Operater.setOnClickListener(title_listener);
		btn_Operater.setVisibility(View.VISIBLE);
	}
	
	protected void setOperater(String str){
		btn_Operater.setText(str);
		btn_Operater.setOnClickListener(title_listener);
		btn_Operater.setVisibility(View.VISIBLE);
	}
	
	protected void setOperaterImage(int drawId){
		iv_Operater.setOnClickListener(title_listener);
		iv_Operater.setVisibility(View.VISIBLE);
		iv_Operater.setImageResource(drawId);
	}
	
	private View.OnClickListener title_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The image and text operate buttons both call operate(), so a subclass handles either
			// the same way.
			switch (v.getId()) {
			case R.id.btn_back:
				back();
				break;
				
            case R.id.iv_operate:
			case R.id.btn_operate:
				operate();
				
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Empty by default; subclasses override it to act on the title's back button.
	 */
	protected void back(){
		
	}
	
	protected void operate(){
		
	}
	
	
	
	//隐藏右侧按钮
	protected void hideOperater(boolean is){
		// Only the text operate button is toggled; the image operate button keeps its visibility.
		if(is){
			btn_Operater.setVisibility(View.GONE);
		}else{
			btn_Operater.setVisibility(View.VISIBLE);
		}
	}
	
	public void showConfirmDialog1(String msg,MyAlertDialog.MyOnClickListener listener){
		MyAlertDialog alertDialog=new MyAlertDialog(this);
		alertDialog.setMyOnClickListener(listener);
		// The buttons, title and message are set after show(), as in showProressDialog, and
		// setCancelable(false) leaves the two buttons as the only way to close it.
		alertDialog.show();
		alertDialog.setButton1(R.string.yes);
		alertDialog.setButton2(R.string.not_now);
		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.str_alertdialog_prompt);
		alertDialog.setMessage(msg);
	}
	
	/**
	 * 显示旋转进度条
	 */
	public void showProressDialog(){
		// A new dialog is created on every call; one still showing is dismissed first, so only
		// one is ever open.
		hideProressDialog();
		mProressDialog=new MyProgressDialog(this);
		mProressDialog.setCancelable(false);
		mProressDialog.show();
		mProressDialog.setTitle(R.string.str_loginning);
		mProressDialog.setMessage(R.string.str_progress_message);
		mProressDialog.startRotate();
	}
	
	/**
	 * 隐藏旋转进度条
	 */
    public void hideProressDialog(){
    	// The field is not cleared, so after the first dialog this dismisses the last one created,
    	// whether or not it is still showing.
    	if(mProressDialog!=null){
    		mProressDialog.dismiss();
    	}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume is paired with the onPause call below, so MobclickAgent can time how long
		// each screen is shown.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
}
