/*
 * Lists client drafts from DraftBusiness.getClient() in a pull-to-refresh list and opens a tapped
 * one through SkipActivity.skipForClientAdd. init creates the adapter before any list is loaded;
 * the rows first arrive when onResume posts REFRESH_VIEW and refreshview loads the list and passes
 * it to the adapter. A pull opens a non-cancelable progress dialog in refreshBegin, sets
 * isHandlePull and posts the same message, and refreshview then shows the success hint and closes
 * that dialog. The dialog, the flag and the list are shared between these steps, so their order
 * matters.
 */
package com.welvotec.kingfisher.newapp.draft;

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
import com.welvotec.kingfisher.business.app.draft.DraftBusiness;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 草稿客户列表页
 */
public class FragmentClient extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	private DraftBusiness mDraftBusiness;
	 /**
	  * Message codes dispatched by mHandler; REFRESH_VIEW (3) is posted by onResume and onRefresh.
	  */
	 public static final int REFRESH_SUCCESS = 1;
	    public static final int REFRESH_FAIL = 2;
	    public static final int REFRESH_VIEW = 3;
    private View mRootView = null;
    /**
     * Created anew by each refreshBegin; stays null until the first pull.
     */
    private MyProgressDialog myProgressDialog = null;
    private PullToRefreshListView mPullToRefreshListView = null; 
    /**
     * Null until the first refreshview, which replaces it each time; onItemClick indexes it.
     */
    private List<ClientVo> worklogList;
    /**
     * Also gates myProgressDialog.cancel() in refreshview, which relies on refreshBegin having
     * created the dialog for this pull.
     */
    private boolean isHandlePull = false;
    private ClientListAdapter mWorkLogAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_other_wait_work_log, container, false);
        return mRootView;
    }

    /**
     * 获取fragment title
     * @param pContext Context
     * @return 当前书签title
     */
    public static String getTitle(Context pContext) {
        return pContext.getResources().getString(R.string.str_myclient);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must precede setAdapter, which needs both the list view and the adapter it creates.
        init();
        initListener();
        mPullToRefreshListView.setAdapter(mWorkLogAdapter);
        
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Cleared so the resume reload neither shows the hint nor cancels a dialog that may not
        // exist yet.
        isHandlePull = false;
        mHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    /**
     * 初始化操作
     */
    private void init() {
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.ptr_my_work_log_list);
        mDraftBusiness = new DraftBusiness(getActivity());
        // Built before any data; refreshview supplies the list later through setList.
        mWorkLogAdapter = new ClientListAdapter(getActivity() ,worklogList);
    }

    private void initListener() {
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
       // The dialog is created before the flag is set and the message posted, because refreshview
       // cancels it as soon as isHandlePull is true.
       refreshBegin();
        isHandlePull = true;
        mHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    /**
     * The header takes position 0, so a tap at position 1 opens worklogList.get(0), the first
     * client draft.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表第一个item对应的position为1
        SkipActivity.skipForClientAdd(getActivity(), worklogList.get(position - 1));
    }
    private void refreshview() {
    	// Replaces the list reference with a fresh result and hands it to the adapter.
    	worklogList=mDraftBusiness.getClient();
    	mWorkLogAdapter.setList(worklogList);
    	mWorkLogAdapter.notifyDataSetChanged();
        if (isHandlePull) {
            ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_success);
            // Closes the dialog refreshBegin opened for this pull.
            myProgressDialog.cancel();
        }
		// Runs on every reload to stop the pull indicator, whether or not a pull started it.
		mPullToRefreshListView.onRefreshComplete();
	}
    /**
     * 服务请求结束后的处理
     * 
     * @param pValue
     */
    private void refreshSuccess(Object pValue) {
        
        worklogList.clear();
       
        List<WorkLogVo> _WorkLogVos = mDraftBusiness.getWorklog();
        for (int i = 0; i < _WorkLogVos.size(); i++) {
        }
        mWorkLogAdapter.notifyDataSetChanged();
        if (isHandlePull) {
            ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_success);
            myProgressDialog.cancel();
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * Shows the failure hint, stops the pull indicator and closes the pull's dialog.
     */
    private void refreshFail() {
        ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_fail);
        mPullToRefreshListView.onRefreshComplete();
        myProgressDialog.cancel();
    }

    private void refreshBegin() {
        myProgressDialog = new MyProgressDialog(getActivity());
        // Not cancelable, so the back key cannot dismiss it; it closes only through cancel() in
        // refreshview or refreshFail.
        myProgressDialog.setCancelable(false);
        myProgressDialog.show();
        myProgressDialog.setTitle(R.string.str_handling_apply);
        myProgressDialog.setMessage(R.string.str_progress_message);
        myProgressDialog.startRotate();
    }

    /**
     * Routes each message code to its refresh method from the handler's queue; unknown codes are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_SUCCESS:
                refreshSuccess(msg.obj);
                break;

            case REFRESH_FAIL:
                refreshFail();
                break;
            case REFRESH_VIEW:
            	refreshview();
            break;
            default:
                break;
            }
        }
    };
}
