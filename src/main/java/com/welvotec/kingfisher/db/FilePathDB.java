/*
 * Persists attachment records such as images or audio in t_file_path, each tied to an owner
 * through the text column father_id. FeeBackDB, for one, passes a feedback id in text form there.
 * Records are added one at a time, removed by primary key, by father id or all at once, and read
 * back by father id with an optional file type filter, all through the shared parser. insert and
 * the delete methods return 0 on success and -1 after printing the exception.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.vo.FilePathVo;
import com.briroro.basic.db.DBTemplate;
import com.briroro.basic.db.DBTemplate.Parser;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件文件信息:图片，音频等 FileType : IMG,AUDIO
 * 
 */
public class FilePathDB {

	private DBTemplate dbTemplated;
	/**
	 * parser reads columns by position after select *, so indices 0 to 5 depend on this order: id,
	 * father_id, file_type, file_id, file_path, laststmap.
	 */
	public static final String CREATE_SQL = "create table if not exists t_file_path (id integer primary key,father_id varchar(20),"
			+ "file_type varchar(20),file_id varchar(30),file_path varchar(50),laststmap varchar(20))";

	public FilePathDB(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		this.dbTemplated = DBTemplate.getInstance(helper);
	}

	/**
	 * 添加一条文件对象数据到数据表
	 * 
	 * @param filePathVo
	 * @return
	 */
	public synchronized int insert(FilePathVo filePathVo) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into t_file_path (father_id,file_type,file_id,file_path,laststmap)");
		sb.append("values (?,?,?,?,?)");
		// Bound in the same order as the column list. id is left out so the table assigns it.
		Object[] params = new Object[] { filePathVo.getFatherId(),
				filePathVo.getFileType(), filePathVo.getFileId(),
				filePathVo.getFilePath(), filePathVo.getLaststmap() };

		try {
			dbTemplated.execute(sb.toString(), params);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 拼接更新语句,但不执行,始终返回0
	 * 
	 * @param filePathVo
	 * @return
	 */
	public synchronized int update(FilePathVo filePathVo) {
		StringBuffer sb = new StringBuffer();
		sb.append("update t_file_path set ");
		sb.append("father_id ='").append(filePathVo.getFatherId()).append("',");
		sb.append("file_type ='").append(filePathVo.getFileType()).append("',");
		sb.append("file_id ='").append(filePathVo.getFileId()).append("',");
		sb.append("file_path ='").append(filePathVo.getFilePath()).append("',");
		sb.append("laststmap ='").append(filePathVo.getLaststmap()).append("' ");
		sb.append("where id =").append(filePathVo.getId());
		return 0;
	}

	/**
	 * 删除指定主键id对应的filepathvo
	 * 
	 * @param id
	 * @return
	 */
	public synchronized int delete(int id) {
		String sql = "delete from t_file_path where id = " + id;
		try {
			dbTemplated.execute(sql, new String[] {});
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	
	/**
	 * 删出所有的
	 */
	public synchronized int deleteAll() {
		String sql = "delete from t_file_path";
		try {
			dbTemplated.execute(sql, new String[] {});
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 删除指定父id对应的filepathvo
	 * 
	 * @param fatherId
	 * @return
	 */
	public synchronized int delete(String fatherId) {
		String sql = "delete from t_file_path where father_id = ?";
		try {
			// A null fatherId becomes the text "null" through String.valueOf, so it matches only
			// rows holding that literal value.
			dbTemplated.execute(sql, new String[] { String.valueOf(fatherId) });
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 根据父id提取所有关联的文件
	 * 
	 * @param fatherId
	 * @return
	 */
	public List<FilePathVo> findFile(String fatherId) {
		// Returns an empty list when the query throws, so callers cannot tell a failure from an
		// owner with no files.
		String sql = "select * from t_file_path where father_id = ?";
		try {
			return dbTemplated.query(sql, new String[] { String.valueOf(fatherId) }, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<FilePathVo>();
	}
	
	/**
	 * 根据父id,file_type 提取所有关联的文件
	 * 
	 * @param fatherId
	 * @param file_type
	 * @return
	 */
	public List<FilePathVo> findFile(String fatherId,String file_type) {
		String sql = "select * from t_file_path where father_id = ? and file_type = ?";
		try {
			// Values bind in placeholder order, father id then type, so a type such as "IMG"
			// returns only that owner's images.
			return dbTemplated.query(sql, new String[] { String.valueOf(fatherId), String.valueOf(file_type) }, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<FilePathVo>();
	}

	private Parser<FilePathVo> parser = new Parser<FilePathVo>() {
		@Override
		public List<FilePathVo> parse(Cursor cursor) {
			List<FilePathVo> array = new ArrayList<FilePathVo>();
			// Each row becomes one FilePathVo, and the cursor is closed after the loop, so the
			// list is fully built before it is returned.
			while (cursor.moveToNext()) {
				FilePathVo filePathVo = new FilePathVo();
				filePathVo.setId(cursor.getInt(0));
				filePathVo.setFatherId(cursor.getString(1));
				filePathVo.setFileType(cursor.getString(2));
				filePathVo.setFileId(cursor.getString(3));
				filePathVo.setFilePath(cursor.getString(4));
				filePathVo.setLaststmap(cursor.getString(5));
				array.add(filePathVo);
			}
			if (cursor != null) {
				cursor.close();
			}
			return array;
		}
	};
}
