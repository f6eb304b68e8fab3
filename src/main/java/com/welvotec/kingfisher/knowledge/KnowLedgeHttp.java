/*
 * Fetches the knowledge-base directory list from the server and replaces the local copy.
 * gainKnowLedge posts an empty parameter map with the parent's token headers. On success, the
 * company's rows in KnowLedgeDB are deleted, each decoded directory is inserted, and only then is
 * the parent's success handling called. A null decode result returns before any of this, leaving
 * the table untouched.
 */
package com.welvotec.kingfisher.knowledge;

import android.content.Context;

import com.welvotec.kingfisher.db.KnowLedgeDB;
import com.welvotec.kingfisher.http.parent.HaveTokenHttp;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowLedgeHttp extends HaveTokenHttp {

	public KnowLedgeHttp(Context context) {
		super(context, "httpPost");
	}

	public void gainKnowLedge() {
		requestServer(param(), header(), "/stom/knowledgebase/getList");
	}

	private Map<String, String> param() {
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}

	@Override
	protected void successResult(ResultInfoVo riv) {
		List<KnowLedgeDirInfo> list = decodeJson(riv.getData());
		if (list != null) {
			KnowLedgeDB klDB = new KnowLedgeDB(context);
			klDB.deleteAll(userVo.getCompanyId());
			for (int i = 0; i < list.size(); i++) {
				KnowLedgeDirInfo kldi = list.get(i);
				// A missing or empty parent id becomes "0", which gives top-level directories one
				// parent value to query by.
				if (null == kldi.getParentId()||kldi.getParentId().equals("")) {
					kldi.setParentId("0");
				}
				// The key is "K_"+companyId+"_"+id; for company 7 and directory 12 this is
				// "K_7_12", the key KnowLedgeData uses to find that directory's files.
				kldi.setT_id("K_" + kldi.getCompanyId() + "_" + kldi.getId());
				klDB.insert(kldi);
			}
		}else{
			return;
		}
		super.successResult(riv);
	}

	class DataInfo {
		@JsonAnnotation(jenum = JsonEnum.analyze)
		private List<KnowLedgeDirInfo> data;
	}

	/**
	 * The raw data is wrapped as {"data":...} so the decoder can fill the field of DataInfo. Null
	 * or empty data yields an empty list, which clears the company's directories without inserting
	 * any.
	 */
	private List<KnowLedgeDirInfo> decodeJson(String data) {
		List<KnowLedgeDirInfo> list = null;
		if (data == null || data.equals("")) {
			list = new ArrayList<KnowLedgeDirInfo>();
		} else {
			data = "{\"data\":" + data + "}";
			DataInfo di = new DataInfo();
			httpUtil.decodeJson(data, di);
			list = di.data;
		}
		return list;
	}

	@Override
	protected void filedResult(ResultInfoVo riv) {
		super.filedResult(riv);
	}
}
