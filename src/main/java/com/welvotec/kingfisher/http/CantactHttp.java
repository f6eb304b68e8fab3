/*
 * Incrementally syncs the contact list from /contacts into CantactInfoDB for the current user.
 * Each request sends the last stored server timestamp under the key cantact_key, or "0" when none
 * is saved. successResult decodes the returned contacts, fills sort keys and header image paths,
 * starts downloads for missing images, and applies creates, updates and deletes in one
 * transaction. The new timestamp is saved afterwards so the next request asks only for later
 * changes, and hyypDataBackCall is told when the data has been applied.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.db.DbCmd;
import com.welvotec.kingfisher.db.TableUpdateTimeDB;
import com.welvotec.kingfisher.http.parent.HaveTokenHttp;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.util.CnToSpell;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.UpdateTimeVo;
import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CantactHttp extends HaveTokenHttp {

	private TableUpdateTimeDB tUpdateDB;
	private Context context;

	public CantactHttp(Context context) {
		super(context, "httpGet");
		tUpdateDB = new TableUpdateTimeDB(context);
		this.context = context;
	}

	public void gainCantactData(String token) {
		request(param(getLastStamp()),
				header(token),
				"/contacts");
	}

	public void gainCantactData() {
		request(param(getLastStamp()),
				header(),
				"/contacts");
	}

	private String getLastStamp() {
		String laststamp;
		UpdateTimeVo utv = tUpdateDB.findKeyItem("cantact_key", userVo.getId());
		if (utv != null) {
			laststamp = utv.getValue();
		} else {
			laststamp = "0";
		}

		return laststamp;
	}

	private Map<String, String> param(String laststamp) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("laststamp", laststamp);
		return map;
	}

	/**
	 * Set this before a request is made, because it is handed to every DownloadFileHttp started
	 * while the response is handled.
	 */
	private DownloadFileHttp.DownloadFileBackCall dFileBackCall;

	public void setDownloadFileBackCall(DownloadFileHttp.DownloadFileBackCall downloadFileBackCall) {
		dFileBackCall = downloadFileBackCall;
	}

	@Override
	protected void successResult(ResultInfoVo riv) {
		super.successResult(riv);

		if (riv != null && riv.getData() != null) {
			List<CantactInfoVo> list = jsondecode(riv.getData());
			if (list != null) {
				CantactInfoDB cantact = new CantactInfoDB(context);

				String time = riv.getLasttimestamp();

				ArrayList<CantactInfoVo> contacts = new ArrayList<CantactInfoVo>();
				ArrayList<DbCmd> cmds = new ArrayList<DbCmd>();

				for (int i = 0; i < list.size(); i++) {
					CantactInfoVo civ = list.get(i);
					if (civ.getLinkname() != null) {
						civ.setSort_key(CnToSpell.run(civ.getLinkname()));
					}
					// The image id is used as a file name only if the resulting path stays inside
					// the header image folder. The literal text "null" is treated as no image.
					if (civ.getImageid() != null
							&& !civ.getImageid().equals("null")
							&& isInsideFolder(KeepFile.headerImagePath(),
									KeepFile.headerImagePath() + civ.getImageid())) {

						String headerPath = KeepFile.headerImagePath()
								+ civ.getImageid();
						File file = new File(headerPath);
						civ.setHeadPath(headerPath);
						if (!file.exists()) {
							DownloadFileHttp dfData = new DownloadFileHttp(context);
							dfData.setDownloadFileBackCall(dFileBackCall);
							dfData.setFilePath(KeepFile.headerImagePath());
							dfData.setFileName(civ.getImageid());
							dfData.downLoadFile(userVo.getToken() ,
									civ.getImageid());
						}
					}
					civ.setMeUserId(userVo.getId());
					// Lastop C or U saves the contact, D deletes it by id, and any other value
					// leaves it untouched. Delete commands come first in the batch, followed by
					// the save commands.
					if (civ.getLastop().equals("C")||civ.getLastop().equals("U")) {
						contacts.add(civ);
					} else if (civ.getLastop().equals("D")) {
						cmds.add(cantact.getDeleteCmd(civ.get_id()));
					}
				}

				cmds.addAll(cantact.getSaveCmds(contacts));
				cantact.executeSQLByTransaction(cmds);

				// A missing or empty timestamp leaves the stored one unchanged, so the next sync
				// sends the same laststamp again.
				if (time != null && !time.isEmpty()) {
					tUpdateDB.save("cantact_key", time, userVo.getId());
				}
				if (hyypDataBackCall != null) {
					hyypDataBackCall.handleData();
				}
			}
		} 
	}

	/**
	 * Both paths are canonicalised and the folder gets a trailing separator before the prefix
	 * test, so /h/img/a is inside /h/img but /h/img2/a is not. A path that cannot be resolved
	 * counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private class Data {
		@JsonAnnotation(jenum = JsonEnum.analyze)
		private List<CantactInfoVo> data;

		public List<CantactInfoVo> getData() {
			return data;
		}

		public void setData(List<CantactInfoVo> data) {
			this.data = data;
		}
	}

	/**
	 * Wraps the bare array as data for the annotated Data holder. A null or empty body gives null,
	 * which makes successResult skip all database work.
	 */
	private List<CantactInfoVo> jsondecode(String str) {

		List<CantactInfoVo> list = null;
		if (str != null && !str.equals("")) {
			String json = "{" + "'data':" + str + "}";

			Data data = new Data();

			strJsonDecode(json, data);
			list = data.getData();

		}
		return list;
	}
	

}
