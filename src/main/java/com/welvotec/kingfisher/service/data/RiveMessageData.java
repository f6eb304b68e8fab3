/*
 * Turns chat messages pushed over the socket into stored messages or live callbacks. saveText
 * decodes the base64 JSON body into a MyMessageVo, marks it as sent by the server, and branches on
 * its type. Type 2 (image) and type 1 (recording) are first downloaded into the image or recorder
 * folder and passed on only from the download's success callback. Type 3 (location) has an address
 * cut from its content. Any other type goes straight on. putText then either hands the message to
 * the registered ISocketMsgBackCall, when that callback's id equals the message's group id, or
 * saves it through a MyMessageSendOperation and posts a notification.
 */
package com.welvotec.kingfisher.service.data;

import android.content.Context;
import android.os.RemoteException;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.aidl.ISocketMsgBackCall;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.http.DownloadFileHttp;
import com.welvotec.kingfisher.http.parent.HttpDataBackCall;
import com.welvotec.kingfisher.my.message.MyMessageSendOperation;
import com.welvotec.kingfisher.my.message.MyMessageVo;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.vo.SocketProtocolVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.dataformat.JsonTool;
import com.briroro.basic.dataformat.JsonUtils;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;

public class RiveMessageData {
	
	private Context context;
	private JsonTool jt;
	private ISocketMsgBackCall iSocketMsagBackCall;
	
	/**
	 * Read in putText: while this is true, a message delivered to the callback raises no
	 * notification.
	 */
	public static boolean myMessageActivityShow;

	private CantactInfoDB cantactInfoDB;
	public RiveMessageData(Context context){
		this.context = context;
		
		cantactInfoDB = new CantactInfoDB(context);
		jt = new JsonTool();
		
	}
	
	/**
	 * May stay null, in which case putText stores and notifies for every message.
	 */
	public void setBackCall(ISocketMsgBackCall iSocketMsagBackCall){
		this.iSocketMsagBackCall = iSocketMsagBackCall;
	}
	/**
	 * 解析收到的消息，下载附件后保存消息
	 */
	public void saveText(SocketProtocolVo spv) throws RemoteException{
		
		// A null body is ignored.
		if(spv.getBody() != null){
			// The current user is read for each message; its token authorises the download.
			UserVo userVo = KingfisherApplication.getCurrentUser();
			
			SafetyAlgorithm aAlgorithm = SafetyFactory.getSafetyAlgorithm("base64");
			//解密body
			String jsonBody = aAlgorithm.decode(spv.getBody());
			MyMessageVo myMsgVo = new MyMessageVo();
			
			jt.decodeJson(jsonBody, myMsgVo);
			//写死，发送的是服务器的
			myMsgVo.setUserType(0);
			
			//图片
			if(myMsgVo.getType() == 2){
				// A content name that resolves outside the image folder drops the message without
				// saving it.
				if(!isInsideFolder(KeepFile.imagePath(), myMsgVo.getContent())){
					return;
				}
				//开启下载服务进行图片下载
				DownloadFileHttp downloadFileData = new DownloadFileHttp(context);
				// The local path is set before the download starts, so the success callback saves
				// a message that already points at the file.
				myMsgVo.setFilePath(KeepFile.imagePath() + myMsgVo.getContent());
				downloadFileData.setFilePath(KeepFile.imagePath());
				downloadFileData.setFileName(myMsgVo.getContent());
				downloadFileData.setDownloadFileBackCall(new MyMessageDownloadFileBackCall(myMsgVo));
				downloadFileData.downLoadFile(userVo.getToken(), myMsgVo.getContent());
			}else if(myMsgVo.getType() == 1){	//录音
				// The recording is saved locally with ".mp3" appended, while the download request
				// uses the bare content name.
				if(!isInsideFolder(KeepFile.recorderPath(), myMsgVo.getContent()+".mp3")){
					return;
				}
				//开启下载服务下载文件
				DownloadFileHttp downloadFileData = new DownloadFileHttp(context);
				myMsgVo.setFilePath(KeepFile.recorderPath() + myMsgVo.getContent()+".mp3");
				downloadFileData.setFilePath(KeepFile.recorderPath());
				downloadFileData.setFileName(myMsgVo.getContent()+".mp3");
				downloadFileData.setDownloadFileBackCall(new MyMessageDownloadFileBackCall(myMsgVo));
				downloadFileData.downLoadFile(userVo.getToken(), myMsgVo.getContent());
			}else if(myMsgVo.getType() == 3){//位置
				String s = myMsgVo.getContent();
				// For example, content "…content=Main St&output=json" gives start+8 just past the
				// eight characters "content=", so the address is "Main St". If either marker is
				// missing, the message is dropped.
				int start = s.indexOf("content=");
				int end = s.indexOf("&output");
				if(start > -1 && end > -1){
					String addr = s.substring(start + 8, end);
					myMsgVo.setFilePath(addr);
					riveText(myMsgVo);
				}
			}else{
				riveText(myMsgVo);
			}
		}
	}
	
	/**
	 * Both paths are made canonical so that ".." and links are resolved before the prefix test.
	 * Adding the separator stops "/img2/a" from matching "/img". For example, folder "/sd/img/"
	 * with name "../x.png" resolves to "/sd/x.png" and fails the test. A null name or an
	 * IOException also gives false.
	 */
	private static boolean isInsideFolder(String folder, String fileName){
		if(fileName == null){
			return false;
		}
		try {
			String basePath = new File(folder).getCanonicalPath();
			String targetPath = new File(folder + fileName).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 保存聊天信息
	 */
	public void riveText(MyMessageVo myMsgVo){
		String userId = "";
		// Makes a fresh operation for this message's group each time, with an empty user id, and
		// hands it to putText, as the downloads run on their own threads.
		putText(myMsgVo, new MyMessageSendOperation(context,userId,myMsgVo.getGroup_id()));
	}
	
	private void putText(MyMessageVo myMsgVo, MyMessageSendOperation msgOperation){
		try {
			// The message is stored and notified when no callback is set, or when the callback's
			// id differs from the message's group, so only the matching conversation gets it live.
			if(iSocketMsagBackCall == null || !myMsgVo.getGroup_id().equals(iSocketMsagBackCall.gainUserId())){
				//保存数据
				MessageNotification.getInterfaces(context).createMsgNotification();
				// A null operation arrives from CatnactHttpDBackCall, so one is built here for the
				// message's group.
				if(msgOperation == null){
					msgOperation =new MyMessageSendOperation(context,"",myMsgVo.getGroup_id());
				}
				msgOperation.riveContext(myMsgVo.getType(), myMsgVo.getRecordTime(), myMsgVo.getContent(), myMsgVo.getUser_id(), 0,myMsgVo.getFilePath());
			}else{
				iSocketMsagBackCall.riveMessageVo(myMsgVo);
				if(!myMessageActivityShow){
					MessageNotification.getInterfaces(context).createMsgNotification();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检测所有的联系人是否存在与数据中
	 */
	private boolean isUpdateCantcts(String strAllId){
		// Returns true at the first id in the JSON array that has no contact row. A null input
		// gives false, and an element that fails to read is skipped.
		boolean isUpdate = false;
		if(strAllId != null){
			JSONArray jsonArray = JsonUtils.getJArray(strAllId);
			for(int i = 0 ; i < jsonArray.length();i++ ){
				try {
					if(cantactInfoDB.findItemFromUserId(jsonArray.getString(i)) == null){
						isUpdate = true;
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return isUpdate;
	}
	
	/**
	 * On success, re-runs putText for the held message with no operation, so putText builds one.
	 */
	private class CatnactHttpDBackCall extends HttpDataBackCall {

		private MyMessageVo myMsgVo;
		
		private CatnactHttpDBackCall(MyMessageVo myMsgVo){
			this.myMsgVo = myMsgVo;
		}
		@Override
		public void success() {
			putText(myMsgVo, null);
		}
		
	}
	
	/**
	 * Ties a download back to its message: the message is saved only when the file download
	 * reports success.
	 */
	class MyMessageDownloadFileBackCall implements DownloadFileHttp.DownloadFileBackCall {
		
		private MyMessageVo myMsgVo;
		
		public MyMessageDownloadFileBackCall(MyMessageVo myMsgVo){
			this.myMsgVo = myMsgVo;
		}
		
		@Override
		public void success(String downLoadPath, String fileName) {
			// Re-enters riveText, which builds a fresh operation and routes the message like any
			// text message.
			riveText(myMsgVo);
		}
	}
}
