/*
 * Sends feedback text with a PUT to "/stom/feedback/save". The text travels in the URL query
 * rather than in the parameter map, which stays empty.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: FeedBackHttp
 * @Description: 意见反馈
 */
public class FeedBackHttp extends HaveTokenHttp
{

	public FeedBackHttp(Context pContext)
	{
		super(pContext, "httpPut");
	}

	public void feedBack(String feedback)
	{
		try
		{
			// Encoding keeps spaces and symbols valid in the query, so "a b&c" becomes "a+b%26c";
			// if UTF-8 were unsupported, the raw text would be sent.
			feedback = URLEncoder.encode(feedback,"utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		this.requestServer(getParam(), header(), "/stom/feedback/save?feedbackContent="+feedback);
	}

	public Map<String, String> getParam()
	{
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}
}
