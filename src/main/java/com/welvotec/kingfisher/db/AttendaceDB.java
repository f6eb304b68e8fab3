/*
 * Keeps attendance records in the SQLite table t_attendace through a shared DBTemplate: clock-in
 * and clock-out times, addresses, coordinates, exception flags, position types and remarks.
 * Inserts let SQLite assign t_id and then report it by reading the largest t_id. Updates, deletes
 * and item lookups address rows by that local id, and the day lookup matches startWorkDate by
 * prefix for one user. Rows become value objects through a parser that reads columns by position.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.vo.AttendanceVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

public class AttendaceDB {
	/**
	 * t_id is an integer primary key, so SQLite fills it when an insert omits it; server_id is
	 * stored as a separate value.
	 */
	public static final String CREATE_SQL_ATTENDACE = "create table if not exists t_attendace("
			+ "t_id integer primary key," + "server_id long,"
			+ "date varchar(15)," + "startWorkDate varchar(15),"
			+ "offWorkDate varchar(15)," + "startWorkAddress varchar(30),"
			+ "offWorkAddress varchar(30)," + "startWorklongitude double,"
			+ "startWorklatitude double," + "offWorklongitude double,"
			+ "offWorklatitude double," + "startWorkException integer,"
			+ "offWorkException integer,"
			+ "start_work_position_type varchar(20),"
			+ "off_work_position_type varchar(20)," + "me_user_id integer,"
			+"startWorkRemark varchar(150),"
			+"offWorkRemark varchar(150)"
			+ ")";
    private DBTemplate dbTemplated;
	
	public AttendaceDB(Context context){
        DatabaseHelper helper = new DatabaseHelper(context);
        this.dbTemplated = DBTemplate.getInstance(helper);
	}
	
	/**
	 * t_id is left out of the column list so SQLite assigns it; the 17 placeholders match the 17
	 * listed columns. Returns -1 on failure and otherwise the id from gainLastId.
	 */
	public synchronized int insert(AttendanceVo avo) {
		// 插入表t_attendace
		StringBuffer sb = new StringBuffer(
				"insert into t_attendace (server_id,date,startWorkDate,offWorkDate,startWorkAddress,");
		sb.append("offWorkAddress,startWorklongitude,startWorklatitude,offWorklongitude,offWorklatitude,startWorkException,");
		sb
				.append("offWorkException,start_work_position_type,off_work_position_type ,me_user_id,startWorkRemark,offWorkRemark)");
		sb.append(" values (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,? ,?,?)");
		Object[] cons = {avo.getServer_id(), avo.getDate(), avo.getStartWorkDate(),
				avo.getOffWorkDate(), avo.getStartWorkAddress(),
				avo.getOffWorkAddress(), avo.getStartWorklongitude(),
				avo.getStartWorklatitude(), avo.getOffWorklongitude(),
				avo.getOffWorklatitude(), avo.getStartWorkException(),
				avo.getOffWorkException(), avo.getStart_work_position_type(),
				avo.getOff_work_position_type(), avo.getMeUserId(),
				avo.getStartWorkRemark(),avo.getOffWorkRemark() };

		try {
			dbTemplated.execute(sb.toString(), cons);
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		return gainLastId();
	}

	/**
	 * Takes the largest t_id as the id of the newest row. The result stays 0 when the query fails
	 * or returns no rows.
	 */
	public synchronized int gainLastId() {
		// 查询表t_attendace
		String sql = "select max(t_id) from t_attendace";

		List<Integer> list = new ArrayList<Integer>();
		int result = 0;
		try {
			list = dbTemplated.query(sql, new String[] {}, parser3);
			if (list.size() > 0) {
				result = list.get(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * The row is picked by the object's id, and server_id and me_user_id are left unchanged.
	 * Returns 0 when nothing throws, even if no row matched.
	 */
	public synchronized int update(AttendanceVo avo) {
		StringBuffer sb = new StringBuffer("update t_attendace set ");
		sb.append("date=?,startWorkDate=?,offWorkDate=?,startWorkAddress=?,offWorkAddress=?,");
		sb.append("startWorklongitude=?,startWorklatitude=?,offWorklongitude=?,offWorklatitude=?,");
		sb.append("startWorkException=?,offWorkException=?,start_work_position_type=?,off_work_position_type=?,");
		sb.append("startWorkRemark=?,offWorkRemark=? ");
		sb.append("where t_id =").append(avo.getId());
		Object[] cons = {avo.getDate(), avo.getStartWorkDate(),
				avo.getOffWorkDate(), avo.getStartWorkAddress(),
				avo.getOffWorkAddress(), avo.getStartWorklongitude(),
				avo.getStartWorklatitude(), avo.getOffWorklongitude(),
				avo.getOffWorklatitude(), avo.getStartWorkException(),
				avo.getOffWorkException(), avo.getStart_work_position_type(),
				avo.getOff_work_position_type(),
				avo.getStartWorkRemark(), avo.getOffWorkRemark() };

		try {
			dbTemplated.execute(sb.toString(), cons);
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		return 0;
	}

	/**
	 * Returns -1 only when execution throws.
	 */
	public synchronized int delete(int id) {
		// 删除表 t_attendace
		String sql = "delete from t_attendace where t_id = " + id;
		try {
			dbTemplated.execute(sql, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	/**
	 * Returns rows for every user, or an empty list when the query fails.
	 */
	public List<AttendanceVo> findAll(){
		// 查询表 t_attendace
		String sql = "select * from t_attendace";
		List<AttendanceVo> list = null;
		try {
			list = dbTemplated.query(sql, null,parser);
		} catch (Exception ex) {
			list = new ArrayList<AttendanceVo>();
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * The bound pattern is date followed by %, so any startWorkDate beginning with the given
	 * string matches. Returns the first such row for the user, or null.
	 */
	public AttendanceVo findToDay(String date,int userid){
		AttendanceVo av = null;
		String sql = "select * from t_attendace where startWorkDate like ? and me_user_id= " + userid;
		try {
			List<AttendanceVo> list = dbTemplated.query(sql, new String[] { date + "%" }, parser);
			if (list.size() > 0) {
				av = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return av;
	}
	
	/**
	 * Returns null when no row has this t_id or the query fails.
	 */
	public AttendanceVo findToItem(int id){
		AttendanceVo av = null;
		String sql = "select * from t_attendace where t_id = " + id;
		try {
			List<AttendanceVo> list = dbTemplated.query(sql, null, parser);
			if (list.size() > 0) {
				av = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return av;	
	}
	
	/**
	 * Indices follow CREATE_SQL order, with the remarks at 16 and 17; the cursor is closed after
	 * the loop.
	 */
	private DBTemplate.Parser<AttendanceVo> parser = new DBTemplate.Parser<AttendanceVo>() {
		@Override
		public List<AttendanceVo> parse(Cursor c) {
			List<AttendanceVo> list = new ArrayList<AttendanceVo>();
			while (c.moveToNext()) {
				AttendanceVo av = new AttendanceVo();
				av.setId(c.getInt(0));
				av.setServer_id(c.getLong(1));
				av.setDate(c.getString(2));
				av.setStartWorkDate(c.getString(3));
				av.setOffWorkDate(c.getString(4));
				av.setStartWorkAddress(c.getString(5));
				av.setOffWorkAddress(c.getString(6));
				av.setStartWorklongitude(c.getDouble(7));
				av.setStartWorklatitude(c.getDouble(8));
				av.setOffWorklongitude(c.getDouble(9));
				av.setOffWorklatitude(c.getDouble(10));
				av.setStartWorkException(c.getInt(11));
				av.setOffWorkException(c.getInt(12));
				av.setStart_work_position_type(c.getString(13));
				av.setOff_work_position_type(c.getString(14));
				av.setStartWorkRemark(c.getString(16));
				av.setOffWorkRemark(c.getString(17));
				list.add(av);
			}
			if (c != null)
				c.close();
			return list;
		}
	};
 /**
  * Reads the first column of each row as an int, for the max(t_id) query in gainLastId.
  */
 private DBTemplate.Parser<Integer> parser3 = new DBTemplate.Parser<Integer>() {
		@Override
		public List<Integer> parse(Cursor cursor) {
			List<Integer> list = new ArrayList<Integer>();
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(0));
			}
			if (cursor != null)
				cursor.close();
			return list;
		}
	};
}
