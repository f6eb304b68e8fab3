/*
 * Asks the server for its current date and working hours with a token GET to "/stom/serviceDate".
 * decodeJson then reads the three string fields out of the response with org.json.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;
import com.briroro.basic.dataformat.JsonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ServerDateHttp
 * @Description: 获取服务器时间
 */
public class ServerDateHttp extends HaveTokenHttp{
	/**
	 * Plain result holder; a field stays null when decoding stops before reaching it.
	 */
	public class ServerDateVo{
		public String serviceDate;
		public String startWorkTime;
		public String offWorkTime;
	}
	
	public  ServerDateHttp(Context context) {
		super(context, "httpGet");
	}
	
	public void getServerData(String pToken){
		this.requestServer(new HashMap<String, String>(), header(pToken),"/stom/serviceDate");
	}
	
	public ServerDateVo decodeJson(String json) {
		ServerDateVo sdv = new ServerDateVo();
		try
		{
			JSONObject obj =new JSONObject(json);
			sdv.serviceDate =JsonUtils.getString("serviceDate", obj);
			sdv.startWorkTime =JsonUtils.getString("startWorkTime", obj);
			sdv.offWorkTime =JsonUtils.getString("offWorkTime", obj);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sdv;
	}
}
