/*
 * Creates a group by sending its name as "gname" and the member ids as "memberlist" to
 * "/stom/group". The result goes to the callback set through setDataBackCall.
 */
package com.welvotec.kingfisher.my.message.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;
import com.welvotec.kingfisher.vo.ResultInfoVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建群组
 */
public class GroupHttpPost extends HaveTokenHttp{

	public GroupHttpPost(Context context) {
		super(context, "httpPost");
	}

	public Map<String,String> param(String gname,String userIds){
		Map<String,String> param = new HashMap<String,String>();
		param.put("gname", gname);
		param.put("memberlist", userIds);
		return param;
	}

	public void createGroup(String gname,String userIds){
		String url = "/stom/group";
		// The token headers come from header() in HaveTokenHttp.
		requestServer(param(gname, userIds),header(), url);
	}

	@Override
	protected void successResult(ResultInfoVo riv) {
		super.successResult(riv);
	}

}
