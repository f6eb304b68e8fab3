/*
 * Stores approval items for the current user in the SQLite table t_approval_transfer and reads
 * them back. Single inserts and updates run through the shared DBTemplate. A batch save first
 * builds one insert or update command per distinct id, choosing update when the id already exists
 * in the table. It then runs every command in one transaction on a writable database obtained from
 * the helper. Reads filter by the user id captured at construction and map rows to value objects
 * through a column-order parser, and the max and min timeStamp queries return "0" when there is
 * nothing to report.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.vo.ApplyTransferVo;
import com.welvotec.kingfisher.vo.ApprovalListItemVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ApprovalTransferDB {

	/**
	 * The column order here sets the indices the row parser reads. id is the primary key, so a
	 * second insert with the same id fails, and me_user_id ties each row to a user.
	 */
	public static final String CREATE_SQL = "create table if not exists t_approval_transfer (" +
			"id varchar(50) primary key," +
			"title varchar(50)," + 
			"content varchar(200)," + 
			"status varchar(20),"+
			"createDate varchar(50)," + 
			"timeStamp varchar(50)," + 
			"approvalUserName varchar(50)," + 
			"userName varchar(50)," + 
			"approvalType varchar(50)," + 
			"startime varchar(20)," + 
			"endtime varchar(20)," + 
			"me_user_id integer)";	
	/**
	 * Read once in the constructor, so if the current user changes later, this instance keeps
	 * writing and filtering with the earlier id.
	 */
	private int meUserId;//当前用户的id
    private DBTemplate dbTemplated;
    private DatabaseHelper helper;
    
	/**
	 * Needs a current user to be set in the application, because its id is read right away.
	 */
	public ApprovalTransferDB(Context context) {
		this.helper = new DatabaseHelper(context);
		this.dbTemplated = DBTemplate.getInstance(helper);
		//获得当前用户的id
		this.meUserId = KingfisherApplication.getCurrentUser().getId();
	}
	/**
	 * Returns 0 on success and -1 when execution throws, for example when a row with this id
	 * already exists. Values bind in the column-list order, so the item's apply user name and
	 * apply type land in approvalUserName and approvalType.
	 */
	public synchronized int insert(ApprovalListItemVo approvalListItemVo) {
		// 插入表t_approval_transfer
		StringBuffer  sb = new  StringBuffer("insert into t_approval_transfer (id,title,content,status,createDate,timeStamp,approvalUserName,userName,approvalType,startime,endtime,me_user_id)");
		sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?)");
		Object[]  cons = {approvalListItemVo.getId(),
		approvalListItemVo.getTitle(),
		approvalListItemVo.getContent(),
		approvalListItemVo.getStatus(), 
		approvalListItemVo.getCreateDate(),
		approvalListItemVo.getTimeStamp(),
		approvalListItemVo.getApplyUserName(),
		approvalListItemVo.getUserName(),
		approvalListItemVo.getApplyType(),
		approvalListItemVo.getStartDate(),
		approvalListItemVo.getEndDate(),
		meUserId
		
		};
          try {
        	  dbTemplated.execute(sb.toString(), cons);
          }catch(Exception ex) {
        	  ex.printStackTrace();
        	  return -1;
          }
          return 0;
	}
	
	/**
	 * Builds the same statement as insert without running it, so the command can be batched with
	 * others in one transaction.
	 */
	public DbCmd getInsertCmd(ApprovalListItemVo approvalListItemVo) {
		// 插入表t_approval_transfer
		StringBuffer sb = new StringBuffer(
				"insert into t_approval_transfer (id,title,content,status,createDate,timeStamp,approvalUserName,userName,approvalType,startime,endtime,me_user_id)");
		sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?)");
		Object[] cons = { approvalListItemVo.getId(),
				approvalListItemVo.getTitle(),approvalListItemVo.getContent(), 
				approvalListItemVo.getStatus(), approvalListItemVo.getCreateDate(),
				approvalListItemVo.getTimeStamp(), approvalListItemVo.getApplyUserName(), 
				approvalListItemVo.getUserName(), approvalListItemVo.getApplyType(), 
				approvalListItemVo.getStartDate(), approvalListItemVo.getEndDate(),meUserId };
		return new DbCmd(sb.toString(), cons);
	}
	
	/**
	 * Placeholders are positional, so the values array must follow the set clause, with the id
	 * last for the where clause; startime and endtime come before approvalType here. me_user_id is
	 * rewritten to the current user.
	 */
	public DbCmd getUpdateCmd(ApprovalListItemVo approvalListItemVo) {
		// 更新表 t_approval_transfer
		StringBuffer sb = new StringBuffer("update t_approval_transfer set ");
		sb.append("title = ?,content =?," +
				"status = ?,createDate =?,timeStamp =?," +
				"approvalUserName =?,userName =?,startime =?," +
				"endtime = ?," +
				"approvalType = ?," +
				"me_user_id=?" +
				" where id = ?");
		Object[] cons = {
				approvalListItemVo.getTitle(), 
				approvalListItemVo.getContent(),
				approvalListItemVo.getStatus(),
				approvalListItemVo.getCreateDate(), 
				approvalListItemVo.getTimeStamp(),
				approvalListItemVo.getApplyUserName(),
				approvalListItemVo.getUserName(), 
				approvalListItemVo.getStartDate(), 
				approvalListItemVo.getEndDate(),
				approvalListItemVo.getApplyType(),
				
				meUserId,
				approvalListItemVo.getId() };
		return new DbCmd(sb.toString(), cons);
	}
	
	/**
	 * Returns 0 even when no row has that id, because an update that matches nothing does not
	 * throw; -1 means only that execution failed.
	 */
	public synchronized int update(ApprovalListItemVo approvalListItemVo) {
		DbCmd dbCmd = getUpdateCmd(approvalListItemVo);
		try {
			dbTemplated.execute(dbCmd.sql, dbCmd.parameters);
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	/**
	 * The caller's list is modified, since duplicate ids are removed from it while the commands
	 * are built, and the transaction's boolean result is not passed on.
	 */
	public void saveAllApprovals(ArrayList<ApprovalListItemVo> approvalListItemVos) {
		ArrayList<DbCmd> cmdList = getSaveCmds(approvalListItemVos);
		executeSQLByTransaction(cmdList);
	}
	
	public ArrayList<DbCmd> getSaveCmds(ArrayList<ApprovalListItemVo> approvalListItemVos) {
		// 判断哪些记录已存在,哪些还不存在
		KingfisherApplication.getCurrentUser().getId();
		// Existing ids are read across all users, so an id stored under another user produces an
		// update that sets me_user_id to the current user.
		String sql = "select distinct id from t_approval_transfer";
		Cursor cursor = dbTemplated.queryGainCursor(sql, null);
		HashMap<String, String> keys = new HashMap<String, String>();
		while (cursor.moveToNext()) {
			// Ids are kept as strings so they can be compared with Long.toString of each item's
			// id.
			String id = cursor.getString(0);
			if (!keys.containsKey(id))
				keys.put(id, id);
		}
		cursor.close();
		HashMap<String, String> mapIds = new HashMap<String, String>();
		ArrayList<ApprovalListItemVo> list = new ArrayList<ApprovalListItemVo>();
		// Keeps the first item seen for each id and queues later ones for removal, so input ids 7,
		// 9, 7 leave the first 7 and the 9.
		for (ApprovalListItemVo ccv : approvalListItemVos) {
			String id = Long.toString(ccv.getId());
			if (!mapIds.containsKey(id)) {
				mapIds.put(id, id);
			} else {
				list.add(ccv);
			}
		}
		// Removal waits until the scan ends, because removing inside the for-each loop would throw
		// ConcurrentModificationException.
		for (ApprovalListItemVo cv : list) {
			approvalListItemVos.remove(cv);
		}
		ArrayList<DbCmd> cmds = new ArrayList<DbCmd>();
		// If the table already holds 7, input ids 7 and 9 yield an update for 7 and an insert for
		// 9.
		for (ApprovalListItemVo cltVo : approvalListItemVos) {
			String id = Long.toString(cltVo.getId());
			if (keys.containsKey(id)) {
				DbCmd cmd = getUpdateCmd(cltVo);
				cmds.add(cmd);
			} else {
				DbCmd cmd = getInsertCmd(cltVo);
				cmds.add(cmd);
			}
		}
		return cmds;
	}
	
	/**
	 * Returns false when any command throws SQLException. endTransaction then runs without
	 * setTransactionSuccessful, which rolls back the whole batch. Other exception types still pass
	 * through the finally block and propagate.
	 */
	public boolean executeSQLByTransaction(List<DbCmd> sqlList) {
		SQLiteDatabase utdb = null;
		try {
			utdb = helper.getWritableDatabase();
			utdb.beginTransaction();
			for (DbCmd s : sqlList) {
				// Commands without parameters use the single-argument execSQL.
				if(s.parameters!=null){
					utdb.execSQL(s.sql,s.parameters);
				}else{
					utdb.execSQL(s.sql);
				}				
			}
			// Reached only after every command has run, which marks the batch for commit.
			utdb.setTransactionSuccessful();
		} catch (SQLException exx) {
			return false;
		} finally {
			// The database is closed after each batch, and any error from ending or closing it is
			// ignored.
			try {
				if (utdb != null) {
					utdb.endTransaction();
					utdb.close();
				}
			} catch (Exception ex) {
			}
		}
		return true;
	}
	
	

	
	/**
	 * Returns an empty list when the query throws. timeStamp is varchar, so the order is textual
	 * and matches numeric order only when all stamps have the same length.
	 */
	public List<ApprovalListItemVo> findAll() {
		// 查询表 t_approval_transfer,按时间戳倒序
		String sql = "select * from t_approval_transfer "+
				"where me_user_id = "+meUserId+" order by timeStamp desc";
		List<ApprovalListItemVo> list = new ArrayList<ApprovalListItemVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
	
	// 删除表t_approval_transfer 的某个记录 by id
	public void delete(long pID) {
		// The id is quoted because the column is varchar, and errors are printed and otherwise
		// ignored.
		String sql = "delete from t_approval_transfer where id='" + pID + "'";

		try {
			dbTemplated.query(sql, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	// 删除并返回删除条数
		public int deleteAll(List<ApplyTransferVo> applies) {
			// Returns how many rows matched just before deletion. A null or empty list returns 0
			// without touching the table.
			if(applies == null || applies.size() == 0){
				return 0;
			}
			// Builds a quoted, comma-separated list, so ids 3 and 5 give ('3','5').
			StringBuilder sb = new  StringBuilder();
			sb.append("(");
			for(int i = 0 ; i< applies.size();i++){
				if(i!=applies.size()-1){
					sb.append("'"+applies.get(i).getId()+"',");
				}else{
					sb.append("'"+applies.get(i).getId()+"'");
				}
			}
			sb.append(")");
			int result = 0;
			// The count runs before the delete, and any exception from either step returns 0.
			String count_sql = "select count(*) from t_approval_transfer where id in "+sb.toString();
			String sql = "delete from t_approval_transfer where id in "+sb.toString();
			try {
				Cursor cursor = dbTemplated.queryGainCursor(count_sql, null);
				if(cursor.moveToNext()){
					result = cursor.getInt(0);
				}
				cursor.close();
				dbTemplated.query(sql, null);
			} catch (Exception ex) {
				ex.printStackTrace();
				return 0;
			}
			return result;
		}
		// 删除并返回删除条数
		public int deleteAll2(List<ApplyTransferVo> applies) {
			// Uses the same id list as deleteAll, but SQLiteDatabase.delete returns the number of
			// rows removed, and the database is closed afterwards. An SQLException returns 0.
			if(applies == null || applies.size() == 0){
				return 0;
			}
			int result = 0;
			StringBuilder sb = new  StringBuilder();
			sb.append("(");
			for(int i = 0 ; i< applies.size();i++){
				if(i!=applies.size()-1){
					sb.append("'"+applies.get(i).getId()+"',");
				}else{
					sb.append("'"+applies.get(i).getId()+"'");
				}
			}
			sb.append(")");
			
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				String sql = "id in " + sb.toString();
				result = db.delete("t_approval_transfer", sql, null);
			}
			catch(SQLException e) {
				return 0;
			}
			finally {
				try {
					if(db != null) {
						db.close();
					}
				}
				catch(Exception e) {
					
				}
			}
			return result;
		}
		
		// 查询表 t_approval_transfer,通过id寻找
		public ApprovalListItemVo findWithID(long pID) {

			// Limited to the current user; returns the first matching row, or null when there is
			// none or the query fails.
			String sql = "select * from t_approval_transfer where id='" + pID
					+ "' and me_user_id = "+meUserId;
			List<ApprovalListItemVo> list = new ArrayList<ApprovalListItemVo>();
			try {
				list = dbTemplated.query(sql, null, parser);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
			if (list.size() > 0) {
				ApprovalListItemVo pdVo = list.get(0);
				return pdVo;
			} else {
				return null;
			}
		}
		
		//查询最大时间戳
		public synchronized String getMaxTimeStemp() {
			// 查询表t_approval_transfer
			String sql = "select max(timeStamp) from t_approval_transfer"+
					" where me_user_id = "+meUserId;
			// Returns "0" when the query throws, yields no rows, or max is NULL for a user with no
			// rows. The comparison is textual, so "9" ranks above "10".
			List<String> list = new ArrayList<String>();
			try {
				list = dbTemplated.query(sql, null, parser2);
			} catch (Exception ex) {
				ex.printStackTrace();
				return "0";
			}
			if (list.size() > 0) {
				if (list.get(0) == null) {
					return "0";
				} else {
					return list.get(0);
				}
			} else {
				return "0";
			}
		}
		
		/**
		 * Follows the same contract as the max query, with "0" standing for no rows or failure.
		 */
		public synchronized String getMinTimeStemp() {
			// 查询表t_approval_transfer
			String sql = "select min(timeStamp) from t_approval_transfer "+
					"where me_user_id = "+meUserId;
					
			List<String> list = new ArrayList<String>();
			try {
				list = dbTemplated.query(sql,null, parser2);
			} catch (Exception ex) {
				ex.printStackTrace();
				return "0";
			}
			if (list.size() > 0) {
				if (list.get(0) == null) {
					return "0";
				} else {
					return list.get(0);
				}
			} else {
				return "0";
			}
		}
   
	/**
	 * Reads columns by index in CREATE_SQL order, so select * must return the table's column
	 * order. The cursor is closed after the rows are read.
	 */
	private DBTemplate.Parser<ApprovalListItemVo> parser = new DBTemplate.Parser<ApprovalListItemVo>() {
		@Override
		public List<ApprovalListItemVo> parse(Cursor cursor) {
			ApprovalListItemVo civ = null;
			List<ApprovalListItemVo> list = new ArrayList<ApprovalListItemVo>();
			while (cursor.moveToNext()) {
				civ = new ApprovalListItemVo();
				civ.setId(cursor.getLong(0));
				civ.setTitle(cursor.getString(1));
				civ.setContent(cursor.getString(2));
				civ.setStatus(cursor.getString(3));
				civ.setCreateDate(cursor.getString(4));
				civ.setTimeStamp(cursor.getString(5));
				civ.setApplyUserName(cursor.getString(6));
				civ.setUserName(cursor.getString(7));
				civ.setApplyType(cursor.getString(8));
				civ.setStartDate(cursor.getString(9));
				civ.setEndDate(cursor.getString(10));
				civ.setMeUserId(cursor.getInt(11));
				
				list.add(civ);
			}
			if (cursor != null){
				
				cursor.close();
			}
				
			return list;
		}
	};
	
	/**
	 * Takes the first column of each row, for single aggregate results; an SQL NULL becomes a null
	 * entry.
	 */
	private DBTemplate.Parser<String> parser2 = new DBTemplate.Parser<String>() {
		@Override
		public List<String> parse(Cursor cursor) {
			List<String> list = new ArrayList<String>();
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			if (cursor != null)
				cursor.close();
			return list;
		}
	};
}
