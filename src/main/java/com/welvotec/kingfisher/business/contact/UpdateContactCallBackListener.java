/*
 * Saves incremental contact changes from the server. onResponse handles the case where this
 * listener is registered directly. saveContacts is static, so ResponseContactCallBackListener
 * reuses it. saveContacts reads lasttimestamp and the data array and turns each entry into a
 * CantactInfoVo with derived fields filled in. It sorts entries by lastop into saves (C or U) and
 * delete commands (D), and runs all of them in one transaction. Finally it stores lasttimestamp
 * under "cantact_key" for the current user so the next sync can resume from there.
 */
package com.welvotec.kingfisher.business.contact;

import android.content.Context;

import com.google.gson.Gson;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.BaseGetCallBackListener;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.db.DbCmd;
import com.welvotec.kingfisher.db.TableUpdateTimeDB;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.util.CnToSpell;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.UserVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新通讯录
 */
public class UpdateContactCallBackListener extends BaseGetCallBackListener {

	public UpdateContactCallBackListener(Context pContext) {
		super(pContext);
	}

	@Override
	public void onResponse(JSONObject pJSONObject) {
		super.onResponse(pJSONObject);
		if( !mIsResponseNormal ) {
			ShowHint.showShortPrompt(mContext, R.string.str_init_contacts_fail);
		} else {
			boolean _isSaveSuccess = saveContacts(pJSONObject,mContext);
			if( !_isSaveSuccess ) {
				ShowHint.showShortPrompt(mContext, R.string.str_init_contacts_fail);
			}
		}
		
	}
	
	public static boolean saveContacts(JSONObject pJSONObject , Context ctx) {
		try {	
			// A missing or non-numeric lasttimestamp, or a missing data array, throws
			// JSONException and the method returns false.
			Long _laststamp=  pJSONObject.getLong("lasttimestamp");
			JSONArray _Contacts = pJSONObject.getJSONArray("data");
			// An empty array returns true at once, before any database work; the stored update
			// time is then left unchanged.
			if(_Contacts == null || _Contacts.length() == 0){
				return true;
			}
			Gson _Gson = new Gson();
			CantactInfoDB _CantactInfoDB = new CantactInfoDB(ctx);
			UserVo _UserVo = KingfisherApplication.getCurrentUser();
			ArrayList<CantactInfoVo> contacts=new ArrayList<CantactInfoVo>();
			ArrayList<DbCmd> cmds=new ArrayList<DbCmd>();
			for (int i = 0, _length = _Contacts.length(); i < _length; i++) {
				CantactInfoVo _CantactInfoVo = new CantactInfoVo();
				try {
					// An entry that fails to parse is skipped alone; the rest are still processed.
					_CantactInfoVo = _Gson.fromJson(_Contacts.get(i)
							.toString(), CantactInfoVo.class);
					// The link name and the alias link name are swapped.
					String _linkname = _CantactInfoVo.getLinkname();
					_CantactInfoVo.setLinkname(_CantactInfoVo.getAslinkname());
					_CantactInfoVo.setAslinkname(_linkname);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				
				if(_CantactInfoVo.getLinkname()!=null){
					// The sort key is taken from the link name after the swap above.
					_CantactInfoVo.setSort_key(CnToSpell.run(_CantactInfoVo.getLinkname()));
				}
				
				// A missing or empty company id falls back to the current user's company.
				if (_CantactInfoVo.getForcompanyid() == null
						|| _CantactInfoVo.getForcompanyid().equals("")) {
					String companyId=KingfisherApplication.getCurrentUser().getCompanyId();
					_CantactInfoVo.setForcompanyid(companyId);
				}
				
				_CantactInfoVo.setMeUserId(_UserVo.getId());
				
				// A head path is set only when the image id is neither null nor the literal
				// "null".
				if(_CantactInfoVo.getImageid()!=null&&!_CantactInfoVo.getImageid().equals("null")){
					_CantactInfoVo.setHeadPath("/storage/sdcard0/kingfisher/header/"+_CantactInfoVo.getImageid());
				}
				
				// lastop must be non-null, since a null value throws an exception that the
				// JSONException catch does not handle. Values other than C, U or D are ignored.
				if (_CantactInfoVo.getLastop().equals("C")
						|| _CantactInfoVo.getLastop().equals("U")) {
					contacts.add(_CantactInfoVo);
				} else if (_CantactInfoVo.getLastop().equals("D")) {
					cmds.add(_CantactInfoDB.getDeleteCmd(_CantactInfoVo.get_id()));
				}

			}
			// Save commands are appended after the delete commands, so within the transaction all
			// deletes run before the saves.
			cmds.addAll(_CantactInfoDB.getSaveCmds(contacts));
			_CantactInfoDB.executeSQLByTransaction(cmds);
			
			
			/*--------存储通讯录的更新时间--------*/
			if(_laststamp!=null){
				// The update time is saved only after the transaction call returns, so the next
				// sync starts from this stamp.
				String timeStamp=Long.toString(_laststamp);
				TableUpdateTimeDB _UpdateDB=new TableUpdateTimeDB(ctx);
				_UpdateDB.save("cantact_key", timeStamp,_UserVo.getId());
				
			}
			
		} catch (JSONException e) {
			// A JSON error shows str_analytic_contacts_fail here. The calling listeners then also
			// show their own failure prompt when they get false.
			e.printStackTrace();
			ShowHint.showShortPrompt(ctx, R.string.str_analytic_contacts_fail);
			return false;
		}
		return true;
		
	}

}
