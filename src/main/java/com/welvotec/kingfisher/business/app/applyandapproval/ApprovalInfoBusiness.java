/*
 * Serves one application seen by its approver. It fetches and caches the application's detail
 * records, reads the approval header from ApprovalTransferDB, and posts an approval decision.
 * getApprovalInfo and handleRequest each build a fresh listener with the shared handler and queue
 * the request through BaseVolley. saveApprovalTransferData replaces the cached records for an id.
 * removeApply drops the approval entry from the cache.
 */
package com.welvotec.kingfisher.business.app.applyandapproval;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.db.ApplyTransferListItemDB;
import com.welvotec.kingfisher.db.ApprovalTransferDB;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.network.volleyconnect.PostConnectWithHeader;
import com.welvotec.kingfisher.vo.ApplyTransferListItemVo;
import com.welvotec.kingfisher.vo.ApprovalListItemVo;

import org.json.JSONObject;

/**
 * Description:申请与审批业务实现类
 */
public class ApprovalInfoBusiness extends BaseBusiness{
	private ApplyTransferListItemDB mApplyTransferListItemDB=null;
	private ApprovalTransferDB mApprovalTransferDB=null;
	private Handler mHandler=null;
	private ResponseApprovalInfoCallBackListener  mApprovalInfoCallBackListener=null;
	public ApprovalInfoBusiness(Context pContext,Handler pHandler) {
		super(pContext);
		mApplyTransferListItemDB = new ApplyTransferListItemDB(pContext);
		mApprovalTransferDB = new ApprovalTransferDB(pContext);
		this.mHandler=pHandler;
	}
	public void getApprovalInfo(Long pID){
		// Uses the same detail endpoint and query as the apply side; only the listener type
		// differs.
		mApprovalInfoCallBackListener=new ResponseApprovalInfoCallBackListener(mContext, mHandler);
		BaseConnectWithHeader _ConnectWithHeader = new BaseConnectWithHeader(mContext, Method.GET, "/stom/myApplyRecord"+getApplyInfoRequestData(pID), null
				, mApprovalInfoCallBackListener
				, mApprovalInfoCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);

	}
	
	private String getApplyInfoRequestData(Long pID) {
		// Page size fixed at 100, timestamp sent as two single quotes.
		String _Params = "?pagesize=100&applyId="+pID+"&timestamp=''";
		return _Params;
	}

	/**
	 * 取得指定id的申请单明细列表
	 * @param pID 列表申请单ID
	 * @return Cursor
	 */
	public Cursor getListDataFromDB(long pID) {
		Cursor _Cursor = null;
		_Cursor = mApplyTransferListItemDB.findListWithID(pID);
		return _Cursor;
	}
	
	/**
	 * @param pID 申请单明细Id
	 * @return ApprovalListItemVo
	 */
	public ApprovalListItemVo getHeadDataFromDB(long pID) {
		ApprovalListItemVo _ApprovalListItemVo = mApprovalTransferDB.findWithID(pID);
		// Throws NullPointerException when the id is not cached; isSave checks that.
		_ApprovalListItemVo.setStatus(super.transformType(_ApprovalListItemVo.getStatus()));
		return _ApprovalListItemVo;
	}
	public boolean isSave(Long mApplyID) {
		boolean _isSave=false;
		if(mApprovalTransferDB.findWithID(mApplyID)!=null){
			_isSave=true;
		}
		return _isSave;
	}
	/**
	 * 缓存申请单的明细
	 * @param pJsonObject
	 * @param pID
	 */
	public void saveApprovalTransferData(JSONObject pJsonObject, long pID) {
		Gson _Gson=new Gson();
		// Runs before the try, so a failed parse leaves the old records deleted.
		mApplyTransferListItemDB.delete(pID);
		try {
			for(int i=0;i<pJsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("applyRecordVOs").length();i++){
				ApplyTransferListItemVo _ApplyTransferVo = _Gson.fromJson(pJsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("applyRecordVOs").getString(i), ApplyTransferListItemVo.class);
				// Unlike the apply-side saves, the id parsed from the JSON is kept on the inserted
				// row.
				_ApplyTransferVo.setApplyID(pID);
				mApplyTransferListItemDB.insert(_ApplyTransferVo);
				
			}
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 审批申请
	 * @param pID 申请ID
	 * @param pStatus 申请状态
	 * @param pRemark 申请备注
	 * @param pApplyRecordUser 申请人
	 */
	public void handleRequest(long pID, String pStatus, String pRemark,
			String pApplyRecordUser) {

		// Held only locally, unlike the info listener stored in a field.
		ResponseApprovalCallBackListener _ApprovalCallBackListener =new ResponseApprovalCallBackListener(mContext,mHandler);
		// Sends the parameter string from getHandleApprovalData as the POST body.
		PostConnectWithHeader _ConnectWithHeader = new PostConnectWithHeader(
				mContext, Method.POST, "/stom/updateApply",
				getHandleApprovalData(pID, pStatus, pRemark, pApplyRecordUser),
				_ApprovalCallBackListener, _ApprovalCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);
	
	}
	private String getHandleApprovalData(long pID, String pStatus,
			String pRemark, String pApplyRecordUser) {
		// Values are URL encoded before joining, so "&" or "=" in a remark stays part of the value.
		// Example: id 7, status "APPROVAL", remark "ok", user "u" gives
		// "id=7&status=APPROVAL&remark=ok&applyRecordUser=u".
		String _Params ="id="+pID+"&status="+Uri.encode(pStatus)+"&remark="+Uri.encode(pRemark)+"&applyRecordUser="+Uri.encode(pApplyRecordUser);
		return _Params;
	}
	
	public void removeApply(long pID) {
		// Removes only the approval row; detail records in ApplyTransferListItemDB remain.
		mApprovalTransferDB.delete(pID);
	}
}
