/*
 * Maps an approval status string to a drawable id for display; the constructor only passes the
 * context to the base class.
 */
package com.welvotec.kingfisher.business.app.applyandapproval;

import android.content.Context;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.BaseBusiness;

/**
 * Description:申请与审批业务实现类
 */
public class ApplyAndApprovalBusiness extends BaseBusiness{
	
	public ApplyAndApprovalBusiness(Context pContext) {
		super(pContext);
	}
	/**
     * 取得审批状态对应的图片id
     * @param pContext
     * @param pStatus
     * @return int
     */
    public static int filterImageStatus(Context pContext,String pStatus) {
		int imageId=R.drawable.wait;
		// Null, "WAITINGAPPLY" and any status not matched below all keep the wait image; only
		// "APPROVAL" and "REFUSED" pick another drawable.
		if(pStatus!=null&&!pStatus.equals("WAITINGAPPLY")){
			if(pStatus.equals("APPROVAL")){
				imageId=R.drawable.confirm;
			}else if(pStatus.equals("REFUSED")){
				imageId=R.drawable.reject;
			}
		}
		return imageId;
	}

	


	
	
}
