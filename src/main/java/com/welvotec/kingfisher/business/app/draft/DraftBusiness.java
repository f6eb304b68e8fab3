/*
 * Thin layer over DraftDB for locally saved drafts of three kinds: clients, applications and work
 * logs. Each kind can be listed, inserted and deleted, and clear empties all drafts. Every method
 * passes straight through to the DraftDB built in the constructor, so what happens on empty lists,
 * duplicates or missing keys is decided by DraftDB.
 */
package com.welvotec.kingfisher.business.app.draft;

import android.content.Context;

import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.db.ClientDB;
import com.welvotec.kingfisher.db.DraftDB;
import com.welvotec.kingfisher.vo.ApplyInfoVo;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.WorkLogVo;

import java.util.List;

/**
 * 草稿操作模块
 * 
 */
public class DraftBusiness extends BaseBusiness {
	private ClientDB mClientDB = null;
	private DraftDB mDraftDB = null;

	/**
	 * 构造函数，初始化
	 * @param pContext 当前App上下文环境
	 */
	public DraftBusiness(Context pContext){
		super(pContext);
		mClientDB = new ClientDB(pContext);
		mDraftDB = new DraftDB(pContext);
	}
	
	public List<ClientVo> getClient() {
		return mDraftDB.findAllClient();
	}
	
	public void addClient(ClientVo pClienVo) {
		mDraftDB.insertClient(pClienVo);
	}
	
	public void deleteClient(String mCurOwner) {
		mDraftDB.deleteClient(mCurOwner);
	}
	
	public List<ApplyInfoVo> getApply() {
		return mDraftDB.findAllApply();
	}
	
	public void addApply(ApplyInfoVo pApplyInfoVo) {
		mDraftDB.insertApply(pApplyInfoVo);
	}
	
	public void deleteApply(String mCurOwner) {
		mDraftDB.deleteApply(mCurOwner);
	}
	
	public List<WorkLogVo> getWorklog() {
		return mDraftDB.findAllWorklog();
	}
	
	public void addWorklog(WorkLogVo pWorklogVo) {
		mDraftDB.insertWorklog(pWorklogVo);
	}
	
	/**
	 * Work-log drafts are deleted by a Long key, while client and application drafts are deleted
	 * by a String passed as mCurOwner.
	 */
	public void deleteWorklog(Long primaryKey) {
		mDraftDB.deleteWorkLog(primaryKey);
	}
	
	/**
	 * 清空草稿
	 */
	public void clear() {
		mDraftDB.clear();
	}
}
