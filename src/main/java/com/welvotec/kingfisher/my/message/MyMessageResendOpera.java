/*
 * Tracks the delivery state of each sent message. checkNeedResend marks a message pending,
 * schedules a one-minute timeout on a private Handler and attaches a success callback to the
 * socket message. Success cancels the timeout and sets sendType 1; a timeout sets sendType 2.
 * Either way the message is saved through the send operation, and the UI handler gets message 126
 * or 125 with the position and message.
 */
package com.welvotec.kingfisher.my.message;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.welvotec.kingfisher.aidl.MessageSendTypeCallBack;
import com.welvotec.kingfisher.aidl.SocketMessage;

import java.util.ArrayList;
import java.util.List;

/***
 *  重新发送消息
 */
public class MyMessageResendOpera {
	private List<MyMessageVo> sendingTypeVos = new ArrayList<MyMessageVo>();
	private Handler pHandler;
	
	private MyMessageSendOperation myMessageOperation;
	
	public MyMessageResendOpera(Handler pHandler, MyMessageSendOperation myMessageOperation) {
		super();
		this.pHandler = pHandler;
		this.myMessageOperation = myMessageOperation;
	}
	
	public void changeMessageVoSendTypeToSussess(){
		
	}
	
	
	
	public void checkNeedResend(SocketMessage socketMsg, final int voPosition, final MyMessageVo mmVo){
		Message msgNotOK = sendFeildHandler.obtainMessage(voPosition, mmVo);//延时一分钟更改为发送失败状态
		sendFeildHandler.sendMessageDelayed(msgNotOK, 60*1000);
		sendingTypeVos.add(mmVo);//加入等待中状态的列表队列
		
		try {
			socketMsg.setMessageSendTypeCallBack(new MessageSendTypeCallBack() {

				@Override
				public IBinder asBinder() {
					return null;
				}

				@Override
				public void onSucces() {//更改为发送成功状态
					sendingTypeVos.remove(mmVo);//去掉等待中状态的列表队列
					// Messages are cancelled by their what value, so any other pending timeout
					// registered with the same position is cancelled as well.
					sendFeildHandler.removeMessages(voPosition);//取消发送失败的延时消息
					
					mmVo.setSendType(1);
					myMessageOperation.updateMyMessage(mmVo);//更新为发送成功状态在数据库
					pHandler.obtainMessage(126, voPosition, -1, mmVo).sendToTarget();//更新界面
				}
			});
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this object, and that thread must have one.
	 */
	private Handler sendFeildHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			int voPosition = msg.what;
			MyMessageVo vo = (MyMessageVo) msg.obj;
			vo.setSendType(2);//更改为发送失败状态
			myMessageOperation.updateMyMessage(vo);
			sendingTypeVos.remove(vo);//去掉等待中状态的列表队列
			pHandler.obtainMessage(125, voPosition, -1, vo).sendToTarget();//更新界面
		}
	};
	
	/****
	 * 重复发送消息接口
	 *
	 */
	public interface OnResendClickListener{
		public void onResendClick(MyMessageVo mVo, int position, int type, String recordTime);
	}
}
