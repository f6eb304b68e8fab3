/*
 * Keeps map marks in t_mark together with their attached files and feedback, which live in other
 * tables reached through FilePathDB and FeeBackDB, keyed by the mark id. insert writes the mark
 * row first, then each file and feedback entry with its parent id set. Reading goes the other way:
 * the parser issues one file query and one feedback query per mark row and rebuilds the nested
 * body. Reads join the contact table to add the author's header image path. Writes return 0 or -1,
 * list reads fall back to empty lists and single-value reads fall back to null.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.vo.FeeBackVo;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.MarkBodyVo;
import com.welvotec.kingfisher.vo.MarkInfoVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

public class MarkDB {
	public static final String CREATE_SQL = "create table if not exists t_mark "
			+ "(mark_id varchar(20) primary key,"
			+ "distance Double,"
			+ "lat Double,"
			+ "lng Double,"
			+ "title varchar(20),"
			+ "userid integer,"
			+ "username varchar(20),"
			+ "companyid integer,"
			+ "marktype varchar(10),"
			+ "body varchar(50),"
			+ "lastTimeStamp varchar(20),"
			+ "lastop varchar(1),"
			+ "me_user_id integer,"
			+ "marktime char(20),"
			+ "touserid varchar(50),"
			+ "address varchar(50),"
			+ "not_read_count integer,"
			+ "_id varchar(20)" + ")";

	/**
	 * filePathDB and fBackDB are created in the constructor and used by both the parser and
	 * insert.
	 */
	private DBTemplate dbTemplated;
	private FilePathDB filePathDB;
	private FeeBackDB fBackDB;
	/**
	 * Expects 19 columns: the 18 t_mark columns in CREATE_SQL order plus header_path at index 18,
	 * so it only fits queries that select tm.* followed by tc.header_path.
	 */
	private DBTemplate.Parser<MarkInfoVo> parser = new DBTemplate.Parser<MarkInfoVo>() {
		public List<MarkInfoVo> parse(Cursor c) {
			List<MarkInfoVo> list = new ArrayList<MarkInfoVo>();

			while (c.moveToNext()) {

				MarkInfoVo miVo = new MarkInfoVo();
				miVo.setMark_id(c.getString(0));
				miVo.setDistance(c.getDouble(1));
				miVo.setLat(c.getDouble(2));
				miVo.setLng(c.getDouble(3));
				miVo.setTitle(c.getString(4));
				miVo.setUserid(c.getInt(5));
				miVo.setUsername(c.getString(6));
				miVo.setCompanyid(c.getInt(7));
				miVo.setMarktype(c.getString(8));

				MarkBodyVo mbVo = new MarkBodyVo();
				mbVo.setContent(c.getString(9));

				// Double.parseDouble throws on a null or non-numeric value. The exception
				// propagates to the calling find method, which then returns its fallback.
				miVo.setLastTimeStamp(Double.parseDouble(c.getString(10)));
				miVo.setLastop(c.getString(11));
				miVo.setMe_user_id(c.getInt(12));
				miVo.setMarktime(c.getString(13));
				miVo.setTo(c.getString(14));
				miVo.setAddress(c.getString(15));
				miVo.setNotReadCount(c.getInt(16));
				miVo.set_id(c.getString(17));
				// header_path from the joined contact table
				miVo.setHeadPath(c.getString(18));
				// Each row triggers two more queries, so reading n marks costs 2n extra lookups on
				// top of the main query.
				miVo.setFeedback(fBackDB.findFeeBack(miVo.getMark_id()));
				mbVo.setFiles(filePathDB.findFile(miVo.getMark_id()));
				miVo.setBody(mbVo);
				
				list.add(miVo);
			}
			if(c!=null)
			{
				c.close();
			}
			return list;
		}
	};



	/**
	 * Returns column 0 of every row as a string. The max and min lookups use it to read a single
	 * aggregate value.
	 */
	private DBTemplate.Parser<String> parser3 = new DBTemplate.Parser<String>() {
		public List<String> parse(Cursor cursor) {
			List<String> list = new ArrayList<String>();
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			if(cursor!=null)
			{
				cursor.close();
			}
			return list;
		}
	};

	public MarkDB(Context ctx) {
		DatabaseHelper databaseHelper = new DatabaseHelper(ctx);
		dbTemplated = DBTemplate.getInstance(databaseHelper);
		filePathDB = new FilePathDB(ctx);
		fBackDB = new FeeBackDB(ctx);
	}

	public synchronized int insert(MarkInfoVo miVo) {
		int flag = 0;
		StringBuffer sb = new StringBuffer("insert into t_mark ");
		sb.append("(mark_id,distance,lat,lng,title,userid,username,companyid,marktype,body,");
		sb.append("lastTimeStamp,lastop,me_user_id,marktime,touserid,address,not_read_count,_id");
		sb.append(")");
		sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		double lat = miVo.getLat();
		double lng = miVo.getLng();
		// loc is stored as [lng, lat]
		List<Double> loc = miVo.getLoc();
		// When loc has at least two entries it overrides getLat and getLng. For example, loc
		// [120.1, 30.2] stores lat 30.2 and lng 120.1. Each value is turned into a string first,
		// so any Number subtype parses.
		if (null != loc && loc.size() > 1) {
			Object o_lng = loc.get(0);
			Object o_lat = loc.get(1);
			lng = Double.valueOf(o_lng + "");
			lat = Double.valueOf(o_lat + "");
		}
		Object[] obj = new Object[] { miVo.getMark_id(), miVo.getDistance(),
				lat, lng, miVo.getTitle(), miVo.getUserid(),
				miVo.getUsername(), miVo.getCompanyid(), miVo.getMarktype(),
				miVo.getBody().getContent(), miVo.getLastTimeStamp(),
				miVo.getLastop(), miVo.getMe_user_id(), miVo.getMarktime(),
				miVo.getTo(), miVo.getAddress(), miVo.getNotReadCount(), miVo.get_id() };

		// Child rows are written only after the mark row succeeds. If an exception occurs partway
		// through, the mark and any children already written stay in place, and the method returns
		// -1.
		try {
			dbTemplated.execute(sb.toString(), obj);
			// 插入标注文件
			List<FilePathVo> files = miVo.getBody().getFiles();
			if (files != null) {
				for (int i = 0; i < files.size(); i++) {
					FilePathVo fpVo = files.get(i);
					// A missing path is derived from the file id. IMG and unrecognised types go
					// under the image directory. AUDIO goes under the recorder directory with .mp3
					// appended, so id abc becomes recorderPath plus "abc.mp3".
					if(fpVo.getFilePath()==null){
						if(fpVo.getFileType().equals("IMG")){
							fpVo.setFilePath(KeepFile.imagePath() + fpVo.getFileId());
						}else if(fpVo.getFileType().equals("AUDIO")){
							fpVo.setFilePath(KeepFile.recorderPath() + fpVo.getFileId() + ".mp3");
						}else{
							fpVo.setFilePath(KeepFile.imagePath() + fpVo.getFileId());
						}
					}
					// Setting the parent id to the mark id is what lets findFile and findFeeBack
					// return these rows when the mark is read back.
					fpVo.setFatherId(miVo.getMark_id());
					filePathDB.insert(fpVo);
				}
			}
			// 插入反馈
			if(miVo.getFeedback()!=null)
			{
				List<FeeBackVo> fbList=miVo.getFeedback();
				for(int i=0;i<fbList.size();i++){
					FeeBackVo fbVo=fbList.get(i);
					fbVo.setMark_id(miVo.getMark_id());
					fBackDB.insert(fbVo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = -1;
		}

		return flag;
	}

	public synchronized int update(MarkInfoVo miVo) {
		int flag=0;
		StringBuffer sb = new StringBuffer("update t_mark set ");
		sb.append("distance=?,");
		sb.append("lat=?,");
		sb.append("lng=?,");
		sb.append("title=?,");
		sb.append("userid=?,");
		sb.append("username=?,");
		sb.append("companyid=?,");
		sb.append("marktype=?,");
		sb.append("body=?,");
		sb.append("lastTimeStamp=?,");
		sb.append("lastop=?,");
		sb.append("me_user_id=?,");
		sb.append("touserid=?,");
		sb.append("not_read_count=?,");
		sb.append("address=?,");
		sb.append("marktime=? ");
		sb.append("where mark_id=?");
		// Only the t_mark row is rewritten. The files and feedback in the body are not written
		// here, and _id is not in the set list.
		Object[] obj = { miVo.getDistance(), miVo.getLat(), miVo.getLng(),
				miVo.getTitle(), miVo.getUserid(), miVo.getUsername(),
				miVo.getCompanyid(), miVo.getMarktype(),
				miVo.getBody().getContent(), miVo.getLastTimeStamp(),
				miVo.getLastop(), miVo.getMe_user_id(), miVo.getTo(), miVo.getNotReadCount(),miVo.getAddress(),
				miVo.getMarktime(), miVo.getMark_id() };
		try
		{
		dbTemplated.execute(sb.toString(), obj);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			flag = -1;
		}
		
		return flag;
	}
	
	public synchronized int delete(String markId)
	{
		int flag = 0;
		String sql = "delete from t_mark where mark_id=?";
		try
		{
		dbTemplated.execute(sql, new String[] { markId });	
		}
		catch(Exception e)
		{
			e.printStackTrace();
			flag = -1;
		}
		return flag;
	}
	
	public synchronized int deleteAll(int meUserId)
	{
		int flag = 0;
		StringBuffer sb = new StringBuffer();
		// Removes only the t_mark rows belonging to the given user.
		sb.append("delete from t_mark where me_user_id=").append(meUserId);
		try
		{
		dbTemplated.execute(sb.toString(), new String[] {});
		}
		catch(Exception e)
		{
			e.printStackTrace();
			flag = -1;	
		}
		return flag;	
	}

	public List<MarkInfoVo> findMarkInfo(int meUserId) {
		List<MarkInfoVo> list;
		// The left join keeps marks whose author has no contact row, and header_path is then null.
		// A mark is returned once for each contact row that matches its userid.
		StringBuffer sb = new StringBuffer("select tm.*,tc.header_path from t_mark as tm ");
		sb.append(" left join t_cantact as tc on tc.foruserid = tm.userid ");
		sb.append("where tm.me_user_id=").append(meUserId);
		try
		{
			list = dbTemplated.query(sb.toString(), new String[] {}, parser);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			list = new ArrayList<MarkInfoVo>();
		}
		return list;	
	}

	public List<MarkInfoVo> findMarkInfo(int meUserId, int start, int end) {
		List<MarkInfoVo> list;
		StringBuffer sb = new StringBuffer("select tm.*,tc.header_path from t_mark as tm ");
		sb.append(" left join t_cantact as tc on tc.foruserid = tm.userid ");
		sb.append("where tm.me_user_id=").append(meUserId);
		// SQLite reads LIMIT a,b as "skip a rows, return at most b", so end acts as a row count.
		// With start 20 and end 10, the query returns the 21st to 30th marks, newest lastTimeStamp
		// first.
		sb.append(" order by lastTimeStamp desc limit ").append(start).append(",").append(end);
		try
		{
			list = dbTemplated.query(sb.toString(), new String[] {}, parser);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			list = new ArrayList<MarkInfoVo>();	
		}
		return list;	
	}

	// 查询单条标注信息
	public MarkInfoVo findMarkInfo(String markId) {
		MarkInfoVo mivo = null;
		StringBuffer sb = new StringBuffer("select tm.*,tc.header_path from t_mark as tm ");
		sb.append("left join t_cantact as tc on tc.foruserid = tm.userid ");
		sb.append("where tm.mark_id=? ");
		try
		{
			List<MarkInfoVo> list = dbTemplated.query(sb.toString(), new String[] { markId },parser);
		
			// Only the first joined row is kept. An empty list leaves the result null.
			if(list.size()>0){
				mivo = list.get(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return mivo;
	}

	// 查询最新时间戳
	public String findMaxLasttimestamp(int meId) {
		// max over no rows still yields one row holding NULL. So the result is null both when the
		// user has no marks and when the query throws.
		StringBuffer sb = new StringBuffer(
				"select max(lastTimeStamp) from t_mark where me_user_id = "
						+ meId);
		String maxLasttimestamp = null;
		try {
			List<String> list = dbTemplated.query(sb.toString(), new String[] {},
					parser3);
			if (list.size() > 0) {
				maxLasttimestamp = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxLasttimestamp;
	}

	// 查询最小时间戳
	public String findMinLasttimestamp(int meId) {
		// Same as the max lookup but with min. A user with no marks gives a single NULL row, and
		// the method returns null.
		StringBuffer sb = new StringBuffer(
				"select min(lastTimeStamp) from t_mark where me_user_id = "
						+ meId);
		String minLasttimestamp = null;
		try {
			List<String> list = dbTemplated.query(sb.toString(), new String[] {},
					parser3);
			if (list.size() > 0) {
				minLasttimestamp = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return minLasttimestamp;
	}

}
