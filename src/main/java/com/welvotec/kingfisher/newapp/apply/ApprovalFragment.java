package com.welvotec.kingfisher.newapp.apply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.app.applyandapproval.ApplyAndApprovalBusiness;
import com.welvotec.kingfisher.business.app.applyandapproval.ApplyFinishBusiness;
import com.welvotec.kingfisher.business.app.applyandapproval.ApprovalListBusiness;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ApprovalListItemVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of applications waiting for the user's approval (the middle tab). A tap opens the
 * approval screen.
 */
public class ApprovalFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	/**
	 * The list was refreshed.
	 */
	public final static int REFRESH_SUCCESS = 1;
	/**
	 * The refresh failed.
	 */
	public final static int REFRESH_FAIL = 2;

	/**
	 * Index of this tab in ApplyAndApprovalActivity; prompts show only while it is current.
	 */
	private final static int TAB_INDEX = 1;

	private View mRootView = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	/**
	 * Shared with the adapter, so it is refilled in place.
	 */
	private List<ApprovalListItemVo> mApprovals = null;
	private ApprovalListAdapter mApprovalListAdapter = null;
	private ApprovalListBusiness mApprovalListBusiness = null;

	/**
	 * Set on the first onResume so the automatic "down" refresh runs once; the activity clears it
	 * after an approval so the list is fetched again.
	 */
	public boolean loaDataInitialize = false;

	/**
	 * Finished applications remove their approval rows and send this broadcast.
	 */
	private BroadcastReceiver mDeletedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			bindApproval();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_approval_list, container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initModule();
		initListener();
		mPullToRefreshListView.setAdapter(mApprovalListAdapter);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		getActivity().registerReceiver(mDeletedReceiver,
				new IntentFilter(ApplyFinishBusiness.ACTION_Approvals_Deleted));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows handled on the approval screen were removed from the database meanwhile.
		bindApproval();
		if (!loaDataInitialize) {
			loaDataInitialize = true;
			refreshBegin("down");
		}
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(mDeletedReceiver);
		super.onDestroyView();
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.ptr_approval_list);
	}

	private void initModule() {
		mApprovalListBusiness = new ApprovalListBusiness(getActivity(), mHandler);
		mApprovals = new ArrayList<ApprovalListItemVo>();
		mApprovalListAdapter = new ApprovalListAdapter(getActivity(), mApprovals);
	}

	private void initListener() {
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	private void bindApproval() {
		mApprovals.clear();
		mApprovals.addAll(mApprovalListBusiness.getListDataFromDB());
		mApprovalListAdapter.notifyDataSetChanged();
	}

	private void refreshSuccess(Object pValue) {
		mApprovalListBusiness.saveToDB(pValue);
		bindApproval();
		if (ApplyAndApprovalActivity.currentIndex == TAB_INDEX) {
			ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_success);
		}
		mPullToRefreshListView.onRefreshComplete();
	}

	private void refreshFail() {
		if (ApplyAndApprovalActivity.currentIndex == TAB_INDEX) {
			ShowHint.showShortPrompt(getActivity(), R.string.str_refresh_fail);
		}
		mPullToRefreshListView.onRefreshComplete();
	}

	/**
	 * @param dir "UP" fetches older approvals than those held, "down" newer ones
	 */
	private void refreshBegin(String dir) {
		mApprovalListBusiness.pullDownRefresh(dir, 20);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh header row shifts the positions by one.
		ApprovalListItemVo approval = mApprovals.get(position - 1);
		SkipActivity.skipForApprovalInfo(getActivity(), approval.getId());
	}

	public static String getTitle(Context pContext) {
		return pContext.getResources().getString(R.string.str_my_approval);
	}

	/**
	 * The title an approver sees: the applicant's name before the title, as the finished list
	 * stores it.
	 */
	static String getApprovalTitle(ApprovalListItemVo pVo) {
		if (pVo.getUserName() == null || pVo.getUserName().equals("")) {
			return pVo.getTitle();
		}
		return pVo.getUserName() + "的" + pVo.getTitle();
	}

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

	/**
	 * Rows of approval_list_item: status icon, title, content, status text and date.
	 */
	static class ApprovalListAdapter extends BaseAdapter {

		private Context mContext;
		private List<ApprovalListItemVo> mApprovals;
		private LayoutInflater mLayoutInflater;

		ApprovalListAdapter(Context pContext, List<ApprovalListItemVo> pApprovals) {
			mContext = pContext;
			mApprovals = pApprovals;
			mLayoutInflater = LayoutInflater.from(pContext);
		}

		@Override
		public int getCount() {
			return mApprovals.size();
		}

		@Override
		public Object getItem(int position) {
			return mApprovals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.approval_list_item, parent, false);
				holder = new Holder();
				holder.mImageView = (ImageView) convertView.findViewById(R.id.nwiv_approval_list_item_header);
				holder.mTVTitle = (TextView) convertView.findViewById(R.id.tv_approval_list_item_title);
				holder.mTVContent = (TextView) convertView.findViewById(R.id.tv_approval_list_item_content);
				holder.mTVState = (TextView) convertView.findViewById(R.id.tv_approval_list_item_state);
				holder.mTVDate = (TextView) convertView.findViewById(R.id.tv_approval_list_item_date);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ApprovalListItemVo vo = mApprovals.get(position);
			holder.mTVTitle.setText(getApprovalTitle(vo));
			holder.mTVContent.setText(vo.getContent());
			holder.mTVState.setText(statusText(vo.getStatus()));
			holder.mTVDate.setText(vo.getCreateDate());
			holder.mImageView.setImageResource(ApplyAndApprovalBusiness.filterImageStatus(mContext, vo.getStatus()));
			return convertView;
		}

		private int statusText(String pStatus) {
			if (ApplyAndApprovalActivity.APPROVAL.equals(pStatus)) {
				return R.string.str_pass;
			} else if (ApplyAndApprovalActivity.REFUSED.equals(pStatus)) {
				return R.string.str_reject;
			}
			return R.string.str_waitingapply;
		}

		static class Holder {
			ImageView mImageView;
			TextView mTVTitle;
			TextView mTVContent;
			TextView mTVState;
			TextView mTVDate;
		}
	}
}
