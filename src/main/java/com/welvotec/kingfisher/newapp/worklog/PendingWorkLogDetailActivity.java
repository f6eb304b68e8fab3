/*
 * Shows one pending work log as a header (fields, tagged photos, comment box) above a
 * pull-to-refresh list of comments read from a local database cursor. onCreate fills the screen
 * from local data first, then asks the business object to fetch the detail; the handler saves the
 * returned comments and redraws header and list. The title-bar operate action sends the typed
 * comment through handleComment, and a success reply deletes the local log and finishes with
 * RESULT_OK. onCreate's order matters: initModule creates the business object and adapter that
 * later steps use, and initView creates the views setDataToView fills.
 */
package com.welvotec.kingfisher.newapp.worklog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.worklog.PendingWorkLogDetailBusiness;
import com.welvotec.kingfisher.near.TaggingImageAdapter;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.welvotec.kingfisher.weiget.MyImageGridView;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PendingWorkLogDetailActivity extends MyBaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private TextView mTVTitle = null;
	private TextView mTVContent = null;
	private TextView mTVType = null;
	private TextView mTVExecuteDate = null;
	private TextView mTVAddress = null;
	private TextView mTVAudit = null;
	private EditText mETComment = null;
	private LinearLayout ll_content = null;
	private PullToRefreshListView mPTRTaster = null;
	private MyProgressDialog myProgressDialog = null;
	/**
	 * REQUEST_* codes answer the detail fetch from onCreate and onRefresh; HANDLE_* codes answer
	 * handleComment.
	 */
	final public static int HANDLE_SUCCESS = 4;
	final public static int HANDLE_FAIL = 5;
	final public static int REQUEST_SUCCESS = 1;
	final public static int REQUEST_FAIL = 2;
	final public static int UPDATE_VIEW = 3;
	private PendingWorkLogDetailBusiness mWorkLogBusiness = null;
	private SimpleCursorAdapter mSimpleCursorAdapter = null;
	private WorkLogVo mWorkLogVo = null;
	/**
	 * First comment cursor, given to the adapter in initModule and closed in onDestroy.
	 */
	private Cursor mWorkLogVoComments = null;
	private long mWorkLogID;
	private View headerView = null;
	private MyImageGridView	migView;
	private TaggingImageAdapter tImageAdapter;
	
	/**
	 * Built with no looper argument while the activity is constructed on the main thread, so every
	 * reply below runs on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// Comments are stored locally first, so that setDataToView's reload of the header
				// and the comment cursor from the database includes them; setAdapter then chooses
				// the list adapter from the new count.
				mWorkLogBusiness.saveWorkLogComment(msg.obj, mWorkLogID);
				setDataToView();
				setAdapter();
				mPTRTaster.onRefreshComplete();
				break;
			case REQUEST_FAIL:
				mPTRTaster.onRefreshComplete();
				ShowHint.showShortPrompt(PendingWorkLogDetailActivity.this,
						R.string.str_internet_exception);
				break;

			case HANDLE_SUCCESS:
				myProgressDialog.dismiss();
				// The local pending copy is removed before finishing, and RESULT_OK tells the
				// caller a log was handled.
				mWorkLogBusiness.deleteWorkLog(mWorkLogID);
				PendingWorkLogDetailActivity.this.setResult(RESULT_OK);
				PendingWorkLogDetailActivity.this.finish();

				break;
			case HANDLE_FAIL:
				myProgressDialog.dismiss();
				ShowHint.showShortPrompt(PendingWorkLogDetailActivity.this,
						R.string.str_internet_exception);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_log_pending_detail);
		// The launching intent must carry extras; a missing "id" key yields 0.
		mWorkLogID = this.getIntent().getExtras().getLong("id");
		setTitleView();
		initModule();
		initView();
		setAdapter();
		setDataToView();
		setListener();
		// The reply arrives later in mHandler as REQUEST_SUCCESS or REQUEST_FAIL.
		mWorkLogBusiness.getWorkLogDetail(mWorkLogID, mHandler);
	}

	private void setTitleView() {
		setViewTitle();
		setTiTleText(R.string.str_work_log_detail);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_handle);
	}

	protected void back() {
		super.back();
		finish();

	}

	@Override
	protected void operate() {
		super.operate();
		handleComment();
	}

	private void initModule() {
		mWorkLogVo = new WorkLogVo();
		mWorkLogBusiness = new PendingWorkLogDetailBusiness(this);
		mWorkLogVoComments = mWorkLogBusiness
				.getWorkLogCommentFromDB(mWorkLogID);
		// Column names map in order onto the three view ids below: name, date, content.
		String[] db = { "tasterName", "timeStamp", "content" };
		mSimpleCursorAdapter = new SimpleCursorAdapter(this,
				R.layout.work_log_comment_list_item, mWorkLogVoComments, db,
				new int[] { R.id.tv_work_log_comment_name,
						R.id.tv_work_log_comment_date,
						R.id.tv_work_log_comment_content },
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

	}

	private void initView() {
		headerView = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.header_view_work_log_pending, null);
		mTVTitle = (TextView) headerView.findViewById(R.id.tv_work_log_title);
		mTVContent = (TextView) headerView
				.findViewById(R.id.tv_work_log_content);
		mTVExecuteDate = (TextView) headerView
				.findViewById(R.id.tv_work_log_date);
		mTVType = (TextView) headerView.findViewById(R.id.tv_work_log_type);
		mTVAddress = (TextView) headerView
				.findViewById(R.id.tv_work_log_address);
		mTVAudit = (TextView) headerView.findViewById(R.id.tv_work_log_audit);
		mETComment = (EditText) headerView
				.findViewById(R.id.et_work_log_comment);
		ll_content = (LinearLayout) headerView
				.findViewById(R.id.ll_worklog_content);
		migView = (MyImageGridView) headerView.findViewById(R.id.mig_tagging_photo);
		mPTRTaster = (PullToRefreshListView) this
				.findViewById(R.id.ptr_work_log_taster);
		// The header is added here, before setAdapter runs in onCreate, which ListView requires on
		// older platform versions.
		mPTRTaster.getRefreshableView().addHeaderView(headerView);
	}

	private void setAdapter() {

		// With zero comments the list gets ListViewItemInvisibleAdapter instead of the cursor
		// adapter; after a refresh that saves comments, the count rises and the cursor adapter is
		// set back.
		if (mSimpleCursorAdapter.getCursor().getCount() > 0)
			mPTRTaster.setAdapter(mSimpleCursorAdapter);
		else
			mPTRTaster
					.setAdapter(new ListViewItemInvisibleAdapter(this
							.getApplicationContext()));
	}

	private void setDataToView() {
		mWorkLogVo = mWorkLogBusiness.getWorkLogDetailFromPendingDB(mWorkLogID);
		mTVTitle.setText(mWorkLogVo.getTitle());
		mTVContent.setText(mWorkLogVo.getContent());
		mTVAddress.setText(mWorkLogVo.getAddress());
		mTVAudit.setText(mWorkLogVo.getUserName());
		mTVType.setText(mWorkLogBusiness.transformWorkLogType(mWorkLogVo
				.getType()));
		// Keeps the text up to two characters past the last '-': "ab-cd-efgh" has its last '-' at
		// 5, so substring(0, 8) gives "ab-cd-ef". With no '-' the index is -1 and only two
		// characters remain; shorter text throws.
		mTVExecuteDate.setText(mWorkLogVo.getExecuteDate().substring(0,
				mWorkLogVo.getExecuteDate().lastIndexOf("-") + 3));

		// changeCursor closes the cursor it replaces, so each reload swaps in a fresh query of the
		// comments.
		mSimpleCursorAdapter.changeCursor(mWorkLogBusiness
				.getWorkLogCommentFromDB(mWorkLogID));
		mSimpleCursorAdapter.notifyDataSetChanged();
		// When the value is "isNotMe", the operate button and the comment area are hidden, so
		// handleComment cannot be triggered from the title bar.
		if (mWorkLogVo.getIsCan() != null
				&& mWorkLogVo.getIsCan().equals("isNotMe")) {
			hideOperater(true);
			ll_content.setVisibility(View.GONE);
		}
		try {
			// The photo grid is hidden when the single file has an empty id. An empty list or a null
			// body throws and also hides it.
			if(mWorkLogVo.getBody().getFiles().size()<2){
				if(mWorkLogVo.getBody().getFiles().get(0).getFileId().equals(""))
					migView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			migView.setVisibility(View.GONE);
		}
		
		// The adapter is built from the same file list whether or not the grid was hidden above.
		tImageAdapter = new TaggingImageAdapter(this, mWorkLogVo.getBody().getFiles());
		migView.setAdapter(tImageAdapter);
	}

	private void setListener() {
		mPTRTaster.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mWorkLogBusiness.getWorkLogDetail(mWorkLogID, mHandler);
	}

	/**
	 * Releases the cursor opened in initModule.
	 */
	protected void onDestroy() {
		super.onDestroy();
		mWorkLogVoComments.close();
	}

	/**
	 * The dialog cannot be cancelled, so the screen stays blocked until mHandler dismisses it on
	 * HANDLE_SUCCESS or HANDLE_FAIL.
	 */
	private void handleComment() {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();
		myProgressDialog.setTitle(R.string.str_handling_apply);
		myProgressDialog.setMessage(R.string.str_progress_message);
		myProgressDialog.startRotate();
		mWorkLogBusiness.handleComment(mWorkLogID, mETComment.getText()
				.toString(), mHandler);
	}

}
