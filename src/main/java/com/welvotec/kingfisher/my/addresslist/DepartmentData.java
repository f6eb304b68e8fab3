/*
 * Builds DepartTree nodes from the local department and contact tables, filtered by the current
 * user's company. It also applies department change and insert bodies that arrive as
 * base64-encoded JSON. findDepartmentItem builds a single level: direct sub-departments as type 1
 * first, then that department's contacts as type 2. findDepartment builds the whole subtree
 * recursively, marks contacts listed in userIdArray as checked, and keeps the root in the
 * departTree field for getDepRoot.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.content.Context;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.db.DepartmentDB;
import com.welvotec.kingfisher.http.DepartmentHttp;
import com.welvotec.kingfisher.http.parent.HttpDataBackCall;
import com.welvotec.kingfisher.vo.DepartmentVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找组织结构信息
 * @name DepartmentData.java
 * @package com.welvotec.kingfisher.my.addresslist
 *
 */
public class DepartmentData {
	private UserVo uservo;
	private CantactInfoDB cantactDB;
	private DepartmentDB depDB;
	private DepartmentHttp depHttp;
	private DepartTree departTree;
	/**
	 * Set through setUserIdArray before findDepartment runs; each contact's foruserid is compared
	 * against these ids to pre-check it.
	 */
	private String[] userIdArray;
	
	private HttpDataBackCall hbackCall=new HttpDataBackCall(){
		@Override
		public void result(int type, ResultInfoVo riv) {
			super.result(type, riv);
		}
		
		
	};
	
	public DepartmentData(Context context){
		depHttp=new DepartmentHttp(context);
		cantactDB=new CantactInfoDB(context);
		depDB=new DepartmentDB(context);
		uservo=KingfisherApplication.getCurrentUser();
		depHttp.setDataBackCall(hbackCall);
	}
	
	public void gianDepartment(){
		depHttp.gainDepartment();
	}
	
	public DepartTree findRootTree(){
		DepartTree dt=new DepartTree();
		// The first company department with parent id 0 is taken as the root; if there is none,
		// the bare DepartTree created above is returned.
		List<DepartmentVo> list = depDB.findDepartmentByPId(0L, uservo.getCompanyId());
		if(list.size()>0){
			DepartmentVo dVo=list.get(0);
			dt=new DepartTree();
			dt.setType(1);
			dt.setName(dVo.getDname());
			dt.setForId(dVo.getId());
		}
		return dt;
	}
	
	public DepartTree findDepartmentItem(long forId){
		DepartTree departTree = new DepartTree();
		departTree.setForId(forId);
		List<DepartmentVo> list = depDB.findDepartmentByPId(forId, uservo.getCompanyId());
		List<DepartTree> dtList=new ArrayList<DepartTree>();
		if(list!=null){
			// Sub-departments are added before contacts, so departments head the list that is
			// shown.
			for(DepartmentVo dVo:list){
				DepartTree dt=new DepartTree();
				dt.setType(1);
				dt.setName(dVo.getDname());
				dt.setForId(dVo.getId());
				dt.setFather(departTree);
				dtList.add(dt);
			}
		}
		List<CantactInfoVo> civList=cantactDB.findCantactAslinknameForDep(departTree.getForId(), uservo.getCompanyId());
		for(CantactInfoVo civ:civList){
			DepartTree dt=new DepartTree();
			dt.setType(2);
			dt.setName(civ.getLinkname());
			// Contacts are keyed by their foruserid parsed as a long; a non-numeric value throws
			// NumberFormatException.
			dt.setForId(Long.parseLong(civ.getForuserid()));
			dt.setFather(departTree);
			dt.setHeaderPath(civ.getHeadPath());
			dtList.add(dt);
		}
		departTree.setChild(dtList);
		return departTree;
	}
	
	public List<DepartTree> convertToDepartTrees(List<CantactInfoVo> civList){
		List<DepartTree> dtList=new ArrayList<DepartTree>();
		for(CantactInfoVo civ:civList){
			DepartTree dt=new DepartTree();
			dt.setType(2);
			// The label comes from aslinkname, whereas the per-department queries use linkname;
			// these nodes get no father.
			dt.setName(civ.getAslinkname());
			dt.setForId(Long.parseLong(civ.getForuserid()));
			dt.setHeaderPath(civ.getHeadPath());
			dtList.add(dt);
		}
		return dtList;
	}
	
	public DepartTree findDepartment(){
		// Picks the root the same way findRootTree does, then fills its whole subtree; getDepRoot
		// returns null until this has run.
		departTree=new DepartTree();
		departTree.setType(1);
		List<DepartmentVo> list = depDB.findDepartmentByPId(0L, uservo.getCompanyId());
		if(list.size()>0){
			DepartmentVo dVo=list.get(0);
			departTree.setName(dVo.getDname());
			departTree.setForId(dVo.getId());
		}
		return findDepartment(departTree);
	}
	
	public DepartTree getDepRoot(){
		return departTree;
	}
	
	public  void setUserIdArray(String[] userIds){
		userIdArray=userIds;
	}
	
	private DepartTree findDepartment(DepartTree departTree){
		List<DepartmentVo> list = depDB.findDepartmentByPId(departTree.getForId(), uservo.getCompanyId());
		List<DepartTree> dtList=new ArrayList<DepartTree>();
		if(list!=null){
			for(DepartmentVo dVo:list){
				DepartTree dt=new DepartTree();
				dt.setType(1);
				dt.setName(dVo.getDname());
				dt.setForId(dVo.getId());
				dt.setFather(departTree);
				// Each child's subtree is filled before the child is added, so recursion depth
				// follows the department nesting.
				findDepartment(dt);
				dtList.add(dt);
			}
		}
		List<CantactInfoVo> civList=cantactDB.findCantactForDep(departTree.getForId(), uservo.getCompanyId());
		for(CantactInfoVo civ:civList){
			DepartTree dt=new DepartTree();
			dt.setType(2);
			dt.setName(civ.getLinkname());
			dt.setForId(Long.parseLong(civ.getForuserid()));
			dt.setFather(departTree);
			dt.setCount(1);
			dt.setHeaderPath(civ.getHeadPath());
			// For example, userIdArray {"7","9"} checks the contacts whose foruserid is "7" or
			// "9"; a null array leaves every contact unchecked.
			if(userIdArray!=null){
				for(String id:userIdArray){
					if(id.equals(civ.getForuserid())){
						dt.setIschecked(true);
					}
				}
			}
			dtList.add(dt);
		}
		departTree.setChild(dtList);
		return departTree;
	}
	
	public List<CantactInfoVo> findRootContacts(String companyId){
		return cantactDB.findRootContacts(companyId);
	}
	
	/**
	 * 更改部门信息
	 */
	public void changeDepartment(Context context,String body){
		SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
		CantactInfoDB ciDB = new CantactInfoDB(context);
		try {
			// The decoded body is a JSON object with id, feildeName and feildeNameValue. Only the
			// field name "dname" changes the record, but the record is written back in every case.
			JSONObject jsonObject = new JSONObject(sa.decode(body));
			String id=jsonObject.getString("id");
			String fieldName=jsonObject.getString("feildeName");
			String fieldValue=jsonObject.getString("feildeNameValue");
			DepartmentVo dbVO = depDB.findDepartmentById(id);
			if(fieldName.equals("dname")){
				dbVO.setDname(fieldValue);
			}
			depDB.update(dbVO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  保存部门信息
	 */
	public void saveDepartment(Context context,String body){
		SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
		CantactInfoDB ciDB = new CantactInfoDB(context);
		List<Long> departmentManager=new ArrayList<Long>();
		try {
			// Expected keys are id (stored as me_userId), deptId (the new department's id), pid,
			// dname, companyId and a departmentManager array of longs. A missing key raises
			// JSONException, which is only printed; a non-numeric value makes parseLong or
			// parseInt throw NumberFormatException, which this catch does not handle.
			JSONObject jsonObject = new JSONObject(sa.decode(body));
			String id=jsonObject.getString("id");
			JSONArray managers=jsonObject.getJSONArray("departmentManager");
			for(int i=0;i<managers.length();i++){
				departmentManager.add(managers.getLong(i));
			}
			String pid=jsonObject.getString("pid");
			String dname=jsonObject.getString("dname");
			String companyId=jsonObject.getString("companyId");
			String deptId=jsonObject.getString("deptId");
			DepartmentVo dbVO=new DepartmentVo();
			dbVO.setId(Long.parseLong(deptId));
			dbVO.setDepartmentManager(departmentManager);
			dbVO.setPid(Long.parseLong(pid));
			dbVO.setDname(dname);
			dbVO.setCompanyId(Integer.parseInt(companyId));
			dbVO.setMe_userId(Integer.parseInt(id));
			depDB.insert(dbVO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
