/*
 * Keeps the current user's open transfer requests in the t_apply table, one row per request id,
 * with the same layout and access pattern used for completed requests. insert and update each
 * build a DbCmd and execute it through the shared DBTemplate, while saveAllApply turns a batch
 * into insert or update commands and runs them in a single transaction. The user id read at
 * construction is written into every row and added to every read, delete and timestamp query. Rows
 * come back as ApplyTransferVo objects through a positional parser, or as single min or max
 * timestamp strings.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.vo.ApplyTransferVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description: 转请求列表
 */

public class ApplyListDB {
	/**
	 * Column order matters: the parser reads by index and the insert names the columns in this
	 * order.
	 */
	public static final String CREATE_SQL = "create table if not exists t_apply "
			+ "(id varchar(50) primary key"
			+ ",title varchar(50)"
			+ ",content varchar(200)"
			+ ",status varchar(20)"
			+ ",createDate varchar(50)"
			+ ",timeStamp varchar(50)"
			+ ",applyUserName varchar(50)"
			+ ",userName varchar(50)"
			+ ",applyType varchar(50)"
			+ ",startime varchar(20)"
			+ ",endtime varchar(20)"
			+ ",me_user_id integer)";
	private DatabaseHelper helper;
	private DBTemplate dbTemplated;
	/**
	 * Set once from the current user in the constructor; all rows written and read by this
	 * instance belong to that id.
	 */
	private int meUserId = 0;
	
	public ApplyListDB(Context context) {
		helper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(helper);
		meUserId = KingfisherApplication.getCurrentUser().getId();
	}
	
	/**
	 * 结果集解析对象
	 */
	private DBTemplate.Parser<ApplyTransferVo> parser = new DBTemplate.Parser<ApplyTransferVo>(){
		@Override
		public List<ApplyTransferVo> parse(Cursor c) {
			List<ApplyTransferVo> list = new ArrayList<ApplyTransferVo>();
			ApplyTransferVo civ = null;
			while(c.moveToNext()){
				civ = new ApplyTransferVo();
				civ.setId(c.getLong(0));
				civ.setTitle(c.getString(1));
				civ.setContent(c.getString(2));
				civ.setStatus(c.getString(3));
				civ.setCreateDate(c.getString(4));
				civ.setTimeStamp(c.getString(5));
				civ.setApplyUserName(c.getString(6));
				civ.setUserName(c.getString(7));
				civ.setApplyType(c.getString(8));
				civ.setStartDate(c.getString(9));
				civ.setEndDate(c.getString(10));
				civ.setMe_user_id(c.getInt(11));
				list.add(civ);
			}
			c.close();
			return list;
		}
	};
	
	/**
	 * 新增转请求
	 * @param vo
	 * @return int
	 */
	public synchronized int insert(ApplyTransferVo vo) {
		DbCmd cmd = getInsertCmd(vo);
		int i = 0;
		try {
			this.dbTemplated.execute(cmd.sql, cmd.parameters);
		} catch (Exception e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}
	
	/**
	 * Builds, without running, the insert command shared by insert and getSaveCmds; parameters
	 * follow the column list, with meUserId last.
	 */
	public DbCmd getInsertCmd(ApplyTransferVo vo) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into t_apply (id,title,content,status,createDate,timeStamp,applyUserName,userName,applyType,startime,endtime,me_user_id)");
		sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?)");
		Object[] parameters = new Object[] {
				vo.getId(), vo.getTitle(), vo.getContent(),
				vo.getStatus(), vo.getCreateDate(), vo.getTimeStamp(),
				vo.getApplyUserName(),vo.getUserName(),vo.getApplyType(),vo.getStartDate(),vo.getEndDate(),meUserId
		};
		DbCmd dbc = new DbCmd(sb.toString(), parameters);
		return dbc;
	}
	
	/**
	 * 生成更新转请求的命令
	 * @param vo
	 * @return DbCmd
	 */
	public DbCmd getUpdateCmd(ApplyTransferVo vo){
		StringBuffer sb = new StringBuffer();
		sb.append("update t_apply set ");
		sb.append("title = ?,content = ?,status = ?,createDate =?,timeStamp =?,applyUserName = ?,");
		sb.append("userName =?,startime =?,endtime =?,applyType =?,me_user_id=? where ");
		sb.append("id = ?");
		Object[] parameters = new Object[]{vo.getTitle(),vo.getContent(),vo.getStatus(),vo.getCreateDate(), vo.getTimeStamp(), vo.getApplyUserName(),vo.getUserName(), vo.getStartDate(), vo.getEndDate(),vo.getApplyType(), meUserId, vo.getId()};
		DbCmd dbc = new DbCmd(sb.toString(), parameters);
		return dbc;
	}
	
	/**
	 * Returns 0 unless execute throws; a missing id matches no row and still returns 0.
	 */
	public synchronized int update(ApplyTransferVo vo){
		DbCmd cmd = getUpdateCmd(vo);
		int i = 0;
		try{
			this.dbTemplated.execute(cmd.sql, cmd.parameters);
		}catch(Exception e){
			e.printStackTrace();
			i = -1;
		}
		return i;
	}
	
	/**
	 * 保存所有转请求
	 * @param clients
	 */
	public void saveAllApply(ArrayList<ApplyTransferVo> clients) {
		// Decides the commands before opening the transaction and ignores whether the transaction
		// succeeded.
		ArrayList<DbCmd> cmds = getSaveCmds(clients);
		this.executeSQLByTransaction(cmds);
	}
	
	/**
	 * An id found anywhere in t_apply, whatever its me_user_id, becomes an update that moves the
	 * row to meUserId; unseen ids become inserts. Example: incoming ids 3, 3, 8 with 3 stored give
	 * one update for 3 and one insert for 8.
	 */
	public ArrayList<DbCmd> getSaveCmds(ArrayList<ApplyTransferVo> clients){
		KingfisherApplication.getCurrentUser().getId();
		String sql = "select distinct id from t_apply";
		Cursor c = dbTemplated.queryGainCursor(sql, null);
		// Used as a set of stored ids in string form, to compare with Long.toString of each
		// request id.
		HashMap<String, String> keys = new HashMap<String, String>();
		while(c.moveToNext()){
			String id = c.getString(0);
			if(!keys.containsKey(id)){
				keys.put(id, id);
			}
		}
		c.close();
		
		HashMap<String, String> contactIdMap = new HashMap<String, String>();
		ArrayList<ApplyTransferVo> duplicatedContacts = new ArrayList<ApplyTransferVo>();
		// The first occurrence of an id is kept in the map; later ones are gathered for removal
		// after the loop, since removing during the for-each would throw
		// ConcurrentModificationException.
		for(ApplyTransferVo client : clients){
			String idStr = Long.toString(client.getId());
			if(!contactIdMap.containsKey(idStr)){
				contactIdMap.put(idStr, idStr);
			}else{
				duplicatedContacts.add(client);
			}
		}
		// Modifies the list the caller passed in.
		for(ApplyTransferVo client : duplicatedContacts){
			clients.remove(client);
		}
		
		ArrayList<DbCmd> cmds  = new ArrayList<DbCmd>();
		for(ApplyTransferVo client : clients ){
			String idStr = Long.toString(client.getId());
			if(keys.containsKey(idStr)){
				cmds.add(getUpdateCmd(client));
			}else{
				cmds.add(getInsertCmd(client));
			}
		}
		return cmds;
	}
	
	/**
	 * All-or-nothing: the success flag is set only after every statement runs, so any SQLException
	 * rolls back the whole batch and returns false; other exceptions propagate after the finally
	 * block.
	 */
	public boolean executeSQLByTransaction(List<DbCmd> cmds)
    {
		SQLiteDatabase db_ = null;
        boolean succ = false;
        try{
        	db_ = helper.getWritableDatabase();
        	db_.beginTransaction();
            for(DbCmd s : cmds){
            	// A null parameter array selects the execSQL overload without bind arguments.
            	if(s.parameters != null){
            		db_.execSQL(s.sql, s.parameters);
            	}else{
            		db_.execSQL(s.sql);
            	}
            }
            db_.setTransactionSuccessful();
            succ = true;
        }catch(SQLException e){
            succ = false;
        }
        finally{
            // Ending the transaction commits only if the success flag was set; failures in ending
            // or closing are ignored.
            if (db_ != null){
            	try{
            		db_.endTransaction();
            		db_.close();
            	}catch(Exception ee){
            		
            	}
            }
        }
        return succ;
    }
	/**
	 * 查询当前用户所有转请求
	 * @return List<ApplyTransferVo>
	 */
	public  synchronized List<ApplyTransferVo> findAll(){
		// Ordered by timeStamp as text, newest first; an error leaves the empty list as the
		// result.
		String sql = "select * from t_apply where me_user_id = "+meUserId+" order by timeStamp desc";
		List<ApplyTransferVo> list = new ArrayList<ApplyTransferVo>();
		try {
			list = this.dbTemplated.query(sql,null, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 清空转请求数据
	 */
	public synchronized void clear(){
		String sql = "delete from t_apply where me_user_id = "+meUserId;
		try{
			this.dbTemplated.query(sql, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据ID查找转请求
	 * @param pID
	 * @return ApplyTransferVo
	 */
	public synchronized ApplyTransferVo findWithID(long pID) {
		// Matches on both the quoted id and this user; null when no row matches or the query
		// fails, otherwise the first by createDate descending.
		String sql = "select * from t_apply where id='" + pID + "' and me_user_id = "+meUserId +" order by createDate desc";
		List<ApplyTransferVo> list = new ArrayList<ApplyTransferVo>();
		ApplyTransferVo vo = null;
		try {
			list = this.dbTemplated.query(sql, null, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return vo ;
		}
		if (list.size() > 0) {
			vo = list.get(0);
		}
		return vo;
	}
	
	/**
	 * 查询最大时间戳
	 * @return String
	 */
	public synchronized String getMaxTimeStemp(){
		// An aggregate over zero rows returns one null value, so an empty result and an error both
		// give "0"; max on the text column compares strings.
		String sql_time = "select max(timeStamp) from t_apply "+" where me_user_id = "+meUserId;
		List<String> list = new ArrayList<String>();
		String max_time = "0";
		try{
			list = this.dbTemplated.query(sql_time,null,parser2);
			if (list.size() > 0 && list.get(0)!=null) {
				max_time = list.get(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return max_time;
	}
	
	/**
	 * 查询最小时间戳
	 * @return String
	 */
	public synchronized String getMinTimeStemp(){
		// Same as getMaxTimeStemp but with min, defaulting to "0".
		String sql_time = "select min(timeStamp) from t_apply "+" where me_user_id = "+meUserId;
		List<String> list = new ArrayList<String>();
		String max_time = "0";
		try{
			list = this.dbTemplated.query(sql_time,null,parser2);
			if (list.size() > 0 && list.get(0)!=null) {
				max_time = list.get(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return max_time;
	}
	
	/**
	 * Returns the first column of each row as a string and closes the cursor.
	 */
	private DBTemplate.Parser<String> parser2 = new DBTemplate.Parser<String>(){
		@Override
		public List<String> parse(Cursor cursor) {
			List<String> list = new ArrayList<String>();
			while(cursor.moveToNext()){
				list.add(cursor.getString(0));
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}
	};
}
