/*
 * Stores a mark pushed over the socket for the current user. The base64 body is decoded into a
 * MarkInfoVo. Its id is prefixed with the user id and an underscore to form the local mark id. If
 * a mark with that id already exists, its file paths, its feedback files, the mark row and its
 * feedback rows are deleted before the new mark is inserted, and the unread count carries over
 * plus one. A registered INearBackCall is then told; if none is set, a notification is shown
 * instead.
 */
package com.welvotec.kingfisher.service.data;

import android.content.Context;
import android.os.RemoteException;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.aidl.INearBackCall;
import com.welvotec.kingfisher.db.FeeBackDB;
import com.welvotec.kingfisher.db.FilePathDB;
import com.welvotec.kingfisher.db.MarkDB;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.vo.FeeBackVo;
import com.welvotec.kingfisher.vo.MarkInfoVo;
import com.welvotec.kingfisher.vo.SocketProtocolVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.dataformat.JsonTool;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

import java.util.List;

public class RiveMarkData {

	private Context context;
	private INearBackCall iNearBackCall;
	
	private FeeBackDB feeBackDB;
	private UserVo userVo;
	private MarkDB markDB;
	private FilePathDB filePathDB;
	
	public RiveMarkData(Context context){
		this.context = context;
		
		// The current user is read once, here, and every later mark is keyed to that user.
		userVo = KingfisherApplication.getCurrentUser();
		markDB = new MarkDB(context);
		filePathDB = new FilePathDB(context);
		feeBackDB = new FeeBackDB(context);
	}
	
	public void setINearBackCall(INearBackCall iNearBackCall){
		this.iNearBackCall = iNearBackCall;
	}
	
	public void rivemark(SocketProtocolVo spv){
		if(spv.getBody() != null){
			SafetyAlgorithm aAlgorithm = SafetyFactory.getSafetyAlgorithm("base64");
			String jsonBody = aAlgorithm.decode(spv.getBody());
			
			MarkInfoVo miVo = new MarkInfoVo(); 
			JsonTool jsontool = new JsonTool();
			jsontool.decodeJson(jsonBody, miVo);
			
			System.out.println("MarkInfoVo = "+miVo.toString());
			// The lookup key is the user id plus an underscore plus the mark's own id; for
			// example, user 7 and mark 42 give "7_42". The same key is stored as mark_id below.
			MarkInfoVo mi = markDB.findMarkInfo(userVo.getId() + "_" + miVo.get_id());
			
			miVo.setMe_user_id(userVo.getId());
			miVo.setMark_id(userVo.getId() + "_" + miVo.get_id());
			
			if(mi != null){
				//删除旧mark的文件和数据
				filePathDB.delete(miVo.getMark_id());
				// The old record is read again by the same key to get its feedback list, which
				// still holds the old feedback.
				MarkInfoVo miInfoVo = markDB.findMarkInfo(miVo.getMark_id());
				List<FeeBackVo> list = miInfoVo.getFeedback();
				if(list != null){
					//删除反馈文件
					for(FeeBackVo fb:list){
						filePathDB.delete(fb.getId()+"");
					}
				}
				// The mark row and its feedback rows are removed only after their file entries,
				// while the feedback ids are still at hand.
				markDB.delete(miVo.getMark_id());
				feeBackDB.delete(miVo.getMark_id());
				
				// For example, an old count of 3 becomes 4. A mark that is new keeps whatever
				// count the JSON gave it.
				miVo.setNotReadCount(mi.getNotReadCount() + 1);
			}
			//保存mark
			markDB.insert(miVo);
			// With no callback registered, a notification is posted. If the callback throws
			// RemoteException, the error is printed and no notification is shown.
			if(iNearBackCall == null){
				MessageNotification.getInterfaces(context).createNearMarkNotification();
			}else{
				try {
					iNearBackCall.riveNewNear();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
