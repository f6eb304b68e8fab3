/*
 * Activity whose onCreate only runs the base activity setup; the private setMyTitle wraps the base
 * setViewTitle.
 */
package com.welvotec.kingfisher.my.message;

import android.os.Bundle;

import com.welvotec.kingfisher.activity.MyBaseActivity;

/**
 * 得到地理位置
 */
public class GainLocationActivity extends MyBaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void setMyTitle(){
		setViewTitle();
	}
	
}
