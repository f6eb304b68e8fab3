/*
 * Stores the current user's pending work logs in the SQLite table t_worklog_pending and reads them
 * back as WorkLogVo objects. Every row is tagged with the user id captured in the constructor, and
 * the list, clear and timestamp queries filter on it. Image attachments travel as a comma-joined
 * id string in image_ids. Insert writes that string and also records one FilePathDB row per id,
 * while the row parser rebuilds FilePathVo entries from the string and attaches comments fetched
 * from WorkLogCommentDB. All public data methods are synchronized on the instance and report
 * failure by logging and returning -1, null, false or an empty list.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.MarkBodyVo;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 待处理工作日志
 */
public class WorkLogPendingDB {

	private DBTemplate dbTemplated = null;
	private WorkLogCommentDB workLogCommentDB;
	private FilePathDB filePathDB;
	/**
	 * Read once from the application's current user when the instance is built, so a later change
	 * of user is not seen by this instance.
	 */
	private int meUserId;

	public WorkLogPendingDB(Context context) {
		super();
		DatabaseHelper dbh = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(dbh);
		workLogCommentDB = new WorkLogCommentDB(context);
		filePathDB = new FilePathDB(context);
		meUserId = KingfisherApplication.getCurrentUser().getId();
	}

	// 建表
	public static final String CREATE_SQL = "create table if not exists t_worklog_pending (" +
			"id varchar(50) primary key," +
			"title varchar(50)," +
			"content varchar(200)," +
			"status varchar(5)," +
			"createDate varchar(50)," +
			"executeDate varchar(50)," +
			"timeStamp varchar(50)," +
			"tasterId varchar(50)," +
			"tastersName varchar(500)," +
			"userName varchar(50)," +
			"type varchar(50)," +
			"address varchar(50)," +
			"latitude float," +
			"longitude float," +
			"isMine varchar(2)," +
			"me_user_id integer," +
			"image_ids varchar(300),"+
			"isCan varchar(10))";

	/**
	 * 插入日志
	 * 
	 * @param vo
	 * @return
	 */
	public synchronized int insert(WorkLogVo vo) {
		// Returns 0 when the row is written and -1 when execute throws. Attachment rows are
		// written only after the main insert succeeds, and a failure on one of them is swallowed
		// without changing the result.
		int iRet = 0;
		StringBuffer sb = new StringBuffer(
				"insert into t_worklog_pending (" + "id,"
						+ "title," + "content," + "status," +
						"createDate,executeDate,timeStamp,tasterId,tastersName,userName,type,address,latitude,longitude,isMine,me_user_id,image_ids,isCan)");
		sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// Values follow the column list one-to-one. me_user_id comes from the field, not the VO,
		// and image_ids is the joined string from getFilesId.
		Object[] args = new Object[] {
				vo.getId(),
				vo.getTitle(),
				vo.getContent(),
				vo.getExamine(),
				vo.getCreatedDate(),
				vo.getExecuteDate(),
				vo.getTimestamp(),
				vo.getTasterId(),
				vo.getTastersName(),
				vo.getUserName(),
				vo.getType(),
				vo.getAddress(),
				vo.getLatitude(),
				vo.getLongitude(),
				vo.getIsMine(),
				meUserId,
				getFilesId(vo),
				vo.getIsCan(),};
		try {
			dbTemplated.execute(sb.toString(), args);

			// Splitting an empty id string yields one empty element, which the length check skips,
			// so a log without files writes no FilePathDB rows. For "31,32", two IMG rows are
			// written with fatherId set to the log id and paths ending in 31.jpg and 32.jpg.
			String[] tempImageIds = getFilesId(vo).split(",");
			for (int i = 0; i < tempImageIds.length; i++) {
				if (tempImageIds[i].length() == 0) continue;
				try {
					FilePathVo fVo = new FilePathVo();
					fVo.setFatherId(vo.getId()+"");
					fVo.setFileId(tempImageIds[i]);
					fVo.setFileType("IMG");
					fVo.setFilePath(KeepFile.imagePath() + tempImageIds[i] + ".jpg");
					filePathDB.insert(fVo);
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			iRet = -1;
		}
		return iRet;
	}

	// 更新一条记录
	public synchronized int update(WorkLogVo vo) {
		// Rewrites every column of the row whose id equals the VO's id, including id itself with
		// the same value, and returns 0 or -1 like insert. It does not touch FilePathDB, so only
		// the image_ids text changes.
		int iRet = 0;
		StringBuffer sb = new StringBuffer(
				"update t_worklog_pending set ");
		sb.append("id = ?,");
		sb.append("title = ?,");
		sb.append("content = ?,");
		sb.append("status = ?,");
		sb.append("createDate = ?,");
		sb.append("executeDate = ?,");
		sb.append("timeStamp = ?,");
		sb.append("tasterId = ?,");
		sb.append("tastersName = ?,");
		sb.append("userName = ?,");
		sb.append("type = ?,");
		sb.append("address = ?,");
		sb.append("latitude = ?,");
		sb.append("longitude = ?,");
		sb.append("isMine = ?,");
		sb.append("me_user_id = ?,");
		sb.append("isCan = ?,");
		sb.append("image_ids = ? ");
		sb.append("where id = ?");
		// isCan comes before image_ids here to match the set clause, and the final id fills the
		// where clause.
		Object[] args = new Object[] {
				vo.getId(),
				vo.getTitle(),
				vo.getContent(),
				vo.getExamine(),
				vo.getCreatedDate(),
				vo.getExecuteDate(),
				vo.getTimestamp(),
				vo.getTasterId(),
				vo.getTastersName(),
				vo.getUserName(),
				vo.getType(),
				vo.getAddress(),
				vo.getLatitude(),
				vo.getLongitude(),
				vo.getIsMine(),
				meUserId,
				vo.getIsCan(),
				getFilesId(vo),
				vo.getId(),};
		try {
			dbTemplated.execute(sb.toString(), args);
		} catch (Exception e) {
			e.printStackTrace();
			iRet = -1;
		}
		return iRet;
	}

	/**
	 * Maps each row by column position, so it depends on select * returning columns in CREATE_SQL
	 * order: 16 is image_ids and 17 is isCan. It runs one comment query per row and closes the
	 * cursor after the loop.
	 */
	private DBTemplate.Parser<WorkLogVo> parser = new DBTemplate.Parser<WorkLogVo>() {

		@Override
		public List<WorkLogVo> parse(Cursor c) {
			List<WorkLogVo> list = new ArrayList<WorkLogVo>();
			while (c.moveToNext()) {
				WorkLogVo civ = new WorkLogVo();
				civ.setId(c.getLong(0));
				civ.setTitle(c.getString(1));
				civ.setContent(c.getString(2));
				civ.setExamine(c.getString(3));
				civ.setCreatedDate(c.getString(4));
				civ.setExecuteDate(c.getString(5));
				civ.setTimestamp(c.getString(6));
				civ.setTasterId(c.getString(7));
				civ.setTastersName(c.getString(8));
				civ.setUserName(c.getString(9));
				civ.setType(c.getString(10));
				civ.setAddress(c.getString(11));
				civ.setLatitude(c.getFloat(12));
				civ.setLongitude(c.getFloat(13));
				civ.setIsMine(c.getString(14));
				civ.setMe_user_id(c.getString(15));
				civ.setIsCan(c.getString(17));
				civ.setWorkLogTasters(workLogCommentDB.findCommentByWorklogId(civ.getId()));
				MarkBodyVo bvo = new MarkBodyVo();
				bvo.setFiles(getFilesIdList(c.getLong(0), c.getString(16)));
				civ.setBody(bvo);
				list.add(civ);
			}
			c.close();
			return list;
		}
	};

	// 分页获取记录
	public synchronized List<WorkLogVo> findVo(int star, int limit) {
		// SQLite reads limit a,b as offset a and count b, so star 20 and limit 10 return the 21st
		// to 30th newest logs by createDate.
		String sql = "select * from t_worklog_pending where me_user_id = "+meUserId
				+" order by createDate desc limit " + star + "," + limit;

		List<WorkLogVo> list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// 获取全部记录
	public synchronized List<WorkLogVo> findAll() {
		String sql = "select * from t_worklog_pending where me_user_id = "+meUserId
				+" order by createDate desc";

		List<WorkLogVo> list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 清空所有
	 */
	public synchronized void clear() {
		// Removes only the current user's rows.
		String sql = "delete from t_worklog_pending where me_user_id = "
				+ meUserId;
		try {
			dbTemplated.query(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过ID 查找实体信息
	 * @param pID
	 * @return
	 */
	public synchronized WorkLogVo findWithID(long pID) {
		WorkLogVo wlv = null;
		// The number is compared as quoted text against the text id column. Rows of other users
		// are not returned, and null comes back when nothing matches or the query fails.
		String sql = "select * from t_worklog_pending where id='" + pID + "' and me_user_id = "+meUserId
				+" order by createDate desc";

		List<WorkLogVo> list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
			if (list.size() > 0) {
				wlv = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wlv;
	}

	/**
	 * 从待处理列表中查找该实体是否存在
	 * @param pID
	 * @return
	 */
	public synchronized boolean isExist(long pID) {
		boolean isPending = false;
		// Unlike findWithID, this does not filter by me_user_id, so a row stored for any user
		// counts. It runs the full parser, including comment lookups, to test existence.
		String sql = "select * from t_worklog_pending where id='" + pID + "'";

		List<WorkLogVo> list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
			if (list.size() > 0) {
				isPending = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPending;
	}

	/**
	 * Returns the first column of each row as a string and closes the cursor. Used for the
	 * single-value aggregate queries below.
	 */
	private DBTemplate.Parser<String> parser2 = new DBTemplate.Parser<String>() {

		@Override
		public List<String> parse(Cursor c) {
			List<String> list = new ArrayList<String>();
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
			if (c != null)
				c.close();
			return list;
		}
	};

	// 获取最大的时间戳
	public synchronized String getMyMaxTimeStemp() {

		String maxTime = "0";

		// timeStamp is a text column, so max compares values as strings. An empty table still
		// yields one row holding NULL, which the null check turns into "0".
		String sql = "select max(timeStamp) from t_worklog_pending where me_user_id = "+meUserId;

		List<String> list = new ArrayList<String>();
		try {
			list = dbTemplated.query(sql, null, parser2);
			if (list.size() > 0) {
				if (null != list.get(0))
					maxTime = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return maxTime;
	}

	// 获取最小的时间戳
	public synchronized String getMyMinTimeStemp() {

		String maxTime = null;

		// With no null check, an empty table's single NULL row makes this return null. "0" is
		// returned only if no row comes back at all, and null also results when the query throws.
		String sql = "select min(timeStamp) from t_worklog_pending where me_user_id = "+meUserId;

		List<String> list = new ArrayList<String>();
		try {
			list = dbTemplated.query(sql, null, parser2);
			if (list.size() > 0) {
				maxTime = list.get(0);
			} else {
				maxTime = "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxTime;
	}

	/**
	 * 通过ID删除记录
	 * @param pWorkLogID
	 */
	public synchronized void deleteWorkLog(long pWorkLogID) {
		String sql = "delete from t_worklog_pending where id = " + pWorkLogID;
		try {
			dbTemplated.query(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取附件ID，以逗号分隔
	 *
	 * @param vo
	 * @return
	 */
	private String getFilesId(WorkLogVo vo) {
		// Joins the body's file ids with commas and drops the trailing comma, so ids 5 and 8 give
		// "5,8" and an empty list gives "". A null body or file list throws inside the try and
		// also yields "".
		try {
			String temp = "";
			for (int i = 0; i < vo.getBody().getFiles().size(); i++) {
				temp += vo.getBody().getFiles().get(i).getFileId() + ",";
			}
			if (temp.length() > 0) {
				temp = temp.substring(0, temp.length() - 1);
			}
			return temp;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Builds IMG FilePathVo entries from a comma-joined id string, each with fatherId fId and a
	 * path under KeepFile.imagePath(). An empty string gives an empty list, and a null string
	 * throws on split and also ends with an empty list.
	 */
	public List<FilePathVo> getFilesIdList(long fId, String ids) {
		List<FilePathVo> list = new ArrayList<FilePathVo>();
		try {
			String[] temp = ids.split(",");
			if (ids.length() > 0) {
				for (String s : temp) {
					FilePathVo vo = new FilePathVo();
					vo.setFileId(s);
					vo.setFatherId(fId+"");
					vo.setFileType("IMG");
					vo.setFilePath(KeepFile.imagePath() + s + ".jpg");
					list.add(vo);
				}
			}
		} catch (Exception e) {
			return list;
		}
		return list;
	}
}
