/*
 * Keeps HTTP error codes and their messages in t_httperror. insert, update and delete are all
 * keyed on the code, and findMessage returns the first matching record or null. The write methods
 * return 0 on success and -1 after printing the exception.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.vo.HttpErrorCodeVo;
import com.briroro.basic.db.DBTemplate;
import com.briroro.basic.db.DBTemplate.Parser;

import java.util.ArrayList;
import java.util.List;

public class HttpErrorCodeDb {

	private DBTemplate dbTemplated;
	// 只取第一条记录
	private Parser<HttpErrorCodeVo> parser = new Parser<HttpErrorCodeVo>() {
		@Override
		public List<HttpErrorCodeVo> parse(Cursor cursor) {
			List<HttpErrorCodeVo> array = new ArrayList<HttpErrorCodeVo>();
			// Reads at most one row, so duplicate codes resolve to whichever row the query yields
			// first.
			if (cursor.moveToNext()) {
				HttpErrorCodeVo httpErrorCodeVo = new HttpErrorCodeVo();
				httpErrorCodeVo.setId(cursor.getInt(0));
				httpErrorCodeVo.setErrorCode(cursor.getInt(1));
				httpErrorCodeVo.setMessage(cursor.getString(2));
				array.add(httpErrorCodeVo);
			}
			cursor.close();
			return array;
		}
	};

	public HttpErrorCodeDb(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(helper);
	}

	public synchronized int insert(HttpErrorCodeVo httpErrorCodeVo) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into t_httperror (code,message) values (?,?)");

		Object[] params = new Object[] { httpErrorCodeVo.getErrorCode(),
				httpErrorCodeVo.getMessage() };
		try {
			dbTemplated.execute(sb.toString(), params);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public synchronized int update(HttpErrorCodeVo httpErrorCodeVo) {
		StringBuffer sb = new StringBuffer();
		sb.append("update t_httperror set ");
		sb.append("message=? ");
		sb.append("where code = ?");
		// The message comes first to match the placeholder order. String.valueOf stores a null
		// message as the text "null".
		Object[] params = new Object[] { String.valueOf(httpErrorCodeVo.getMessage()),
				httpErrorCodeVo.getErrorCode() };
		try {
			dbTemplated.execute(sb.toString(), params);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public synchronized int delete(HttpErrorCodeVo httpErrorCodeVo) {
		String sql = "delete from t_httperror where code="
				+ httpErrorCodeVo.getErrorCode();
		try {
			dbTemplated.execute(sql, new String[] {});
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public HttpErrorCodeVo findMessage(int code) {
		String sql = "select * from t_httperror where code=" + code;
		List<HttpErrorCodeVo> httpErrorCodeVos = null;
		try {
			// No arguments are bound, because the int code is already part of the SQL text.
			httpErrorCodeVos = dbTemplated.query(sql, null, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null comes back both when no row has this code and when the query fails.
		if (null != httpErrorCodeVos && httpErrorCodeVos.size() > 0) {
			return httpErrorCodeVos.get(0);
		}

		return null;
	}
}
