/*
 * Keeps outgoing messages in a local cache table and resends them over a long socket connection on
 * a timer. saveCache stores a key/value pair only when the key is not yet cached. start launches a
 * background loop that every sleepTime milliseconds (60000, one minute) walks all cached keys and
 * passes each stored value to sendContent. Entries stay cached until deleteMessage removes them,
 * so each one is resent on every pass. close clears the loop's flag, which ends the loop after its
 * current sleep.
 */
package com.welvotec.kingfisher.service.thread;

import android.content.Context;

import com.welvotec.kingfisher.db.MessageCacheDB;
import com.welvotec.kingfisher.vo.MessageCacheVo;

import java.util.List;

public class CacheRepeatThread {

	private RepeatThread repeatThead = null;
	private boolean flag = false;
	private MessageCacheDB messageCacheDB ;
	private SocketLongConnectThread sLongConnect;
	private long sleepTime = 60000; 
	private class RepeatThread implements Runnable {
		private boolean tFlag = true;

		public RepeatThread(boolean flag){
			this.tFlag = flag;
		}
		public void setTFlg(boolean flag){
			this.tFlag = flag;
		}
		
		@Override
		public void run() {
			while (tFlag) {
				repeat();
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}

		}
	}
	
	public CacheRepeatThread(Context context, SocketLongConnectThread sLongConnect){
		this.messageCacheDB= new MessageCacheDB(context);
		this.sLongConnect = sLongConnect;
	}
	
	public void repeat(){
		 List<String> keys = messageCacheDB.findAllKey();
		 for(int i=0;i< keys.size();i++){
			 String key = keys.get(i);
			 MessageCacheVo mCacheVo = messageCacheDB.findItem(key);
			 if (mCacheVo !=null){
				 sendValue(key, mCacheVo.getValue());
			 }
		}
	}
	
	public void deleteMessage(String key){
		messageCacheDB.delete(key);
	}
	
	public void sendValue(String key, String value){
		sLongConnect.sendContent(key, value);
	}
	
	public void saveCache(String key, String value){
		MessageCacheVo mCacheVo = messageCacheDB.findItem(key);
		// An existing key keeps its first value, so a second save of the same key with a new value
		// is ignored.
		if(mCacheVo == null){
			mCacheVo = new MessageCacheVo();
			mCacheVo.settId(key);
			mCacheVo.setValue(value);
			mCacheVo.setCreateTime(System.currentTimeMillis()+"");
			mCacheVo.setUpdateTime(System.currentTimeMillis()+"");
			messageCacheDB.insert(mCacheVo);
		}
	}

	public void start() {
		this.flag = true;
		repeatThead = new RepeatThread(true);
		new Thread(repeatThead).start();
	}

	public void close() {
		this.flag = false;
		if (repeatThead != null) {
			repeatThead.setTFlg(flag);
			repeatThead = null;
		}
	}
}
