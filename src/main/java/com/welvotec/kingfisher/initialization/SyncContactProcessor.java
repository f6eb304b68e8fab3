/*
 * Chain node for contacts. SYNC_CONTACT_STATUS or 0 starts a contact sync through
 * SyncContactBusiness with the argument "0", and other statuses go to the successor if one is set.
 * simpleInitContact runs the same sync directly, with no status check and no chain.
 */
package com.welvotec.kingfisher.initialization;

import android.content.Context;

import com.welvotec.kingfisher.business.contact.ResponseContactCallBackListener;
import com.welvotec.kingfisher.business.contact.SyncContactBusiness;

public class SyncContactProcessor extends BaseProcessor {

    private SyncContactBusiness mSyncContactBusiness = null;
    private ResponseContactCallBackListener mContactCallBackListener = null;

    public SyncContactProcessor(Context pContext) {
        super(pContext);
        mContactCallBackListener = new ResponseContactCallBackListener(
                pContext, this);
        mSyncContactBusiness = new SyncContactBusiness(pContext,
                mContactCallBackListener);
    }

    /**
     * 仅初始化联系人列表
     */
    public void simpleInitContact() {
        mSyncContactBusiness.syncContact("0");
    }

    @Override
    public void handlerRequest(int pInitStatus) {
        // A status handled here is not passed on; a status no node matches is dropped at the end
        // of the chain.
        if (SYNC_CONTACT_STATUS == pInitStatus || pInitStatus == 0) {
            mSyncContactBusiness.syncContact("0");
        } else {
            if (null != super.getSuccessor()) {
                super.getSuccessor().handlerRequest(pInitStatus);
            }
        }
    }
}
