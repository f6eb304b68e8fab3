/*
 * Maps KnowLedgeFileInfo records to and from the t_knowledgefile table through a DBTemplate.
 * Writes bind the object's fields as positional parameters. Reads turn each cursor row back into
 * an object through a shared parser whose column indexes follow the CREATE_SQL column order. Every
 * write returns 0 on success and -1 when the template throws, and the lookup returns an empty list
 * instead of failing.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.knowledge.KnowLedgeFileInfo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库文件DB
 */
public class KnowLedgeFileDB
{
	/**
	 * t_id is the local row key. The parser reads columns by position, so adding or reordering a
	 * column here means updating the parser's indexes as well.
	 */
	public static final String CREATE_SQL = "create table if not exists t_knowledgefile"
			+ "(t_id integer primary key," + "id integer," + "fileType varchar(20)," + "know_id varchar(20),"
			+ "fileId varchar(32)," + "directions varchar(20)," + "fileName varchar(20)," + "uploadDate varchar(20),"

			+ "filePath varchar(20)" + ")";
	private DBTemplate dbTemplated;
	/**
	 * Reads indexes 0 to 8 in table order: t_id, id, fileType, know_id, fileId, directions,
	 * fileName, uploadDate, filePath. The know_id column is stored through setKnowLedgeDirId.
	 */
	private DBTemplate.Parser<KnowLedgeFileInfo> parser = new DBTemplate.Parser<KnowLedgeFileInfo>()
	{
		public List<KnowLedgeFileInfo> parse(Cursor cursor)
		{
			List<KnowLedgeFileInfo> list = new ArrayList<KnowLedgeFileInfo>();
			while (cursor.moveToNext())
			{
				KnowLedgeFileInfo klfi = new KnowLedgeFileInfo();
				klfi.setT_id(cursor.getInt(0));
				klfi.setId(cursor.getString(1));
				klfi.setFileType(cursor.getString(2));
				klfi.setKnowLedgeDirId(cursor.getString(3));
				klfi.setFileId(cursor.getString(4));
				klfi.setDirections(cursor.getString(5));
				klfi.setFileName(cursor.getString(6));
				klfi.setUploadDate(cursor.getString(7));
				klfi.setFilePath(cursor.getString(8));
				list.add(klfi);
			}
			return list;
		}

	};

	
	public KnowLedgeFileDB(Context ctx)
	{
		DatabaseHelper databaseHelper = new DatabaseHelper(ctx);
		dbTemplated = DBTemplate.getInstance(databaseHelper);
	}
	
	/**
	 * 插入
	 */
	public int insert(KnowLedgeFileInfo klfi)
	{
		int flag = 0;
		StringBuffer sb = new StringBuffer("insert into t_knowledgefile (id,fileType,know_id,"
				+ "fileId,directions,fileName,uploadDate,filePath)");
		sb.append(" values (?,?,?,?,?,?,?,?)");
		// Values must stay in the same order as the column list above. t_id is left out so the
		// table assigns it.
		Object[] obj = { klfi.getId(), klfi.getFileType(), klfi.getKnowLedgeDirId(), klfi.getFileId(),
				klfi.getDirections(), klfi.getFileName(), klfi.getUploadDate(), klfi.getFilePath() };
		try
		{
			dbTemplated.execute(sb.toString(), obj);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			flag = -1;
		}
		return flag;
	}

	/**
	 * 更新
	 */
	public int update(KnowLedgeFileInfo klfi)
	{
		int flag = 0;
		StringBuffer sb = new StringBuffer("update t_knowledgefile set ");
		sb.append("fileType=?,");
		sb.append("know_id=?,");
		sb.append("fileId=?,");
		sb.append("directions=?,");
		sb.append("fileName=?,");
		sb.append("uploadDate=?,");
		sb.append("filePath=? ");
		sb.append("where t_id=?");
		// The last value binds the where clause, so the row is matched by its local t_id, not by
		// id.
		Object[] obj = { klfi.getFileType(), klfi.getKnowLedgeDirId(), klfi.getFileId(), klfi.getDirections(),
				klfi.getFileName(), klfi.getUploadDate(), klfi.getFilePath(), klfi.getT_id() };
		
		try
		{
			dbTemplated.execute(sb.toString(), obj);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			flag = -1;
		}

		return flag;
	}

	/**
	 * 删除
	 */
	public int delete(String t_id)
	{
		int flag = 0;
		String sql = "delete from t_knowledgefile where t_id=?";
		try
		{
			dbTemplated.execute(sql, new String[] { t_id });
		}
		catch (Exception e)
		{
			e.printStackTrace();
			flag = -1;
		}
		return flag;
	}
	
	/**
	 * 全部删除
	 */
	public int deleteAll()
	{
		int flag = 0;
		String sql = "delete from t_knowledgefile";
		try
		{
			dbTemplated.execute(sql, new String[] {});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			flag = -1;

		}
		return flag;
	}
	
	/**
	 * 查询某一知识库下面所有知识库文件
	 */
	public List<KnowLedgeFileInfo> findAll(String know_id)
	{
		// select * keeps columns in table order, which the parser's fixed indexes rely on.
		String sql = "select * from t_knowledgefile where know_id=?";
		List<KnowLedgeFileInfo> list;
		try
		{
			list=dbTemplated.query(sql, new String[] { know_id }, parser);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			list = new ArrayList<KnowLedgeFileInfo>();
		}
		return list;
	}
	
}
