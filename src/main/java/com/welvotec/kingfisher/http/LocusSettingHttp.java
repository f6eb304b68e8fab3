/*
 * Fetches the user's locus settings with an explicitly given token. After the parent's success
 * handling runs, it stores the returned data string in Settings; null or empty data leaves the
 * stored value unchanged.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.http.parent.HaveTokenHttp;
import com.welvotec.kingfisher.vo.ResultInfoVo;

import java.util.HashMap;
import java.util.Map;

public class LocusSettingHttp extends HaveTokenHttp {

	public LocusSettingHttp(Context context) {
		super(context, "httpGet");
	}
	
	private Map<String, String> param() {
		Map<String, String> _map = new HashMap<String, String>();
		return _map;
	}

	public void requesLocusParam(String token) {
		this.requestServer(this.param(), this.header(token), "/stom/userLocusSetting");
	}
	
	protected void successResult(ResultInfoVo riv){
		super.successResult(riv);
		if(riv.getData()!=null&&!riv.getData().equals("")){
			Settings.getSettings(this.context).setLocusParam(riv.getData());
		}
	}
}
