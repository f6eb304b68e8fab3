/*
 * Stores the current user's client records in the SQLite table t_client and reads them back. The
 * user id is fixed when an instance is built: rows are tagged with it, and reads and deletes other
 * than clearByUser filter on it. Writes are built as DbCmd pairs of SQL text and bind arguments.
 * Inserts use placeholders, while updates and most reads splice values in as literals through
 * sqlValue and escapeSql. Single operations go through the shared DBTemplate, and saveAllClients
 * runs a delete plus inserts on the helper's writable database in one transaction.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.TxtLogWriter;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ClientDB {

	/**
	 * Opened directly only by executeSQLByTransaction; every other operation reaches the database
	 * through dbTemplated, which is built from this same helper.
	 */
	DatabaseHelper helper;
	private DBTemplate dbTemplated;
	/**
	 * Read once in the constructor, so an instance keeps the user that was current when it was
	 * created; serving a different user takes a new ClientDB.
	 */
	private int meUserId;

	public ClientDB(Context context) {
		helper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(helper);
		meUserId = KingfisherApplication.getCurrentUser().getId();
	}

	/**
	 * Column order matches the positional reads in parser, uniqueId at index 0 through createdDate
	 * at 18, so adding or reordering columns means changing parser too; with "if not exists" an
	 * existing table keeps its old columns.
	 */
	public static final String CREATE_SQL = "create table if not exists t_client (uniqueId varchar(50) primary key, id varchar(50),"
			+ "customerName varchar(64),"
			+ "companyName varchar(64),"
			+ "telephone varchar(24),"
			+ "fixed_telephone varchar(24),"
			+ "companyWebsite varchar(128),"
			+ "email varchar(64),"
			+ "companyAddr varchar(128),"
			+ "point varchar(5),"
			+ "longitude float,"
			+ "latitude float,"
			+ "me_user_id integer,"
			+ "files varchar(128),"
			+ "timestamp varchar(50),"
			+ "serviceDepartment varchar(128),"
			+ "salesman varchar(50),"
			+ "createMan varchar(128),"
			+ "createdDate varchar(50)"
			+ ")";

	// 转义单引号，用于拼接 SQL 字符串字面量
	private static String escapeSql(Object value) {
		// For example O'Brien becomes O''Brien. A null value would become the text null, which is
		// why sqlValue checks for null first.
		return String.valueOf(value).replace("'", "''");
	}

	// 生成 SQL 字面量：null 写为 NULL，其余加引号并转义
	private static String sqlValue(Object value) {
		return value == null ? "NULL" : "'" + escapeSql(value) + "'";
	}

	/**
	 * Returns 0 on success and -1 when building or running the insert throws; the exception is
	 * printed, not rethrown.
	 */
	public synchronized int insert(ClientVo vo) {
		try {
			DbCmd cmd = getInsetSql(vo);
			dbTemplated.execute(cmd.sql, cmd.parameters);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public synchronized int update(ClientVo vo) {
		try {
			DbCmd cmd = getUpdateSql(vo);
			dbTemplated.execute(cmd.sql, cmd.parameters);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Every column is overwritten, with NULL where the vo field is null, and me_user_id is set to
	 * this instance's user; the row is chosen by id alone, not by user.
	 */
	private DbCmd getUpdateSql(ClientVo vo) {
		// id,customerName,companyName,telephone,fixed_telephone,companyWebsite,email,companyAddr,
		// point,longitude,latitude,me_user_id,files,serviceDepartment,salesman,createMan,createdDate,timestamp
		StringBuffer sb = new StringBuffer("update t_client set ");
		// Values are written as literals by sqlValue (NULL, or quoted with quotes doubled by
		// escapeSql), so this command carries no bind parameters.
		sb.append("id = ").append(sqlValue(vo.getId())).append(",");
		sb.append("customerName = ").append(sqlValue(vo.getCustomerName())).append(",");
		sb.append("companyName = ").append(sqlValue(vo.getCompanyName())).append(",");
		sb.append("telephone = ").append(sqlValue(vo.getTelephone())).append(",");
		sb.append("fixed_telephone = ").append(sqlValue(vo.getFixed_telephone()))
				.append(",");
		sb.append("companyWebsite = ").append(sqlValue(vo.getCompanyWebsite()))
				.append(",");
		sb.append("email = ").append(sqlValue(vo.getEmail())).append(",");
		sb.append("companyAddr = ").append(sqlValue(vo.getCompanyAddr())).append(",");
		sb.append("point = ").append(sqlValue(vo.getPoint())).append(",");
		// Longitude and latitude are appended in their plain string form, without quotes.
		sb.append("longitude = ").append(vo.getLongitude()).append(",");
		sb.append("latitude = ").append(vo.getLatitude()).append(",");
		sb.append("me_user_id = ").append(meUserId).append(",");
		sb.append("files = ").append(sqlValue(vo.getFiles())).append(",");
		sb.append("serviceDepartment = ").append(sqlValue(vo.getServiceDepartment()))
				.append(",");
		sb.append("salesman = ").append(sqlValue(vo.getSalesman())).append(",");
		sb.append("createMan = ").append(sqlValue(vo.getCreateMan())).append(",");
		sb.append("createdDate = ").append(sqlValue(vo.getCreatedDate())).append(" ,");
		sb.append("timestamp = ").append(sqlValue(vo.getTimestamp()));
		// 过滤条件
		sb.append(" where id = '").append(escapeSql(vo.getId())).append("'");

		// A null parameters array marks a command with no bind arguments, which
		// executeSQLByTransaction runs through execSQL(sql).
		return new DbCmd(sb.toString(), null);
	}

	private DbCmd getInsetSql(ClientVo vo) {
		UUID uuid = UUID.randomUUID();
		// The key is a random UUID without hyphens, 32 hex characters, so it, not id, is the
		// primary key, and inserting the same id twice gives two rows.
		String uniqueId = uuid.toString().replace("-", "");
		StringBuffer sb = new StringBuffer(
				"insert into t_client (uniqueId,id,customerName,companyName,telephone,fixed_telephone,"
						+ "companyWebsite,email,companyAddr,point,longitude,latitude,me_user_id,files,timestamp," +
						"serviceDepartment,salesman,createMan,createdDate  )");
		// Nineteen placeholders, one per listed column; bindArgs must keep the same order.
		sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		Object[] bindArgs = { uniqueId, vo.getId(), vo.getCustomerName(),
				vo.getCompanyName(), vo.getTelephone(), vo.getFixed_telephone(),
				vo.getCompanyWebsite(), vo.getEmail(), vo.getCompanyAddr(),
				vo.getPoint(), vo.getLongitude(), vo.getLatitude(), meUserId,
				vo.getFiles(), vo.getTimestamp(), vo.getServiceDepartment(),vo.getSalesman(),
				vo.getCreateMan(), vo.getCreatedDate() };
		return new DbCmd(sb.toString(), bindArgs);
	}

	public void saveAllClients(ArrayList<ClientVo> clients) {
		// The user's rows are replaced: the old ones are deleted and each incoming client is
		// inserted.
		ArrayList<DbCmd> cmds = new ArrayList<DbCmd>();
		// Deletes only this user's rows; an empty client list therefore leaves this user with no
		// clients.
		cmds.add(new DbCmd("delete from t_client where me_user_id = ?", new Object[] { meUserId }));
		for (ClientVo client : clients) {
			cmds.add(getInsetSql(client));
		}
		// The delete and the inserts run in one transaction, so a reader finds the old rows or the
		// new ones, never none, and if one fails none is done; a false result is ignored here. The
		// batch holds the template's lock, because it closes the database that the template's
		// readers may share, and a read that it closed under would find nothing.
		synchronized (dbTemplated) {
			executeSQLByTransaction(cmds);
		}

	}

	/**
	 * 在一个事务中批量执行sql
	 *
	 * @param cmds 要执行的sql及参数
	 * @return 全部执行成功返回true
	 */
	public boolean executeSQLByTransaction(List<DbCmd> cmds) {
		// Only android SQLException is caught and logged, giving false; any other runtime
		// exception still runs the finally block and then propagates.
		SQLiteDatabase utdb = null;
		try {
			utdb = helper.getWritableDatabase();
			utdb.beginTransaction();
			for (DbCmd s : cmds) {
				if (s.parameters != null) {
					utdb.execSQL(s.sql, s.parameters);
				} else {
					utdb.execSQL(s.sql);
				}
			}
			utdb.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			TxtLogWriter.getIntance().write(e);
		} finally {
			if (utdb != null) {
				try {
					// endTransaction commits only if setTransactionSuccessful was reached,
					// otherwise it rolls back every command; the database is closed on each call
					// and errors from closing are swallowed.
					utdb.endTransaction();
					utdb.close();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	public synchronized boolean isExist(String id) {
		// A query that throws reports false, the same as no match.
		String sql = "select * from t_client where id='" + escapeSql(id)
				+ "' and me_user_id = " + meUserId;
		List<ClientVo> list = new ArrayList<ClientVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (list.size() > 0) {
			return true;
		}
		return false;
	}

	public synchronized List<ClientVo> findAll() {
		// timestamp has text affinity, so rows sort as strings: "9" comes before "10" in
		// descending order.
		String sql = "select * from t_client where me_user_id = " + meUserId + " order by timestamp desc";
		List<ClientVo> list = new ArrayList<ClientVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	public synchronized List<ClientVo> findClientByKey(String key) {
		// Only quotes are escaped; % and _ in the key still act as LIKE wildcards, so "a_c"
		// matches "abc", and an empty key matches all this user's rows.
		String sql = "select * from t_client where companyName like '%" + escapeSql(key)
				+ "%' and me_user_id = " + meUserId + " order by timestamp desc";
		List<ClientVo> list = new ArrayList<ClientVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	public synchronized void clear() {
		// Scoped to this instance's user.
		String sql = "delete from t_client where me_user_id = " + meUserId;
		try {
			dbTemplated.query(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearByUser(UserVo user) {
		// Uses the given user's id instead of meUserId, so it can remove another user's rows;
		// unlike clear it is not synchronized.
		String sql = "delete from t_client where me_user_id = " + user.getId();
		try {
			dbTemplated.query(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找当前用户本地Client的最大timestamp，没有数据时返回"0"
	 *
	 * @return
	 */
	public synchronized String getMaxTimestamp() {
		// max() compares the text values; with no rows SQLite still returns one row holding NULL,
		// which the check below turns into "0".
		String sql = "select max(timestamp) from t_client where me_user_id = "
				+ meUserId;
		List<String> list = new ArrayList<String>();
		try {
			list = dbTemplated.query(sql, null, parser2);
		} catch (Exception e) {
			e.printStackTrace();

		}

		// An empty list arises only when the query threw.
		if (list.size() > 0 && list.get(0) != null) {
			return list.get(0);
		} else {
			return "0";
		}
	}

	public synchronized ClientVo findWithID(String id) {
		// Returns the first matching row, or null when none matches or the query throws.
		String sql = "select * from t_client where id='" + escapeSql(id)
				+ "' and me_user_id = " + meUserId;
		List<ClientVo> list = new ArrayList<ClientVo>();
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Reads by column index, relying on select * returning columns in CREATE_SQL order; it drains
	 * and closes the cursor it is given.
	 */
	private DBTemplate.Parser<ClientVo> parser = new DBTemplate.Parser<ClientVo>() {

		@Override
		public List<ClientVo> parse(Cursor c) {
			List<ClientVo> list = new ArrayList<ClientVo>();
			// uniqueId,id,customerName,companyName,telephone,fixed_telephone,
			// companyWebsite,email,companyAddr,point,longitude,latitude,me_user_id,
			// files,timestamp,serviceDepartment,salesman,createMan,createdDate
			while (c.moveToNext()) {
				ClientVo civ = new ClientVo();
				civ.setUniqueId(c.getString(0));
				civ.setId(c.getString(1));
				civ.setCustomerName(c.getString(2)); // 客户姓名
				civ.setCompanyName(c.getString(3)); // 公司名称
				civ.setTelephone(c.getString(4)); // 手机
				civ.setFixed_telephone(c.getString(5)); // 固话
				civ.setCompanyWebsite(c.getString(6)); // 公司网址
				civ.setEmail(c.getString(7)); // 电子邮箱
				civ.setCompanyAddr(c.getString(8)); // 公司地址
				civ.setPoint(c.getString(9)); // 评分
				civ.setLongitude(c.getFloat(10)); // 经度
				civ.setLatitude(c.getFloat(11)); // 纬度
				civ.setMe_user_id(c.getInt(12)); // me user id
				civ.setFiles(c.getString(13)); // 文件
				civ.setTimestamp(c.getString(14)); // timestamp
				civ.setServiceDepartment(c.getString(15)); // serviceDepartment
				civ.setSalesman(c.getString(16)); // 业务员
				civ.setCreateMan(c.getString(17));
				civ.setCreatedDate(c.getString(18));
				list.add(civ);
			}
			c.close();
			return list;

		}

	};
	/**
	 * Collects the first column of each row, here the single max(timestamp) value, and closes the
	 * cursor.
	 */
	private DBTemplate.Parser<String> parser2 = new DBTemplate.Parser<String>() {

		@Override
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
}
