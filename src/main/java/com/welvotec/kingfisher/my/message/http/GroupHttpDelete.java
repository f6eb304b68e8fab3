/*
 * Request object for deleting a group; it only passes the tag "httpDelete" to HaveTokenHttp.
 */
package com.welvotec.kingfisher.my.message.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;

/**
 * 删除群组
 */
public class GroupHttpDelete extends HaveTokenHttp{

	public GroupHttpDelete(Context context) {
		super(context, "httpDelete");
	}

}
