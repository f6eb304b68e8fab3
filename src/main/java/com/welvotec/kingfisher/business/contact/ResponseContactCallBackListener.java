/*
 * Handles the contact-sync response in one of two modes, chosen by the constructor. With a Handler
 * it posts the REFLESH codes as empty messages. With a SyncContactProcessor it passes 0 or -1 to
 * the processor's successor. A normal response is saved through the static
 * UpdateContactCallBackListener.saveContacts. A failure in processor mode also shows a prompt.
 */
package com.welvotec.kingfisher.business.contact;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.BaseGetCallBackListener;
import com.welvotec.kingfisher.initialization.SyncContactProcessor;
import com.welvotec.kingfisher.util.ShowHint;

import org.json.JSONObject;

/**
 * 获取同步  联系表
 */
public class ResponseContactCallBackListener extends BaseGetCallBackListener {
		
	private SyncContactProcessor mSyncContactProcessor = null;
	/**
	 * The literals sent below match these constants: 0 after a save, -1 for other errors, -2 for
	 * network errors.
	 */
	public static final int REFLESH_OK=0;
	public static final int REFLESH_FAILED=-1;
	public static final int REFLESH_NETWORK_ERROR=-2;
	private Handler pHandler=null;
	
	public ResponseContactCallBackListener(Context pContext,Handler pHandler) {
		super(pContext);
		this.pHandler=pHandler;
	}


	public ResponseContactCallBackListener(Context pContext,SyncContactProcessor pSyncContactProcessor) {
		super(pContext);
		this.mSyncContactProcessor = pSyncContactProcessor;
	}
	
	@Override
	public void	onErrorResponse(VolleyError error){
		super.onErrorResponse(error);
		
		String tmp=error.getMessage();
		if(tmp!=null){
			// A message containing resultCode "099900" counts as a network error and sends -2; any
			// other message sends -1. A null message also sends -2, as handled below.
			boolean issNetWorkError =  tmp.contains("\"resultCode\":\"099900\"");
			if(pHandler!=null){
				pHandler.obtainMessage();
				if(issNetWorkError){
					pHandler.sendEmptyMessage(-2);
				}else{
					pHandler.sendEmptyMessage(-1);
				}
			}
		}else if(pHandler!=null){
			pHandler.sendEmptyMessage(-2);
		}
		// In processor mode, every Volley error is reported as -1, whatever its kind.
		if( mSyncContactProcessor != null ) {
			mSyncContactProcessor.getSuccessor().handlerRequest(-1);
		}

	}
	@Override
	public void onResponse(JSONObject pJSONObject) {
		super.onResponse(pJSONObject);
		if( !mIsResponseNormal ) {
			// On an abnormal response, handler mode gets no message; only the prompt and processor
			// mode react.
			ShowHint.showShortPrompt(mContext, R.string.str_init_contacts_fail);
			if( mSyncContactProcessor != null ) {
				mSyncContactProcessor.getSuccessor().handlerRequest(-1);
			}
		} else {
			boolean _isSaveSuccess = UpdateContactCallBackListener.saveContacts(pJSONObject,mContext);
			// Handler mode is sent 0 once the save has run, whether or not it succeeded; only
			// processor mode checks _isSaveSuccess.
			if( pHandler != null ) {
				pHandler.sendEmptyMessage(0);
			}
			if( mSyncContactProcessor != null ) {
				if( _isSaveSuccess ) {
					mSyncContactProcessor.getSuccessor().handlerRequest(0);
				} else {
					ShowHint.showShortPrompt(mContext, R.string.str_init_contacts_fail);
					mSyncContactProcessor.getSuccessor().handlerRequest(-1);
				}
				
			}
		}
		
	}
	

	
}
