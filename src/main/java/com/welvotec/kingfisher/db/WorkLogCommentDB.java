/*
 * Caches work log comments in t_worklog_comment. Every method is synchronized on the instance.
 * insert and update return 0 on success or -1 when execute throws. Comments for one work log can
 * come back either parsed into WorkLogTasterVO objects or as a raw cursor, both sorted by
 * createDate descending. clear deletes every row.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.vo.WorkLogTasterVO;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作日志评论表数据操作类
 *
 */
public class WorkLogCommentDB {

	/**
	 * _id and worklogId are text columns, but the parser reads both with getLong. They load
	 * correctly only when they hold numeric strings.
	 */
	public static final String CREATE_SQL = "create table if not exists t_worklog_comment " +
			"(_id varchar(50) primary key," +
			"worklogId varchar(50)," +
			"content varchar(200)," +
			"tasterName varchar(20)," +
			"createDate varchar(50)," +
			"timeStamp varchar(50)" +
			")";
	
	private DBTemplate dbTemplated;
	
	public WorkLogCommentDB(Context context){
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(dbHelper);
	}
	
	/**
	 * 新增数据
	 * @param vo
	 * @return
	 */
	public synchronized int insert(WorkLogTasterVO vo){
		int result = 0;
		StringBuffer storedBuff = new StringBuffer("insert into t_worklog_comment (");
		storedBuff.append("_id,worklogId,content,tasterName,createDate,timeStamp)");
		storedBuff.append(" values (?,?,?,?,?,?)");
		Object[] bindArgs = {vo.getId(),vo.getWorklogId(),vo.getContent(),vo.getTasterName(),vo.getCreateDate(), vo.getTimeStamp()};
		try{
			dbTemplated.execute(storedBuff.toString(), bindArgs);
		}catch(Exception e){
			e.printStackTrace();
			result = -1;
		}
		return result;
	}
	
	/**
	 * 更新数据
	 * @param vo
	 * @return
	 */
	public synchronized int update(WorkLogTasterVO vo){
		int result = 0;
		StringBuffer storedBuff = new StringBuffer("update t_worklog_comment set ");
		// _id and worklogId are spliced in quoted, and the row is found by that same _id, so _id
		// is written back unchanged. The four ? placeholders take content, tasterName, createDate
		// and timeStamp in that order.
		storedBuff.append("_id = '").append(vo.getId()).append("',");
		storedBuff.append("worklogId = '").append(vo.getWorklogId()).append("',");
		storedBuff.append("content = ?,");
		storedBuff.append("tasterName = ?,");
		storedBuff.append("createDate = ?,");
		storedBuff.append("timeStamp = ?");
		storedBuff.append(" where _id = '").append(vo.getId() ).append("'");
		Object[] bindArgs = {vo.getContent(),vo.getTasterName(),vo.getCreateDate(),vo.getTimeStamp()};
		
		try{
			dbTemplated.execute(storedBuff.toString(), bindArgs);
		}catch(Exception e){
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * 根据工作日志Id查找评论集
	 * @param worklogId
	 * @return
	 */
	public synchronized List<WorkLogTasterVO> findCommentByWorklogId(long worklogId){
		// The long is placed inside quotes, so it is compared as text against the varchar column;
		// for example 42 becomes worklogId = '42'.
		String sql = "select * from t_worklog_comment where worklogId = '" + worklogId + "' order by createDate desc";
		List<WorkLogTasterVO> list = new ArrayList<WorkLogTasterVO>();
		
		try {
			list = dbTemplated.query(sql, null, parser );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	/**
	 * 根据工作日志Id查找评论集
	 * @param worklogId
	 * @return Cursor
	 */
	public synchronized Cursor findCommentCursorByWorklogId(long worklogId){
		// No parser runs on this path, so nothing in this method closes the returned cursor; the
		// caller must close it. Returns null if the query throws.
		String sql = "select * from t_worklog_comment where worklogId = '" + worklogId + "' order by createDate desc";
		Cursor cursor = null;
		
		try {
			cursor = dbTemplated.queryGainCursor(sql, null );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cursor;
	}
	
	/**
	 * 清空记录
	 */
	public synchronized void clear(){
		String sql = "delete from t_worklog_comment";
		try {
			// Any exception is printed and swallowed, so the caller gets no sign of whether rows
			// were removed.
			dbTemplated.query(sql, null );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Maps columns 0 to 5 by position into WorkLogTasterVO and closes the cursor after the loop.
	 */
	private DBTemplate.Parser<WorkLogTasterVO> parser = new DBTemplate.Parser<WorkLogTasterVO>() {

		public List<WorkLogTasterVO> parse(Cursor cursor) {
			
			List<WorkLogTasterVO> list = new ArrayList<WorkLogTasterVO>();
			
			while(cursor.moveToNext()){
				
				WorkLogTasterVO civ = new WorkLogTasterVO();
				
				civ.setId(cursor.getLong(0));
				civ.setWorklogId(cursor.getLong(1));
				civ.setContent(cursor.getString(2));
				civ.setTasterName(cursor.getString(3));
				civ.setCreateDate(cursor.getString(4));
				civ.setTimeStamp(cursor.getString(5));
				list.add(civ);
			}
			
			cursor.close();
			return list;
		}
	};
}
