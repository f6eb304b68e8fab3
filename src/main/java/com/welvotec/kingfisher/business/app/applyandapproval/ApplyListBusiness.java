/*
 * Keeps the user's own application list in ApplyListDB in step with the server. pullDownRefresh
 * queues a GET to the list endpoint with a timestamp taken from the cache, and a fresh list
 * listener with the shared handler receives the response. saveToDB stores the parsed "data" array.
 * getListDataFromDB reads it back with statuses converted by the base class.
 */
package com.welvotec.kingfisher.business.app.applyandapproval;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.db.ApplyListDB;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.vo.ApplyTransferVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:申请与审批业务实现类
 */
public class ApplyListBusiness extends BaseBusiness{
	private Handler mHandler=null;
	private ApplyListDB mApplyTransferDB=null;
	private ResponseApplyListCallBackListener mApplyListCallBackListener=null;
	public ApplyListBusiness(Context pContext,Handler pHandler) {
		super(pContext);
		this.mHandler=pHandler;
		mApplyTransferDB=new ApplyListDB(mContext);
	}
	public void pullDownRefresh(String dir,int pageSize){
		// New listener per call; the field only holds the latest one.
		mApplyListCallBackListener=new ResponseApplyListCallBackListener(mContext, mHandler  );
		BaseConnectWithHeader _BaseConnectWithHeader=new BaseConnectWithHeader(mContext, Method.GET, getUrl(dir)+getPullDownRefreshData(dir,pageSize), null,
				mApplyListCallBackListener, 
				mApplyListCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(_BaseConnectWithHeader);
	}
	private String getUrl(String dir) {
		// dir is ignored; every direction uses this endpoint.
		return "/stom/apply/dropdownapply";
	}
	private String getPullDownRefreshData(String dir, int pageSize) {
		String timeStamp="";
		// "down" sends the newest cached stamp, "UP" the oldest; other values, "up" included, send
		// it empty, e.g. "?laststamp=&pagesize=10&direction=up".
		if(dir.equals("down")){
			timeStamp=mApplyTransferDB.getMaxTimeStemp();
		}else if(dir.equals("UP")){
			timeStamp=mApplyTransferDB.getMinTimeStemp();
		}
		String _Params="?laststamp="+timeStamp+"&pagesize="+Integer.toString(pageSize)+"&direction="+dir;
		return _Params;
	}
	/**
	 * 取得申请单列表
	 * @return List<ApplyTransferVo>
	 */
	public List<ApplyTransferVo> getListDataFromDB() {
		List<ApplyTransferVo> _ApplyTransferVos = mApplyTransferDB.findAll();
		for (ApplyTransferVo applyTransferVo : _ApplyTransferVos) {
			// Converts each status in place through the base class before returning.
			applyTransferVo.setStatus(super.transformType(applyTransferVo.getStatus()));
		}
		return _ApplyTransferVos;
	}
	/**
	 * 缓存服务器的申请列表数据
	 * @param pValues
	 */
	public void saveToDB(Object pValues) {
		// The cast is outside the try, so a non-JSONObject argument throws ClassCastException to
		// the caller.
		JSONObject _ValueJson=(JSONObject) pValues;
		Gson _Gson=new Gson();
		try {
			ArrayList<ApplyTransferVo> applyTransferVos= new ArrayList<ApplyTransferVo>();
			for(int i=0;i<_ValueJson.getJSONArray("data").length();i++){
				ApplyTransferVo _ApplyTransferVo = _Gson.fromJson(_ValueJson.getJSONArray("data").getJSONObject(i).toString(), ApplyTransferVo.class);
				applyTransferVos.add(_ApplyTransferVo);
			}
			// Saved only after every element parsed; titles are stored unchanged and the approval
			// cache is not touched.
			mApplyTransferDB.saveAllApply(applyTransferVos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
