/*
 * Lets the user enter a new client record, fill its address and coordinates from a device location
 * fix, a geocoded address or a picked location, attach up to three photos, and send it through
 * ClientBusiness. Confirming starts a submit-time location run. Its callback either geocodes the
 * typed address (when CALLOUTPOSITION is false) or turns the fix into an address. addCallBack2
 * then asks whether the coordinates mark the address before submit() sends the record.
 * ClientBusiness is given mHandler, whose outcome codes close the progress dialog: success deletes
 * any source draft and leaves, and a timeout stores the record as a draft. Photo slots share state
 * through their view tags, the files list and currentClientImg, which must point at the tapped
 * slot before a picker result arrives.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.client.ClientBusiness;
import com.welvotec.kingfisher.business.app.draft.DraftBusiness;
import com.welvotec.kingfisher.business.app.worklog.WorkLogBusiness;
import com.welvotec.kingfisher.http.UploadFileHttp;
import com.welvotec.kingfisher.map.AddressCallback;
import com.welvotec.kingfisher.map.AddressManger;
import com.welvotec.kingfisher.map.BaiduMapManager;
import com.welvotec.kingfisher.map.BaiduMapTool;
import com.welvotec.kingfisher.map.LatLngManger;
import com.welvotec.kingfisher.map.MapCallback;
import com.welvotec.kingfisher.map.vo.AddressVo;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.DateFmtUtil;
import com.welvotec.kingfisher.util.ImageCompressFormat;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Handles clicks on the popup menu buttons and the three photo slots, and long clicks on the
 * slots; each slot's tag is its FilePathVo, or null while the slot is empty.
 */
public class ClientAddActivity extends MyBaseActivity implements View.OnClickListener, View.OnLongClickListener {
    public static final int   IMAGE_RESULT  = 101;                // 从相册取图
    public static final int   CAMERA_RESULT = 102;                // 从照相机中取数据
    /** 请求开始 **/
    public static final int   REQUEST_BEGIN       = 3;
    /** 请求成功 **/
    public static final int   REQUEST_SUCCESS     = 1;
    /** 请求失败 **/
    public static final int   REQUEST_FAIL        = 2;
    /** 超时 **/
    public static final int   REQUEST_TIMEOUT     = 4;
    /**
     * operate() only requires the address, latitude and longitude text to be non-empty, while
     * submit() takes coordinates from lat and lng rather than from the two coordinate text fields.
     */
    private EditText et_company_name, et_contact_name, et_contact_number, et_contact_tel, et_company_website,
            et_company_email, et_company_address, et_company_lat, et_company_lng, et_company_loctype;
    /**
     * setViewValue fills this record from a draft, and submit() fills it from the form; a non-null
     * id marks it as opened from a draft, which requestSuccess and requestTimeout then delete.
     */
    private ClientVo        mClientVo;
    private UserVo          userVo;
    private WorkLogBusiness wlb;
    /**
     * Random name chosen in skipCameraActivity; only the camera fallback that saves a returned
     * thumbnail reads it.
     */
    private String cameraImageName;
    /**
     * Output file handed to the camera; when set, the camera result is read and compressed from
     * this path.
     */
    private String cameraImagePath;
    private PopupWindow    popupWindow;
    private UploadFileHttp uFileData;
    /**
     * A slot's tag is the FilePathVo shown in it; null means empty, showing the add placeholder.
     */
    private ImageView      ivClient1, ivClient2, ivClient3;
    private RoundNetworkImageView iv_header;
    /**
     * Replaced by a new dialog on every requestBegin; it stays null until the first requestBegin.
     */
    private MyProgressDialog myProgressDialog = null;
    /**
     * Images that submit() sends with the client; openPopwindow refuses a new pick once it holds
     * three, and removals use the FilePathVo taken from a slot tag.
     */
    private ArrayList<FilePathVo> files = new ArrayList<FilePathVo>();
    private BitmapCache    bitmapCache;
    // 为 false 时按输入的地址获取经纬度，判断是否作为标注地址
    private boolean CALLOUTPOSITION=true;
    
    /**
     * Started with every location request alongside the location managers, and stopped in onPause.
     */
    private BaiduMapManager baiduMapShow;
    private BaiduMapManager baiduInitLocation;// 初始定位
    /**
     * Location run started by operate(); its callback comes from createMapCallback with
     * addCallBack2, which leads to the marker question and submit().
     */
    private BaiduMapManager baiduSubmitLocation;
    
    private UploadFileHttp.UploadBackCall uploadBackCall = new UploadFileHttp.UploadBackCall() {

        @Override
        public void sueccssResult(String filePath, int type) {
        }
    };
    // 图片加载完成后刷新显示
    private Handler mhandler = new Handler() {
        // Handles message 201 whose obj is an image path; this handler is registered with
        // bitmapCache in onCreate. Each slot whose tagged path equals it gets the cached bitmap,
        // replacing the default image SetClientImg showed while the bitmap was not ready.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 201:
                    String path = (String) msg.obj;
                    ImageView[] ivs = new ImageView[] { ivClient1, ivClient2, ivClient3 };
                    for (int i = 0; i < ivs.length; i++) {
                        ImageView iv = ivs[i];
                        if (iv.getTag() != null ) {
                            FilePathVo fpVo = (FilePathVo) iv.getTag();
                            if (fpVo.getFilePath().equals(path)) {
                                if (iv != null) {
                                    // A null from the cache leaves the slot's current image
                                    // unchanged.
                                    Bitmap bit = bitmapCache.gainGeneralImageBit(path);
                                    if (bit != null) {
                                        iv.setImageBitmap(bit);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };
    // 是否在定位的弹出框
    private MyAlertDialog.MyOnClickListener myAlertDiClickListener = new MyAlertDialog.MyOnClickListener() {

        // Answers the start-up location question. True starts the display and the initial location
        // run, whose fix fills address and coordinates through addCallBack. False makes a later
        // confirm geocode the typed address instead.
        @Override
        public void onClick(View v, boolean what) {
            if (what) {
                et_company_address.setHint(getString(R.string.str_gian_address));
                baiduMapShow.start();
                baiduInitLocation.start();
            }else{
            	CALLOUTPOSITION=false;
            }
        }

    };
    // 是否地址描点的对话框
    private MyAlertDialog.MyOnClickListener myAlertDiClickListener1 = new MyAlertDialog.MyOnClickListener() {

        // Either answer submits. The point flag is "yes" only when what is true and lat and lng
        // are both positive, otherwise "no". REQUEST_BEGIN is queued to show the progress dialog,
        // and submit() hands the record to ClientBusiness.
        @Override
        public void onClick(View v, boolean what) {
            if (lat > 0 && lng > 0 && what) {
            	mClientVo.setPoint("yes");
                mHandler.sendEmptyMessage(REQUEST_BEGIN);
                submit();
            } else{
            	mClientVo.setPoint("no");
                mHandler.sendEmptyMessage(REQUEST_BEGIN);
                submit();
            }

        }

    };
    // 地址描点判断
    private MyAlertDialog.MyOnClickListener myAlertDiClickListener2 = new MyAlertDialog.MyOnClickListener() {

        // Shown when the address gave no coordinates. Only a true answer submits, with point "no";
        // a false answer does nothing and leaves the form open for editing.
        @Override
        public void onClick(View v, boolean what) {
            if (what) {
            	mClientVo.setPoint("no");
                mHandler.sendEmptyMessage(REQUEST_BEGIN);
                submit();
            }

        }

    };
    /**
     * 内部Handler,定时检测定位是否超时
     */
    private int          LOCATION_OK             = 0;
    private int          LOCATION_TIME_OUT       = 1;

    /**
     * Only relocal() schedules LOCATION_TIME_OUT, 10000 ms ahead; when it fires the progress
     * dialog is cancelled. A valid fix posts LOCATION_OK from the map callback, which removes a
     * pending timeout so it cannot cancel a dialog shown afterwards.
     */
    Handler              locationTimeOutHandler  = new Handler() {
                                                     public void handleMessage(Message msg) {
                                                         if (msg.what == LOCATION_TIME_OUT && myProgressDialog != null) {
                                                             myProgressDialog.cancel();
                                                         }
                                                         if (msg.what == LOCATION_OK) {
                                                             // 定位成功,移除定位超时的消息
                                                             locationTimeOutHandler.removeMessages(LOCATION_TIME_OUT);
                                                         }

                                                     }
                                                 };
    // 定位成功，填充地址和经纬度
    private AddressCallback addCallBack = new AddressCallback() {

        @Override
        public void result(AddressVo vo) {
            // A result is accepted only when both coordinates exceed 1; for example lat 0.5 is
            // ignored without a prompt, leaving the form as it was. On success lat, lng and the
            // three address fields are overwritten.
            if (vo != null && vo.getLng() > 1 && vo.getLat() > 1) {
                ShowHint.showShortPrompt(ClientAddActivity.this, R.string.str_success_location);
                lat = vo.getLat();
                lng = vo.getLng();
                et_company_address.setText(vo.getAddress());
                et_company_lat.setText(vo.getLat() + "");
                et_company_lng.setText(vo.getLng() + "");
            }
        }
    };
    // 判断客户地址（根据地址定位，是否用作标注地址判断）
    private AddressCallback addCallBack2 = new AddressCallback() {

        // Final step of a confirm. The progress dialog is cancelled first. Positive coordinates
        // are stored, and the user is asked whether to mark the address with them; otherwise the
        // user picks between saving without a marker and going back. Here coordinates only need to
        // be above 0, unlike the test above 1 in addCallBack.
        @Override
        public void result(AddressVo vo) {
            if (myProgressDialog != null) {
                myProgressDialog.cancel();
            }

            if (vo != null && vo.getLng() > 0 && vo.getLat() > 0) {
                lat = vo.getLat();
                lng = vo.getLng();
                showAlertDialog1("是否把地址作为标注",
                        myAlertDiClickListener1 ,getResources().getString(
                                R.string.str_sure), getResources().getString(R.string.not_now));
            } else {
                showAlertDialog1("该地址无法获取对应经纬度，无法作为标注地址",
                        myAlertDiClickListener2,getResources().getString(
                                R.string.go_on_save), getResources().getString(R.string.backto_edit));
            }
        }
    };
    /**
     * Receives the REQUEST_* codes from this class and from ClientBusiness, which is given this
     * handler in submit(); it is created with the activity, so each branch runs on the main
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
    /**
     * submit() stores these on the record. Every accepted fix, geocode, picked location and draft
     * writes them; they are not read back from the latitude and longitude text fields.
     */
    private double lat;
    private double lng;

    /**
     * Order matters. init() creates mClientVo and the location managers, findView() binds the
     * fields, and showChooseHeader() builds the popup and its anchor. setViewValue() then needs
     * all of these. The cache size is the current free heap in KiB: for example, 8,388,608 free
     * bytes give 8192.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), this);
        bitmapCache.setHandler(mhandler);
        setContentView(R.layout.client_add_view);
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

    /**
     * Stops all three location managers; they start again only through starLocation, relocal,
     * operate or the start-up question, not in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        baiduMapShow.stop();
        baiduInitLocation.stop();
        baiduSubmitLocation.stop();
    }

    /**
     * Releases the managers created in init() and closes the photo menu if it is still showing;
     * showChooseHeader in onCreate has already created popupWindow.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        baiduInitLocation.destory();
        baiduSubmitLocation.destory();
        baiduMapShow.destory();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    /**
     * Both location managers use createMapCallback but differ in their AddressCallback: the
     * initial one fills the form, the submit one leads to the marker question and submit().
     * WorkLogBusiness is used here only to turn image Uris into file paths.
     */
    private void init() {
        userVo = KingfisherApplication.getCurrentUser();
        baiduMapShow =BaiduMapTool.initBaiduManager(getApplicationContext());
        baiduInitLocation = BaiduMapTool.initLocation(getApplicationContext(), createMapCallback(addCallBack));
        baiduSubmitLocation = BaiduMapTool.initLocation(getApplicationContext(), createMapCallback(addCallBack2));
        wlb = new WorkLogBusiness(getApplicationContext(), null);
        mClientVo = new ClientVo();
    }

    private void setTitle() {
        setViewTitle();
        setTiTleText(R.string.str_client_new_client);
        setBackImage(R.drawable.back);
        setOperater(R.string.str_handle);
    }

    @Override
    protected void back() {
        // Hides the soft keyboard through the company name field's window token, then finishes.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_company_name.getWindowToken(), 0);
        finish();
    }

    /**
     * All three fields must hold some text; otherwise a prompt is shown and nothing starts. A
     * coordinate text of exactly "0.0", as a zero double prints, turns CALLOUTPOSITION off so the
     * submit fix geocodes the typed address. Other spellings such as "0" do not.
     */
    @Override
    protected void operate() {
    	// 确定按钮，点击后判断客户地址，客户经纬度如果任意一个为空，就提醒
        if (et_company_address.getText() != null && et_company_address.getText().length() > 0
                && et_company_lat.getText() != null && et_company_lat.getText().length() > 0
                && et_company_lng.getText() != null && et_company_lng.getText().length()>0) {
        	if(et_company_lat.getText().toString().equals("0.0")||et_company_lng.getText().toString().equals("0.0")){
        		CALLOUTPOSITION=false;
        	}
            et_company_address.setHint(getString(R.string.str_gian_address));
            baiduMapShow.start();
            // The flow continues in the submit manager's callback; submit() is reached only from
            // the dialogs shown by addCallBack2.
            baiduSubmitLocation.start();
        }else{
        	ShowHint.showShortPrompt(this, "地址和经纬度不能为空");
        }
    }

    /**
     * With extras, the record and lat/lng come from a draft and the draft's notification is
     * cancelled; missing keys read as null strings or 0.0. Without extras the user is asked
     * whether to locate now. Either way the form is then filled from mClientVo.
     */
    private void setViewValue() {
        Bundle _b = getIntent().getExtras();
        if (_b != null) {
        	mClientVo.setId(_b.getString("client_draft_id"));
        	mClientVo.setCompanyName(_b.getString("client_company_name"));
        	mClientVo.setCustomerName(_b.getString("client_contact_name"));
        	mClientVo.setCompanyAddr(_b.getString("client_address"));
        	mClientVo.setEmail(_b.getString("client_email"));
        	mClientVo.setTelephone(_b.getString("client_phone"));
        	mClientVo.setFixed_telephone(_b.getString("client_tel"));
        	mClientVo.setCompanyWebsite(_b.getString("client_website"));
        	mClientVo.setPoint(_b.getString("client_is_poi"));
        	mClientVo.setLatitude(_b.getDouble("client_lat"));
        	mClientVo.setLongitude(_b.getDouble("client_lng"));
            lat = _b.getDouble("client_lat");
            lng = _b.getDouble("client_lng");
            // A missing client_notifi_id reads as 0 and is passed on as is.
            MessageNotification.getInterfaces(this).cancleCardNotification(_b.getInt("client_notifi_id"));
        } else {
            // 没值，请求定位
            showAlertDialog(getString(R.string.str_use_now_local));
        }
        et_company_name.setText(mClientVo.getCompanyName());
        et_contact_name.setText(mClientVo.getCustomerName());
        et_contact_number.setText(mClientVo.getTelephone());
        et_contact_tel.setText(mClientVo.getFixed_telephone());
        et_company_website.setText(mClientVo.getCompanyWebsite());
        et_company_email.setText(mClientVo.getEmail());
        et_company_address.setText(mClientVo.getCompanyAddr());
        et_company_lat.setText(mClientVo.getLatitude()+"");
        et_company_lng.setText(mClientVo.getLongitude()+"");

    }

    /**
     * Wraps a path as an image attachment of type "IMG" for album, camera and saved-thumbnail
     * results.
     */
    public static FilePathVo getFilePathVo(String filePath) {
        FilePathVo fpVo = new FilePathVo();
        fpVo.setFilePath(filePath);// 地址
        fpVo.setFileType("IMG");
        return fpVo;
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker leaves the form and currentClientImg
     * unchanged. Image results go into currentClientImg, the slot tapped before the picker opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result 24 carries a picked location. A missing lat or lng reads as 0, and the
                // location type is set to GPS in every case.
                case 24:
                    if (resultCode == RESULT_OK) {
                        lat = data.getDoubleExtra("lat", 0);
                        lng = data.getDoubleExtra("lng", 0);
                        et_company_address.setText(data.getStringExtra("address"));
                        et_company_lat.setText(lat + "");
                        et_company_lng.setText(lng + "");
                        et_company_loctype.setText("GPS");
                    }
                    break;
                // Album pick: the Uri is turned into a file path and compressed, and the path
                // returned by compressImage is what gets attached.
                case IMAGE_RESULT:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            String filePath = wlb.getImagePath(uri);
                            filePath = ImageCompressFormat.compressImage(filePath);
                            FilePathVo fileVo = getFilePathVo(filePath);
                            files.add(fileVo);
                            SetClientImg(fileVo);
                        }

                    }
                    break;
                case CAMERA_RESULT:
                    if (resultCode == RESULT_OK) {
                        // skipCameraActivity always sets cameraImagePath before launching the
                        // camera, so results normally take this branch; the fallback below runs
                        // only when that path is null.
                        if (cameraImagePath != null) {
                            cameraImagePath = ImageCompressFormat.compressImage(cameraImagePath);
                            FilePathVo fileVo = getFilePathVo(cameraImagePath);
                            files.add(fileVo);
                            SetClientImg(fileVo);
                        } else {
                            if (cameraImageName != null) {
                                Uri uri = data.getData();
                                Bundle bundle = data.getExtras();
                                if (bundle != null) {
                                    // Fallback: a thumbnail bitmap under the "data" extra is saved
                                    // as JPEG at quality 75 under the camera file name. An
                                    // exception is only printed, and nothing is attached.
                                    Bitmap bitmap = (Bitmap) bundle.get("data");
                                    if (bitmap != null) {
                                        try {
                                            String path = KeepFile.imagePath() + cameraImageName;
                                            File file = new File(path);
                                            FileOutputStream fos = new FileOutputStream(file);
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                                            FilePathVo fileVo = getFilePathVo(path);
                                            files.add(fileVo);
                                            SetClientImg(fileVo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (uri != null) {
                                        String filePath = wlb.getImagePath(uri);
                                        FilePathVo fileVo = getFilePathVo(filePath);
                                        files.add(fileVo);
                                        SetClientImg(fileVo);
                                    }
                                }

                            }
                        }
                    }
                    break;
                // Result 123 lists removed images. Each is matched to a slot by unique id, removed
                // from files, and the slot is reset. currentClientImg is cleared afterwards, so a
                // later picker result needs a fresh slot tap.
                case 123:
                    if (resultCode == RESULT_OK) {
                        ArrayList<FilePathVo> filePathVos = data.getParcelableArrayListExtra("img_deleted");
                        ImageView[] ivs = new ImageView[] { ivClient1, ivClient2, ivClient3 };
                        for (FilePathVo file : filePathVos) {
                            for (ImageView iv : ivs) {
                                if (iv.getTag() != null) {
                                    FilePathVo filePathVo = (FilePathVo) iv.getTag();
                                    if (filePathVo.getUniqueId().equals(file.getUniqueId())) {
                                        files.remove(filePathVo);
                                        iv.setTag(null);
                                        iv.setImageResource(R.drawable.addclientimg);
                                    }
                                }
                            }
                        }
                    }
                    currentClientImg = null;
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Builds the bottom photo menu with camera, album and cancel buttons routed to onClick. It
     * also finds write_apply_playout, the anchor openPopwindow needs.
     */
    private void showChooseHeader() {

        write_apply_playout = (RelativeLayout) findViewById(R.id.write_apply_playout);
        View view = LayoutInflater.from(this).inflate(R.layout.change_header_menu_view, null);
        Button btn_camera = (Button) view.findViewById(R.id.btn_menu_camera);
        Button btn_choose_image = (Button) view.findViewById(R.id.btn_menu_choose_image);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_menu_cancle);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popupWindow_show);
        popupWindow.setOutsideTouchable(true);
        uFileData = new UploadFileHttp(this);
        uFileData.setUploadBackCall(uploadBackCall);
        btn_camera.setOnClickListener(this);
        btn_choose_image.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);

    }

    private void showAlertDialog(String msg) {
    	// Cannot be cancelled, so the user must answer through myAlertDiClickListener.
    	MyAlertDialog alertDialog = new MyAlertDialog(this);
    	alertDialog.setMyOnClickListener(myAlertDiClickListener);
        alertDialog.show();
        alertDialog.setButton1(R.string.yes);
        alertDialog.setButton2(R.string.no);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.str_alertdialog_prompt);
        alertDialog.setMessage(msg);
    }

    private void showAlertDialog1(String msg,MyAlertDialog.MyOnClickListener listener ,String okText,String cancelText) {
    	// Same non-cancellable prompt with caller-given listener and button texts; used for the
    	// marker question, the no-coordinates case and image deletion.
    	MyAlertDialog alertDialog = new MyAlertDialog(this);
    	  alertDialog.setMyOnClickListener(listener);
          alertDialog.show();
          alertDialog.setButton1(okText);
          alertDialog.setButton2(cancelText);
          alertDialog.setCancelable(false);
          alertDialog.setTitle(R.string.str_alertdialog_prompt);
          alertDialog.setMessage(msg);
    }

    private void openPopwindow() {
        // Three or more attached files block the menu; with files.size() at 3 the max-three prompt
        // shows and nothing opens.
        if (files.size() > 2) {
            ShowHint.showShortPrompt(this, R.string.str_max_three);
            return;
        }
        popupWindow.showAtLocation(write_apply_playout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each slot gets both click and long-click listeners. The location icon opens the location
     * selection screen through SkipActivity.
     */
    private void findView() {
        et_company_name = (EditText) findViewById(R.id.et_name);
        et_contact_name = (EditText) findViewById(R.id.et_people);
        et_contact_number = (EditText) findViewById(R.id.et_number);
        et_contact_tel = (EditText) findViewById(R.id.et_tel);
        et_company_website = (EditText) findViewById(R.id.et_website);
        et_company_email = (EditText) findViewById(R.id.et_email);
        et_company_address = (EditText) findViewById(R.id.et_address);
        et_company_lat = (EditText) findViewById(R.id.et_client_lat);
        et_company_lng = (EditText) findViewById(R.id.et_client_lng);
        et_company_loctype = (EditText) findViewById(R.id.et_client_loctype);
        ivClient1 = (ImageView) findViewById(R.id.ivClient1);
        ivClient2 = (ImageView) findViewById(R.id.ivClient2);
        ivClient3 = (ImageView) findViewById(R.id.ivClient3);
        ivClient1.setOnLongClickListener(this);
        ivClient2.setOnLongClickListener(this);
        ivClient3.setOnLongClickListener(this);
        ivClient1.setOnClickListener(this);
        ivClient2.setOnClickListener(this);
        ivClient3.setOnClickListener(this);
        findViewById(R.id.star_local_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SkipActivity.skipForSelectLocal(ClientAddActivity.this);
            }
        });
    }

    /**
     * 开始定位
     * @param v
     */
    public void starLocation(View v) {
        // Shows the progress dialog and starts the initial location run. Unlike relocal, no
        // timeout is scheduled, so the dialog closes only when the location callback runs.
        mHandler.sendEmptyMessage(REQUEST_BEGIN);
        baiduMapShow.start();
        baiduInitLocation.start();
    }

    /**
     * 重新定位
     * @param v
     */
    public void relocal(View v) {
        mHandler.sendEmptyMessage(REQUEST_BEGIN);
        // After 10000 ms the timeout message cancels the progress dialog, unless a valid fix has
        // removed it first.
        locationTimeOutHandler.sendEmptyMessageDelayed(LOCATION_TIME_OUT, 10000);
        baiduMapShow.start();
        baiduInitLocation.start();
    }

    /**
     * 
     * @param addrCallback--定位得到地址后的回调
     * @return
     */
    private MapCallback createMapCallback(final AddressCallback addrCallback) {
        // Every callback cancels the progress dialog first. A fix is accepted only when both
        // coordinates exceed 1; then lat/lng and their fields are set and any pending timeout is
        // cleared. With CALLOUTPOSITION false, the typed address is geocoded into addCallBack2
        // whatever callback this was built with. Otherwise the fix's own address string goes to
        // addrCallback, or a reverse lookup does when that string is empty.
        MapCallback mcb = new MapCallback() {

			@Override
			public void result(BDLocation locData) {
					 if (myProgressDialog != null) {
			                myProgressDialog.cancel();
			            }
			            if (locData != null && locData.getLatitude() > 1 && locData.getLongitude() > 1) {
			                et_company_lat.setText(locData.getLatitude() + "");
			                et_company_lng.setText(locData.getLongitude() + "");
			                lat = locData.getLatitude();
			                lng = locData.getLongitude();
			                locationTimeOutHandler.obtainMessage(LOCATION_OK).sendToTarget();
			                if(!CALLOUTPOSITION){
			                	// Shows a new progress dialog for the geocode; addCallBack2
			                	// cancels it before asking the marker question.
			                	requestBegin();
			               	 	LatLngManger lManger = new LatLngManger(ClientAddActivity.this,
									addCallBack2);
									lManger.getLatLng(et_company_address.getText()
									.toString());
			                }
			                else if (locData.getAddrStr() != null && !locData.getAddrStr().equals("")) {
			                    ShowHint.showShortPrompt(ClientAddActivity.this, R.string.str_success_location);
			                    String address = locData.getAddrStr();
			                    AddressVo addressVo = new AddressVo();
			                    addressVo.setLat(locData.getLatitude());
			                    addressVo.setLng(locData.getLongitude());
			                    addressVo.setAddress(address);
			                    addrCallback.result(addressVo);
			                } else {
			                    // Reverse lookup of the fix when it carries no address text;
			                    // AddressManger delivers to the same addrCallback.
			                    AddressManger addManger = new AddressManger(ClientAddActivity.this, addrCallback);
			                    addManger.getAddress(locData);
			                }
			                // The location type field shows GPS only for a GPS fix; every other
			                // fix type gets the other label.
			                et_company_loctype.setText(locData.getLocType() == BDLocation.TypeGpsLocation ? "GPS" : "基站");
			            } else {
			                ShowHint.showShortPrompt(ClientAddActivity.this, R.string.str_current_local_notfind);
			            }
			        
			}
        };
        return mcb;
    };

    // 提交新客户
    private void submit() {
    	// Any draft this form was opened from is deleted only once the client is sent or saved
    	// again as a draft on a timeout.
    	mClientVo.setCompanyName(et_company_name.getText().toString());
    	mClientVo.setCustomerName(et_contact_name.getText().toString());
    	mClientVo.setTelephone(et_contact_number.getText().toString());
    	mClientVo.setFixed_telephone(et_contact_tel.getText().toString());
    	mClientVo.setCompanyWebsite(et_company_website.getText().toString());
    	mClientVo.setEmail(et_company_email.getText().toString());
    	mClientVo.setCompanyAddr(et_company_address.getText().toString());
    	// Coordinates come from the lat and lng fields, so text typed into the latitude and
    	// longitude boxes is not sent.
    	mClientVo.setLatitude(lat);
    	mClientVo.setLongitude(lng);
    	// Department, salesman and creator come from the current user fetched in init().
    	mClientVo.setServiceDepartment(userVo.getDepartmentName());
    	mClientVo.setSalesman(userVo.getName());
    	mClientVo.setCreateMan(userVo.getName());
    	// Creation time is stamped on every submit, so a resubmission after a failure gets a new
    	// time.
    	mClientVo.setCreatedDate(DateFmtUtil.getyyyyMMddHHmmss());
    	ClientBusiness clb = new ClientBusiness(this, mHandler);
        // ClientBusiness holds mHandler, which handles the REQUEST_* outcome codes.
        clb.submitNewClient(mClientVo, files);
    }

    /**
     * Broadcasts ACTION_CLIENTCREATED and deletes the source draft if there is one. It then closes
     * the progress dialog and returns result code 1 before going back.
     */
    private void requestSuccess() {
        Intent intent = new Intent("ACTION_CLIENTCREATED");
        sendBroadcast(intent);
        if (mClientVo.getId() != null) {
            DraftBusiness _db = new DraftBusiness(this);
            _db.deleteClient(mClientVo.getId());
        }
        // Requires an earlier requestBegin, because myProgressDialog is used without a null check.
        myProgressDialog.cancel();
        ShowHint.showShortPrompt(this, R.string.str_handle_success);
        setResult(1);
        onBackPressed();
    }

    /**
     * Each call builds and shows a new non-cancellable dialog and stores it in myProgressDialog,
     * which the outcome handlers then close.
     */
    private void requestBegin() {
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.setCancelable(false);
        myProgressDialog.show();
        myProgressDialog.setTitle(R.string.str_handling_apply);
        myProgressDialog.setMessage(R.string.str_progress_message);
        myProgressDialog.startRotate();
    }

    /**
     * The form and attached images stay as they are, so the user can confirm again.
     */
    private void requestFail() {
        myProgressDialog.cancel();
        ShowHint.showShortPrompt(this, R.string.str_handle_fail);

    }

    /**
     * Keeps the unsent record as a draft: a draft with the same id is deleted first, then the
     * current record is added and the activity finishes.
     */
    private void requestTimeout() {
    	DraftBusiness _db = new DraftBusiness(getApplication());
        if (mClientVo.getId() != null) {
            _db.deleteClient(mClientVo.getId());
        }
        _db.addClient(mClientVo);
        myProgressDialog.cancel();
        ShowHint.showShortPrompt(this, R.string.str_handle_timeout);
        finish();
    }

    /**
     * The UUID name has no extension, and the image directory is created if missing. Both the name
     * and the path are stored before launching so CAMERA_RESULT can find the output.
     */
    private void skipCameraActivity() {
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
        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CAMERA_RESULT);
    }

    /**
     * 启动相册
     */
    private void skipImageActivity() {
        // Any openable image content is allowed; the result comes back as IMAGE_RESULT with a Uri.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_RESULT);
    }

    /**
     * Menu buttons dismiss the popup after launching a picker. An empty slot becomes
     * currentClientImg and opens the menu. A filled slot opens the image viewer on the filled
     * slots in slot order, starting at the tapped one.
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
                if (currentClientImg.getTag() == null) {
                    openPopwindow();
                } else {
                    int index = 0;
                    int id = v.getId();
                    // This local list shadows the field and holds the slot tags in order, so index
                    // counts only filled slots. For example, with slots 1 and 3 filled, tapping
                    // slot 3 gives index 1.
                    ArrayList<FilePathVo> files = new ArrayList<FilePathVo>();
                    ImageView[] views = new ImageView[] { ivClient1, ivClient2, ivClient3 };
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
                    SkipActivity.skipForMoreImageForResult(this, files, index, true);
                }
                break;
        }

    }

    private RelativeLayout write_apply_playout;
    /**
     * Slot that the next image result, delete confirmation or result 123 acts on; taps and long
     * taps set it, and delete handling and result 123 clear it.
     */
    ImageView currentClientImg = null;

    /**
     * Returns true for the three slots, consuming the long press so no click follows; only a
     * filled slot offers deletion.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean bl = false;
        switch (v.getId()) {
            case R.id.ivClient1:
            case R.id.ivClient2:
            case R.id.ivClient3:
                bl = true;
                if (v.getTag() != null) {
                    currentClientImg = (ImageView) v;
                    showAlertDialog1("是否要删除客户图片?", deleteImgAlertDlgListener, getResources().getString(R.string.yes), getResources().getString(R.string.no));
                    
                }
                break;
        }
        return bl;
    }

    /**
     * A true answer removes the slot's file, clears its tag and restores the placeholder; either
     * answer clears currentClientImg, so the next pick needs a new tap.
     */
    private MyAlertDialog.MyOnClickListener deleteImgAlertDlgListener = new MyAlertDialog.MyOnClickListener() {

        @Override
        public void onClick(View v, boolean sure) {
            if (sure) {
                if (currentClientImg != null) {
                    FilePathVo fileVo = (FilePathVo) currentClientImg.getTag();
                    files.remove(fileVo);
                    currentClientImg.setTag(null);
                    currentClientImg.setImageResource(R.drawable.addclientimg);
                    currentClientImg = null;
                }
            } else {
                currentClientImg = null;
            }

        }
    };

    /**
     * Tags currentClientImg with the file even when no bitmap is shown. The path is cut at the
     * image directory path's length and must be at least that long, and the remainder must exceed
     * four characters. For example, with "/x/img/" (7 characters) and "/x/img/ab12.jpg", the
     * remainder "ab12.jpg" has 8. A bitmap not yet cached shows the default image until message
     * 201 refreshes it.
     */
    private void SetClientImg(FilePathVo fpVo) {
        if (currentClientImg != null && fpVo != null) {
            currentClientImg.setTag(fpVo);
            if (fpVo.getFilePath() != null
                    && !fpVo.getFilePath().equals("")) {
                if (fpVo.getFilePath().substring(KeepFile.imagePath().length()).length() > 4) {
                    Bitmap bit = bitmapCache.gainGeneralImageBit(fpVo.getFilePath());
                    if (bit != null) {
                        currentClientImg.setImageBitmap(bit);
                    } else {
                        currentClientImg.setImageResource(R.drawable.default_image_bg);
                    }
                }
            }
        }
    }
}
