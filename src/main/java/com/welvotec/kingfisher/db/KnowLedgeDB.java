/*
 * Stores knowledge directories in t_knowledge, keyed by the text t_id, and hands each directory's
 * file records to KnowLedgeFileDB. insert writes the directory and then each of its files, tagging
 * every file with the directory's t_id and a local path. delete and deleteAll also remove file
 * records, while the finders return the directories of one company, optionally under one parent.
 * These methods are not synchronized and return 0 on success and -1 on failure.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.knowledge.KnowLedgeDirInfo;
import com.welvotec.kingfisher.knowledge.KnowLedgeFileInfo;
import com.welvotec.kingfisher.util.KeepFile;
import com.briroro.basic.db.DBTemplate;
import com.briroro.basic.db.DBTemplate.Parser;

import java.util.ArrayList;
import java.util.List;

public class KnowLedgeDB {
	private DBTemplate dbTemplated;
	private KnowLedgeFileDB klfDB;
	/**
	 * The integer id column is separate from the key: update and delete address rows by the text
	 * t_id.
	 */
	public static final String CREATE_SQL = "create table if not exists t_knowledge(t_id varchar(20) primary key,id integer,name varchar(20)"
			+ ",parentId integer,companyId integer,userId integer,createdDate varchar(20))";
	/**
	 * Reads columns 3 and 4 as parentId and companyId, matching the order the table declares them.
	 */
	private Parser<KnowLedgeDirInfo> parser = new Parser<KnowLedgeDirInfo>() {

		@Override
		public List<KnowLedgeDirInfo> parse(Cursor cursor) {
			List<KnowLedgeDirInfo> array = new ArrayList<KnowLedgeDirInfo>();
			// Maps every row of the result by select * positions. File records are not loaded
			// here.
			while (cursor.moveToNext()) {
				KnowLedgeDirInfo info = new KnowLedgeDirInfo();
				info.setT_id(cursor.getString(0));
				info.setId(cursor.getString(1));
				info.setName(cursor.getString(2));
				info.setParentId(cursor.getString(3));
				info.setCompanyId(cursor.getString(4));
				info.setUserId(cursor.getString(5));
				info.setCreatedDate(cursor.getString(6));
				array.add(info);
			}

			return array;
		}

	};

	public KnowLedgeDB(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(helper);
		klfDB = new KnowLedgeFileDB(context);
	}

	/**
	 * 添加KnowLedgeDirInfo相关信息
	 * 
	 * @param kldi
	 * @return
	 */
	public int insert(KnowLedgeDirInfo kldi) {
		StringBuffer sb = new StringBuffer();
		// Columns are named, so the companyId-before-parentId order only has to match the params
		// array, not the table.
		sb.append("insert into t_knowledge (t_id,id,name,companyId,parentId,userId,createdDate) ");
		sb.append("values (?,?,?,?,?,?,?)");
		Object[] params = new Object[] { kldi.getT_id(), kldi.getId(),
				kldi.getName(), kldi.getCompanyId(), kldi.getParentId(),
				kldi.getUserId(), kldi.getCreatedDate() };
		try {
			dbTemplated.execute(sb.toString(), params);
			// 当前文件下的文件插入
			if (kldi.getFiles() != null) {
				for (int i = 0; i < kldi.getFiles().size(); i++) {
					KnowLedgeFileInfo kli = kldi.getFiles().get(i);
					kli.setKnowLedgeDirId(kldi.getT_id());
					// The path is the file name under the files directory, for example
					// KeepFile.files() + "a.pdf".
					kli.setFilePath(KeepFile.files()+kli.getFileName());
					klfDB.insert(kli);
				}
			}

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * 更新KnowLedgeDirInfo相关信息
	 * @param kldi
	 * @return
	 */
	public int update(KnowLedgeDirInfo kldi) {
		StringBuffer sb = new StringBuffer();
		sb.append("update t_knowledge set ");
		sb.append("id=?,");
		sb.append("name=?,");
		sb.append("companyId=?,");
		sb.append("userId=?,");
		sb.append("parentId=?,");
		sb.append("createdDate=? ");
		sb.append("where t_id=?");
		// Values follow the placeholders: id, name, companyId, userId, parentId, createdDate, then
		// t_id for the where clause. String.valueOf stores a null name or date as "null".
		Object[] params = new Object[] { kldi.getId(), String.valueOf(kldi.getName()),
				kldi.getCompanyId(), kldi.getUserId(), kldi.getParentId(),
				String.valueOf(kldi.getCreatedDate()), String.valueOf(kldi.getT_id()) };
		try {
			dbTemplated.execute(sb.toString(), params);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * 删除指定tid数据及其下的文件记录
	 * 
	 * @param t_id
	 * @return
	 */
	public int delete(String t_id) {
		String sql = "delete from t_knowledge where t_id = ?";
		try {
			// If this delete throws, the file record delete below is skipped and -1 is returned.
			dbTemplated.execute(sql, new String[] { String.valueOf(t_id) });
			// The directory's file records are those whose know_id is its t_id.
			dbTemplated.execute("delete from t_knowledgefile where know_id = ?", new String[] { String.valueOf(t_id) });
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	
	/**
	 * 删除指定公司的数据,并清空所有文件记录
	 * 
	 * @param companyId
	 * @return
	 */
	public int deleteAll(String companyId) {
		String sql = "delete from t_knowledge where companyId = ?";
		int error = 0;
		try {
			dbTemplated.execute(sql, new String[] { String.valueOf(companyId) });
		} catch (Exception e) {
			e.printStackTrace();
			error = -1;
		}
		// Runs even when the directory delete failed, so a -1 result does not mean the file
		// records were left alone.
		klfDB.deleteAll();
		return error;
	}

	/**
	 * 查找所有kngList
	 * 
	 * @param companyId
	 * @return
	 */
	public List<KnowLedgeDirInfo> findAllKnowLedgeDir(String companyId) {
		String sql = "select * from t_knowledge where companyId=?";
		try {
			return dbTemplated.query(sql, new String[] { String.valueOf(companyId) }, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<KnowLedgeDirInfo>();
	}
	
	/**
	 * 查找pid下的kngList
	 * 
	 * @param pId
	 * @param companyId
	 * @return
	 */
	public List<KnowLedgeDirInfo> findAllKnowLedgeDir(String pId,String companyId) {
		String sql = "select * from t_knowledge where companyId=? and parentId=?";
		try {
			// Bound as companyId then pId to match the where clause, although the parameters
			// arrive in the opposite order.
			return dbTemplated.query(sql, new String[] { String.valueOf(companyId), String.valueOf(pId) }, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<KnowLedgeDirInfo>();
	}
}
