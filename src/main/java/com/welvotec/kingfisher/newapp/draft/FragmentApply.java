/*
 * Shows the locally stored draft applications from DraftBusiness.getApply() in a pull-to-refresh
 * list and opens a tapped draft through SkipActivity.skipForCreateApply. onCreateView inflates the
 * layout, then onActivityCreated finds the list view, builds the business object, loads a first
 * list and attaches the adapter. Each onResume and each pull post REFRESH_VIEW to mHandler, and
 * refreshview then reloads the list from the message queue rather than inline. isHandlePull is set
 * only by a pull and decides whether a success hint is shown.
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
import com.welvotec.kingfisher.vo.ApplyInfoVo;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 草稿申请列表页
 */
public class FragmentApply extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,
                                                                                  AdapterView.OnItemClickListener {
    /**
     * Source of the draft lists; created in init, so it is null until onActivityCreated has run.
     */
    private DraftBusiness mDraftBusiness;
    private View mRootView = null;
    private PullToRefreshListView mPullToRefreshListView = null;
    /**
     * Drafts currently shown; replaced by every refreshview and indexed by onItemClick, so it must
     * stay the same list the adapter holds.
     */
    private List<ApplyInfoVo> worklogList;
    private ApplyDraftListAdapter mWorkLogAdapter;
    /**
     * True only between a user pull and the next onResume.
     */
    public boolean isHandlePull = false;
    /**
     * Message codes dispatched by mHandler; REFRESH_VIEW (3) is the one posted by onResume and
     * onRefresh.
     */
    public  static final  int REFRESH_SUCCESS=1;
    public static final int REFRESH_FAIL=2;
    public static final int REFRESH_VIEW=3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my_work_log, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before setAdapter because it creates both mPullToRefreshListView and
        // mWorkLogAdapter; in the other order setAdapter would be called on null.
        init();
        initListener();
        // 设置Adapter
        mPullToRefreshListView.setAdapter(mWorkLogAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so a reload caused by returning to the page runs silently, without the hint a
        // pull shows.
        isHandlePull = false;
        // Reloads on every resume so drafts saved on another screen appear when the user comes
        // back.
        mHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    /**
     * 获取fragment title
     * @param pContext Context
     * @return 当前书签title
     */
    public static String getTitle(Context pContext) {
        // Static and needs only a Context, so the title can be read without a fragment instance.
        return pContext.getResources().getString(R.string.myapply);
    }

    /**
     * 初始化操作
     */
    private void init() {
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.ptr_my_work_log_list);
        mDraftBusiness=new DraftBusiness(getActivity());
        // Initial load so the adapter has rows before the first REFRESH_VIEW arrives.
        worklogList=mDraftBusiness.getApply();
        mWorkLogAdapter = new ApplyDraftListAdapter(getActivity(),worklogList);
    }

    private void initListener() {
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Set before the message is posted, so refreshview, which runs later from the queue, sees
        // it and shows the hint.
        isHandlePull = true;
        refreshBegin();
        mHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    /**
     * The pull-to-refresh header takes position 0, so a tap at position 3 maps to
     * worklogList.get(2), the third draft.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表第一个item对应的position为1
        SkipActivity.skipForCreateApply(getActivity(), worklogList.get(position - 1));
    }
    /**
     * 
     * Function: 刷新list数据
     * 
     */
    private void refreshview() {
    	// Fetches a new list and passes the new reference to the adapter, because the old list
    	// object is not updated in place.
    	worklogList=mDraftBusiness.getApply();
    	mWorkLogAdapter.setList(worklogList);
    	mWorkLogAdapter.notifyDataSetChanged();
        if (isHandlePull) {
            ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_success);
        }
		// Called on every reload, also resume-triggered ones where no pull is active.
		mPullToRefreshListView.onRefreshComplete();
	}
    /**
     * 服务请求结束后的处理
     * 
     * @param pValue
     */
    private void refreshSuccess(Object pValue) {
        List<WorkLogVo> _WorkLogVos = null;
        worklogList.clear();
        for (int i = 0; i < _WorkLogVos.size(); i++) {
        }
        mWorkLogAdapter.notifyDataSetChanged();
        if (isHandlePull) {
            ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_success);
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * Shows the failure hint and stops the pull indicator; reached through a REFRESH_FAIL message.
     */
    private void refreshFail() {
        ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_fail);
        mPullToRefreshListView.onRefreshComplete();
    }

    private void refreshBegin() {
        mDraftBusiness.getWorklog();
    }

    /**
     * Routes each message code to its refresh method so list changes run from the handler's queue;
     * unknown codes are ignored.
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
