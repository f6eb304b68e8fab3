/*
 * Chain node for attendance history. For SYNC_ATTENDACE_STATUS or 0 it starts a sync for the
 * current month through SyncAttendaceBusiness. Any other status goes to the successor, or is
 * dropped if there is none. The listener is built first because the business object's constructor
 * takes it, and the listener holds a reference back to this processor.
 */
package com.welvotec.kingfisher.initialization;

import android.content.Context;

import com.welvotec.kingfisher.business.attendace.ResponseAttendaceCallBackListener;
import com.welvotec.kingfisher.business.attendace.SyncAttendaceBusiness;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncAttendaceHistoryProcessor extends BaseProcessor {
    private SyncAttendaceBusiness mSyncContactBusiness = null;
    private ResponseAttendaceCallBackListener mContactCallBackListener = null;
    /**
     * Formats the present date as a four-digit year, a hyphen and a two-digit month; this is the
     * only argument sent to the sync.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
    public SyncAttendaceHistoryProcessor(Context pContext) {
        super(pContext);
        mContactCallBackListener = new ResponseAttendaceCallBackListener(
                pContext, this);
        mSyncContactBusiness = new SyncAttendaceBusiness(pContext,
                mContactCallBackListener);
    }

    @Override
    public void handlerRequest(int pInitStatus) {
        // A matching status is handled here and not forwarded, so a 0 sent to the head is acted on
        // only by the first node.
        if (SYNC_ATTENDACE_STATUS == pInitStatus || pInitStatus == 0) {
            mSyncContactBusiness.syncContact(sdf.format(new Date()));
        } else {
            if (null != super.getSuccessor()) {
                super.getSuccessor().handlerRequest(pInitStatus);
            }
        }
    }
}
