/*
 * Persists chat messages in the SQLite table t_message, keyed by an integer t_id and grouped by
 * group_id, through a DBTemplate set up in the constructor. insert and update copy a MyMessageVo's
 * fields into SQL. The find methods run select * and pass the cursor to the shared parser, which
 * maps columns by position. insertGianId chains insert with fianLastId to return the new row's id.
 * Write methods return 0, or -1 on exception; list queries return an empty list on failure and
 * single-item queries return null.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.my.message.MyMessageVo;
import com.briroro.basic.db.DBTemplate;
import com.briroro.basic.db.DBTemplate.Parser;

import java.util.ArrayList;
import java.util.List;

public class MyMessageDB {
	/**
	 * t_id is an integer primary key, so SQLite assigns it when an insert leaves it out. The
	 * column order here fixes the indices that parser uses.
	 */
	public static final String CREATE_MESSAGE = "create table if not exists t_message "
			+ "(t_id integer primary key ,"
			+ "server_id integer ,"
			+ "group_id varchar(32),"
			+ "user_id varchar(50),"
			+ "type integer,"
			+ "content varchar(50),"
			+ "user_type int,"
			+ "dateTime long, "
			+ "is_read integer,"
			+ "send_type integer,"
			+ "filepath varchar(30),"
			+ "record_time varchar(30),"
			+ "me_user_id integer)";

	private DBTemplate dbTemplated;

	public MyMessageDB(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(dbHelper);
	}

	/**
	 * 插入数据
	 */
	public synchronized int insert (MyMessageVo mmVo) {
		int res = 0;
		StringBuffer sbSql = new StringBuffer(
				"insert into t_message ");
		sbSql.append("(server_id,group_id,user_id,type,content,user_type,dateTime,is_read,send_type,filepath,record_time,me_user_id)");
		sbSql.append(" values (?,?,?,?,?,?,?,?,?,?,?,?)");
		
		// Values are listed in the order of the column list above, starting at server_id; t_id is
		// left for SQLite to assign.
		Object[] bindArgs = new Object[]{mmVo.getServer_id(), mmVo.getGroup_id(), 
					mmVo.getUser_id(), mmVo.getType(), mmVo.getContent(), 
					mmVo.getUserType(), mmVo.getDateTime(), 
					mmVo.getIsRead(), mmVo.getSendType(),
					mmVo.getFilePath(),mmVo.getRecordTime() };

				// Prints the whole vo to standard output on every insert.
				System.out.println("db-insert vo = " + mmVo.toString());
		try {
			dbTemplated.execute(sbSql.toString(), bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}

	public synchronized int update (MyMessageVo mmVo) {
		int res = 0;
		StringBuffer sb = new StringBuffer("update t_message set ");
		// Numeric fields are appended straight into the SQL text, while string fields use
		// placeholders. So bindArgs holds only group_id, user_id, content and filepath, in the
		// order their ? marks appear.
		sb.append("server_id = ").append(mmVo.getServer_id()).append(",");
		sb.append("group_id = ?,");
		sb.append("user_id = ?,");
		sb.append("type = ").append(mmVo.getType()).append(",");
		sb.append("content = ?,");
		sb.append("user_type = ").append(mmVo.getUserType()).append(",");
		sb.append("dateTime = ").append(mmVo.getDateTime()).append(",");
		sb.append("is_read = ").append(mmVo.getIsRead()).append(",");
		sb.append("send_type = ").append(mmVo.getSendType()).append(",");
		sb.append("filepath=?  ");
		// The row is chosen by the vo's id. This update does not touch record_time or me_user_id.
		sb.append("where t_id=").append(mmVo.getId());

		String sql = sb.toString();
		Object[] bindArgs = new Object[]{mmVo.getGroup_id(), mmVo.getUser_id(),
					mmVo.getContent(), mmVo.getFilePath() };

		try {
			dbTemplated.execute(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}

	/**
	 * 根据组id查询未读信息数量
	 * 
	 * @param group_id
	 * @return
	 */
	public synchronized int findNotRead(String group_id) {
		String sql = "select dateTime from t_message where is_read = 0 and group_id = ?";
		int num = 0;
		try {
			// This query overload takes no parser, and its int result is returned as it is. On an
			// exception 0 is returned, which looks the same as a group with no unread messages.
			num = dbTemplated.query(sql, new String[]{group_id});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * 将组内的信息全部设置为已读
	 * 
	 * @param group_id
	 */
	public synchronized int updateToRead(String group_id) {
		int res = 0;
		// Marks every message of the group as read, whether or not it was unread.
		String sql = "update t_message set is_read =1 where group_id =?";
		
		try {
			dbTemplated.execute(sql, new Object[]{group_id});
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}

	/**
	 * 根据组id查询全部信息list
	 * 
	 * @param group_id
	 * @return
	 */
	public List<MyMessageVo> findAll(String group_id) {
		List<MyMessageVo> list;
		String sql = "select * from t_message where group_id =?";
		try {
			list = dbTemplated.query(sql, new String[]{group_id}, parser);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<MyMessageVo>();
		}
		return list;
	}
	
	/**
	 * 查询最后一条信息
	 * @param group_id
	 * @return
	 */
	public MyMessageVo findLastItem(int group_id) {
		List<MyMessageVo> list;
		// The int group id is put in quotes so it compares against the text column group_id.
		// Sorting by dateTime descending with limit 0,1 keeps only the newest message; null comes
		// back when the group has none.
		String sql = "select * from t_message where group_id = '" + group_id 
				+ "' order by dateTime desc limit 0,1";
		MyMessageVo mmVo = null;
		try {
			list = dbTemplated.query(sql, null, parser);
			if (list.size()>0) {
				mmVo = list.get(0);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  mmVo;
	}
	
	/**
	 * 按时间倒序分页查询组内信息
	 * @param groupId
	 * @param start
	 * @param end
	 * @return
	 */
	public List<MyMessageVo> findMessageLimit(String groupId, int start, int end) {
		List<MyMessageVo> list;
		// SQLite reads limit a,b as offset a and row count b, so end is a count. For example,
		// start 20 and end 10 return the 21st to 30th newest messages.
		String sql = "select * from t_message where group_id = ?"
				+ " order by dateTime desc limit " +start + "," + end;
		
		try {
			list = dbTemplated.query(sql, new String[]{groupId}, parser);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<MyMessageVo>();
		}
		return list;
	}
	
	/**
	 * 根据消息id进行删除
	 * @param id
	 * @return
	 */
	public int deleteItem (int id) {
		int res = 0;
		// id is an int joined into the SQL text, so no bind args are passed.
		String sql = "delete from t_message where t_id=" + id ;

		try {
			dbTemplated.execute(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}
	
	/**
	 * 根据组id进行删除
	 * @param group_id
	 * @return
	 */
	public int deleteGroup (String group_id) {
		int res = 0;
		String sql = "delete from t_message where group_id = ?";

		try {
			dbTemplated.execute(sql, new Object[]{group_id});
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}

	/**
	 * 插入数据并且将该表的最后id回传
	 * 
	 * @param mgVo
	 * @return
	 */
	public int insertGianId(MyMessageVo mgVo) {
		// Starts at -1 so a failed insert is reported without running the id query.
		int res = -1;
		int req = insert(mgVo);
		if (req == 0) {
			// max(t_id) is the new row's id as long as no other insert lands between insert and
			// this query.
			res = fianLastId();
		}
		return res;
	}

	/**
	 * 获取表中最后id，配合插入后使用
	 * 
	 * @return
	 */
	public int fianLastId() {
		int lastId = -1;
		String sql = "select max(t_id) from t_message";
		// The raw cursor is returned, so this method closes it itself. An aggregate query yields
		// one row even on an empty table.
		Cursor c = dbTemplated.queryGainCursor(sql, null);
		if (c.moveToNext()) {
			lastId = c.getInt(0);
		}
		c.close();
		return lastId;
	}

	/*************************************************************/
	/**** 对数据的封装 *************/
	/******************************************/
	private Parser<MyMessageVo> parser = new Parser<MyMessageVo>() {
		// Reads columns by position in CREATE_MESSAGE order, from 0 (t_id) to 11 (record_time);
		// column 12, me_user_id, is not read. Each row is printed to standard output, and the
		// cursor is closed after the loop.
		public List<MyMessageVo> parse(Cursor c) {
			List<MyMessageVo> list = new ArrayList<MyMessageVo>();
			while (c.moveToNext()) {
				MyMessageVo mmVo = new MyMessageVo();
				mmVo.setId(c.getInt(0));
				mmVo.setServer_id(c.getInt(1));
				mmVo.setGroup_id(c.getString(2));
				mmVo.setUser_id(c.getString(3));
				mmVo.setType(c.getInt(4));
				mmVo.setContent(c.getString(5));
				mmVo.setUserType(c.getInt(6));

				mmVo.setDateTime(c.getLong(7));

				mmVo.setIsRead(c.getInt(8));
				mmVo.setSendType(c.getInt(9));
				mmVo.setFilePath(c.getString(10));
				mmVo.setRecordTime(c.getString(11));
				System.out.println("db-get vo = " + mmVo.toString());
				list.add(mmVo);
			}
			c.close();
			return list;
		}
	};

}
