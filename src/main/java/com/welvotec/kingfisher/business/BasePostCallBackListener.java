/*
 * Variant for String responses: it parses the body into a JSONObject and runs the shared
 * filterResult on it.
 */
package com.welvotec.kingfisher.business;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  说明：		异步请求Post回调函数基类
 */

public class BasePostCallBackListener extends BaseCallBackListener implements
		Response.Listener<String>
{
	public BasePostCallBackListener(Context pContext)
	{
		super(pContext);
	}

	@Override
	public void onResponse(String arg0)
	{
		try
		{
			JSONObject _JsonObject = new JSONObject(arg0);

			super.filterResult(_JsonObject);

		}
		catch (JSONException e)
		{
			// A body that is not valid JSON is only logged. mIsResponseNormal then keeps its
			// earlier value, which may be true from a previous response on the same listener.
			e.printStackTrace();
		}
	}

}
