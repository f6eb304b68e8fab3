/*
 * Posts a new task to "/stom/task_scheduling" with the token header; createTask builds the form
 * from the title, content and user ids and hands it to requestServer.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;

import java.util.HashMap;
import java.util.Map;

public class CreateTaskHttp extends HaveTokenHttp
{

	public CreateTaskHttp(Context pContext)
	{
		super(pContext, "httpPost");
	}

	public void createTask(String pTitle,String pContext,String pUserIds)
	{
		this.requestServer(getParam(pTitle,pContext,pUserIds), header(), "/stom/task_scheduling");
	}
	
	/**
	 * pContext is the task's content text, not an Android Context, and pUserIds is sent as a
	 * single string.
	 */
	public Map<String, String> getParam(String pTitle,String pContext,String pUserIds)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", pTitle);
		map.put("content", pContext);
		map.put("userIds", pUserIds);
		return map;
	}
}
