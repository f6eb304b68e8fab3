/*
 * Reports a message's processing state to the server with a POST to "/stom/message/status",
 * sending a status string and the message id under the caller's token.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;

import java.util.HashMap;
import java.util.Map;

public class NotifaceStatuHttp extends HaveTokenHttp
{
	/**
	 * 消息到达
	 */
	public final static String SEND = "SEND";

	/**
	 * 消息阅读
	 */
	public final static String READ = "READ";

	/**
	 * 开始处理
	 */
	public final static String BEGIN = "BEGIN";

	/**
	 * 处理完成
	 */
	public final static String END = "END";

	public NotifaceStatuHttp(Context context)
	{
		super(context, "httpPost");
	}

	/**
	 * type is sent unchanged as "status"; for example, READ for message 42 posts status=READ and
	 * messageId=42.
	 */
	public void sendNotifaceStatu(String type, String notifaceId,String token)
	{
		this.requestServer(param(type , notifaceId), header(token),"/stom/message/status");
	}

	public Map<String, String> param(String type, String notifaceId)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", type);
		map.put("messageId", notifaceId);
		return map;
	}

}
