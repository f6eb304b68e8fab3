/*
 * Shows one client's stored record in a ListView header and lists that client's sign history for
 * the current month as rows below it. onCreate builds the image cache, inflates the views, loads
 * the client named by the "client_id" extra from ClientDB, fills the header through setViewValue
 * and registers a receiver for "ACTION_CLIENTUPDATED". setViewValue turns the client's
 * comma-separated file ids into image paths for up to three thumbnails, then asks SignBusiness for
 * the sign history. SignBusiness is handed mHandler, which drives the progress dialog and the
 * list. A second handler, mhandler, is given to the BitmapCache and takes message 201 with a
 * downloaded path to fill the matching thumbnail.
 */
package com.welvotec.kingfisher.newapp.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.sign.SignBusiness;
import com.welvotec.kingfisher.db.ClientDB;
import com.welvotec.kingfisher.db.FilePathDB;
import com.welvotec.kingfisher.newapp.sign.SignHistoryListAdapter;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.SignVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.welvotec.kingfisher.weiget.SelectContactDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类描述：客户详情界面
 * 
 * 
 */
public class ClientDetailActivity extends MyBaseActivity implements
		View.OnClickListener, SelectContactDialog.SelectListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes handled by mHandler: begin, success and fail follow a sign-history request,
	 * and CLIENT_UPDATEd reloads the client from ClientDB.
	 */
	public static final int CLIENT_UPDATEd = 4;
	public static final int REQUEST_BEGIN = 3;
	public static final int REQUEST_FAIL = 2;
	public static final int REQUEST_SUCCESS = 1;

	private EditText et_company_name;// 公司名称
	private EditText et_company_address;// 公司地址
	private EditText et_company_email;// 邮箱预留
	private TextView et_company_website;// 公司网址账号
	private EditText et_contact_name;// 联系人
	private EditText et_contact_tel;// 固定电话

	private EditText et_contact_number;// 人名对应联系号码
	
	private TextView tv_service_department;// 服务机构
	private TextView tv_salesman;// 业务员
	private TextView tv_create_man;// 创建或人
	private TextView tv_create_time;// 创建时间
	
	private ImageView ivClient1, ivClient2, ivClient3;//上传照片
	private LinearLayout ll_client_info_call_num,ll_client_info_send_msg;
	private LinearLayout ll_signin_bg;
	Button btn_people_call;
	Button btn_people_sms;
	Button btn_adress_call;

	private SignHistoryListAdapter adapter;
	private List<SignVo> list;
	private FilePathDB filePathDB;

	private BitmapCache bitmapCache;

	private String selectDate;

	private String type;

	/**
	 * Comma-separated file ids taken from the client on each setViewValue call.
	 */
	private String filesStr;
	private ClientVo currentClient;// 要进行操作的对象
	/**
	 * Rebuilt from filesStr on every setViewValue call; only its first three entries get
	 * thumbnails.
	 */
	private List<FilePathVo> photoList = new ArrayList<FilePathVo>();// 图片url
	private ListView listView;
	private View header = null;

	/**
	 * Formats today as year and month, so every history request made by setViewValue covers the
	 * current month only.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

	private MyProgressDialog myProgressDialog = null;
	
	private Handler mHandler = new Handler() {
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
			case CLIENT_UPDATEd:
				ClientDB clientDB=new ClientDB(getApplication());
				// Re-reads the client by its current id so edits saved elsewhere replace the shown
				// values.
				currentClient=clientDB.findWithID(currentClient.getId());
				setViewValue(currentClient);
				break;
			}
		}
	};

	/**
	 * A single blank row shown under the header until a non-empty history arrives.
	 */
	String[] nullData = new String[] { "   " };
	
	/**
	 * Given to the BitmapCache; message 201 carries the file path whose image has become
	 * available.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 下预览完后，显示图片
			case 201:
				String downedPath = (String) msg.obj;
				// Only a thumbnail whose tag's path equals the downloaded path gets the bitmap;
				// untagged or non-matching thumbnails are left as they are.
				ImageView imgs[]={ivClient1,ivClient2,ivClient3};
				for (int i = 0; i < imgs.length; i++) {
					ImageView iv = imgs[i];
					if (iv.getTag() != null) {
						FilePathVo fpVo = (FilePathVo) iv.getTag();
						if (fpVo.getFilePath().equals(downedPath)) {
							if (iv != null) {// 加空判断
								Bitmap bit = bitmapCache
										.gainGeneralImageBit(downedPath);
								if (bit != null) {
									iv.setImageBitmap(bit);
								}
							}
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Runs the same reload as onActivityResult whenever the "ACTION_CLIENTUPDATED" broadcast
	 * arrives.
	 */
	BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_CLIENTUPDATED")) {
				mHandler.sendEmptyMessage(CLIENT_UPDATEd);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cache size is the free heap at creation in kilobytes, for example 8,388,608 free bytes
		// gives 8192.
		bitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), this);
		bitmapCache.setHandler(mhandler);
		setContentView(R.layout.client_detail_view);
		init();
		setTitle();
		findView();
		// Without extras, currentClient stays the empty ClientVo created in init.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String clientId = extras.getString("client_id");// 获取客户的id
			ClientDB clientDB = new ClientDB(getApplication());
			currentClient = clientDB.findWithID(clientId);
		}
		setViewValue(currentClient);
		setListener();

		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(deleteReceiver, getFilter());
	}

	private void initDB() {
		filePathDB = new FilePathDB(getApplicationContext());
	};

	private void setListener() {
		ll_client_info_call_num.setOnClickListener(this);
		ll_client_info_send_msg.setOnClickListener(this);
		btn_people_call.setOnClickListener(this);
		btn_people_sms.setOnClickListener(this);
		btn_adress_call.setOnClickListener(this);
	}

	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_client_detail);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_title_edit);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void operate() {
		SkipActivity.skipForClientEdit(this, currentClient);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The client is reloaded from ClientDB, and a "client_files" extra in the result replaces
		// the stored files string before the header is redrawn.
		if (resultCode == RESULT_OK) {
			ClientDB clientDB = new ClientDB(getApplication());
			currentClient = clientDB.findWithID(currentClient.getId());

			if (data != null && data.hasExtra("client_files")) {
				String files = data.getStringExtra("client_files");
				currentClient.setFiles(files);
			}

			setViewValue(currentClient);
		}
	}

	/**
	 * Must run before setViewValue, which needs currentClient, the adapter and filePathDB.
	 */
	private void init() {
		currentClient = new ClientVo();
		list = new ArrayList<SignVo>();
		adapter = new SignHistoryListAdapter(this);
		initDB();
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.client_datail_listview);
		header = LayoutInflater.from(this).inflate(
				R.layout.client_detail_header_view, null);
		// Adding the header shifts every row position by one, which onItemClick undoes by
		// subtracting 1.
		listView.addHeaderView(header);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.test_list_item, nullData));
		// A divider height of -1 is used while the placeholder row shows; requestSuccess sets it
		// to 1 once rows exist.
		listView.setDividerHeight(-1);
		listView.setOnItemClickListener(this);
		

		ivClient1 = (ImageView) header.findViewById(R.id.ivClient1);
		ivClient2 = (ImageView) header.findViewById(R.id.ivClient2);
		ivClient3 = (ImageView) header.findViewById(R.id.ivClient3);
		ivClient1.setOnClickListener(this);
		ivClient2.setOnClickListener(this);
		ivClient3.setOnClickListener(this);

		tv_service_department = (TextView) header.findViewById(R.id.tv_service_department);
		tv_salesman = (TextView) header.findViewById(R.id.tv_salesman);
		tv_create_man = (TextView) header.findViewById(R.id.tv_create_man);
		tv_create_time = (TextView) header.findViewById(R.id.tv_create_time);

		et_company_name = (EditText) header.findViewById(R.id.et_name);
		et_contact_name = (EditText) header.findViewById(R.id.et_people);

		et_contact_number = (EditText) header.findViewById(R.id.et_number);

		et_contact_tel = (EditText) header.findViewById(R.id.et_tel);
		et_company_website = (TextView) header.findViewById(R.id.et_website);
		et_company_email = (EditText) header.findViewById(R.id.et_email);
		et_company_address = (EditText) header.findViewById(R.id.et_address);

		ll_client_info_call_num = (LinearLayout) header.findViewById(R.id.ll_client_info_call_num);
		ll_client_info_send_msg = (LinearLayout) header.findViewById(R.id.ll_client_info_send_msg);
		btn_people_call = (Button) header.findViewById(R.id.btn_people_call);
		btn_people_sms = (Button) header.findViewById(R.id.btn_people_sms);
		btn_adress_call = (Button) header.findViewById(R.id.btn_adress_call);
		ll_signin_bg = (LinearLayout) header.findViewById(R.id.ll_signin_bg);
		// Stays hidden until requestSuccess receives at least one history entry.
		ll_signin_bg.setVisibility(View.GONE);
	}

	/**
	 * All values are read from the field currentClient; callers pass that same object.
	 */
	private void setViewValue(ClientVo client) {
		photoList.clear();
		// 设置fpVo集合及照片下载
		filesStr = currentClient.getFiles();
		// An empty string or the literal text "null" means the client has no photos.
		if (filesStr != null && filesStr.length() > 0&&!filesStr.equals("null")) {
			String filesArr[] = filesStr.split(",");
			for (int i = 0; i < filesArr.length; i++) {
				FilePathVo fVo = new FilePathVo();
				fVo.setFatherId(currentClient.getId());
				fVo.setFileId(filesArr[i]);
				fVo.setFileType("IMG");
				// For files "a1,b2" this gives two entries with paths imagePath()+"a1.jpg" and
				// imagePath()+"b2.jpg", each also inserted into filePathDB on every call.
				fVo.setFilePath(KeepFile.imagePath() + filesArr[i] + ".jpg");
				filePathDB.insert(fVo);
				photoList.add(fVo);
			}
		}
		// 设置客户图片
		SetClientImgs(photoList);

		et_company_name.setText(currentClient.getCompanyName());
		et_contact_name.setText(currentClient.getCustomerName());
		et_contact_number.setText(currentClient.getTelephone());
		et_contact_tel.setText(currentClient.getFixed_telephone());
		et_company_website.setText(currentClient.getCompanyWebsite());
		et_company_email.setText(currentClient.getEmail());
		et_company_address.setText(currentClient.getCompanyAddr());

		tv_service_department.setText(currentClient.getServiceDepartment());
		tv_salesman.setText(currentClient.getSalesman());
		tv_create_man.setText(currentClient.getCreateMan());
		tv_create_time.setText(currentClient.getCreatedDate());
		// Every redraw issues a new sign-history request for the current month.
		getSignHistory(sdf.format(new Date()));
	}

	private void SetClientImgs(List<FilePathVo> photoList2) {
		// All three thumbnails are hidden and untagged first, so a slot left over from a previous
		// client can neither show nor match a later download.
		bitmapCache.clear();
		ImageView imgs[] = { ivClient1, ivClient2, ivClient3 };
		for (int i = 0; i < imgs.length; i++) {
			ImageView currentClientImg = imgs[i];
			currentClientImg.setVisibility(View.GONE);
			currentClientImg.setTag(null);
		}
		if (photoList2 != null && photoList2.size() != 0) {
			// Caps the slots at three, for example five photos fill ivClient1 to ivClient3 with
			// the first three.
			int size = 3;
			if (photoList2.size() < 3) {
				size = photoList2.size();
			}
			for (int i = 0; i < size; i++) {
				ImageView currentClientImg = imgs[i];
				FilePathVo fpVo = photoList2.get(i);
				currentClientImg.setTag(fpVo);
				// The part after imagePath() must be longer than the 4 characters of ".jpg"; an
				// empty file id leaves exactly ".jpg" and that slot is hidden.
				if (fpVo.getFilePath() != null &&!fpVo.getFilePath().equals("")
						&& fpVo.getFilePath().substring(
								KeepFile.imagePath().length()).length() > 4) {
					Bitmap bit = bitmapCache.gainGeneralImageBit(fpVo
							.getFilePath());
					if (bit != null) {
						currentClientImg.setImageBitmap(bit);
						currentClientImg.setVisibility(View.VISIBLE);
					} else {
						// If the cache has no bitmap yet, a default image is shown, which message
						// 201 on mhandler can later replace.
						currentClientImg.setImageResource(R.drawable.default_image_bg);
						currentClientImg.setVisibility(View.VISIBLE);
					}
				}else{
					currentClientImg.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		Uri uri = null;
		Intent it = null;
		switch (v.getId()) {
		case R.id.ivClient1:// 如果自定义客户图片的点击事件
		case R.id.ivClient2:// 如果自定义客户图片的点击事件
		case R.id.ivClient3:// 如果自定义客户图片的点击事件
			// An image with no tag is an empty slot and ignores the click.
			ImageView currentClientImg=(ImageView) v;
			if (currentClientImg.getTag() != null)// 空防
				switch (v.getId()) {
				case R.id.ivClient1:// 如果自定义客户图片的点击事件
				case R.id.ivClient2:// 如果自定义客户图片的点击事件
				case R.id.ivClient3:// 如果自定义客户图片的点击事件
					// Tags are set in slot order, so the clicked image's index among tagged images
					// equals its slot; clicking ivClient2 with three tagged images gives 1.
					int jumpPosition = 0;
					ArrayList<FilePathVo> files = new ArrayList<FilePathVo>();// 构建集合
					ImageView imgs[] = { ivClient1, ivClient2, ivClient3 };
					for (int i = 0; i < imgs.length; i++) {
						ImageView iv = imgs[i];
						if (iv.getTag() != null) {
							files.add((FilePathVo) iv.getTag());
						}
					}
					for (int i = 0; i < files.size(); i++) {
						if (currentClientImg.getTag().equals(
								files.get(i))) {
							jumpPosition = i;
							break;
						}
					}
					SkipActivity.skipForMoreImageForResult(this, files, jumpPosition, false);
					break;
				}
			break;
		case R.id.btn_people_sms:
				// The number is read from the header field at click time, not from the stored
				// client.
				uri = Uri.parse("smsto:" + et_contact_number.getText().toString());
				it = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(it);
			break;
		case R.id.btn_people_call:
				uri = Uri.parse("tel:" + et_contact_number.getText().toString());
				it = new Intent(Intent.ACTION_CALL, uri);
				startActivity(it);
			break;
		case R.id.btn_adress_call:
				uri = Uri.parse("tel:" + et_contact_tel.getText().toString());
				it = new Intent(Intent.ACTION_CALL, uri);
				startActivity(it);
			break;
		}
	}

	@Override
	public void onFragmentItemSelect(int id) {
		String num = null;
		if (id == R.id.tv_contact_tel) {
			num = et_contact_number.getText().toString();
		}
		if (id == R.id.tv_fixed_tel) {
			num = et_contact_tel.getText().toString();
		}
		goToSmsOrTelActivity(num);
	}

	private void goToSmsOrTelActivity(String num) {
		Intent intent = null;
		if (type.equals("sms")) {
			Uri uri = Uri.parse("smsto:" + num);
			intent = new Intent(Intent.ACTION_SENDTO, uri);
		}
		if (type.equals("tel")) {
			Uri uri = Uri.parse("tel:" + num);
			intent = new Intent(Intent.ACTION_CALL, uri);
		}
		startActivity(intent);
	}

	/** 获取签到历史成功，刷新列表 **/
	private void requestSuccess(Object obj) {
		// Cancels the dialog that requestBegin created for this request.
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(this, R.string.str_refresh_success);
		try {
			JSONObject valueJson = (JSONObject) obj;
			Gson gson = new Gson();
			list.clear();
			// Each element of the "data" array is parsed into a SignVo with Gson; the adapter
			// replaces the placeholder only when the array is non-empty, otherwise a prompt is
			// shown and the placeholder stays.
			JSONArray array = valueJson.getJSONArray("data");
			if (array.length() > 0) {
				for (int i = 0; i <= array.length() - 1; i++) {
					SignVo vo = gson.fromJson(array.getString(i), SignVo.class);
					list.add(vo);
				}
				adapter.setList(list);
				listView.setAdapter(adapter);
				listView.setDividerHeight(list.size() > 0 ? 1 : -1);
				ll_signin_bg.setVisibility(list.size() > 0 ? View.VISIBLE
						: View.GONE);
				return;
			}
			ShowHint.showShortPrompt(this, R.string.str_not_signhistory_month);
		} catch (Exception e) {
			// On a parse error the adapter gets whatever entries were parsed, but the list view
			// keeps its current adapter.
			adapter.setList(list);
		}

	}

	/** 获取签到历史开始 **/
	private void requestBegin() {
		// 弹出progressDialog
		myProgressDialog = new MyProgressDialog(this);
		// The dialog cannot be dismissed by the user; only requestSuccess or requestFail closes
		// it.
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();
		myProgressDialog.setTitle(R.string.str_handling_apply);
		myProgressDialog.setMessage(R.string.str_progress_message);
		myProgressDialog.startRotate();
	}

	private void requestFail() {
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(this, R.string.str_refresh_fail);
	}
	
	private void getSignHistory(String date) {

		SignBusiness sb = new SignBusiness(this, mHandler);
		sb.getSignHistory(currentClient.getId(), date);
		// REQUEST_BEGIN is queued after the request starts; requestSuccess and requestFail cancel
		// the dialog that requestBegin creates, so a begin message must be handled before them.
		mHandler.sendEmptyMessage(REQUEST_BEGIN);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle b = new Bundle();
		// Position 0 is the header, and row n maps to list index n-1; the size checks skip the
		// placeholder row shown while the list is empty.
		if (position < 1) {
			return;
		}
		if (list.size()!=0&&list.get(position - 1).getUser() != null) {
			b.putString("user", list.get(position - 1).getUser().getName());
		}
		if (list.size()!=0) {
			b.putString("signin_content", list.get(position - 1)
					.getEnrollmentInExplanation());
			b.putString("signin_Files_path", list.get(position - 1)
					.getPicINId());
			b.putString("sign_out_content", list.get(position - 1)
					.getEnrollmentOutExplanation());
			b.putString("sign_out_Files_path", list.get(position - 1)
					.getPicOutId());

			// The detail screen opens only if at least one of the sign-in text, sign-in picture,
			// sign-out text or sign-out picture is non-empty.
			if ((list.get(position - 1).getEnrollmentInExplanation() != null && !"".equals(list.get(
							position - 1).getEnrollmentInExplanation()))
					|| (list.get(position - 1).getPicINId() != null && !"".equals(list.get(
							position - 1).getPicINId()))
					|| (list.get(position - 1).getEnrollmentOutExplanation() != null && !"".equals(list
							.get(position - 1).getEnrollmentOutExplanation()))
					|| (list.get(position - 1).getPicOutId() != null && !"".equals(list.get(
							position - 1).getPicOutId()))) {
				SkipActivity.skipForSigninHisctroyDetail(this, b);
			} else {
				ShowHint.showShortPrompt(this, R.string.str_sign_not_detail);
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(deleteReceiver);
		super.onDestroy();
	}

	public IntentFilter getFilter() {
		// The action string must match the one deleteReceiver checks.
		IntentFilter mFilter = new IntentFilter(
				"ACTION_CLIENTUPDATED");
		return mFilter;
	}

}
