/*
 * Shows a company's department tree one level at a time in a pull-to-refresh list. Tapping a
 * department drills down, and back() climbs up a level. Navigation state lives in two parallel
 * stacks, forIdList of department ids and titleNameList of titles, both seeded with the root
 * department in init(); the top of each stack sets the title and the rows fetched through
 * DepartmentData. Pulling the list starts a contact sync whose outcome arrives on
 * refreshContactHandler, and a broadcast on Global.UPDATE_CANTACT_DB_ACTION reloads the current
 * level.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.contact.ResponseContactCallBackListener;
import com.welvotec.kingfisher.business.contact.SyncContactBusiness;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.db.TableUpdateTimeDB;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.UserVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门列表
 * @name DepartmentActivity.java
 * @package com.welvotec.kingfisher.my.addresslist
 *
 */
public class DepartmentActivity extends MyBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,Runnable{
	
	private PullToRefreshListView lv_dep;
	private DepartmentAdapter deparAdapter;
	/**
	 * Stack of department ids from the root down to the level being shown; the last entry is the
	 * department whose children are listed. Every push or pop also touches titleNameList so both
	 * stay the same depth.
	 */
	private List<Long> forIdList;
	private List<String> titleNameList;
	private DepartTree currentTree;
	private DepartmentData deparData;
	private UserVo userVo;
	private String timeStamp;
	private TableUpdateTimeDB updateTimeDB;
	private SyncContactBusiness contactBusiness;
	private ResponseContactCallBackListener responseContactCallBackListener;
	/**
	 * Root department, looked up once in init(); findDeparList compares its id with the current
	 * level to decide whether root contacts are appended.
	 */
	DepartTree rootDt;
	private UpdateCantactDbReciver reciver=null;
	class UpdateCantactDbReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the rows for whatever level is on top of the stack, so the user keeps their
			// depth after the contact table changes.
			deparAdapter.setDataList(findDeparList());
		}
	}
	/**
	 * Sync results arrive here: code -1 shows a network error hint, code 0 shows a success hint,
	 * and any other code only ends the refresh.
	 */
	Handler refreshContactHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Runs for every message, including unhandled codes, so the pull-to-refresh spinner
			// always stops.
			lv_dep.onRefreshComplete();
			Object obj=msg.obj;
			switch(msg.what){
			case -1:
				ShowHint.showShortPrompt(getApplicationContext(), R.string.str_internet_exception);
				break;
			case 0:
				ShowHint.showShortPrompt(getApplicationContext(), R.string.str_update_useriofo_ok);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs first because setTitleValue and setViewValue read the stacks and deparData
		// that it prepares.
		init();
		setContentView(R.layout.departement_view);
		setTitleValue();
		findView();
		setViewValue();
		// Registered last, after deparAdapter exists, because the receiver dereferences the
		// adapter.
		registerUpdateCantactDbReciver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when registration actually happened.
		if(reciver!=null){
			unregisterReceiver(reciver);
		}
	}
	
	/**
	 * 注册获取联系人信息完成广播接受器
	 */
	private void registerUpdateCantactDbReciver(){
		reciver=new UpdateCantactDbReciver();
		registerReceiver(reciver, new IntentFilter(Global.UPDATE_CANTACT_DB_ACTION));
	}
	
	private void init(){
		forIdList=new ArrayList<Long>();
		titleNameList=new ArrayList<String>();
		deparData=new DepartmentData(this);
		// findRootTree returns a bare DepartTree when the company has no top-level department, so
		// the stacks then start from that tree's default id and name.
		rootDt=deparData.findRootTree();
		forIdList.add(rootDt.getForId());
		titleNameList.add(rootDt.getName());
		userVo=KingfisherApplication.getCurrentUser();
		updateTimeDB=new TableUpdateTimeDB(this);
		responseContactCallBackListener=new ResponseContactCallBackListener(this,refreshContactHandler);
		contactBusiness=new SyncContactBusiness(this,responseContactCallBackListener);
	}
	
	private void setTitleValue(){
		setViewTitle();
		setTiTleText(findDepartTitle());
		setBackImage(R.drawable.msg);
		setOperaterImage(R.drawable.colleague);
	}
	
	@Override
	protected void operate() {
		SkipActivity.skipForAddressList(this);
	}
	
	private void findView(){
		lv_dep=(PullToRefreshListView)findViewById(R.id.lv_address_list);
		lv_dep.setOnRefreshListener(this);
		// BOTH lets the list be pulled from either end, and both directions reach onRefresh.
		lv_dep.setMode(PullToRefreshBase.Mode.BOTH);
		
	}
	
	private void setViewValue(){
		deparAdapter=new DepartmentAdapter(this, findDeparList());
		lv_dep.setAdapter(deparAdapter);
		lv_dep.setOnItemClickListener(ic_listener);
		
	}
	
	private AdapterView.OnItemClickListener ic_listener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Type 1 marks a department; any other type is handled as a contact whose forId is
			// looked up in the contact table.
			DepartTree dt=(DepartTree)arg0.getAdapter().getItem(arg2);
			if(dt.getType()==1){//部门
				// Pushing the id and the title together keeps both stacks level, which back()
				// relies on when it pops one from each.
				forIdList.add(dt.getForId());
				titleNameList.add(dt.getName());
				setTiTleText(findDepartTitle());
				// Below the root the left title button becomes a back arrow; back() restores the
				// message icon once the stacks shrink to one entry.
				setBackImage(R.drawable.back);
				deparAdapter.setDataList(findDeparList());
			}else{
				CantactInfoDB ciDB = new CantactInfoDB(DepartmentActivity.this);
				AddressListItemVo itemVo = ciDB.findAddressItemNew(dt.getForId()+"");
				SkipActivity.skipForUserInfo(DepartmentActivity.this, itemVo);
			}
		}
	};
	
	@Override
	protected void back() {
		// With a stack of [root, A, B], one back gives [root, A] with title A and the arrow kept;
		// a second back gives [root] with the message icon. At the root, back leaves for the
		// message group screen.
		if(forIdList.size()>1){
			forIdList.remove(forIdList.size()-1);
			titleNameList.remove(titleNameList.size()-1);
			setTiTleText(findDepartTitle());
			if(titleNameList.size()==1){
				setBackImage(R.drawable.msg);
			}
			deparAdapter.setDataList(findDeparList());
		}else{
			SkipActivity.skipForMyMessageGroup(this);
		}
	}
	
	private List<DepartTree> findDeparList(){
		// Refills the stack with the root id if it is ever empty, so get(size-1) below cannot
		// fail.
		if(forIdList.size()<=0){
			forIdList.add(deparData.findRootTree().getForId());
		}
		long pid=forIdList.get(forIdList.size()-1);
		currentTree = deparData.findDepartmentItem(pid);
		// At the root level only, the company's root contacts are appended after the department's
		// own children; currentTree is rebuilt on every call, so reloads start from a fresh node.
		if(rootDt.getForId()==pid){
			List<CantactInfoVo> contacts = deparData.findRootContacts(KingfisherApplication.getCurrentUser().getCompanyId());
			currentTree.addChildren(deparData.convertToDepartTrees(contacts));
		}
		return currentTree.getChild();
	}
	
	private String findDepartTitle(){
		if(titleNameList.size()<=0){
			titleNameList.add(deparData.findRootTree().getName());
		}
		return titleNameList.get(titleNameList.size()-1);
	}

	@Override
	public void run() {
		
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		syncContacts();
	}
	
	private void syncContacts(){
		// Reads this user's stored sync time under the key "cantact_key" and asks for changes
		// since then; if syncContact throws NumberFormatException, it retries with the current
		// time in milliseconds.
		timeStamp = updateTimeDB.findKeyItem("cantact_key",userVo.getId()).getValue();
		try {
			contactBusiness.syncContact(timeStamp);
		} catch (NumberFormatException e) {
			contactBusiness.syncContact(System.currentTimeMillis()+"");
		}
	}
	
	public void call(View v){
		// The tag is the contact's forId, set as a Long by DepartmentAdapter; the method dials the
		// first stored number and does nothing when there is none.
		long currentId = (Long)v.getTag();
		CantactInfoDB ciDB = new CantactInfoDB(DepartmentActivity.this);
		AddressListItemVo itemVo = ciDB.findAddressItem(currentId+"");
		if(itemVo.getNumber()!=null&&itemVo.getNumber().length>0){
			SkipActivity.skipForPhone(DepartmentActivity.this, itemVo.getNumber()[0]);
		}
	}
	
	public void sendmsg(View v){
		long currentId = (Long)v.getTag();
		CantactInfoDB ciDB = new CantactInfoDB(DepartmentActivity.this);
		AddressListItemVo itemVo = ciDB.findAddressItem(currentId+"");
		// Type 1 items that have a forUserId open the in-app chat; other items send an SMS to
		// their first number.
		if(itemVo.getType()==1){
			if(itemVo.getForUserId()!=null){
				SkipActivity.skipForMyMessage(DepartmentActivity.this, itemVo.getForUserId(),"userId_type");
			}
		}else{
			if(itemVo.getNumber()!=null&&itemVo.getNumber().length>0){
				SkipActivity.skipForSMS(DepartmentActivity.this, itemVo.getNumber()[0]);
			}
			
		}
	}
}
