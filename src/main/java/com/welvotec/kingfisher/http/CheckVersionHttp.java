/*
 * Asks the server for version information without a token: check() sends a GET to "/version" with
 * the device type and app key, and decodeJson fills a caller-supplied CheckVersionVo from the
 * response text.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.NotTokenHttp;
import com.welvotec.kingfisher.vo.CheckVersionVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取版本信息
 */
public class CheckVersionHttp extends NotTokenHttp
{

	public CheckVersionHttp(Context pContext)
	{
		super(pContext, "httpGet");
	}
	
	public Map<String, String> getParam()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobiletype","ANDROID");
		map.put("appkey", "YOUR_APP_KEY");
		return map;
	}
	
	public void check()
	{
		 this.request(getParam(), "/version");
	}
	
	public void decodeJson(String pReslutData,CheckVersionVo pCheckVersionVo){
		super.httpUtil.decodeJson(pReslutData, pCheckVersionVo);
	}
}
