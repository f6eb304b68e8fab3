/*
 * Keeps a local SQLite copy of departments in t_departement and maps its rows to DepartmentVo. The
 * single-row writes (insert, update, delete, deleteDerpartment) go through DBTemplate and return 0
 * or -1. On success they broadcast UPDATE_CANTACT_DB_ACTION when the main activity is flagged
 * live. saveDepts instead batches inserts and updates in one transaction and sends no broadcast.
 * Manager ids live in one comma-joined text column: the command builders write it and stringToLong
 * splits it back inside the row parser.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.vo.DepartmentVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DepartmentDB {
	/**
	 * Shared by DBTemplate and executeSQLByTransaction, which opens its own writable database from
	 * this helper.
	 */
	DatabaseHelper helper;
	private DBTemplate dbTemplated;
	private UserVo userVo;
	private Context context;
	
	public DepartmentDB(Context context){
		 helper = new DatabaseHelper(context);
		 dbTemplated =  DBTemplate.getInstance(helper);
		 // Read once here, so me_user_id in both command builders comes from this user, while
		 // companyId is read from the application's current user at each call.
		 userVo = KingfisherApplication.getCurrentUser();
		 this.context = context;
	 }
	 
	
	 public int insert(DepartmentVo dVo){
		 try{
			 DbCmd cmd = getInsetCmd(dVo);
			 dbTemplated.execute(cmd.sql,cmd.parameters);
		 }catch(Exception e){
			 e.printStackTrace();
			 return -1;
		 }
		 // Only the success path reaches this point; a failed write returns -1 without
		 // broadcasting.
		 if (Global.AppMainAcitivityIsLive) {
			 context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
		 }
		 return 0;
	 }
	 
	 
	 /**
	  * Column order matters: the parsers read select * results by position 0 to 6 in exactly this
	  * order.
	  */
	 public static final String CREATE_SQL="create table if not exists t_departement (" +
	 		"d_id varchar(20) primary key," +
	 		"id long,dname varchar(20)," +
	 		"departmentManager varchar(20)," +
	 		"pid long," +
	 		"me_user_id integer," +
	 		"companyId varchar(50)" +
	 		")";
     /**
      * Builds a full DepartmentVo for each row and closes the cursor after the last one.
      */
     private DBTemplate.Parser<DepartmentVo> parser = new DBTemplate.Parser<DepartmentVo>() {
		
		@Override
		public List<DepartmentVo> parse(Cursor cursor) {
			List<DepartmentVo> list = new ArrayList<DepartmentVo>();
			while(cursor.moveToNext()){
				DepartmentVo dVo = new DepartmentVo();
				dVo.setD_id(cursor.getString(0));
				dVo.setId(cursor.getLong(1));
				dVo.setDname(cursor.getString(2));
				// Stored text such as "3,7" becomes the list [3, 7]; an empty or null value
				// becomes an empty list.
				dVo.setDepartmentManager(stringToLong(cursor.getString(3)));
				dVo.setPid(cursor.getLong(4));
				dVo.setMe_userId(cursor.getInt(5));
				dVo.setCompanyId(cursor.getInt(6));
				list.add(dVo);
			}
			if (cursor!= null) {
				cursor.close();
			}
			return list;
		}
	};
	
	 /**
	  * Fills only pid, taken from column 4, and leaves every other field at its default.
	  */
	 private DBTemplate.Parser<DepartmentVo> parser2 = new DBTemplate.Parser<DepartmentVo>() {
			
			@Override
			public List<DepartmentVo> parse(Cursor cursor) {
				List<DepartmentVo> list = new ArrayList<DepartmentVo>();
				while(cursor.moveToNext()){
					DepartmentVo dVo = new DepartmentVo();
					dVo.setPid(cursor.getLong(4));
					list.add(dVo);
				}
				if (cursor!= null) {
					cursor.close();
				}
				return list;
			}
		};
	 
	private DbCmd getInsetCmd(DepartmentVo dVo){
		 String sql = "insert into t_departement(d_id,id,dname,departmentManager,pid,me_user_id,companyId) values (?,?,?,?,?,?,?)";
		 // Sets me_user_id and d_id on the caller's object before binding, so d_id always mirrors
		 // id as text, e.g. id 12 gives d_id "12".
		 dVo.setMe_userId(userVo.getId());
		 dVo.setD_id(dVo.getId()+"");
		 StringBuffer sb  = new StringBuffer();
		 List<Long> list = dVo.getDepartmentManager();
		 // Managers [3, 7] join to "3,7"; a null list stores an empty string rather than SQL NULL.
		 if (list!= null) {
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i));
				if (i != list.size() - 1) {
					sb.append(",");
				}
			}
		 }
		 Object ob[] = new Object[]{dVo.getD_id(),dVo.getId(),dVo.getDname(),sb.toString(),dVo.getPid(),dVo.getMe_userId(),KingfisherApplication.getCurrentUser().getCompanyId()};
		 return new DbCmd(sql, ob);
	 }
	 
	 public void saveDepts(List<DepartmentVo> depts){
		 if(depts == null||depts.size() ==0)
				return;
			// Loads every existing id once, so each incoming department is classified without a
			// query of its own.
			String sql = "select distinct id from t_departement";
			Cursor c = dbTemplated.queryGainCursor(sql,null);
			HashMap<String, String> keys = new HashMap<String, String>();
			while (c.moveToNext()) {
				// The id is read as text so it can be compared with String.valueOf(getId()), e.g.
				// a stored 12 matches "12".
				String id = c.getString(0);
				if(!keys.containsKey(id)){
					keys.put(id,id);
				}
			}
			c.close();
			ArrayList<DbCmd> cmds = new ArrayList<DbCmd>();
			for(DepartmentVo client :depts){
				// existing ids are updated, new ones inserted
				if(keys.containsKey(String.valueOf(client.getId()))){
					cmds.add(getUpdateCmd(client));
				}else{
					cmds.add(getInsetCmd(client));
				}
			}
		    // All commands run in one transaction, so a single SQL failure leaves the table as it
		    // was; the boolean result is not returned from saveDepts.
		    executeSQLByTransaction(cmds);
	 }
	 
	 public boolean executeSQLByTransaction(List<DbCmd> cmds) {
			boolean succ = true;
			SQLiteDatabase utdb=null;
			try {
				utdb = helper.getWritableDatabase();
				// Unless setTransactionSuccessful is reached, endTransaction in the finally block
				// rolls back every statement executed so far.
				utdb.beginTransaction();
				for (DbCmd s : cmds) {
					if (s.parameters != null) {
						utdb.execSQL(s.sql, s.parameters);
					} else {
						utdb.execSQL(s.sql);
					}
				}
				utdb.setTransactionSuccessful();
			} catch (SQLException sqle) {
				succ = false;
			} finally {
				try {
					if (utdb != null) {
						utdb.endTransaction();
						// Each batch closes the database it opened.
						utdb.close();
					}
				} catch (Exception ex) {
				}
			}
			return succ;
		}  
	
	public void updateDepartment(){
		
	}
	
   private DbCmd getUpdateCmd(DepartmentVo dVo){
    	
    	String sql="update t_departement set dname=?,departmentManager=?,pid=?,me_user_id=?,companyId=? where d_id=?";
    	String mngs = null;
    	List<Long> list = dVo.getDepartmentManager();
    	// Unlike the insert path, a null manager list stores SQL NULL here, while an empty list
    	// stores an empty string.
    	if (list!= null) {
    		 mngs = "";
    		for (int i = 0; i < list.size(); i++) {
				mngs +=Long.toString(list.get(i));
				if (i != list.size() - 1) {
						mngs +=",";
				 }
			}
    	}
    	 // The row is matched by the d_id carried on dVo, the key getInsetCmd sets from id.
    	 Object ob[] = new Object[]{dVo.getDname(),mngs,dVo.getPid(),userVo.getId(),KingfisherApplication.getCurrentUser().getCompanyId(),dVo.getD_id()};
		 return new DbCmd(sql,ob);
    }
    
    public int update(DepartmentVo dVo){
    	try{
    		DbCmd cmd = getUpdateCmd(dVo);
    		dbTemplated.execute(cmd.sql,cmd.parameters);
    	}catch(Exception e){
    		e.printStackTrace();
    		return -1;
    	}
    	 if (Global.AppMainAcitivityIsLive) {
			 context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
		 }
		 return 0;
    }
    
    public int delete(String d_id){
    	String sql = "delete from t_departement where d_id=?";
    	try{
    		// Removes by the text key d_id; deleteDerpartment below matches the numeric id column
    		// instead.
    		dbTemplated.execute(sql, new String[]{String.valueOf(d_id)});
    	}catch(Exception e){
    		e.printStackTrace();
    		return -1;
    	}
    	 if (Global.AppMainAcitivityIsLive) {
			 context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
		 }
		 return 0;
    }
   
	  public int deleteDerpartment(long id){
    	// The id is a long, so the concatenated SQL holds only a number and no bind arguments are
    	// needed.
    	String sql = "delete from t_departement where  id="+id;
    	try{
    		dbTemplated.execute(sql, new String[0]);
    	}catch(Exception e){
    		e.printStackTrace();
    		return -1;
    	}
    	 if (Global.AppMainAcitivityIsLive) {
			 context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
		 }
		 return 0;
    }
    
    
    public List<DepartmentVo> findDepartmentByCompany(String companyId){
    	String sql = "select * from t_departement where companyId=?";
    	List<DepartmentVo>list = new ArrayList<DepartmentVo>();
    	try{
     		// A query failure is logged and an empty list is returned, so callers see the same
     		// result as for no matching rows.
     		list = dbTemplated.query(sql,new String[]{String.valueOf(companyId)},parser);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return list;
    }
   
    public List<DepartmentVo> findDepartmentByPId(long pid,String companyId) {
		// The numeric pid is concatenated into the SQL, while companyId is bound as a parameter.
		String sql = "select * from t_departement where pid = " + pid + " and companyId=?";
		List<DepartmentVo> list = new ArrayList<DepartmentVo>();
		try {
			list = dbTemplated.query(sql, new String[]{String.valueOf(companyId)}, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
    
    public DepartmentVo findDepartmentById(String id) {
		String sql = "select * from t_departement where id = ?";
		List<DepartmentVo> list = new ArrayList<DepartmentVo>();
		try {
			// Matches the numeric id column, not d_id; if several rows share that id, only the
			// first returned is used.
			list = dbTemplated.query(sql, new String[]{String.valueOf(id)}, parser);
		} catch (Exception e) {
			e.printStackTrace();
			 // A failure returns a blank DepartmentVo rather than null, unlike the no-row case.
			 return new DepartmentVo();
		}
		return list.size() == 0?null: list.get(0);
	}
    
    
    /**
     * The root is the row with pid 0. If no row exists, it returns null.
     */
    public DepartmentVo findRootDepartment() {
		// There is no companyId filter, so rows from every company stored here can match; a query
		// error yields a blank DepartmentVo, not null.
		String sql = "select * from t_departement where pid = 0";
		List<DepartmentVo> list = new ArrayList<DepartmentVo>();
		try {
			list = dbTemplated.query(sql, new String[0], parser);
		} catch (Exception e) {
			e.printStackTrace();
			 return new DepartmentVo();
		}
		return list.size() == 0?null: list.get(0);
	}
    
    
    
    
     private List<Long> stringToLong(String str){
    	List<Long> list = new ArrayList<Long>();
     	if(str==null||str.equals("")){
    		return list;
     	}
     	// Tokens that fail to parse are skipped, so "3,x,7" becomes [3, 7].
     	String[] strs = str.split(",");
     	for(int i=0;i<strs.length;i++){
     		try{
     			list.add(Long.parseLong(strs[i]));
     		}catch(Exception e){
     		}
     	}
     	return list;
     }
     
}
