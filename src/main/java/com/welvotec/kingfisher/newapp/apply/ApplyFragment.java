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
import com.welvotec.kingfisher.business.app.applyandapproval.ApplyListBusiness;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ApplyTransferVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * TODO 个人申请列表的Fragment
 */
public class ApplyFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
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
    private ApplyListBusiness mApplyListBusiness = null;

    /**
     * Set on the first onResume so the automatic "down" refresh runs only once per fragment
     * instance.
     */
    public boolean loadDataInitialize = false;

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
        // This must stay after initModule, which creates the adapter; Mode.BOTH enables both
        // refresh directions.
        mPullToRefreshListView.setAdapter(mApplyListAdapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the finished-list fragment, resume does not rebind from the database; the list
        // only changes when a refresh succeeds.
        if (!loadDataInitialize) {
            loadDataInitialize = true;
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
        // The handler passed here receives the REFRESH_SUCCESS and REFRESH_FAIL messages.
        mApplyListBusiness = new ApplyListBusiness(getActivity(), mHandler);
        mApplys = mApplyListBusiness.getListDataFromDB();
        // A null result becomes an empty list, so the adapter never holds null.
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

    /**
     * TODO Handler收到刷新列表成功后执行
     *
     * @param pValue Message中的结果对象
     */
    private void refreshSuccess(Object pValue) {
        // The shared list is cleared in place because the adapter keeps a reference to this same
        // object.
        mApplys.clear();
        // Data is saved first and then reread, so the list reflects the database contents.
        mApplyListBusiness.saveToDB(pValue);
        List<ApplyTransferVo> _ApplyInfoVos = mApplyListBusiness.getListDataFromDB();
        for (int i = 0; i < _ApplyInfoVos.size(); i++) {
            mApplys.add(_ApplyInfoVos.get(i));
        }
        mApplyListAdapter.notifyDataSetChanged();
        // The prompt appears only while tab index 0 is current.
        if (ApplyAndApprovalActivity.currentIndex == 0) {
            ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_success);
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * TODO Handler收到刷新列表失败后执行
     */
    private void refreshFail() {
        if (ApplyAndApprovalActivity.currentIndex == 0) {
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
        // Fixed page size of 20. The case of the direction strings is kept exactly as "down" and
        // "UP".
        mApplyListBusiness.pullDownRefresh(dir, 20);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list header row shifts each position by one, so position 1 is the first element.
        ApplyTransferVo apply = mApplys.get(position - 1);
        SkipActivity.skipForApplyInfo(getActivity(), apply.getId());
    }

    public static String getTitle(Context pContext) {
        return pContext.getResources().getString(R.string.str_my_apply);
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
