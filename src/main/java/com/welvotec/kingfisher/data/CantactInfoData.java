/*
 * Applies pushed contact and department changes to the local CantactInfoDB and DepartmentDB
 * stores. Each method takes a Base64 payload, decodes it with the "base64" SafetyAlgorithm, parses
 * the JSON and writes the result. chooseUpdateAttrOrState dispatches on which keys are present. A
 * JSONException is logged, and some methods then fall back to marking the user enabled. Most other
 * failures propagate to the caller, except in the methods that catch every Exception.
 */
package com.welvotec.kingfisher.data;

import android.content.Context;
import android.util.Log;

import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.UserFerences;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.db.DepartmentDB;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.vo.DepartmentVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CantactInfoData {
	/**
	 * Replaced with a new DepartmentDB on each chooseUpdateAttrOrState call.
	 */
	private DepartmentDB depDB;
	/**
	 * Holds the raw "feildes" array text from the last addUserState call.
	 */
	private String feildes;

	class DepartData {
		@JsonAnnotation(jenum = JsonEnum.analyze)
		List<DepartmentVo> data;
	}

	/**
	 * Marks the contact named by the payload's "id" as enabled; a missing id only logs the
	 * exception.
	 */
	public void updateUserState(Context context, String getdata) {
		SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
		try {
			JSONObject jsonObject = new JSONObject(sa.decode(getdata));
			CantactInfoDB db = new CantactInfoDB(context);
			db.updateUserState(jsonObject.getString("id"),
					Global.T_CANTACT_USER_STATE_ENABLED);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the payload's single "id" both to delete that department and, afterwards, as the
	 * argument to moveUserToRoot.
	 */
	public void moveUserToRootDepartment(Context context, String getdata) {
		SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
		try {
			JSONObject jsonObject = new JSONObject(sa.decode(getdata));
			CantactInfoDB db = new CantactInfoDB(context);

			DepartmentDB db2 = new DepartmentDB(context);
			db2.deleteDerpartment(jsonObject.getLong("id"));

			db.moveUserToRoot(jsonObject.getLong("id"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * "id" is a comma list, so "3,7" sets column feildName to feildeNameValue on users 3 and 7
	 * alike.
	 */
	public void moveContact(Context context, String getdata) {
		SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
		try {
			JSONObject jsonObject = new JSONObject(sa.decode(getdata));
			CantactInfoDB db = new CantactInfoDB(context);
			String ids[] = jsonObject.getString("id").split(",");

			JSONObject jsonObject1 = new JSONObject(sa.decode(getdata));
			String feildeNameValue = jsonObject1.getString("feildeNameValue");
			String feildName = jsonObject1.getString("feildName");

			for (int i = 0; i < ids.length; i++) {
				db.updateUserAttr(ids[i], feildName, feildeNameValue);
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * If parsing fails once id has been read, the contact with that id is marked enabled instead
	 * of inserted; id is still null if "id" itself was missing.
	 */
	public void addUserState(Context context, String getdata) {
		String id = null;
		SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
		CantactInfoDB db = new CantactInfoDB(context);
		try {
			JSONObject jsonObject = new JSONObject(sa.decode(getdata));
			id = jsonObject.getString("id");
			feildes = jsonObject.getString("feildes");
			JSONArray feildesJSON = new JSONArray(feildes);
			// Copies every field to the new contact row, a colleague of the current user's company
			// with the pushed id; field names outside the nine handled ones are ignored.
			UserFerences.getUserFerences(context);
			UserVo auser = UserFerences.getUserFerences(context).getUserVo();
			CantactInfoVo cantactInfoVo = new CantactInfoVo();
			cantactInfoVo.set_id(id);
			cantactInfoVo.setForuserid(id);
			cantactInfoVo.setForcompanyid(auser.getCompanyId());
			for (int i = 0; i < feildesJSON.length(); i++) {
				JSONObject feild = feildesJSON.getJSONObject(i);
				String feildeNameValue;
				feildeNameValue = feild.getString("feildeNameValue");
				String feildName = feild.getString("feildName");
				if (feildName.equals("email")) {
					cantactInfoVo.setEmail(feildeNameValue);
				} else if (feildName.equals("mobile")) {
					cantactInfoVo.setMobile(feildeNameValue);
				} else if (feildName.equals("linkname")) {
					cantactInfoVo.setLinkname(feildeNameValue);
					cantactInfoVo.setAslinkname(feildeNameValue);
				} else if (feildName.equals("sex")) {
					cantactInfoVo.setSex(feildeNameValue);
				} else if (feildName.equals("area")) {
					// The "area" field is stored as lastop.
					cantactInfoVo.setLastop(feildeNameValue);
				} else if (feildName.equals("weibo")) {
					cantactInfoVo.setWeibo(feildeNameValue);
				} else if (feildName.equals("weixin")) {
					cantactInfoVo.setWeixin(feildeNameValue);
				} else if (feildName.equals("qq")) {
					cantactInfoVo.setQq(feildeNameValue);
				} else if (feildName.equals("departmentid")) {
					// A departmentid that is not a number throws NumberFormatException, which is
					// not caught here.
					cantactInfoVo.setDepartmentid(Long.parseLong(feildeNameValue));
				}
				Log.i("", "");
			}
			db.insert(cantactInfoVo);
		} catch (JSONException e) {
			db.updateUserState(id, Global.T_CANTACT_USER_STATE_ENABLED);
			e.printStackTrace();

		}
	}

	/**
	 * Payloads whose decoded text contains "feildes" are batch field edits; all others are
	 * single-field edits or department operations, selected by which keys are present.
	 */
	public void chooseUpdateAttrOrState(Context context, String getdata) {
		String id = null;
		SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
		CantactInfoDB db = new CantactInfoDB(context);
		depDB = new DepartmentDB(context);
		try {
			getdata = sa.decode(getdata);
			if (!getdata.contains("feildes")) {
				JSONObject jsonObject = new JSONObject(getdata);
				String feildeNameValue;
				id = jsonObject.getString("id");
				if (jsonObject.has("feildeNameValue")) {
					feildeNameValue = jsonObject.getString("feildeNameValue");
					String feildName = jsonObject.getString("feildName");

					// With "1", feildeNameValue is the full comma list of user ids for department
					// changeDeptId. Current members missing from it go to the root department, and
					// listed users not yet members come in. Example: members 2 and 5 with list
					// "5,8": 2 moves to root, 5 stays, 8 joins.
					if (jsonObject.has("updateDept")) {// 修改部门
						if (jsonObject.getString("updateDept").equals("1")) {
							String changeDeptId = jsonObject
									.getString("changeDeptId");
							DepartmentVo changeDeptVo = depDB
									.findDepartmentById(changeDeptId);
							DepartmentVo rootDeptVo = depDB
									.findRootDepartment();
							// Without a root department there is nowhere to send removed members,
							// so nothing is changed.
							if (rootDeptVo == null) {
								return;
							}
							List<String> oldDepCantacts = db.findDepId(Long
									.parseLong(changeDeptId));
							long rootDeptId = rootDeptVo.getId();
							List<Long> rootDeptManagerIds = rootDeptVo
									.getDepartmentManager();
							List<String> sum = new ArrayList<>();
							// sum gathers members found in the list. count reaches the list length
							// only after every entry has mismatched, which marks the member as
							// leaving.
							for (String oldCantact : oldDepCantacts) {
								int count = 0;
								for (String id1 : feildeNameValue.split(",")) {
									if (id1.equals(oldCantact)) {
										sum.add(id1);
										break;
									}
									count++;
									if (count == feildeNameValue.split(",").length) {
										CantactInfoVo cantactInfoVo = db
												.findItemFromUserId(oldCantact);
										cantactInfoVo
												.setDepartmentid(rootDeptId);
										StringBuffer sb = new StringBuffer();
										for (Long deptManager : rootDeptManagerIds) {
											sb.append("," + deptManager);
										}
										// An empty buffer means the root department has no
										// managers, so the contact's previous manager text is left
										// as it was.
										if (!sb.toString().equals("")) {
											cantactInfoVo
													.setDepartmentManager(sb
															.substring(1));
										}
										// Removed members get an empty parent department id.
										cantactInfoVo.setParentdepartmentid("");
										db.update(cantactInfoVo);
									}
								}
							}

							List<String> allDepCantacts = Arrays
									.asList(feildeNameValue.split(","));
							List<String> newDepCantacts = new ArrayList<>();
							for (String allCantact : allDepCantacts) {
								if (!sum.contains(allCantact)) {
									newDepCantacts.add(allCantact);
									CantactInfoVo cantactInfoVo = db
											.findItemFromUserId(allCantact);
									// This step parses changeDeptId as an int, so it must fit that
									// range here.
									cantactInfoVo.setDepartmentid(Integer
											.parseInt(changeDeptId));
									List<Long> departmentManager = changeDeptVo
											.getDepartmentManager();
									StringBuffer sb = new StringBuffer();
									for (Long deptManager : departmentManager) {
										sb.append("," + deptManager);
									}
									if (!sb.toString().equals("")) {
										cantactInfoVo.setDepartmentManager(sb
												.substring(1));
									}
									// Joining members take the department's managers and its pid
									// as their parent department.
									cantactInfoVo.setParentdepartmentid(String
											.valueOf(changeDeptVo.getPid()));
									db.update(cantactInfoVo);
								}
							}
							Log.i(" ", "");

						} else if (jsonObject.getString("updateDept")
								.equals("2")) {
							// With "2", department changeDeptId is re-parented under the pid given
							// in feildeNameValue.
							String changeDeptId = jsonObject
									.getString("changeDeptId");
							DepartmentVo changeDeptVo = depDB
									.findDepartmentById(changeDeptId);
							changeDeptVo.setPid(Long
									.parseLong(feildeNameValue));
							depDB.update(changeDeptVo);
						}
					} else if (jsonObject.has("changeDept")) {
						jsonObject.getString("oldDept");
						// Moves the single user id into department feildeNameValue. The
						// department's managers are copied as comma-joined text, or empty, and the
						// user's manager flag is cleared.
						CantactInfoVo cantactInfoVo = db.findItemFromUserId(id);
						DepartmentVo depVo = depDB
								.findDepartmentById(feildeNameValue);
						List<Long> departmentManagerIds = depVo
								.getDepartmentManager();
						if (!departmentManagerIds.isEmpty()) {
							StringBuffer sb = new StringBuffer();
							for (Long deptManId : departmentManagerIds) {
								sb.append("," + deptManId);
							}
							cantactInfoVo.setDepartmentManager(sb.substring(1));
						} else {
							cantactInfoVo.setDepartmentManager("");
						}
						cantactInfoVo.setDepartmentid(Long
								.parseLong(feildeNameValue));
						cantactInfoVo.setFordepartmentid(Long
								.parseLong(feildeNameValue));
						cantactInfoVo.setIsManager("false");
						db.update(cantactInfoVo);
					} else if (jsonObject.has("updateDeptManager")) {// 设置部门负责人
						// Only the value "1" acts; the department id comes from the payload's
						// "departmentid".
						if (jsonObject.getString("updateDeptManager")
								.equals("1")) {
							List<CantactInfoVo> depCantacts = db.findDep(Long
									.parseLong(jsonObject
											.getString("departmentid")));
							// Every member of the department gets the full manager list; only
							// members whose user id appears in it are flagged "true", the rest
							// are flagged "false".
							String ids[] = new String[feildeNameValue
									.split(",").length];
							for (int i = 0; i < feildeNameValue.split(",").length; i++) {
								ids[i] = feildeNameValue.split(",")[i];
							}
							for (CantactInfoVo cantactInfoVo : depCantacts) {
								cantactInfoVo
										.setDepartmentManager(feildeNameValue);
								cantactInfoVo.setIsManager("false");
								for (int i = 0; i < ids.length; i++) {
									if (cantactInfoVo.getForuserid().equals(
											ids[i])) {
										cantactInfoVo.setIsManager("true");
										break;
									}
								}
								db.update(cantactInfoVo);
							}

						}
					} else if (feildName != null && feildeNameValue != null) {
						// The pushed name "fromCompanyName" is stored in the "company" column;
						// every other field name is used as the column name unchanged.
						db.updateUserAttr(id,
								feildName.equals("fromCompanyName") ? "company"
										: feildName, feildeNameValue);
					}
				} else {
					// A payload with an id but no feildeNameValue sets that contact's userstate to
					// -1.
					id = jsonObject.getString("id");
					CantactInfoVo cantactInfoVo = db.findItemFromUserId(id);
					cantactInfoVo.setUserstate(-1);
					db.update(cantactInfoVo);
				}
			} else {
				// 批量修改
				String beginStr = "{id:";
				String eidStr = ",feildes:[";
				int eindex = getdata.indexOf(eidStr);
				int lindex = getdata.indexOf("]}");

				id = getdata.substring(beginStr.length(), eindex);
				String json = getdata.substring(eindex + 9, lindex + 1);
				JSONArray feildesJSON = new JSONArray(json);

				UserFerences af = UserFerences.getUserFerences(context);
				UserVo auser = UserFerences.getUserFerences(context)
						.getUserVo();

				for (int i = 0; i < feildesJSON.length(); i++) {
					JSONObject feild = feildesJSON.getJSONObject(i);
					String feildeNameValue;
					feildeNameValue = feild.getString("feildeNameValue");
					String feildName = feild.getString("feildName");
					if (feildName != null && feildeNameValue != null) {
						db.updateUserAttr2(
								id,
								feildName.equals("fromCompanyName") ? "company"
										: feildName, feildeNameValue);
					}
					// When the edited id is the signed-in user, the same values are mirrored onto
					// the cached UserVo. Note the mapping: "area" becomes position and "weibo"
					// becomes blog. The id must parse as an int.
					if (af.getUserId() == Integer.parseInt(id)) {
						if (feildName.equals("email")) {
							auser.setEmail(feildeNameValue);
						} else if (feildName.equals("mobile")) {
							auser.setMobileNumber(feildeNameValue);
						} else if (feildName.equals("linkname")) {
							auser.setName(feildeNameValue);
						} else if (feildName.equals("sex")) {
							auser.setSex(feildeNameValue);
						} else if (feildName.equals("area")) {
							auser.setPosition(feildeNameValue);
						} else if (feildName.equals("weibo")) {
							auser.setBlog(feildeNameValue);
						} else if (feildName.equals("weixin")) {
							auser.setWeixin(feildeNameValue);
						} else if (feildName.equals("qq")) {
							auser.setQq(feildeNameValue);
						}
						Log.i("", "");
					}
				}
				((KingfisherApplication) context.getApplicationContext())
						.setUserVo(auser);
			}

		} catch (JSONException e) {
			// Any parse failure falls back to marking id enabled; id is still null if nothing was
			// read yet.
			db.updateUserState(id, Global.T_CANTACT_USER_STATE_ENABLED);
			e.printStackTrace();

		}

	}

	/**
	 * A zero "id" becomes local id -1, while d_id keeps the raw id text. The department starts
	 * with no managers, and its owner and company come from the application's current user.
	 */
	public void addDepartment(Context context, String getdata) {
		try {
			SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
			JSONObject jsonObject = new JSONObject(sa.decode(getdata));
			UserVo _UserVo = ((KingfisherApplication) context
					.getApplicationContext()).getUserVo();
			DepartmentVo vo = new DepartmentVo();
			if (jsonObject.getLong("id") != 0) {
				vo.setId(jsonObject.getLong("id"));
			} else {
				vo.setId(-1);
			}
			String d_id = jsonObject.getString("id");
			vo.setD_id(d_id);
			vo.setDepartmentManager(new ArrayList<Long>());
			vo.setDname(jsonObject.getString("dname"));
			vo.setPid(Long.parseLong(jsonObject.getString("pid")));
			vo.setMe_userId(_UserVo.getId());
			// The company id is held as text on the user and must parse as an int.
			vo.setCompanyId(Integer.parseInt(_UserVo.getCompanyId()));

			DepartmentDB dDb = new DepartmentDB(context);
			dDb.insert(vo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addUser(Context context, String getdata) {
		try {
			SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
			JSONObject jsonObject = new JSONObject(sa.decode(getdata));

			CantactInfoVo cv = new CantactInfoVo();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any exception, whether from decoding, parsing or the delete, is only logged.
	 */
	public void deleteUser(Context context, String getdata) {
		try {
			SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
			JSONObject jsonObject = new JSONObject(sa.decode(getdata));
			String id = new JSONObject(sa.decode(getdata)).getString("id");
			CantactInfoDB db = new CantactInfoDB(context);
			db.deleteFromUserId(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decodes the payload as deleteUser does, but removes the contact through deleteFromUserId1.
	 */
	public void deleteUser1(Context context, String getdata) {
		try {
			SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
			JSONObject jsonObject = new JSONObject(sa.decode(getdata));
			String id = new JSONObject(sa.decode(getdata)).getString("id");
			CantactInfoDB db = new CantactInfoDB(context);
			db.deleteFromUserId1(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
