/*
 * Keeps notification messages in the table t_notiface_msg, working through a DBTemplate built from
 * a DatabaseHelper for the given context. The write methods (insert, update, delete, updateRead)
 * are synchronized on the instance. Each returns 0 when execute completes and -1 when it throws,
 * so the result reports failure, not a row count. Reads go through the shared parser field, which
 * maps each row into a NotifaceMsgVo by column position and closes the cursor. Counting and
 * listing filter by type, bound as a parameter, and by me_user_id, written into the SQL text as a
 * number.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.vo.NotifaceMsgVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

public class NotifaceMsgDB {

	/**
	 * The column order here fixes the indexes the parser reads: 0 id, 1 date, 2 title, 3 content,
	 * 4 type, 5 is_read, 6 longitude, 7 latitude, 8 address, 9 executeDate, 10 executeStatu. A new
	 * or reordered column must be matched in the parser. The parser does not read me_user_id
	 * (index 11), so a NotifaceMsgVo loaded from here never carries it.
	 */
	public static final String CREATE_SQL = "create table if not exists t_notiface_msg " +
			"(id varchar(20) primary key," +
			"date varchar(20)," +
			"title vrachar(20)," +
			"content varchar(50)," +
			"type varchar(10)," +
			"is_read integer," +
			"longitude varchar(10)," +
			"latitude varchar(10)," +
			"address varchar(20)," +
			"executeDate varchar(20)," +
			"executeStatu integer," +
			"me_user_id integer" +
			")";
	
	/**
	 * Every statement in this class goes through this template, including the parser-based
	 * queries.
	 */
	private DBTemplate dbTemplated;
	
	public NotifaceMsgDB(Context context){
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(dbHelper);
	}
	
	/**
	 * 插入消息数据
	 * @param vo
	 * @return
	 */
	public synchronized int insert(NotifaceMsgVo vo){
		int result = 0;
		StringBuffer storedBuffer = new StringBuffer("insert into t_notiface_msg (");
		// The twelve names must stay in the same order as the twelve getters in bindArgs below,
		// because values are bound by position.
		storedBuffer.append("id,date,title,content,type,is_read,longitude,latitude,address,executeDate,executeStatu,me_user_id) values ");
		storedBuffer.append("(?,?,?,?,?,?,?,?,?,?,?,?)");
		Object[] bindArgs = {vo.getId(),vo.getDate(),vo.getTitle(),vo.getContent(),vo.getType(), 
				vo.getIsRead(),vo.getLongitude(),vo.getLatitude(),vo.getAddress(), vo.getExecuteDate(),vo.getExecuteStatu(),vo.getMeUserId()};
		try {
			// Any exception from execute is printed and turned into -1; the caller gets no detail
			// about the cause.
			dbTemplated.execute(storedBuffer.toString(), bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}
	
	/**
	 * 更新消息数据
	 * @param vo
	 * @return
	 */
	public synchronized int update(NotifaceMsgVo vo){
		int result = 0;
		
		StringBuffer storedBuff = new StringBuffer("update t_notiface_msg set ");
		storedBuff.append("date = ?,");
		storedBuff.append("title = ?,");
		storedBuff.append("content = ?,");
		storedBuff.append("type = ?,");
		// is_read and executeStatu are appended as literal numbers, not bound. bindArgs therefore
		// holds only the nine ? values: date, title, content, type, longitude, latitude, address,
		// executeDate, then id for the where clause.
		storedBuff.append("is_read = ").append(vo.getIsRead()).append(", ");
		
		storedBuff.append("longitude = ?, ");
		storedBuff.append("latitude = ?, ");
		storedBuff.append("address = ?, ");
		storedBuff.append("executeDate = ?, ");
		storedBuff.append("executeStatu = ").append(vo.getExecuteStatu()).append(" ");
		
		// me_user_id is not in the set list, so update never moves a message to another user.
		storedBuff.append(" where id = ?");
		Object[] bindArgs = {vo.getDate(),vo.getTitle(),vo.getContent(),vo.getType(),
				vo.getLongitude(),vo.getLatitude(),vo.getAddress(),vo.getExecuteDate(),vo.getId()};
		try{
			dbTemplated.execute(storedBuff.toString(), bindArgs);
		}catch(Exception e){
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * 删除消息数据
	 * @param id
	 * @return
	 */
	public synchronized int delete(String id)
	{
		int result = 0;
		// A missing id matches no row and still returns 0.
		String deleteStr = "delete from t_notiface_msg where id = ?";
		try{
			dbTemplated.execute(deleteStr, new Object[]{id});
		}catch(Exception e)
		{
			e.printStackTrace();
			result = -1;
		}
		return result;
	}
	
	/**
	 * 更新阅读状态
	 * @param id
	 * @return
	 */
	public synchronized int updateRead(String id){
		int result = 0;
		// Only ever sets is_read to 1; clearing it back to 0 needs update with a vo whose isRead
		// is 0.
		String updatasql = "update t_notiface_msg set is_read = 1 where id = ?";
		
		try {
			
			dbTemplated.execute(updatasql, new Object[]{id});
			
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * 查找未读消息总数
	 * @param type
	 * @return
	 */
	public synchronized int countNotRead(String type, int meUserId){
		int result = 0;
		
		String sql = "select * from t_notiface_msg where is_read = 0 and type=? "
				+ "and me_user_id = " + meUserId;
		try {
			// result takes whatever int this query overload returns. On an exception it stays 0,
			// so a failed query looks the same to the caller as zero unread messages.
			result = dbTemplated.query(sql, new String[]{type});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 查找单个消息并把值封装入类对象
	 * @param id
	 * @return
	 */
	public NotifaceMsgVo findItemToId(String id){
		// Returns null both when no row matches and when the query throws.
		NotifaceMsgVo itemVo = null;
		String sql = "select * from t_notiface_msg where id = ?";
		
		try {
			
			List<NotifaceMsgVo> items = dbTemplated.query(sql, new String[]{id}, parser);
			// id is the primary key, so at most one row can match, and get(0) is that row.
			if(items.size() > 0){
				itemVo = items.get(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return itemVo;
	}
	
	/**
	 * 查找表中所有的记录并封装到对象中
	 * @param type
	 * @return
	 */
	public List<NotifaceMsgVo> findAll(String type, int meUserId){
		// date is a varchar column, so "order by date desc" sorts by text comparison. Newest-first
		// holds only when every stored date uses the same fixed-width format.
		String sql = "select * from t_notiface_msg  where type =? "
				+ "and me_user_id = " + meUserId + " order by date desc";
		List<NotifaceMsgVo> list = null;
		
		try {
			
			list = dbTemplated.query(sql, new String[]{type}, parser);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Only this failure path replaces list with an empty ArrayList; on success the caller
			// gets whatever the query returns.
			list = new ArrayList<NotifaceMsgVo>();
		}
		
		return list;
	}
	
	/**
	 * Shared by findItemToId and findAll. It starts before the first row, walks the cursor once
	 * with moveToNext, and closes it when done.
	 */
	private DBTemplate.Parser<NotifaceMsgVo> parser = new DBTemplate.Parser<NotifaceMsgVo>() {
		public List<NotifaceMsgVo> parse(Cursor cursor) {
			List<NotifaceMsgVo> list = new ArrayList<NotifaceMsgVo>();
			while (cursor.moveToNext()) {
				NotifaceMsgVo cv = new NotifaceMsgVo();
				cv.setId(cursor.getString(0));
				cv.setDate(cursor.getString(1));
				cv.setTitle(cursor.getString(2));
				cv.setContent(cursor.getString(3));
				cv.setType(cursor.getString(4));
				cv.setIsRead(cursor.getInt(5));
				cv.setLongitude(cursor.getString(6));
				cv.setLatitude(cursor.getString(7));
				cv.setAddress(cursor.getString(8));
				cv.setExecuteDate(cursor.getString(9));
				cv.setExecuteStatu(cursor.getInt(10));

				list.add(cv);
			}
			if (cursor != null)
				cursor.close();
			return list;
		}

	};
}
