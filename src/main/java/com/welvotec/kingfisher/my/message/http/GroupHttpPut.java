/*
 * Changes a group through "/stom/group": its member list, its name, or one field named by the
 * caller. Every request sends "gid" beside the changed value in a parameter map; updateGroupInfo
 * also appends both to the URL as a query string. The string builders return "key=value&gid=id"
 * query text, and only the three-argument one encodes its value.
 */
package com.welvotec.kingfisher.my.message.http;

import android.content.Context;
import android.net.Uri;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改群组
 */
public class GroupHttpPut extends HaveTokenHttp{

	public GroupHttpPut(Context context) {
		super(context, "httpPut");
	}

	public void updateGroup(String memberlist,String gid){
		String url = "/stom/group";
		requestServer(param(memberlist, gid), header(), url);
	}

	public void updateGroupName(String groupName,String gid){
		String url = "/stom/group";
		requestServer(param2(groupName, gid), header(), url);
	}

	/**
	 * The type string becomes the key. For example, type "gname", value "x" and gid "7" send the
	 * map {gname=x, gid=7} and the URL "/stom/group?gname=x&gid=7".
	 */
	public void updateGroupInfo(String type,String value,String gid){
		String url = "/stom/group?";
		url = url + putParam2(type, value, gid);
		requestServer(param2(type, value, gid), header(), url);
	}

	/**
	 * The caller-given key can be any field name; if it is "gid", the second put overwrites the
	 * value.
	 */
	private Map<String,String> param2(String type,String value,String gid){
		Map<String,String> param2 = new HashMap<String,String>();
		param2.put(type, value);
		param2.put("gid", gid);
		return param2;
	}

	private Map<String,String> param(String memberlist,String gid){
		Map<String,String> param = new HashMap<String,String>();
		param.put("gid", gid);
		param.put("memberlist", memberlist);
		return param;
	}

	private String putParam(String memberlist,String gid){
		StringBuffer param = new StringBuffer();
		param.append("memberlist=").append(memberlist);
		param.append("&gid=").append(gid);
		return param.toString();
	}

	//修改群组名称  键：gname  值：名称
	private Map<String,String> param2(String groupName, String gid) {
		Map<String,String> param2 = new HashMap<String,String>();
		param2.put("gname", groupName);
		param2.put("gid", gid);
		return param2;
	}

	//修改群组名称 键值对放在path中
	private String putParam2(String groupName, String gid) {
		StringBuffer param = new StringBuffer();
		param.append("gname=").append(groupName);
		param.append("&gid=").append(gid);
		return param.toString();
	}

	/**
	 * The value is URL encoded, so spaces, "&" or "=" stay in it; for example type "gname", value
	 * "a b", gid "7" gives "gname=a%20b&gid=7".
	 */
	private String putParam2(String type,String value,String gid){
		StringBuffer param = new StringBuffer();
		param.append(type).append("=").append(Uri.encode(value));
		param.append("&gid=").append(gid);
		return param.toString();
	}

}
