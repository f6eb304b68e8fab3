/*
 * Routes group create, update and lookup requests to one-shot HTTP request objects and hands their
 * results to a single GroupHttpBackCall listener. Each call builds a fresh GroupHttpPost,
 * GroupHttpPut or GroupHttpGet, attaches a result callback and sends the request. The create and
 * update callbacks keep their input strings, so the listener gets them back alongside the result.
 * The listener field is read only when a result arrives, so it can be set or replaced at any time.
 */
package com.welvotec.kingfisher.my.message.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HttpDataBackCall;
import com.welvotec.kingfisher.vo.ResultInfoVo;

/**
 * 网络请求中转处理
 */
public class GroupHttpData {

	private Context context;

	/**
	 * Shared by all callbacks. While it is null, every result is dropped without notice.
	 */
	private GroupHttpBackCall groupHttpBackCall;

	public void setGroupHttpBackCall(GroupHttpBackCall groupHttpBackCall) {
		this.groupHttpBackCall = groupHttpBackCall;
	}

	public GroupHttpData(Context context) {
		this.context = context;
	}

	public void createGroup(String gname,String userIds){
		GroupHttpPost httpPost = new GroupHttpPost(context);
		httpPost.setDataBackCall(new CreateBackCall(gname, userIds));
		httpPost.createGroup(gname, userIds);
	}

	public void updateGroup(String memberlist,String gid){
		GroupHttpPut httpPut = new GroupHttpPut(context);
		// Only the member list is kept, so updateResult receives null as gname and the member list
		// as userIds.
		httpPut.setDataBackCall(new UpdateBackCall(memberlist));
		httpPut.updateGroup(memberlist, gid);
	}

	public void gainGroup(String gid){
		GroupHttpGet httpGet = new GroupHttpGet(context);
		httpGet.setDataBackCall(gainBackCall);
		httpGet.gainGroup(gid);
	}

	/**
	 * One instance serves every gainGroup call, since a lookup has no request data to hand back.
	 */
	private HttpDataBackCall gainBackCall = new HttpDataBackCall(){

		@Override
		public void result(int i, ResultInfoVo riv) {
			if(groupHttpBackCall != null){
				groupHttpBackCall.gainResult(i, riv);
			}
		}
	};

	/**
	 * Holds the name and member ids of one create request, so that createResult can report which
	 * group the result belongs to.
	 */
	private class CreateBackCall extends HttpDataBackCall{

		private String gname;
		private String userIds;

		public CreateBackCall(String gname,String userIds) {
			this.gname = gname;
			this.userIds = userIds;
		}

		@Override
		public void result(int i, ResultInfoVo riv) {
			if(groupHttpBackCall != null){
				groupHttpBackCall.createResult(i, riv,gname, userIds);
			}
		}
	}

	private class UpdateBackCall extends HttpDataBackCall{

		private String gname;
		private String userIds;

		public UpdateBackCall(String gname,String userIds) {
			this.gname = gname;
			this.userIds = userIds;
		}

		public UpdateBackCall(String userIds) {
			this.userIds = userIds;
		}

		@Override
		public void result(int i, ResultInfoVo riv) {
			if(groupHttpBackCall != null){
				groupHttpBackCall.updateResult(i, riv,gname, userIds);
			}
		}
	}

	public interface GroupHttpBackCall{
		void createResult(int i, ResultInfoVo riv,String gname,String userIds);
		void updateResult(int i, ResultInfoVo riv,String gname,String userIds);
		void deleteResult(int i, ResultInfoVo riv);
		void gainResult(int i, ResultInfoVo riv);
	}

}
