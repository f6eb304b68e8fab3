/*
 * Lets a user compose a work log or plan entry with a date, address, leader, title, content and up
 * to three photos, then send it through WorkLogBusiness. On a fresh start it starts location
 * lookups and fills the address from the fix or a reverse lookup; when opened with extras it
 * refills the form from a draft instead. WorkLogBusiness holds the picked images and receives
 * mHandler, whose cases close the progress dialog and then finish, ask for missing fields or store
 * the entry in the draft box. operate queues REQUEST_BEGIN before calling submit, so the dialog
 * exists before any later handler case cancels it.
 */
package com.welvotec.kingfisher.newapp.worklog;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.draft.DraftBusiness;
import com.welvotec.kingfisher.business.app.worklog.WorkLogBusiness;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.map.AddressCallback;
import com.welvotec.kingfisher.map.AddressManger;
import com.welvotec.kingfisher.map.BaiduMapManager;
import com.welvotec.kingfisher.map.BaiduMapTool;
import com.welvotec.kingfisher.map.MapCallback;
import com.welvotec.kingfisher.map.vo.AddressVo;
import com.welvotec.kingfisher.near.TaggingLocalImageAdapter;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.MarkBodyVo;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.welvotec.kingfisher.weiget.MyImageGridView;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements the date picker, radio group and image grid callbacks itself, so onDateSet,
 * onCheckedChanged and onClick below receive those events.
 */
public class CreateWorkLogActivity extends MyBaseActivity implements DatePickerDialog.OnDateSetListener,
        RadioGroup.OnCheckedChangeListener, MyImageGridView.OnImageItemClickListener {
    private RadioGroup mRadioGroup = null;
    private EditText mETDate = null;
    private EditText mETAddress;
    private EditText mETLeaders;
    private EditText mETTitle;
    private EditText mETContent;
    private MyImageGridView migView;
    private WorkLogBusiness wlb;
    private WorkLogVo wVo;
    private BaiduMapManager baiduLocation;
    private BaiduMapManager baiduMapShow;
    /**
     * lat and lng come from a location callback or from the draft extras; submit copies them into
     * wVo, while the address text is read from mETAddress at submit time.
     */
    private float lng;
    private float lat;
    private String address;
    private TaggingLocalImageAdapter tImageAdapter;
    private CantactInfoDB cDb;
    private MyProgressDialog myProgressDialog = null;
    /**
     * Type codes stored by onCheckedChanged; setViewValue checks the plan button for any draft
     * type other than LOG.
     */
    public static final String LOG = "LOG";
    public static final String PLA = "PLA";
    /**
     * Message codes handled by mHandler; REQUEST_FAIL and REQUEST_TIMEOUT both lead to
     * saveToDraftBox.
     */
    public static final int REQUEST_SUCCESS = 1;
    public static final int REQUEST_FAIL = 2;
    public static final int REQUEST_BEGIN = 3;
    public static final int REQUEST_TIMEOUT = 4;
    public static final int FILE_TIMEOUT = 5;
    public static final int REFILL_FEILD = 6;
    /**
     * Pattern for the created date that saveToDraftBox stamps on a draft.
     */
    SimpleDateFormat sdf = new SimpleDateFormat ( "yyyy-MM-dd hh:mm:ss" );
    /**
     * Both are set by skipCameraActivity; case 102 in onActivityResult checks the path first and
     * uses the name only when the path is null.
     */
    private String cameraImageName;
    private String cameraImagePath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views exist because it builds wlb and the location managers that
        // setViewValue uses; mHandler is a field initializer, so it already exists when wlb is
        // given it.
        init();
        setContentView(R.layout.activity_create_work_log);
        if (Build.VERSION.SDK_INT > 11) {
            setTheme(android.R.style.Theme_Holo_Light_Dialog);
        }
        setTitle();
        initView();
        setlistener();
        // setlistener installs an empty image adapter first so that setViewValue can replace it
        // with the draft's images.
        setViewValue();
        // popupWindow is only created here, and onDestroy and openPopwindow both call it.
        showChooseHeader();
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void operate() {
            // The message is queued before submit runs, so even a REFILL_FEILD posted
            // synchronously by submit is handled after the dialog is shown.
            mHandler.sendEmptyMessage(REQUEST_BEGIN);
            submit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both managers are started only in setViewValue for a fresh form, and onResume does not
        // restart them.
        baiduMapShow.stop();
        baiduLocation.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        baiduLocation.destory();
        baiduMapShow.destory();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @SuppressLint("NewApi")
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Accepts either RESULT_OK (-1) or the value 1; any other code skips every case and the
        // super call.
        if (resultCode == RESULT_OK || resultCode == 1) {
            switch (requestCode) {
                // leader contact selection
                case 15:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null ) {
                            // The id goes into wVo as the taster id so the sent log carries the
                            // chosen leader, while the name is only displayed.
                            String userid = bundle.getString("worklog_contact_result_id");
                            String username = bundle.getString("worklog_contact_result_name");
                            wVo.setTasterId(userid);
                            wVo.setTastersName(username);
                            mETLeaders.setText(username);
                        }
                    } else {
                        // Returning here skips the super.onActivityResult call at the end.
                        return;
                    }
                    break;
                // image picked from the gallery
                case 101:
                    if ( data != null ){
                        Uri originalUri = data.getData();
                        if ( originalUri != null ){
                            // The content Uri is resolved to a file path by wlb, added to wlb's
                            // file list, and UPDATE_IMAGE rebuilds the grid from that list.
                            String fileName = wlb.getImagePath(originalUri);
                            wlb.newFilePathVo(fileName);
                            mHandler.obtainMessage(UPDATE_IMAGE).sendToTarget();
                        }
                    } else {
                        return;
                    }
                    break;
                // photo taken with the camera
                case 102:
                    // The camera was told to write to this path through EXTRA_OUTPUT, so the path
                    // is registered without reading the result intent.
                    if (cameraImagePath != null) {
                        wlb.newFilePathVo(cameraImagePath);
                        mHandler.obtainMessage(UPDATE_IMAGE).sendToTarget();
                    } else if (cameraImageName != null) {
                        // Fallback: a bitmap in the "data" extra is saved as a JPEG at quality 20
                        // under the image directory with cameraImageName, otherwise the returned
                        // Uri is resolved like a gallery pick.
                        Uri originalUri = data.getData();
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap bm = (Bitmap) extras.get("data");
                            if (bm != null) {
                                try {
                                    String path = KeepFile.imagePath()
                                            + cameraImageName;
                                    File file = new File(path);
                                    FileOutputStream fos;
                                    fos = new FileOutputStream(file);
                                    bm.compress(Bitmap.CompressFormat.JPEG, 20, fos);
                                    wlb.newFilePathVo(path);
                                    mHandler.obtainMessage(UPDATE_IMAGE).sendToTarget();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (originalUri != null) {
                                String fileName = wlb.getImagePath(originalUri);
                                wlb.newFilePathVo(fileName);
                                mHandler.obtainMessage(UPDATE_IMAGE).sendToTarget();
                            }
                        }
                    }
                    break;
                // images removed in the photo viewer
                case 123:
                    // The outer check also lets resultCode 1 through, so this limits deletions to
                    // RESULT_OK.
                    if ( resultCode == RESULT_OK ){
                        ArrayList<FilePathVo> filePathVos = data.getParcelableArrayListExtra("img_deleted");
                        List<FilePathVo> ivs = wlb.getFilePathVo();
                        if ((filePathVos != null) && (ivs != null)) {
                            List<FilePathVo> vForRemov = new ArrayList<FilePathVo>();
                            // Matches on uniqueId because the viewer returns parcelled copies,
                            // which are new objects and would never be equal by reference.
                            for (FilePathVo vo : filePathVos) {
                                for (FilePathVo vo1 : ivs) {
                                    if (vo.getUniqueId().equals(vo1.getUniqueId())) {
                                        vForRemov.add(vo1);
                                    }
                                }
                            }
                            // After removal the grid is rebuilt from the files of wlb's
                            // MarkBodyVo.
                            wlb.getFilePathVo().removeAll(vForRemov);
                            tImageAdapter = new TaggingLocalImageAdapter(
                                    CreateWorkLogActivity.this, wlb.getMBV().getFiles());
                            migView.setAdapter(tImageAdapter);
                        }
                    }
                default:
                    break;
            }
            super.onActivityResult ( requestCode, resultCode, data );
        }
    }

    // 地图定位
    private MapCallback locationCallBack = new MapCallback() {
        @Override
        public void result(BDLocation location) {
            // The fix is used only when its address is non-empty and both coordinates are above 1;
            // an empty address starts a reverse lookup that reports to addCallBack, and a
            // non-empty address with a coordinate of 1 or less is ignored.
            if (location.getAddrStr() != null
                    && !location.getAddrStr().equals("")) {
                if (location.getLatitude() > 1 && location.getLongitude() > 1) {
                    lat = (float) (location.getLatitude());
                    lng = (float) (location.getLongitude());
                    address = location.getAddrStr();
                    mETAddress.setText(address);
                }
            } else {
                // 逆地址获取
                AddressManger addManger = new AddressManger(
                        CreateWorkLogActivity.this, addCallBack);
                addManger.getAddress(location);
            }
        }
    };
    private AddressCallback addCallBack = new AddressCallback() {
        @Override
        public void result(AddressVo location) {
            // Same threshold as the direct fix, so a result of 0.0, 0.0 leaves lat, lng and the
            // address field unchanged.
            if (location != null && location.getLng() > 1
                    && location.getLat() > 1) {
                lat = (float) (location.getLat());
                lng = (float) (location.getLng());
                address = location.getAddress();
                mETAddress.setText(address);
            }
        }
    };
    private static final int UPDATE_IMAGE = 10;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    requestSuccess();
                    break;
                case REQUEST_FAIL:
                    saveToDraftBox();
                    break;
                case REQUEST_BEGIN:
                    requestBegin();
                    break;
                case REQUEST_TIMEOUT:
                    saveToDraftBox();
                    break;
                case FILE_TIMEOUT:
                    // Cancels and prompts before saveToDraftBox, which cancels the dialog again
                    // and shows its own prompt.
                    myProgressDialog.cancel();
                    ShowHint.showShortPrompt(CreateWorkLogActivity.this,
                            R.string.str_submit_fail);
                    saveToDraftBox();
                    break;
                case REFILL_FEILD:
                    reFillFeild();
                    break;
                case UPDATE_IMAGE:
                    tImageAdapter = new TaggingLocalImageAdapter(
                            CreateWorkLogActivity.this, wlb.getMBV()
                            .getFiles());
                    migView.setAdapter(tImageAdapter);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Built in showChooseHeader and shown from openPopwindow.
     */
    private PopupWindow popupWindow;

    private void init() {
        // Only the location manager gets locationCallBack; the other manager is started and
        // stopped alongside it.
        baiduMapShow = BaiduMapTool.initBaiduManager(getApplicationContext());
        baiduLocation = BaiduMapTool.initLocation(getApplicationContext(),locationCallBack);
        wlb = new WorkLogBusiness(this, mHandler);
        cDb = new CantactInfoDB(this);
        wVo = new WorkLogVo();
    }

    private void setTitle() {
        setViewTitle();
        setTiTleText(R.string.str_create_work_log);
        setBackImage(R.drawable.back);
        setOperater(R.string.str_send);
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_work_log_type);
        mETDate = (EditText) findViewById(R.id.et_work_log_date);
        mETAddress = (EditText) findViewById(R.id.et_work_log_address);
        mETLeaders = (EditText) findViewById(R.id.et_work_log_audit);
        mETTitle = (EditText) findViewById(R.id.et_work_log_title);
        migView = (MyImageGridView) findViewById(R.id.mig_tagging_photo);
        mETContent = (EditText) findViewById(R.id.et_work_log_content);
    }

    /**
     * 从草稿箱中获取的数据
     */
    private void setViewValue() {
        // Any extras at all are treated as a draft; a missing key yields 0 or null for its field.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wVo.setId(bundle.getLong("worklog_draft_id"));
            wVo.setTitle(bundle.getString("worklog_title"));
            wVo.setType(bundle.getString("worklog_type"));
            wVo.setContent(bundle.getString("worklog_content"));
            wVo.setExecuteDate(bundle.getString("worklog_time"));
            wVo.setAddress(bundle.getString("worklog_address"));
            wVo.setLatitude(bundle.getFloat("worklog_lat"));
            wVo.setLongitude(bundle.getFloat("worklog_lng"));
            wVo.setTasterId(bundle.getString("worklog_contact_result_id"));
            wVo.setTastersName(bundle.getString("worklog_contact_result_name"));
            // Kept in the fields as well because submit overwrites wVo's coordinates from lat and
            // lng.
            lat = bundle.getFloat("worklog_lat");
            lng = bundle.getFloat("worklog_lng");
            try {
                // On failure the stack trace is printed and the empty grid from setlistener stays.
                MarkBodyVo mbv = wlb.getMarkBody(bundle
                        .getStringArrayList("worklog_img_files_path"));
                tImageAdapter = new TaggingLocalImageAdapter(
                        CreateWorkLogActivity.this, mbv.getFiles());
                migView.setAdapter(tImageAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mETDate.setText(wVo.getExecuteDate());
            mETAddress.setText(wVo.getAddress());
            mETLeaders.setText(wVo.getTastersName());
            mETTitle.setText(wVo.getTitle());
            mETContent.setText(wVo.getContent());
            // getType must be non-null here; a draft of type LOG checks the log button, any other
            // value the plan button, and the listener set earlier stores the type again.
            if(wVo.getType().equals(LOG)) {
                mRadioGroup.check(R.id.rb_work_log);
            } else {
                mRadioGroup.check(R.id.rb_work_pla);
            }
        } else {
            // Location is started only for a fresh form, so a draft's saved address is not
            // overwritten by a new fix.
            baiduMapShow.start();
            baiduLocation.start();
        }
    }

    private void setlistener() {
        mRadioGroup.setOnCheckedChangeListener(this);
        tImageAdapter = new TaggingLocalImageAdapter(
                CreateWorkLogActivity.this, new ArrayList<FilePathVo>());
        migView.setAdapter(tImageAdapter);
        migView.setOnImageItemClickListener(this);
    }

    public void showDataPickerFragment(View v) {
        // Opens at today's year, month and day; the choice arrives in onDateSet.
        new DatePickerDialog(this, this, Calendar.getInstance().get(
                Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
    }

    private void submit() {
        // The existing draft row is deleted only once the log is sent or saved again as a new
        // entry by saveToDraftBox().
        wVo.setTitle(mETTitle.getText().toString());
        wVo.setContent(mETContent.getText().toString());
        wVo.setExecuteDate(mETDate.getText().toString());
        wVo.setAddress(mETAddress.getText().toString());
        wVo.setLatitude(lat);
        wVo.setLongitude(lng);
        wVo.setBody(wlb.getMBV());
        Boolean isOK = wlb.checkFeildIsWrited(wVo);
        if (isOK) {
            wlb.updateFile(wVo);
        } else {
            mHandler.sendEmptyMessage(REFILL_FEILD);
        }
    }

    private void requestSuccess() {
        myProgressDialog.cancel();
        // An id above 0 means the form came from a draft, whose row is deleted once the send
        // succeeds.
        if (wVo.getId() > 0 ){
            DraftBusiness draftDb = new DraftBusiness(this);
            draftDb.deleteWorklog(wVo.getId());
        }
        ShowHint.showShortPrompt(this, R.string.str_handle_success);
        // RESULT_OK is set before onBackPressed so the caller receives it when the activity
        // closes.
        setResult(RESULT_OK);
        onBackPressed();
    }

    private void requestBegin() {
        // A new dialog per submit, made non-cancelable so the user cannot dismiss it while the
        // request runs.
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.setCancelable(false);
        myProgressDialog.show();
        myProgressDialog.setTitle(R.string.str_handling_apply);
        myProgressDialog.setMessage(R.string.str_progress_message);
        myProgressDialog.startRotate();
    }

    @SuppressWarnings("unused")
    private void requestFail(Object obj) {
        myProgressDialog.cancel();
        if (obj != null) {
            ShowHint.showShortPrompt(this, obj.toString());
        }
    }

    private void reFillFeild() {
        myProgressDialog.cancel();
        ShowHint.showShortPrompt(this, R.string.full_info);
    }

    private void saveToDraftBox() {
        myProgressDialog.cancel();
        // Saves only when the address text is non-empty and wVo holds positive coordinates set by
        // submit; otherwise it shows the fail prompt and keeps the form open.
        if(mETAddress.getText().length()  > 0 && wVo.getLatitude() > 0 && wVo.getLongitude() > 0 ) {  
            DraftBusiness db = new DraftBusiness(getApplication());
            // The old draft row is deleted and the entry re-added with the current timestamp, so
            // an edited draft is replaced rather than duplicated.
            if (wVo.getId() > 0 ){
                db.deleteWorklog(wVo.getId());
            }
            wVo.setCreatedDate(sdf.format(new Date()));
            db.addWorklog(wVo);
            ShowHint.showShortPrompt(this, R.string.str_handle_timeout);
            finish();
        } else {
            ShowHint.showShortPrompt(this, R.string.str_submit_fail);
        }
    }

    public void jumptoselectcontact(View v) {
        String selUserIds = "";
        String selUserId = KingfisherApplication.getCurrentUser().getId() + "";
        // The current user's leader org code is looked up in the contact database and passed to
        // the leader picker with an empty preselection.
        String orgCode = cDb.getLeaderCantcatId(KingfisherApplication.getCurrentUser());
        SkipActivity.skipForAllLeaderCantactSelect(this,orgCode,selUserIds);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String smon = null,sday = null;
        // month is 0-based, so values 0 to 8 need a leading zero after adding 1; month 2, day 7
        // gives "-03-07", and month 9 gives "10".
        if(month < 9) {
            smon = "0" + (month+1);
        } else {
            smon = "" + (month+1);
        }
        if(day < 10) {
            sday = "0" + day;
        } else {
            sday = "" + day;
        }
        mETDate.setText(year + "-" + smon + "-" + sday);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stores the code of the checked button in wVo; unknown ids leave the type unchanged.
        switch (checkedId) {
            case R.id.rb_work_log:
                wVo.setType(LOG);
                break;
            case R.id.rb_work_pla:
                wVo.setType(PLA);
                break;
            default:
                break;
        }
    }
    
    public void openPopwindow(View v){
        // More than two files means three are already attached, the limit named by str_max_three.
        if( wlb.getMBV().getFiles().size() > 2){
            ShowHint.showShortPrompt(this,R.string.str_max_three);
        }else{
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    private void skipCameraActivity() {
        // Gives each capture a random UUID name with no extension, inside the image directory,
        // which is created if missing.
        UUID uuId = UUID.randomUUID();
        Intent Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageName = uuId.toString();
        File f = new File(KeepFile.imagePath());
        if (!f.exists()) {
            f.mkdirs();
        }
        cameraImagePath = KeepFile.imagePath() + cameraImageName;
        File ir = new File(cameraImagePath);
        Uri uri = Uri.fromFile(ir);
        Intent.putExtra("orientation", 0);
        // EXTRA_OUTPUT points the camera at the file, and "return-data" also asks for the bitmap
        // extra used by the fallback in case 102.
        Intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        Intent.putExtra("return-data", true);
        startActivityForResult(Intent, 102);
    }

    private void skipImagesActivity() {
        SkipActivity.skipForImage(this);
    }

    private void showChooseHeader() {
        View v = LayoutInflater.from(this).inflate(R.layout.change_header_menu_view,null);
        Button btn_camera = (Button) v.findViewById(R.id.btn_menu_camera);
        Button btn_choose_image = (Button) v.findViewById(R.id.btn_menu_choose_image);
        Button btn_cancle = (Button) v.findViewById(R.id.btn_menu_cancle);
        btn_camera.setOnClickListener(menu_listener);
        btn_choose_image.setOnClickListener(menu_listener);
        btn_cancle.setOnClickListener(menu_listener);
        // Full width and content height; outside touches are allowed so a tap outside can close
        // the menu.
        popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popupWindow_show);
        popupWindow.setOutsideTouchable(true);
    }

    public View.OnClickListener menu_listener = new View.OnClickListener() {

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
            // Runs after every button, so cancel and unknown ids only dismiss the menu.
            popupWindow.dismiss();
        }
    };

    @Override
    public void onClick(BaseAdapter baseAdapter, View view, int position) {
        List<FilePathVo> photoList = wlb.getMBV().getFiles();
        photoList.remove(position);
        wlb.setMBVFiles(photoList);
        tImageAdapter = new TaggingLocalImageAdapter(
                CreateWorkLogActivity.this, photoList);
        migView.setAdapter(tImageAdapter);
    }
    
}
