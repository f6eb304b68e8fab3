/*
 * Lazily builds one shared location-client option set for high-accuracy mode with GPS on, address
 * results and bd09ll coordinates, and hands that same object to every caller.
 */
package com.welvotec.kingfisher.service.location;

import com.baidu.location.LocationClientOption;

public class LocateOption {

	private static LocateOption mInstance = null;
	/**
	 * Static, but assigned only in the private constructor, so it stays null until getInstance has
	 * run once.
	 */
	private static LocationClientOption mOption = null;
	
	private LocateOption() {
		mOption = new LocationClientOption();
		initLocationOption();
	}
	
	public static LocateOption getInstance() {
		if (mInstance == null) {
			mInstance = new LocateOption();
		}
		return mInstance;
	}
	
	private void initLocationOption() {
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mOption.setIgnoreKillProcess(true);
		mOption.setProdName("kingfisher_bianyi");
		mOption.setCoorType("bd09ll");
		mOption.setIsNeedAddress(true);   //返回地址结果
		mOption.setOpenGps(true);
	}
	
	public LocationClientOption getOption() {
		return mOption;
	}
}
