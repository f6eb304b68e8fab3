/*
 * Looks up one group by id, sending the id as the single "gid" parameter to "/stom/group" with the
 * token headers from header().
 */
package com.welvotec.kingfisher.my.message.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询群组信息
 */
public class GroupHttpGet extends HaveTokenHttp{

	public GroupHttpGet(Context context) {
		super(context, "httpGet");
	}

	public void gainGroup(String gid){
		String url = "/stom/group";
		requestServer(param(gid), header(), url);
	}

	/**
	 * Builds a new map for each request; HashMap stores a null gid as a null value.
	 */
	private Map<String,String> param(String gid){
		Map<String,String> param = new HashMap<String,String>();
		param.put("gid", gid);
		return param;
	}

}
