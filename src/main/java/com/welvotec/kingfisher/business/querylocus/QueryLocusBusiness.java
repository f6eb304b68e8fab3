package com.welvotec.kingfisher.business.querylocus;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.business.BaseGetCallBackListener;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.vo.UserLocusVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one user's track of one day between two times (GET /locus, beside the POST /locus that
 * uploads it). The handler gets a message whose obj is the List<UserLocusVo> of the track, empty
 * when the server answers with a failure; a network error is shown by BaseCallBackListener.
 */
public class QueryLocusBusiness extends BaseBusiness
{
	public QueryLocusBusiness(Context pContext)
	{
		super(pContext);
	}

	/**
	 * @param pDate "yyyy-MM-dd"
	 * @param pStartTime "HH:mm:ss"
	 * @param pEndTime "HH:mm:ss"
	 */
	public void getLocus(Handler pHandler, String pUserId, String pDate, String pStartTime, String pEndTime)
	{
		ResponseLocusCallBackListener _Listener = new ResponseLocusCallBackListener(mContext, pHandler);
		String _Params = "?userid=" + pUserId + "&date=" + pDate + "&startTime=" + pStartTime
				+ "&endTime=" + pEndTime;
		BaseConnectWithHeader _BaseConnectWithHeader = new BaseConnectWithHeader(mContext, Request.Method.GET,
				"/locus" + _Params, null, _Listener, _Listener);
		BaseVolley.getInstance(mContext).addToRequestQueue(_BaseConnectWithHeader);
	}

	/**
	 * Turns the reply's data array into UserLocusVo items (Gson, keys as the field names).
	 */
	private static class ResponseLocusCallBackListener extends BaseGetCallBackListener
	{
		private Handler mHandler = null;

		public ResponseLocusCallBackListener(Context pContext, Handler pHandler)
		{
			super(pContext);
			mHandler = pHandler;
		}

		@Override
		public void onResponse(JSONObject pJSONObject)
		{
			super.onResponse(pJSONObject);
			List<UserLocusVo> _List = new ArrayList<UserLocusVo>();
			JSONArray _Data = mIsResponseNormal ? pJSONObject.optJSONArray("data") : null;
			if (_Data != null)
			{
				Gson _Gson = new Gson();
				for (int i = 0; i < _Data.length(); i++)
				{
					try
					{
						_List.add(_Gson.fromJson(_Data.getJSONObject(i).toString(), UserLocusVo.class));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			mHandler.obtainMessage(1, _List).sendToTarget();
		}
	}
}
