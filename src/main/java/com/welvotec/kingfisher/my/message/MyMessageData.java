/*
 * Reads and writes conversations, their messages and participant contacts for the user who is
 * current when the instance is built; every user-scoped query uses that user's id. A group stores
 * its participants as a JSON array string of user ids. The contact helpers parse that string and
 * look each id up in the contact table, and the group loaders attach the result to the group as a
 * map from id to contact. Deleting a group clears both the group row and its messages. The
 * constants give message kinds, conversation kinds, sender side, send state and read state.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Context;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.db.MyMessageDB;
import com.welvotec.kingfisher.db.MyMessageGroupDB;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.dataformat.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MyMessageData {

	private CantactInfoDB cantactInfoDB;
	private MyMessageGroupDB myMessageGroupDB;		
	private UserVo userVo;
	private MyMessageDB myMessageDB;
	
	public static final int TEXT_TYPE = 0;
	public static final int SOUND_TYPE = 1;
	public static final int IMAGE_TYPE = 2;
	public static final int LOCATION_TYPE = 3;
	
	/**
	 * The group adapter treats type 1 as a one-to-one chat (the other person's name and avatar)
	 * and any other type as a named group.
	 */
	public static final int GROUP_ONE_TYPE = 1;
	public static final int GROUP_MORE_TYPE = 2;

	public static final int OTHER_USERTYPE = 0;
	public static final int ME_USERTYPE = 1;
	public static final int TIME_USERTYPE = 2;	
	//发送成功
	public static final int SUCCESS_SENDTYPE = 1;
	//发送中
	public static final int SENDING_SENDTYPE = 0;	
	//发送失败
	public static final int FAILED_SENDTYPE = 2;
	
	/**
	 * Read flag values stored with a message.
	 */
	public static final int NOTREAD = 0;
	public static final int READ = 1;
	
	/**
	 * The user is read once here, so methods that call userVo.getId() need a current user to exist
	 * at construction time.
	 */
	public MyMessageData(Context context){
		userVo = KingfisherApplication.getCurrentUser();
		myMessageGroupDB = new MyMessageGroupDB(context);
		myMessageDB = new MyMessageDB(context);
		cantactInfoDB = new CantactInfoDB(context);
	}
	
	/**
	 * Returns the group without its contact map; use gainGroupDBForGroupId when names are needed.
	 */
	public MyMessageGroupVo gainGroupDBForUserId(String userId){
		MyMessageGroupVo mgv = myMessageGroupDB.gainMessageGroup(userId, userVo.getId());
		return mgv;
	}

	/**
	 * The result can be null, so the contact map is attached only when a group was found.
	 */
	public MyMessageGroupVo gainGroupDBForGroupId(String uuid){
		MyMessageGroupVo mgv = myMessageGroupDB.gainMessageGroupId(uuid,userVo.getId());
		if(mgv!=null){
			mgv.setUserVoMap(getCantactMap(mgv.getUserId()));	
		}
		return mgv;
	}
	
	public List<MyMessageVo> gainMessagesForGroupId(String groupId){
		List<MyMessageVo> list = myMessageDB.findAll(groupId);		
		return list;
	}
	/**
	 * start and end go straight to MyMessageDB.findMessageLimit, which decides how they are read.
	 */
	public List<MyMessageVo> gainMessageLimit(String groupId,int start,int end){
		return myMessageDB.findMessageLimit(groupId, start, end);
	}
	
	public List<MyMessageGroupVo> gainAllGroup(){		
		return myMessageGroupDB.findAll(userVo.getId());
	}
	
	/**
	 * Runs one contact lookup per participant per group, so the cost grows with the number of
	 * groups times the number of members.
	 */
	public List<MyMessageGroupVo> gainAllGroupAndMsg(){		
		List<MyMessageGroupVo> list = myMessageGroupDB.findAllUserAndGroup(userVo.getId());
		for(int i=0;i<list.size();i++){
			MyMessageGroupVo myGVo = list.get(i);
			myGVo.setUserVoMap(getCantactMap(myGVo.getUserId()));	
		}
		return list;
	}
	/**
	 * For the string ["12","34"], the map is 12 mapped to its contact and 34 mapped to its
	 * contact. A repeated id keeps one entry, and an element that can't be read as a string is
	 * logged and skipped. Null input gives an empty map.
	 */
	public Map<String,CantactInfoVo> getCantactMap(String userIds){
		Map<String,CantactInfoVo> map = new HashMap<String, CantactInfoVo>();
		if(userIds!=null){
		JSONArray ja = JsonUtils.getJArray(userIds);
		 for(int i=0;i<ja.length();i++){
			try {
				map.put(ja.getString(i), gainCantactInfo(ja.getString(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }	
		 return map;
		 }
		 return map;
	}
	
	/**
	 * Works the same way as getCantactMap but keeps order and duplicates, one list entry per array
	 * element.
	 */
	public List<CantactInfoVo> getCantactList(String userIds){
		List<CantactInfoVo> list = new ArrayList<CantactInfoVo>();
		if(userIds!=null){
		JSONArray ja = JsonUtils.getJArray(userIds);
		 for(int i=0;i<ja.length();i++){
			try {
				list.add(gainCantactInfo(ja.getString(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }	
		 return list;
		 }
		 return list;
	}
	
	/**
	 * Counts array elements without any contact lookups, and returns 0 for null.
	 */
	public int getCantactSize(String userIds){
		int length = 0;
		if(userIds!=null){
			JSONArray ja = JsonUtils.getJArray(userIds);
			length = ja.length();	
		}
		return length;
	}
	
	/**
	 * id is the group uuid. The group row is removed first, then every message stored under the
	 * same id.
	 */
	public void deleteGroup(String id){
		myMessageGroupDB.delete(id);
		myMessageDB.deleteGroup(id);
	}
 	
	public CantactInfoVo gainCantactInfo(String user_id){		
		CantactInfoVo cantact = cantactInfoDB.findItemFromUserId(user_id);		
		return cantact;
	}	
	
	//保存消息内容
    public int saveMessage(MyMessageVo vo){
    	return myMessageDB.insert(vo);
    }
    //保存 并返回主键id
    public int saveMessageGainId(MyMessageVo vo){
    	return myMessageDB.insertGianId(vo);
    } 
    
  	//保存会话组
  	public int saveMessageGroup(MyMessageGroupVo mmgVo){
  		
  		// The group is stored against the current user's id, which gainAllGroup and
  		// gainAllGroupAndMsg later filter by.
  		return myMessageGroupDB.insertGianId(mmgVo,userVo.getId());		
  	}
  	//更新会话组
   	public int updateMessageGroup(MyMessageGroupVo mmgVo){
   		
   		return myMessageGroupDB.update(mmgVo);		
   	}
   	
    public int updateToRead(String group_id){    	
    	return myMessageDB.updateToRead(group_id);
    }
    
    public int updateMessage(MyMessageVo vo){    	
    	return myMessageDB.update(vo);
    }
    
    /**
     * Removes only the messages, and the group row stays. deleteGroup removes both.
     */
    public int deleteMsg(String groupId){
    	return myMessageDB.deleteGroup(groupId);
    }
	
}
