/*
 * Posts a request's type, content, leader id and start and end times as form fields to
 * /stom/apply, and reports progress to the caller's Handler: 3 first, then 2 if a required field
 * is empty, then whatever ResponseCreateApplyCallBackListener sends. It also builds the type
 * picker rows from two parallel string arrays and checks that a "yyyy-MM-dd HH:mm" start is not
 * after its end. It also walks the contact database up from a user, collecting every manager it
 * finds into allList and joining their foruserid values with commas.
 */
package com.welvotec.kingfisher.business.app.applyandapproval;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.android.volley.Request;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.network.volleyconnect.PostConnectWithHeader;
import com.welvotec.kingfisher.vo.ApplyInfoVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CreateApplyBusiness extends BaseBusiness
{

	private SimpleDateFormat df = null;
	private CantactInfoDB contactDb;
	/**
	 * Accumulator for the recursive manager walk. getAllManagerIdS gives it a new list before each
	 * walk, so it must be set before getAllManagerMoreByUserId runs.
	 */
	private List<CantactInfoVo> allList;
	private Handler mHandler;
	
	public CreateApplyBusiness(Context pContext,Handler pHandler)
	{
		super(pContext);
		mHandler = pHandler;
		contactDb = new CantactInfoDB(pContext);
	}
	
	public void submitApplyData(ApplyInfoVo vo)
	{
		// Message 3 goes out before the field check, so the Handler receives it even when the
		// request is then rejected with 2.
		mHandler.obtainMessage(3).sendToTarget();
		ResponseCreateApplyCallBackListener mResponseApplyCallBackListener = new ResponseCreateApplyCallBackListener(mContext, mHandler);
		boolean feildIsWrited = checkFeildIsWrited(vo);
		if(feildIsWrited){
			PostConnectWithHeader mPostConnectWithHeader = new PostConnectWithHeader(mContext, Request.Method.POST, "/stom/apply", getRequestContactsJSONOject(vo), mResponseApplyCallBackListener, mResponseApplyCallBackListener);
			BaseVolley.getInstance(mContext).addToRequestQueue(mPostConnectWithHeader);			
		}else{
			mHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Only content is encoded. Type, the leader id and both dates are inserted as given, so they
	 * must not hold "&" or "=".
	 */
	private String getRequestContactsJSONOject(ApplyInfoVo vo)
	{
		// Values are joined as form parameters; content is URL-encoded so an "&" or "=" inside it
		// stays in one field. applyUserId is filled from getLeaderId, not from the user.
		String _Params = "type="+vo.getType()+"&content="+Uri.encode(vo.getContent())+"&applyUserId="+vo.getLeaderId()+
				"&startDate="+vo.getStarTime()+"&endDate="+vo.getEndTime();
		
		return _Params;
	}
	
	public ArrayList<HashMap<String, Object>> getApplyTypeList()
	{
		ArrayList<HashMap<String, Object>> _ApplyTypeList = new ArrayList<HashMap<String, Object>>();
		String[] _ApplyTypes = mContext.getResources().getStringArray(R.array.apply_type);
		String[] _ApplyTypesEnum = mContext.getResources().getStringArray(R.array.apply_type_enum);
		// Row i pairs apply_type[i] with apply_type_enum[i] under "tag", so the enum array needs
		// at least as many entries. Every row starts with the radio_off drawable.
		for (int i = 0; i < _ApplyTypes.length; i++)
		{
			HashMap<String, Object> _Item = new HashMap<String, Object>();
			_Item.put("radiobutton", R.drawable.radio_off);
			_Item.put("radiotext", _ApplyTypes[i]);
			_Item.put("tag", _ApplyTypesEnum[i]);
			_ApplyTypeList.add(_Item);
		}
		return _ApplyTypeList;
	}
	
	/**
	 * 
	 * 比较两个日期大小 ,startDate = '2010-03-19 16:11' endDate = '2010-03-19 16:12',
	 * 比较结果 endDate 大于 startDate 的时间
	 * 
	 * @param pStartDateTime
	 * @param pEndDateTime
	 * @return 比较结果 endDate 大于 startDate 的时间
	 */
	public boolean compareDate(String pStartDateTime, String pEndDateTime)
	{
		
		// A missing or empty date on either side counts as valid, so an incomplete pair never
		// fails this check.
		if(pStartDateTime== null || pStartDateTime.equals("")){
			return true;
		}
		
		if(pEndDateTime== null || pEndDateTime.equals("")){
			return true;
		}
		
		boolean _Return = true;
		
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		
		try
		{
			// Only a start strictly later than the end fails: '2010-03-19 16:12' against
			// '2010-03-19 16:11' gives false, and equal times give true. A string that does not
			// match the pattern also leaves the result true.
			if(df.parse(pStartDateTime).getTime()> df.parse(pEndDateTime).getTime()){
				_Return = false;
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return _Return;
	}

	public boolean checkFeildIsWrited(ApplyInfoVo vo){
		
		
		if(vo.getType()!= null && vo.getType().length()>0
			&& vo.getStarTime()!= null && vo.getStarTime().length()>0
			&& vo.getEndTime()!= null && vo.getEndTime().length()>0
			&& vo.getContent()!= null && vo.getContent().length()>0
			&& vo.getUserName()!= null && vo.getUserName().length()>0){
			return true;
		}else{
			return false;
		}
	}
	
	//查找部门id
		public  String getMoreManagerId(String id)
		{
			 return contactDb.findMoreDepartmentIdById(id);
		}
		
		//根据部门id查找部门经理
		public List<CantactInfoVo> getDepManagerByDepId(int depId)
		{
			 return contactDb.getDepLeaderByDepId(depId);
		}
		
		/**
		 * Joins the collected ids: managers 12 and 7 give "12,7,", and the trailing comma is cut
		 * to give "12,7". No managers give "".
		 */
		public String getAllManagerIdS(String id)
		{
			allList = new ArrayList<CantactInfoVo>();
			getAllManagerMoreByUserId(id);
			String temp = "";
			for(CantactInfoVo vo:allList){
				temp += vo.getForuserid()+",";
			}
			if(temp!=null&&temp.length()>1){
				temp = temp.substring(0, temp.length()-1);
			}
			return temp;
		}
		
		//递归获取直至总经理
		public void getAllManagerMoreByUserId(String id)
		{
			List<CantactInfoVo> _allList = null;
			String _id = id;
			
			try
			{
				// A department id that is null or not a number throws here and is swallowed, so
				// this level adds nothing and the walk stops.
				if(Integer.valueOf(getMoreManagerId(_id))>0){
					_allList = getDepManagerByDepId( Integer.valueOf(getMoreManagerId(_id)) );
				}		
			}catch (Exception e)
			{}
			
			if(_allList != null && _allList.size()>0){
				for(int i=0;i<_allList.size();i++){
					CantactInfoVo vo  = _allList.get(i);
					allList.add(vo);
					// Recurses through each manager's own foruserid. The walk ends only where a
					// manager has no parent department id or no department is found.
					if(vo.getParentdepartmentid()!=null&&!vo.getParentdepartmentid().equals("")){
						getAllManagerMoreByUserId(vo.getForuserid());
					}
				}		
			}
		}
}
