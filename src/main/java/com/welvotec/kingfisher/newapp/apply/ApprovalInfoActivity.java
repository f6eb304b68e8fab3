package com.welvotec.kingfisher.newapp.apply;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.applyandapproval.ApplyAndApprovalBusiness;
import com.welvotec.kingfisher.business.app.applyandapproval.ApprovalInfoBusiness;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.ApprovalListItemVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;

/**
 * An application waiting for the user's approval: its header, the trail of records, and the
 * approve or refuse choice with a remark, sent with the title's handle button. A handled
 * application leaves the approval list and the screen closes with RESULT_OK.
 */
public class ApprovalInfoActivity extends MyBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	/** the trail was fetched */
	public final static int REQUEST_SUCCESS = 1;
	/** the trail could not be fetched; while a handle request runs: a network error */
	public final static int REQUEST_FAIL = 2;
	/** the approval was accepted */
	public final static int HANDLE_SUCCESS = 3;
	/** the server refused the approval */
	public final static int HANDLE_FAIL = 4;

	private ImageView mIVStatus = null;
	private TextView mTVTitle = null;
	private TextView mTVCreateDate = null;
	private TextView mTVStartDate = null;
	private TextView mTVEndDate = null;
	private TextView mTVApplyContentInfo = null;
	private PullToRefreshListView mPRLVApplyTransferList = null;
	private View mHeadView = null;
	private EditText mETRemark = null;
	/** first button approves, second refuses */
	private RadioGroup mRGResult = null;

	private ApprovalInfoBusiness mApprovalInfoBusiness = null;
	private SimpleCursorAdapter mApplyAdapter = null;
	private Cursor mApplyTransferListItemVos = null;
	private ApprovalListItemVo mApprovalVo = null;
	private Long mApplyID = null;
	/** true from sending the approval until its answer */
	private boolean mHandling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_info);
		setTitle();
		initView();
		initModule();
		initDate();
		setListener();
		MessageNotification.getInterfaces(this).cancleApplyNotification();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mApplyID != null) {
			mApprovalInfoBusiness.getApprovalInfo(mApplyID);
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void operate() {
		if (mApprovalVo == null || mHandling) {
			return;
		}
		View checked = mRGResult.findViewById(mRGResult.getCheckedRadioButtonId());
		String status = mRGResult.indexOfChild(checked) == 1 ? ApplyAndApprovalActivity.REFUSED
				: ApplyAndApprovalActivity.APPROVAL;
		mHandling = true;
		hideOperater(true);
		mApprovalInfoBusiness.handleRequest(mApplyID, status, mETRemark.getText().toString(),
				mApprovalVo.getUserName());
	}

	private void initView() {
		mHeadView = LayoutInflater.from(this).inflate(R.layout.approval_head, null);
		mIVStatus = (ImageView) mHeadView.findViewById(R.id.iv_approval_list_item_header);
		mTVTitle = (TextView) mHeadView.findViewById(R.id.tv_approval_list_item_title);
		mTVCreateDate = (TextView) mHeadView.findViewById(R.id.tv_create_date);
		mTVStartDate = (TextView) mHeadView.findViewById(R.id.tv_start_date);
		mTVEndDate = (TextView) mHeadView.findViewById(R.id.tv_end_date);
		mTVApplyContentInfo = (TextView) mHeadView.findViewById(R.id.apply_content_info);
		mPRLVApplyTransferList = (PullToRefreshListView) findViewById(R.id.ptr_apply_list);
		mPRLVApplyTransferList.getRefreshableView().addHeaderView(mHeadView);
		mETRemark = (EditText) findViewById(R.id.et_remark);
		mRGResult = (RadioGroup) findViewById(R.id.rg_apply_type);
		// Approve is chosen first; the group gives its buttons their ids when they are added.
		mRGResult.check(mRGResult.getChildAt(0).getId());
	}

	private void initModule() {
		mApprovalInfoBusiness = new ApprovalInfoBusiness(this, mHandler);
	}

	/**
	 * The approval comes from the approval list, so its header is in the database; without it
	 * there is nothing to approve.
	 */
	private void initDate() {
		Bundle _Bundle = getIntent().getExtras();
		if (_Bundle == null || !mApprovalInfoBusiness.isSave(_Bundle.getLong("id"))) {
			ShowHint.showShortPrompt(this, R.string.str_no_data);
			finish();
		} else {
			mApplyID = _Bundle.getLong("id");
			setDataToView();
		}
	}

	private void setListener() {
		mPRLVApplyTransferList.setOnRefreshListener(this);
	}

	private void setDataToView() {
		mApprovalVo = mApprovalInfoBusiness.getHeadDataFromDB(mApplyID);
		mApplyTransferListItemVos = mApprovalInfoBusiness.getListDataFromDB(mApplyID);
		mIVStatus.setImageResource(ApplyAndApprovalBusiness.filterImageStatus(this, mApprovalVo.getStatus()));
		mApplyAdapter = new SimpleCursorAdapter(this, R.layout.apply_info_transfer_list_item, mApplyTransferListItemVos,
				new String[]{"title", "remark", "createtime"},
				new int[]{R.id.tv_refreed_title, R.id.tv_content, R.id.tv_date}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		mPRLVApplyTransferList.setAdapter(mApplyAdapter);
		mTVTitle.setText(ApprovalFragment.getApprovalTitle(mApprovalVo));
		mTVCreateDate.setText(mApprovalVo.getCreateDate());
		mTVStartDate.setText(mApprovalVo.getStartDate());
		mTVEndDate.setText(mApprovalVo.getEndDate());
		mTVApplyContentInfo.setText(mApprovalVo.getContent());
	}

	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_approval);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_handle);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mApprovalInfoBusiness.getApprovalInfo(mApplyID);
	}

	private void handleDone(int pMessage) {
		mHandling = false;
		hideOperater(false);
		ShowHint.showShortPrompt(this, pMessage);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				mApprovalInfoBusiness.saveApprovalTransferData((JSONObject) msg.obj, mApplyID);
				mApplyTransferListItemVos = mApprovalInfoBusiness.getListDataFromDB(mApplyID);
				if (mApplyAdapter != null && mApplyTransferListItemVos != null) {
					mApplyAdapter.changeCursor(mApplyTransferListItemVos);
					mApplyAdapter.notifyDataSetChanged();
				}
				mPRLVApplyTransferList.onRefreshComplete();
				break;
			case REQUEST_FAIL:
				if (mHandling) {
					handleDone(R.string.str_internet_exception);
				} else {
					ShowHint.showShortPrompt(ApprovalInfoActivity.this, R.string.str_no_data);
					mPRLVApplyTransferList.onRefreshComplete();
				}
				break;
			case HANDLE_SUCCESS:
				mHandling = false;
				// The application is no longer waiting for this user.
				mApprovalInfoBusiness.removeApply(mApplyID);
				ShowHint.showShortPrompt(ApprovalInfoActivity.this, R.string.str_handle_success);
				setResult(RESULT_OK);
				finish();
				break;
			case HANDLE_FAIL:
				handleDone(R.string.str_handle_fail);
				break;
			default:
				break;
			}
		}
	};
}
