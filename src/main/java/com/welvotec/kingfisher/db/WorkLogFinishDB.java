/*
 * Stores the current user's work logs in the SQLite table t_worklog_finish, with the same column
 * layout and row mapping as t_worklog. insert and update flatten the body's file ids into the
 * image_ids text column, and insert also writes one FilePathDB entry per id. Queries read whole
 * rows through parser, which maps columns by index, attaches comments from WorkLogCommentDB and
 * rebuilds the file list from image_ids. Most queries are limited to the user id read when the
 * instance is constructed, and the query and write methods are synchronized on the instance.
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
 * 此数据库保存所有已经反馈过的工作日志
 *
 */

public class WorkLogFinishDB {

	/**
	 * parser reads these columns by position after select *, so the order of this list must stay
	 * in step with the indexes used there.
	 */
	public static final String CREATE_SQL = "create table if not exists t_worklog_finish (" +
	"id varchar(50) primary key," +
	"title varchar(50)," +
	"content varchar(200)," +
	"status varchar(5)," +
	"createDate varchar(50)," +
	"executeDate varchar(50),"+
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
	"image_ids varchar(300)," +
	"isCan varchar(10)" +
	")";


	private DBTemplate dbTemplated;

	private WorkLogCommentDB workLogCommentDB;
	
	private FilePathDB filePathDB;
	
	/**
	 * Fixed at construction, so queries keep using the user who was current then even if the
	 * current user later changes.
	 */
	private int meUserId;

	/**
	 * Reads the current user's id, so a current user must already exist when this is called.
	 */
	public WorkLogFinishDB(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(dbHelper);
		workLogCommentDB = new WorkLogCommentDB(context);
		filePathDB=new FilePathDB(context);
		meUserId = KingfisherApplication.getCurrentUser().getId();
	}
	/**
	 * Returns -1 only when the row insert throws; per-file failures are swallowed inside the loop
	 * and do not change the 0 result.
	 */
	public synchronized int insert(WorkLogVo vo) {
		int result = 0;
		StringBuffer sb = new StringBuffer("insert into t_worklog_finish (id,title,content,status,createDate,executeDate,timeStamp,tasterId,tastersName,userName,type,address,latitude,longitude,isMine,me_user_id,image_ids,isCan)");
		sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		Object[] params = new Object[] {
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
				vo.getIsCan()
		};
		try {
			dbTemplated.execute(sb.toString(), params);
			//插入文件数据
			String filesId=getFilesId(vo);
			// Guarding the split means an empty id list gives a zero-length array instead of one
			// empty element, so no file entry with a blank id is written.
			String arr[]=filesId.length()>0?filesId.split(","):new String[0];
			for(int i=0;i<arr.length;i++){
				try {
					FilePathVo fVo=new FilePathVo();
					fVo.setFatherId(vo.getId()+"");
					fVo.setFileId(arr[i]);
					fVo.setFileType("IMG");
					fVo.setFilePath(KeepFile.imagePath()+arr[i]+".jpg");
					// Each file entry carries the log's id as its father id and a path of
					// imagePath() plus the id plus ".jpg".
					filePathDB.insert(fVo);
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * Overwrites all columns of the row matching the vo's id, setting id to the same value; it
	 * updates image_ids but adds no FilePathDB entries, and returns 0 or -1.
	 */
	public synchronized int update(WorkLogVo vo) {
		int result = 0;
		StringBuffer sb = new StringBuffer("update t_worklog_finish set ");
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
		// isCan comes before image_ids here, the reverse of insert's column order, and the params
		// array must match this order.
		sb.append("isCan = ?,");
		sb.append("image_ids = ? ");
		sb.append("where id = ?");
		Object[] params = new Object[] {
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
				vo.getId()
		};
		
		try {
			dbTemplated.execute(sb.toString(), params);
		} catch(Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * SQLite reads "limit star,limit" as offset then count: findVo(0,15) returns the 15 newest
	 * rows by createDate, compared as text. A failed query yields an empty list.
	 */
	public synchronized List<WorkLogVo> findVo(int star,int limit){

		String sql = "select * from t_worklog_finish where me_user_id = "+meUserId+" order by createDate desc limit "+star+","+limit;
		List<WorkLogVo> list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch(Exception e) {
			e.printStackTrace(); 
		}

		return list;
	}
	/**
	 * Same user filter and createDate text ordering as findVo, without paging.
	 */
	public synchronized List<WorkLogVo> findAll(){

		String sql = "select * from t_worklog_finish where me_user_id = "+meUserId+" order by createDate desc";
		List<WorkLogVo> list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch(Exception e) {
			e.printStackTrace(); 
		}

		return list;
	}
	/**
	 * Deletes only the current user's rows from this table.
	 */
	public synchronized void clear(){
		String sql ="delete from t_worklog_finish where me_user_id = "+meUserId;
		try {
			dbTemplated.query(sql, null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public synchronized WorkLogVo findWithID(long pID){

		// The numeric id is quoted to compare as text against the varchar key; null comes back
		// when no row matches or the query throws.
		String sql = "select * from t_worklog_finish where id='"+pID+"' and me_user_id = "+meUserId+" order by createDate desc";
		WorkLogVo wtv = null;
		List<WorkLogVo>list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch(Exception e) {
			e.printStackTrace(); 
			return wtv;
		}
		if(list.size()>0){
			wtv = list.get(0);
		}
		return wtv;
	}

	/**
	 * Matches a row of any user, since there is no me_user_id filter; matched rows go through the
	 * full parser, including comment lookups.
	 */
	public synchronized boolean isExist(long pID){

		String sql = "select * from t_worklog_finish where id='"+pID+"'";
		boolean result = false;
		List<WorkLogVo>list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch(Exception e) {
			e.printStackTrace(); 
			return result;
		}
		if(list.size()>0){
			result = true;
		}
		return result;
	}

	public synchronized String  getMyMaxTimeStemp() {

		String result = "0";
		// timeStamp has text affinity, so max picks the greatest string, not the greatest number.
		String sql = "select max(timeStamp) from t_worklog_finish where me_user_id = "+meUserId;
		List<String>list = new ArrayList<String>();
		try {
			list = dbTemplated.query(sql, null, parser2);
		} catch(Exception e) {
			e.printStackTrace(); 
			return result;
		}
		// An empty table still gives one row with a NULL value, so the null check keeps the
		// default of "0".
		if(list.size()>0&&list.get(0)!=null){
			result = list.get(0);
		}
		return result;
	}
	/**
	 * Failure returns null here rather than "0", and an empty table also gives null, because the
	 * single NULL row from min is returned unchecked.
	 */
	public synchronized String getMyMinTimeStemp() {		
		String result = "0";
		String sql = "select min(timeStamp) from t_worklog_finish where me_user_id = "+meUserId;
		List<String>list = new ArrayList<String>();
		try {
			list = dbTemplated.query(sql, null, parser2);
		} catch(Exception e) {
			e.printStackTrace(); 
			return null;
		}
		if(list.size()>0){
			result = list.get(0);
		}
		return result;
	}
	public synchronized void deleteWorkLog(long pWorkLogID){
		// Deletes by id regardless of owner, with the id written unquoted.
		String sql ="delete from t_worklog_finish where id = "+pWorkLogID ;
		try {
			dbTemplated.query(sql, null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each cursor row to a WorkLogVo by fixed index and closes the cursor after the last row.
	 */
	private DBTemplate.Parser<WorkLogVo> parser = new DBTemplate.Parser<WorkLogVo>() {

		public List<WorkLogVo> parse(Cursor c) {

			List<WorkLogVo> list = new ArrayList<WorkLogVo>();

			while(c.moveToNext()) {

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
				// One comment query per row, so findAll over N rows makes N calls to
				// findCommentByWorklogId.
				civ.setWorkLogTasters(workLogCommentDB.findCommentByWorklogId(civ.getId()));
				MarkBodyVo body=new MarkBodyVo();
				body.setFiles(getFilesIdList(c.getLong(0),c.getString(16)));
				civ.setBody(body);
				list.add(civ); 
			}
			c.close();
			return list;
		}
	};
	/**
	 * Returns column 0 of every row as a string, for the aggregate max and min queries.
	 */
	private DBTemplate.Parser<String> parser2 = new DBTemplate.Parser<String>() {

		public List<String> parse(Cursor cursor) {

			List<String> result = new ArrayList<String>();
			while(cursor.moveToNext()) {

				result.add(cursor.getString(0));
			}
			if(cursor != null) {
				cursor.close();
			}
			return result;
		}

	};
	/**
	 * Produces "a,b" for file ids a and b by dropping the trailing comma; any exception, such as a
	 * missing body or file list, yields "".
	 */
	private String getFilesId(WorkLogVo vo){
		String files="";
		try {
			for(int i=0;i<vo.getBody().getFiles().size();i++){
				files+=vo.getBody().getFiles().get(i).getFileId()+",";
			}
			if(files.length()>0){
				files=files.substring(0, files.length()-1);
			}
		} catch (Exception e) {
			files="";
		}
		return files;
	}
	/**
	 * Each id maps to imagePath plus id plus ".jpg" with type IMG; an empty or null string yields
	 * an empty list.
	 */
	public List<FilePathVo> getFilesIdList(long fId,String files){
		List<FilePathVo> list=new ArrayList<FilePathVo>();
		try {
			String arr[]=files.split(",");
			// The length check is needed because splitting an empty string on "," still yields one
			// empty element.
			if(files.length()>0){
				for(String id:arr){
					FilePathVo vo=new FilePathVo();
					vo.setFileId(id);
					vo.setFatherId(fId+"");
					vo.setFileType("IMG");
					vo.setFilePath(KeepFile.imagePath()+id+".jpg");
					list.add(vo);
				}
				return list;
			}
		} catch (Exception e) {
		}
		return list;
	}

}
