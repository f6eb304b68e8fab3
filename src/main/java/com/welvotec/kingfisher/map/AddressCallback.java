package com.welvotec.kingfisher.map;

import com.welvotec.kingfisher.map.vo.AddressVo;

/**
 * 地址查询结果回调, for AddressManger and LatLngManger. Called on the main thread.
 */
public interface AddressCallback {

	void result(AddressVo vo);
}
