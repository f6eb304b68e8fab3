/*
 * Stores completed transfer requests in the t_apply_finish SQLite table, one row per request id,
 * each tagged with the user who was current when this object was built. Single writes go through
 * insert or update, which build a DbCmd with the matching get*Cmd method and pass it to the shared
 * DBTemplate. Bulk saves build a list of such commands in getSaveCmds and run them together in one
 * transaction on a writable database taken from the helper. Reads filter on the stored user id and
 * map rows back to ApplyTransferVo by column position, or fetch a single min or max timestamp
 * string.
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
 * @description: 已办结转请求DB
 */
public class ApplyFinishDB {
	/**
	 * Both parsers read columns by position and the insert lists them in this same order, so a new
	 * column must go at the end or every getX index shifts.
	 */
	public static final String CREATE_SQL = "create table if not exists t_apply_finish "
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
	DatabaseHelper helper;
	/**
	 * Captured once in the constructor: every write stamps rows with it and every read filters on
	 * it, so a change of current user needs a new instance.
	 */
	private int meUserId = 0;
	
	private DBTemplate dbTemplated;
	
	public ApplyFinishDB(Context context){
		helper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(helper);
		meUserId = KingfisherApplication.getCurrentUser().getId();
	}
	
	/**
	 * Maps each row of a select * to one ApplyTransferVo by column index, then closes the cursor
	 * itself, so callers get a list and never the cursor.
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
	 * Only builds the command, so insert can run it alone and getSaveCmds can batch it; the twelve
	 * values follow the column list, with meUserId last in place of any user id on the vo.
	 */
	public DbCmd getInsertCmd(ApplyTransferVo vo){
		StringBuffer sb = new StringBuffer();
		sb.append("insert into t_apply_finish (id,title,content,status,createDate,timeStamp,applyUserName,userName,applyType,startime,endtime,me_user_id)");
		sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?)");
		Object[] parameters = new Object[] {
				vo.getId(), vo.getTitle(), vo.getContent(),
				vo.getStatus(),
				vo.getCreateDate(), vo.getTimeStamp(),vo.getApplyUserName(),vo.getUserName(),vo.getApplyType(),vo.getStartDate(),vo.getEndDate(),meUserId};
		DbCmd dbc = new DbCmd(sb.toString(), parameters);
		return dbc;
	}
	
	/**
	 * Returns 0 when execute completes and -1 when it throws; the exception is only printed, so an
	 * id that already exists shows up solely as -1.
	 */
	public synchronized int insert(ApplyTransferVo vo){
		DbCmd cmd = getInsertCmd(vo);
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
	 * Values must line up with the SET clause, which puts startime and endtime before applyType
	 * unlike the insert, and the id comes last for the WHERE; the row is also reassigned to
	 * meUserId.
	 */
	public DbCmd getUpdateCmd(ApplyTransferVo vo){
		StringBuffer sb = new StringBuffer();
		sb.append("update t_apply_finish set ");
		sb.append("title = ?,content = ?,status = ?,createDate =?,timeStamp =?,applyUserName = ?,");
		sb.append("userName =?,startime =?,endtime =?,applyType =?,me_user_id=? where ");
		sb.append("id = ?");
		Object[] parameters = new Object[] {vo.getTitle(), vo.getContent(),
				vo.getStatus(),vo.getCreateDate(), vo.getTimeStamp(), vo.getApplyUserName(),vo.getUserName(), vo.getStartDate(), vo.getEndDate(),vo.getApplyType(), meUserId, vo.getId()};
		DbCmd dbc = new DbCmd(sb.toString(), parameters);
		return dbc;
	}
	
	/**
	 * Same 0 / -1 result convention as insert; an id with no row updates nothing and still returns
	 * 0.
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
	 * 保存所有已办结转请求
	 * @param clients
	 */
	public void saveAllApply(ArrayList<ApplyTransferVo> clients) {
		// Commands are decided against the table's ids first, then applied in one transaction; the
		// transaction's boolean result is not passed on.
		ArrayList<DbCmd> cmds = getSaveCmds(clients);
		this.executeSQLByTransaction(cmds);
	}
	
	/**
	 * Chooses update or insert per request: an id already in the table, for any user since the
	 * lookup has no user filter, gets an update, any other id an insert. Example: clients with ids
	 * 5, 7, 5 and a table holding 7 give one insert for 5 and one update for 7, with only one 5
	 * left in the list.
	 */
	public ArrayList<DbCmd> getSaveCmds(ArrayList<ApplyTransferVo> clients){
		KingfisherApplication.getCurrentUser().getId();
		String sql = "select distinct id from t_apply_finish";
		Cursor c = dbTemplated.queryGainCursor(sql, null);
		HashMap<String, String> keys = new HashMap<String, String>();
		// The HashMap serves as a set of existing ids as strings, matching the Long.toString keys
		// used below.
		while(c.moveToNext()){
			String id = c.getString(0);
			if(!keys.containsKey(id)){
				keys.put(id, id);
			}
		}
		c.close();
		
		HashMap<String, String> contactIdMap = new HashMap<String, String>();
		ArrayList<ApplyTransferVo> duplicatedContacts = new ArrayList<ApplyTransferVo>();
		// Repeats are collected first and removed afterwards, because removing from the ArrayList
		// inside this for-each would throw ConcurrentModificationException.
		for(ApplyTransferVo client : clients){
			String idStr = Long.toString(client.getId());
			if(!contactIdMap.containsKey(idStr)){
				contactIdMap.put(idStr, idStr);
			}else{
				duplicatedContacts.add(client);
			}
		}
		// Each removal changes the caller's list in place.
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
	 * Runs all commands in one transaction: setTransactionSuccessful is reached only if every
	 * statement ran, so an SQLException rolls all of them back and returns false. Other runtime
	 * exceptions are not caught and leave the method once the finally block has ended the
	 * transaction.
	 */
	public boolean executeSQLByTransaction(List<DbCmd> cmds)
    {
		SQLiteDatabase db_ = null;
        boolean succ = false;
        try
        {
        	db_ = helper.getWritableDatabase();
        	db_.beginTransaction();
            for(DbCmd s : cmds){
            	// Commands built without parameters use the single-argument execSQL overload.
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
            // endTransaction commits or rolls back depending on whether the success flag was set;
            // errors while ending or closing are swallowed, so the result reflects only the
            // statements.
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
	 * 查询当前用户所有已办结转请求
	 * @return List<ApplyTransferVo>
	 */
	public  synchronized List<ApplyTransferVo> findAll(){
		// Newest first by the timeStamp string; on a query error the empty list created above is
		// returned.
		String sql = "select * from t_apply_finish where me_user_id = "+meUserId+" order by timeStamp desc";
		List<ApplyTransferVo> list = new ArrayList<ApplyTransferVo>();
		try {
			list = this.dbTemplated.query(sql,null, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 清空已办结转请求数据
	 */
	public synchronized void clear(){
		String sql = "delete from t_apply_finish where me_user_id = "+meUserId;
		try{
			this.dbTemplated.query(sql, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据ID查找已办结转请求
	 * @param pID
	 * @return ApplyTransferVo
	 */
	public synchronized ApplyTransferVo findWithID(long pID) {
		// The id is quoted because the column is text; returns the first row by createDate
		// descending, or null when nothing matches or the query throws.
		String sql = "select * from t_apply_finish where id='" + pID + "' and me_user_id = "+meUserId +" order by createDate desc";
		List<ApplyTransferVo> list = new ArrayList<ApplyTransferVo>();
		ApplyTransferVo client = null;
		try {
			list = this.dbTemplated.query(sql, null, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return client ;
		}
		if (list.size() > 0) {
			client = list.get(0);
		}
		return client;
	}
	
	/**
	 * 查询最大时间戳
	 * @return String
	 */
	public synchronized String getMaxTimeStemp(){
		// Over no rows max still yields one null row, which the null check turns into the default
		// "0". timeStamp is a text column, so SQLite compares the stored strings as text.
		String sql_time = "select max(timeStamp) from t_apply_finish "+" where me_user_id = "+meUserId;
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
		// Mirrors getMaxTimeStemp with min: "0" when the user has no rows or the query throws.
		String sql_time = "select min(timeStamp) from t_apply_finish "+" where me_user_id = "+meUserId;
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
	 * Collects the first column of every row as a string, for the single-value aggregate queries
	 * above.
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
