/*
 * Stores unsent drafts of work logs, client records and applications in three local tables, and
 * tags each row with the user id read once when the object is built. Inserts bind values from a VO
 * and return 0 or -1. isExistWorklog, the find methods and clear touch only that user's rows,
 * while the delete methods match on row id alone. Work log attachments are flattened into a
 * comma-joined path string by getFilesId on insert and rebuilt into FilePathVo entries by
 * getFilesIdList when rows are parsed. Every insert, find, delete and clear method is synchronized
 * on the instance.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.vo.ApplyInfoVo;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.MarkBodyVo;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 草稿数据库处理 <br/>
 * 项目名称: kingfisher <br/>
 */
public class DraftDB {
	/**
	 * Apply drafts get an autoincremented id, which is the key deleteApply matches and parserApply
	 * reads as column 0.
	 */
	public static final String CREATE_SQL1 = "create table if not exists t_apply_draft (id integer primary key autoincrement,"
			+ "title varchar(50),content varchar(200),status varchar(20),createDate varchar(50),"
			+ "timeStamp varchar(50),applyUserName varchar(50),userName varchar(50),applyType varchar(50)"
			+ ",startime varchar(20),endtime varchar(20),me_user_id integer)";
	/**
	 * parserClient reads this table by position, so the column order here fixes the index each
	 * field is read from.
	 */
	public static final String CREATE_SQL2 = "create table if not exists t_client_draft (id integer primary key autoincrement,"
			+ "customerName varchar(64),companyName varchar(64),telephone varchar(24),"
			+ "fixed_telephone varchar(24),companyWebsite varchar(128),email varchar(64),companyAddr varchar(128),"
			+ "point varchar(5),longitude float,latitude float,me_user_id integer,timestamp varchar(50))";
	/**
	 * CREATE_SQL3 and CREATE_SQL4 create the same table name, so whichever runs first fixes its
	 * layout. insertWorklog and parserWorklog need the image_ids column that only CREATE_SQL4
	 * defines.
	 */
	public static final String CREATE_SQL3 = "create table if not exists t_worklog_draft (id integer primary key autoincrement,"
			+ "title varchar(50),content varchar(200),status varchar(5),createDate varchar(50),"
			+ "executeDate varchar(50),timeStamp varchar(50),tasterId varchar(50),tastersName varchar(500),userName varchar(50),type varchar(50)"
			+ ",address varchar(50),latitude float,longitude float,isMine varchar(2),me_user_id integer)";
	public static final String CREATE_SQL4 = "create table if not exists t_worklog_draft (id integer primary key autoincrement,"
			+ "title varchar(50),content varchar(200),status varchar(5),createDate varchar(50),"
			+ "executeDate varchar(50),timeStamp varchar(50),tasterId varchar(50),tastersName varchar(500),userName varchar(50),type varchar(50)"
			+ ",address varchar(50),latitude float,longitude float,isMine varchar(2),me_user_id integer,image_ids varchar(300))";
	private DBTemplate dbTemplated;
	/**
	 * Set once in the constructor, so a DraftDB built before a user switch keeps tagging and
	 * filtering rows with the earlier user's id.
	 */
	private int meUserId = 0;
	private FilePathDB filePathDB;

	public DraftDB(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(helper);
		filePathDB = new FilePathDB(context);
		meUserId = KingfisherApplication.getCurrentUser().getId();
	}

	public synchronized int insertWorklog(WorkLogVo vo) {
		int res = 0;
		StringBuffer sb = new StringBuffer(
				"insert into t_worklog_draft (title,content,status,createDate,executeDate,timeStamp,tasterId,tastersName,userName,"
						+ "type,address,latitude,longitude,isMine,me_user_id,image_ids)");
		// Sixteen placeholders, one for each listed column, in the same order as bindArgs below.
		sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// The status column receives getExamine(), which parserWorklog reads back with setExamine.
		Object[] bindArgs = new Object[] { vo.getTitle(), vo.getContent(),
				vo.getExamine(), vo.getCreatedDate(), vo.getExecuteDate(),
				vo.getTimestamp(), vo.getTasterId(), vo.getTastersName(),
				vo.getUserName(), vo.getType(), vo.getAddress(),
				vo.getLatitude(), vo.getLongitude(), vo.getIsMine(),
				meUserId,getFilesId(vo) };

		try {
			dbTemplated.execute(sb.toString(), bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}

	/**
	 * Joins each attached file path with commas and drops the trailing one, so paths a.jpg and
	 * b.jpg become "a.jpg,b.jpg". A path that itself contains a comma would come back as two
	 * entries. An exception inside the try yields an empty string.
	 */
	private String getFilesId(WorkLogVo vo){
		String temp = "";
		int size = vo.getBody().getFiles().size();
		try{
		 for(int i = 0;i<size;i++){
			 temp += vo.getBody().getFiles().get(i).getFilePath()+",";
		  }
			if(temp.length()>0){
				temp = temp.substring(0,temp.length()-1);
			}
		return temp;
		}catch(Exception e){
			return "";
		}
	}
	
	/**
	 * Splits the comma-separated ids into IMG file entries under the father id fId, using each
	 * token as both file id and path. A null ids string returns an empty list; an empty id is no
	 * file and gives no entry.
	 */
	public List<FilePathVo> getFilesIdList(long fId,String ids){
		List<FilePathVo>list = new ArrayList<FilePathVo>();
		try{
		// An empty string splits into one empty token, which the length check skips, so no files
		// come back.
		String[] temp =  ids.split(",");
		if(temp.length>0){
			for(String a:temp){
				if(a.length()==0) continue;
				FilePathVo vo=  new FilePathVo();
				vo.setFileId(a);
				// The father id links each entry to the draft row id that parserWorklog passes in.
				vo.setFatherId(fId+"");
				vo.setFileType("IMG");
				vo.setFilePath(a);
				list.add(vo);
			}
		return list;
		}
		}catch(Exception e){
		 return list;	
		}
		return list;
	}
	
	/**
	 * Reads columns by position following CREATE_SQL4, with image_ids at index 16, and closes the
	 * cursor after the loop.
	 */
	private DBTemplate.Parser<WorkLogVo> parserWorklog = new DBTemplate.Parser<WorkLogVo>() {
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
				// me_user_id is read back as text although the table stores it as an integer.
				civ.setMe_user_id(c.getString(15));
				MarkBodyVo vo = new MarkBodyVo();
				// Attachments are rebuilt from image_ids, with this row's id as their father id.
				vo.setFiles(getFilesIdList(c.getLong(0),c.getString(16)));
				civ.setBody(vo);
				list.add(civ);
			}
			c.close();
			return list;
		}
	};

	public synchronized List<WorkLogVo> findAllWorklog() {
		// createDate is a varchar, so sorting compares text, and newest-first holds only if the
		// date format sorts as text in time order.
		String sql = "select * from t_worklog_draft where me_user_id = "
				+ meUserId + " order by createDate desc";
		List<WorkLogVo> list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parserWorklog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public synchronized boolean isExistWorklog(long pID) {
		// Also filtered by user, so another user's draft with the same id reports false; a query
		// error also reports false.
		String sql = "select * from t_worklog_draft where id='" + pID
				+ "' and me_user_id = " + meUserId;
		List<WorkLogVo> list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parserWorklog);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return list.size() > 0 ? true : false;
	}

	public synchronized void deleteWorkLog(long pWorkLogID) {
		// Deletes by id alone, without the me_user_id filter that the lookups apply.
		String sql = "delete from t_worklog_draft where id = " + pWorkLogID;
		try {
			dbTemplated.query(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized int insertClient(ClientVo vo) {
		int res = 0;
		StringBuffer sb = new StringBuffer(
				"insert into t_client_draft (customerName,companyName,telephone,fixed_telephone,companyWebsite,email,companyAddr,point,longitude,latitude,me_user_id,timestamp)");
		sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?)");
		Object[] bindArgs = new Object[] { vo.getCustomerName(),
				vo.getCompanyName(), vo.getTelephone(),
				vo.getFixed_telephone(), vo.getCompanyWebsite(), vo.getEmail(),
				vo.getCompanyAddr(), vo.getPoint(), vo.getLongitude(),
				vo.getLatitude(), meUserId, vo.getTimestamp() };

		try {
			dbTemplated.execute(sb.toString(), bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}

	private DBTemplate.Parser<ClientVo> parserClient = new DBTemplate.Parser<ClientVo>() {
		@Override
		public List<ClientVo> parse(Cursor c) {
			List<ClientVo> list = new ArrayList<ClientVo>();
			while (c.moveToNext()) {
				ClientVo civ = new ClientVo();
				// The integer row id is read as text, the form deleteClient takes.
				civ.setId(c.getString(0));
				civ.setCustomerName(c.getString(1));
				civ.setCompanyName(c.getString(2));
				civ.setTelephone(c.getString(3));
				civ.setFixed_telephone(c.getString(4));
				civ.setCompanyWebsite(c.getString(5));
				civ.setEmail(c.getString(6));
				civ.setCompanyAddr(c.getString(7));
				civ.setPoint(c.getString(8));
				civ.setLongitude(c.getFloat(9));
				civ.setLatitude(c.getFloat(10));
				civ.setMe_user_id(c.getInt(11));
				civ.setTimestamp(c.getString(12));
				list.add(civ);
			}
			c.close();
			return list;
		}
	};

	public synchronized List<ClientVo> findAllClient() {
		String sql = "select * from t_client_draft where me_user_id = "
				+ meUserId;
		List<ClientVo> list = new ArrayList<ClientVo>();
		try {
			list = dbTemplated.query(sql, null, parserClient);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public synchronized void deleteClient(String id) {
		String sql = "delete from t_client_draft where id = ?";
		try {
			dbTemplated.query(sql, new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized int insertApply(ApplyInfoVo vo) {
		int res = 0;
		StringBuffer sb = new StringBuffer(
				"insert into t_apply_draft (title,content,status,createDate,timeStamp,applyUserName,userName,"
						+ "applyType,startime,endtime,me_user_id)");
		sb.append(" values (?,?,?,?,?,?,?,?,?,?,?)");
		// The leader id is bound to the applyUserName column, and parserApply reads that column
		// back into leaderId, so the value survives the round trip.
		Object[] bindArgs = new Object[] { vo.getTitle(), vo.getContent(),
				vo.getStatus(), vo.getCreateDate(), vo.getTimeStamp(),
				vo.getLeaderId(), vo.getUserName(), vo.getApplyType(),
				vo.getStarTime(), vo.getEndTime(), meUserId };
		try {
			dbTemplated.execute(sb.toString(), bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}

	private DBTemplate.Parser<ApplyInfoVo> parserApply = new DBTemplate.Parser<ApplyInfoVo>() {
		@Override
		public List<ApplyInfoVo> parse(Cursor c) {
			List<ApplyInfoVo> list = new ArrayList<ApplyInfoVo>();
			while (c.moveToNext()) {
				ApplyInfoVo civ = new ApplyInfoVo();
				// The long row id becomes text for _id, e.g. 5 becomes "5".
				civ.set_id(c.getLong(0) + "");
				civ.setTitle(c.getString(1));
				civ.setContent(c.getString(2));
				civ.setStatus(c.getString(3));
				civ.setCreateDate(c.getString(4));
				civ.setTimeStamp(c.getString(5));
				civ.setLeaderId(c.getString(6));
				civ.setUserName(c.getString(7));
				civ.setApplyType(c.getString(8));
				civ.setStarTime(c.getString(9));
				civ.setEndTime(c.getString(10));
				civ.setMe_user_id(c.getString(11));
				list.add(civ);
			}
			c.close();
			return list;
		}
	};

	public synchronized List<ApplyInfoVo> findAllApply() {
		String sql = "select * from t_apply_draft where me_user_id = "
				+ meUserId;
		List<ApplyInfoVo> list = new ArrayList<ApplyInfoVo>();
		try {
			list = dbTemplated.query(sql, null, parserApply);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public synchronized void deleteApply(String id) {
		String sql = "delete from t_apply_draft where id = ?";
		try {
			dbTemplated.query(sql, new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void clear() {
		String sql1 = "delete from t_worklog_draft where me_user_id = "
				+ meUserId;
		String sql2 = "delete from t_apply_draft where me_user_id = "
				+ meUserId;
		String sql3 = "delete from t_client_draft where me_user_id = "
				+ meUserId;

		// The three deletes run one after another without a transaction; if one throws, the later
		// ones are skipped and the earlier ones stay applied.
		try {
			dbTemplated.query(sql1, null);
			dbTemplated.query(sql2, null);
			dbTemplated.query(sql3, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
