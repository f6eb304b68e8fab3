/*
 * Applies a group update pushed over the socket to the local group store. The base64 body is
 * decoded to JSON and mapped onto a GroupVo. Its gid then decides whether a new group record is
 * saved or the existing one is updated. Both paths set type 2, the member list as the user id, the
 * current time as the update time, the group name, and the "marknames" string read from the raw
 * JSON. Only a new record also gets the gid as its uuid and a creation time.
 */
package com.welvotec.kingfisher.service.data;

import android.content.Context;

import com.welvotec.kingfisher.my.message.GroupVo;
import com.welvotec.kingfisher.my.message.MyMessageData;
import com.welvotec.kingfisher.my.message.MyMessageGroupVo;
import com.welvotec.kingfisher.vo.SocketProtocolVo;
import com.briroro.basic.dataformat.JsonTool;
import com.briroro.basic.dataformat.JsonUtils;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

public class RiveGroupData {
	private Context context;
	private MyMessageData myMessageData;
	
	public RiveGroupData(Context context){
		this.context = context;
		myMessageData = new MyMessageData(context);
	}
	
	public void groupUpdate(SocketProtocolVo spv){
		// A null body is ignored and nothing is stored.
		if(spv.getBody() != null){
			SafetyAlgorithm aAlgorithm = SafetyFactory.getSafetyAlgorithm("base64");
			String body = aAlgorithm.decode(spv.getBody());
			
			GroupVo groupVo = new GroupVo();
			JsonTool jsontool = new JsonTool();
			jsontool.decodeJson(body, groupVo);
			
			// A null result means no local record has this gid yet, so a new one is built.
			// Otherwise the found record is changed in place.
			MyMessageGroupVo myMessageGroupVo = myMessageData.gainGroupDBForGroupId(groupVo.getGid());
			if(myMessageGroupVo == null){
				myMessageGroupVo = new MyMessageGroupVo();
				myMessageGroupVo.setUuid(groupVo.getGid());
				// The creation time is stored as a string of epoch milliseconds, while the update
				// time on the next lines is set as a number.
				myMessageGroupVo.setCreateTime(System.currentTimeMillis()+"");
				myMessageGroupVo.setType(2);
				myMessageGroupVo.setUserId(groupVo.getMemberlist());
				myMessageGroupVo.setUpdateTime(System.currentTimeMillis());
				try {
					myMessageGroupVo.setGroupName(groupVo.getGname());
				} catch (Exception e) {
					myMessageGroupVo.setGroupName(groupVo.getGname());
				}
				// marknames is read straight from the decoded JSON text, not from the GroupVo.
				myMessageGroupVo.setStrLinName(JsonUtils.getString("marknames", body));
				myMessageData.saveMessageGroup(myMessageGroupVo);
			}else{
				myMessageGroupVo.setType(2);
				myMessageGroupVo.setUserId(groupVo.getMemberlist());
				myMessageGroupVo.setUpdateTime(System.currentTimeMillis());
				try {
					myMessageGroupVo.setGroupName(groupVo.getGname());
				} catch (Exception e) {
					myMessageGroupVo.setGroupName(groupVo.getGname());
				}
				myMessageGroupVo.setStrLinName(JsonUtils.getString("marknames", body));
				myMessageData.updateMessageGroup(myMessageGroupVo);
			}
		}
	}
}
