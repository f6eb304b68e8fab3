/*
 * Screen that browses a tree of knowledge-base folders and files, uploads into the open folder and
 * shares a file's link by SMS. rootList works as a stack of folder ids starting at "0": tapping a
 * folder pushes its id and back pops it. The list always shows the children of the top entry,
 * taken from KnowLedgeData, and mHandler reloads it on message 1. Tapping a file opens its link,
 * offers a download or opens the local copy. onActivityResult routes upload picks, system contact
 * picks and app contact picks.
 */
package com.welvotec.kingfisher.knowledge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.welvotec.kingfisher.weiget.SelectContactDialog;

import java.util.ArrayList;
import java.util.List;

public class KnowLedgeActivity extends MyBaseActivity
        implements SelectContactDialog.SelectListener, DialogInterface.OnClickListener {

    /**
     * Its kltf field supplies the name and file id used in every share message.
     */
    private KnowLedgeAdapter adapter;
    private KnowLedgeData kld;
    /**
     * Parent id used for uploads. It follows the folder on display as folders are opened and closed.
     */
    private String pid = "0";
    /**
     * Stack of opened folder ids. Index 0 is always the root "0", because back() never pops below
     * one entry.
     */
    private List<String> rootList;
    /**
     * Stays null until initPopup runs; showPopup and dismissPopup need that call first.
     */
    private PopupWindow popupWindow;
    /**
     * Numbers from the app contact picker, kept so the app_contact branch of onClick can reuse
     * them.
     */
    private String[] app_phones;

    /**
     * 上传文件
     */
    private UpLoadFileUitl fileUitl;
    private MyProgressDialog proressDialog;

    /**
     * 联系人
     */
    private final int SYS_CONTACT = 111;
    private final int MY_APP_CONTACT = 222;

    private ListView listview;
    private LinearLayout know_view_linearlayout;

    /**
     * Tells onClick which number list the chosen index belongs to; it is set to "sys_contact"
     * before the phone-number chooser is shown.
     */
    private String flag = "";
    /**
     * Numbers of the picked system contact. They are kept after the cursor is closed so the
     * chooser's onClick can index into them.
     */
    private ArrayList<String> mPhoneNumbers = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come before findView: it creates kld and starts the fetch, and findView builds
        // the adapter from kld. mHandler is a field initializer, so it already exists when init
        // hands it to kld.
        init();
        setContentView(R.layout.know_ledge_view);
        // 设置头部信息
        setTitleValue();
        // 查找控件
        findView();
        // 设置控件值
        setViewValue();
    }

    @Override
    protected void operate() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        fileUitl.showFileChooser(KnowLedgeActivity.this);

    }

    private void setTitleValue() {
        setViewTitle();
        setTiTleText(R.string.str_knowledge);
        setBackImage(R.drawable.back);
        setOperater(R.string.str_upload);
    }

    private void init() {
        mPhoneNumbers = new ArrayList<String>();
        rootList = new ArrayList<String>();
        // The root id, which is also pid's starting value, so uploads go to the root until a
        // folder is opened.
        rootList.add("0");
        kld = new KnowLedgeData(this);
        kld.setHandler(mHandler);
        // mHandler reloads the list when it receives message 1.
        kld.gainHttpKnowLedgeData();
        fileUitl = new UpLoadFileUitl(this);

    }

    /**
     * Runs the same fetch as init, reporting through the same handler.
     */
    public void gainHttpKnowLedgeData() {
        kld.gainHttpKnowLedgeData();
    }

    @Override
    protected void back() {
        // Example: rootList ["0","a","b"] drops "b", pid becomes "a" and folder a's children are
        // shown. At ["0"] the screen closes instead.
        if (rootList.size() > 1) {

            rootList.remove(rootList.size() - 1);
            pid = rootList.get(rootList.size() - 1);
            setAdapterList();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

        } else {
            finish();
        }
    }

    private void findView() {
        know_view_linearlayout = (LinearLayout) findViewById(R.id.know_view_linearlayout);
        listview = (ListView) findViewById(R.id.lv_knowledge);
        // The first list is built from whatever kld holds for the top id at this moment.
        adapter = new KnowLedgeAdapter(this,
                kld.gianKnowLedgeFile(rootList.get(rootList.size() - 1)));
        listview.setOnItemClickListener(item_listener);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Scrolling closes an open share menu, as item taps and back do.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });

    }

    /**
     * The share chooser's colleagues entry opens the app's contact picker, whose numbers get the
     * file's link by SMS (onActivityResult).
     */
    @Override
    public void onFragmentItemSelect(int id) {
        if (id == MY_APP_CONTACT) {
            goToSelectActivity();
        }
    }

    public void goToSelectActivity() {
        SkipActivity.skipForCantactSelect(KnowLedgeActivity.this, null);
    }

    public void showMyProgressDialog(int msg) {
        // A new dialog is made on each call. The user cannot cancel it and this class never
        // dismisses it; fileUitl is handed it.
        proressDialog = new MyProgressDialog(this);
        proressDialog.setCancelable(false);
        proressDialog.show();
        proressDialog.setMessage(getString(msg));
        proressDialog.startRotate();
        fileUitl.setMyProgressDialog(proressDialog);
    }

    /**
     * 将文件资料的分享链接分享给联系人
     *
     * @param phoneNum 单选分享联系人的电话号码
     * @param fileLink 文件分享链接
     */
    private void shareFileLinkToSMS(String phoneNum, String fileLink) {

        // Opens an SMS composer addressed to one number with the message prefilled; the user still
        // sends it.
        Uri uri = Uri.parse("smsto:" + phoneNum);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", fileLink);
        startActivity(it);

    }

    /**
     * 将文件资料的分享链接分享给联系人
     *
     * @param phoneNums 多选,多分享文件资料分享链接的电话集合
     * @param fileLink  文件分享链接
     */
    private void shareFileLinkToSMS(String[] phoneNums, String fileLink) {
        // Example: {"123","456"} gives "smsto:123;456;" with a trailing semicolon, and an empty
        // array gives just "smsto:".
        StringBuffer sb = new StringBuffer("smsto:");
        for (int i = 0; i < phoneNums.length; i++) {
            sb.append(phoneNums[i]).append(";");
        }
        Uri uri = Uri.parse(sb.toString());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", fileLink);
        startActivity(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three branches: a system contact pick, request 999 for an upload pick, and any other
        // request with data, which is read as the app contact picker's numbers.
        if (data != null & requestCode == SYS_CONTACT) {
            //读取返回过来的分享文件到联系人手机中的数据
            Uri contactData = data.getData();
            Cursor contact = managedQuery(contactData, null, null, null, null);
            if (contact.moveToFirst()) {
                String hasPhone = contact.getString(contact.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String contactId = contact.getString(contact.getColumnIndex(
                        ContactsContract.Contacts._ID));
                // HAS_PHONE_NUMBER is turned into "true" only when it is "1" in any letter case.
                // It is then parsed, so every other value counts as having no number.
                if (hasPhone.equalsIgnoreCase("1")) {
                    hasPhone = "true";
                } else {
                    hasPhone = "false";
                }
                if (Boolean.parseBoolean(hasPhone)) {
                    Cursor phones = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + contactId, null, null);
                    // Cleared first so numbers from an earlier pick do not mix in.
                    mPhoneNumbers.clear();
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(
                                phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        mPhoneNumbers.add(phoneNumber);
                    }
                    //当联系人电话号码大于1时 提示用户选择分享的文件发送到哪一个电话
                    if (phones.getCount() > 1) {
                        // With several numbers the choice goes to onClick, which reads
                        // mPhoneNumbers by index, so the list must stay as it was filled here.
                        flag = "sys_contact";
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("请选择电话号码").setItems(mPhoneNumbers.toArray(new String[0]), this);
                        builder.create().show();
                    } else {
                        // With one number, the message is the file name, a newline, then the link
                        // from chosenFileLink().
                        shareFileLinkToSMS(mPhoneNumbers.get(0),
                                new StringBuilder(String.valueOf(adapter.kltf.getName())).append("\n").append(chosenFileLink()).toString());
                    }
                    // Closed after the dialog is shown; the numbers are already copied into
                    // mPhoneNumbers.
                    phones.close();
                }
            }

        } else if (data != null & requestCode == 999) {
            // The progress dialog is created and handed to fileUitl before the upload starts. The
            // file goes into the folder held in pid.
            showMyProgressDialog(R.string.str_upload);
            Uri uri = data.getData();
            String path = fileUitl.getPath(getApplicationContext(), uri);
            fileUitl.upLoadFile(getApplication(), path, pid);
        } else if (data != null) {
            //符合应用获取的联系人选择后返回过来的选择联系人电话数据
            app_phones = data.getStringArrayExtra("message_user_phone_array");
            // Every number from the picker is put into one SMS composer with the same message.
            shareFileLinkToSMS(app_phones,
                    new StringBuilder(String.valueOf(adapter.kltf.getName())).append("\n").append(chosenFileLink()).toString());
        }
    }

    /**
     * The link shared for the chosen file: a file id with no "http" in it is turned into a
     * file-service link, and an id that contains "http" is used as is.
     */
    private String chosenFileLink() {
        if (adapter.kltf.getFileId().indexOf("http") == -1) {
            return "http://files.example:8010/fileservice?id=" + adapter.kltf.getFileId();
        }
        return adapter.kltf.getFileId();
    }

    public void showPopup() {
        // Shown at the bottom of the screen's root layout with no offset.
        popupWindow.showAtLocation(know_view_linearlayout, Gravity.BOTTOM, 0,
                0);
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * 初始化分享菜单popwindow
     */
    public void initPopup(Context activity, View.OnClickListener onClickListener) {

        // Each call builds a new menu and replaces popupWindow. The six buttons share the one
        // listener given, so it must tell them apart by view.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.share_menu_view, null);
        Button btn_share_to_mail = (Button) view
                .findViewById(R.id.btn_share_to_mail);
        Button btn_share_qq_friend = (Button) view
                .findViewById(R.id.btn_share_qq_friend);
        Button btn_share_qq_friend_circle = (Button) view
                .findViewById(R.id.btn_share_qq_friend_circle);
        Button btn_share_weinxin_friend = (Button) view
                .findViewById(R.id.btn_share_weixin_friend);
        Button btn_share_weinxin_friend_circle = (Button) view
                .findViewById(R.id.btn_share_weixin_friend_circle);
        Button share_menu_cancle = (Button) view
                .findViewById(R.id.share_menu_cancle);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popupWindow_show);
        popupWindow.setOutsideTouchable(true);
        btn_share_to_mail.setOnClickListener(onClickListener);
        btn_share_qq_friend.setOnClickListener(onClickListener);
        btn_share_qq_friend_circle.setOnClickListener(onClickListener);
        btn_share_weinxin_friend.setOnClickListener(onClickListener);
        btn_share_weinxin_friend_circle.setOnClickListener(onClickListener);
        share_menu_cancle.setOnClickListener(onClickListener);

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled: it reloads the list for the current folder. Other codes
            // are ignored.
            switch (msg.what) {
                case 1:
                    System.out.println("OperateHttp.SUCCESS");
                    setAdapterList();
                    break;

                default:
                    break;
            }
        }
    };

    private void setViewValue() {
        listview.setAdapter(adapter);
    }

    private void setAdapterList() {

        // Reads the top of rootList rather than pid. The two stay equal because the tap handler
        // and back() update both.
        adapter.setDataList(kld.gianKnowLedgeFile(rootList
                .get(rootList.size() - 1)));
    }

    private AdapterView.OnItemClickListener item_listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Type 1 is a folder: it is opened and becomes the upload target. A non-folder whose
            // file id contains "http" is opened as a link. Other files get a download prompt at
            // state 3 and are opened from their local path at state 4; any other state does
            // nothing.
            KnowLedgeTreeInfo klti = (KnowLedgeTreeInfo) parent.getAdapter()
                    .getItem(position);
            if (klti.getType() == 1) {
                pid = klti.getId();
                rootList.add(klti.getId());
                setAdapterList();
            } else if (klti.getFileId().indexOf("http") != -1) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(klti
                        .getFileId()));
                startActivity(intent);
            } else {
                if (klti.getState() == 3) {

                    showDownLoapAlertDialog(klti);
                } else if (klti.getState() == 4) {
                    OpenFile of = new OpenFile(KnowLedgeActivity.this);
                    of.skipOpenFile(klti.getFilePath(), klti.getFileType());
                }
            }

        }
    };

    /**
     * The row waiting on the download prompt, read by myAlertDiClickListener; each new prompt
     * replaces it.
     */
    private KnowLedgeTreeInfo klti;

    private void showDownLoapAlertDialog(KnowLedgeTreeInfo klti) {
        this.klti = klti;
        MyAlertDialog alertDialog = new MyAlertDialog(this);
        alertDialog.setMyOnClickListener(myAlertDiClickListener);
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.str_downloap);
        alertDialog.setMessage(R.string.str_file_not_downloap);
        alertDialog.setButton1(R.string.str_downloap);

    }

    private MyAlertDialog.MyOnClickListener myAlertDiClickListener = new MyAlertDialog.MyOnClickListener() {
        @Override
        public void onClick(View view, boolean isok) {
            // Only the confirm button starts the download; the adapter receives the row stored by
            // the prompt.
            if (isok) {
                adapter.downloadFile(klti);
            }
        }
    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The app_contact branch always builds the file-service link, even when the file id
        // already contains "http". The flag "app_contact" is never set in this class.
        if (flag.equals("sys_contact")) {
            // which is the index of the tapped entry, and it matches mPhoneNumbers' order because
            // the chooser was built from that list.
            shareFileLinkToSMS(mPhoneNumbers.get(which),
                    new StringBuilder(String.valueOf(adapter.kltf.getName())).append("\n")
                            .append(chosenFileLink()).toString());
        }
        if (flag.equals("app_contact")) {
            shareFileLinkToSMS(app_phones,
                    new StringBuilder(String.valueOf(adapter.kltf.getName())).append("\n")
                            .append("http://files.example").append(":8010/fileservice?id=")
                            .append(adapter.kltf.getFileId()).toString());
        }
    }
}
