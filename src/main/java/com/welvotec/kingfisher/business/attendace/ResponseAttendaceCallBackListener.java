/*
 * Handles the attendance-history response as one step of an initialization chain. On success it
 * decodes the payload into AttendanceVo records and inserts those whose day is not yet stored for
 * the current user. It then passes 0 to the processor's successor. On an abnormal response, or on
 * any exception, it shows a failure prompt and passes -1 instead. The current user and the JSON
 * decoder are captured at construction, so inserts belong to whoever was logged in then.
 */
package com.welvotec.kingfisher.business.attendace;

import android.content.Context;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.BaseGetCallBackListener;
import com.welvotec.kingfisher.db.AttendaceDB;
import com.welvotec.kingfisher.initialization.SyncAttendaceHistoryProcessor;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.AttendanceVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.dataformat.JsonTool;
import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取同步考勤记录
 */
public class ResponseAttendaceCallBackListener extends BaseGetCallBackListener {

	/**
	 * Its successor is told the outcome once on each path through onResponse: 0 for success, -1
	 * for failure.
	 */
	private SyncAttendaceHistoryProcessor mSyncContactProcessor = null;

	private AttendaceDB attendaceDB;

	private UserVo userVo;

	private JsonTool   jt ;
	

	public ResponseAttendaceCallBackListener(Context pContext,
			SyncAttendaceHistoryProcessor pSyncContactProcessor) {
		super(pContext);
		this.mSyncContactProcessor = pSyncContactProcessor;
		attendaceDB = new AttendaceDB(pContext);
		userVo = KingfisherApplication.getCurrentUser();
		jt = new JsonTool();
	}


	@Override
	public void onResponse(JSONObject pJSONObject) {
		super.onResponse(pJSONObject);
		try {
			if (!mIsResponseNormal) {
				ShowHint.showShortPrompt(mContext,
						R.string.str_init_contacts_fail);
				mSyncContactProcessor.getSuccessor().handlerRequest(-1);
			} else {

				System.out.println(pJSONObject);
				ResultInfoVo riv = new ResultInfoVo();
				// The whole response is decoded into ResultInfoVo; its data field is expected to
				// hold the JSON text of an attendance array.
				jt.decodeJson(pJSONObject.toString(), riv);
				// Data that is null, empty or the literal "null" skips decoding, but the step
				// still reports success with 0 below.
				if(riv.getData()!=null&&!riv.getData().equals("")&&!riv.getData().equals("null")){
					List<AttendanceVo> hList = jsonDecode(riv.getData());
				
					if (hList != null) {
						for (int i = 0; i < hList.size(); i++) {
							AttendanceVo vo = hList.get(i);
							// Records are matched by start work date and user id; a day already
							// stored is skipped, not updated.
							if (attendaceDB.findToDay(vo.getStartWorkDate(),userVo.getId()) == null) {
								// Both the record id and the owner id are set to the current
								// user's id before the insert.
								vo.setId(userVo.getId());
								vo.setMeUserId(userVo.getId());
								attendaceDB.insert(vo);
							}
						}
					}
	
				}
				mSyncContactProcessor.getSuccessor().handlerRequest(0);
				
				
			}
		} catch (Exception e) {
			e.getStackTrace();
			// Any exception from decoding or the database ends with the same prompt and -1 as an
			// abnormal response. Records inserted before the exception stay stored, since no
			// transaction wraps the loop.
			ShowHint.showShortPrompt(mContext, R.string.str_init_contacts_fail);
			mSyncContactProcessor.getSuccessor().handlerRequest(-1);
		}
	}

	/**
	 * Wraps the array text in an object with a data key so JsonTool can fill HristoryList. For
	 * example, "[{...}]" becomes "{'data':[{...}]}". A null input returns an empty list, and the
	 * caller still checks the result for null.
	 */
	public List<AttendanceVo> jsonDecode(String json) {
		HristoryList hristory = new HristoryList();

		if (null == json) {
			return new ArrayList<AttendanceVo>();
		} else {
			json = "{'data':" + json + "}";
		}

	
		jt.decodeJson(json, hristory);

		return hristory.getData();
	}

	/**
	 * Target object for JsonTool, holding the decoded list in data.
	 */
	public class HristoryList {
		@JsonAnnotation(jenum = JsonEnum.analyze)
		private List<AttendanceVo> data;

		public List<AttendanceVo> getData() {
			return data;
		}

		public void setData(List<AttendanceVo> data) {
			this.data = data;
		}
	}

}
