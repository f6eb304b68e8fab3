/*
 * Caches the user's application entries in ApplyFinishDB and hands them back with statuses
 * converted by the base class's transformType. pullDownRefresh sends a GET whose query carries the
 * newest or oldest cached timestamp. Its response goes to a list listener created for that call
 * with the shared handler. saveToDB parses the "data" array into the cache, deletes the same
 * entries from the approval cache, and broadcasts when any were deleted. getApplyInfo and
 * saveApplyTransferData do the same for the detail records of one application, which
 * getListDataFromDB(long) returns as a cursor keyed by application id.
 */
package com.welvotec.kingfisher.business.app.applyandapproval;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.db.ApplyFinishDB;
import com.welvotec.kingfisher.db.ApplyTransferListItemDB;
import com.welvotec.kingfisher.db.ApprovalTransferDB;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.vo.ApplyTransferListItemVo;
import com.welvotec.kingfisher.vo.ApplyTransferVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:申请与审批业务实现类
 */
public class ApplyFinishBusiness extends BaseBusiness {
	/** 审批 **/
	public static String ACTION_Approvals_Deleted = "ydwqt.ACTION_Approval_Deleted";
	/**
	 * Handler passed to every response listener this class creates.
	 */
	private Handler mHandler = null;
	private ApprovalTransferDB mApprovalTransferDB;
	private ApplyFinishDB mApplyTransferDB = null;
	private ApplyTransferListItemDB mApplyTransferListItemDB = null;

	/**
	 * Replaced on each request, so it only ever refers to the listener of the latest call.
	 */
	private ResponseApplyListCallBackListener mApplyListCallBackListener = null;
	private ResponseApplyInfoCallBackListener mApplyInfoCallBackListener = null;

	public ApplyFinishBusiness(Context pContext, Handler pHandler) {
		super(pContext);
		this.mHandler = pHandler;
		mApprovalTransferDB = new ApprovalTransferDB(pContext);
		mApplyTransferListItemDB = new ApplyTransferListItemDB(pContext);
		mApplyTransferDB = new ApplyFinishDB(mContext);
	}

	public boolean isSave(Long mApplyID) {
		boolean _isSave = false;
		// True exactly when the apply cache holds a row for this id; getHeadDataFromDB needs that
		// row to exist.
		if (mApplyTransferDB.findWithID(mApplyID) != null) {
			_isSave = true;
		}
		return _isSave;
	}

	public void pullDownRefresh(String dir, int pageSize) {
		mApplyListCallBackListener = new ResponseApplyListCallBackListener(
				mContext, mHandler);
		BaseConnectWithHeader _BaseConnectWithHeader = new BaseConnectWithHeader(
				mContext, Method.GET, getUrl(dir)
						+ getPullDownRefreshData(dir, pageSize), null,
				mApplyListCallBackListener, mApplyListCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(
				_BaseConnectWithHeader);
	}

	private String getUrl(String dir) {
		// dir is ignored, so both directions hit the same endpoint.
		return "/stom/apply/dropdownapply1";
	}

	private String getPullDownRefreshData(String dir, int pageSize) {
		String timeStamp = "";
		// Matching is case sensitive: "down" sends the newest cached stamp, "UP" the oldest, and
		// any other value sends an empty laststamp. Example: dir "down", pageSize 20, newest stamp
		// S gives "?laststamp=S&pagesize=20&direction=down". A null dir throws
		// NullPointerException.
		if (dir.equals("down")) {
			timeStamp = mApplyTransferDB.getMaxTimeStemp();
		} else if (dir.equals("UP")) {
			timeStamp = mApplyTransferDB.getMinTimeStemp();
		}
		String _Params = "?laststamp=" + timeStamp + "&pagesize="
				+ Integer.toString(pageSize) + "&direction=" + dir;
		return _Params;
	}

	public void getApplyInfo(Long pID) {
		mApplyInfoCallBackListener = new ResponseApplyInfoCallBackListener(
				mContext, mHandler);
		BaseConnectWithHeader _ConnectWithHeader = new BaseConnectWithHeader(
				mContext, Method.GET, "/stom/myApplyRecord"
						+ getApplyInfoRequestData(pID), null,
				mApplyInfoCallBackListener, mApplyInfoCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);

	}

	private String getApplyInfoRequestData(Long pID) {
		// Page size is fixed at 100 and timestamp is sent literally as two single quotes; a null
		// pID is concatenated as "null".
		String _Params = "?pagesize=100&applyId=" + pID + "&timestamp=''";
		return _Params;
	}

	/**
	 * 取得申请单列表
	 * 
	 * @return List<ApplyTransferVo>
	 */
	public List<ApplyTransferVo> getListDataFromDB() {
		List<ApplyTransferVo> _ApplyTransferVos = mApplyTransferDB.findAll();
		for (ApplyTransferVo applyTransferVo : _ApplyTransferVos) {
			// Statuses are rewritten in place on the objects the DB returned, before the list
			// reaches the caller.
			applyTransferVo
					.setStatus(super.transformType(applyTransferVo.getStatus()));
		}
		return _ApplyTransferVos;
	}

	/**
	 * 缓存服务器的申请列表数据
	 * 
	 * @param pValues
	 */
	public void saveToDB(Object pValues) {
		// The cast sits outside the try, so an argument that is not a JSONObject throws
		// ClassCastException to the caller.
		JSONObject _ValueJson = (JSONObject) pValues;
		Gson _Gson = new Gson();
		try {
			ArrayList<ApplyTransferVo> _ApplyTransferVos = new ArrayList<ApplyTransferVo>();
			for (int i = 0; i < _ValueJson.getJSONArray("data").length(); i++) {
				ApplyTransferVo _ApplyTransferVo = _Gson
						.fromJson(_ValueJson.getJSONArray("data")
								.getJSONObject(i).toString(),
								ApplyTransferVo.class);
				// Prefixes the title with the user name and "的", e.g. user "A" and title "B"
				// become "A的B".
				_ApplyTransferVo.setTitle(_ApplyTransferVo.getUserName() + "的"
						+ _ApplyTransferVo.getTitle());
				_ApplyTransferVos.add(_ApplyTransferVo);
			}
			// Runs only after every element parsed, so a parse error saves nothing from this page.
			mApplyTransferDB.saveAllApply(_ApplyTransferVos);
			// Entries now cached as the user's own applications are removed from the approval
			// cache; receivers of ACTION_Approvals_Deleted are notified only when at least one row
			// was deleted.
			int count = mApprovalTransferDB.deleteAll(_ApplyTransferVos);
			if (count > 0) {
				Intent intent = new Intent(ACTION_Approvals_Deleted);
				mContext.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 缓存申请单的明细
	 * 
	 * @param pJsonObject
	 * @param pID
	 */
	public void saveApplyTransferData(JSONObject pJsonObject, long pID) {
		Gson _Gson = new Gson();
		// Deletion happens before the try, so if parsing fails the old records are gone and only
		// those inserted before the error remain.
		mApplyTransferListItemDB.delete(pID);
		try {
			// Only the first element of "data" is read; its "applyRecordVOs" array holds the
			// records.
			for (int i = 0; i < pJsonObject.getJSONArray("data")
					.getJSONObject(0).getJSONArray("applyRecordVOs").length(); i++) {
				ApplyTransferListItemVo _ApplyTransferVo = _Gson.fromJson(
						pJsonObject.getJSONArray("data").getJSONObject(0)
								.getJSONArray("applyRecordVOs").getString(i),
						ApplyTransferListItemVo.class);
				// Clears any id parsed from the JSON and ties the record to pID, so rows are
				// grouped under the requested application.
				_ApplyTransferVo.setId(null);
				_ApplyTransferVo.setApplyID(pID);
				mApplyTransferListItemDB.insert(_ApplyTransferVo);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得指定id的申请单明细列表
	 * 
	 * @param pID
	 *            列表申请单ID
	 * @return Cursor
	 */
	public Cursor getListDataFromDB(long pID) {
		Cursor _Cursor = null;
		_Cursor = mApplyTransferListItemDB.findListWithID(pID);
		return _Cursor;
	}

	/**
	 * @param pID
	 *            申请单明细Id
	 * @return ApplyTransferVo
	 */
	public ApplyTransferVo getHeadDataFromDB(long pID) {
		ApplyTransferVo _ApplyInfoVo = mApplyTransferDB.findWithID(pID);
		// An id not in the apply cache makes findWithID's result null and throws
		// NullPointerException here; check with isSave first.
		_ApplyInfoVo.setStatus(super.transformType(_ApplyInfoVo.getStatus()));
		return _ApplyInfoVo;
	}

	public void clearDB() {
		// Clears only the apply list cache; cached detail records and the approval cache are kept.
		mApplyTransferDB.clear();
	}

}
