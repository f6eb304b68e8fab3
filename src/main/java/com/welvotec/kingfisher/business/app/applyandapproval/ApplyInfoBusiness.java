/*
 * Fetches and caches the detail records of one application. The header is read from ApplyListDB
 * and the records from ApplyTransferListItemDB. getApplyInfo queues a GET whose response goes to a
 * fresh info listener holding the shared handler. saveApplyTransferData replaces the cached
 * records for that id, after which getListDataFromDB returns them as a cursor.
 */
package com.welvotec.kingfisher.business.app.applyandapproval;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.db.ApplyListDB;
import com.welvotec.kingfisher.db.ApplyTransferListItemDB;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.vo.ApplyTransferListItemVo;
import com.welvotec.kingfisher.vo.ApplyTransferVo;

import org.json.JSONObject;

/**
 * Description:申请与审批业务实现类
 */
public class ApplyInfoBusiness extends BaseBusiness{
	private ApplyTransferListItemDB mApplyTransferListItemDB=null;
	private ApplyListDB mApplyInfoDB=null;
	private Handler mHandler=null;
	private ResponseApplyInfoCallBackListener  mApplyInfoCallBackListener=null;
	public ApplyInfoBusiness(Context pContext,Handler pHandler) {
		super(pContext);
		mApplyTransferListItemDB = new ApplyTransferListItemDB(pContext);
		mApplyInfoDB = new ApplyListDB(pContext);
		this.mHandler=pHandler;
	}
	public void getApplyInfo(Long pID){
		// A new listener is built per request; the field only keeps the latest.
		mApplyInfoCallBackListener=new ResponseApplyInfoCallBackListener(mContext, mHandler);
		BaseConnectWithHeader _ConnectWithHeader = new BaseConnectWithHeader(mContext, Method.GET, "/stom/myApplyRecord"+getApplyInfoRequestData(pID), null
				, mApplyInfoCallBackListener
				, mApplyInfoCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);

	}
	
	private String getApplyInfoRequestData(Long pID) {
		// Fixed page size of 100; timestamp is sent literally as two single quotes, and a null pID
		// becomes "null".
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
	 * @return ApplyTransferVo
	 */
	public ApplyTransferVo getHeadDataFromDB(long pID) {
		ApplyTransferVo _ApplyInfoVo = mApplyInfoDB.findWithID(pID);
		// Throws NullPointerException when the id is not in ApplyListDB; isSave tells whether it
		// is.
		_ApplyInfoVo.setStatus(super.transformType(_ApplyInfoVo.getStatus()));
		return _ApplyInfoVo;
	}
	public boolean isSave(Long mApplyID) {
		boolean _isSave=false;
		if(mApplyInfoDB.findWithID(mApplyID)!=null){
			_isSave=true;
		}
		return _isSave;
	}
	/**
	 * 缓存申请单的明细
	 * @param pJsonObject
	 * @param pID
	 */
	public void saveApplyTransferData(JSONObject pJsonObject, long pID) {
		Gson _Gson=new Gson();
		// Old records are deleted before the try, so a malformed response leaves none or only
		// those inserted before the error.
		mApplyTransferListItemDB.delete(pID);
		try {
			for(int i=0;i<pJsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("applyRecordVOs").length();i++){
				ApplyTransferListItemVo _ApplyTransferVo = _Gson.fromJson(pJsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("applyRecordVOs").getString(i), ApplyTransferListItemVo.class);
				// The parsed id is cleared and applyID set to pID, so inserted rows group under
				// the requested application.
				_ApplyTransferVo.setId(null);
				_ApplyTransferVo.setApplyID(pID);
				mApplyTransferListItemDB.insert(_ApplyTransferVo);
				
			}
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
