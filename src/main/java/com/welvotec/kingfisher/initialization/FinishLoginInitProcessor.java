/*
 * Final link of the initialization chain: it never forwards a status, and instead turns it into a
 * message sent to the Handler supplied at construction.
 */
package com.welvotec.kingfisher.initialization;

import android.content.Context;
import android.os.Handler;

public class FinishLoginInitProcessor extends BaseProcessor {

    private Handler mHandler = null;

    public FinishLoginInitProcessor(Context pContext, Handler pHandler) {
        super(pContext);
        mHandler = pHandler;
    }


    @Override
    public void handlerRequest(int pInitStatus) {
        // -1 is answered with SYNC_ATTENDACE_STATUS; any other status, 0 included, posts
        // FINISH_LOGIN_INIT_STATUS.
        if (-1 == pInitStatus) {
            mHandler.obtainMessage(BaseProcessor.SYNC_ATTENDACE_STATUS).sendToTarget();
        } else {
            mHandler.obtainMessage(BaseProcessor.FINISH_LOGIN_INIT_STATUS).sendToTarget();
        }
    }
}
