/*
 * Shows a client's details taken from intent extras and lists that client's sign records for one
 * month. The current month is loaded on start, and another month can be chosen from the date
 * dialog opened by operate. SignBusiness reports back through mHandler: REQUEST_BEGIN opens a
 * progress dialog, and a success result is parsed with Gson into list and handed to the adapter.
 * Tapping a row opens the history detail screen with a Bundle of that record, but only when the
 * record has some content.
 */
package com.welvotec.kingfisher.newapp.sign;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.sign.SignBusiness;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.SignVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignDetailActivity extends MyBaseActivity implements
		DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener {
	private EditText et_company_name;
	private EditText et_contact_name;
	private EditText et_contact_number;
	private EditText et_contact_tel;
	private EditText et_company_website;
	private EditText et_company_email;
	private EditText et_company_address;
	private ListView ls_signhistory_list;

	/**
	 * Formats the current month as year-month, the same form onDateSet builds, so the startup
	 * query and picked-month queries send the date the same way.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
	
	private SignHistoryListAdapter adapter;
	private List<SignVo> list;
	
	// 选中的时间
	private String selectDate;
	
	// 通过所有界面跳转，当前客户的所有信息
	private ClientVo currentClient;

	private MyProgressDialog myProgressDialog = null;

	private String  fatherId;
	public static final int REQUEST_SUCCESS = 1;
	public static final int REQUEST_FAIL = 2;
	public static final int REQUEST_BEGIN = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sign_detail_view);
		setTitle();
		findView();
		init();
		setViewValue();
	}

	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_sign_detail);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_attendance_history);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void operate() {
		DatePickerDialog mDialog = new DatePickerDialog(SignDetailActivity.this, SignDetailActivity.this,
				Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+1, 0);
		mDialog.setTitle("");
		mDialog.show();
		// Re-arms the flag so the first onDateSet after this dialog opens triggers one query and
		// later calls are ignored.
		_isFirst=true;
		DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());  
		// Hides the third view inside the picker's first nested layout; the query built in
		// onDateSet uses only year and month.
		if (dp != null) {  
		    ((ViewGroup)((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);  
		}  
	}

	/**
	 * Runs after findView, because it attaches the adapter to the list view found there. It runs
	 * before setViewValue, which fills currentClient and starts the first query.
	 */
	private void init() {
		currentClient = new ClientVo();

		list = new ArrayList<SignVo>();

		adapter = new SignHistoryListAdapter(SignDetailActivity.this);
		ls_signhistory_list.setAdapter(adapter);
	}

	private void findView() {
		et_company_name = (EditText) findViewById(R.id.et_name);
		et_contact_name = (EditText) findViewById(R.id.et_people);
		et_contact_number = (EditText) findViewById(R.id.et_number);
		et_contact_tel = (EditText) findViewById(R.id.et_tel);
		et_company_website = (EditText) findViewById(R.id.et_website);
		et_company_email = (EditText) findViewById(R.id.et_email);
		et_company_address = (EditText) findViewById(R.id.et_address);
		ls_signhistory_list = (ListView) findViewById(R.id.lv_signhistory_list);
		
		ls_signhistory_list.setOnItemClickListener(this);
	}

	private void setViewValue() {
		Bundle _b = getIntent().getExtras();
		if (_b != null) {
			currentClient.setId(_b.getString("client_id"));
			currentClient.setCompanyName(_b.getString("client_company_name"));
			currentClient
					.setCustomerName(_b.getString("client_contact_name"));
			currentClient.setCompanyAddr(_b.getString("client_address"));
			currentClient.setEmail(_b.getString("client_email"));
			currentClient.setTelephone(_b.getString("client_phone"));
			currentClient.setFixed_telephone(_b.getString("client_tel"));
			currentClient.setCompanyWebsite(_b.getString("client_website"));
		}
		et_company_name.setText(currentClient.getCompanyName());
		et_contact_name.setText(currentClient.getCustomerName());
		et_contact_number.setText(currentClient.getTelephone());
		et_contact_tel.setText(currentClient.getFixed_telephone());
		et_company_website.setText(currentClient.getCompanyWebsite());
		et_company_email.setText(currentClient.getEmail());
		et_company_address.setText(currentClient.getCompanyAddr());
		
		getSignHistory(sdf.format(new Date()));
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		String _month,_day;
		// DatePicker months are zero-based, so month index 2 becomes "03" and selectDate becomes
		// the year followed by "-03".
		if(month+1<10){
			_month="0"+(month+1);
		}else{
			_month=""+(month+1);
		}
		if(month<10){
			_day="0"+day;
		}else{
			_day=""+day;
		}
		selectDate = year + "-" + _month;
		// Only the first date report per opened dialog starts a request; operate sets the flag
		// back to true each time.
		if(_isFirst){
			getSignHistory(selectDate);
			_isFirst=false;
		}
	}

	boolean _isFirst = true;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				requestSuccess(msg.obj);
				break;
			case REQUEST_FAIL:
				requestFail();
				break;
			case REQUEST_BEGIN:
				requestBegin();
				break;
			}
		};
	};

	/**
	 * requestSuccess and requestFail cancel the dialog that requestBegin creates, so the begin
	 * message has to be handled before either result.
	 */
	private void getSignHistory(String date) {
		SignBusiness _sb = new SignBusiness(SignDetailActivity.this, mHandler);
		_sb.getSignHistory(currentClient.getId(), date);
		mHandler.sendEmptyMessage(REQUEST_BEGIN);
	}
	
	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null when
	 * there is none or group is null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
	    if (group != null) {
	        for (int i = 0, j = group.getChildCount(); i < j; i++) {
	            View child = group.getChildAt(i);
	            if (child instanceof DatePicker) {
	                return (DatePicker) child;
	            } else if (child instanceof ViewGroup) {
	                DatePicker result = findDatePicker((ViewGroup) child);
	                if (result != null) 
	                    return result;
	            }
	        }
	    }
	    return null;
	}

	/**
	 * Expects a JSONObject whose "data" array holds one JSON string per SignVo. An empty array
	 * shows a no-history-this-month hint with an empty list. Once list has been cleared, any
	 * exception is printed and the entries parsed so far still go to the adapter.
	 */
	private void requestSuccess(Object obj) {
		// The success hint appears before parsing, even when the month turns out to be empty.
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(SignDetailActivity.this,
				R.string.str_refresh_success);
		try {
			JSONObject _ValueJson = (JSONObject) obj;
			Gson _Gson = new Gson();
			list.clear();
			JSONArray array = _ValueJson.getJSONArray("data");
			if (array.length() > 0) {
				SignVo _vo;
				for (int i = 0, _size = array.length(); i <= array.length() - 1; i++) {
					_vo = _Gson.fromJson(array.getString(i), SignVo.class);
					list.add(_vo);
				}
				adapter.setList(list);
			} else {
				ShowHint.showShortPrompt(SignDetailActivity.this,
						R.string.str_not_signhistory_month);
				adapter.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			adapter.setList(list);
		}
	}
	
	private void requestBegin() {
		// A new non-cancelable dialog is built for each request, so the user cannot dismiss it
		// while the query runs.
		myProgressDialog = new MyProgressDialog(SignDetailActivity.this);
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();
		myProgressDialog.setTitle(R.string.str_handling_apply);
		myProgressDialog.setMessage(R.string.str_progress_message);
		myProgressDialog.startRotate();
	}

	private void requestFail() {
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(SignDetailActivity.this,
				R.string.str_refresh_fail);
	}

	/**
	 * Packs the tapped record under the keys ActiSigninHisctroyDetail.getBundle reads; a record
	 * without a user sends an empty name. The detail screen opens only if at least one of the two
	 * explanations or two photo-id strings is non-null and non-empty; otherwise a no-detail hint
	 * is shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle b = new Bundle();
		if (null != list.get(position).getUser()) {
			b.putString("user", list.get(position).getUser().getName());
		} else {
			b.putString("user", "");
		}

		b.putString("signin_content", list.get(position)
				.getEnrollmentInExplanation());
		b.putString("signin_Files_path", list.get(position).getPicINId());
		b.putString("father_id", list.get(position).getId());
		b.putString("sign_out_content", list.get(position)
				.getEnrollmentOutExplanation());
		b.putString("sign_out_Files_path", list.get(position).getPicOutId());
		
		if ((null != list.get(position).getEnrollmentInExplanation() && !"".equals(list
				.get(position).getEnrollmentInExplanation()))
				|| (null != list.get(position).getPicINId() && !"".equals(list.get(
						position).getPicINId()))
				|| (null != list.get(position).getEnrollmentOutExplanation() && !"".equals(list
						.get(position).getEnrollmentOutExplanation()))
				|| (null != list.get(position).getPicOutId() && !"".equals(list.get(
						position).getPicOutId()))) {
			SkipActivity.skipForSigninHisctroyDetail(SignDetailActivity.this,
					b);
		} else {
			ShowHint.showShortPrompt(SignDetailActivity.this,
					R.string.str_sign_not_detail);
		}
	}
	
}
