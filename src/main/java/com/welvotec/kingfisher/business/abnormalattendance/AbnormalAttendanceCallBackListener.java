/*
 * Turns a GET response into Handler messages. After the base class sets the result flag, a normal
 * response with resultCode "9999" sends what=3 with the message text. Any other normal response
 * sends what=1 with the data array. An abnormal flag or a JSON read failure sends what=2. Network
 * errors go to the inherited onErrorResponse, which sends nothing to the handler.
 */
package com.welvotec.kingfisher.business.abnormalattendance;

import android.content.Context;
import android.os.Handler;

import com.welvotec.kingfisher.business.BaseGetCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  说明：		异常考勤异步请求回调事件
 */

public class AbnormalAttendanceCallBackListener extends BaseGetCallBackListener
{
	private Handler mHandle = null;

	public AbnormalAttendanceCallBackListener(Context pContext, Handler pHandle)
	{
		super(pContext);
		mHandle = pHandle;
	}

	@Override
	public void onResponse(JSONObject pJSONObject)
	{
		super.onResponse(pJSONObject);
		if (mIsResponseNormal)
		{
			try
			{
				// getString throws when resultCode is missing, so such a response falls into the
				// catch and sends what=2 even if data is present.
				if (pJSONObject.getString("resultCode") != null && pJSONObject.getString("resultCode").equals("9999"))
				{
					// 返回的message通知列表界面
					mHandle.obtainMessage(3, pJSONObject.getString("message")).sendToTarget();
				}
				else
				{
					// 获取异常考勤内容
					mHandle.obtainMessage(1, pJSONObject.getJSONArray("data")).sendToTarget();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				mHandle.obtainMessage(2).sendToTarget();
			}
		}
		else
		{
			mHandle.obtainMessage(2).sendToTarget();
		}
	}

}
