/*
 * Loads or creates the local record of one chat conversation and keeps it in the shared field
 * myMessageGroupVo. Members such as getCantactList, updateMsgGroup and deleteMsg then read or
 * persist that record through MyMessageData. The constructor chooses the record in one of two
 * ways. For a new chat it builds a blank group-type record. Otherwise it looks up the database by
 * group id, deriving a one-to-one id from the two user ids when none is given, and it builds and
 * saves a record if none is found. Ids whose first part is "M" also start a server request through
 * GroupHttpData, whose callbacks are forwarded to protected hooks. User lists are kept as JSON
 * array text such as "[3,7]".
 */
package com.welvotec.kingfisher.my.message;

import android.content.Context;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.my.message.http.GroupHttpData;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.dataformat.JsonUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MyMessageOperation {
	protected Context context;
	protected MyMessageData myMessageData;
	protected MyMessageGroupVo myMessageGroupVo;
	protected UserVo userVo;
	protected boolean isMore = false;
	/**
	 * Set only by the three-argument constructor; initMessageGroup works on its own parameter
	 * instead.
	 */
	protected String groupId;
	protected GroupHttpData groupHttpData;
	
	public MyMessageOperation(Context context){
		this.context = context;
		// A new chat: an empty user list with isCreate true gives a type 2 record with no uuid.
		init("", null, true);
	}

	public MyMessageOperation(Context context, String userid){
		this.context = context;
		init(userid, null, false);
	}
	
	public MyMessageOperation(Context context, String userIds, String groupId){
		this.groupId = groupId;
		this.context = context;
		init(userIds, groupId, false);
	}
	
	public void setUserIds(String userIds){
		// Changes only the in-memory record; nothing is written until an update method persists
		// it.
		if (myMessageGroupVo != null) {
			myMessageGroupVo.setUserId( userIds );
		}
	}

	private void init(String userId, String groupId, boolean isCreate) {
		userVo = KingfisherApplication.getCurrentUser();
		// Both helpers must exist before initMessageGroup runs, because it reads and saves through
		// them.
		groupHttpData = new GroupHttpData(context);
		myMessageData = new MyMessageData(context);
		// Registered before initMessageGroup, which may call gainGroup, so that the reply reaches
		// the gainGroupResult hook.
		groupHttpData.setGroupHttpBackCall(groupHttpBackCall);
		initMessageGroup(userId, groupId, isCreate);
	}

	/****
	 * 初识化会信息
	 * @param userId
	 * @param groupId
	 * @param isCreate
	 */
	protected void initMessageGroup(String userId, String groupId, boolean isCreate) {
		if(isCreate){
			// This record is kept only in memory at this point.
			myMessageGroupVo = getNewMyMessageGroupVo(userId, "", 2);//new
		}else{
			if (groupId == null) {
				// No id was given, so the one-to-one id is built from the current user and userId,
				// e.g. O_3_7.
				groupId = gianOneGroupId(userId);
			}
			myMessageGroupVo = myMessageData.gainGroupDBForGroupId(
					groupId);
			// Nothing is stored under this id yet, so a record is built and saved here.
			if (myMessageGroupVo == null) {
				if (isGroup(groupId)) {
					myMessageGroupVo = getNewMyMessageGroupVo(userId == null ? "" : userId, groupId, 2);//new

					myMessageData.saveMessageGroup(myMessageGroupVo);
					// Members and name are unknown locally, so they are fetched; the reply arrives
					// in gainGroupResult, which fills the record in.
					groupHttpData.gainGroup(groupId);
				} else {
					// One-to-one chat with no user list: the ids come from the group id, so O_3_7
					// gives "3,7", which becomes "[3,7]".
					myMessageGroupVo = getNewMyMessageGroupVo( userId == null || userId.equals("")? groupToUser(groupId) : userId, 
							groupId,
							1);//new
					myMessageData.saveMessageGroup(myMessageGroupVo);
				}
			}
		}
	}
	
	public void setGroupBackCall(GroupHttpData.GroupHttpBackCall groupBackCall){
		groupHttpData.setGroupHttpBackCall(groupBackCall);
	}
	
	private String groupToUser(String groupId){
		// Returns "" when the id has fewer than three parts, e.g. "M_5".
		String [] groupIds = groupId.split("_");
		String userId = "";
		if (groupIds.length >= 3) {
			userId = groupIds[1] + "," + groupIds[2];
		}
		return userId;
	}
	
	
	
	
	/****************
	 * 给群中联系人
	 * @return Map<String, CantactInfoVo>
	 */
	public Map<String, CantactInfoVo> getCantactMap(){
		return myMessageData.getCantactMap(myMessageGroupVo.getUserId());
	}
	
	/*****
	 * 删除群
	 * @param id
	 */
	public void deleteGroup(String id){
		myMessageData.deleteGroup(id);
	}
	
	
	/****
	 * 联系人信息
	 * @return
	 */
	public List<CantactInfoVo> getCantactList(){
		return myMessageData.getCantactList(myMessageGroupVo.getUserId());
	}

	public void updateMyMessageGroupVo(MyMessageGroupVo myMessageGroupVo){
		myMessageData.updateMessageGroup(myMessageGroupVo);
	}

	protected MyMessageGroupVo getNewMyMessageGroupVo(String userId, String groupId, int type){
		System.out.println("NewMessage - up");
		// Builds the record and also stores it in the field, but does not save it. A bare list
		// such as "3,7" becomes "[3,7]" and gets a creation time. Text that already contains "["
		// is kept as it is, and its creation time stays unset.
		myMessageGroupVo = new MyMessageGroupVo();
		if ( userId.indexOf("[") < 0) {
			myMessageGroupVo.setCreateTime( System.currentTimeMillis() + "" );
			userId = "[" + userId + "]";
		}
		myMessageGroupVo.setUserId( userId );
		myMessageGroupVo.setUpdateTime(System.currentTimeMillis());
		myMessageGroupVo.setGroupName( groupName( userId, type) );
		myMessageGroupVo.setUuid(groupId);
		myMessageGroupVo.setType(type);
		return myMessageGroupVo;
	}

	/****
	 * 新建
	 * @param userId
	 * @param groupId
	 * @return
	 */
	protected MyMessageGroupVo getNewMyMessageGroupVo(String userId, String groupId, String gname, int type){
		System.out.println("NewMessage - down");
		myMessageGroupVo = new MyMessageGroupVo();
		// Unlike the three-argument version, this one always sets a creation time, takes the name
		// from gname instead of a contact lookup, and saves the record before returning it.
		myMessageGroupVo.setCreateTime( System.currentTimeMillis() + "" );
		String s = userId;
		if ( userId.indexOf("[") < 0) {
			s = "[" + userId + "]";
		}
		myMessageGroupVo.setUserId( s );
		myMessageGroupVo.setUpdateTime(System.currentTimeMillis());
		myMessageGroupVo.setGroupName( gname );
		myMessageGroupVo.setUuid(groupId);
		myMessageGroupVo.setType(type);
		myMessageData.saveMessageGroup(myMessageGroupVo);
		return myMessageGroupVo;
	}
	
	protected void setGroupUserId(String userIds){
		// Appends the entries of userIds to the current JSON list and keeps duplicates, so "[3,7]"
		// plus "[9]" gives "[3,7,9]". If either getJArray result is null, the list is left
		// unchanged. Only the in-memory record changes.
		String userid = myMessageGroupVo.getUserId();
		JSONArray ja1 = JsonUtils.getJArray(userid);
		JSONArray ja2 = JsonUtils.getJArray(userIds);
		if (ja1 != null && ja2!= null) {
			for (int i = 0; i < ja2.length(); i++) {
				try {
					ja1.put(ja2.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			userid = ja1.toString();
		}
		System.out.println(" setGroupUserId\t 更新DB-user= " + userid);
		myMessageGroupVo.setUserId( userid  );
	}
	
	protected MyMessageGroupVo updateMyMessageGroupVo(String userIds, String groupid){
		// Both arguments are ignored; the current field is written as it is.
		myMessageData.updateMessageGroup(myMessageGroupVo);//update
		return myMessageGroupVo;
	}

	
	private String groupName(String userIds, int type){
		// Type 2 gets a fixed label. Other types take the link name of the first id in the list,
		// or of the second when the first is the current user: with user 7, "[7,3]" looks up
		// contact 3. A missing contact, or a JSONException such as "[7]" with no second entry,
		// leaves "".
		JSONArray ja;
		String groupName = "";
		myMessageData.getCantactSize(userIds);
		if ( type == 2) {//判断是否群组
			groupName = "群组";//群组
		}else {
			ja = JsonUtils.getJArray(userIds);
		if (ja.length() > 0 && userIds != null) {
			try {
				UserVo userVo = KingfisherApplication.getCurrentUser();
				String civId = ja.getString(0);
				if (civId.equals(userVo.getId() + "")) {//第一个是自己时取另一个
					civId = ja.getString(1);
				}
				CantactInfoVo civ = myMessageData.gainCantactInfo(civId);
				if (civ != null) {
					groupName = civ.getLinkname();//联系人名字
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		}
		return groupName;
	}
	
	protected void updateMsgGroup(int lastMsgId, long lastTime){
		// Called after each stored message, so the conversation row holds the id and time of its
		// latest message.
		myMessageGroupVo.setLastMsgId( lastMsgId );
		myMessageGroupVo.setUpdateTime(lastTime);
		myMessageData.updateMessageGroup(myMessageGroupVo);
	}
	
	public int getCantactSize(String userIds){
		return myMessageData.getCantactSize( userIds );
	}
	
	public MyMessageGroupVo getMyMessageGroupVo() {
		return myMessageGroupVo;
	}

	public void setMyMessageGroupVo(MyMessageGroupVo myMessageGroupVo) {
		this.myMessageGroupVo = myMessageGroupVo;
	}
	
	public void updateMyMessage(MyMessageVo vo){
		myMessageData.updateMessage(vo);
	}
	
	public void updateToRead(){
		if (myMessageGroupVo != null ) {
			myMessageData.updateToRead( myMessageGroupVo.getUuid() );
		}
	}
	
	public String gianOneGroupId(String userid){
		// Puts the lower id first so both sides derive the same id: user 7 chatting with 3 and
		// user 3 chatting with 7 both get O_3_7. Any exception, e.g. a non-numeric userid, returns
		// just "O_".
		String groupId = "O_";
		try {
			int meId = userVo.getId();
			int otherId = Integer.parseInt(userid);
			if (meId > otherId) {
				groupId += otherId  + "_" + meId;
			}else {
				groupId += meId + "_" + otherId;
			}
		} catch (Exception e) {
		}
		return groupId;
	}
	
	public String oneNameTitle(String userIds){
		// Uses the same lookup as the one-to-one branch of groupName, but for any id list.
		String name = "";
		JSONArray ja = JsonUtils.getJArray(userIds);
		if (ja.length() > 0 && userIds != null) {
			try {
				UserVo userVo = KingfisherApplication.getCurrentUser();
				String civId = ja.getString(0);
				if (civId.equals(userVo.getId() + "")) {//第一个是自己时取另一个
					civId = ja.getString(1);
				}
				CantactInfoVo civ = myMessageData.gainCantactInfo(civId);
				if (civ != null) {
					name = civ.getLinkname();//联系人名字
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return name;
	}
	
	public boolean isGroup(String groupId){
		// The kind is read from the part before the first underscore: "M_12" is a group here, and
		// isOne checks for "O" in the same way.
		String [] strs = groupId.split("_");
		return strs.length > 0 ? (strs[0].equals("M") ? true : false ) : false;
	}
	
	public boolean isOne(String groupId){
		String [] strs = groupId.split("_");
		return strs.length > 0 ? (strs[0].equals("O") ? true : false ) : false;
	}
	
	public void deleteMsg(){
		if (myMessageGroupVo != null ) {
			myMessageData.deleteMsg( myMessageGroupVo.getUuid() );
		}
	}
	
	/*************
	 * 群任务回调
	 */
	
	private GroupHttpData.GroupHttpBackCall groupHttpBackCall = new GroupHttpData.GroupHttpBackCall() {
		
		// Each callback only forwards to a protected hook, and all four hooks are empty here, so
		// replies have no effect unless a subclass overrides them.
		@Override
		public void updateResult(int type, ResultInfoVo riv, String gname, String userids) {
			updateGroupResult(type, riv, gname, userids);
		}
		
		@Override
		public void gainResult(int type, ResultInfoVo riv) {
			gainGroupResult(type, riv);
		}
		
		@Override
		public void deleteResult(int type, ResultInfoVo riv) {
			deleteGroupResult(type, riv);
		}
		
		@Override
		public void createResult(int type, ResultInfoVo riv, String gname, String userIds) {
			createGroupResult(type, riv, gname, userIds);
		}
	};
	
	
	protected void updateGroupResult(int type, ResultInfoVo riv, String gname, String userids){
		
	}
	
	protected void createGroupResult(int type, ResultInfoVo riv, String gname, String userids){
		
	}
	
	protected void deleteGroupResult(int type, ResultInfoVo riv){
		
	}
	
	protected void gainGroupResult(int type, ResultInfoVo riv){
		
	}
}
