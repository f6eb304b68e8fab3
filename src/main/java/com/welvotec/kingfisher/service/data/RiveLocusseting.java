/*
 * Stores a locus setting pushed over the socket and announces it. The base64-decoded body is saved
 * as the locus parameter in the app settings, and then a broadcast is sent.
 */
package com.welvotec.kingfisher.service.data;

import android.content.Context;
import android.content.Intent;

import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.vo.SocketProtocolVo;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

public class RiveLocusseting {
	private Context context;
	
	public RiveLocusseting(Context context){
		this.context = context;
	}
	
	public void riveLocus(SocketProtocolVo spv){
		if(spv.getBody() != null){
			SafetyAlgorithm aAlgorithm = SafetyFactory.getSafetyAlgorithm("base64");
			String param = aAlgorithm.decode(spv.getBody());
			Settings.getSettings(context).setLocusParam(param);
			
			// The broadcast is sent only after the save call, and only when the body was not null.
			Intent intent = new Intent("action.update_locaus.setting");
			context.sendBroadcast(intent);
		}
	}
}
