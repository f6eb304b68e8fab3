/*
 * Edits an existing client loaded from the local database by id, shows up to three client photos,
 * and submits the edited fields with the photo list through ClientBusiness. Saving starts in
 * operate(): the address text is turned into coordinates, addCallBack2 stores lat/lng and asks
 * whether to mark the address as a point, and the chosen listener sets point "yes" or "no" before
 * calling submit(). Results come back as REQUEST_* messages on mHandler, which drives the progress
 * dialog and, on success, returns the edited values to the caller. Photos are tracked both in
 * photoList and as the FilePathVo tag on each of the three ImageViews, and submit() reads only the
 * tags.
 */
package com.welvotec.kingfisher.newapp.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.client.ClientBusiness;
import com.welvotec.kingfisher.business.app.worklog.WorkLogBusiness;
import com.welvotec.kingfisher.db.ClientDB;
import com.welvotec.kingfisher.http.UploadFileHttp;
import com.welvotec.kingfisher.map.AddressCallback;
import com.welvotec.kingfisher.map.AddressManger;
import com.welvotec.kingfisher.map.BaiduMapManager;
import com.welvotec.kingfisher.map.BaiduMapTool;
import com.welvotec.kingfisher.map.LatLngManger;
import com.welvotec.kingfisher.map.MapCallback;
import com.welvotec.kingfisher.map.vo.AddressVo;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.ImageCompressFormat;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 客户编辑功能
 */
public class ClientEditActivity extends MyBaseActivity implements
		View.OnClickListener, View.OnLongClickListener {

	/**
	 * Message codes handled by mHandler; REQUEST_BEGIN is also posted locally before location
	 * starts or a submission begins.
	 */
	public final static int REQUEST_SUCCESS = 1;
	public final static int REQUEST_FAIL = 2;
	public final static int REQUEST_BEGIN = 3;

	private EditText et_company_name;
	private EditText et_contact_name;
	private EditText et_contact_number, et_contact_tel, et_company_website,
			et_company_email, et_company_address;
	private TextView tv_address_icon;
	private EditText et_client_edit_lng, et_client_edit_lat;
	private MyProgressDialog myProgressDialog = null;
	private BaiduMapManager baiduMapShow, baiduLocation;
	private ClientVo currentClient;
	/**
	 * Photos currently attached; openPopwindow uses its size to cap new photos at three.
	 */
	private ArrayList<FilePathVo> photoList = new ArrayList<FilePathVo>();

	/**
	 * Set in skipCameraActivity just before the camera is launched and read back when request 102
	 * returns.
	 */
	private String cameraImageName, cameraImagePath;
	private PopupWindow popupWindow;

	/**
	 * 定位回调
	 */
	private MapCallback locationCallBack = new MapCallback() {
		@Override
		public void result(BDLocation locData) {
			if (myProgressDialog != null) {
				myProgressDialog.cancel();
			} // 关闭loading
			/**
			 * 判断是否取到地址：取到则直接进行后续操作；没有取到则根据定位信息获取地址
			 */
			if (locData.getAddrStr() == null || locData.getAddrStr().equals("")) {
				// 根据定位信息获取地址
				AddressManger addManger = new AddressManger(
						ClientEditActivity.this, addCallBack2);
				addManger.getAddress(locData);
			} else {
				// A coordinate of 1 or less counts as no fix; nothing further happens, and the
				// loading dialog is already closed.
				if (locData.getLatitude() > 1 && locData.getLongitude() > 1) {
					ShowHint.showShortPrompt(ClientEditActivity.this,
							R.string.str_success_location);
					lat = locData.getLatitude();
					lng = locData.getLongitude();
					et_company_address.setText(locData.getAddrStr());
					AddressVo vo = new AddressVo();
					vo.setLat(locData.getLatitude());
					vo.setLng(locData.getLongitude());
					vo.setAddress(locData.getAddrStr());
					addCallBack2.result(vo);
				}
			}
		}
	};

	/**
	 * 获取地址的回调
	 */
	private AddressCallback addCallBack = new AddressCallback() {

		// Copies the address and coordinates only when both coordinates are positive, and opens no
		// dialog, unlike addCallBack2.
		@Override
		public void result(AddressVo vo) {
			if (vo != null && vo.getLng() > 0 && vo.getLat() > 0) {
				ShowHint.showShortPrompt(ClientEditActivity.this,
						R.string.str_success_location);
				lat = vo.getLat();
				lng = vo.getLng();
				et_company_address.setText(vo.getAddress());
			}
		}
	};

	/**
	 * Maps the REQUEST_* codes to the dialog methods, so they run on the main thread even when
	 * posted from elsewhere.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUEST_BEGIN:
				requestBegin();
				break;
			case REQUEST_SUCCESS:
				requestSuccess();
				break;
			case REQUEST_FAIL:
				requestFail();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cache size is the currently free heap in KB, e.g. 8 MB free gives 8192; mhandler
		// receives the message 201 sent when an image finishes loading.
		bitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory()/1024),this);
		bitmapCache.setHandler(mhandler);
		setContentView(R.layout.client_edit_view);
		// init must run before setViewValue because it creates currentClient and wlb, and findView
		// must run before it so the fields and photo slots exist.
		init();
		setTitle();
		findView();
		showChooseHeader();

		setViewValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	  

	@Override
	protected void onPause() {
		super.onPause();
		// Both map managers are stopped here; starLocation starts them again.
		baiduMapShow.stop();
		baiduLocation.stop();
	}

	@Override
	protected void onDestroy() {
		baiduLocation.destory();
		baiduMapShow.destory();

		// popupWindow is created by showChooseHeader during onCreate, so it is present here.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The files string holds comma-separated ids, each mapped to KeepFile.imagePath() + id +
	 * ".jpg"; e.g. "a1,b2" yields two entries ending a1.jpg and b2.jpg. Empty or the literal
	 * "null" means no photos. Without extras, currentClient stays the empty ClientVo from init.
	 */
	private void setViewValue() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String clientId = bundle.getString("client_id");

			ClientDB clientDB = new ClientDB(getApplication());
			currentClient = clientDB.findWithID(clientId);
			filesStr = currentClient.getFiles();
			if (filesStr != null && filesStr.length() > 0
					&& !filesStr.equals("null")) {
				String[] filesArr = filesStr.split(",");
				for (int i = 0; i < filesArr.length; i++) {
					FilePathVo fVo = new FilePathVo();

					fVo.setFatherId(currentClient.getId());
					fVo.setFileId(filesArr[i]);
					fVo.setFileType("IMG");

					fVo.setFilePath(KeepFile.imagePath() + filesArr[i] + ".jpg");
					photoList.add(fVo);
				}
			}
			// Fills slots in list order, so only the first three ids are displayed.
			SetClientImgs(photoList);
		}

		et_company_name.setText(currentClient.getCompanyName());
		et_contact_name.setText(currentClient.getCustomerName());
		et_contact_number.setText(currentClient.getTelephone());
		et_contact_tel.setText(currentClient.getFixed_telephone());
		et_company_website.setText(currentClient.getCompanyWebsite());
		et_company_email.setText(currentClient.getEmail());
		et_company_address.setText(currentClient.getCompanyAddr());
		lat = currentClient.getLatitude();
		lng = currentClient.getLongitude();
		// Concatenating with "" turns the double into text, e.g. 0.0 when the client has no
		// coordinates.
		et_client_edit_lng.setText(lng + "");
		et_client_edit_lat.setText(lat + "");
		// A client already marked as a point keeps its address: the address field and the location
		// picker icon are disabled.
		if (currentClient.getPoint() != null
				&& currentClient.getPoint().equals("yes")) {
			et_company_address.setEnabled(false);
			tv_address_icon.setEnabled(false);
		}
	}

	private void init() {
		baiduMapShow = BaiduMapTool.initBaiduManager(getApplicationContext());
		baiduLocation = BaiduMapTool.initLocation(getApplicationContext(),
				locationCallBack);
		wlb = new WorkLogBusiness(getApplicationContext(), null);
		currentClient = new ClientVo();
	}

	/*
	 * 初始化标题
	 */
	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_client_edit_client);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_handle);
	}

	@Override
	protected void back() {
		this.finish();
	}

	@Override
	protected void operate() {
		// An empty address blocks saving; otherwise the dialog opens and the text is resolved to
		// coordinates, continuing in addCallBack2.
		if (et_company_address.getText() == null || et_company_address.getText().length() == 0) {
			ShowHint.showShortPrompt(ClientEditActivity.this, "地址不能为空");
			return;
		}
		this.requestBegin();
		LatLngManger lManger = new LatLngManger(ClientEditActivity.this,
				addCallBack2);
		lManger.getLatLng(et_company_address.getText().toString());
	}

	/*
	 * 显示出照片选择菜单
	 */
	private void showChooseHeader() {
		// The photo menu popup is shown anchored to the bottom of this layout.
		write_apply_playout = (RelativeLayout) findViewById(R.id.write_apply_playout);
		View view = LayoutInflater.from(this).inflate(
				R.layout.change_header_menu_view, null);
		Button btn_camera = (Button) view.findViewById(R.id.btn_menu_camera);
		Button btn_choose_image = (Button) view
				.findViewById(R.id.btn_menu_choose_image);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_menu_cancle);
		popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popupWindow_show);
		popupWindow.setOutsideTouchable(true);

		// The upload helper is wired to uploadBackCall, whose success method does nothing.
		uFileData = new UploadFileHttp(this);
		uFileData.setUploadBackCall(uploadBackCall);

		btn_camera.setOnClickListener(this);
		btn_choose_image.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes: 24 returns lat, lng and address extras; 101 is the gallery from
		// skipImageActivity; 102 the camera from skipCameraActivity; 123 the image viewer. New
		// photos go into the slot stored in currentClientImg by onClick.
		FilePathVo fileVo = null;
		switch (requestCode) {
		case 24:
			if (resultCode == RESULT_OK) {
				// Missing extras default to 0, which later fails the positive-coordinate test in
				// the point dialog.
				lat = data.getDoubleExtra("lat", 0);
				lng = data.getDoubleExtra("lng", 0);
				et_company_address.setText(data.getStringExtra("address"));
				et_client_edit_lng.setText(lng + "");
				et_client_edit_lat.setText(lat + "");
			}
			break;
		case 101:
			if (data != null) {
				// The picked uri is resolved to a file path by wlb, compressed, wrapped by
				// ClientAddActivity.getFilePathVo, then added to photoList and shown in the
				// clicked slot.
				Uri uri = data.getData();
				if(uri!=null){
					String filePath =  wlb.getImagePath(uri);
					filePath = ImageCompressFormat.compressImage(filePath);
					fileVo = ClientAddActivity.getFilePathVo(filePath);
					photoList.add(fileVo);
					
					SetClientImg(fileVo);
				}
			}
			
			break;
		case 102:
			if (resultCode == RESULT_OK) {
				// cameraImagePath is set before each camera launch, so the photo written to
				// EXTRA_OUTPUT is compressed and used; the other branches fall back to the "data"
				// thumbnail or the returned uri.
				if (cameraImagePath != null) {
					cameraImagePath = ImageCompressFormat
							.compressImage(cameraImagePath);
					fileVo = ClientAddActivity.getFilePathVo(cameraImagePath);
					photoList.add(fileVo);
					SetClientImg(fileVo);
				} else if (cameraImageName != null) {
					Uri uri = data.getData();
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap bm = (Bitmap) bundle.get("data");
						if (bm != null) {
							String path = KeepFile.imagePath()+ cameraImageName;
							try {
								File file = new File(path);
								FileOutputStream fos = new FileOutputStream(
										file);
								// The thumbnail is written as JPEG at quality 20 under the image
								// directory with the generated UUID name.
								bm.compress(Bitmap.CompressFormat.JPEG, 20,fos);
								fileVo = ClientAddActivity
										.getFilePathVo(path);
								photoList.add(fileVo);
								SetClientImg(fileVo);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (uri != null) {
							String filePath = wlb.getImagePath(uri);
							fileVo = ClientAddActivity.getFilePathVo(filePath);
							photoList.add(fileVo);
							SetClientImg(fileVo);
						}
					}
				}
			}
			break;
		case 123:
			//这里只处理返回删除的图片 不处理添加的图片
		      if (resultCode == RESULT_OK) {
		      	// Deleted photos are matched by unique id against the three slot tags; each match
		      	// leaves photoList and its slot returns to the add placeholder.
		      	ArrayList<FilePathVo> filePathVos =  data.getParcelableArrayListExtra("img_deleted");
		      	ImageView[] ivs = { ivClient1, ivClient2, ivClient3 };
		      	//找出删除的图片 并将其从用于接口发送数据的photList中删除
		      	for(FilePathVo file : filePathVos){
		      		for (ImageView iv : ivs) {
						if (iv.getTag() != null) {
							FilePathVo filePathVo = (FilePathVo) iv.getTag();
							if (filePathVo.getUniqueId().equals(file.getUniqueId())) {
								photoList.remove(filePathVo);
								iv.setTag(null);
								iv.setImageResource(R.drawable.addclientimg);
							}
						}
					}
		      	}
		      }
		    // Cleared whatever the result, so a later pick does not land in this slot.
		    currentClientImg = null;
		      break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}

	private void findView() {
		et_company_name = (EditText) findViewById(R.id.et_name);
		et_contact_name = (EditText) findViewById(R.id.et_people);
		et_contact_number = (EditText) findViewById(R.id.et_number);
		et_contact_tel = (EditText) findViewById(R.id.et_tel);
		et_company_website = (EditText) findViewById(R.id.et_website);
		et_company_email = (EditText) findViewById(R.id.et_email);
		et_company_address = (EditText) findViewById(R.id.et_address);
		tv_address_icon = (TextView) findViewById(R.id.star_local_icon);
		et_client_edit_lng = (EditText) findViewById(R.id.et_client_edit_lng);
		et_client_edit_lat = (EditText) findViewById(R.id.et_client_edit_lat);

		ivClient1 = (ImageView) findViewById(R.id.ivClient1);
		ivClient2 = (ImageView) findViewById(R.id.ivClient2);
		ivClient3 = (ImageView) findViewById(R.id.ivClient3);

		ivClient1.setOnClickListener(this);
		ivClient2.setOnClickListener(this);
		ivClient3.setOnClickListener(this);

		// Opens the location picker, whose result comes back as request 24.
		tv_address_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SkipActivity.skipForSelectLocal(ClientEditActivity.this);
			}
		});
	}

	/*
	 * 定位
	 */
	public void starLocation(View v) {
		// Shows the loading dialog before both managers start; locationCallBack closes it when a
		// fix arrives.
		mHandler.sendEmptyMessage(REQUEST_BEGIN);

		baiduMapShow.start();
		baiduLocation.start();
	}

	/* 提交编辑客户的数据到服务器 */
	private void submit() {
		currentClient.setId(currentClient.getId());
		currentClient.setCompanyName(et_company_name.getText().toString()); // 公司名称
		currentClient.setCustomerName(et_contact_name.getText().toString()); // 联系人
		currentClient.setTelephone(et_contact_number.getText().toString()); // 联系手机
		currentClient.setFixed_telephone(et_contact_tel.getText().toString());
		currentClient.setCompanyWebsite(et_company_website.getText().toString());
		currentClient.setEmail(et_company_email.getText().toString());
		currentClient.setCompanyAddr(et_company_address.getText().toString());
		currentClient.setLatitude(lat);
		currentClient.setLongitude(lng);
		currentClient.setPoint(currentClient.getPoint());
		currentClient.setFiles(null);

		ImageView[] ivs = { ivClient1, ivClient2, ivClient3 };
		ArrayList<FilePathVo> fileList = new ArrayList<FilePathVo>();
		for (int i = 0; i < ivs.length; i++) {
			ImageView iv = ivs[i];
			if (iv.getTag() != null) {
				FilePathVo fpVo = (FilePathVo) iv.getTag();
				fileList.add(fpVo);
			}
		}

		ClientBusiness clb = new ClientBusiness(ClientEditActivity.this,
				mHandler);
		clb.submitEditClient(currentClient, fileList);
		requestTimeOutHandler.sendEmptyMessageDelayed(REQUEST_TIME_OUT, 20000);

	}

	/**
	 * Codes for requestTimeOutHandler only; they share values with mHandler's codes but go to a
	 * different handler.
	 */
	private int REQUEST_OK = 0;
	private int REQUEST_TIME_OUT = 1;
	/**
	 * The timeout only closes the dialog; REQUEST_OK, sent on success, removes the pending timeout
	 * first.
	 */
	Handler requestTimeOutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REQUEST_TIME_OUT) {
				if (myProgressDialog != null) {
					myProgressDialog.cancel();
				}
			}
			if (msg.what == REQUEST_OK) {
				requestTimeOutHandler.removeMessages(REQUEST_TIME_OUT);
			}
		}

	};

	/*
	 * 编辑客户提交成功回调
	 */
	private void requestSuccess() {

		// Cancels the pending timeout, then returns the edited values with RESULT_OK and
		// broadcasts ACTION_CLIENTCREATED before finishing.
		requestTimeOutHandler.obtainMessage(REQUEST_OK).sendToTarget();
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(ClientEditActivity.this,
				R.string.str_handle_success);
		setResult(1);
		Intent intent = new Intent(this, ClientDetailActivity.class);
		intent.putExtra("et_company_name", et_company_name.getText().toString());
		intent.putExtra("et_contact_name", et_contact_name.getText().toString());
		intent.putExtra("et_contact_number", et_contact_number.getText()
				.toString());
		intent.putExtra("et_contact_tel", et_contact_tel.getText().toString());
		intent.putExtra("et_company_website", et_company_website.getText()
				.toString());
		intent.putExtra("et_company_email", et_company_email.getText()
				.toString());
		intent.putExtra("et_company_address", et_company_address.getText()
				.toString());
		intent.putExtra("client_files", currentClient.getFiles());
		Intent intent11 = new Intent("ACTION_CLIENTCREATED");
		sendBroadcast(intent11);
		setResult(RESULT_OK, intent);
		finish();
	}

	/*
	 * 开始数据提交
	 */
	private void requestBegin() {
		// A new dialog is built each call and cannot be dismissed with back, so it stays until a
		// result, the timeout or a location callback cancels it.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();
		myProgressDialog.setTitle(R.string.str_handling_apply);
		myProgressDialog.setMessage(R.string.str_progress_message);
		myProgressDialog.startRotate();
	}

	/*
	 * 数据提交失败
	 */
	private void requestFail() {
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(ClientEditActivity.this,
				R.string.str_handle_fail);
	}

	/**
	 * 显示AlertDialog
	 */
	private void showAlertDialog1(String msg, String okText, String cancelText,
			MyAlertDialog.MyOnClickListener listener) {
		// The listener receives the user's choice as isSure; button texts come from the caller.
		MyAlertDialog alertDialog = new MyAlertDialog(ClientEditActivity.this);
		alertDialog.setMyOnClickListener(listener);
		alertDialog.show();
		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.str_alertdialog_prompt);
		alertDialog.setMessage(msg);
		alertDialog.setButton1(okText);
		alertDialog.setButton2(cancelText);
	}

	/*
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_camera:
			skipCameraActivity();
			popupWindow.dismiss();
			break;
		case R.id.btn_menu_choose_image:
			skipImageActivity();
			popupWindow.dismiss();
			break;
		case R.id.btn_menu_cancle:
			popupWindow.dismiss();
			break;
		case R.id.ivClient1:
		case R.id.ivClient2:
		case R.id.ivClient3:
			currentClientImg = (ImageView) v;
			// A filled slot opens the image viewer with only the filled slots' files and the
			// clicked one's index among them; e.g. slots 1 and 3 filled, clicking slot 3 gives two
			// files and index 1. An empty slot opens the photo menu.
			if (currentClientImg.getTag() != null) {
				int index = 0;
				
				/**
				 * 保证点击的图片的下标位置和依次顺推的下标的值一致
				 * */
				ArrayList<FilePathVo> files = new ArrayList<FilePathVo>();
				ImageView[] views = { ivClient1, ivClient2, ivClient3 };
				for (int i = 0; i < views.length; i++) {
					ImageView iv = views[i];
					if (iv.getTag() != null) {
						files.add((FilePathVo) iv.getTag());
					}
				}
				
				for (int i = 0; i < files.size(); i++) {
					if (currentClientImg.getTag().equals(files.get(i))) {
						index = i;
						break;
					}
				}
				
				SkipActivity.skipForMoreImageForResult(ClientEditActivity.this,files,index,true);
				break;
			}
			openPopwindow();
			break;
		default:
			break;
		}
	}

	private void openPopwindow() {
		// different client can just contain 3 images
		if(photoList.size() > 2){
			ShowHint.showShortPrompt(ClientEditActivity.this,R.string.str_max_three);
		}else{
			popupWindow.showAtLocation(write_apply_playout, Gravity.BOTTOM, 0, 0);
		}
		
	}

	/**
	 * 跳转摄像头
	 */
	private void skipCameraActivity() {
		// The photo gets a random UUID name with no extension in the image directory, created
		// first if absent, and its file uri is passed as EXTRA_OUTPUT.
		UUID uuId = UUID.randomUUID();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraImageName = uuId.toString();
		File dir = new File(KeepFile.imagePath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		cameraImagePath = KeepFile.imagePath() + cameraImageName;
		File file = new File(cameraImagePath);

		Uri uri = Uri.fromFile(file);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 102);
	}

	/**
	 * 跳系统相册
	 */
	private void skipImageActivity() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 101);
	}

	@Override
	public boolean onLongClick(View v) {
		// Only a filled slot asks to delete, but true is returned for any slot so the click is
		// consumed.
		boolean flag = false;
		switch (v.getId()) {
		case R.id.ivClient1:
		case R.id.ivClient2:
		case R.id.ivClient3:
			if (v.getTag() != null) {
				currentClientImg = (ImageView) v;
				showConfirmDialog1("是否要删除客户图片?", deleteImgAlertDlgListener);
			}
			flag = true;
			break;
		default:
			break;
		}
		return flag;
	}

	/**
	 * 删除图片提示监听器
	 */
	private MyAlertDialog.MyOnClickListener deleteImgAlertDlgListener = new MyAlertDialog.MyOnClickListener() {
		@Override
		public void onClick(View v, boolean isSure) {
			// On confirm the slot's FilePathVo leaves photoList and the slot returns to the add
			// placeholder; either way the selected slot is cleared.
			if (isSure) {
				if (currentClientImg != null) {
					FilePathVo fileVo = (FilePathVo) currentClientImg.getTag();
					
					photoList.remove(fileVo);
					currentClientImg.setTag(null);
					currentClientImg.setImageResource(R.drawable.addclientimg);
					currentClientImg = null;
				}
			}else{
				currentClientImg = null;
			}
		}
	};

	/*
	 * 是否提交位置对话框
	 */
	private MyAlertDialog.MyOnClickListener myAlertDiClickListener1 = new MyAlertDialog.MyOnClickListener() {

		@Override
		public void onClick(View v, boolean isSure) {
			// Point is "yes" only when confirmed and both coordinates are positive; otherwise
			// "no". Both branches submit.
			if (lat > 0 && lng > 0 && isSure) {
				currentClient.setPoint("yes");
				mHandler.sendEmptyMessage(REQUEST_BEGIN);
				submit();
			} else {
				currentClient.setPoint("no");
				mHandler.sendEmptyMessage(REQUEST_BEGIN);
				submit();
			}
		}
	};
	// 是否提交编辑客户对话框
	private MyAlertDialog.MyOnClickListener myAlertDiClickListener2 = new MyAlertDialog.MyOnClickListener() {

		@Override
		public void onClick(View v, boolean isSure) {
			// Only "continue saving" submits, with point "no"; the other button keeps the user
			// editing.
			if (isSure) {
				currentClient.setPoint("no");
				mHandler.sendEmptyMessage(REQUEST_BEGIN);
				submit();
			}
		}
	};

	/**
	 * 获取经纬度的回调
	 */
	private AddressCallback addCallBack2 = new AddressCallback() {
		@Override
		public void result(AddressVo vo) {
			// Closes the loading dialog; positive coordinates are stored and the user is asked to
			// mark the address, otherwise saving without a point is offered.
			if (myProgressDialog != null) {
				myProgressDialog.cancel();
			}
			if (vo != null && vo.getLng() > 0 && vo.getLat() > 0) {
				lat = vo.getLat();
				lng = vo.getLng();
				showAlertDialog1("是否把地址作为标注?", getResources().getString(
						R.string.str_sure), getResources().getString(
						R.string.not_now), myAlertDiClickListener1);
			} else {
				showAlertDialog1("该地址无法获取对应经纬度，无法作为标注地址",
						getResources().getString(R.string.go_on_save),
						getResources().getString(R.string.backto_edit),
						myAlertDiClickListener2);
			}
		}
	};

	private void SetClientImg(FilePathVo fpVo) {
			
		// Tags the clicked slot, then loads only if the part after the image directory exceeds 4
		// characters, e.g. "abcd.jpg" has 8; the path must be at least as long as that prefix or
		// substring throws. A null bitmap shows the default image until mhandler refreshes it.
		if (currentClientImg != null && fpVo != null) {
				currentClientImg.setTag(fpVo);
				Bitmap bit = null;
			if (fpVo.getFilePath() != null
					&& !fpVo.getFilePath().equals("")
					&& fpVo.getFilePath().substring(
							KeepFile.imagePath().length()).length() > 4) {
					bit = bitmapCache.gainGeneralImageBit(fpVo.getFilePath());
					
				if (bit != null) {
					currentClientImg.setImageBitmap(bit);
				} else {
					currentClientImg.setImageResource(R.drawable.default_image_bg);
					}
				}
			}
		}

	private void SetClientImgs(List<FilePathVo> photoList) {
		// Slot i takes entry i; slots without an entry are left untouched.
		ImageView[] ivs = { ivClient1, ivClient2, ivClient3 };

		for (int i = 0; i < ivs.length; i++) {
			ImageView ivImg = ivs[i];
			if (photoList != null && photoList.size() >= i + 1) {
				FilePathVo fpVo = photoList.get(i);
				ivImg.setTag(fpVo);
				Bitmap bit = null;
				if (fpVo.getFilePath() != null
						&& !fpVo.getFilePath().equals("")
						&& fpVo.getFilePath().substring(
								KeepFile.imagePath().length()).length() > 4) {
					bit = bitmapCache.gainGeneralImageBit(fpVo.getFilePath());
					if (bit != null) {
						ivImg.setImageBitmap(bit);
					} else {
						ivImg.setImageResource(R.drawable.default_image_bg);
					}
				}
			}
		}
	}

	// 图片异步加载完成后刷新对应的图片控件
	private Handler mhandler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
	        switch (msg.what)
	        {
	            case 201:
	            	// obj is the loaded file path; each slot whose tag has that path is redrawn
	            	// from the cache.
	            	String path = (String) msg.obj;
	            	ImageView[] ivs = { ivClient1, ivClient2, ivClient3 };
					for (int i = 0; i < ivs.length; i++) {
						ImageView iv = ivs[i];
						if (iv.getTag() != null) {
							FilePathVo fpVo = (FilePathVo) iv.getTag();
							if (fpVo.getFilePath().equals(path)
									&& iv != null) {
								Bitmap bit = bitmapCache
										.gainGeneralImageBit(path);
								if (bit != null) {
									iv.setImageBitmap(bit);
								}
							}
						}
					}
	        }
	    }
	};
	

	/**
	 * 加载图片的缓存类
	 */
	private BitmapCache bitmapCache;
	private WorkLogBusiness wlb;
	private RelativeLayout write_apply_playout;
	private String filesStr;
	/**
	 * Working coordinates, set by location, address lookup, the picker and the loaded client, and
	 * saved by submit.
	 */
	private double lat;
	private double lng;
	private UploadFileHttp uFileData;
	/**
	 * currentClientImg is the slot that the next added or deleted photo applies to.
	 */
	private ImageView currentClientImg, ivClient1, ivClient2, ivClient3;

	private UploadFileHttp.UploadBackCall uploadBackCall = new UploadFileHttp.UploadBackCall() {
    
		@Override
		public void sueccssResult(String resultStr, int type) {

		}

	};

}
