/*
 * Reads and writes rows of t_userinfo, keyed by the integer column t_id. insert, update and delete
 * are synchronized and return 0 on success or -1 when execute throws. GetUserById and findAll
 * share the parser, which fills UserVo by column position. That only works while the table's
 * column order matches the insert column list.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

public class UserDb {

	private DBTemplate dbTemplated;
	
	public UserDb(Context context){
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(dbHelper);
	}
	
	/**
	 * 新增
	 * @param vo
	 */
	public synchronized int insert(UserVo vo){
		int result = 0;
		StringBuilder sb = new StringBuilder();
		// The bound values below follow this column order one for one, starting with the vo id for
		// t_id.
		sb.append("insert into t_userinfo (t_id,acount,password,username,status,company,email,mobileNumber,fakeImei,userType)");
		sb.append("values (?,?,?,?,?,?,?,?,?,?)");
		Object[] objs={vo.getId(),vo.getAccount(),vo.getPassword(),vo.getName(),vo.getStatus(),vo.getCompanyName(),vo.getEmail(),vo.getMobileNumber(),vo.getFakeImei(),vo.getUserType()};
		try {
			dbTemplated.execute(sb.toString(), objs);
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * Returns null when no row matches, when the query throws, or when the query returns null.
	 */
	public UserVo GetUserById(int id){
		
		UserVo rVo=null;
		
		String sql = "select * from t_userinfo where t_id="+id+"";
		
		List<UserVo> list =new ArrayList<UserVo>();	
		
		
	
		try {
			list=dbTemplated.query(sql, null,parser );
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(list==null || list.size()==0)
		{
			return rVo;
		}else{
			rVo=list.get(0);
		}
		return rVo;
	}
	
	public  synchronized int delete(int id){
		int result = 0;
		// id is written into the SQL text, so no bind arguments are passed; an id with no row
		// still returns 0.
		String deleteStr = "delete from t_userinfo where t_id="+id+"";
		try {
			dbTemplated.execute(deleteStr, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}
	
	
	/**
	 * 查找表中所有的记录并封装到对象中
	 * @return
	 */
	public List<UserVo> findAll(){
		String sql = "select * from t_userinfo";
		List<UserVo> list =new ArrayList<UserVo>();
		
		try {
			
			// If the query throws, the empty list created above is returned instead.
			list = dbTemplated.query(sql, null, parser);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	/**
	 * Indexes 0 to 9 assume select * yields t_id, acount, password, username, status, company,
	 * email, mobileNumber, fakeImei, userType in that order.
	 */
	private DBTemplate.Parser<UserVo> parser = new DBTemplate.Parser<UserVo>() {
		public List<UserVo> parse(Cursor cursor) {
			List<UserVo> list = new ArrayList<UserVo>();
			while (cursor.moveToNext()) {
				UserVo cv = new UserVo();
				cv.setId(cursor.getInt(0));
				cv.setAccount(cursor.getString(1));
				cv.setPassword(cursor.getString(2));
				cv.setName(cursor.getString(3));
				cv.setStatus(cursor.getString(4));
				cv.setCompanyName(cursor.getString(5));
				cv.setEmail(cursor.getString(6));
				cv.setMobileNumber(cursor.getString(7));
				cv.setFakeImei(cursor.getString(8));
				cv.setUserType(cursor.getString(9));
				
				list.add(cv);
			}
			if (cursor != null)
				cursor.close();
			return list;
		}

	};
	/**
	 * Rewrites all nine non-key columns from the vo. Any null field is bound as is and overwrites
	 * the stored value.
	 */
	public synchronized int update(UserVo vo){
		int result = 0;
		StringBuilder stBuilder =new StringBuilder();
		
		stBuilder.append("update t_userinfo set ");
		stBuilder.append("acount=?,");
		stBuilder.append("password=?,");
		stBuilder.append("username=?,");
		stBuilder.append("status=?,");
		stBuilder.append("company=?,");
		stBuilder.append("email=?,");
		stBuilder.append("mobileNumber=?,");
		stBuilder.append("fakeImei=?,");
		stBuilder.append("userType=? ");
		stBuilder.append("where t_id=").append(vo.getId());
		Object[] objs={vo.getAccount(),vo.getPassword(),vo.getName(),vo.getStatus(),vo.getCompanyName(),vo.getEmail(),vo.getMobileNumber(),vo.getFakeImei(),vo.getUserType()};
		try{
			dbTemplated.execute(stBuilder.toString(), objs);
		}catch(Exception e){
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}
}
