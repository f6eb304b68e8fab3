/*
 * Shows one finished application: a list header with a status icon, title, create, start and end
 * dates and content, above a pull-to-refresh list of its transfer records read from a database
 * cursor. ApplyFinishBusiness is built with mHandler and asked to fetch by id at start when
 * nothing is saved yet, on every onResume and on each pull. The handler saves a successful JSON
 * reply and then fills the views from the stored rows. setDataToView reads both the header record
 * and the list cursor from the database, so the header and the adapter are only filled once data
 * for mApplyID has been saved.
 */
package com.welvotec.kingfisher.newapp.apply;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.applyandapproval.ApplyAndApprovalBusiness;
import com.welvotec.kingfisher.business.app.applyandapproval.ApplyFinishBusiness;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.ApplyTransferVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;

public class FinishApplyInfoActivity extends MyBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{

	//请求成功
	public static final int REQUEST_SUCCESS = 1;
	//请求失败
	public static final int REQUEST_FAIL = 2;
	
	//head
	private ImageView mIVStatus = null;
	private TextView mTVTitle = null;
	
	//time
	private TextView mTVCreateDate = null;
	private TextView mTVStartDate = null;
	private TextView mTVEndDate = null;
	private TextView mTVApplyContentInfo = null;
	
	
	//list
	private PullToRefreshListView mPRLVApplyTransferList = null;
	private View mHeadView = null; 
	
	//business
	private ApplyFinishBusiness mApplyInfoBusiness = null;
	
	//adapter
	private SimpleCursorAdapter mApplyAdapter = null;
	
	//data
	private Cursor mApplyTransferListItemVos = null;
	private ApplyTransferVo mApplyInfoVo = null;
	private Long mApplyID = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_info);
		setTitle();
		initView();
		// initModule has to run before initDate, which already calls the business object, and
		// initView before both, because setDataToView writes into the header views.
		initModule();
		initDate();
		setListener();
		MessageNotification.getInterfaces(this).cancleApplyNotification();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so a first open without saved data sends both the fetch
		// from initDate and this one; each later return to the screen fetches again.
		mApplyInfoBusiness.getApplyInfo(mApplyID);
	}
	
	@Override
	protected void back() {
		this.finish();
	}
	
	private void initView(){
		mHeadView = LayoutInflater.from(this).inflate(R.layout.apply_head, null);

		mIVStatus = (ImageView)mHeadView.findViewById(R.id.nwiv_apply_list_item_header);
		mTVTitle = (TextView)mHeadView.findViewById(R.id.tv_apply_list_item_title);
		mTVCreateDate = (TextView)mHeadView.findViewById(R.id.tv_create_date);
		mTVStartDate = (TextView)mHeadView.findViewById(R.id.tv_start_date);
		mTVEndDate = (TextView)mHeadView.findViewById(R.id.tv_end_date);
		mTVApplyContentInfo = (TextView)mHeadView.findViewById(R.id.apply_content_info);
		
		mPRLVApplyTransferList = (PullToRefreshListView) this.findViewById(R.id.ptr_apply_list);
		// The header is added before any adapter is set, which ListView on older platforms
		// requires, so it scrolls as the list's first row.
		mPRLVApplyTransferList.getRefreshableView().addHeaderView(mHeadView); 
	}
	
	private void initDate(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle == null){
			ShowHint.showShortPrompt(this, R.string.str_no_data);
			this.finish();
		}else{
			// Bundle.getLong returns 0 when the key is absent, so a bundle without "id" is treated
			// as id 0.
			mApplyID = bundle.getLong("id");
			// Saved data is shown at once without a fetch; otherwise the screen stays empty until
			// the handler receives REQUEST_SUCCESS.
			if(!mApplyInfoBusiness.isSave(mApplyID))
				mApplyInfoBusiness.getApplyInfo(mApplyID);
			else
				setDataToView();
		}
		
	}
	
	private void setListener(){
		mPRLVApplyTransferList.setOnRefreshListener(this);
	}
	
	private void initModule(){
		mApplyInfoBusiness = new ApplyFinishBusiness(this, mHandler);
	}
	
	private void setDataToView(){
		mApplyInfoVo = mApplyInfoBusiness.getHeadDataFromDB(mApplyID);
		mApplyTransferListItemVos = mApplyInfoBusiness.getListDataFromDB(mApplyID);
		mIVStatus.setImageResource(ApplyAndApprovalBusiness.filterImageStatus(this, mApplyInfoVo.getStatus()));
		
		// Columns map by position: title to tv_refreed_title, remark to tv_content, createtime to
		// tv_date; as for any CursorAdapter, the cursor must also carry an _id column.
		mApplyAdapter = new SimpleCursorAdapter(this, 
				R.layout.apply_info_transfer_list_item,
				mApplyTransferListItemVos, new String[] { "title", "remark" ,
						"createtime"}, 
				new int[] { R.id.tv_refreed_title,R.id.tv_content,R.id.tv_date }, 2);
		mPRLVApplyTransferList.setAdapter(mApplyAdapter);
		mTVCreateDate.setText(mApplyInfoVo.getCreateDate());
		mTVStartDate.setText(mApplyInfoVo.getStartDate());
		mTVEndDate.setText(mApplyInfoVo.getEndDate());
		mTVTitle.setText(mApplyInfoVo.getTitle());
		mTVApplyContentInfo.setText(mApplyInfoVo.getContent());
		
	}
	
	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_apply_info);
		setBackImage(R.drawable.back);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mApplyInfoBusiness.getApplyInfo(mApplyID);
	}
	
	
	/**
	 * Created on the main thread, so results posted to it run on the UI thread and may touch views
	 * directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//成功
			case REQUEST_SUCCESS:
				// The reply is stored first because both branches below read the rows back from
				// the database rather than from msg.obj.
				mApplyInfoBusiness.saveApplyTransferData((JSONObject)msg.obj, mApplyID);
				// When the first load came from the network, the adapter is still null, so the
				// header and the adapter are built from the saved data here.
				if(mApplyAdapter == null){
					if(mApplyInfoBusiness.isSave(mApplyID))
						setDataToView();
				}else{
					// Later loads only swap the list cursor, and changeCursor closes the previous
					// one; the header views keep the values set by the first setDataToView.
					mApplyTransferListItemVos = mApplyInfoBusiness.getListDataFromDB(mApplyID);
					if(mApplyTransferListItemVos != null ){
						mApplyAdapter.changeCursor(mApplyTransferListItemVos);
						mApplyAdapter.notifyDataSetChanged();
					}
				}
				mPRLVApplyTransferList.onRefreshComplete();
				break;
			//失败
			case REQUEST_FAIL:
				ShowHint.showShortPrompt(FinishApplyInfoActivity.this, R.string.str_no_data);
				mPRLVApplyTransferList.onRefreshComplete();
				// A failure closes the screen only when no data is displayed yet.
				if(mApplyAdapter == null)
					FinishApplyInfoActivity.this.finish();
				break;
			}
		};
	};
	

}
