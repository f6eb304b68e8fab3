/*
 * Adds two actions to the inherited work-log detail logic: posting a comment for a work log, and
 * deleting a work log from the inherited local store. handleComment returns nothing. The caller's
 * handler learns the outcome through HandleCommentCallBackListener as what 4 or what 5.
 */
package com.welvotec.kingfisher.business.app.worklog;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.android.volley.Request;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.network.volleyconnect.PostConnectWithHeader;

/**
 * 查看工作日志详情模块待办工作日志
 * 
 */
public class PendingWorkLogDetailBusiness extends WorkLogDetailBusiness {

	/**
	 * 构造函数，初始化
	 * @param pContext 当前App上下文环境
	 */
	public PendingWorkLogDetailBusiness(Context pContext) {
		super(pContext);
	}
	
	public void handleComment(long mWorkLogID, String pComment, Handler pHandler) {
		HandleCommentCallBackListener postCallBackListener = new HandleCommentCallBackListener(mContext, pHandler);
		PostConnectWithHeader handleCommentConnect = new PostConnectWithHeader(mContext, Request.Method.POST, "/stom/checkWorkLog"
																, getHandleCommentData(mWorkLogID, pComment), postCallBackListener, postCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(handleCommentConnect);
	}
	
	private String getHandleCommentData(long mWorkLogID, String pComment) {
		// The comment is encoded so that '&' or '=' in it cannot split the field.
		String data = "worklogid=" + mWorkLogID + "&" + "content=" + Uri.encode(pComment);
		return data;
	}
	
	/**
	 * This only removes the local record through mWorkLogPendingDB and sends no network request.
	 */
	public void deleteWorkLog(long mWorkLogID) {
		mWorkLogPendingDB.deleteWorkLog(mWorkLogID);
	}
}
