/*
 * Gives the work-log detail screen its data, both from the server and from local tables.
 * getWorkLogDetail sends an asynchronous GET through the shared Volley queue, and the answer
 * reaches the caller's Handler through WorkLogDetailCallBackListener: what = 1 with the JSON, or
 * what = 2 for an abnormal response. The caller can then pass that JSON to saveWorkLogComment,
 * which stores the approved comments in the local comment table. The remaining methods read a work
 * log from the main, pending or finish table, or turn a type code into display text. The
 * constructor opens all four tables once, and every call shares them.
 */
package com.welvotec.kingfisher.business.app.worklog;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.db.WorkLogCommentDB;
import com.welvotec.kingfisher.db.WorkLogDB;
import com.welvotec.kingfisher.db.WorkLogFinishDB;
import com.welvotec.kingfisher.db.WorkLogPendingDB;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.vo.WorkLogTasterVO;
import com.welvotec.kingfisher.vo.WorkLogVo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogDetailBusiness extends BaseBusiness{
	
	protected WorkLogDB mWorkLogDB = null;
    protected WorkLogPendingDB mWorkLogPendingDB = null;
    protected WorkLogFinishDB mWorkLogFinishDB = null;
	private WorkLogCommentDB mWorkLogCommentDB = null;

	public WorkLogDetailBusiness(Context pContext) {
		super(pContext);
		mWorkLogCommentDB = new WorkLogCommentDB(pContext);

        mWorkLogDB = new WorkLogDB(pContext);
        mWorkLogFinishDB = new WorkLogFinishDB(pContext);
        mWorkLogPendingDB = new WorkLogPendingDB(pContext);
    }
	
	public void getWorkLogDetail(long pId, Handler pHnadler){
		
		// A new listener is made for each request and bound to that caller's handler, so
		// overlapping requests each answer their own handler.
		WorkLogDetailCallBackListener _WorkLogDetailCallBackListener = new WorkLogDetailCallBackListener(mContext, pHnadler);
		
		BaseConnectWithHeader _BaseConnectWithHeader = new BaseConnectWithHeader(mContext,
				Method.GET,
				"/stom/getWorkLog" + getRequestWorkLogDetail(pId), null,
				_WorkLogDetailCallBackListener, _WorkLogDetailCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(_BaseConnectWithHeader);
	}
	
	private String getRequestWorkLogDetail(long pId){
		// For pId 42 this gives "?worklogid=42", and the full path becomes
		// "/stom/getWorkLog?worklogid=42".
		return "?worklogid="+pId;
	}
	
	/**
	 * The cursor is returned as is, without being read or closed here, so the caller must close
	 * it.
	 */
	public Cursor getWorkLogCommentFromDB(long mWorkLogID){
		Cursor _Cursor = mWorkLogCommentDB.findCommentCursorByWorklogId(mWorkLogID);
		
		
		return _Cursor;
	}
	
	public void saveWorkLogComment(Object obj,long pID){
		
		// obj must be a JSONObject shaped as data[0].workLogTastersVO. A missing key throws
		// JSONException, which stops the whole loop, including any comments not yet handled.
		JSONObject _JsonObject =(JSONObject) obj; 
		

		Gson _Gson = new Gson();
		try {
			JSONArray _Comments = _JsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("workLogTastersVO");
			// One formatter and one calendar are reused for every comment in the loop.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			// This is read once before the loop. If the work log had no rows, every approved
			// comment in this response is inserted, even after earlier ones in the same loop have
			// been added.
			boolean _HasStoredComments = mWorkLogCommentDB.findCommentByWorklogId(pID).size() > 0;
			for(int i =0,_length = _Comments.length();i<_length;i++){
				
				WorkLogTasterVO _LogTasterVO = _Gson.fromJson(_Comments.getString(i), WorkLogTasterVO.class);
				
				try { 
					
	                
	                // The timestamp is expected in epoch milliseconds and is rewritten as
	                // "yyyy-MM-dd HH:mm:ss" in the device's default time zone. A non-numeric or
	                // null value throws NumberFormatException, and the raw value is kept.
	                calendar.setTimeInMillis(Long.parseLong(_LogTasterVO.getTimeStamp()));  
	                _LogTasterVO.setTimeStamp(formatter.format(calendar.getTime()));  
	                
	            } catch (NumberFormatException e) {  
	                e.printStackTrace();  
	            }  
				
				// Only comments whose examine field is exactly "YES" are stored; all others are
				// dropped.
				if (_LogTasterVO.getExamine() != null && _LogTasterVO.getExamine().equals("YES")) {
					// The row is linked to the requested work log id, not to any id found in the
					// response.
					_LogTasterVO.setWorklogId(pID);
					// This checks whether the work log had any stored comment before this call, not
					// whether this particular comment exists.
					if (_HasStoredComments) {
						mWorkLogCommentDB.update(_LogTasterVO);
					} else {
						mWorkLogCommentDB.insert(_LogTasterVO);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	public WorkLogVo getWorkLogDetailFromDB(long pID){
		
		return mWorkLogDB.findWithID(pID);
	}
	
	public WorkLogVo getWorkLogDetailFromPendingDB(long pID){
		
		return mWorkLogPendingDB.findWithID(pID);
	}
	
	public WorkLogVo getWorkLogDetailFromFinishDB(long pID){
		
		return mWorkLogFinishDB.findWithID(pID);
	}
	
	/**
	 * "PLA" and "LOG" map to string resources. Any other code, including null, gives an empty
	 * string, because equals is called on the literal.
	 */
	public String transformWorkLogType(String pType) {
		if ("PLA".equals(pType)) {
			return mContext.getResources().getString(R.string.str_work_plant);

		} else if ("LOG".equals(pType)) {
			return mContext.getResources().getString(R.string.str_work_log);

		}
		return "";
	}

}
