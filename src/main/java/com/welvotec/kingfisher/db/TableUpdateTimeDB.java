/*
 * Keeps per-user key/value pairs in t_update_time; CANTACT_KEY is one such key. save is the upsert
 * entry point. It looks up the row for a key and user through findKeyItem, may rewrite the value,
 * then calls update when a row exists or insert when none does. insert and update return 0 on
 * success and -1 when execute throws. The readers share one parser, which maps columns by position
 * into UpdateTimeVo.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.welvotec.kingfisher.vo.UpdateTimeVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

public class TableUpdateTimeDB {

	public static final String CANTACT_KEY = "cantact_key";//通讯录表
	/**
	 * id is an INTEGER PRIMARY KEY, so SQLite assigns it when insert leaves it out. Nothing in the
	 * schema makes key and me_user_id unique together.
	 */
	public static final String CREATE_TABLE = "create table if not exists t_update_time " +
			"(id integer primary key," +
			"key varchar(20)," +
			"value varchar(20)," +
			"type integer," +
			"me_user_id integer" +
			")";
	
	private DBTemplate dbTemplated;
	
	public TableUpdateTimeDB(Context context){
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(dbHelper);
	}
	
	/**
	 * 新增数据
	 * @param vo
	 * @return
	 */
	public synchronized int insert(UpdateTimeVo vo){
		int result = 0;
		StringBuffer storedBuff = new StringBuffer("insert into t_update_time (");
		storedBuff.append("key,value,type,me_user_id)");
		storedBuff.append(" values (?,?,?,?)");
		// save never sets type on a new vo, so the row gets whatever type a fresh UpdateTimeVo
		// holds.
		Object[] bindArgs = {vo.getKey(),vo.getValue(),vo.getType(),vo.getMeUserId()};
		try{
			dbTemplated.execute(storedBuff.toString(), bindArgs);
		}catch(Exception e){
			e.printStackTrace();
			result = -1;
		}
		return result;
	}
	
	/**
	 * 更新数据
	 * @param vo
	 * @return
	 */
	public synchronized int update(UpdateTimeVo vo){
		int result = 0;
		StringBuffer storedBuff = new StringBuffer("update t_update_time set ");
		storedBuff.append("key = ?,");
		storedBuff.append("value = ?,");
		// type and id are written into the SQL text, so bindArgs carries only the two ? values,
		// key and value. me_user_id is left unchanged.
		storedBuff.append("type = ").append(vo.getType()).append(" ");
		storedBuff.append("where id = ").append(vo.getId());
		Object[] bindArgs = {vo.getKey(),vo.getValue()};
		try{
			dbTemplated.execute(storedBuff.toString(), bindArgs);
		}catch(Exception e){
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * 保存数据，没有数据则插入
	 * @param key
	 * @param value
	 * @return
	 */
	public synchronized int save(String key,String value, int meUserId){
		int result = 0;
		
		// If this lookup throws, it returns null, and save falls through to inserting a new row.
		UpdateTimeVo vo=findKeyItem(key, meUserId );
		// A value of null throws NullPointerException here. Only a dot after the first character
		// in a value of at least 12 characters triggers the rewrite; a shorter value is stored as
		// given. Example: "1.2345678901" becomes "1" + "2345678901" + "00" = "1234567890100".
		if(value.indexOf(".")>0 && value.length()>=12)
		{
				// 含小数点时截取第1位和第3至12位，末尾补"00"
				String updatetimevalue=value.substring(0, 1);
				String updatetimevalue2=value.substring(2, 12);
				
				value=updatetimevalue+updatetimevalue2+"00";
				Log.i("", "");
				
		}
			
	  
		// The found vo keeps its id and type from the database, so update rewrites only key and
		// value on that same row.
		if(vo != null ){
			vo.setKey(key);
			vo.setValue(value);
			result=update(vo);
		}else{
			UpdateTimeVo insertVo= new UpdateTimeVo();
			insertVo.setKey(key);
			insertVo.setValue(value);
			insertVo.setMeUserId(meUserId);
		    // Passes insert's 0 or -1 through as save's result.
		    result=insert(insertVo);
			}
		
		return result;
	}
	
	/**
	 * 查询出全部数据返回数据集合
	 * @param meUserId
	 * @return
	 */
	public List<UpdateTimeVo> findAll(int meUserId){
		String sql = "select * from t_update_time where me_user_id = " + meUserId;
		List<UpdateTimeVo> list = new ArrayList<UpdateTimeVo>();
		
		try {
			// If the query throws, the empty list created above is returned instead.
			list = dbTemplated.query(sql, null, parser );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 查询指定key的值
	 * @param key
	 * @param meUserId
	 * @return
	 */
	public UpdateTimeVo findKeyItem(String key, int meUserId){
		UpdateTimeVo uv = null;
		// The key is bound and the user id is concatenated. If several rows share the key and
		// user, the first row the cursor yields is returned.
		String sql = "select * from t_update_time where key = ? and me_user_id=" + meUserId;
		
		try {
			List<UpdateTimeVo> list = dbTemplated.query(sql, new String[]{key}, parser );
			if(list.size() > 0){
				uv = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return uv;
	}
	
	/**
	 * Reads only id, key, value and type (indexes 0 to 3). me_user_id at index 4 is never set on
	 * the returned vo.
	 */
	private DBTemplate.Parser<UpdateTimeVo> parser = new DBTemplate.Parser<UpdateTimeVo>() {

		public List<UpdateTimeVo> parse(Cursor cursor) {
			List<UpdateTimeVo> list = new ArrayList<UpdateTimeVo>();
			while(cursor.moveToNext()){
				UpdateTimeVo uv = new UpdateTimeVo();
				uv.setId(cursor.getInt(0));
				uv.setKey(cursor.getString(1));
				uv.setValue(cursor.getString(2));
				uv.setType(cursor.getInt(3));
				
				list.add(uv);
			}
			
			cursor.close();
			return list;
		}
	};
}
