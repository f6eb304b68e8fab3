/*
 * Fetches the department list with the token header and stores it locally on success:
 * successResult decodes the response data into DepartmentVo objects, stamps each with the current
 * user's id and saves them all through DepartmentDB.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.db.DepartmentDB;
import com.welvotec.kingfisher.http.parent.HaveTokenHttp;
import com.welvotec.kingfisher.vo.DepartmentVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentHttp extends HaveTokenHttp {
	public DepartmentHttp(Context context) {
		super(context, "httpGet");
	}
	
	public void gainDepartment(){
		 this.requestServer(param(), header(), "/stom/department");
	}
	
	private Map<String, String> param() {
        Map<String, String> _map = new HashMap<String, String>();
        return _map;
    }
	
	/**
	 * Decoding target whose data field receives the department array.
	 */
	class DepartData{
		@JsonAnnotation(jenum=JsonEnum.analyze)
		List<DepartmentVo> data;
	}
	
	protected void successResult(ResultInfoVo riv){
		DepartData dd=new DepartData();
		if(riv.getData()!=null){
			// The response data is a bare array, so it is wrapped as an object under "data" to
			// match DepartData; for example [{..},{..}] becomes {"data":[{..},{..}]}.
			String josc="{\"data\":"+riv.getData()+"}";
			super.httpUtil.decodeJson(josc, dd);
		}
		// With null data or a failed decode the list stays null, and nothing is saved.
		if(dd.data!=null){
			ArrayList<DepartmentVo>depts=new ArrayList<DepartmentVo>();
			DepartmentDB dDb=new DepartmentDB(context);
			UserVo userVo=KingfisherApplication.getCurrentUser();
			// Each department is tagged with the logged-in user's id, which ties the saved rows to
			// that user.
			for(int i=0;i<dd.data.size();i++){
				dd.data.get(i).setMe_userId(userVo.getId());
				depts.add(dd.data.get(i));
			}
			dDb.saveDepts(depts);
		}
	}
	
	protected void filedResult(ResultInfoVo riv){
		super.filedResult(riv);
	}
	
}
