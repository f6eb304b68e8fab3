/*
 * Keeps the current user's work logs in the SQLite table t_worklog and turns its rows back into
 * WorkLogVo objects. Writes go through insert and update, which flatten the body's attached files
 * into a comma list stored in image_ids. Insert also records one FilePathDB entry per file id.
 * Reads select whole rows and hand the cursor to parser, which fills each object by column
 * position, fetches its comments from WorkLogCommentDB and rebuilds the file list through
 * getFilesIdList. Most queries filter on the user id captured in the constructor, and the query
 * and write methods are synchronized on the instance.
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
 * 此数据库保存所有非反馈的工作日志
 *
 */

public class WorkLogDB {

	/**
	 * The column order here is what parser relies on after select *: index 16 is image_ids and 17
	 * is isCan, so adding or moving a column shifts those positions.
	 */
	public static final String CREATE_SQL = "create table if not exists t_worklog (" +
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
	 * Read once in the constructor, so every user-scoped query of this instance stays bound to
	 * whoever was current when it was built.
	 */
	private int meUserId;

	/**
	 * A current user must already exist when this runs, because its id is read here.
	 */
	public WorkLogDB(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(dbHelper);
		workLogCommentDB = new WorkLogCommentDB(context);
		filePathDB=new FilePathDB(context);
		meUserId = KingfisherApplication.getCurrentUser().getId();
	}
	/**
	 * Returns 0 on success and -1 if the row insert throws; a failure while recording a single
	 * file is caught inside the loop and leaves the result at 0.
	 */
	public synchronized int insert(WorkLogVo vo) {
		int result = 0;
		// The column list must line up one for one with the params array below; the status column
		// is filled from getExamine.
		StringBuffer sb = new StringBuffer("insert into t_worklog (id,title,content,status,createDate,executeDate,timeStamp,tasterId,tastersName,userName,type,address,latitude,longitude,isMine,me_user_id,image_ids,isCan)");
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
			String arr[]=getFilesId(vo).split(",");
			for(int i=0;i<arr.length;i++){
				if(arr[i].length()==0) continue;
				try {
					FilePathVo fVo=new FilePathVo();
					fVo.setFatherId(vo.getId()+"");
					fVo.setFileId(arr[i]);
					fVo.setFileType("IMG");
					fVo.setFilePath(KeepFile.imagePath()+arr[i]+".jpg");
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
	 * Rewrites every column of the row whose id equals the vo's id, id itself included with the
	 * same value, and returns 0 or -1 like insert; unlike insert it writes no FilePathDB entries,
	 * only the new image_ids list.
	 */
	public synchronized int update(WorkLogVo vo) {
		int result = 0;
		StringBuffer sb = new StringBuffer("update t_worklog set ");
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
		// Here isCan precedes image_ids, the reverse of insert's column order, and the params
		// array follows this order.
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
	 * star is the number of rows skipped and limit the row count, in SQLite's "limit offset,count"
	 * form: findVo(20,10) gives the 21st to 30th newest rows. createDate is text, so the sort is
	 * by string comparison; a failed query yields an empty list.
	 */
	public synchronized List<WorkLogVo> findVo(int star,int limit){

		String sql = "select * from t_worklog where me_user_id = "+meUserId+" order by createDate desc limit "+star+","+limit;
		List<WorkLogVo> list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch(Exception e) {
			e.printStackTrace(); 
		}

		return list;
	}
	/**
	 * Same ordering as findVo without paging; a failed query leaves the empty list.
	 */
	public synchronized List<WorkLogVo> findAll(){

		String sql = "select * from t_worklog where me_user_id = "+meUserId+" order by createDate desc";
		List<WorkLogVo> list = new ArrayList<WorkLogVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch(Exception e) {
			e.printStackTrace(); 
		}

		return list;
	}
	/**
	 * Removes only this user's rows; this method itself touches no FilePathDB or comment entries.
	 */
	public synchronized void clear(){
		String sql ="delete from t_worklog where me_user_id = "+meUserId;
		try {
			dbTemplated.query(sql, null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public synchronized WorkLogVo findWithID(long pID){

		// The id is compared as quoted text to match the varchar key; null comes back when nothing
		// matches or the query fails.
		String sql = "select * from t_worklog where id='"+pID+"' and me_user_id = "+meUserId+" order by createDate desc";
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
	 * There is no user filter, so a row owned by any user counts, and each matched row is fully
	 * parsed, comment lookup included.
	 */
	public synchronized boolean isExist(long pID){

		String sql = "select * from t_worklog where id='"+pID+"'";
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
		// The column has text affinity, so max compares strings: "9" ranks above "10".
		String sql = "select max(timeStamp) from t_worklog where me_user_id = "+meUserId;
		List<String>list = new ArrayList<String>();
		try {
			list = dbTemplated.query(sql, null, parser2);
		} catch(Exception e) {
			e.printStackTrace(); 
			return result;
		}
		// With no rows, max still returns one row holding NULL, so the null check keeps the "0"
		// default.
		if(list.size()>0&&list.get(0)!=null){
			result = list.get(0);
		}
		return result;
	}
	/**
	 * Returns null on failure, and also null on an empty table, because the single NULL row from
	 * min passes the size check.
	 */
	public synchronized String getMyMinTimeStemp() {		
		String result = "0";
		String sql = "select min(timeStamp) from t_worklog where me_user_id = "+meUserId;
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
		// Deletes by id across all users; the id is unquoted here, unlike in findWithID.
		String sql ="delete from t_worklog where id = "+pWorkLogID ;
		try {
			dbTemplated.query(sql, null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one WorkLogVo per row by column position, runs one comment lookup per row, and closes
	 * the cursor when done.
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
				// Index 16, image_ids, is skipped here and read below to build the body's file
				// list.
				civ.setMe_user_id(c.getString(15));
				civ.setIsCan(c.getString(17));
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
	 * Collects the first column of each row as text, which serves the single-value max and min
	 * queries.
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
	 * Joins the body's file ids with commas: ids a and b give "a,b," trimmed to "a,b". If the body
	 * or its file list is missing, the exception thrown inside the try yields "".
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
	 * Rebuilds file entries from the stored comma list, each pointing at imagePath plus id plus
	 * ".jpg"; an empty string gives an empty list.
	 */
	public List<FilePathVo> getFilesIdList(long fId,String files){
		List<FilePathVo> list=new ArrayList<FilePathVo>();
		// A null string throws on split and is caught, so it also gives the empty list.
		try {
			String arr[]=files.split(",");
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
