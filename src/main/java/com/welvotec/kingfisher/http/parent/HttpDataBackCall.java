package com.welvotec.kingfisher.http.parent;

import com.welvotec.kingfisher.vo.ResultInfoVo;

/**
 *   Http 获取数据的回调
 * 
 */

public abstract class HttpDataBackCall {

	/*
	 * 使用在其他地方
	 */
	public void handleData(){};

	/*
	 * http 返回成功时的数据
	 */
	public void success(){};

    /*
   	 * http 返回失败时的数据
   	 */
	public void failed(){};


	public void result(int type,ResultInfoVo riv){};
}
