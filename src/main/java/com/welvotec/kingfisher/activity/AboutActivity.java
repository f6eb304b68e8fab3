/*
 * Shows the About screen: clickable rows that run a version check, open the guide or feedback
 * screen, open a chat URI, or place a phone call. onCreate inflates the layout, sets up the title
 * bar through the base activity and looks up the rows. It then attaches one shared click listener
 * to all of them and finally creates the CheckAppVersion helper that the version row uses. The
 * listener chooses its action from the clicked view's id.
 */
package com.welvotec.kingfisher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.util.CheckAppVersion;
import com.welvotec.kingfisher.util.SkipActivity;

public class AboutActivity extends MyBaseActivity {

	private LinearLayout ll_about_version, ll_call_services, ll_call_feekback,
			ll_qq_services;

	private LinearLayout ll_guide;

	private CheckAppVersion checkVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);
		setTitle();
		findView();
		init();
	}

	private void setTitle() {

		setViewTitle();

		setTiTleText(R.string.str_setting_about);

		setBackImage(R.drawable.back);

	}

	@Override
	protected void back() {
		finish();
	}

	private void findView() {

		ll_about_version = (LinearLayout) findViewById(R.id.ll_about_version);

		ll_guide = (LinearLayout) findViewById(R.id.ll_about_introduction);
		ll_qq_services = (LinearLayout) findViewById(R.id.ll_qq_services);

		ll_call_services = (LinearLayout) findViewById(R.id.ll_about_services);

		ll_about_version.setOnClickListener(ll_listener);

		ll_call_feekback = (LinearLayout) findViewById(R.id.ll_about_feedback);

		ll_call_feekback.setOnClickListener(ll_listener);

		ll_guide.setOnClickListener(ll_listener);

		ll_call_services.setOnClickListener(ll_listener);
		
		ll_qq_services.setOnClickListener(ll_listener);

	}

	private void init() {

		// Created after the listeners are attached. A click can only arrive after onCreate
		// returns, so checkVersion is set by then.
		checkVersion = new CheckAppVersion(this);
        
		

	}

	/**
	 * Assigned as a field initializer, so it already exists when findView, called from onCreate,
	 * attaches it to the rows.
	 */
	private OnClickListener ll_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_about_version:
				checkVersion.check();
				break;
			case R.id.ll_about_introduction:
				SkipActivity.skipForGuide(AboutActivity.this);
				break;
			case R.id.ll_about_feedback:
				SkipActivity.skipForFeedBack(AboutActivity.this);
				break;
			case R.id.ll_qq_services:

				try {
					// If no installed app handles this URI scheme, startActivity throws, and the
					// catch below shows a toast instead.
					String qqUrl="mqqwpa://im/chat?chat_type=wpa&uin=123456789";
					startActivity(new Intent(
							Intent.ACTION_VIEW,Uri.parse(qqUrl)));
				} catch (Exception e) {

					Toast.makeText(getApplicationContext(),
							R.string.str_setup_qq, Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.ll_about_services:
				String url="tel:4000000000";
				    // ACTION_CALL dials at once instead of opening the dialer, and Android
				    // requires the CALL_PHONE permission for it.
				    Intent intent = new Intent(Intent.ACTION_CALL,  
				            Uri.parse(url));  
				    startActivity(intent);
				
				break;
			default:
				break;
			}

		}
	};
}
