/*
 * Shows the work reports still waiting to be read, stored locally and topped up from the server 20
 * rows at a time in either direction. onActivityCreated builds the views, WorkLogBusiness with
 * mHandler, and the adapter over the unread list; the first onResume and each pull call
 * refreshInitialize. A success payload goes through pValue to a worker thread that saves it and
 * reloads the unread rows. Message 3 then refills worklogList and closes the dialog and the pull
 * indicator. Tapping a row opens the comment screen for that report.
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
import com.welvotec.kingfisher.business.app.worklog.WorkLogBusiness;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 汇报管理——待阅工作汇报
 */
public class FragmentPendingWorkLog extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, Runnable {

	private View mRootView = null;
	
	private MyProgressDialog myProgressDialog = null;
	
	private WorkLogBusiness mWorklogBusiness;
	
	//我审阅的下拉刷新list
	private PullToRefreshListView mPullToRefreshListView = null;
	
	private WorkLogListAdapter mWorkLogAdapter;
	
	private List<WorkLogVo> worklogList;
	
	public static final int REFRESH_SUCCESS = 0x01;
	public static final int REFRESH_FAIL = 0x02;
	
	/**
	 * Set when a request is sent, not when it succeeds, so onResume fetches only once per
	 * instance.
	 */
	public boolean isLoaded=false;


	public static String getTitle(Context pContext) {
		return pContext.getResources().getString(R.string.str_work_log_pending);
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			System.out.println("FragmentPendingWorkLog----------handleMessage");
			switch(msg.what){
			case REFRESH_SUCCESS:
				//进行存储并显示
				refreshSuccess(msg.obj);
				break;
			case REFRESH_FAIL:
				refreshFail();
				break;
			// Message 3 comes from run() after the save, with the rows it loaded; the list is
			// emptied and refilled in place because the adapter keeps a reference to it. Tab 1 is
			// this page, so the prompt shows only while it is visible.
			case 3:
				worklogList.clear();
				worklogList.addAll((List<WorkLogVo>) msg.obj);
				mWorkLogAdapter.notifyDataSetChanged();
				if(WorkLogActivity.currentIndex == 1){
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
		mRootView = inflater.inflate(R.layout.fragment_other_wait_work_log,
				container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run here, before onResume, because refreshInitialize needs mWorklogBusiness;
		// onActivityCreated comes before onResume in the fragment lifecycle.
		init();
		initListener();
        mPullToRefreshListView.setAdapter(mWorkLogAdapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//如果不是第一次加载就不进行刷新
		if(!isLoaded){
			//加载待办工作汇报
			refreshInitialize("down");
		}
	}

	private void init(){
		mPullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.ptr_my_work_log_list);
		mWorklogBusiness = new WorkLogBusiness(getActivity(),mHandler);
		//查询待办工作汇报列表
		worklogList = mWorklogBusiness.getOtherUnReadListFromDB();		
		mWorkLogAdapter = new WorkLogListAdapter(getActivity(), worklogList);	
		mWorkLogAdapter.setShowTaster(true);
		
	}

	private void initListener() {
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	/**
	 * 按方向请求待阅工作汇报
	 */
	public void refreshInitialize(String dir){
		isLoaded=true;
		//仅在当前页显示进度框
		
		if(WorkLogActivity.currentIndex == 1){
			// The dialog shows only while tab 1 is current; the request below is sent regardless.
			refreshBegin();
		}
		// "down" fetches rows newer than the newest stored one, and "UP" rows older than the
		// oldest.
		String timestamp ="";
		if(dir.equals("down")){
			timestamp = mWorklogBusiness.getOtherWaitMaxTimestamp();
		}else if(dir.equals("UP")){
			timestamp = mWorklogBusiness.getOtherWaitMinTimestamp();
		}
		
		// At most 20 rows are asked for; nothing is returned here, and the outcome arrives as a
		// message on mHandler.
		mWorklogBusiness.getOtherWaitWorkLog(timestamp,20,dir);
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//加载最新的，刷新最新的
		refreshInitialize("down");
	 }

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		//加载待办的工作汇报
		refreshInitialize("UP");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Position 1 maps to worklogList.get(0), and that row's id opens the comment screen.
		SkipActivity.skipForCommentWorkLog(getActivity(),worklogList.get(position-1).getId());
	}
	
	/**
	 * Carries the success payload from the handler to run() on the worker thread.
	 */
	private Object pValue;
	
	/**
	 * 在子线程中保存返回的数据并刷新列表
	 */
	private void refreshSuccess(Object pObj) {
		
		pValue = pObj;
		
		// Saving and reloading go to the database, so they run on a new thread and return through
		// message 3.
		new Thread(FragmentPendingWorkLog.this).start();
	}
	
	private void refreshFail() {
		
		if(WorkLogActivity.currentIndex == 1){
			ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_fail);
		}
		mPullToRefreshListView.onRefreshComplete();
		
		if(myProgressDialog != null){
			myProgressDialog.cancel();
		}
	}
	
	private void refreshBegin(){
		
		myProgressDialog = new MyProgressDialog(getActivity());
		
		// Not cancelable, so it closes only through message 3 or refreshFail.
		myProgressDialog.setCancelable(false);
		
		myProgressDialog.show();
		
		myProgressDialog.setTitle(R.string.str_handling_apply);
		
		myProgressDialog.setMessage(R.string.str_progress_message);
		
		/**
		 * 设置旋转动画
		 */
		myProgressDialog.startRotate();
		
	}
	
	@Override
	public void run() {
		//保存后重新从数据库加载列表
		
		mWorklogBusiness.savePendingWorklogData(pValue);
		// Reloads every unread row from the database, so the list shows the whole table, not just
		// the page that was fetched.
		List<WorkLogVo> workLogs = mWorklogBusiness.getOtherUnReadListFromDB();
		mHandler.obtainMessage(3, workLogs).sendToTarget();
	}

	
}
