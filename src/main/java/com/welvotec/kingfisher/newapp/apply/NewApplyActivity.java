/*
 * Form for creating an application: a list header holds a type grid, start and end time fields, a
 * content box and a leader contact field, optionally prefilled from a draft passed in the intent
 * extras. Picking a time chains a date dialog into a time dialog and checks the start against the
 * end; choosing a contact starts a picker whose result returns through onActivityResult. On send
 * the form is copied into mApplyInfoVo and given to CreateApplyBusiness, which was built with
 * mHandler. The handler shows a progress dialog on REQUEST_BEGIN and closes it on success, failure
 * or timeout; a timeout also saves the form as a draft.
 */
package com.welvotec.kingfisher.newapp.apply;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.applyandapproval.CreateApplyBusiness;
import com.welvotec.kingfisher.business.app.draft.DraftBusiness;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.newapp.worklog.ListViewItemInvisibleAdapter;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ApplyInfoVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class NewApplyActivity extends MyBaseActivity implements
		DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener,
		View.OnClickListener {
	//请求成功
	public static final int REQUEST_SUCCESS = 1;
	//请求失败
	public static final int REQUEST_FAIL = 2;
	//请求开始
	public static final int REQUEST_BEGIN = 3;
	//请求超时
	public static final int REQUEST_TIMEOUT = 4;
	//view
 
	private EditText mETStartTime = null;
	private EditText mETEndTime =  null;
	private EditText mETTimeTemp = null;
	private EditText mETApplyContent = null;
	private GridView mGVType = null;
	private EditText mContactName = null;
	//dialog
	private MyProgressDialog myProgressDialog = null;
	private TimePickerDialog mTimePickerDialog = null;
	private DatePickerDialog mDatePickerDialog = null;
	// business
	private CreateApplyBusiness mCreateApplyBusiness = null;
	//adapter
	private SimpleAdapter mSimpleAdapter = null;
	//数据绑定的VO
	private ApplyInfoVo mApplyInfoVo = null;
	//类型集合
	private ArrayList<HashMap<String, Object>> mApplyTypeList = null;
	//按钮标记
	private int mRadioTempPos = -1;
	private String mApplyType = null;
	
	private View headerView = null;
	private ListView listView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_write_view);
		if (Build.VERSION.SDK_INT > 11)
			setTheme(android.R.style.Theme_Holo_Light_Dialog);
		setTitle();
		initView();
		setLisntenr();
		initModule();
		initData();
	}

	@Override
	protected void operate() {
		// The source draft is deleted only once the submit succeeds or times out. A timeout then
		// stores a new draft.
		setApplyData();
		mCreateApplyBusiness.submitApplyData(mApplyInfoVo);

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.lv_apply_write_view);
		headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.apply_write_header_view, null);
		mGVType = (GridView) headerView.findViewById(R.id.gv_radio_type);
		mETApplyContent = (EditText)headerView.findViewById(R.id.apply_content_edit);
		mETStartTime = (EditText) headerView.findViewById(R.id.tv_start_time);
		// A null key listener stops typing, so both time fields can only be filled through the
		// pickers opened from onClick.
		mETStartTime.setKeyListener(null);
		mETStartTime.setOnClickListener(this);
		mETEndTime = (EditText) headerView.findViewById(R.id.iv_end_time);
		mETEndTime.setKeyListener(null);
		mETEndTime.setOnClickListener(this);
		mContactName = (EditText)headerView.findViewById(R.id.select_contact);
		mContactName.setOnClickListener(this);
		listView.addHeaderView(headerView);
		listView.setAdapter(new ListViewItemInvisibleAdapter(this));
		listView.setDivider(null);
	}

	/**
	 * 初始化操作
	 */
	private void initModule() {
		mApplyInfoVo = new ApplyInfoVo();
		mCreateApplyBusiness = new CreateApplyBusiness(this, mHandler);
		mApplyTypeList = mCreateApplyBusiness.getApplyTypeList();
		mSimpleAdapter = new SimpleAdapter(this, mApplyTypeList,
				R.layout.radioitem, new String[] { "radiobutton", "radiotext" },
				new int[] { R.id.iv_radio_item, R.id.tv_radio_item });
	}
	
	//初始化数据
	private void initData(){
		mGVType.setAdapter(mSimpleAdapter);
		mGVType.setOnItemClickListener(this);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			mApplyInfoVo.set_id(bundle.getString("apply_draft_id"));
			mApplyInfoVo.setApplyType(bundle.getString("apply_type"));
			mApplyInfoVo.setStarTime(bundle.getString("apply_star_time"));
			mApplyInfoVo.setEndTime(bundle.getString("apply_end_time"));
			mApplyInfoVo.setContent(bundle.getString("apply_content"));
			mApplyInfoVo.setLeaderId(bundle.getString("apply_contact_result_ids"));
			mApplyInfoVo.setUserName(bundle.getString("apply_contact_result_name"));
		}
		
		mETApplyContent.setText(mApplyInfoVo.getContent());
		mETStartTime.setText(mApplyInfoVo.getStarTime());
		mETEndTime.setText(mApplyInfoVo.getEndTime());
		mContactName.setText(mApplyInfoVo.getUserName());
		if(mApplyInfoVo.getApplyType() != null){
			try{
				// A draft stores the grid position as text, as written by requestTimeout; for "2"
				// the third item is selected and its tag becomes mApplyType. A value that is not a
				// number or lies outside the list, such as the "-1" saved when no type was chosen,
				// is caught and leaves the grid unselected.
				int position = Integer.valueOf(mApplyInfoVo.getApplyType());
				mApplyType = mApplyTypeList.get(position).get("tag").toString();
				toggleRadioStatus(position);
			}catch(Exception e){
				
			}
			
		}
	}

	private void setLisntenr() {
		
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.new_apply);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_send);
	}

	@Override
	protected void back() {
		this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && data != null){
			Bundle bundle = data.getExtras();
			if(bundle != null){
				String userid = bundle.getString("apply_contact_result_id");
				String username = bundle.getString("apply_contact_result_name");
				mApplyInfoVo.setLeaderId(userid);
				mApplyInfoVo.setUserName(username);
				mContactName.setText(username);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	//选择联系人
	public void jumpToSelectContact(View v){
		CantactInfoDB contactDb = new CantactInfoDB(this);
		String currentUserId = new StringBuilder(String.valueOf(KingfisherApplication.getCurrentUser().getId())).toString();
		String idString = null;
		// Managers are offered the ids from getAllManagerIdS and other users their department
		// manager; either string is wrapped in square brackets before the picker starts, so "7"
		// becomes "[7]".
		if(contactDb.getIfManagerById(currentUserId)){
			idString = mCreateApplyBusiness.getAllManagerIdS(currentUserId);
		}else{
			idString = contactDb.findDepartmentManagerById(currentUserId);
		}
		idString = "["+idString+"]";
		SkipActivity.skipForApplyCantact(this, idString);
	}

	/**
	 * 获取数据
	 */
	private void setApplyData() {
		mApplyInfoVo.setContent(mETApplyContent.getText().toString());
		// mApplyType is the chosen type's tag, not its position; if no type was picked it stays
		// null.
		mApplyInfoVo.setType(mApplyType);
		mApplyInfoVo.setStarTime(mETStartTime.getText().toString());
		mApplyInfoVo.setEndTime(mETEndTime.getText().toString());
	}
	
	//请求成功
	private void requestSuccess() {
		// A non-null _id means the form was opened from a draft, which is deleted now that it has
		// been submitted.
		if(mApplyInfoVo.get_id() != null){
			DraftBusiness draftBusiness = new DraftBusiness(this);
			draftBusiness.deleteApply(mApplyInfoVo.get_id());
		}
		// myProgressDialog is only created in requestBegin, so this and the other result handlers
		// expect REQUEST_BEGIN to have arrived first.
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(this, R.string.str_handle_success_and_wait);
		setResult(1);
		setResult(RESULT_OK);
		onBackPressed();
	}

	//请求开始
	private void requestBegin() {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();
		myProgressDialog.setTitle(R.string.str_handling_apply);
		myProgressDialog.setMessage(R.string.str_progress_message);
		myProgressDialog.startRotate();

	}

	//请求失败
	private void requestFail() {
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(this, R.string.str_handle_fail);
	}
	
	//请求超时，保存为草稿
	private void requestTimeout(){
		DraftBusiness draftBusiness = new DraftBusiness(getApplication());
		// The draft records its creation time as yyyy-MM-dd HH:mm:ss, the grid position as its
		// apply type so that initData can reselect it, and the content as its title.
		mApplyInfoVo.setCreateDate(sdf.format(new Date()));
		mApplyInfoVo.setApplyType(new StringBuilder(String.valueOf(mRadioTempPos)).toString());
		mApplyInfoVo.setTitle(mApplyInfoVo.getContent());
		// Deleting the source draft before adding keeps one draft per application rather than a
		// new copy on every timeout.
		if(mApplyInfoVo.get_id() != null){
			draftBusiness.deleteApply(mApplyInfoVo.get_id());
		}
		draftBusiness.addApply(mApplyInfoVo);
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(this, R.string.str_handle_timeout);
		this.finish();
	}
 
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		mApplyType = mApplyTypeList.get(position).get("tag").toString();
		toggleRadioStatus(position);
	}
	
	/**
	 * 按钮状态切换
	 * 
	 * @param position
	 */
	public void toggleRadioStatus(int position) {
		// Only the previous selection is switched off, and only when it exists and differs; from 1
		// to 3, item 1 gets radio_off, item 3 gets radio_on and mRadioTempPos becomes 3. The maps
		// are edited in place, so notifyDataSetChanged redraws the grid from them.
		if (position != mRadioTempPos && mRadioTempPos >= 0) {

			HashMap<String, Object> hashMap = mApplyTypeList.get(mRadioTempPos);
			hashMap.put("radiobutton", R.drawable.radio_off);
		}
		HashMap<String, Object> hashMap = mApplyTypeList.get(position);
		hashMap.put("radiobutton", R.drawable.radio_on);
		mRadioTempPos = position;
		mSimpleAdapter.notifyDataSetChanged();
	}
	
	// 显示选择日期控件
	public void showDataPickerFragment(View v) {
		// The tapped field is remembered so onTimeSet knows which one to fill; both fields share
		// one remembered date, so the dialog opens at the last date picked for either, or at today
		// the first time.
		mETTimeTemp = (EditText) v;
		if (mTempYear < 0) {
			mTempYear = Calendar.getInstance().get(Calendar.YEAR);
			mTempMonth = Calendar.getInstance().get(Calendar.MONTH);
			mTempDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		}
		mDatePickerDialog = new DatePickerDialog(this, this, mTempYear,
				mTempMonth, mTempDay);
		mDatePickerDialog.setCancelable(false);
		mDatePickerDialog.setCanceledOnTouchOutside(false);
		mDatePickerDialog.show();
	}
	
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private int mTempYear = -1;
	private int mTempMonth = -1;
	private int mTempDay = -1;
	private int mTempHour = -1;
	private int mTempMin = -1;
	// 日期控件结束响应
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (mTempHour < 0) {
			mTempHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			mTempMin = Calendar.getInstance().get(Calendar.MINUTE);
		}
		mTempYear = year;
		mTempMonth = monthOfYear;
		mTempDay = dayOfMonth;
		// The time dialog is only created when none is showing, so a repeated date callback cannot
		// stack a second one.
		if (mTimePickerDialog == null || !mTimePickerDialog.isShowing()) {
			mTimePickerDialog = new TimePickerDialog(this, this, mTempHour,
					mTempMin, true);
			mTimePickerDialog.setCancelable(false);
			mTimePickerDialog.setCanceledOnTouchOutside(false);
			mTimePickerDialog.show();
		}
	}
	
	// 时间控件结束响应
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Calendar months start at 0, so mTempMonth+1 is shown; minutes below 10 get a leading
		// zero and hours get none, so 9 h 5 min reads "9:05" after the date part.
		mTempHour = hourOfDay;
		mTempMin = minute;
		// The pick is written first, so the comparison checks it against the other field.
		mETTimeTemp
				.setText(mTempYear + "-" + (mTempMonth+1) + "-" + mTempDay + " "
						+ mTempHour + ":"
						+ (mTempMin > 9 ? mTempMin : "0" + mTempMin));
		// When compareDate returns false for the start and end texts, the field just filled is
		// cleared and the user is asked to choose again; the other field keeps its value.
		if (!mCreateApplyBusiness.compareDate(mETStartTime.getText().toString(),
				mETEndTime.getText().toString())) {
			mETTimeTemp.setText("");
			ShowHint.showShortPrompt(this,
					R.string.str_starttime_endtime_please_chose_again);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Click listeners are only set on the two time fields and the contact field, so any other
		// id is a time field and the default branch opens the date picker.
		switch(v.getId()){
			case R.id.select_contact:
				jumpToSelectContact(v);
				break;
			default:
				showDataPickerFragment(v);
				break;
		}
		
	}
	/**
	 * Bound to the main thread when the activity is constructed, so the business results can
	 * update views and dialogs directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求成功
			case REQUEST_SUCCESS:
				requestSuccess();
				break;

			case REQUEST_FAIL:
				requestFail();
				break;

			case REQUEST_BEGIN:
				requestBegin();
				break;
				
			case REQUEST_TIMEOUT:
				requestTimeout();
				break;
			}
		}
	};
}
