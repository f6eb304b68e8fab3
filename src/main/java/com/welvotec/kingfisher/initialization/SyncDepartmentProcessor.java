/*
 * Chain node for departments. SYNC_DEPARTMENT_STATUS or 0 calls syncDepartment, and other statuses
 * go to the successor. With no successor they are dropped. The response listener is created before
 * the business object, whose constructor takes it.
 */
package com.welvotec.kingfisher.initialization;

import android.content.Context;

import com.welvotec.kingfisher.business.department.ResponseDepartmentCallBackListener;
import com.welvotec.kingfisher.business.department.SyncDepartmentBusiness;

/**
 * 同步部门信息
 */
public class SyncDepartmentProcessor extends BaseProcessor {

    private SyncDepartmentBusiness mSyncDepartmentBusiness = null;
    private ResponseDepartmentCallBackListener mResponseDepartmentCallBackListener = null;

    public SyncDepartmentProcessor(Context pContext) {
        super(pContext);
        // mContext was already set by the super constructor, so this is the same context that was
        // passed in.
        mResponseDepartmentCallBackListener = new ResponseDepartmentCallBackListener(
                mContext, this);
        mSyncDepartmentBusiness = new SyncDepartmentBusiness(mContext,
                mResponseDepartmentCallBackListener);
    }

    @Override
    public void handlerRequest(int pInitStatus) {
        if (SYNC_DEPARTMENT_STATUS == pInitStatus || pInitStatus == 0) {
            mSyncDepartmentBusiness.syncDepartment();
        } else {
            if (null != super.getSuccessor()) {
                super.getSuccessor().handlerRequest(pInitStatus);
            }
        }
    }
}
