/*
 * Shows two on/off rows for notification sound and vibration, backed by the shared Settings
 * object. Each row tap flips its flag, and both check icons are then redrawn from the stored
 * values.
 */
package com.welvotec.kingfisher.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.activity.MyBaseActivity;

/**
 * 消息提醒
 */
public class MsgRemindAcitivity extends MyBaseActivity {
	private RelativeLayout rl_sound;
	private RelativeLayout rl_vibration;
	private ImageView iv_sound;
	private ImageView iv_vibration;
	private Settings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_remind_view);
		// init must come before findView, because findView calls showSettingStatu, which reads
		// settings to draw the first icons.
		init();
		setTitle();
		findView();
	}
	/**
	 * 初始化
	 */
	private void init() {
		settings = Settings.getSettings(this);
	}
	/**
	 * 设置标题
	 */
	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_setting_general);
		setBackImage(R.drawable.back);
	}
	@Override
	protected void back() {
		finish();
	}
	/**
	 * 寻找控件
	 */
	private void findView() {
		rl_sound = (RelativeLayout) findViewById(R.id.rl_notiface_msg_group_sound);
		rl_vibration = (RelativeLayout) findViewById(R.id.rl_notiface_msg_group_vibration);
		iv_sound = (ImageView) findViewById(R.id.iv_notiface_msg_group_sound);
		iv_vibration = (ImageView) findViewById(R.id.iv_notiface_msg_group_vibration);
		
		showSettingStatu();
		
		rl_sound.setOnClickListener(btn_listener);
		rl_vibration.setOnClickListener(btn_listener);
	}
	/**
	 * One listener serves both rows. A tap inverts the stored flag and then redraws both icons, so
	 * the screen shows what Settings returns rather than a local copy.
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_notiface_msg_group_sound:
				settings.setNotifaceSound(!settings.isNotifaceSound());
				showSettingStatu();
				break;
			case R.id.rl_notiface_msg_group_vibration:
				settings.setNotifaceVibration(!settings.isNotifaceVibration());
				showSettingStatu();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 设置显示
	 */
	private void showSettingStatu() {
		if (settings.isNotifaceSound()) {
			iv_sound.setImageResource(R.drawable.iv_choose_true_bg);
		}else {
			iv_sound.setImageResource(R.drawable.iv_choose_false_bg);
		}
		if (settings.isNotifaceVibration()) {
			iv_vibration.setImageResource(R.drawable.iv_choose_true_bg);
		}else {
			iv_vibration.setImageResource(R.drawable.iv_choose_false_bg);
		}
	}
}
