/*
 * Keeps the app's contact directory in the SQLite table t_cantact and reads it back as
 * CantactInfoVo records or AddressListItemVo list items. Each write method runs its SQL through
 * DBTemplate.execute, or for batches through a transaction on the DatabaseHelper's writable
 * database. On success it sends the UPDATE_CANTACT_DB_ACTION broadcast if
 * Global.AppMainAcitivityIsLive is set. Reads build SQL, bind what they can, and pass the cursor
 * to one of the Parser fields; every parser maps the rows and closes the cursor. Bulk sync goes
 * through saveAllContacts: getSaveCmds picks update or insert per _id, then
 * executeSQLByTransaction applies the whole batch as one unit.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.my.addresslist.AddressListItemVo;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.vo.DepartmentVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CantactInfoDB {

   /**
    * Column order here is a contract. parser and departmentIdparser read "select *" rows by
    * position, so _id is 0, departmentid is 20, isManager is 27 and userstate is 29. Adding or
    * reordering columns shifts those reads, and it also shifts the 30-slot order in getInsertCmd.
    * departmentid is declared "long", which gives it NUMERIC affinity in SQLite.
    */
   public static final String CREATE_SQL = "create table if not exists t_cantact (_id varchar(50) primary key,linkname varchar(20),sort_key varchar(20),telphone varchar(15),mobile varchar(15),email varchar(15),address varchar(30),imageid varchar(50),sex varchar(2),customerid varchar(20),datatype varchar(20),weixin varchar(20),weibo varchar(20),qq varchar(20),remark varchar(50),foruserid varchar(20),forcompanyid varchar(20),me_user_id integer,header_path varchar(20),aslinkname varchar(20),departmentid long,area varchar(20),qrCode varchar(20),fordepartmentid varchar(20),departmentManager varchar(50),node varchar(20),parentNode varchar(20),isManager varchar(10),parentdepartmentid varchar(10),userstate varchar(10))";
   /**
    * Besides backing DBTemplate, this helper is used directly for the batch transaction and for
    * the raw queries in getDepartmentId and getMngDeptId.
    */
   private DatabaseHelper helper;

   /**
    * Instance obtained from DBTemplate.getInstance for this helper. Single-statement writes and
    * all parser-based reads go through it.
    */
   private DBTemplate dbTemplated;

   /**
    * Used to send the change broadcast and to open DepartmentDB in moveUserToRoot.
    */
   private Context context;

   /**
    * Maps joined-free contact rows to list items, with job set to the departmentid column as text
    * instead of a department name. findAddressItemNew uses it because its query has no
    * t_departement join. Columns are found by name, so select order does not matter, but a missing
    * column makes getColumnIndexOrThrow throw.
    */
   private DBTemplate.Parser<AddressListItemVo> parser6 = new DBTemplate.Parser<AddressListItemVo>() {
      public List<AddressListItemVo> parse(Cursor c) {
         List<AddressListItemVo> list = new ArrayList<>();
         while (c.moveToNext()) {
            c.getString(c.getColumnIndexOrThrow("header_path"));
            AddressListItemVo vo = new AddressListItemVo();
            vo.setKey(false);
            vo.setType(1);
            vo.setName(c.getString(c.getColumnIndexOrThrow("linkname")));
            vo.setNumber(new String[]{c.getString(c.getColumnIndexOrThrow("mobile"))});
            vo.setId(c.getString(c.getColumnIndex("_id")));
            vo.setHeaderPath(c.getString(c.getColumnIndexOrThrow("header_path")));
            vo.setForUserId(c.getString(c.getColumnIndexOrThrow("foruserid")));
            vo.setAslinkname(c.getString(c.getColumnIndexOrThrow("aslinkname")));
            vo.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
            vo.setJob(c.getString(c.getColumnIndexOrThrow("departmentid")));
            list.add(vo);
         }
         c.close();
         return list;
      }
   };

   /**
    * Reads the first four columns by position: _id, a name, header_path, foruserid. The select
    * must keep that order. departmentid and forcompanyid are looked up by name. The two callers
    * put linkname or aslinkname at position 1, and either one ends up in linkname.
    */
   private DBTemplate.Parser<CantactInfoVo> parser3 = new DBTemplate.Parser<CantactInfoVo>() {
      public List<CantactInfoVo> parse(Cursor cursor) {
         List<CantactInfoVo> list = new ArrayList<>();
         while (cursor.moveToNext()) {
            CantactInfoVo civ = new CantactInfoVo();
            civ.set_id(cursor.getString(0));
            civ.setLinkname(cursor.getString(1));
            civ.setHeadPath(cursor.getString(2));
            civ.setForuserid(cursor.getString(3));
            civ.setDepartmentid(cursor.getLong(cursor.getColumnIndex("departmentid")));
            civ.setCustomerid(cursor.getString(cursor.getColumnIndex("forcompanyid")));
            if (civ.getUserstate() != Global.T_CANTACT_USER_STATE_DISABLE) {
               list.add(civ);
            }
         }
         if (cursor != null) {
            cursor.close();
         }
         return list;
      }
   };

   /**
    * Positional mapping for findDep's explicit column list, which follows CREATE_SQL order.
    * customerid and departmentid are filled by name, so the value stored in customerid is
    * forcompanyid. Mapping stops at parentNode (position 26).
    */
   private DBTemplate.Parser<CantactInfoVo> parser4 = new DBTemplate.Parser<CantactInfoVo>() {
      public List<CantactInfoVo> parse(Cursor cursor) {
         List<CantactInfoVo> list = new ArrayList<>();
         while (cursor.moveToNext()) {
            CantactInfoVo civ = new CantactInfoVo();
            civ.set_id(cursor.getString(0));
            civ.setLinkname(cursor.getString(1));
            civ.setSort_key(cursor.getString(2));
            civ.setTelphone(cursor.getString(3));
            civ.setMobile(cursor.getString(4));
            civ.setEmail(cursor.getString(5));
            civ.setAddress(cursor.getString(6));
            civ.setImageid(cursor.getString(7));
            civ.setSex(cursor.getString(8));
            civ.setCustomerid(cursor.getString(cursor.getColumnIndex("forcompanyid")));
            civ.setDatatype(cursor.getString(10));
            civ.setWeixin(cursor.getString(11));
            civ.setWeibo(cursor.getString(12));
            civ.setQq(cursor.getString(13));
            civ.setRemark(cursor.getString(14));
            civ.setForuserid(cursor.getString(15));
            civ.setForcompanyid(cursor.getString(16));
            civ.setMeUserId(cursor.getInt(17));
            civ.setHeadPath(cursor.getString(18));
            civ.setAslinkname(cursor.getString(19));
            civ.setDepartmentid(cursor.getLong(cursor.getColumnIndex("departmentid")));
            civ.setArea(cursor.getString(21));
            civ.setQrCode(cursor.getString(22));
            civ.setFordepartmentid(cursor.getInt(23));
            civ.setDepartmentManager(cursor.getString(24));
            civ.setNode(cursor.getString(25));
            civ.setParentNode(cursor.getString(26));
            if (civ.getUserstate() != Global.T_CANTACT_USER_STATE_DISABLE) {
               list.add(civ);
            }
         }
         if (cursor != null) {
            cursor.close();
         }
         return list;
      }
   };

   /**
    * Same item mapping as parser2 but with no job field, so its query needs no dname column.
    */
   private DBTemplate.Parser<AddressListItemVo> parser5 = new DBTemplate.Parser<AddressListItemVo>() {
      public List<AddressListItemVo> parse(Cursor c) {
         List<AddressListItemVo> list = new ArrayList<>();
         while (c.moveToNext()) {
            AddressListItemVo vo = new AddressListItemVo();
            vo.setKey(false);
            vo.setType(1);
            vo.setName(c.getString(c.getColumnIndexOrThrow("linkname")));
            vo.setNumber(new String[]{c.getString(c.getColumnIndexOrThrow("mobile"))});
            vo.setId(c.getString(c.getColumnIndex("_id")));
            vo.setHeaderPath(c.getString(c.getColumnIndexOrThrow("header_path")));
            vo.setForUserId(c.getString(c.getColumnIndexOrThrow("foruserid")));
            vo.setAslinkname(c.getString(c.getColumnIndexOrThrow("aslinkname")));
            vo.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
            list.add(vo);
         }
         c.close();
         return list;
      }
   };

   /**
    * The list-item mapper for most queries. job comes from dname, so the query must join
    * t_departement or otherwise supply dname. Without it getColumnIndexOrThrow throws, and the
    * calling method's catch returns an empty list.
    */
   private DBTemplate.Parser<AddressListItemVo> parser2 = new DBTemplate.Parser<AddressListItemVo>() {
      public List<AddressListItemVo> parse(Cursor c) {
         List<AddressListItemVo> list = new ArrayList<>();
         while (c.moveToNext()) {
            AddressListItemVo vo = new AddressListItemVo();
            vo.setKey(false);
            vo.setType(1);
            vo.setName(c.getString(c.getColumnIndexOrThrow("linkname")));
            vo.setNumber(new String[]{c.getString(c.getColumnIndexOrThrow("mobile"))});
            vo.setId(c.getString(c.getColumnIndex("_id")));
            vo.setHeaderPath(c.getString(c.getColumnIndexOrThrow("header_path")));
            vo.setForUserId(c.getString(c.getColumnIndexOrThrow("foruserid")));
            vo.setAslinkname(c.getString(c.getColumnIndexOrThrow("aslinkname")));
            vo.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
            vo.setJob(c.getString(c.getColumnIndexOrThrow("dname")));
            list.add(vo);
         }
         c.close();
         return list;
      }
   };

   /**
    * Only reads position 20, which is departmentid in a "select *" row. Rows are not filtered by
    * userstate.
    */
   private DBTemplate.Parser<CantactInfoVo> departmentIdparser = new DBTemplate.Parser<CantactInfoVo>() {
      public List<CantactInfoVo> parse(Cursor c) {
         List<CantactInfoVo> list = new ArrayList<>();
         while (c.moveToNext()) {
            CantactInfoVo civ = new CantactInfoVo();
            civ.setDepartmentid(c.getLong(20));
            list.add(civ);
         }
         c.close();
         return list;
      }
   };

   /**
    * Full positional mapping for "select * from t_cantact", following CREATE_SQL order. userstate
    * is read by name. Every lookup built on this parser sees only rows whose state equals
    * T_CANTACT_USER_STATE_ENABLED, so a disabled contact yields null or an empty list.
    */
   private DBTemplate.Parser<CantactInfoVo> parser = new DBTemplate.Parser<CantactInfoVo>() {
      public List<CantactInfoVo> parse(Cursor c) {
         List<CantactInfoVo> list = new ArrayList<>();
         while (c.moveToNext()) {
            CantactInfoVo civ = new CantactInfoVo();
            civ.set_id(c.getString(0));
            civ.setLinkname(c.getString(1));
            civ.setSort_key(c.getString(2));
            civ.setTelphone(c.getString(3));
            civ.setMobile(c.getString(4));
            civ.setEmail(c.getString(5));
            civ.setAddress(c.getString(6));
            civ.setImageid(c.getString(7));
            civ.setSex(c.getString(8));
            civ.setCustomerid(c.getString(9));
            civ.setDatatype(c.getString(10));
            civ.setWeixin(c.getString(11));
            civ.setWeibo(c.getString(12));
            civ.setQq(c.getString(13));
            civ.setRemark(c.getString(14));
            civ.setForuserid(c.getString(15));
            civ.setForcompanyid(c.getString(16));
            civ.setMeUserId(c.getInt(17));
            civ.setHeadPath(c.getString(18));
            civ.setAslinkname(c.getString(19));
            civ.setDepartmentid(c.getLong(20));
            civ.setArea(c.getString(21));
            civ.setQrCode(c.getString(22));
            civ.setFordepartmentid(c.getLong(23));
            civ.setDepartmentManager(c.getString(24));
            civ.setNode(c.getString(25));
            civ.setParentNode(c.getString(26));
            civ.setIsManager(c.getString(27));
            civ.setParentdepartmentid(c.getString(28));
            civ.setUserstate(c.getInt(c.getColumnIndex("userstate")));
            if (civ.getUserstate() == Global.T_CANTACT_USER_STATE_ENABLED) {
               list.add(civ);
            }
         }
         c.close();
         return list;
      }
   };

   /**
    * Collects the first column of each row as a string; findDepId selects foruserid there.
    */
   private DBTemplate.Parser<String> parser7 = new DBTemplate.Parser<String>() {
      public List<String> parse(Cursor cursor) {
         List<String> list = new ArrayList<>();
         while (cursor.moveToNext()) {
            String foruserid = cursor.getString(0);
            list.add(foruserid);
         }
         if (cursor != null) {
            cursor.close();
         }
         return list;
      }
   };


   /**
    * Each instance makes its own DatabaseHelper and asks DBTemplate for the template bound to it.
    */
   public CantactInfoDB(Context context) {
      this.helper = new DatabaseHelper(context);
      this.dbTemplated = DBTemplate.getInstance(this.helper);
      this.context = context;
   }

   /**
    * Returns 0 on success and -1 if building or executing the insert throws. The broadcast is sent
    * only on success.
    */
   public synchronized int insert(CantactInfoVo vo) {
      try {
         DbCmd cmd = getInsertCmd(vo);
         this.dbTemplated.execute(cmd.sql, cmd.parameters);
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
      if (Global.AppMainAcitivityIsLive) {
         this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
      }
      return 0;
   }

   /**
    * Lists 30 columns and 30 placeholders, and the bind array follows the same order. me_user_id
    * always takes the current logged-in user's id, not a value from vo, so a current user must be
    * set before this is called.
    */
   public DbCmd getInsertCmd(CantactInfoVo vo) {
      StringBuffer sb = new StringBuffer("insert into t_cantact (_id,linkname,sort_key,telphone,");
      sb.append("mobile,email,address,imageid,sex,customerid,datatype,weixin,weibo,qq,remark,foruserid,forcompanyid,me_user_id,");
      sb.append("header_path,aslinkname,departmentid,area,qrCode,fordepartmentid,departmentManager,node,parentNode,isManager,parentdepartmentid,userstate)");
      sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
      Object[] bindArgs = {
              vo.get_id(), vo.getLinkname(), vo.getSort_key(), vo.getTelphone(), vo.getMobile(), vo.getEmail(), vo.getAddress(),
              vo.getImageid(), vo.getSex(), vo.getCustomerid(), vo.getDatatype(), vo.getWeixin(), vo.getWeibo(), vo.getQq(), vo.getRemark(), vo.getForuserid(),
              vo.getForcompanyid(), KingfisherApplication.getCurrentUser().getId(), vo.getHeadPath(), vo.getAslinkname(), vo.getDepartmentid(), vo.getArea(), vo.getQrCode(), vo.getFordepartmentid(), vo.getDepartmentManager(), vo.getNode(), vo.getParentNode(), vo.getIsManager(), vo.getParentdepartmentid(), vo.getUserstate()};
      return new DbCmd(sb.toString(), bindArgs);
   }

   /**
    * Sets 29 columns and binds _id last for the where clause. The parameters array must follow the
    * exact order of the appended "col = ?" pieces; moving one without the other writes values into
    * the wrong columns. Like insert, me_user_id comes from the current user.
    */
   public DbCmd getUpdateCmd(CantactInfoVo vo) {
      StringBuffer sb = new StringBuffer("update t_cantact set ");
      sb.append("linkname = ?,");
      sb.append("sort_key = ?,");
      sb.append("telphone = ?,");
      sb.append("mobile = ?,");
      sb.append("email = ?,");
      sb.append("address = ?,");
      sb.append("imageid = ?,");
      sb.append("sex = ?,");
      sb.append("customerid = ?,");
      sb.append("datatype = ?,");
      sb.append("weixin = ?,");
      sb.append("weibo = ?,");
      sb.append("qq = ?,");
      sb.append("remark = ?,");
      sb.append("foruserid = ?,");
      sb.append("forcompanyid = ?,");
      sb.append("aslinkname= ?,");
      sb.append("departmentid=?,");
      sb.append("area=?,");
      sb.append("qrCode=?,");
      sb.append("fordepartmentid=?,");
      sb.append("header_path = ?,");
      sb.append("departmentManager = ?,");
      sb.append("node = ?,");
      sb.append("parentNode = ?,");
      sb.append("me_user_id = ?,");
      sb.append("userstate = ?,");
      sb.append("parentdepartmentid = ?,");
      sb.append("isManager = ? ");
      sb.append("where _id=?");
      Object[] parameters = {
              vo.getLinkname(), vo.getSort_key(), vo.getTelphone(),
              vo.getMobile(), vo.getEmail(), vo.getAddress(), vo.getImageid(), vo.getSex(), vo.getCustomerid(), vo.getDatatype(), vo.getWeixin(), vo.getWeibo(), vo.getQq(), vo.getRemark(), vo.getForuserid(), vo.getForcompanyid(), vo.getAslinkname(), vo.getDepartmentid(), vo.getArea(), vo.getQrCode(), vo.getFordepartmentid(), vo.getHeadPath(), vo.getDepartmentManager(), vo.getNode(), vo.getParentNode(), KingfisherApplication.getCurrentUser().getId(), vo.getUserstate(), vo.getParentdepartmentid(), vo.getIsManager(), vo.get_id()};
      return new DbCmd(sb.toString(), parameters);
   }

   /**
    * The row is matched by _id. An update that matches no row is not an SQL error, so this still
    * returns 0. It returns -1 only when execute throws.
    */
   public synchronized int update(CantactInfoVo vo) {
      System.out.println("709394  update===    " + vo.getDepartmentid());
      try {
         DbCmd cmd = getUpdateCmd(vo);
         this.dbTemplated.execute(cmd.sql, cmd.parameters);
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
      if (Global.AppMainAcitivityIsLive) {
         this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
      }
      return 0;
   }

   /**
    * The clients list passed in is modified: getSaveCmds removes duplicate entries from it before
    * the batch runs.
    */
   public void saveAllContacts(ArrayList<CantactInfoVo> clients) {
      ArrayList<DbCmd> cmds = getSaveCmds(clients);
      executeSQLByTransaction(cmds);
   }

   /**
    * Builds one command per distinct incoming contact: an update if its _id already exists in the
    * table, otherwise an insert. The command list is returned without being executed.
    */
   public ArrayList<DbCmd> getSaveCmds(ArrayList<CantactInfoVo> clients) {
      KingfisherApplication.getCurrentUser().getId();
      // Loads every stored _id into a map. It is read once before the loop, so contacts in the
      // same batch do not affect each other's insert-or-update choice.
      String sql = "select distinct _id from t_cantact";
      Cursor c = this.dbTemplated.queryGainCursor(sql, null);
      HashMap<String, String> keys = new HashMap<>();
      while (c.moveToNext()) {
         String id = c.getString(0);
         if (!keys.containsKey(id)) {
            keys.put(id, id);
         }
      }
      c.close();
      // drop contacts whose _id appears more than once in the incoming list
      HashMap<String, String> contactIdMap = new HashMap<>();
      ArrayList<CantactInfoVo> duplicatedContacts = new ArrayList<>();
      // The first contact seen with a given _id is kept. Each later one with the same _id is
      // collected for removal. For ids [a, b, a], only the second a is collected, and the list
      // ends with two entries.
      for (CantactInfoVo client : clients) {
         if (!contactIdMap.containsKey(client.get_id())) {
            contactIdMap.put(client.get_id(), client.get_id());
         } else {
            duplicatedContacts.add(client);
         }
      }
      for (CantactInfoVo client : duplicatedContacts) {
         // Removal happens after the scan so the list is not modified while the for-each iterates
         // over it, which would throw ConcurrentModificationException.
         clients.remove(client);
      }
      // existing rows are updated, new ones inserted
      ArrayList<DbCmd> cmds = new ArrayList<>();
      // Example: stored ids {a} and incoming [a, c] give an update command for a and an insert
      // command for c.
      for (CantactInfoVo client : clients) {
         if (keys.containsKey(client.get_id())) {
            cmds.add(getUpdateCmd(client));
            continue;
         }
         cmds.add(getInsertCmd(client));
      }
      return cmds;
   }

   /**
    * All-or-nothing: setTransactionSuccessful runs only after every command has executed. If
    * execSQL throws an SQLException partway, the transaction ends without being marked successful
    * and SQLite rolls back all earlier commands of the batch. An empty list commits nothing, still
    * broadcasts, and returns true.
    */
   public boolean executeSQLByTransaction(List<DbCmd> cmds) {
      boolean succ = true;
      SQLiteDatabase utdb = null;
      try {
         utdb = this.helper.getWritableDatabase();
         utdb.beginTransaction();
         for (DbCmd s : cmds) {
            // Commands built by the get*Cmd methods carry bind arguments. A command with null
            // parameters is run as plain SQL with no binding.
            if (s.parameters != null) {
               utdb.execSQL(s.sql, s.parameters);
               continue;
            }
            utdb.execSQL(s.sql);
         }
         utdb.setTransactionSuccessful();
         succ = true;
         if (Global.AppMainAcitivityIsLive) {
            this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
         }
      } catch (SQLException e) {
         // Returning here still runs the finally block, which ends the unsuccessful transaction
         // and closes the database. Exceptions other than SQLException are not caught and
         // propagate after the finally.
         return false;
      } finally {
         if (utdb != null) {
            try {
               utdb.endTransaction();
               utdb.close();
            } catch (Exception exception) {
            }
         }
      }
      return succ;
   }

   /**
    * Moves every contact of the given department to the root department found by DepartmentDB.
    * Returns -1 when there is no root or the update fails. For root id 1 and source 42, the SQL is
    * "update t_cantact set departmentid =1 where departmentid=42".
    */
   public synchronized int moveUserToRoot(long fromDepartmnetid) {
      DepartmentVo root = new DepartmentDB(this.context).findRootDepartment();
      if (root == null) {
         return -1;
      }
      String sql = "update t_cantact set departmentid =" + root.getId() + " where departmentid=" + fromDepartmnetid;
      try {
         this.dbTemplated.execute(sql, null);
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
      if (Global.AppMainAcitivityIsLive) {
         this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
      }
      return 0;
   }

   /**
    * Column names cannot be bound with "?", so the name is wrapped as an SQL identifier with any
    * embedded double quote doubled. For example, a"b becomes "a""b". A name that is not a real
    * column makes SQLite fail the statement.
    */
   private static String quoteIdentifier(String name) {
      return "\"" + name.replace("\"", "\"\"") + "\"";
   }

   /**
    * Sets one caller-named column for every row with this foruserid, with both the value and the
    * user id bound. Returns -1 if the statement fails, for example because the column is unknown.
    */
   public synchronized int updateUserAttr(String foruserid, String feildName, String value) {
      StringBuffer sb = new StringBuffer("update t_cantact set ");
      sb.append(quoteIdentifier(feildName)).append(" = ? ");
      sb.append("where foruserid= ?");
      try {
         this.dbTemplated.execute(sb.toString(), new Object[]{value, foruserid});
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
      if (Global.AppMainAcitivityIsLive) {
         this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
      }
      return 0;
   }

   // a change to "linkname" is stored as the alias name
   public synchronized int updateUserAttr2(String foruserid, String feildName, String value) {
      StringBuffer sb = new StringBuffer("update t_cantact set ");
      if (feildName.equals("linkname")) {
         sb.append("aslinkname").append(" = ? ");
         sb.append("where foruserid= ?");
      } else {
         // Every other field is handled exactly as in updateUserAttr, and both branches end with
         // the same foruserid where clause.
         sb.append(quoteIdentifier(feildName)).append(" = ? ");
         sb.append("where foruserid= ?");
      }
      try {
         this.dbTemplated.execute(sb.toString(), new Object[]{value, foruserid});
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
      if (Global.AppMainAcitivityIsLive) {
         this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
      }
      return 0;
   }

   /**
    * Only builds the command. It is meant for batches passed to executeSQLByTransaction, and the
    * parameter is bound as for delete.
    */
   public DbCmd getDeleteCmd(String id) {
      String sql = "delete from t_cantact where _id =?";
      Object[] para = {id};
      return new DbCmd(sql, para);
   }

   /**
    * Hard delete of the single row with this primary key. Deleting a missing _id is not an error
    * and returns 0.
    */
   public synchronized int delete(String id) {
      String sql = "delete from t_cantact where _id = ?";
      try {
         this.dbTemplated.execute(sql, new Object[]{id});
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
      if (Global.AppMainAcitivityIsLive) {
         this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
      }
      return 0;
   }

   /**
    * Hard delete of every row with this foruserid, which can be more than one row.
    */
   public synchronized int deleteFromUserId(String foruserid) {
      String sql = "delete from t_cantact where foruserid = ?";
      try {
         this.dbTemplated.execute(sql, new Object[]{foruserid});
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
      if (Global.AppMainAcitivityIsLive) {
         this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
      }
      return 0;
   }

   // soft delete: marks the contact's userstate as -1
   public synchronized int deleteFromUserId1(String foruserid) {
      // The row stays in the table. Queries that filter on userstate = '0' stop returning it.
      String sql = "update t_cantact set userstate = -1 where foruserid = ?";
      try {
         this.dbTemplated.execute(sql, new Object[]{foruserid});
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
      if (Global.AppMainAcitivityIsLive) {
         this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
      }
      return 0;
   }

   public synchronized int updateUserState(String foruserid, int userstate) {
      StringBuffer sb = new StringBuffer("update t_cantact set ");
      sb.append("userstate = ? ");
      sb.append("where foruserid= ?");
      try {
         // The int is bound as its decimal string, so 0 is stored as "0". This matches the text
         // comparisons userstate = '0' used by the queries.
         this.dbTemplated.execute(sb.toString(), new Object[]{String.valueOf(userstate), foruserid});
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
      if (Global.AppMainAcitivityIsLive) {
         this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
      }
      return 0;
   }

   public List<CantactInfoVo> findCantactForDep(long depId, String companyId) {
      List<CantactInfoVo> list = new ArrayList<>();
      // depId is concatenated as a decimal number and companyId is bound. Only rows with userstate
      // '0' are returned. Any failure yields an empty list.
      String sql = "select _id,linkname,header_path,foruserid ,userstate,departmentid ,forcompanyid from t_cantact where departmentid = " + Long.toString(depId) + " and forcompanyid = ? and userstate = '0'";
      try {
         list = this.dbTemplated.query(sql, new String[]{companyId}, this.parser3);
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
      }
      return list;
   }

   public List<CantactInfoVo> findCantactAslinknameForDep(long depId, String companyId) {
      List<CantactInfoVo> list = new ArrayList<>();
      // Same as findCantactForDep except aslinkname sits at position 1, so parser3 puts the alias
      // into the returned records' linkname.
      String sql = "select _id,aslinkname,header_path,foruserid ,userstate,departmentid ,forcompanyid from t_cantact where departmentid = " + Long.toString(depId) + " and forcompanyid = ? and userstate = '0'";
      try {
         list = this.dbTemplated.query(sql, new String[]{companyId}, this.parser3);
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
      }
      return list;
   }

   public List<AddressListItemVo> findUnderCantactForDep(long depId, int meUserId) {
      List<AddressListItemVo> list = new ArrayList<>();
      // The inner join to t_departement supplies dname, so a contact whose department id has no
      // t_departement row is left out. The quoted '42' is compared with departmentid, whose
      // NUMERIC affinity makes SQLite treat it as 42. No userstate filter is applied here.
      String sql = "select  linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where departmentid = '" + depId + "' and departmentid = id ";
      try {
         list = this.dbTemplated.query(sql, null, this.parser2);
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
      }
      return list;
   }

   public List<AddressListItemVo> findDeptManagers(long deptId) {
      List<AddressListItemVo> list = new ArrayList<>();
      // isManager is stored as text, so managers are matched by the literal 'true'.
      String sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where isManager = 'true' and departmentid = '" + deptId + "' and departmentid = id ";
      try {
         list = this.dbTemplated.query(sql, null, this.parser2);
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
      }
      return list;
   }

   // contacts of the given departments, excluding the managers of the parent department
   public List<AddressListItemVo> findCantactByDepts(Long parentDeptId, List<Long> depIds, int meUserId) {
      // Builds a quoted IN list; for depIds [3, 7] it produces ('3','7'). An empty depIds produces
      // (), which SQLite accepts and which matches no row.
      StringBuilder sb = new StringBuilder();
      sb.append("(");
      for (int i = 0; i < depIds.size(); i++) {
         if (i != depIds.size() - 1) {
            sb.append("'" + String.valueOf(depIds.get(i)) + "',");
         } else {
            sb.append("'" + String.valueOf(depIds.get(i)) + "'");
         }
      }
      sb.append(")");
      List<AddressListItemVo> list = new ArrayList<>();
      String sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where userstate = '0' and departmentid in " + sb.toString() + " and departmentid = id ";
      List<String> args = new ArrayList<>();
      // parentDeptId is unboxed here, so it must not be null. Each manager's _id becomes a bound
      // placeholder; two managers add " and _id not in (?,?)".
      List<AddressListItemVo> managers = findDeptManagers(parentDeptId.longValue());
      if (managers != null && managers.size() > 0) {
         sb = new StringBuilder();
         sb.append("(");
         for (int i = 0; i < managers.size(); i++) {
            if (i != managers.size() - 1) {
               sb.append("?,");
            } else {
               sb.append("?");
            }
            args.add(managers.get(i).getId());
         }
         sb.append(")");
         sql = sql + " and _id not in " + sb.toString();
      }
      try {
         // With no managers the SQL has no placeholders, so null is passed as the argument array
         // rather than an empty one.
         list = this.dbTemplated.query(sql, args.isEmpty() ? null : args.toArray(new String[0]), this.parser2);
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
      }
      return list;
   }

   /**
    * Selects by each contact's own parentdepartmentid column, not through the department table.
    * The join is used only to read dname.
    */
   public List<AddressListItemVo> findMoreUnderCantactByPDepId(long pDepId, int meUserId) {
      List<AddressListItemVo> list = new ArrayList<>();
      String sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where userstate = '0' and parentdepartmentid = '" + pDepId + "' and departmentid = id ";
      try {
         list = this.dbTemplated.query(sql, null, this.parser2);
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
      }
      return list;
   }

   public List<AddressListItemVo> searchMoreUnderCantactByPDepId(long pDepId, int meUserId, String name) {
      List<AddressListItemVo> list = new ArrayList<>();
      // The name is wrapped as %name% for a substring match. Any % or _ inside name also acts as a
      // wildcard.
      String sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where userstate = '0' and parentdepartmentid = '" + pDepId + "' and linkname like ? and departmentid = id ";
      try {
         list = this.dbTemplated.query(sql, new String[]{"%" + name + "%"}, this.parser2);
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
      }
      return list;
   }

   /**
    * Same construction as findCantactByDepts, with an added substring filter on linkname.
    */
   public List<AddressListItemVo> searchCantactByDepts(Long parentDeptId, List<Long> depIds, int meUserId, String name) {
      StringBuilder sb = new StringBuilder();
      sb.append("(");
      for (int i = 0; i < depIds.size(); i++) {
         if (i != depIds.size() - 1) {
            sb.append("'" + String.valueOf(depIds.get(i)) + "',");
         } else {
            sb.append("'" + String.valueOf(depIds.get(i)) + "'");
         }
      }
      sb.append(")");
      List<AddressListItemVo> list = new ArrayList<>();
      String sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where userstate = '0' and departmentid in " + sb.toString() + " and linkname like ? and departmentid = id ";
      List<String> args = new ArrayList<>();
      // The name pattern is added first because its placeholder comes before the "not in"
      // placeholders appended later. Bind order must follow placeholder order.
      args.add("%" + name + "%");
      List<AddressListItemVo> managers = findDeptManagers(parentDeptId.longValue());
      if (managers != null && managers.size() > 0) {
         sb = new StringBuilder();
         sb.append("(");
         for (int i = 0; i < managers.size(); i++) {
            if (i != managers.size() - 1) {
               sb.append("?,");
            } else {
               sb.append("?");
            }
            args.add(managers.get(i).getId());
         }
         sb.append(")");
         sql = sql + " and _id not in " + sb.toString();
      }
      try {
         list = this.dbTemplated.query(sql, args.toArray(new String[0]), this.parser2);
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
      }
      return list;
   }

   /**
    * Returns the departmentid of the first enabled row where this user is a manager, or 0 when
    * there is none or the query fails. It opens and closes the helper's database itself instead of
    * going through DBTemplate.
    */
   public synchronized long getDepartmentId(int forUserId) {
      String sql = "select departmentid from t_cantact where userstate = '0' and foruserid = " + forUserId + " and isManager = 'true'";
      long departmentId = 0L;
      SQLiteDatabase mdb = null;
      try {
         mdb = this.helper.getWritableDatabase();
         Cursor c = mdb.rawQuery(sql, null);
         while (c.moveToNext()) {
            // Returning from inside the try still runs the finally block, which closes the
            // database, so the broadcast below is skipped on this path.
            departmentId = c.getLong(0);
            return departmentId;
         }
      } catch (Exception e) {
      } finally {
         if (mdb != null) {
            try {
               mdb.close();
            } catch (Exception exception) {
            }
         }
      }
      // Reached only when the query returned no row or threw.
      if (Global.AppMainAcitivityIsLive) {
         this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
      }
      return departmentId;
   }

   /**
    * Runs the same query with the same result rules as getDepartmentId: the first managed
    * department, or 0 otherwise.
    */
   public synchronized long getMngDeptId(int forUserId) {
      String sql = "select departmentid from t_cantact where userstate = '0' and foruserid = " + forUserId + " and isManager = 'true'";
      long departmentId = 0L;
      SQLiteDatabase mdb = null;
      try {
         mdb = this.helper.getWritableDatabase();
         Cursor c = mdb.rawQuery(sql, null);
         while (c.moveToNext()) {
            departmentId = c.getLong(0);
            return departmentId;
         }
      } catch (Exception e) {
      } finally {
         if (mdb != null) {
            try {
               mdb.close();
            } catch (Exception exception) {
            }
         }
      }
      if (Global.AppMainAcitivityIsLive) {
         this.context.sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
      }
      return departmentId;
   }

   /**
    * _id of the first 'company' row for this user that parser keeps. Returns null if there is none
    * or the query fails.
    */
   public synchronized String getCantcatId(String forUserId) {
      String sql = "select * from t_cantact where datatype = 'company' and foruserid = ?";
      String _id = null;
      try {
         List<CantactInfoVo> list = this.dbTemplated.query(sql, new String[]{forUserId}, this.parser);
         if (list.size() > 0) {
            _id = list.get(0).get_id();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return _id;
   }

   // comma-separated _ids of the managers whose node is not above the user's own node
   public synchronized String getLeaderCantcatId(UserVo user) {
      // cast(node as integer) gives the left side INTEGER affinity, so the bound text selfNode is
      // compared as a number: a node of "3" matches managers whose node is 0 to 3. Both the
      // company id and the node are bound.
      String sql = "select * from t_cantact where userstate = '0' and datatype = 'company' and cast(node as integer) <= ? and isManager = 'true' and forcompanyid = ?";
      // The user's own node comes from their enabled row through getSelfUserId.
      String selfNode = getSelfUserId(new StringBuilder(String.valueOf(user.getId())).toString());

      String _id = "";
      try {
         List<CantactInfoVo> list = this.dbTemplated.query(sql, new String[]{selfNode, String.valueOf(user.getCompanyId())}, this.parser);

         // Joins the ids with commas and no trailing comma: [x, y, z] gives "x,y,z". No match, or
         // a failing query, gives an empty string.
         for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
               _id = _id + list.get(i).get_id();
               continue;
            }
            _id = _id + list.get(i).get_id() + ",";
         }


         return _id;
      } catch (Exception e) {
         e.printStackTrace();
         return _id;
      }
   }

   /**
    * Returns the node column of the first enabled row with this foruserid, or null.
    */
   public String getSelfUserId(String forUserId) {
      String sql = "select * from t_cantact where foruserid = ?";
      String _id = null;
      try {
         List<CantactInfoVo> list = this.dbTemplated.query(sql, new String[]{forUserId}, this.parser);
         if (list.size() > 0) {
            _id = list.get(0).getNode();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return _id;
   }

   /**
    * True only when the first enabled row's isManager ends with "true". A null isManager throws a
    * NullPointerException, which the catch turns into false.
    */
   public boolean getIfManagerById(String forUserId) {
      String sql = "select * from t_cantact where foruserid = ?";
      boolean _is = false;
      try {
         List<CantactInfoVo> list = this.dbTemplated.query(sql, new String[]{forUserId}, this.parser);
         if (list.size() > 0 &&
                 list.get(0).getIsManager().endsWith("true")) {
            _is = true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return _is;
   }

   /**
    * Every enabled contact of the company, through parser's state filter. The list is empty on
    * failure.
    */
   public List<CantactInfoVo> findAll(String forcompanyid) {
      String sql = "select * from t_cantact where forcompanyid = ?";
      List<CantactInfoVo> list = new ArrayList<>();
      try {
         list = this.dbTemplated.query(sql, new String[]{forcompanyid}, this.parser);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return list;
   }

   /**
    * departmentManager text of the first enabled row for this user, or null.
    */
   public String findDepartmentManagerById(String userid) {
      String sql = "select * from t_cantact where foruserid = ?";
      String departmentManager = null;
      List<CantactInfoVo> list = new ArrayList<>();
      try {
         list = this.dbTemplated.query(sql, new String[]{userid}, this.parser);
         if (list.size() > 0) {
            departmentManager = list.get(0).getDepartmentManager();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return departmentManager;
   }

   /**
    * Returns the parentdepartmentid column of the first enabled row for this user, or null.
    */
   public String findMoreDepartmentIdById(String userid) {
      String sql = "select * from t_cantact where foruserid = ?";
      String departmentManager = null;
      List<CantactInfoVo> list = new ArrayList<>();
      try {
         list = this.dbTemplated.query(sql, new String[]{userid}, this.parser);
         if (list.size() > 0) {
            departmentManager = list.get(0).getParentdepartmentid();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return departmentManager;
   }

   /**
    * Enabled managers of one department, with dId concatenated into the SQL.
    */
   public List<CantactInfoVo> getDepLeaderByDepId(int dId) {
      String sql = "select * from t_cantact where departmentid = " + dId + " and isManager = 'true'";
      List<CantactInfoVo> list = new ArrayList<>();
      try {
         list = this.dbTemplated.query(sql, null, this.parser);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return list;
   }

   // a non-letter initial selects contacts whose sort key starts with a digit
   public List<AddressListItemVo> findLetterAll(String letter, String forcompanyid) {
      String sql = "";
      String[] args;
      // letter must be non-empty. charAt(0) runs outside the try block, so an empty string throws
      // StringIndexOutOfBoundsException to the caller.
      char c = letter.charAt(0);
      if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
         sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where  userstate = '0' and datatype = 'company' and sort_key like ? and forcompanyid= ? and departmentid = id ";
         // SQLite's LIKE is case-insensitive for ASCII, so "a" and "A" select the same sort keys.
         args = new String[]{letter + "%", forcompanyid};
      } else {
         // Matches sort keys whose first character is one of the ten ASCII digits.
         sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where userstate = '0' and datatype = 'company' and substr(sort_key, 1,1) in ('1','2','3','4','5','6','7','8','9','0') and forcompanyid= ? and departmentid = id ";
         args = new String[]{forcompanyid};
      }
      List<AddressListItemVo> list = new ArrayList<>();
      try {
         list = this.dbTemplated.query(sql, args, this.parser2);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return list;
   }

   public List<AddressListItemVo> findAllCompanyId(String forcompanyid) {
      // Unlike findLetterAll, there is no userstate filter, and parser2 does not filter either, so
      // contacts in any state are returned.
      String sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where datatype = 'company' and  forcompanyid= ? and departmentid = id ";
      List<AddressListItemVo> list = new ArrayList<>();
      try {
         list = this.dbTemplated.query(sql, new String[]{forcompanyid}, this.parser2);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return list;
   }

   public AddressListItemVo findAddressItem(String foruserid) {
      // First enabled company contact for this user whose department exists in t_departement, or
      // null.
      String sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where userstate = '0' and datatype = 'company' and foruserid = ? and id = departmentid";
      AddressListItemVo aliVo = null;
      try {
         List<AddressListItemVo> list = this.dbTemplated.query(sql, new String[]{foruserid}, this.parser2);
         if (list.size() > 0) {
            aliVo = list.get(0);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return aliVo;
   }

   public AddressListItemVo findAddressItemNew(String foruserid) {
      // No join to t_departement, so a contact is found even when its department row is missing;
      // parser6 puts departmentid into job.
      String sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email,departmentid from t_cantact where userstate = '0' and datatype = 'company' and foruserid = ?";
      AddressListItemVo aliVo = null;
      try {
         List<AddressListItemVo> list = this.dbTemplated.query(sql, new String[]{foruserid}, this.parser6);
         if (list.size() > 0) {
            aliVo = list.get(0);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return aliVo;
   }

   public AddressListItemVo findAddressItemById(String id) {
      // Looks the contact up by primary key, with no userstate filter.
      String sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where datatype = 'company' and _id = ? and departmentid = id ";
      AddressListItemVo aliVo = null;
      try {
         List<AddressListItemVo> list = this.dbTemplated.query(sql, new String[]{id}, this.parser2);
         if (list.size() > 0) {
            aliVo = list.get(0);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return aliVo;
   }

   public List<AddressListItemVo> findLetterAll(String letter, String forcompanyid, List<Integer> userIds) {
      // No department join and no dname column, which the ScreeningParaser does not need. Contacts
      // listed in userIds are dropped while parsing.
      String sql = "select linkname,mobile,_id,header_path,foruserid,aslinkname,email from t_cantact where datatype = 'company' and sort_key like ? and forcompanyid= ?";
      List<AddressListItemVo> list = new ArrayList<>();
      try {
         list = this.dbTemplated.query(sql, new String[]{letter + "%", forcompanyid}, new ScreeningParaser(userIds));
      } catch (Exception e) {
         e.printStackTrace();
      }
      return list;
   }

   public List<AddressListItemVo> searchUnderCantactForDep(long depId, int meUserId, String str) {
      List<AddressListItemVo> list = new ArrayList<>();
      // Only non-managers (isManager 'false') in the department match, with a substring search on
      // linkname and no userstate filter.
      String sql = "select  linkname,mobile,_id,header_path,foruserid,aslinkname,email, dname from t_cantact, t_departement where isManager = 'false' and departmentid = '" + depId + "' and linkname like ? and departmentid = id ";
      try {
         list = this.dbTemplated.query(sql, new String[]{"%" + str + "%"}, this.parser2);
         return list;
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
         return list;
      }
   }

   public List<AddressListItemVo> findSearch(String str, String companyId) {
      List<AddressListItemVo> list = new ArrayList<>();
      // "*" returns every column of both joined tables. parser2 picks its fields by name.
      String sql = "select * , dname from t_cantact, t_departement where userstate = '0' and" +
              "  linkname like ? and departmentid = id ";
      try {
         list = this.dbTemplated.query(sql, new String[]{"%" + str + "%"}, this.parser2);
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
      }
      return list;
   }

   /**
    * Full record of the first enabled row for this user, or null.
    */
   public CantactInfoVo findItemFromUserId(String userId) {
      String sql = "select * from t_cantact where foruserid = ?";
      CantactInfoVo aliv = null;
      try {
         List<CantactInfoVo> list = this.dbTemplated.query(sql, new String[]{userId}, this.parser);
         if (list.size() > 0) {
            aliv = list.get(0);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return aliv;
   }

   /**
    * Returns -1 when the query fails or finds nothing. departmentIdparser does not filter by
    * state, so disabled rows count here.
    */
   public long findDepartmentIdromUserId(String userId) {
      String sql = "select * from t_cantact where foruserid = ?";
      CantactInfoVo aliv = null;
      long l = -1L;
      try {
         List<CantactInfoVo> list = this.dbTemplated.query(sql, new String[]{userId}, this.departmentIdparser);
         if (list.size() > 0) {
            aliv = list.get(0);
         }
      } catch (Exception e) {
         return l;
      }
      if (aliv == null) {
         return l;
      }
      return aliv.getDepartmentid();
   }

   public List<CantactInfoVo> findRootContacts(String companyId) {
      // Contacts whose fordepartmentid is not the id of any department of the same company;
      // companyId is bound twice. On failure this returns null, not an empty list.
      String sql = "select * from t_cantact where forcompanyid= ? and fordepartmentid not in (select id from t_departement where companyId= ?) and userstate = '0'";
      List<CantactInfoVo> list = null;
      try {
         list = this.dbTemplated.query(sql, new String[]{companyId, companyId}, this.parser);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return list;
   }

   public List<CantactInfoVo> findDep(long depId) {
      List<CantactInfoVo> list = new ArrayList<>();
      // The explicit column list follows CREATE_SQL order because parser4 reads most fields by
      // position.
      String sql = "select _id,linkname,sort_key,telphone,mobile,email,address,imageid,sex,customerid,datatype,weixin,weibo,qq,remark,foruserid,forcompanyid,me_user_id,header_path,aslinkname,departmentid,area,qrCode,fordepartmentid,departmentManager,node,parentNode,isManager,parentdepartmentid,userstate from t_cantact where departmentid = " + Long.toString(depId) + " and userstate = '0'";
      try {
         list = this.dbTemplated.query(sql, null, this.parser4);
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
      }
      return list;
   }

   public List<String> findDepId(long depId) {
      List<String> list = new ArrayList<>();
      // foruserid values of all enabled contacts in the department, as strings.
      String sql = "select foruserid from t_cantact where departmentid = " + Long.toString(depId) + " and userstate = '0'";
      try {
         list = this.dbTemplated.query(sql, null, this.parser7);
      } catch (Exception e) {
         e.printStackTrace();
         list = new ArrayList<>();
      }
      return list;
   }

   // parses address list items, skipping those whose foruserid is in userIds
   private class ScreeningParaser implements DBTemplate.Parser<AddressListItemVo> {
      /**
       * Null means nothing is filtered out.
       */
      private List<Integer> userIds;

      public ScreeningParaser(List<Integer> userIds) {
         this.userIds = userIds;
      }

      public List<AddressListItemVo> parse(Cursor c) {
         List<AddressListItemVo> list = new ArrayList<>();
         out:
         while (c.moveToNext()) {
            AddressListItemVo vo = new AddressListItemVo();
            vo.setKey(false);
            vo.setType(1);
            vo.setName(c.getString(c.getColumnIndexOrThrow("linkname")));
            vo.setNumber(new String[]{c.getString(c.getColumnIndexOrThrow("mobile"))});
            vo.setId(c.getString(c.getColumnIndex("_id")));
            vo.setHeaderPath(c.getString(c.getColumnIndexOrThrow("header_path")));
            vo.setForUserId(c.getString(c.getColumnIndexOrThrow("foruserid")));
            vo.setAslinkname(c.getString(c.getColumnIndexOrThrow("aslinkname")));
            vo.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
            boolean isExits = false;
            if (this.userIds != null) {
               for (int i = 0; i < this.userIds.size(); i++) {
                  // Each id is compared as its decimal string: 42 matches a foruserid of "42". A
                  // null foruserid throws here. The labeled continue skips to the next row without
                  // adding the item.
                  if (vo.getForUserId().equals(
                          "" + String.valueOf(this.userIds.get(i)))) {
                     continue out;
                  }
               }
            }
            if (!isExits) {
               list.add(vo);
            }
         }
         c.close();
         return list;
      }
   }
}
