/*
 * Keeps one conversation row per uuid in the SQLite table t_message_group, scoped to the signed-in
 * user through me_user_id, via a DBTemplate created in the constructor. Write methods return 0, or
 * -1 on exception. Plain reads build MyMessageGroupVo objects through parser. findAllUserAndGroup
 * joins t_message to add each group's last message and unread count, and parses the result through
 * parser2. Both parsers pass the stored markname JSON and the user_id JSON array to jsonToMap,
 * which builds a LinkName map keyed by user id.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.welvotec.kingfisher.my.message.MyMessageGroupVo;
import com.welvotec.kingfisher.my.message.MyMessageGroupVo.LinkName;
import com.welvotec.kingfisher.my.message.MyMessageVo;
import com.briroro.basic.dataformat.JsonUtils;
import com.briroro.basic.db.DBTemplate;
import com.briroro.basic.db.DBTemplate.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageGroupDB {
	/**
	 * uuid is the text primary key, so inserting a duplicate uuid fails and insert returns -1.
	 * Both parsers read these ten columns by position, with me_user_id at index 7.
	 */
	public static final String CREATE_MESSAGE_GROUP = "create table if not exists t_message_group "
			+ "(uuid varchar(32) primary key ,"
			+ "server_id integer,"
			+ "user_id varchar(100),"
			+ "group_name varchar(20),"
			+ "last_msg_id integer ,"
			+ "createTime varchar(20),"
			+ "update_time long,"
			+ "me_user_id integer,"
			+ "type integer,"
			+ "markname varchar(200)"
			+ ")";

	private DBTemplate dbTemplated;

	public MyMessageGroupDB(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(dbHelper);
	}

	/**
	 * 插入数据
	 * 
	 * @param mmgVo
	 * @return 成功返回0，失败返回-1
	 */
	public synchronized int insert(MyMessageGroupVo mmgVo) {
		int res = 0;
		StringBuffer sbSql = new StringBuffer(
				"insert into t_message_group ");
		sbSql.append("(uuid,server_id,user_id,group_name,last_msg_id,createTime,update_time,me_user_id,type,markname) ");
		sbSql.append("values (?,?,?,?,?,?,?,?,?,?)");

		// Values follow the column list. markname stores the vo's link-name string, not the map
		// built from it.
		Object[] bindArgs = new Object[] { mmgVo.getUuid(),
				mmgVo.getServerId(), mmgVo.getUserId(), mmgVo.getGroupName(),
				mmgVo.getLastMsgId(), mmgVo.getCreateTime(),
				mmgVo.getUpdateTime(), mmgVo.getMeUserId(), mmgVo.getType(),mmgVo.getStrLinName() };

		try {
			dbTemplated.execute(sbSql.toString(), bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}

		return res;
	}

	/**
	 * 设置使用者id后插入数据
	 * 
	 * @param mmgVo
	 * @param u_id
	 * @return 成功返回0，失败返回-1
	 */
	public synchronized int insertGianId(MyMessageGroupVo mmgVo, int u_id) {
		int res = -1;
		// Changes the caller's vo so the row is tied to u_id. The result mirrors insert: 0 on
		// success, -1 on failure.
		mmgVo.setMeUserId(u_id);
		int req = insert(mmgVo);
		if (req == 0) {
			res = 0;
		}
		return res;
	}

	/**
	 * 获取表中最后id
	 * 
	 * @param meUserId
	 * @return
	 */
	public synchronized int fianLastId(int meUserId) {
		int lastId = -1;
		// Selects the largest uuid among this user's groups and reads it with getInt. meUserId is
		// joined into the SQL text, so no bind args are passed.
		String sql = "select max(uuid) from t_message_group where me_user_id ="
				+ meUserId;
		Cursor c = dbTemplated.queryGainCursor(sql, null);
		if (c.moveToNext()) {
			lastId = c.getInt(0);
		}
		c.close();
		return lastId;
	}

	public synchronized int update(MyMessageGroupVo mmgVo) {
		int res = 0;
		StringBuffer sb = new StringBuffer("update t_message_group set ");
		// Numbers are written into the SQL text and strings are bound. bindArgs must list user_id,
		// group_name, createTime and markname, then uuid for the where clause, matching the order
		// of the ? marks. me_user_id is left unchanged.
		sb.append("server_id=").append(mmgVo.getServerId()).append(",");
		sb.append("user_id=?,");
		sb.append("group_name=?,");
		sb.append("last_msg_id=").append(mmgVo.getLastMsgId()).append(",");
		sb.append("createTime=?,");
		sb.append("type=").append(mmgVo.getType()).append(",");
		sb.append("markname=?,");
		sb.append("update_time=").append(mmgVo.getUpdateTime()).append(" ");
		sb.append(" where uuid=?");
		String sql = sb.toString();
		Object[] bindArgs = new Object[] { mmgVo.getUserId(),
				mmgVo.getGroupName(), mmgVo.getCreateTime(),
				mmgVo.getStrLinName(), mmgVo.getUuid() };
		try {
			dbTemplated.execute(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}

	/**
	 * 根据user_id和使用者id查询，返回单个满足条件的实体
	 * 
	 * @param u_id 用户id
	 * @param u_h_id 当前登录者id
	 * @return MyMessageGroupVo
	 */
	public MyMessageGroupVo gainMessageGroup(String u_id, int u_h_id) {
		MyMessageGroupVo mmGroupVo = null;
		// u_id is bound, while the signed-in id is written into the SQL text. Only the first
		// matching row is returned, or null when none match or the query throws.
		String sql = "select * from t_message_group where  user_id=?"
				+ " and" + " me_user_id=" + u_h_id;
		try {
			List<MyMessageGroupVo> list = dbTemplated.query(sql, new String[] { u_id }, parser);
			if (list.size() > 0) {
				mmGroupVo = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mmGroupVo;
	}

	/**
	 * 根据组id进行查询 查询一个数据的MyMessageGroupVo
	 * 
	 * @param group_id
	 * @param h_id 当前登录者id
	 * @return
	 */
	public MyMessageGroupVo gainMessageGroupId(String group_id, int h_id) {
		MyMessageGroupVo mmGroupVo = null;
		// Since uuid is the primary key, at most one row matches. The me_user_id filter also makes
		// this return null when the group belongs to a different signed-in user.
		String sql = "select * from t_message_group where  uuid=?"
				+ " and me_user_id=" + h_id;
		try {
			List<MyMessageGroupVo> list = dbTemplated.query(sql, new String[] { group_id },
					parser);
			if (list.size() > 0) {
				mmGroupVo = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mmGroupVo;
	}

	/**
	 * 根据组uuid进行删除
	 * 
	 * @param uuid
	 * @return
	 */
	public int delete(String uuid) {
		int res = 0;
		// Removes only the group row; no rows in t_message are deleted here.
		String sql = "delete from t_message_group where uuid=?";

		try {
			dbTemplated.execute(sql, new Object[] { uuid });
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}
		return res;
	}

	/**
	 * 获取当前登陆者所有的消息群，按更新时间倒序
	 * 
	 * @return List<MyMessageGroupVo>
	 */
	@SuppressWarnings("deprecation")
	public List<MyMessageGroupVo> findAll(int userId) {
		List<MyMessageGroupVo> list;
		// update_time sorts descending, so the most recently active groups come first. No bind
		// args are needed because userId is written into the SQL text.
		String sql = "select * from t_message_group where me_user_id=" + userId
				+ " order by update_time desc";
		try {
			list = dbTemplated.query(sql, null, parser);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<MyMessageGroupVo>();
		}
		return list;
	}

	/*************************************************************/
	/****************** 群聊用的相关操作 ***********************/
	/*************************************************************/
	/**
	 * 获取当前登录者的消息群，以及各群的最后一条消息和未读数量
	 * 
	 * @return List<MyMessageGroupVo>
	 */
	@SuppressWarnings("deprecation")
	public List<MyMessageGroupVo> findAllUserAndGroup(int userId) {
		List<MyMessageGroupVo> list;
		// The first left join fetches the group's last message by last_msg_id; t_id is unique, so
		// it adds at most one row and does not inflate the count. The second join matches the
		// group's unread messages whose user_type is not 2. Grouping by uuid gives one row per
		// group, and count(tm2.t_id) skips the nulls a left join leaves, so a group with no
		// matches gets 0. For example, 3 unread messages from user_type 1 plus 1 from user_type 2
		// give 3.
		String sql = "select tg.*,tm.type,tm.content,tm.send_type,count(tm2.t_id) from t_message_group as tg "
				+ "left join t_message tm on tg.last_msg_id = tm.t_id "
				+ "left join t_message as tm2 on tg.uuid=tm2.group_id and tm2.is_read = 0 and tm2.user_type != 2 "
				+ "where tg.me_user_id="
				+ userId
				+ " group by tg.uuid order by tg.update_time desc";

		try {
			list = dbTemplated.query(sql, null, parser2);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<MyMessageGroupVo>();
		}
		return list;
	}
	

	/*************************************************************/
	/**** 对数据的封装 *************/
	/******************************************/
	private Parser<MyMessageGroupVo> parser2 = new Parser<MyMessageGroupVo>() {
		// Columns 0 to 9 come from tg.* in CREATE_MESSAGE_GROUP order. Columns 10 to 12 are the
		// last message's type, content and send_type, and 13 is the unread count. Changing the
		// select list in findAllUserAndGroup shifts these indices.
		public List<MyMessageGroupVo> parse(Cursor c) {
			List<MyMessageGroupVo> list = new ArrayList<MyMessageGroupVo>();
			while (c.moveToNext()) {
				MyMessageGroupVo mmgVo = new MyMessageGroupVo();
				mmgVo.setUuid(c.getString(0));
				mmgVo.setServerId(c.getInt(1));

				mmgVo.setUserId(c.getString(2));
				mmgVo.setGroupName(c.getString(3));
				mmgVo.setLastMsgId(c.getInt(4));
				mmgVo.setCreateTime(c.getString(5));
				mmgVo.setUpdateTime(c.getLong(6));
				// 跳过me_user_id列
				mmgVo.setType(c.getInt(8));
				
				mmgVo.setStrLinName(c.getString(9));
				// jsonToMap reads markname through getStrLinName, so the setter on the line above
				// must run first.
				mmgVo.setLinkNameMap(jsonToMap(mmgVo.getStrLinName(), mmgVo.getUserId()));

				// The last message is only a partial vo: just type, content and send_type are
				// filled.
				MyMessageVo mmVo = new MyMessageVo();
				mmVo.setType(c.getInt(10));
				mmVo.setContent(c.getString(11));
				mmVo.setSendType(c.getInt(12));

				mmgVo.setMyMessageVo(mmVo);

				// 未读消息
				mmgVo.setNotRead(c.getInt(13));
				list.add(mmgVo);
			}
			c.close();
			return list;
		}
	};

	private Parser<MyMessageGroupVo> parser = new Parser<MyMessageGroupVo>() {
		// Uses the same positional mapping as parser2 for columns 0 to 9, for plain select *
		// queries on t_message_group. It reads no message or count columns.
		public List<MyMessageGroupVo> parse(Cursor c) {
			List<MyMessageGroupVo> list = new ArrayList<MyMessageGroupVo>();
			while (c.moveToNext()) {
				MyMessageGroupVo mmgVo = new MyMessageGroupVo();
				mmgVo.setUuid(c.getString(0));
				mmgVo.setServerId(c.getInt(1));

				mmgVo.setUserId(c.getString(2));
				mmgVo.setGroupName(c.getString(3));
				mmgVo.setLastMsgId(c.getInt(4));
				mmgVo.setCreateTime(c.getString(5));
				mmgVo.setUpdateTime(c.getLong(6));
				// 跳过me_user_id列
				mmgVo.setType(c.getInt(8));
				
				mmgVo.setStrLinName(c.getString(9));
				mmgVo.setLinkNameMap(jsonToMap(mmgVo.getStrLinName(), mmgVo.getUserId()));

				list.add(mmgVo);
			}
			c.close();
			return list;
		}
	};


	/**
	 * 将json字符串转为以用户id为键的LinkName映射
	 * @param data 用户id到名称的json对象
	 * @param uL 用户id的json数组
	 * @return
	 */
	private Map<String, LinkName> jsonToMap(String data, String uL) {
		// uL is parsed as the array of member ids, and data as an object mapping each id to a
		// display name. Ids present only in data are ignored. A bad array element is skipped by
		// the inner catch, and if data is not a JSON object the outer catch returns the map empty.
		// For example, uL ["7","9"] with data {"7":"x"} gives keys 7 and 9, with 7 named x.
		JSONArray ja = JsonUtils.getJArray(uL);
		Map<String, LinkName> map = new HashMap<String, MyMessageGroupVo.LinkName>();
		try {
			JSONObject jb = new JSONObject(data);
			for (int i = 0; i < ja.length(); i++) {
				try {
					String key = ja.getString(i);
					// LinkName is an inner class, so a throwaway MyMessageGroupVo is created to
					// serve as its enclosing instance for each entry.
					LinkName lname = (new MyMessageGroupVo()).new LinkName();
					lname.setUserId(key);
					lname.setUserName(JsonUtils.getString(key, jb));

					map.put(key, lname);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e){
		}
		return map;

	}
}
