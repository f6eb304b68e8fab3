/*
 * Base node of a chain of initialization steps: each subclass receives an integer status in
 * handlerRequest and either acts on it or hands it to the successor set by setSuccessor. The
 * constants are the status codes that subclasses match or post as handler messages.
 */
package com.welvotec.kingfisher.initialization;

import android.content.Context;

/**
 * 初始化业务处理接口
 *
 */
public abstract class BaseProcessor {
	
	public static final int SYNC_CONTACT_STATUS = 1;
    public static final int SYNC_DEPARTMENT_STATUS = 2;
    public static final int FINISH_LOGIN_INIT_STATUS = 3;
    public static final int SYNC_ATTENDACE_STATUS = 4;

    public static final int SYNC_LOCATION_PARAM = 5;

	protected Context mContext = null;
	/**
	 * 保存链中的下一个节点
	 */
	protected BaseProcessor mSuccessor = null;

    public BaseProcessor(Context pContext) {
        mContext = pContext;
    }

    public BaseProcessor getSuccessor() {
        return mSuccessor;
    }

    public void setSuccessor(BaseProcessor pSuccessor) {
        this.mSuccessor = pSuccessor;
    }

    public abstract void handlerRequest(int pInitStatus);
}
