/*
 * Lets the user add up to three photos and a text note to a sign-in or sign-out record chosen by
 * the launch extras, then submits the record. Photos come from the camera or an image picker
 * through onActivityResult. Their paths are added to the file list held by SigninInfoBusiness,
 * which is the same list the image grid shows. Submitting builds a SigninVo from the extras and
 * the text, then hands it to the business object. That object reports back by sending REQUEST_*
 * codes to mHandler, which drives the progress dialog, hints and finish. mHandler must exist
 * before init passes it to the business object; as a field initializer it already does.
 */
package com.welvotec.kingfisher.newapp.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.db.UserDb;
import com.welvotec.kingfisher.near.TaggingLocalImageAdapter;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.MarkBodyVo;
import com.welvotec.kingfisher.vo.SigninVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.MyImageGridView;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class SignWithContentActivity extends MyBaseActivity implements
		OnClickListener {

	/**
	 * Message codes for mHandler; SigninInfoBusiness sends them, and REQUEST_TIMEOUT is also
	 * removed by it when every upload succeeds.
	 */
	public static final int REQUEST_BEGIN = 3;
	public static final int REQUEST_FAIL = 2;
	public static final int REQUEST_SUCCESS = 1;
	public static final int REQUEST_TIMEOUT = 4;

	private LinearLayout llAddImg;
	private EditText mETContent;
	private MyProgressDialog myProgressDialog = null;
	/**
	 * Owns the photo list shown in migView and does the uploads and the post.
	 */
	private SigninInfoBusiness signWithContentBusiness = null;

	private String address;
	private double lat;
	private double lng;
	private String type;
	private String id;
	private String enrollmentType;

	private SigninVo signinVo = null;
	private Bundle extras = null;

	private Button pop_btn_camera, pop_btn_cancle, pop_btn_choose_image;
	private PopupWindow popupWindow;
	private String cameraImageName, cameraImagePath;

	/**
	 * Local handler code that rebuilds the grid adapter after a photo is added.
	 */
	private static final int UPDATE_IMAGE = 10;
	private MyImageGridView migView;
	private TaggingLocalImageAdapter tImageAdapter;
	private UserDb userDb;

	/**
	 * Reads the launch extras only when "event" is "clickSignin"; otherwise address, id, type and
	 * enrollmentType stay null, and setTitle then shows the sign-out texts.
	 */
	private void getBundle() {
		extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("event").equals("clickSignin")) {
				address = extras.getString("address");
				lat = extras.getDouble("lat");
				lng = extras.getDouble("lng");
				type = extras.getString("type");
				id = extras.getString("id");
				enrollmentType = extras.getString("enrollmentType");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before setTitle and initView, because both read enrollmentType or extras
		// that getBundle fills.
		init();
		userDb = new UserDb(this);
		setContentView(R.layout.activity_signin_info);
		if (Build.VERSION.SDK_INT > 11) {
			setTheme(android.R.style.Theme_Holo_Light_Dialog);
		}
		setTitle();
		initView();
		setlistener();

	}

	private void setTitle() {
		setViewTitle();
		// Only "ENROLLMENT_IN" selects the sign-in texts; any other value, including null, selects
		// the sign-out texts.
		setTiTleText("ENROLLMENT_IN".equals(enrollmentType) ? R.string.str_sign_info
				: R.string.str_sign_out_info);
		setBackImage(R.drawable.back);
		setOperater("ENROLLMENT_IN".equals(enrollmentType) ? R.string.str_is_signin
				: R.string.str_signout_ing);
	}

	private void setlistener() {
		pop_btn_camera.setOnClickListener(this);
		pop_btn_choose_image.setOnClickListener(this);
		pop_btn_cancle.setOnClickListener(this);
	}

	@Override
	protected void operate() {
		// REQUEST_BEGIN creates myProgressDialog, which requestSuccess, requestFail and
		// requestTimeout later cancel.
		mHandler.sendEmptyMessage(REQUEST_BEGIN);
		submit();
	}

	@Override
	protected void back() {
		finish();
	}

	private void submit() {
		UserVo user = ((KingfisherApplication) this.getApplication())
				.getUserVo();
		this.signinVo = new SigninVo();
		this.signinVo.setAddress(address);
		this.signinVo.setContent(mETContent.getText().toString());
		this.signinVo.setId(id);
		// A new SigninVo is filled from the launch extras and the typed text each time the user
		// submits.
		this.signinVo.setEnrollmentType(enrollmentType);
		this.signinVo.setLat(lat);
		this.signinVo.setLng(lng);
		this.signinVo.setType(type);
		signinVo.setUser(user.getName());
		// The body is the business object's own MarkBodyVo, so photos added through addFilePathVo
		// go with the record, and upload callbacks write file ids into the same list.
		signinVo.setBody(signWithContentBusiness.getMBV());
		this.signWithContentBusiness.updateFile(signinVo);
	}

	private MyProgressDialog getProgressDialog() {
		MyProgressDialog myProgressDialog = new MyProgressDialog(this);
		// The dialog cannot be dismissed by the user; only the result handlers close it.
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();
		myProgressDialog.setTitle(R.string.str_handling_apply);
		myProgressDialog.setMessage(R.string.str_progress_message);
		myProgressDialog.startRotate();
		return myProgressDialog;
	}

	public void popWindow(View view) {
		MarkBodyVo mbVo = signWithContentBusiness.getMBV();
		List<FilePathVo> mbvFiles = mbVo.getFiles();
		// With three files already the hint is shown; with two the popup opens and a third may be
		// added.
		if (mbvFiles.size() > 2) {// 最多显示3张
			ShowHint.showShortPrompt(this, R.string.str_max_three);
		} else {
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	// 初始化数据
	private void initView() {
		llAddImg = (LinearLayout) this.findViewById(R.id.ll_add_img);
		this.migView = (MyImageGridView) this
				.findViewById(R.id.img_tagging_photo);
		mETContent = (EditText) this
				.findViewById(R.id.et_signin_log_content);
		// 初始化popupwindow中数据
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.change_header_menu_view, null);
		pop_btn_camera = (Button) popupView.findViewById(R.id.btn_menu_camera);
		pop_btn_choose_image = (Button) popupView
				.findViewById(R.id.btn_menu_choose_image);
		pop_btn_cancle = (Button) popupView.findViewById(R.id.btn_menu_cancle);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popupWindow_show);
		popupWindow.setOutsideTouchable(true);

		// The grid starts with an empty list; UPDATE_IMAGE later swaps in an adapter over the
		// business object's file list.
		tImageAdapter = new TaggingLocalImageAdapter(this,
				new ArrayList<FilePathVo>());
		this.migView.setAdapter(tImageAdapter);
		// The add-image row is shown only for the "clickSignin" event; without extras it keeps its
		// layout default.
		if (extras != null) {
			if (extras.getString("event").equals("clickSignin")) {
				llAddImg.setVisibility(LinearLayout.VISIBLE);
			} else {
				llAddImg.setVisibility(LinearLayout.GONE);
			}
		}
	}

	private void init() {
		signinVo = new SigninVo();
		signWithContentBusiness = new SigninInfoBusiness(this, mHandler);
		getBundle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_camera:
			skipCameraActivity();
			break;
		case R.id.btn_menu_choose_image:
			skipImagesActivity();
			break;
		default:
			break;
		}
		// Every button in the popup, cancel included, closes it.
		popupWindow.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataJson) {
		// Results other than RESULT_OK are ignored entirely, and super is called only on this
		// path.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
			// Code 101 carries a content Uri, which is resolved to a file path before being added
			// and compressed.
			case 101:
				if (dataJson != null) {
					Uri uri = dataJson.getData();
					if (uri != null) {
						String path = signWithContentBusiness.getImagePath(uri);
						signWithContentBusiness.addFilePathVo(path);
						mHandler.obtainMessage(UPDATE_IMAGE).sendToTarget();
					}
				} else {
					return;
				}
				break;
			case 102:
				// cameraImagePath is set by skipCameraActivity, so a photo written to EXTRA_OUTPUT
				// is added from that path.
				if(cameraImagePath != null){
					signWithContentBusiness.addFilePathVo(cameraImagePath);
					mHandler.obtainMessage(UPDATE_IMAGE).sendToTarget();
				}else if (cameraImageName != null) {
					Uri data = dataJson.getData();
					Bundle extras = dataJson.getExtras();
					if (extras != null) {
						Bitmap bm = (Bitmap) extras.get("data");
						if (bm != null) {
							try {
								String value = KeepFile.imagePath()
										+ cameraImageName;
								File picFile = new File(value);
								FileOutputStream outStream = new FileOutputStream(
										picFile);
								bm.compress(Bitmap.CompressFormat.JPEG, 20,
										outStream);
								signWithContentBusiness.addFilePathVo(value);
								mHandler.obtainMessage(UPDATE_IMAGE)
										.sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (data != null) {
							String path = signWithContentBusiness
									.getImagePath(data);
							signWithContentBusiness.addFilePathVo(path);
							mHandler.obtainMessage(UPDATE_IMAGE).sendToTarget();
						}
					}
				}
				break;
			case 123:
				if (resultCode == RESULT_OK) {
					// Photos removed in the preview screen come back in "img_deleted" and are
					// matched to the current list by unique id.
					ArrayList<FilePathVo> ivListDeleted = dataJson
							.getParcelableArrayListExtra("img_deleted");
					List<FilePathVo> ivList = signWithContentBusiness
							.getFilePathVo();
					if (ivListDeleted != null && ivList != null) {
						// Matches are collected first and removed afterward, because removing
						// while iterating ivList would throw a ConcurrentModificationException.
						List<FilePathVo> vForRemov = new ArrayList<FilePathVo>();
						for (FilePathVo vo : ivListDeleted) {
							for (FilePathVo ivVo : ivList) {
								if (vo.getUniqueId().equals(ivVo.getUniqueId())) {
									vForRemov.add(ivVo);
								}
							}
						}
						signWithContentBusiness.getFilePathVo().removeAll(
								vForRemov);
						// A new adapter is set so the grid redraws with the shortened list.
						tImageAdapter = new TaggingLocalImageAdapter(this,
								signWithContentBusiness.getMBV().getFiles());
						migView.setAdapter(tImageAdapter);
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, dataJson);
		}
	}

	private void skipImagesActivity() {
		SkipActivity.skipForImage(this);
	}

	private void skipCameraActivity() {
		// A random UUID gives each camera shot its own file name under KeepFile.imagePath().
		UUID uuId = UUID.randomUUID();
		// 调用照相机
		Intent photoActivity = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		cameraImageName = uuId.toString();
		File file = new File(KeepFile.imagePath());
		// The folder is created first so the camera app can write to the output file.
		if (!file.exists()) {
			file.mkdirs();
		}
		cameraImagePath = KeepFile.imagePath() + cameraImageName;
		File imgFile = new File(cameraImagePath);
		Uri uri = Uri.fromFile(imgFile);
		photoActivity.putExtra("orientation", 0);
		photoActivity.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		photoActivity.putExtra("return-data", true);
		// Request code 102 routes the result to the camera case in onActivityResult.
		startActivityForResult(photoActivity, 102);
	}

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
			case REQUEST_TIMEOUT:
				requestTimeout();
				break;
			case UPDATE_IMAGE:
				tImageAdapter = new TaggingLocalImageAdapter(
						SignWithContentActivity.this, signWithContentBusiness
								.getMBV().getFiles());
				migView.setAdapter(tImageAdapter);
				break;
			default:
				break;
			}
		}
	};

	private void requestSuccess(Object obj) {
		myProgressDialog.cancel();
		String resultCode = null, retultMsg = null;
		if (obj != null) {
			try {
				// The reply is read as JSON with resultCode and message; if it cannot be parsed,
				// both stay null and the success path is taken.
				JSONObject resultJson = new JSONObject(obj.toString());
				resultCode = resultJson.getString("resultCode");
				retultMsg = resultJson.getString("message");

			} catch (Exception e) {
			}

		}
		try {
			if ("ENROLLMENT_IN".equals(enrollmentType)) {
				// For a sign-in, a resultCode equal to this value shows the server message and
				// sets no RESULT_OK; any other code counts as success.
				if (resultCode != null && resultCode.equals("0001998")) {
					ShowHint.showShortPrompt(this, retultMsg);
				} else {
					ShowHint.showShortPrompt(this,
							R.string.str_handle_success);
					setResult(RESULT_OK);
				}
			} else {
				// A sign-out checks its own code in the same way.
				if (resultCode != null && resultCode.equals("0001999")) {
					ShowHint.showShortPrompt(this, retultMsg);
				} else {
					ShowHint.showShortPrompt(this,
							R.string.str_handle_success);
					setResult(RESULT_OK);
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		// The activity closes after any reply, whether or not RESULT_OK was set.
		finish();
	}

	private void requestBegin() {
		myProgressDialog = getProgressDialog();
	}

	private void requestFail() {
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(this, R.string.str_handle_fail);
	}

	private void requestTimeout() {
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(this, R.string.str_handle_timeout);
	}

	interface OnSginInOK {
		public void sginInOK();
	}
}
