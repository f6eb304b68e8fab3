/*
 * Handles a notice pushed over the socket. It decodes the base64 body, and if the JSON starts as
 * an array, it strips the outer brackets. It then stores the notice for the current user as unread
 * and not executed, reports SEND status for the notice's id to the server with the user's token,
 * and shows a notification chosen by the notice type.
 */
package com.welvotec.kingfisher.service.data;

import android.content.Context;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.http.NotifaceStatuHttp;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.notiface.NotifaceMsgData;
import com.welvotec.kingfisher.vo.NotifaceMsgVo;
import com.welvotec.kingfisher.vo.SocketProtocolVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.dataformat.JsonTool;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

public class RiveNoticeData {
	private Context context;
	private NotifaceMsgData notifaceMsgData;
	private JsonTool jt;
	private NotifaceStatuHttp notifaceStatuData;
	
	public RiveNoticeData(Context context){
		this.context = context;
		jt = new JsonTool();
		notifaceMsgData = new NotifaceMsgData(context);
		notifaceStatuData = new NotifaceStatuHttp(context);
	}
	
	/**
	 * 保存通知数据，发送状态，显示通知
	 */
	public void riveNotice(SocketProtocolVo spv){
		if(spv.getBody() != null){
			UserVo userVo = KingfisherApplication.getCurrentUser();
			
			SafetyAlgorithm aAlgorithm = SafetyFactory.getSafetyAlgorithm("base64");
			//解密body
			String jsonBody = aAlgorithm.decode(spv.getBody());
			// For example, "[{"id":1}]" becomes "{"id":1}", so a one-element array is parsed as a
			// single object.
			if(jsonBody.startsWith("[")){
				jsonBody = jsonBody.substring(1, jsonBody.length() - 1);
			}
			NotifaceMsgVo nmvo = deJson(jsonBody);
			nmvo.setMeUserId(userVo.getId());
			// The notice is saved before its status is sent and before any notification is shown.
			insertData(nmvo);
			//向后台发送通知状态
			notifaceStatuData.sendNotifaceStatu("SEND",nmvo.getId(),userVo.getToken());
			//显示通知
			if("MESSAGE".equals(nmvo.getType())){
				// Types other than MESSAGE and TASKSCHEDULING are stored and reported but show no
				// notification.
				MessageNotification.getInterfaces(context).createNoticeNotification();
			}else if("TASKSCHEDULING".equals(nmvo.getType())){
				MessageNotification.getInterfaces(context).createTaskcheduling();
			}
		}
	}
	
	/**
	 * Each call fills a new NotifaceMsgVo using the shared JsonTool.
	 */
	private NotifaceMsgVo deJson(String json){
		NotifaceMsgVo nmVo = new NotifaceMsgVo();
		jt.decodeJson(json, nmVo);
		return nmVo;
	}
	
	private void insertData(NotifaceMsgVo nmVo){
		// The read and execute flags are set to 0 whatever the JSON held.
		nmVo.setIsRead(0);
		nmVo.setExecuteStatu(0);
		notifaceMsgData.insert(nmVo);
	}
}
