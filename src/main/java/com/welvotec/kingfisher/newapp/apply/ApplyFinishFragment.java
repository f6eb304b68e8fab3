package com.welvotec.kingfisher.newapp.apply;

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
import com.welvotec.kingfisher.business.app.applyandapproval.ApplyFinishBusiness;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ApplyTransferVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * TODO 已完成申请列表的Fragment
 */
public class ApplyFinishFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {
    /**
     * TODO 刷新列表成功
     */
    public final static int REFRESH_SUCCESS = 1;
    /**
     * TODO 刷新列表失败
     */
    public final static int REFRESH_FAIL = 2;

    /**
     * TODO 该Fragment加载的布局
     */
    private View mRootView = null;
    /**
     * TODO 下拉刷新的列表
     */
    private PullToRefreshListView mPullToRefreshListView = null;
    /**
     * TODO ApplyTransferVo对象集合
     */
    private List<ApplyTransferVo> mApplys = null;
    /**
     * TODO 该Fragment中ListView的Adapter内容适配器
     */
    private ApplyListAdapter mApplyListAdapter = null;
    /**
     * TODO 业务逻辑类对象
     */
    private ApplyFinishBusiness mApplyListBusiness = null;

    /**
     * Set once on the first onResume so the automatic "down" refresh runs a single time per
     * instance; later resumes only rebind from the local database.
     */
    public boolean loaDataInitialize = false;

    public void setHeaderPaths(HashMap<String, String> userHeaderPaths) {
        this.UserHeaderPaths = userHeaderPaths;
    }

    HashMap<String, String> UserHeaderPaths;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_apply_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initModule();
        initListener();
        // The adapter must already exist, so this stays after initModule; Mode.BOTH enables both
        // pull-down and pull-up, which route to onPullDownToRefresh and onPullUpToRefresh.
        mPullToRefreshListView.setAdapter(mApplyListAdapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds from the database on every resume, so records saved while this fragment was
        // hidden still show up.
        bindApply();

        if (!loaDataInitialize) {
            loaDataInitialize = true;
            refreshBegin("down");

        }

    }

    /**
     * TODO 初始化布局View
     */
    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.ptr_apply_list);
    }

    /**
     * TODO 初始化相关模块
     */
    private void initModule() {
        // The handler passed here receives REFRESH_SUCCESS and REFRESH_FAIL from the business
        // object, and handleMessage runs on the thread the handler was created on.
        mApplyListBusiness = new ApplyFinishBusiness(getActivity(), mHandler);
        mApplys = mApplyListBusiness.getListDataFromDB();
        // A null result becomes an empty list, so the adapter and bindApply always share one
        // non-null list.
        if (mApplys == null) {
            mApplys = new ArrayList<ApplyTransferVo>();
        }
        mApplyListAdapter = new ApplyListAdapter(getActivity(), mApplys);
    }

    /**
     * TODO 设置监听器
     */
    private void initListener() {
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
    }

    private void bindApply() {
        // The list is cleared and refilled in place rather than replaced, because the adapter
        // holds this same list object.
        mApplys.clear();
        // The loop adds every element without a null check, so the database query has to return a
        // list here, even when it has no rows.
        List<ApplyTransferVo> _ApplyInfoVos = mApplyListBusiness.getListDataFromDB();
        for (int i = 0; i < _ApplyInfoVos.size(); i++) {
            mApplys.add(_ApplyInfoVos.get(i));
        }
        mApplyListAdapter.notifyDataSetChanged();
    }

    /**
     * TODO Handler收到刷新列表成功后执行
     *
     * @param pValue Message中的结果对象
     */
    private void refreshSuccess(Object pValue) {
        // Results are saved before rebinding, so the list always shows what is stored in the
        // database, not the raw response.
        mApplyListBusiness.saveToDB(pValue);
        bindApply();
        // The toast is shown only while tab index 2 is current, so a background refresh stays
        // silent.
        if (ApplyAndApprovalActivity.currentIndex == 2) {
            ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_success);
        }
        // This stops the pull-to-refresh spinner, and it is called on both success and failure.
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * TODO Handler收到刷新列表失败后执行
     */
    private void refreshFail() {
        if (ApplyAndApprovalActivity.currentIndex == 2) {
            ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_fail);
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * TODO 开始刷新
     *
     * @param dir "UP" 刷新比当前数据更早的信息 "down"刷新比当前数据更新的信息
     */
    private void refreshBegin(String dir) {
        // The page size is fixed at 20. "down" asks for newer records and "UP" for older ones.
        mApplyListBusiness.pullDownRefresh(dir, 20);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is one higher than the list index because the pull-to-refresh ListView has
        // a header row, so row 1 maps to mApplys.get(0).
        ApplyTransferVo apply = mApplys.get(position - 1);
        SkipActivity.skipForFinishApplyInfo(getActivity(), apply.getId());
    }

    public static String getTitle(Context pContext) {
        return pContext.getResources().getString(R.string.str_apply_finish);
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return mPullToRefreshListView;
    }

    /**
     * TODO Handler对象负责处理业务逻辑后回传的Message对象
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
                default:
                    break;
            }
        }
    };


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshBegin("down");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshBegin("UP");
    }

}
