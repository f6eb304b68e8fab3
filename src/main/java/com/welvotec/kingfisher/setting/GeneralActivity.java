package com.welvotec.kingfisher.setting;

import com.welvotec.kingfisher.R;

/**
 * The "General" page of the "Me" and settings pages: the switches for the sound and the vibration
 * of notifications, kept in Settings. MsgRemindAcitivity already is that page (its title is
 * "General"); this one only shows it on the general_view layout.
 */
public class GeneralActivity extends MsgRemindAcitivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.general_view);
	}
}
