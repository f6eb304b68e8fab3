package com.welvotec.kingfisher.map;

import android.content.Context;

/**
 * 百度定位工具: makes the location managers of the screens and of DataService.
 */
public class BaiduMapTool {

	/**
	 * A manager without a callback. Its fixes go to the location SDK only (which learns the addresses it reports,
	 * for address lookups).
	 */
	public static BaiduMapManager initBaiduManager(Context context) {
		return new BaiduMapManager(context, null);
	}

	/** A manager whose fixes go to the callback. */
	public static BaiduMapManager initLocation(Context context, MapCallback callback) {
		return new BaiduMapManager(context, callback);
	}
}
