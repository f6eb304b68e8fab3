/*
 * Adapts the shared listener to Volley JSONObject responses. The only thing a response does here
 * is set mIsResponseNormal via filterResult, so subclasses call super.onResponse first and then
 * read the flag.
 */
package com.welvotec.kingfisher.business;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 *  说明：		异步请求Get回调函数基类
 */

public class BaseGetCallBackListener extends BaseCallBackListener implements
		Response.Listener<JSONObject>
{
	public BaseGetCallBackListener(Context pContext)
	{
		super(pContext);
	}

	@Override
	public void onResponse(JSONObject pJSONObject)
	{
		filterResult(pJSONObject);
	}
}
