/*
 * Keeps the list of applications awaiting the user's approval in ApprovalTransferDB in step with
 * the server. pullDownRefresh queues a GET with a timestamp taken from that cache, and a fresh
 * approval list listener with the shared handler receives the response. saveToDB stores the parsed
 * "data" array. getListDataFromDB returns the cached items with statuses converted by the base
 * class.
 */
package com.welvotec.kingfisher.business.app.applyandapproval;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.db.ApprovalTransferDB;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.vo.ApprovalListItemVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:申请与审批业务实现类
 */
public class ApprovalListBusiness extends BaseBusiness{
	private Handler mHandler=null;
	private ApprovalTransferDB mApprovalTransferDB=null;
	private ResponseApprovalListCallBackListener mApprovalListCallBackListener=null;
	public ApprovalListBusiness(Context pContext,Handler pHandler) {
		super(pContext);
		this.mHandler=pHandler;
		mApprovalTransferDB=new ApprovalTransferDB(mContext);
	}
	public void pullDownRefresh(String dir,int pageSize){
		// New listener per call; the field only keeps the latest.
		mApprovalListCallBackListener=new ResponseApprovalListCallBackListener(mContext, mHandler  );
		BaseConnectWithHeader _BaseConnectWithHeader=new BaseConnectWithHeader(mContext, Method.GET, getUrl(dir)+getPullDownRefreshData(dir,pageSize), null,
				mApprovalListCallBackListener, 
				mApprovalListCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(_BaseConnectWithHeader);
	}
	private String getUrl(String dir) {
		// dir is ignored; every direction uses this endpoint.
		return "/stom/dropdownapplyToMe";
	}
	private String getPullDownRefreshData(String dir, int pageSize) {
		String timeStamp="";
		// Case sensitive: "down" sends the newest cached stamp, "UP" the oldest, anything else an
		// empty one. Example: "UP", pageSize 10, oldest stamp T gives
		// "?laststamp=T&pagesize=10&direction=UP"; a null dir throws NullPointerException.
		if(dir.equals("down")){
			timeStamp=mApprovalTransferDB.getMaxTimeStemp();
		}else if(dir.equals("UP")){
			timeStamp=mApprovalTransferDB.getMinTimeStemp();
		}
		String _Params="?laststamp="+timeStamp+"&pagesize="+Integer.toString(pageSize)+"&direction="+dir;
		return _Params;
	}
	/**
	 * 取得审批列表
	 * @return List<ApprovalListItemVo>
	 */
	public List<ApprovalListItemVo> getListDataFromDB() {
		List<ApprovalListItemVo> _ApprovalListItemVos = mApprovalTransferDB.findAll();
		for (ApprovalListItemVo approvalListItemVo : _ApprovalListItemVos) {
			approvalListItemVo.setStatus(super.transformType(approvalListItemVo.getStatus()));
		}
		return _ApprovalListItemVos;
	}
	/**
	 * 缓存服务器的审批列表数据
	 * @param pValues
	 */
	public void saveToDB(Object pValues) {
		// Cast outside the try, so a wrong argument type throws ClassCastException to the caller.
		JSONObject _ValueJson=(JSONObject) pValues;
		Gson _Gson=new Gson();
		try {
			ArrayList<ApprovalListItemVo> approvalListItemVos= new ArrayList<ApprovalListItemVo>();
			for(int i=0;i<_ValueJson.getJSONArray("data").length();i++){
				ApprovalListItemVo _ApprovalListItemVo = _Gson.fromJson(_ValueJson.getJSONArray("data").getJSONObject(i).toString(), ApprovalListItemVo.class);
				approvalListItemVos.add(_ApprovalListItemVo);
			}
			// Reached only when all elements parsed; any exception before it leaves the cache
			// unchanged and is only printed.
			mApprovalTransferDB.saveAllApprovals(approvalListItemVos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
