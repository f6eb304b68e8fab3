/*
 * Shows the reports the user filed, read from a local database and topped up from the server 20
 * rows at a time, newer on pull-down and older on pull-up. onActivityCreated sets up the views,
 * WorkLogBusiness and the adapter, and WorkLogBusiness is given mHandler, which receives the
 * outcome. A success payload goes through pValue to a worker thread that marks the page loaded,
 * saves it and reloads the list before posting message 3, which refills worklogList in place.
 * Unlike the other two pages it shows no progress dialog, and its prompts depend on the static
 * initCount.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.app.worklog.WorkLogBusiness;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FragmentMyWorkLog extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,AbsListView.OnScrollListener, Runnable {
	
	 /**
	  * Static, so it counts the onResume calls of every instance in the process and is never
	  * reset. The first resume therefore fetches nothing, and prompts stay silent until a second
	  * resume has happened.
	  */
	 public static int initCount=0;
	
	private View mRootView = null;
	
    private WorkLogBusiness mWorklogBusiness;
	
	//我申请的工作汇报下拉刷新list
	private PullToRefreshListView mPullToRefreshListView = null;
	
	public static final int REFRESH_SUCCESS = 0x01;
	public static final int REFRESH_FAIL = 0x02;
	private List<WorkLogVo> worklogList;
	private MyWorkLogListAdapter mWorkLogAdapter;
	private Object pValue;
	
	private View mFooterView = null;
	
	private ListView mListView = null;
	
	public static final int LIMIT = 20;
	public boolean isFooterShow = false;
	
	/**
	 * Set only in run(), after a successful response, so a failed request leaves it false and a
	 * later resume that meets the other conditions tries again.
	 */
	public boolean isLoaded=false;

	public static String getTitle(Context pContext) {
		return pContext.getResources().getString(R.string.str_work_log_my);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.fragment_my_work_log, container, false);
		//初始化脚部
		mFooterView = inflater.inflate(R.layout.listview_foot,null, false);
		System.out.println("FragmentMyWorkLog----------onCreateView");
		return mRootView;
	}
	
	 @Override  
     public void onActivityCreated(Bundle savedInstanceState) {  
         super.onActivityCreated(savedInstanceState);  
         //在这里编写部分业务逻辑。
		 init();
		 initListener();
         mPullToRefreshListView.setAdapter(mWorkLogAdapter);
         System.out.println("FragmentMyWorkLog----------onActivityCreated");
         
     }

	 @Override  
	 public void onResume() {
		 super.onResume();
		 initCount++;
		//如果不是第一次加载就不进行刷新 防止跳转后 自动刷新
		 //判断当前界面是否为我发起界面 再重新加载
		 if(!isLoaded && initCount>1 && WorkLogActivity.currentIndex == 0){
			 // Fetches only when nothing has loaded yet, at least two resumes have been counted,
			 // and tab 0 is current. For example, the first resume makes initCount 1 and fetches
			 // nothing. Pull-up is used, so older rows are asked for.
			 refreshBegin(LIMIT,"UP");
		 }
		 
	 }

	private void init(){
		mPullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.ptr_my_work_log_list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView=mPullToRefreshListView.getRefreshableView();
		if(getActivity()!=null){
			mWorklogBusiness = new WorkLogBusiness(getActivity(),mHandler);
			//查询已申请工作汇报列表
	    	worklogList = mWorklogBusiness.getMyListFromDB();
			mWorkLogAdapter = new MyWorkLogListAdapter(getActivity(), worklogList);
			mWorkLogAdapter.setShowTaster(false);
			System.out.println("FragmentMyWorkLog----------init");
		}										
	}

	private void initListener() {
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnScrollListener(this);
		System.out.println("FragmentMyWorkLog----------initListener");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//加载最新的，刷新最新的
		refreshBegin(LIMIT,"down");
		System.out.println("FragmentMyWorkLog----------onRefresh");
	 }

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		//加载更早的工作汇报
		refreshBegin(LIMIT,"UP");
	}

	/**
	 * 滚动时调用
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * 滚动状态改变时调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * 在子线程中保存返回的数据并刷新列表
	 */
	private void refreshSuccess(Object pObj) {
		pValue = pObj;
		new Thread(this).start();

	}
	
	private void refreshFail() {
		// The failure prompt uses the same gate as the success prompt in message 3; this page has
		// no dialog, so only the pull indicator is closed.
		if(initCount>1 && WorkLogActivity.currentIndex == 0){
			ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_fail);
		}
		mPullToRefreshListView.onRefreshComplete();
		System.out.println("FragmentMyWorkLog----------refreshFail");
	}
	
	
	/**
	 * 按方向请求我的工作汇报
	 * @param limit 每次请求的条数
	 * @param dir
	 */
	public void refreshBegin(int limit,String dir){
		// Stays empty when dir matches neither spelling; the caller's limit is passed straight to
		// getMyWorkNewLog.
		String timestamp="";
		if(dir.equals("down")){
			timestamp=mWorklogBusiness.getMyMaxTimestamp();
		}else if (dir.equals("UP")){
			timestamp=mWorklogBusiness.getMyMinTimestamp();
		}
		mWorklogBusiness.getMyWorkNewLog(timestamp,limit,dir);
		System.out.println("FragmentMyWorkLog----------refreshBegin");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Click positions run one ahead of worklogList, so position 1 opens the first report.
		SkipActivity.skipForMyWorkLogDetail(getActivity(),worklogList.get(position-1).getId(),0);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message, success or failure, first takes the footer off if the flag says one
			// was added, and clears the flag.
			if(isFooterShow){
	    		isFooterShow = false;
	    		mListView.removeFooterView(mFooterView); //新的数据添加完成 之后移除mFooterView
	    	}
			
			switch(msg.what){
			case REFRESH_SUCCESS:
				//进行存储并显示
				
					refreshSuccess(msg.obj);
					
				
				break;
			case REFRESH_FAIL:
					refreshFail();
					break;
			case 3:
				// The list is cleared and refilled in place to keep the adapter's reference valid,
				// so notifyDataSetChanged is enough here.
				worklogList.clear();
				worklogList.addAll((List<WorkLogVo>) msg.obj);
				mWorkLogAdapter.notifyDataSetChanged();
				System.out.println("FragmentMyWorkLog----------refreshSuccess");
				// Success is announced only after the first counted resume and while tab 0 is
				// current.
				if(initCount>1 && WorkLogActivity.currentIndex == 0){
					ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_success);
				}
				mPullToRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
			
			
		}

		
	};

	@Override
	public void run() {
		
		// Set here rather than when the request goes out, as the other pages do, so only a
		// successful response stops onResume from fetching.
		isLoaded=true;
		
		mWorklogBusiness.saveMyWorklogData(pValue);
		
		List<WorkLogVo> workLogs = mWorklogBusiness.getMyListFromDB();
		// The reloaded list reaches the handler's thread through message 3, which replaces the
		// contents of worklogList.
		mHandler.obtainMessage(3, workLogs).sendToTarget();
	}
}
