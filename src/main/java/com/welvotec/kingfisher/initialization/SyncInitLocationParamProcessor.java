/*
 * Chain node for location parameters. SYNC_LOCATION_PARAM or 0 calls syncContact on
 * SyncLocParamBusiness, and other statuses are passed to the successor when there is one. As in
 * the other nodes, the listener is built first so the business object can be given it, together
 * with this processor.
 */
package com.welvotec.kingfisher.initialization;

import android.content.Context;

import com.welvotec.kingfisher.business.locParam.ResponseLocParamCallBackListener;
import com.welvotec.kingfisher.business.locParam.SyncLocParamBusiness;

public class SyncInitLocationParamProcessor extends BaseProcessor {
    private SyncLocParamBusiness mSyncContactBusiness = null;
    private ResponseLocParamCallBackListener mContactCallBackListener = null;
    public SyncInitLocationParamProcessor(Context pContext) {
        super(pContext);
        mContactCallBackListener = new ResponseLocParamCallBackListener(
                pContext, this);
        mSyncContactBusiness = new SyncLocParamBusiness(pContext,
                mContactCallBackListener);
    }

    @Override
    public void handlerRequest(int pInitStatus) {
        if (SYNC_LOCATION_PARAM == pInitStatus || pInitStatus == 0) {
            mSyncContactBusiness.syncContact();
        } else {
            if (null != super.getSuccessor()) {
                super.getSuccessor().handlerRequest(pInitStatus);
            }
        }
    }
}
