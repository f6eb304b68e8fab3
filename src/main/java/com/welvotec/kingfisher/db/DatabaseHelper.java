/*
 * Creates and migrates the app's local SQLite schema through Android's SQLiteOpenHelper. A new
 * database gets every table in one onCreate pass. An existing file opened at a lower version goes
 * through onUpgrade, which runs the numbered update steps in order from the stored version up to
 * DBVERSION. The steps and onCreate must describe the same final schema. A new install never runs
 * the steps, and an upgraded install only reaches onCreate through updateDb3.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * File name the one-argument constructor passes to SQLiteOpenHelper; changing it makes the app
	 * open a different database file, which starts empty and goes through onCreate.
	 */
	private static final String DBNAME = "kingfisher.db";

	/**
	 * Schema version stored in the database file. When this exceeds the stored value, the
	 * framework calls onUpgrade with the old number, so raising it needs a matching new case in
	 * onUpgrade placed before the final break.
	 */
	private static final int DBVERSION = 24;

	/**
	 * Lets the caller choose the file name, cursor factory and version; a version other than
	 * DBVERSION changes which upgrade steps run, or whether any run at all.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Usual entry point: opens kingfisher.db at DBVERSION with the default cursor factory (null).
	 */
	public DatabaseHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}

	/**
	 * Kept as constants and run first by onCreate; like every other create statement here, they
	 * use if not exists, so re-running them leaves an existing table and its rows untouched.
	 */
	private static final String CREATE_USERINFO = "create table if not exists t_userinfo(t_id integer primary key,acount varchar(50),password varchar(50),username varchar(50),status varchar(20),company varchar(30),email varchar(50),mobileNumber integer,fakeImei varchar(20),userType varchar(20),me_user_id integer)";
	private static final String CREATE_HTTPERRORCODE = "create table if not exists t_httperror(t_id integer primary key,code integer,message varchar(20))";

	/**
	 * The framework calls this only for a file with no schema yet, and updateDb3 also calls it
	 * after dropping tables. Every statement uses if not exists, so on that second path only
	 * missing tables are created and the rest keep their layout and rows.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_USERINFO);
		db.execSQL(CREATE_HTTPERRORCODE);		
		// This table and the next five, plus t_userinfo, are the eight tables updateDb3 drops, so
		// on that path they come back with exactly these layouts.
		db.execSQL("create table if not exists t_attendace(t_id integer primary key,server_id long,date varchar(15),startWorkDate varchar(15),offWorkDate varchar(15),startWorkAddress varchar(30),offWorkAddress varchar(30),startWorklongitude double,startWorklatitude double,offWorklongitude double,offWorklatitude double,startWorkException integer,offWorkException integer,start_work_position_type varchar(20),off_work_position_type varchar(20),me_user_id integer,startWorkRemark varchar(150),offWorkRemark varchar(150))");		
		// userstate, the last column, is the one updateDB21 adds to older copies. SQLite does not
		// enforce varchar lengths, so limits such as varchar(15) neither truncate nor reject
		// longer text.
		db.execSQL("create table if not exists t_cantact (_id varchar(50) primary key,linkname varchar(20),sort_key varchar(20),telphone varchar(15),mobile varchar(15),email varchar(15),address varchar(30),imageid varchar(50),sex varchar(2),customerid varchar(20),datatype varchar(20),weixin varchar(20),weibo varchar(20),qq varchar(20),remark varchar(50),foruserid varchar(20),forcompanyid varchar(20),me_user_id integer,header_path varchar(20),aslinkname varchar(20),departmentid long,area varchar(20),qrCode varchar(20),fordepartmentid varchar(20),departmentManager varchar(50),node varchar(20),parentNode varchar(20),isManager varchar(10),parentdepartmentid varchar(10),userstate varchar(10))");
		// record_time is the column updateDB8 adds to older copies of this table.
		db.execSQL("create table if not exists t_message (t_id integer primary key ,server_id integer ,group_id varchar(32),user_id varchar(50),type integer,content varchar(50),user_type int,dateTime long, is_read integer,send_type integer,filepath varchar(30),record_time varchar(30),me_user_id integer)");
		db.execSQL("create table if not exists t_message_group (uuid varchar(32) primary key ,server_id integer,user_id varchar(100),group_name varchar(20),last_msg_id integer ,createTime varchar(20),update_time long,me_user_id integer,type integer,markname varchar(200))");
		db.execSQL("create table if not exists t_update_time (id integer primary key,key varchar(20),value varchar(20),type integer,me_user_id integer)");		
		db.execSQL("create table if not exists t_location (t_id integer primary key,userid integer,_id varchar(35),companyid integer,locustype varchar(5),lastop varchar(1),address varchar(50),lasttimestamp varchar(20),locustime varchar(20),lat varchar(10),lng varchar(10),isupload integer,me_user_id integer,locateCode integer)");		
		db.execSQL("create table if not exists t_notiface_msg (id varchar(20) primary key,date varchar(20),title vrachar(20),content varchar(50),type varchar(10),is_read integer,longitude varchar(10),latitude varchar(10),address varchar(20),executeDate varchar(20),executeStatu integer,me_user_id integer)");		
		db.execSQL("create table if not exists t_message_cache (t_id varchar(32) primary key,value varchar(200),create_time varchar(16),update_time varchar(16),me_user_id varchar(10))");
		// address is the column updateDB7 adds to older copies of this table.
		db.execSQL("create table if not exists t_feeback(id integer primary key,mark_id varchar(20),userid integer ,username varchar(20),submarttime varchar(20),marktype varchar(10),body varchar(20),lng Double,lat Double,address varchar(20))");
		db.execSQL("create table if not exists t_mark (mark_id varchar(20) primary key,distance Double,lat Double,lng Double,title varchar(20),userid integer,username varchar(20),companyid integer,marktype varchar(10),body varchar(50),lastTimeStamp varchar(20),lastop varchar(1),me_user_id integer,marktime char(20),touserid varchar(50),address varchar(50),not_read_count integer,_id varchar(20))");		
		db.execSQL("create table if not exists t_file_path (id integer primary key,father_id varchar(20),file_type varchar(20),file_id varchar(30),file_path varchar(50),laststmap varchar(20))");		
		// Same statement as updateDb4, so both paths produce an identical t_departement.
		db.execSQL("create table if not exists t_departement (d_id varchar(20) primary key,id long,dname varchar(20),departmentManager varchar(20),pid long,me_user_id integer,companyId varchar(50))");
		
		// This statement and the next match updateDb6 exactly.
		db.execSQL("create table if not exists t_knowledge(t_id varchar(20) primary key,id integer,name varchar(20),parentId integer,companyId integer,userId integer,createdDate varchar(20))");
		db.execSQL("create table if not exists t_knowledgefile(t_id integer primary key,id integer,fileType varchar(20),know_id varchar(20),fileId varchar(32),directions varchar(20),fileName varchar(20),uploadDate varchar(20),filePath varchar(20))");		
		//审批相关
		db.execSQL("create table if not exists t_apply (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(20),createDate varchar(50),timeStamp varchar(50),applyUserName varchar(50),userName varchar(50),applyType varchar(50),startime varchar(20),endtime varchar(20),me_user_id integer)");
		// Same columns as t_apply, with approvalUserName and approvalType in place of
		// applyUserName and applyType; with its neighbours it matches updateDB9.
		db.execSQL("create table if not exists t_approval_transfer (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(20),createDate varchar(50),timeStamp varchar(50),approvalUserName varchar(50),userName varchar(50),approvalType varchar(50),startime varchar(20),endtime varchar(20),me_user_id integer)");
        db.execSQL("create table if not exists t_apply_transfer_list_item (_id varchar(50) primary key,title varchar(500),remark varchar(500),apply_user_id varchar(20) ,createtime varchar(20),timestamp varchar(30),apply_user_name varchar(10),applyID varchar(50))");
		
		//工作日志
		db.execSQL("create table if not exists t_worklog (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(5),createDate varchar(50),executeDate varchar(50),timeStamp varchar(50),tasterId varchar(50),tastersName varchar(500),userName varchar(50),type varchar(50),address varchar(50),latitude float,longitude float,isMine varchar(2),me_user_id integer,image_ids varchar(300),isCan varchar(10))");
		// Together with t_worklog above, this matches updateDB10.
		db.execSQL("create table if not exists t_worklog_comment (_id varchar(50) primary key,worklogId varchar(50),content varchar(200),tasterName varchar(20),createDate varchar(50),timeStamp varchar(50))");
		
		//客户信息
		db.execSQL("create table if not exists t_client (uniqueId varchar(50) primary key, id varchar(50),customerName varchar(64),companyName varchar(64),telephone varchar(24),fixed_telephone varchar(24),companyWebsite varchar(128),email varchar(64),companyAddr varchar(128),point varchar(5),longitude float,latitude float,me_user_id integer,files varchar(128),timestamp varchar(50),serviceDepartment varchar(128),salesman varchar(50),createMan varchar(128),createdDate varchar(50))");

		//草稿箱
		db.execSQL("create table if not exists t_apply_draft (id integer primary key autoincrement,title varchar(50),content varchar(200),status varchar(20),createDate varchar(50),timeStamp varchar(50),applyUserName varchar(50),userName varchar(50),applyType varchar(50),startime varchar(20),endtime varchar(20),me_user_id integer)");
		// The draft tables use integer primary key autoincrement, so SQLite assigns their ids and
		// never reuses one from a deleted row; the other tables use text keys or a plain integer
		// primary key.
		db.execSQL("create table if not exists t_client_draft (id integer primary key autoincrement,customerName varchar(64),companyName varchar(64),telephone varchar(24),fixed_telephone varchar(24),companyWebsite varchar(128),email varchar(64),companyAddr varchar(128),point varchar(5),longitude float,latitude float,me_user_id integer,timestamp varchar(50))");
		// Unlike the copy in updateDB12, this layout already has image_ids; updateDB18 adds that
		// column on upgraded installs.
		db.execSQL("create table if not exists t_worklog_draft (id integer primary key autoincrement,title varchar(50),content varchar(200),status varchar(5),createDate varchar(50),executeDate varchar(50),timeStamp varchar(50),tasterId varchar(50),tastersName varchar(500),userName varchar(50),type varchar(50),address varchar(50),latitude float,longitude float,isMine varchar(2),me_user_id integer,image_ids varchar(300))");

		// Same columns as t_apply; both updateDB14 and updateDB24 create it with this statement.
		db.execSQL("create table if not exists t_apply_finish (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(20),createDate varchar(50),timeStamp varchar(50),applyUserName varchar(50),userName varchar(50),applyType varchar(50),startime varchar(20),endtime varchar(20),me_user_id integer)");
		//工作日志
		db.execSQL("create table if not exists t_worklog_pending (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(5),createDate varchar(50),executeDate varchar(50),timeStamp varchar(50),tasterId varchar(50),tastersName varchar(500),userName varchar(50),type varchar(50),address varchar(50),latitude float,longitude float,isMine varchar(2),me_user_id integer,image_ids varchar(300),isCan varchar(10))");
		// t_worklog_pending and t_worklog_finish share t_worklog's columns and match updateDB17.
		db.execSQL("create table if not exists t_worklog_finish (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(5),createDate varchar(50),executeDate varchar(50),timeStamp varchar(50),tasterId varchar(50),tastersName varchar(500),userName varchar(50),type varchar(50),address varchar(50),latitude float,longitude float,isMine varchar(2),me_user_id integer,image_ids varchar(300),isCan varchar(10))");
		
		
		
	}
	
	/**
	 * Example: a file at version 18 enters at case 18 and runs updateDB19, 20, 21, 23 and 24, then
	 * stops at the break. An oldVersion that matches no case, such as 24 or higher, runs nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases fall through so every step from oldVersion up is applied
		switch (oldVersion) {
		// Versions 1 and 2 share one entry, so both rebuild through updateDb3.
		case 1:
		case 2:
			// After updateDb3 re-runs onCreate, execution still falls through every later step,
			// each now running against the tables onCreate just created in their current layout.
			updateDb3(db);
		case 3:
			updateDb4(db);
		case 4:
			// Empty steps such as updateDb5 still sit in the chain; they run no SQL, and control
			// falls through to the next case.
			updateDb5(db);
		case 5:
			updateDb6(db);//知识库
		case 6:
			updateDB7(db);
		case 7:
			updateDB8(db);
		case 8:
			updateDB9(db);
		case 9:
			updateDB10(db);
		case 10:
			updateDB11(db);
		case 11:
			updateDB12(db);
		case 12:
			updateDB13(db);
		case 13:
			updateDB14(db);
		case 14:
			updateDB15(db);
		case 15:
			updateDB16(db);
		case 16:
			updateDB17(db);
		case 17:
		    updateDB18(db);
	    case 18:
	    	updateDB19(db);
		case 19:
			updateDB20(db);
		case 20:
			updateDB21(db);
			// No separate step exists for version 22: a file at 21 or 22 goes straight to
			// updateDB23.
			case 21:
			case 22:
				updateDB23(db);
			case 23:
				updateDB24(db);
				// Only exit from the chain; a new step for version 24 belongs as a new case just
				// above this break, with DBVERSION raised to match.
				break;
		}
	}

	/**
	 * Drops eight tables and then calls onCreate. Rows in the dropped tables are lost. Tables
	 * onCreate finds already present are left with their old layout and data.
	 */
	private void updateDb3(SQLiteDatabase db) {
		db.execSQL("DROP TABLE t_userinfo");
		db.execSQL("DROP TABLE t_attendace");
		db.execSQL("DROP TABLE t_cantact");
		db.execSQL("DROP TABLE t_location");
		db.execSQL("DROP TABLE t_message");
		db.execSQL("DROP TABLE t_message_group");
		db.execSQL("DROP TABLE t_notiface_msg");
		db.execSQL("DROP TABLE t_update_time");
		onCreate(db);
	}
	
	/**
	 * Creates t_departement with the same statement onCreate uses.
	 */
	private void updateDb4(SQLiteDatabase db){
		db.execSQL("create table if not exists t_departement (d_id varchar(20) primary key,id long,dname varchar(20),departmentManager varchar(20),pid long,me_user_id integer,companyId varchar(50))");
	}
	
	/**
	 * Runs no SQL; this step makes no schema change.
	 */
	private void updateDb5(SQLiteDatabase db){
	}

	/**
	 * Adds the two knowledge tables with the statements onCreate uses.
	 */
	private void updateDb6(SQLiteDatabase db) {
		db.execSQL("create table if not exists t_knowledge(t_id varchar(20) primary key,id integer,name varchar(20),parentId integer,companyId integer,userId integer,createdDate varchar(20))");
		db.execSQL("create table if not exists t_knowledgefile(t_id integer primary key,id integer,fileType varchar(20),know_id varchar(20),fileId varchar(32),directions varchar(20),fileName varchar(20),uploadDate varchar(20),filePath varchar(20))");		
		
	}
	
	/**
	 * Adds address to t_feeback; existing rows get NULL in the new column.
	 */
	private void updateDB7(SQLiteDatabase db){
		db.execSQL("ALTER TABLE t_feeback add  address varchar(20)");
	}
	
	/**
	 * Adds record_time to t_message; existing rows get NULL in it.
	 */
	private void updateDB8(SQLiteDatabase db){
		db.execSQL("ALTER TABLE t_message add  record_time varchar(30)");
	}

	/**
	 * Creates t_apply, t_approval_transfer and t_apply_transfer_list_item with the statements
	 * onCreate uses.
	 */
	private void updateDB9(SQLiteDatabase db) {
		db.execSQL("create table if not exists t_apply (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(20),createDate varchar(50),timeStamp varchar(50),applyUserName varchar(50),userName varchar(50),applyType varchar(50),startime varchar(20),endtime varchar(20),me_user_id integer)");
		db.execSQL("create table if not exists t_approval_transfer (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(20),createDate varchar(50),timeStamp varchar(50),approvalUserName varchar(50),userName varchar(50),approvalType varchar(50),startime varchar(20),endtime varchar(20),me_user_id integer)");
        db.execSQL("create table if not exists t_apply_transfer_list_item (_id varchar(50) primary key,title varchar(500),remark varchar(500),apply_user_id varchar(20) ,createtime varchar(20),timestamp varchar(30),apply_user_name varchar(10),applyID varchar(50))");

	}
	
	/**
	 * Creates t_worklog and t_worklog_comment with the statements onCreate uses.
	 */
	private void updateDB10(SQLiteDatabase db) {
		db.execSQL("create table if not exists t_worklog (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(5),createDate varchar(50),executeDate varchar(50),timeStamp varchar(50),tasterId varchar(50),tastersName varchar(500),userName varchar(50),type varchar(50),address varchar(50),latitude float,longitude float,isMine varchar(2),me_user_id integer,image_ids varchar(300),isCan varchar(10))");
		db.execSQL("create table if not exists t_worklog_comment (_id varchar(50) primary key,worklogId varchar(50),content varchar(200),tasterName varchar(20),createDate varchar(50),timeStamp varchar(50))");
	}
	
	/**
	 * Creates t_client without files, serviceDepartment, salesman, createMan or createdDate.
	 * updateDB19 and updateDB20 add those columns, and updateDB23 later replaces the whole table.
	 */
	private void updateDB11(SQLiteDatabase db) {
		db.execSQL("create table if not exists t_client (uniqueId varchar(50) primary key, id varchar(50),customerName varchar(64),companyName varchar(64),telephone varchar(24),fixed_telephone varchar(24),companyWebsite varchar(128),email varchar(64),companyAddr varchar(128),point varchar(5),longitude float,latitude float,me_user_id integer,timestamp varchar(50))");

	}
	
	/**
	 * Creates the three draft tables; t_worklog_draft here has no image_ids column, which
	 * updateDB18 adds later.
	 */
	private void updateDB12(SQLiteDatabase db) {
		db.execSQL("create table if not exists t_apply_draft (id integer primary key autoincrement,title varchar(50),content varchar(200),status varchar(20),createDate varchar(50),timeStamp varchar(50),applyUserName varchar(50),userName varchar(50),applyType varchar(50),startime varchar(20),endtime varchar(20),me_user_id integer)");
		db.execSQL("create table if not exists t_client_draft (id integer primary key autoincrement,customerName varchar(64),companyName varchar(64),telephone varchar(24),fixed_telephone varchar(24),companyWebsite varchar(128),email varchar(64),companyAddr varchar(128),point varchar(5),longitude float,latitude float,me_user_id integer,timestamp varchar(50))");
		db.execSQL("create table if not exists t_worklog_draft (id integer primary key autoincrement,title varchar(50),content varchar(200),status varchar(5),createDate varchar(50),executeDate varchar(50),timeStamp varchar(50),tasterId varchar(50),tastersName varchar(500),userName varchar(50),type varchar(50),address varchar(50),latitude float,longitude float,isMine varchar(2),me_user_id integer)");		

	}
	
	/**
	 * Runs no SQL; this step makes no schema change.
	 */
	private void updateDB13(SQLiteDatabase db){
	}
	
	private void updateDB14(SQLiteDatabase db){
		db.execSQL("create table if not exists t_apply_finish (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(20),createDate varchar(50),timeStamp varchar(50),applyUserName varchar(50),userName varchar(50),applyType varchar(50),startime varchar(20),endtime varchar(20),me_user_id integer)");
	}
	
	/**
	 * Runs no SQL; this step makes no schema change.
	 */
	private void updateDB15(SQLiteDatabase db){
	}
	
	/**
	 * Runs no SQL; this step makes no schema change.
	 */
	private void updateDB16(SQLiteDatabase db){
		}
	
	/**
	 * Creates t_worklog_pending and t_worklog_finish with t_worklog's columns, as onCreate does.
	 */
	private void updateDB17(SQLiteDatabase db){
		db.execSQL("create table if not exists t_worklog_pending (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(5),createDate varchar(50),executeDate varchar(50),timeStamp varchar(50),tasterId varchar(50),tastersName varchar(500),userName varchar(50),type varchar(50),address varchar(50),latitude float,longitude float,isMine varchar(2),me_user_id integer,image_ids varchar(300),isCan varchar(10))");
		db.execSQL("create table if not exists t_worklog_finish (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(5),createDate varchar(50),executeDate varchar(50),timeStamp varchar(50),tasterId varchar(50),tastersName varchar(500),userName varchar(50),type varchar(50),address varchar(50),latitude float,longitude float,isMine varchar(2),me_user_id integer,image_ids varchar(300),isCan varchar(10))");
	}
	
	/**
	 * Brings upgraded t_worklog_draft tables up to the onCreate layout by adding image_ids.
	 */
	private void updateDB18(SQLiteDatabase db)
	{
		db.execSQL("ALTER TABLE t_worklog_draft ADD COLUMN image_ids varchar(300)");
	}
	
	/**
	 * Adds files to t_client as varchar(300); SQLite ignores varchar lengths, so this behaves like
	 * the varchar(128) column in onCreate.
	 */
	private void updateDB19(SQLiteDatabase db)
	{
		db.execSQL("ALTER TABLE t_client ADD COLUMN files varchar(300)");
	}
	
	/**
	 * Adds four client columns one ALTER at a time, since SQLite's ALTER TABLE adds only one
	 * column per statement.
	 */
	private void updateDB20(SQLiteDatabase db)
	{
		db.execSQL("ALTER TABLE t_client ADD COLUMN serviceDepartment varchar(128)");
		db.execSQL("ALTER TABLE t_client ADD COLUMN salesman varchar(50)");
		db.execSQL("ALTER TABLE t_client ADD COLUMN createMan varchar(128)");
		db.execSQL("ALTER TABLE t_client ADD COLUMN createdDate varchar(50)");
	}
	
	/**
	 * Adds userstate to t_cantact; existing rows get NULL in it.
	 */
	private void updateDB21(SQLiteDatabase db)
	{
		db.execSQL("ALTER TABLE t_cantact ADD COLUMN  userstate varchar(10)");
	}
	
	/**
	 * Drops t_client and recreates it in the full current layout, so any client rows stored before
	 * this step are discarded.
	 */
	private void updateDB23(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE t_client");
		db.execSQL("create table if not exists t_client (uniqueId varchar(50) primary key, id varchar(50),customerName varchar(64),companyName varchar(64),telephone varchar(24),fixed_telephone varchar(24),companyWebsite varchar(128),email varchar(64),companyAddr varchar(128),point varchar(5),longitude float,latitude float,me_user_id integer,files varchar(128),timestamp varchar(50),serviceDepartment varchar(128),salesman varchar(50),createMan varchar(128),createdDate varchar(50))");

	}
	
	/**
	 * Same statement as updateDB14. Because of if not exists, it does nothing where t_apply_finish
	 * is already present and creates the table otherwise.
	 */
	private void updateDB24(SQLiteDatabase db)
	{
		db.execSQL("create table if not exists t_apply_finish (id varchar(50) primary key,title varchar(50),content varchar(200),status varchar(20),createDate varchar(50),timeStamp varchar(50),applyUserName varchar(50),userName varchar(50),applyType varchar(50),startime varchar(20),endtime varchar(20),me_user_id integer)");
	}

}
