/*
 * Stores key/value cache rows in the SQLite table t_message_cache, through a DBTemplate that the
 * constructor builds from a DatabaseHelper. The write methods (insert, update, delete) are
 * synchronized on the instance. They return 0 on success or -1 when the template throws. The read
 * methods never throw: on failure they return an empty list or null. The two Parser fields turn a
 * cursor into value objects or key strings, and each closes the cursor itself.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.vo.MessageCacheVo;
import com.briroro.basic.db.DBTemplate;
import com.briroro.basic.db.DBTemplate.Parser;

import java.util.ArrayList;
import java.util.List;

public class MessageCacheDB {
	
	//缓存
	public static final String CREATE_TABLE = "create table if not exists t_message_cache "
								+ "(t_id varchar(32) primary key,"
								+ "value varchar(200),"
								+ "create_time varchar(16),"
								+ "update_time varchar(16),"
								+ "me_user_id varchar(10)"
								+ ")";

	private DBTemplate dbTemplated;
	
	

	
	
	public MessageCacheDB(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(dbHelper);
	}
	
	
	
	
	
	/**
	 * Keeps one frame; me_user_id is left empty.
	 */
	public synchronized int insert (MessageCacheVo mCacheVo) {
		int res = 0;
		String sql = "insert into t_message_cache"
				+ "(t_id,value,create_time,update_time) "
				+ "values (?,?,?,?)";
		// Array order must match the four placeholders: id, value, create time, update time.
		Object[] bindArgs = new Object[]{mCacheVo.gettId(), mCacheVo.getValue(), 
				mCacheVo.getCreateTime(), mCacheVo.getUpdateTime() };
		try {
			dbTemplated.execute(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}
	
	public synchronized int update (MessageCacheVo mCacheVo) {
		int res = 0;
		StringBuffer sb = new StringBuffer("update t_message_cache set ");
		sb.append("value=?,");
		sb.append("create_time=?,");
		sb.append("update_time=? ");
		sb.append("where t_id=?");

		String sql = sb.toString();
		// t_id comes last because it fills the where clause. The result is 0 unless execute
		// throws.
		Object[] bindArgs = new Object[]{mCacheVo.getValue(), mCacheVo.getCreateTime(),
				mCacheVo.getUpdateTime(), mCacheVo.gettId() };

		try {
			dbTemplated.execute(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}
	
	public synchronized int delete(String id) {
		int res = 0;

		String sql = "delete from t_message_cache " + "where t_id=?";

		try {
			dbTemplated.execute(sql, new Object[]{id});
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}
	
	@SuppressWarnings("deprecation")
	public List<MessageCacheVo> findAll() {
		List<MessageCacheVo> list = new ArrayList<MessageCacheVo>();
		String sql = "select * from t_message_cache";
		try {
			// The query has no placeholders, so the selection args are empty. On an exception an
			// empty list is returned instead.
			list = dbTemplated.query(sql, new String[] {}, parser);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<MessageCacheVo>();
		}
		return list;
	}
	
	@SuppressWarnings("deprecation")
	public MessageCacheVo findItem(String id) {//根据id获取对象
		MessageCacheVo mCacheVo = null;
		String sql = "select * from t_message_cache where t_id=?";
		try {
			// Only the first row is used, and because t_id is the primary key there is at most
			// one. Null is returned when nothing matches or the query throws.
			List<MessageCacheVo> list = dbTemplated.query(sql, new String[] {id}, parser);
			if (list.size()>0) {
				mCacheVo = list.get(0);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  mCacheVo;
	}
	
	@SuppressWarnings("deprecation")
	public List<String> findAllKey() {
		List<String> list = null;
		String sql = "select t_id from t_message_cache";
		try {
			// parser2 reads only column 0, which matches the single t_id column selected here.
			list = dbTemplated.query(sql, new String[] {}, parser2);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<String>();
		}
		return list;
	}
	
	
	
	
	/** 数组类型解析 */
	@SuppressWarnings("deprecation")
	private Parser<String> parser2 = new Parser<String>() {
		// Collects column 0 of every row in cursor order, then closes the cursor before returning,
		// so callers must not reuse it.
		public List<String> parse(Cursor c) {
			List<String> list = new ArrayList<String>();
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
			if (c != null) {
				c.close();
			}
			return list;
		}
	};	
	
	/**
	 * Maps columns by their position in CREATE_TABLE order (t_id, value, create_time, update_time,
	 * me_user_id), so it only fits select * on this table. It closes the cursor after reading.
	 */
	private Parser<MessageCacheVo> parser = new Parser<MessageCacheVo>() {
		public List<MessageCacheVo> parse(Cursor c) {
			List<MessageCacheVo> list = new ArrayList<MessageCacheVo>();
			while (c.moveToNext()) {
				MessageCacheVo mcVo = new MessageCacheVo();
				mcVo.settId(c.getString(0));
				mcVo.setValue(c.getString(1));
				mcVo.setCreateTime(c.getString(2));
				mcVo.setUpdateTime(c.getString(3));
				mcVo.setMeUserId(c.getString(4));
				list.add(mcVo);
			}
			if (c != null) {
				c.close();
			}
			return list;
		}
	};
}
