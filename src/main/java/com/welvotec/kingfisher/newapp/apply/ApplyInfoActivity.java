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
import com.welvotec.kingfisher.business.app.applyandapproval.ApplyInfoBusiness;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.ApplyTransferVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;

/**
 * TODO 申请详细的Activity
 */
public class ApplyInfoActivity extends MyBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * TODO 获取申请详细信息成功
     */
    public final static int REQUEST_SUCCESS = 1;
    /**
     * TODO 获取申请详细信息失败
     */
    public final static int REQUEST_FAIL = 2;

    /**
     * TODO 显示申请内容的HeadView中的状态图标
     */
    private ImageView mIVStatus = null;
    /**
     * TODO 显示申请内容的HeadView中的标题
     */
    private TextView mTVTitle = null;
    /**
     * TODO 显示申请内容的HeadView中的申请时间
     */
    private TextView mTVCreateDate = null;
    /**
     * TODO 显示申请内容的HeadView中的开始时间
     */
    private TextView mTVStartDate = null;
    /**
     * TODO 显示申请内容的HeadView中的结束时间
     */
    private TextView mTVEndDate = null;
    /**
     * TODO 显示申请内容的HeadView中的申请内容
     */
    private TextView mTVApplyContentInfo = null;
    /**
     * TODO 显示申请状态信息的下拉刷新ListView
     */
    private PullToRefreshListView mPRLVApplyTransferList = null;
    /**
     * TODO 显示申请内容的HeadView
     */
    private View mHeadView = null;

    /**
     * TODO  负责处理申请信息逻辑的类对象
     */
    private ApplyInfoBusiness mApplyInfoBusiness = null;
    /**
     * TODO 显示申请状态信息的Adapter内容适配器
     */
    private SimpleCursorAdapter mApplyAdapter = null;
    /**
     * TODO 显示申请状态信息的Cursor集合对象
     */
    private Cursor mApplyTransferListItemVos = null;
    /**
     * TODO 该申请的ApplyTransferVo对象
     */
    private ApplyTransferVo mApplyInfoVo = null;
    /**
     * TODO 该申请的ID
     */
    private Long mApplyID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_info);
        setTitle();
        initView();
        initModule();
        // initDate needs mApplyInfoBusiness, so it must run after initModule.
        initDate();
        setListener();
        // Clears the application notification once the details screen opens.
        MessageNotification.getInterfaces(this).cancleApplyNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This fetches on every resume, including the first one right after onCreate, so a request
        // runs even when initDate already fetched or loaded cached data.
        mApplyInfoBusiness.getApplyInfo(mApplyID);
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * TODO 初始化布局view
     */
    private void initView() {
        // The head view is inflated with no parent and added as a list header, so it scrolls with
        // the transfer rows.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.apply_head, null);
        mIVStatus = (ImageView) mHeadView.findViewById(R.id.nwiv_apply_list_item_header);
        mTVTitle = (TextView) mHeadView.findViewById(R.id.tv_apply_list_item_title);
        mTVCreateDate = (TextView) mHeadView.findViewById(R.id.tv_create_date);
        mTVStartDate = (TextView) mHeadView.findViewById(R.id.tv_start_date);
        mTVEndDate = (TextView) mHeadView.findViewById(R.id.tv_end_date);
        mTVApplyContentInfo = (TextView) mHeadView.findViewById(R.id.apply_content_info);
        mPRLVApplyTransferList = (PullToRefreshListView) findViewById(R.id.ptr_apply_list);
        mPRLVApplyTransferList.getRefreshableView().addHeaderView(mHeadView);

    }

    /**
     * TODO 取出申请ID的数据
     */
    private void initDate() {
        Bundle _Bundle = getIntent().getExtras();
        // With no extras the activity closes, and mApplyID stays null.
        if (_Bundle == null) {
            ShowHint.showShortPrompt(this, R.string.str_no_data);
            finish();
        } else {
            // If the "id" key is missing, getLong returns 0.
            mApplyID = _Bundle.getLong("id");
            // Cached data is shown straight away; otherwise the data is fetched and the list is
            // filled when the handler succeeds.
            if (!mApplyInfoBusiness.isSave(mApplyID)) {
                mApplyInfoBusiness.getApplyInfo(mApplyID);
            } else {
                setDataToView();
            }
        }
    }

    /**
     * TODO 设置下拉刷新的监听器
     */
    private void setListener() {
        mPRLVApplyTransferList.setOnRefreshListener(this);
    }

    /**
     * TODO 初始化模块
     */
    private void initModule() {
        mApplyInfoBusiness = new ApplyInfoBusiness(this, mHandler);
    }

    /**
     * TODO 设置数据到界面
     */
    private void setDataToView() {
        mApplyInfoVo = mApplyInfoBusiness.getHeadDataFromDB(mApplyID);
        mApplyTransferListItemVos = mApplyInfoBusiness.getListDataFromDB(mApplyID);
        mIVStatus.setImageResource(ApplyAndApprovalBusiness.filterImageStatus(this, mApplyInfoVo.getStatus()));
        // The cursor must provide the columns title, remark and createtime, plus the _id column
        // that CursorAdapter requires.
        mApplyAdapter = new SimpleCursorAdapter(this, R.layout.apply_info_transfer_list_item, mApplyTransferListItemVos,
                new String[]{"title", "remark", "createtime"},
                new int[]{R.id.tv_refreed_title, R.id.tv_content, R.id.tv_date}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mPRLVApplyTransferList.setAdapter(mApplyAdapter);
        mTVCreateDate.setText(mApplyInfoVo.getCreateDate());
        mTVStartDate.setText(mApplyInfoVo.getStartDate());
        mTVEndDate.setText(mApplyInfoVo.getEndDate());
        mTVTitle.setText(mApplyInfoVo.getTitle());
        mTVApplyContentInfo.setText(mApplyInfoVo.getContent());
    }

    /**
     * TODO 设置标题栏
     */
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
     * TODO Hanler对象负责处理ApplyInfoBusiness类那部分的操作后回传到这里显示
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    // The data is saved before the cursor is requeried, so the new cursor includes
                    // the response.
                    mApplyInfoBusiness.saveApplyTransferData((JSONObject) msg.obj, mApplyID);
                    // The adapter exists only after setDataToView has run; if it is null and the
                    // header is cached, setDataToView builds it and fills the header.
                    if (mApplyAdapter == null) {
                        if (mApplyInfoBusiness.isSave(mApplyID))
                            setDataToView();
                    } else {
                        mApplyTransferListItemVos = mApplyInfoBusiness.getListDataFromDB(mApplyID);
                        if (mApplyTransferListItemVos != null) {
                            // changeCursor closes the previous cursor.
                            mApplyAdapter.changeCursor(mApplyTransferListItemVos);
                            mApplyAdapter.notifyDataSetChanged();
                        }
                    }
                    mPRLVApplyTransferList.onRefreshComplete();
                    break;
                case REQUEST_FAIL:
                    ShowHint.showShortPrompt(ApplyInfoActivity.this, R.string.str_no_data);
                    mPRLVApplyTransferList.onRefreshComplete();
                    // A failure closes the screen only when no data is displayed yet.
                    if (mApplyAdapter == null)
                        finish();
                    break;
                default:
                    break;
            }
        }
    };
}
