/*
 * Handles the answer to the department sync GET request and then moves the init chain on. After
 * the base handler runs, a failed response shows a prompt and hands -1 to the successor of the
 * processor. A normal response first goes through saveDepartment. That method maps each element of
 * the "data" array to a DepartmentVo tagged with the current user's id and stores the whole list
 * in DepartmentDB. The successor then gets 0 if the save returned true, or -1 if it did not. The
 * successor is called on every path, so the chain always moves on.
 */
package com.welvotec.kingfisher.business.department;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.BaseGetCallBackListener;
import com.welvotec.kingfisher.db.DepartmentDB;
import com.welvotec.kingfisher.initialization.SyncDepartmentProcessor;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.DepartmentVo;
import com.welvotec.kingfisher.vo.UserVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类主要处理部门同步通信结果！
 *
 */
public class ResponseDepartmentCallBackListener extends BaseGetCallBackListener {
    /**
     * 部门同步的初始化处理链！
     */
    private SyncDepartmentProcessor mDepartmentProcessor = null;
    
    /**
     * 构造函数！
     *
     * @param pContext                 上下文
     * @param pSyncDepartmentProcessor 初始化处理链
     */
    public ResponseDepartmentCallBackListener(Context pContext,
                                             SyncDepartmentProcessor pSyncDepartmentProcessor) {
        super(pContext);
        mDepartmentProcessor = pSyncDepartmentProcessor;
    }
    
    /**
     * super.onResponse runs before the inherited mIsResponseNormal flag is read below.
     */
    @Override
    public void onResponse(JSONObject pJSONObject) {
        super.onResponse(pJSONObject);
        if (!mIsResponseNormal) {
            ShowHint.showShortPrompt(mContext, R.string.str_init_department_fail);
            mDepartmentProcessor.getSuccessor().handlerRequest(-1);
        } else {
            // 成功则保存到数据库中
            boolean _isSaveSuccess = saveDepartment(pJSONObject);
            // An empty or absent list still counts as success here, so the chain gets 0 without
            // any database write.
            if (_isSaveSuccess) {
                mDepartmentProcessor.getSuccessor().handlerRequest(0);
            }else{
                ShowHint.showShortPrompt(mContext, R.string.str_init_department_fail);
                mDepartmentProcessor.getSuccessor().handlerRequest(-1);
            }
        }
    }
    
    /**
     * @param pJSONObject 保存部门信息！
     * @return 是否保存成功
     */
    public boolean saveDepartment(JSONObject pJSONObject) {
    	// Returns false only when the response has no "data" array. Any other input returns true,
    	// even if some elements did not parse.
    	JSONArray _Departments;
		try {
			_Departments = pJSONObject.getJSONArray("data");
		} catch (JSONException e) {
			// A missing or non-array "data" key lands here. onResponse then shows the failure
			// prompt and passes -1.
			e.printStackTrace();
			return false;
		}
        // With an empty array, for example "data": [], no DepartmentDB is created and nothing is
        // saved or cleared.
        if(_Departments == null || _Departments.length() == 0){
            return true;
        }
        Gson _Gson = new Gson();
        DepartmentDB _DepartmentDB = new DepartmentDB(mContext);;
        // Every department saved in this call is stamped with this one user's id, through
        // setMe_userId below.
        UserVo _UserVo = KingfisherApplication.getCurrentUser();
        DepartmentVo _DepartmentVo;

        ArrayList<DepartmentVo> depts = new ArrayList<DepartmentVo>();
        for(int i = 0; i < _Departments.length(); i++){
        	// If fromJson throws, the assignment below is skipped, so this blank object is the one
        	// tagged and added.
        	_DepartmentVo = new DepartmentVo();
        	try {
				_DepartmentVo = _Gson.fromJson(_Departments.get(i).toString(), DepartmentVo.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
            _DepartmentVo.setMe_userId(_UserVo.getId());
            depts.add(_DepartmentVo);
        }
        // All parsed entries are written in one call. For a three-element array, depts holds three
        // objects, each with me_userId set to the current user's id.
        _DepartmentDB.saveDepts(depts);
        return true;
    }

}
