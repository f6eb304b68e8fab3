/*
 * Shows the list of read work reports, kept in a local database and topped up from the server 20
 * rows at a time, either newer or older. The first onResume and each pull call refreshInitialize.
 * refreshInitialize asks WorkLogBusiness for rows past the newest or oldest stored timestamp, and
 * the outcome arrives on mHandler, which init gives to that business object. On success the
 * payload goes through the pValue field to a worker thread. That thread saves it, reloads the read
 * list and deletes the same ids from the pending table. It then posts message 3, and the handler
 * refills worklogList in place and closes the dialog and the pull indicator.
 */
package com.welvotec.kingfisher.newapp.worklog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.app.worklog.PendingWorkLogDetailBusiness;
import com.welvotec.kingfisher.business.app.worklog.WorkLogBusiness;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 汇报管理——已审阅工作汇报
 */
public class FragmentAuditedWorkLog extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, Runnable {

	private View mRootView = null;
	
	private MyProgressDialog myProgressDialog = null;
	
	private WorkLogBusiness mWorklogBusiness;
	
	//已办下拉刷新list
	private PullToRefreshListView mPullToRefreshListView = null;
	
	private WorkLogListAdapter mWorkLogAdapter;
	
	private List<WorkLogVo> worklogList;
	
	/**
	 * These are the codes handleMessage acts on besides 3, which run() posts: 1 carries the
	 * response in msg.obj, and 2 leads to the failure prompt.
	 */
	public static final int REFRESH_SUCCESS = 0x01;
	public static final int REFRESH_FAIL = 0x02;
	
	/**
	 * Set as soon as a request is sent, so onResume starts only the first load, even if that load
	 * later fails.
	 */
	public boolean isLoaded=false;
	private PendingWorkLogDetailBusiness mPWDB;
	private Context context;

	public static String getTitle(Context pContext) {
		return pContext.getResources().getString(R.string.str_work_log_audited);
	}
	
	/**
	 * A Handler built with no looper argument is bound to the thread that constructs the fragment,
	 * so every case below touches views on that thread even when run() posts from a worker.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			System.out.println("FragmentAuditedWorkLog----------handleMessage");
			switch(msg.what){
			case REFRESH_SUCCESS:
				//进行存储并显示
				refreshSuccess(msg.obj);
				break;
			case REFRESH_FAIL:
				refreshFail();
				break;
			// Message 3 means the worker thread has saved the rows and loaded them; worklogList is
			// refilled with them here. The prompt shows only when tab 2, this page, is the current
			// one. The dialog and the pull indicator are closed either way.
			case 3:
				worklogList.clear();
				worklogList.addAll((List<WorkLogVo>) msg.obj);
				mWorkLogAdapter.setList(worklogList);
				mWorkLogAdapter.notifyDataSetChanged();
				if(WorkLogActivity.currentIndex == 2){
					ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_success);
				}
				
				if(myProgressDialog != null){
					myProgressDialog.cancel();
				}
				mPullToRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_other_handle_work_log,
				container, false);
		init();
		initListener();
        mPullToRefreshListView.setAdapter(mWorkLogAdapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		//如果不是第一次加载就不进行刷新
		if(!isLoaded){
			//加载已办工作汇报
			refreshInitialize("down");
		}
	}

	private void init(){
		mPullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.ptr_my_work_log_list);
		mWorklogBusiness = new WorkLogBusiness(getActivity(), mHandler);
		//查询已阅工作汇报列表
		worklogList = mWorklogBusiness.getOtherReadListFromDB();
		mWorkLogAdapter = new WorkLogListAdapter(getActivity(), worklogList);
		mWorkLogAdapter.setShowTaster(true);
		mPWDB = new PendingWorkLogDetailBusiness(getActivity());
	}

	private void initListener() {
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//加载最新的，刷新最新的
		refreshInitialize("down");
	 }

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		//加载已办的工作汇报
		refreshInitialize("UP");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Click positions run one ahead of worklogList indices, so position 1 opens
		// worklogList.get(0).
		SkipActivity.skipForMyWorkLogDetail(getActivity(),worklogList.get(position-1).getId(),2);
	}
	
	/**
	 * Written by refreshSuccess on the handler's thread and read by run() on the worker thread it
	 * starts.
	 */
	private Object pValue;
	
	/**
	 * 在子线程中保存返回的数据并刷新列表
	 */
	private void refreshSuccess(Object pObj) {
		
		pValue = pObj;
		
		// Saving and reloading go to the database, so they run off the handler's thread and report
		// back through message 3.
		new Thread(FragmentAuditedWorkLog.this).start();
	}
	
	private void refreshFail() {
		
		if(WorkLogActivity.currentIndex == 2){
			ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_fail);
		}
		mPullToRefreshListView.onRefreshComplete();
		
		if(myProgressDialog != null){
			myProgressDialog.cancel();
		}
	}
	
	private void refreshBegin(){
		
		myProgressDialog = new MyProgressDialog(getActivity());
		
		// Not cancelable, so the dialog closes only through the cancel calls in message 3 or
		// refreshFail.
		myProgressDialog.setCancelable(false);
		
		myProgressDialog.show();
		
		myProgressDialog.setTitle(R.string.str_handling_apply);
		
		myProgressDialog.setMessage(R.string.str_progress_message);
		
		/**
		 * 设置旋转动画
		 */
		myProgressDialog.startRotate();
	}
	
	/**
	 * 按方向请求已办工作汇报
	 */
	private void refreshInitialize(String dir){
		isLoaded=true;
		//仅在当前页显示进度框
		if(WorkLogActivity.currentIndex == 2){
			// The dialog appears only when tab 2 is current, but the request below goes out either
			// way, so a background load completes without one.
			refreshBegin();
		}
		// Stays empty when dir is neither "down" nor "UP"; the comparisons are case-sensitive.
		String timestamp ="";
		if(dir.equals("down")){
			timestamp = mWorklogBusiness.getOtherHandleMaxTimestamp();
		}else if(dir.equals("UP")){
			timestamp = mWorklogBusiness.getOtherHandleMinTimestamp();
		}
		
		// Nothing comes back from this call; the outcome is handled later in mHandler.
		mWorklogBusiness.getOtherHandleWorkLog(timestamp, 20, dir);
	}

	@Override
	public void run() {
		//保存后重新从数据库加载列表
		
		mWorklogBusiness.saveFinishWorklogData(pValue);
		List<WorkLogVo> workLogs =mWorklogBusiness.getOtherReadListFromDB();
		// Every id in the reloaded read list is deleted from the pending table, not only the ones
		// just saved, so no report in the read list stays in the pending table.
		for(int i = 0;i < workLogs.size();i ++){
			//删除待办汇报表中数据
			mPWDB.deleteWorkLog(workLogs.get(i).getId());
		}
		mHandler.obtainMessage(3, workLogs).sendToTarget();
	}
	 
}
