/*
 * Extends the conversation helper so it can write messages into the current conversation and read
 * them back a page at a time. Each write builds a MyMessageVo tagged with the conversation uuid
 * and saves it. It then records the message's id and time as the conversation's latest through
 * updateMsgGroup. The first write made by an instance is preceded by a time-divider row, tracked
 * with count. gainGroupResult fills the group record from the server's reply.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.briroro.basic.dataformat.JsonTool;

import java.util.List;
import java.util.Map;

public class MyMessageSendOperation extends MyMessageOperation {

	/**
	 * Number of messages written by this instance; 0 means the time-divider row is still due.
	 */
	protected int count = 0;
	/**
	 * Offset read by gainMessageLimit, starting at 0.
	 */
	protected int limit = 0;
	protected int limitSize = 7;//默认查询数量
	
	public MyMessageSendOperation(Context context, String userid) {
		super(context, userid);
	}
	
	public MyMessageSendOperation(Context context, String userIds, String groupId){
		super(context, userIds, groupId);
	}
	
	/****
	 * 收人内容
	 * @param type
	 * @param recordTime
	 * @param content
	 * @param userId
	 * @param isRead
	 * @param filePath
	 */
	public MyMessageVo riveContext(int type, String recordTime, String content, String userId, int isRead, String filePath) {
		// The divider is saved before the first message of this instance.
		if (count == 0) {
			sendTime();
		}
		System.out.println("recordTime riveContext= " + recordTime);
		// Incoming message: userType 0, stored with the sender's id and the read flag the caller
		// passes in.
		MyMessageVo mmVo = new MyMessageVo();
		mmVo.setContent(content);//消息内容
		mmVo.setType(type);//消息类型
		mmVo.setRecordTime(recordTime);//话筒录音时间
		mmVo.setSendType(0);//消息状态
		mmVo.setDateTime(System.currentTimeMillis());//系统时间
		mmVo.setGroup_id(myMessageGroupVo.getUuid());//会话id
		mmVo.setUserType(0);//接收
		mmVo.setIsRead(isRead);
		mmVo.setFilePath(filePath);
		mmVo.setUser_id(userId);//发送id
		int lastMsgId = myMessageData.saveMessageGainId(mmVo);
		updateMsgGroup(lastMsgId, mmVo.getDateTime());
		count++;
		return mmVo;
	}
	
	/*****
	 * 发送内容
	 * @param type
	 * @param sendType
	 * @param recordTime
	 * @param content
	 */
	public MyMessageVo sendContext(int type, int sendType, String recordTime, String content, String filePath) {
		if (count == 0) {
			sendTime();
		}
		System.out.println("recordTime sendContext= " + recordTime);
		// Outgoing message: userType 1, marked read, with the conversation's user list as user_id;
		// recordTime is kept only for type 1.
		MyMessageVo mmVo = new MyMessageVo();
		mmVo.setContent(content);//消息内容
		mmVo.setType(type);//消息类型
		mmVo.setSendType(sendType);//消息状态
		mmVo.setDateTime(System.currentTimeMillis());//系统时间
		mmVo.setGroup_id(myMessageGroupVo.getUuid());//会话id
		mmVo.setUserType(1);//用户发送
		mmVo.setIsRead(1);
		mmVo.setUser_id( myMessageGroupVo.getUserId() );//发送id
		mmVo.setFilePath(filePath);
		mmVo.setRecordTime(type == 1 ? recordTime :null);//话筒录音时间
		int lastMsgId = myMessageData.saveMessageGainId(mmVo);
		updateMsgGroup(lastMsgId, mmVo.getDateTime());
		count++;
		// Copies the new row id onto the returned object, so callers hold the stored id.
		mmVo.setId(lastMsgId);
		return mmVo;
	}
	
	/*****
	 * 发送内容
	 * @param type
	 * @param recordTime
	 * @param content
	 */
	public MyMessageVo sendContext(int type, String recordTime, String content, String filePath) {
		// Same as the five-argument version, with sendType fixed at 0.
		if (count == 0) {
			sendTime();
		}
		System.out.println("recordTime sendContext= " + recordTime);
		MyMessageVo mmVo = new MyMessageVo();
		mmVo.setContent(content);//消息内容
		mmVo.setType(type);//消息类型
		mmVo.setSendType(0);//消息状态
		mmVo.setDateTime(System.currentTimeMillis());//系统时间
		mmVo.setGroup_id(myMessageGroupVo.getUuid());//会话id
		mmVo.setUserType(1);//用户发送
		mmVo.setIsRead(1);
		mmVo.setUser_id( myMessageGroupVo.getUserId() );//发送id
		mmVo.setFilePath(filePath);
		mmVo.setRecordTime(type == 1 ? recordTime :null);//话筒录音时间
		int lastMsgId = myMessageData.saveMessageGainId(mmVo);
		updateMsgGroup(lastMsgId, mmVo.getDateTime());
		count++;
		mmVo.setId(lastMsgId);
		return mmVo;
	}
	
	private void sendTime(){
		// Divider row: userType 2, with only the time, read flag and conversation id set.
		MyMessageVo mmVo = new MyMessageVo();
		mmVo.setDateTime(System.currentTimeMillis());//系统时间
		mmVo.setIsRead(1);
		mmVo.setGroup_id(myMessageGroupVo.getUuid());//会话id
		mmVo.setUserType(2);//时间发送
		myMessageData.saveMessage(mmVo);
	}
	
	/***
	 * 返回消息
	 * @param start
	 * @return
	 */
	public List<MyMessageVo> gainMessagLimit(int start){
		// Without a record, the query runs with an empty conversation id.
		String id = "";
		if (myMessageGroupVo != null) {
			id = myMessageGroupVo.getUuid();
		}
		// The data layer reads an offset and a count (limit start,count), so the count is the
		// page size, as in gainMessageLimit: start 14 gives the rows 14 to 20.
		return myMessageData.gainMessageLimit(id, start, limitSize);
	}
	
	public List<MyMessageVo> gainMessageLimit(){
		String id = "";
		if (myMessageGroupVo != null) {
			id = myMessageGroupVo.getUuid();
		}
		return myMessageData.gainMessageLimit(id, limit, limitSize);
	}

	@Override
	protected void gainGroupResult(int type, ResultInfoVo riv){
		// Only type 1 is handled; other types are ignored.
		switch (type) {
		case 1:
			GroupVo groupVo = new GroupVo();
			JsonTool jsontool = new JsonTool();
			Gson g = new Gson();
			String gid = "";
			Map<String, Object> map = null;
			// gid stays "" when the reply carries no data.
			if (riv.getData() != null && !riv.getData().equals("")) {
				map = g.fromJson(riv.getData(), new TypeToken<Map<String, Object>>(){}.getType()); 
				gid = map.get("gid").toString();
			}
			jsontool.decodeJson(riv.getData(), groupVo);
			myMessageGroupVo.setUserId(groupVo.getMemberlist());
			try{
				// The name and mark names are re-decoded by reading their ISO-8859-1 bytes as
				// UTF-8. If this throws, the undecoded name is used instead.
				myMessageGroupVo.setGroupName(new String(groupVo.getGname().getBytes("iso88591"), "utf-8"));
				myMessageGroupVo.setStrLinName(new String(map.get("marknames").toString().getBytes("iso88591"), "utf-8"));
			}catch (Exception e) {
				myMessageGroupVo.setGroupName( groupVo.getGname() );
			}
			// Saves the filled record, then reruns initMessageGroup with the member list and gid,
			// which reloads the conversation by that gid.
			updateMyMessageGroupVo( myMessageGroupVo );
			initMessageGroup(groupVo.getMemberlist(),gid,false);
			break;
		default:
			break;
		}
	}
}
