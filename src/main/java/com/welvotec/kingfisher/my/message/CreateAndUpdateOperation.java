/*
 * Sends group create and add-member requests through the inherited groupHttpData and applies the
 * server results to the inherited group record. updateGroup sends the new ids with the current
 * group's uuid, while createGroup only sends the request. The result methods act only when type is
 * 1.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Context;

import com.welvotec.kingfisher.vo.ResultInfoVo;

public class CreateAndUpdateOperation extends MyMessageOperation{
	
	public CreateAndUpdateOperation(Context mContext, String userid) {
		super(mContext,userid);
	}
	public CreateAndUpdateOperation(Context mContext) {
		super(mContext);
	}
	public CreateAndUpdateOperation(Context mContext,String userIds , String groupId){
		super(mContext,userIds,groupId);
	}
	public void updateGroup( String userIds){
		groupHttpData.updateGroup(userIds, myMessageGroupVo.getUuid());
		// The local member ids are set as soon as the request is sent, before any result arrives.
		setGroupUserId(userIds);
	}
	public void createGroup( String gname ,String userIds){
		groupHttpData.createGroup(gname, userIds);
	}
	protected  void  createGroupResult(int type,ResultInfoVo riv,String gname,String userIds){
		switch (type) {
		case 1:
			getNewMyMessageGroupVo(userIds,groupId,2);//创建新的Vo
			initMessageGroup(userIds,riv.getData(),false);
			break;
		default:break;
		}
	}
	protected  void  updateGroupResult(int type,ResultInfoVo riv,String gname,String userids){
		switch (type) {
		case 1:
			updateMyMessageGroupVo(userids, riv.getData());
			break;
		default:break;
		}
	}

}
