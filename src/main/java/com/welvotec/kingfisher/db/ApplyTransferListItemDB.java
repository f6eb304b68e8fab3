/*
 * Keeps the items belonging to a transfer request in t_apply_transfer_list_item, each keyed by _id
 * and linked to its request through applyID. There is no user column, so inserts, deletes, lookups
 * and the timestamp query cover every user's rows. Items are read back either as
 * ApplyTransferListItemVo objects through a positional parser, or as a raw cursor left to the
 * caller.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.vo.ApplyTransferListItemVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

public class ApplyTransferListItemDB {
	public static final String CREATE_SQL = "create table if not exists t_apply_transfer_list_item "
			+ "(_id varchar(50) primary key"
			+ ",title varchar(500)"
			+ ",remark varchar(500)"
			+ ",apply_user_id varchar(20) "
			+ ",createtime varchar(20)"
			+ ",timestamp varchar(30)"
			+ ",apply_user_name varchar(10)"
			+ ",applyID varchar(50))";

	private DBTemplate dbTemplated;

	public ApplyTransferListItemDB(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(helper);
	}

	/**
	 * Reads columns by position in CREATE_SQL order and closes the cursor before returning.
	 */
	private DBTemplate.Parser<ApplyTransferListItemVo> parser = new DBTemplate.Parser<ApplyTransferListItemVo>() {
		@Override
		public List<ApplyTransferListItemVo> parse(Cursor c) {
			List<ApplyTransferListItemVo> list = new ArrayList<ApplyTransferListItemVo>();
			ApplyTransferListItemVo civ = null;
			while (c.moveToNext()) {
				civ = new ApplyTransferListItemVo();
				civ.setId(c.getString(0));
				civ.setTitle(c.getString(1));
				civ.setRemark(c.getString(2));
				civ.setApplyUserId(c.getString(3));
				civ.setCreateDate(c.getString(4));
				civ.setTimestamp(c.getString(5));
				civ.setApplyUserName(c.getString(6));
				civ.setApplyID(c.getLong(7));
				list.add(civ);
			}
			c.close();
			return list;
		}
	};
	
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

	/**
	 * Returns 0 on success and -1 when execute throws, such as on a repeated _id; the error is
	 * only printed.
	 */
	public synchronized int insert(ApplyTransferListItemVo vo) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into t_apply_transfer_list_item (_id,title,remark,apply_user_id,createtime,timestamp,apply_user_name,applyID)");
		sb.append(" values (?,?,?,?,?,?,?,?)");
		Object[] parameters = new Object[] {vo.getId(), vo.getTitle(), vo.getRemark(), vo.getApplyUserId(), vo.getCreateDate(), vo.getTimestamp(),
				vo.getApplyUserName(), vo.getApplyID()};
		int i = 0;
		try {
			this.dbTemplated.execute(sb.toString(), parameters);
		} catch (Exception e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}

	/**
	 * Overwrites the row whose _id matches vo with the values from vo.
	 */
	public synchronized int update(ApplyTransferListItemVo vo){
		StringBuffer sb = new StringBuffer();
		sb.append("update t_apply_transfer_list_item set ");
		// _id is set to the same value it is matched on, so the key stays unchanged.
		sb.append("_id = ?,title = ?,remark = ?,apply_user_id = ?,createtime = ?,timestamp = ?,apply_user_name = ?,applyID = ?");
		sb.append(" where _id = ?");
		Object[] parameters = new Object[] {vo.getId(), vo.getTitle(), vo.getRemark(), vo.getApplyUserId(), vo.getCreateDate(), vo.getTimestamp(),
				vo.getApplyUserName(), vo.getApplyID(), vo.getId()};
		int i;
		try {
			this.dbTemplated.execute(sb.toString(), parameters);
			i=0;
		} catch (Exception e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}
	
	/**
	 * Deletes every item of one request: the argument is compared with applyID, not _id, quoted
	 * since the column is text.
	 */
	public synchronized int delete(long id){
		String sql = "delete from t_apply_transfer_list_item where applyID ='"+id+"'";
		int i;
		try {
			this.dbTemplated.execute(sql, null);
			i=0;
		} catch (Exception e) {
			e.printStackTrace();
			i=-1;
		}
		return i;
	}
	
	/**
	 * Returns the request's items, or an empty list when the query throws; a null pID is
	 * concatenated as the text null.
	 */
	public List<ApplyTransferListItemVo> findAll(Long pID){
		String sql = "select * from t_apply_transfer_list_item where applyID ='"+pID+"'";
		List<ApplyTransferListItemVo> list = new ArrayList<ApplyTransferListItemVo>();
		try{
			list = this.dbTemplated.query(sql,null,parser);
		}catch(Exception e){
			e.printStackTrace();
		}
		return (List) list;
	}

	/**
	 * The argument is compared with applyID. The open cursor goes to the caller, who must close
	 * it; null is returned when the query throws.
	 */
	public Cursor findListWithID(Long userId) {
		String sql = "select * from t_apply_transfer_list_item where applyID='"+ userId+"'";
		Cursor _Cursor = null;
		try {
			_Cursor = this.dbTemplated.queryGainCursor(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _Cursor;
	}
	
	/**
	 * 查询最大时间戳
	 * @return String
	 */
	public synchronized String getMaxTimeStemp(){
		// No user filter, so the maximum covers the whole table; "0" when it is empty or the query
		// fails. The column is declared timestamp, which SQLite matches case-insensitively.
		String sql_time = "select max(timeStamp) from t_apply_transfer_list_item ";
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
}
