/*
 * Builds the rows for one directory level from the local databases and starts a refresh from the
 * server. gianKnowLedgeFile returns the sub-directories of a parent id as type-1 rows, followed by
 * the files under it as type-2 rows, all limited to the current user's company.
 * gainHttpKnowLedgeData passes the handler given to setHandler on to a new KnowLedgeHttp, so
 * setHandler should be called first.
 */
package com.welvotec.kingfisher.knowledge;

import android.content.Context;
import android.os.Handler;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.db.KnowLedgeDB;
import com.welvotec.kingfisher.db.KnowLedgeFileDB;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库和网络获取数据
 */
public class KnowLedgeData {
	private KnowLedgeDB knowLedgeDb;
	private KnowLedgeFileDB knowLedgeFileDb;
	private Context context;
	private UserVo userVo;
	private Handler mHandler;

	/**
	 * 初始化数据库和vo对象
	 * 
	 * @param context
	 */
	public KnowLedgeData(Context context) {
		this.context = context;
		knowLedgeDb = new KnowLedgeDB(context);
		knowLedgeFileDb = new KnowLedgeFileDB(context);
		// The current user is read once here; later calls keep using this company id.
		userVo = KingfisherApplication.getCurrentUser();
	}

	/**
	 * 设置Handler
	 * 
	 * @param mHandler
	 */
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * 查询数据库数据
	 * 
	 * @return
	 */
	public List<KnowLedgeTreeInfo> gianKnowLedgeFile(String pid) {
		List<KnowLedgeTreeInfo> kltiList = new ArrayList<KnowLedgeTreeInfo>();
		KnowLedgeTreeInfo klti = null;
		// Directories are added before files, so the list always shows folders first.
		List<KnowLedgeDirInfo> kldiList = knowLedgeDb.findAllKnowLedgeDir(pid,
				userVo.getCompanyId());
		for (int i = 0; i < kldiList.size(); i++) {
			klti = new KnowLedgeTreeInfo();
			KnowLedgeDirInfo kldi = kldiList.get(i);
			klti.setT_id(kldi.getT_id());
			klti.setPid(pid);
			klti.setType(1);
			klti.setName(kldi.getName());
			klti.setTime(kldi.getCreatedDate());
			klti.setId(kldi.getId());
			kltiList.add(klti);
		}
		// Files are looked up by the key "K_"+companyId+"_"+pid, the same format KnowLedgeHttp
		// uses for directory t_id. For example, company 7 and parent 12 give "K_7_12".
		List<KnowLedgeFileInfo> klfiList = knowLedgeFileDb.findAll("K_"
				+ userVo.getCompanyId() + "_" + pid);
		for (int i = 0; i < klfiList.size(); i++) {
			klti = new KnowLedgeTreeInfo();
			KnowLedgeFileInfo klfi = klfiList.get(i);
			klti.setT_id(klfi.getT_id() + "");
			klti.setPid(pid);
			klti.setType(2);
			klti.setTime(klfi.getUploadDate());
			klti.setFileId(klfi.getFileId());
			klti.setFilePath(klfi.getFilePath());
			klti.setFileType(klfi.getFileType());
			// State 4 if the file exists at its local path, else 3; the adapter uses these values
			// to pick the icon and decide whether a click downloads.
			klti.setState(KeepFile.isExistFile(klfi.getFilePath())?4:3);
			klti.setName(klfi.getFileName());
			klti.setId(klfi.getId());
			kltiList.add(klti);
		}
		return kltiList;
	}

	/**
	 * 从后台获取数据
	 */
	public void gainHttpKnowLedgeData() {
		KnowLedgeHttp knHttp = new KnowLedgeHttp(context);
		knHttp.setHandler(mHandler);
		knHttp.gainKnowLedge();
	}
}
