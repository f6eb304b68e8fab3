/*
 * Gives screens access to the stored notification records through NotifaceMsgDB, and names the
 * type strings that tag each record's kind. The constructor reads the current user once. Listing
 * and unread counts are therefore limited to that user's id. Lookups, read marks, updates and
 * deletes by record id go straight to the database.
 */
package com.welvotec.kingfisher.notiface;

import android.content.Context;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.db.NotifaceMsgDB;
import com.welvotec.kingfisher.vo.NotifaceMsgVo;
import com.welvotec.kingfisher.vo.UserVo;

import java.util.List;

public class NotifaceMsgData {

	/**
	 * 聊天
	 */
	public static final String MESSAGE = "MESSAGE";
	/**
	 * 任务调度
	 */
	public static final String TASKSCHEDULING = "TASKSCHEDULING";
	
	/**
	 * 我的下发任务
	 */
	public static final String LOCUSSETTING = "LOCUSSETTING";
	/**
	 * 我的待付款的任务
	 */
	public static final String MYPAYMENTTASK = "MYPAYMENTTASK";

	private UserVo userVo;
	
	private NotifaceMsgDB notifaceMsgDB;

	
	public NotifaceMsgData(Context context) {
		// Read once here, so the list and count queries keep using this id for as long as the
		// object lives.
		userVo = KingfisherApplication.getCurrentUser();
		notifaceMsgDB = new NotifaceMsgDB(context);
	}

	public List<NotifaceMsgVo> gainAllNotiface(String type) {
		// Returns the records of the given type that belong to the user captured in the
		// constructor.
		return notifaceMsgDB.findAll(type,userVo.getId()); 
	}
	
	public void insert(NotifaceMsgVo nmVo) {
		notifaceMsgDB.insert(nmVo);
	}
	
	public NotifaceMsgVo findItemToId(String id) {
		return notifaceMsgDB.findItemToId(id);
	}
	
	public void updateRead(String id) {
		notifaceMsgDB.updateRead(id);
	}
	
	public void update(NotifaceMsgVo nmVo) {
		notifaceMsgDB.update(nmVo);
	}
	
	public int countNotRead(String type) {
		return notifaceMsgDB.countNotRead(type, userVo.getId());
	}
	
	public void delete(String id) {
		notifaceMsgDB.delete(id);
	}
}
