/*
 * Holds an SQL string and its parameter array, set by the constructor.
 */
package com.welvotec.kingfisher.db;

public class DbCmd {
     public  String sql=null;
     public Object[] parameters=null;
	
	 public DbCmd(String sqlCmd,Object[] objs){
		 sql = sqlCmd;
		 parameters = objs;
	 }
}
