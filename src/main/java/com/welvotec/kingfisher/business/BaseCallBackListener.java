/*
 * Shared outcome handling for Volley callbacks. On an error it hides the activity's progress
 * dialog and shows a long prompt: the remote-login text if the error message contains resultCode
 * 099900, or the generic network-exception text otherwise. filterResult sets mIsResponseNormal
 * from the JSON "result" field, and subclasses read that flag after calling it.
 */
package com.welvotec.kingfisher.business;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.util.ShowHint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  说明：		网络请求基类
 */

public class BaseCallBackListener implements Response.ErrorListener
{
	protected Context mContext = null;
	protected boolean mIsResponseNormal = false;
	
	
	public BaseCallBackListener(Context pContext)
	{
		mContext = pContext;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// The cast requires mContext to be a MyBaseActivity. Any exception in this block,
		// including a failed cast, is swallowed, so the flag below is still reset.
		try
		{
			((MyBaseActivity) mContext).hideProressDialog();
			boolean contains = error.getMessage() != null
					&& error.getMessage().contains("\"resultCode\":\"099900\"");
			if(contains){
				// 提示异地登录信息
				ShowHint.showLongPrompt(mContext, R.string.str_internet_remote_login);
			}else {
				// 提示客户端异常信息
				ShowHint.showLongPrompt(mContext, R.string.str_internet_exception);
			}
			
			
		}
		catch (Exception e)
		{
				}
		mIsResponseNormal = false;
	}
	
	protected void filterResult(JSONObject pJSONObject)
	{
		// {"result":"true"} sets the flag to true. Any other value, or a missing key (which keeps
		// this default), sets it to false.
		String _resultCode="false";
		try
		{
			_resultCode = pJSONObject.getString("result");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			mIsResponseNormal = false;
		}
		
		if(_resultCode.equals("true"))
		{
			mIsResponseNormal = true;
		}
		else
		{
			mIsResponseNormal = false;
		}
	}
}
