package com.briroro.basic.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作模板类。该类是单实例对象，对相同的数据源保持同一个实例.
 * 
 * 
 */
public class DBTemplate {

	/** 休眠时间 */
	private static final int SLEEP_MILLS = 100;

	/** 实例缓存 */
	private static Map<String, DBTemplate> instances = new HashMap<String, DBTemplate>();

	/** 数据源 */
	private SQLiteOpenHelper helper = null;

	/**
	 * 构造器。
	 * 
	 * @param opener
	 *            数据帮助类
	 */
	private DBTemplate(SQLiteOpenHelper opener) {
		helper = opener;
	}

	/**
	 * 获取一个实例。
	 * 
	 * @param opener
	 *            数据库帮助类
	 * @return 当前对象的实例
	 */
	public synchronized static DBTemplate getInstance(SQLiteOpenHelper opener) {

		// Instances are keyed by the helper's class name, so a second helper of the same class
		// gets the template built around the first one.
		String clazzName = opener.getClass().getName();

		DBTemplate template = instances.get(clazzName);

		if (template == null) {
			template = new DBTemplate(opener);
			instances.put(clazzName, template);
		}

		return template;
	}

	/**
	 * 执行增删改操作，如果参数为空执行没有占位符的sql。
	 * 
	 * @param sql
	 *            sql语句
	 * @param bindArgs
	 *            参数
	 * @throws Exception
	 *             当发生错误时则抛出异常，并由方法调用者处理
	 */
	public void execute(String sql, Object[] bindArgs) throws Exception {

		// Writes are not synchronized on this template, unlike the query methods.
		SQLiteDatabase sqlDb = helper.getWritableDatabase();

		// A null bindArgs runs the statement as is; an array, even an empty one, goes through the
		// overload that binds placeholders.
		if (bindArgs == null) {
			sqlDb.execSQL(sql);
		} else {
			sqlDb.execSQL(sql, bindArgs);
		}

	}

	/**
	 * 执行一个查询语句，并用解析器解析结果。
	 * 
	 * @param sql
	 *            sql语句
	 * @param selectionArgs
	 *            参数
	 * @param parser
	 *            解析器
	 * @return 查询到的结果
	 * @throws Exception
	 */
	public synchronized <T> List<T> query(String sql, String[] selectionArgs,
			Parser<T> parser) throws Exception {

		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cur = db.rawQuery(sql, selectionArgs);

		// If parse throws, close below is skipped and the cursor stays open.
		List<T> list = parser.parse(cur);

		cur.close();

		return list;
	}

	/**
	 * 执行查询语句并返回游标
	 * 
	 * @param sql
	 *            sql语句
	 * @param bindArgs
	 *            参数
	 * @return 返回游标
	 */
	public synchronized Cursor queryGainCursor(String sql, String[] bindArgs) {

		SQLiteDatabase db = helper.getReadableDatabase();

		// The caller owns the returned cursor and must close it.
		Cursor cur = db.rawQuery(sql, bindArgs);

		return cur;
	}

	/**
	 * 获取当前满足条件的记录总条数
	 * 
	 * @param sql
	 *            sql语句
	 * @param selectionArgs
	 *            参数
	 * @return 返回满足条件的记录条数
	 * @throws Exception
	 */
	public synchronized int query(String sql, String[] selectionArgs)
			throws Exception {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.rawQuery(sql, selectionArgs);
		int i = 0;
		// Returns the number of rows the query yields, and 0 when it yields none. For a SELECT
		// COUNT(*) this is 1, not the counted value.
		if (cur.moveToNext()) {
			i = cur.getCount();
		}
		cur.close();
		return i;
	}

	/**
	 * 获取一个可读的数据库对象
	 * 
	 * @return 数据库对象
	 */
	public synchronized SQLiteDatabase getSQLiteDatabase() {

		SQLiteDatabase db = helper.getReadableDatabase();

		return db;
	}

	/**
	 * 解析器接口。
	 * 
	 * @param <T>
	 *            解析后返回的实例对象
	 */
	public static interface Parser<T> {

		/**
		 * 当执行查询后，解析查询结果。
		 * 
		 * @param c
		 *            游标
		 * @return 返回一个包含此次查询的对象列表，如果没有查询到相应的数据，则返回一个空的列表
		 */
		public List<T> parse(Cursor c);

	}

}
