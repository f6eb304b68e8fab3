/*
 * Stores location records in t_location and reads them back per owning user as LocationVo lists.
 * Rows are tied to a user through me_user_id, and isupload marks whether a record has been sent,
 * so callers can list pending rows or count them. insert and update are synchronized, so one
 * LocationDB instance runs its own writes one at a time; reads are not synchronized. Writes report
 * 0 or -1, list reads fall back to empty lists and the count falls back to 0.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.vo.LocationVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

public class LocationDB {
	public static final String CREATE_SQL = "create table if not exists t_location "+
	        "(t_id integer primary key,"+
	        "userid integer,"+
	        "_id varchar(35),"+
	        "companyid integer,"+
	        "locustype varchar(5),"+
	        "lastop varchar(1),"+
	        "address varchar(50),"+
	        "lasttimestamp varchar(20),"+
	        "locustime varchar(20),"+
	        "lat varchar(10),"+
	        "lng varchar(10),"+
	        "isupload integer,"+
	        "me_user_id integer,"+
	        "locateCode integer)";
	private DBTemplate dbTemplated;
	
	/**
	 * Column positions follow CREATE_SQL: index 0 is t_id and is stored with setId, and index 13
	 * is locateCode. The cursor is closed once every row is read.
	 */
	private DBTemplate.Parser parser = new DBTemplate.Parser () {
		public List<LocationVo> parse(Cursor c) {
			List<LocationVo> list=new ArrayList<LocationVo>();
			while(c.moveToNext()){
			LocationVo lvo = new LocationVo();
			lvo.setId(c.getInt(0));
			lvo.setUserid(c.getInt(1));
			lvo.set_id(c.getString(2));
			lvo.setCompanyid(c.getInt(3));
			lvo.setLocustype(c.getString(4));
			lvo.setLastop(c.getString(5));
			lvo.setAddress(c.getString(6));
			lvo.setLasttimestamp(c.getString(7));
			lvo.setLocustime(c.getString(8));
			lvo.setLat(c.getString(9));
			lvo.setLng(c.getString(10));
			lvo.setIsUpload(c.getInt(11));
			lvo.setLocateCode(c.getInt(13));
			
			list.add(lvo);
			}
			c.close();
			return list;
		}
	};
	
	public LocationDB(Context ctx) {
		DatabaseHelper databaseHelper = new DatabaseHelper(ctx);
		dbTemplated = DBTemplate.getInstance(databaseHelper);
	}
	
	public synchronized int insert(LocationVo lvo){
		int flag = 0;
		StringBuffer sb = new StringBuffer("insert into t_location (userid,_id,companyid,locustype,lastop,");
		sb.append("address,lasttimestamp,locustime,lat ,lng,isupload,me_user_id,locateCode) ");
		sb.append("values (?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// Thirteen values fill thirteen placeholders in column-list order. The me_user_id value is
		// what findAll, findAllNotUpload and getNotUnloadCount filter on.
		Object[]obj = new Object[]{lvo.getUserid(),lvo.get_id(),lvo.getCompanyid(),lvo.getLocustype(),
				lvo.getLastop(),lvo.getAddress(),lvo.getLasttimestamp(),lvo.getLocustime(),lvo.getLat(),lvo.getLng(),
				lvo.getIsUpload(),lvo.getMeUserId(),lvo.getLocateCode()};
		try
		{
		dbTemplated.execute(sb.toString(),obj);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			flag = -1;
		}
		return flag;
	}
	
	public synchronized int update(LocationVo lvo){
		int flag = 0;
		StringBuffer sb = new StringBuffer ("update t_location set ");
		sb.append("userid =?,");
		sb.append("_id =?,");
		sb.append("companyid =?,");
		sb.append("locustype =?,");
		sb.append("lastop =?,");
		sb.append("address =?,");
		sb.append("lasttimestamp =?,");
		sb.append("locustime =?,");
		sb.append("lat =?,");
		sb.append("lng =?,");
		sb.append("isupload =?, ");
		sb.append("locateCode =? ");
		sb.append("where t_id=?");
		// The final value is getId, the t_id the parser filled in, so only objects read back from
		// this table match a row.
		Object[]obj = new Object[]{lvo.getUserid(),lvo.get_id(),lvo.getCompanyid(),lvo.getLocustype(),
				lvo.getLastop(),lvo.getAddress(),lvo.getLasttimestamp(),lvo.getLocustime(),lvo.getLat(),lvo.getLng(),
				lvo.getIsUpload(),lvo.getLocateCode(),lvo.getId()};
		try{
			dbTemplated.execute(sb.toString(),obj);
		}
		catch(Exception e){
			e.printStackTrace();
			flag = -1;
		}
		return flag;
	}

	public List<LocationVo> findAll(int userId) {
		List<LocationVo> list;
		// userId is an int, so it is appended to the SQL text instead of being bound as a
		// parameter.
		String sql = "select * from t_location where me_user_id=" +userId ;
		try
		{
		list=dbTemplated.query(sql, null, parser);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			list = new ArrayList<LocationVo>();
		}
		return list;
	}
	
	public List<LocationVo> findAllNotUpload(int userId) {
		// Starts as an empty list so that a failed query returns it unchanged.
		List<LocationVo> list=new ArrayList<LocationVo>();
		String sql = "select * from t_location where isupload = 0 and me_user_id=" +userId ;
		try
		{
		list=dbTemplated.query(sql, null, parser);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	
	public int getNotUnloadCount(int userId)
	{
		// count(*) always yields exactly one row, so moveToFirst succeeds whenever the query runs.
		// With no pending rows the count is 0.
		String sql = "select count(*) from t_location where isupload = 0 and me_user_id=" +userId ;
		Cursor cursor=null;
		int count=0;
		try
		{
			cursor=dbTemplated.queryGainCursor(sql, null);
			if(cursor.moveToFirst())
			{
				count=cursor.getInt(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// cursor is only assigned after queryGainCursor returns, so it is still null if that
			// call throws.
			if(cursor!=null)
				cursor.close();
		}
		return count;
	}
	
	
}
