/*
 * Shows the splash layout, waits half a second, then goes to the guide on first launch, to the
 * main screen when logged in, or to the profile screen otherwise. All delayed work runs through
 * one main-thread Handler with SkipThread. checkGPS and the dialog callback offer a path that
 * sends the user to location settings instead of continuing.
 */
package com.welvotec.kingfisher.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.weiget.MyAlertDialog;

public class WelcomeActivity extends MyBaseActivity implements MyAlertDialog.MyOnClickListener{
	private int time = 500;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag call sits behind the platform version check; on lower versions the navigation
		// bar is left as it is.
		if(android.os.Build.VERSION.SDK_INT>11){
			 getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		setContentView(R.layout.welcome);
		
		handler.postDelayed(new SkipThread(), time);
	}
	private class SkipThread implements Runnable {
		@Override
		public void run() {
			skipActivity();
		}
	}
	private Handler handler = new Handler(){

	};
	private void skipActivity() {
		if (Settings.getSettings(this).getFirstTime()) {
			SkipActivity.skipForGuide(this);
			// On first launch the guide opens, and the JSON text read from external storage is
			// saved into settings.
			Settings.getSettings(this).setTrafficJsonForSdCard(KeepFile.getJsonStrForSdCard());
		} else {
			if (Settings.getSettings(this).isLogin()) {
				SkipActivity.skipForAppMain(this);
			} else {
				SkipActivity.skipProfile(this);
			}
		}
		// Every branch finishes this activity, which keeps the splash screen out of the back
		// stack.
		finish();
	}
	// GPS未开启时弹出提示，否则延时跳转
	private void checkGPS(){
		if(!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)){
			showAlertDialog();
		}else{
			handler.postDelayed(new SkipThread(), time);
		}
	}
	private void showAlertDialog(){
		MyAlertDialog alertDialog = new MyAlertDialog(this);
		alertDialog.setMyOnClickListener(this);
		alertDialog.show();
		alertDialog.setCancelable(false);
		alertDialog.setButton1(getString(R.string.no));
		alertDialog.setButton2(getString(R.string.yes));
		alertDialog.setTitle(R.string.str_alertdialog_prompt);
		alertDialog.setViewBg(R.drawable.gps_bg);
	}
	
	@Override
	public void onClick(View v, boolean isSure) {
		// When isSure is false, the system location settings open and this screen closes without
		// moving on; when true, the next screen opens after the usual delay.
		if(!isSure){
			Intent intent  = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
			finish();
		}else{
			handler.postDelayed(new SkipThread(), time);
		}
	}
}
