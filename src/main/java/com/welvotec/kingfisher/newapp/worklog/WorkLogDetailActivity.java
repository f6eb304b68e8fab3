/*
 * Shows one work log in a header view above its comment list and refreshes both from the network
 * with pull-to-refresh. The log id and a source selector come from the intent. Comments are read
 * from a database cursor through a SimpleCursorAdapter. onCreate first fills the views from the
 * database, then calls getWorkLogDetail with mHandler. On REQUEST_SUCCESS the comments in msg.obj
 * are saved and the views and adapter are rebuilt. On REQUEST_FAIL the refresh simply ends with a
 * network-error hint.
 */
package com.welvotec.kingfisher.newapp.worklog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.worklog.WorkLogDetailBusiness;
import com.welvotec.kingfisher.near.TaggingImageAdapter;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.welvotec.kingfisher.weiget.MyImageGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class WorkLogDetailActivity extends MyBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{

	private TextView mTVTitle = null, 
			mTVContent = null, 
			mTVType = null,
			mTVExecuteDate = null, 
			mTVAddress = null,
			mTVAudit;
	private PullToRefreshListView mPTRTaster = null;
	ListView listView = null;
	private WorkLogDetailBusiness mWorkLogBusiness = null;
	private SimpleCursorAdapter mSimpleCursorAdapter = null;
	private WorkLogVo mWorkLogVo = null;
	private Cursor mWorkLogVoComments = null;
	private long mWorkLogID;
	/**
	 * Read in setDataToView: 0 loads from the main table and 2 from the finished table. Any other
	 * value keeps the empty WorkLogVo made in initModule. A missing extra becomes 0.
	 */
	private int fragmentPosi = 1;
	private View headerView = null;
	
	private MyImageGridView migView;
	private TaggingImageAdapter tImageAdapter;

	public static final int REQUEST_SUCCESS = 1;
	public static final int REQUEST_FAIL = 2;
	public static final int UPDATE_VIEW = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_log_my_detail);

		// Requires the intent to carry extras. A missing "id" reads as 0.
		mWorkLogID = getIntent().getExtras().getLong("id");
		fragmentPosi = getIntent().getExtras().getInt("fragment_posi", 0);
		setTitleView();
		initModule();
		initView();
		setAdapter();
		setDataToView();
		setListener();
		MessageNotification.getInterfaces(WorkLogDetailActivity.this).cancleWorklogNotification();
		// Sent after the views are filled from local data, so stored content shows while the
		// request runs.
		mWorkLogBusiness.getWorkLogDetail(mWorkLogID, mHandler);
	}

	private void setTitleView(){
		setViewTitle();
		setTiTleText(R.string.str_work_log_detail);
		setBackImage(R.drawable.back);
	}
	
	@Override
	protected void back() {
		super.back();
		finish();
	}
	
	private void initModule() {
		mWorkLogVo = new WorkLogVo();
		mWorkLogBusiness = new WorkLogDetailBusiness(this);
		// The first comment cursor; the adapter's changeCursor in setDataToView later replaces it.
		mWorkLogVoComments = mWorkLogBusiness
				.getWorkLogCommentFromDB(mWorkLogID);
		// Cursor columns map by position to the three TextViews below.
		String[] db = { "tasterName", "timeStamp", "content" };
		mSimpleCursorAdapter = new SimpleCursorAdapter(this,
				R.layout.work_log_comment_list_item, mWorkLogVoComments, db, new int[] {
						R.id.tv_work_log_comment_name,
						R.id.tv_work_log_comment_date,
						R.id.tv_work_log_comment_content },
				SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
	}

	private void initView() {
		headerView = LayoutInflater.from(this).inflate(R.layout.header_view_work_log_my_detail, null);
		mPTRTaster = (PullToRefreshListView) findViewById(R.id.ptr_work_log_taster);
		mTVTitle = (TextView) headerView.findViewById(R.id.tv_work_log_title);
		mTVContent = (TextView) headerView.findViewById(R.id.tv_work_log_content);
		mTVContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		mTVExecuteDate = (TextView) headerView.findViewById(R.id.tv_work_log_date);
		mTVAudit = (TextView) headerView.findViewById(R.id.tv_work_log_audit);
		mTVType = (TextView) headerView.findViewById(R.id.tv_work_log_type);
		mTVAddress = (TextView) headerView.findViewById(R.id.tv_work_log_address);
		
		migView = (MyImageGridView) headerView.findViewById(R.id.mig_tagging_photo);
		
		// The header is added here, before setAdapter runs, which older ListView versions
		// required.
		mPTRTaster.getRefreshableView().addHeaderView(headerView);
	}
	
	private void setAdapter(){
		// Checks the adapter's current cursor, which setDataToView replaces, so after a refresh
		// this reflects the latest comment count.
		if(mSimpleCursorAdapter.getCursor().getCount() > 0){
			mPTRTaster.setAdapter(mSimpleCursorAdapter);
		} else {
			mPTRTaster.setAdapter(new ListViewItemInvisibleAdapter(getApplicationContext()));
		}
	}

	private void setDataToView() {
		
		if(fragmentPosi == 0){
			mWorkLogVo = mWorkLogBusiness.getWorkLogDetailFromDB(mWorkLogID);
		} else if(fragmentPosi == 2){
			mWorkLogVo = mWorkLogBusiness.getWorkLogDetailFromFinishDB(mWorkLogID);
		}
		mTVTitle.setText(mWorkLogVo.getTitle());
		mTVContent.setText(mWorkLogVo.getContent());
		mTVAddress.setText(mWorkLogVo.getAddress());
		mTVAudit.setText(mWorkLogVo.getTastersName());
		mTVType.setText(mWorkLogBusiness.transformWorkLogType(mWorkLogVo.getType()));
		// Keeps everything up to two characters past the last '-'. For example, "aaaa-bb-cc hh:mm"
		// becomes "aaaa-bb-cc". With no '-', lastIndexOf gives -1 and only the first two
		// characters remain.
		mTVExecuteDate.setText(mWorkLogVo.getExecuteDate().substring(0, mWorkLogVo.getExecuteDate().lastIndexOf("-")+3));
		
		// changeCursor closes the cursor it replaces, and each call re-queries comments saved so
		// far.
		mSimpleCursorAdapter.changeCursor(mWorkLogBusiness.getWorkLogCommentFromDB(mWorkLogID));
		mSimpleCursorAdapter.notifyDataSetChanged();
		
		try {
			// Hides the image grid when there are fewer than two files and the first has an empty
			// id. It also hides the grid when the chain throws, for example on a null body or an
			// empty file list.
			if(mWorkLogVo.getBody().getFiles().size() < 2 && mWorkLogVo.getBody().getFiles().get(0).getFileId().equals("")){
				migView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			migView.setVisibility(View.GONE);
		}
		
		// The adapter is still set when the grid is hidden, so a later call with files attaches
		// fresh data.
		tImageAdapter = new TaggingImageAdapter(WorkLogDetailActivity.this, mWorkLogVo.getBody().getFiles());
		migView.setAdapter(tImageAdapter);
	}

	private void setListener() {
		mPTRTaster.setOnRefreshListener(this);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// Comments are saved before setDataToView so that its re-query picks them up.
				// setAdapter then switches adapters if the count crossed zero.
				mWorkLogBusiness.saveWorkLogComment(msg.obj,
						mWorkLogID);
				setDataToView();
				setAdapter();
				mPTRTaster.onRefreshComplete();
				break;
			case REQUEST_FAIL:
				mPTRTaster.onRefreshComplete();
				ShowHint.showShortPrompt(WorkLogDetailActivity.this, R.string.str_internet_exception);
				break;
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mWorkLogBusiness.getWorkLogDetail(mWorkLogID, mHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWorkLogVoComments.close();
	}

}
