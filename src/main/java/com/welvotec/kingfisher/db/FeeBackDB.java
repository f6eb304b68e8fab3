/*
 * Stores feedback entries in the t_feeback table and their attachments through FilePathDB, linking
 * each attachment to its entry by using the entry's numeric id, in text form, as the attachment's
 * father id. insert writes the row, then calls lastId to learn the id just assigned, and stamps
 * that id on every attachment before saving it. findFeeBack reads rows back through parser, which
 * fetches each row's attachments again. Every write method returns 0 on success and -1 after
 * printing the exception, and every public method is synchronized on the instance.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.vo.FeeBackVo;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.MarkBodyVo;
import com.briroro.basic.db.DBTemplate;
import com.briroro.basic.db.DBTemplate.Parser;

import java.util.ArrayList;
import java.util.List;

public class FeeBackDB {

	private DBTemplate dbTemplated;
	/**
	 * Both parsers read columns by position after select *, so indices 0 to 9 depend on this
	 * order: id, mark_id, userid, username, submarttime, marktype, body, lng, lat, address.
	 */
	public static final String CREATE_SQL = "create table if not exists t_feeback(id integer primary key,mark_id varchar(20),userid integer "
			+ ",username varchar(20),submarttime varchar(20),marktype " + "varchar(10),body varchar(20),lng Double,lat Double,address varchar(20))";
	/**
	 * Used by insert to save attachments and by parser to load each row's attachments.
	 */
	private FilePathDB filePathDB;

	public FeeBackDB(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		this.dbTemplated = DBTemplate.getInstance(helper);
		this.filePathDB = new FilePathDB(context);
	}

	// 添加反馈信息
	public synchronized int insert(FeeBackVo feeBackVo) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into t_feeback ");
		sb.append("(mark_id,userid,username,submarttime,marktype,body,lng,lat,address)");
		sb.append(" values (?,?,?,?,?,?,?,?,?)");

		/**
		 * 取第一个是lng,第二个是lat
		 */
		double lat = feeBackVo.getLat(),lng = feeBackVo.getLng();
		// When loc holds at least two entries they override the lat and lng fields. For loc =
		// [120.5, 30.2] the row gets lng 120.5 and lat 30.2, while a null or one-entry list leaves
		// the field values in place.
		List<Double> loc = feeBackVo.getLoc();
		if (loc != null && loc.size() > 1) {
			Object object1 = (Object) loc.get(0);
			Object object2 = (Object) loc.get(1);
			// Going through the string form turns whatever numeric type the list element carries
			// into a Double.
			lng = Double.valueOf(object1 + "");
			lat = Double.valueOf(object2 + "");
		} 
		
		// The order matches the nine placeholders above, and only the body's text content is
		// stored here, since its files go to t_file_path. This array is built outside the try, so
		// a null body throws to the caller instead of returning -1.
		Object[] paramas = new Object[] { feeBackVo.getMark_id(),
				feeBackVo.getUserid(), feeBackVo.getUsername(),
				feeBackVo.getSubmarttime(), feeBackVo.getMarktype(),
				feeBackVo.getBody().getContent(), lng, lat, feeBackVo.getAddress()};

		try {
			dbTemplated.execute(sb.toString(), paramas);

			// 添加file对象关联的文件信息
			feeBackVo.setId(lastId());
			List<FilePathVo> files = feeBackVo.getBody().getFiles();
			if (files != null) {
				for (int i = 0; i < files.size(); i++) {
					FilePathVo filePathVo = files.get(i);
					filePathVo.setFatherId(feeBackVo.getId() + "");
					// 没有文件路径时按类型设置本地路径
					if (filePathVo.getFilePath() == null) {
						// For file id "abc", an IMG or any unrecognized type gets
						// KeepFile.imagePath() + "abc", and AUDIO gets KeepFile.recorderPath() +
						// "abc.mp3". A null file type throws here, and the catch then returns -1
						// even though the feedback row and any earlier attachments are already
						// written.
						if (filePathVo.getFileType().equals("IMG")) {
							filePathVo.setFilePath(KeepFile.imagePath()
									+ filePathVo.getFileId());
						} else if (filePathVo.getFileType().equals("AUDIO")) {
							filePathVo.setFilePath(KeepFile.recorderPath()
									+ filePathVo.getFileId() + ".mp3");
						} else {
							filePathVo.setFilePath(KeepFile.imagePath()
									+ filePathVo.getFileId());
						}
					}
					filePathVo.setFatherId(feeBackVo.getId() + "");
					filePathDB.insert(filePathVo);
				}
			}

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 获取最后一条信息id
	public synchronized int lastId() {
		// Selects every row, newest id first, and keeps only the first. parser2 is used so that no
		// attachment lookups run for those rows.
		String hqlString = "select * from t_feeback order by id desc";
		try {
			List<FeeBackVo> feeBackVos = dbTemplated.query(hqlString, new String[] {}, parser2);
			if (feeBackVos.size() > 0) {
				return feeBackVos.get(0).getId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 means either an empty table or a failed query.
		return 0;
	}

	// 更新反馈信息(不含附件)
	public synchronized int update(FeeBackVo feeBackVo) {
		// Unlike insert, this writes the lat and lng fields directly and ignores loc. It leaves
		// attachments untouched.
		String sql = "update t_feeback set mark_id=?,userid=?,username=?,submarttime=?,marktype=?,body=?,lng=?,address=?,lat=? where id=?";
		Object[] parames = new Object[] { feeBackVo.getMark_id(),
				feeBackVo.getUserid(), feeBackVo.getUsername(),
				feeBackVo.getSubmarttime(), feeBackVo.getMarktype(),
				feeBackVo.getBody().getContent(), feeBackVo.getLng(),feeBackVo.getAddress(),feeBackVo.getLat(),feeBackVo.getId() };
		try {
			dbTemplated.execute(sql, parames);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 删除指定主键id的feeBack数据
	public synchronized int delete(int id) {
		String sql = "delete from t_feeback where id=" + id;
		try {
			dbTemplated.execute(sql, new String[]{});
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 删除所有feeBack数据
	public synchronized int deleteAll() {
		String sql = "delete from t_feeback";
		try {
			dbTemplated.execute(sql, new String[] {});
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	// 删除指定markId的feeBack数据
	public synchronized int delete(String mark_id) {
		String sql = "delete from t_feeback where mark_id=?";
		try {
			// String.valueOf turns a null mark_id into the text "null", so the delete then matches
			// only rows holding that text.
			dbTemplated.execute(sql, new String[]{ String.valueOf(mark_id) });
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 根据markId查找对应的feeBack信息
	public synchronized List<FeeBackVo> findFeeBack(String mark_id) {
		// submarttime is a varchar, so newest-first here means descending text order.
		String sql = "select * from t_feeback where mark_id=? order by submarttime desc";
		try {
			return dbTemplated.query(sql, new String[] { String.valueOf(mark_id) }, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<FeeBackVo>();
	}

	/**
	 * Full row mapper: besides the ten columns, it queries FilePathDB for each row's attachments,
	 * so reading n rows costs n extra queries.
	 */
	private Parser<FeeBackVo> parser = new Parser<FeeBackVo>() {
		@Override
		public List<FeeBackVo> parse(Cursor cursor) {
			List<FeeBackVo> array = new ArrayList<FeeBackVo>();
			while (cursor.moveToNext()) {
				FeeBackVo feeBackVo = new FeeBackVo();
				feeBackVo.setId(cursor.getInt(0));
				feeBackVo.setMark_id(cursor.getString(1));
				feeBackVo.setUserid(cursor.getInt(2));
				feeBackVo.setUsername(cursor.getString(3));
				feeBackVo.setSubmarttime(cursor.getString(4));
				feeBackVo.setMarktype(cursor.getString(5));
				MarkBodyVo markBodyVo = new MarkBodyVo();
				markBodyVo.setContent(cursor.getString(6));
				feeBackVo.setLng(cursor.getDouble(7));
				feeBackVo.setLat(cursor.getDouble(8));
				feeBackVo.setAddress(cursor.getString(9));
				// Must come after setId, since the lookup key is the id read from column 0.
				markBodyVo.setFiles(filePathDB.findFile(feeBackVo.getId() + ""));

				feeBackVo.setBody(markBodyVo);
				array.add(feeBackVo);
			}

			if (cursor != null) {
				cursor.close();
			}
			return array;
		}
	};

	// 为了查询最后一个ID用到的
	private Parser<FeeBackVo> parser2 = new Parser<FeeBackVo>() {
		@Override
		public List<FeeBackVo> parse(Cursor cursor) {
			List<FeeBackVo> array = new ArrayList<FeeBackVo>();
			// Same mapping as parser, but the body gets no files, which keeps lastId from issuing
			// an attachment query per row.
			while (cursor.moveToNext()) {
				FeeBackVo feeBackVo = new FeeBackVo();
				feeBackVo.setId(cursor.getInt(0));
				feeBackVo.setMark_id(cursor.getString(1));
				feeBackVo.setUserid(cursor.getInt(2));
				feeBackVo.setUsername(cursor.getString(3));
				feeBackVo.setSubmarttime(cursor.getString(4));
				feeBackVo.setMarktype(cursor.getString(5));
				MarkBodyVo markBodyVo = new MarkBodyVo();
				markBodyVo.setContent(cursor.getString(6));
				feeBackVo.setLng(cursor.getDouble(7));
				feeBackVo.setLat(cursor.getDouble(8));
				feeBackVo.setAddress(cursor.getString(9));		
				feeBackVo.setBody(markBodyVo);
				array.add(feeBackVo);
			}

			if (cursor != null) {
				cursor.close();
			}
			return array;
		}
	};
}
