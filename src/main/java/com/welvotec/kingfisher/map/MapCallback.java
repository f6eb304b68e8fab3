package com.welvotec.kingfisher.map;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调. Called on the main thread with every fix of a BaiduMapManager, a failed one included (its
 * position is 0,0 then).
 */
public interface MapCallback {

	void result(BDLocation location);
}
