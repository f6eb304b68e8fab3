/*
 * Lets the user pick one contact for an application and returns that contact's id and name. The
 * caller passes a JSON array of user ids. getIntentData turns it into integers, and setViewValue
 * asks AddressListData for the matching contacts and shows them through ApplyCantactAdapter. Every
 * click on a contact goes through csa_onItemClick, which clears the header adapter, adds the
 * clicked contact and updates the confirm button. Pressing that button sends the first header
 * entry back with RESULT_OK. A floating letter TextView is added as a separate window in
 * showLatter and removed in onDestroy.
 */
package com.welvotec.kingfisher.newapp.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.my.addresslist.AddressListData;
import com.welvotec.kingfisher.my.addresslist.AddressListItemVo;
import com.welvotec.kingfisher.my.addresslist.CantactHeaderAdapter;
import com.welvotec.kingfisher.weiget.MyImageScrollView;
import com.welvotec.kingfisher.weiget.QuickSearchView;
import com.briroro.basic.dataformat.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * ClassName:   ApplyCantactActivity
 * Function: 申请选择人员界面
 */
public class ApplyCantactActivity extends MyBaseActivity {

    /**
     * The one message code that mHandler acts on. It makes the contact list redraw.
     */
    public static final int SUCCESS_LIST = 10;

    private ListView listView;

    private EditText et_search;

    /**
     * 个人或者是企业
     */

    private Button btn_switch;

    private MyImageScrollView myImageScrollView;

    private Button btn_select;

    private PopupWindow popMenu;

    private QuickSearchView qsv;

    private TextView showLatter;

    /**
     * Passed to getContactByIds and tested against "company" by the switch button. No code in this
     * class assigns it another value.
     */
    private String currentType = "select_type";

    private ApplyCantactAdapter cantactSelectAdapter;

    private CantactHeaderAdapter cantactHeaderAdapter;

    private AddressListData addressListData;

    /**
     * Holds the ids parsed from the intent. It is empty, not null, when the extra is missing or
     * cannot be parsed.
     */
    private List<Integer> userIdArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because it only reads the intent. userIdArray must be filled
        // before setViewValue queries the contacts.
        getIntentData();
        setContentView(R.layout.cantact_select_view);
        configureTitle();
        findView();
        setViewValue();
        showLatter();
    }

    /**
     * 获取页面传递过来的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Precondition: the starting intent carries extras. A missing key only gives null userIds,
        // which leaves the id list empty.
        String userIds = intent.getExtras().getString("apply_contact_userid");
        userIdArray = new ArrayList<Integer>();
        if (userIds != null) {
            // A null result from getJArray leaves the id list empty, so no contacts are matched.
            JSONArray ja = JsonUtils.getJArray(userIds);
            if(ja != null){
                for (int i = 0; i < ja.length(); i++) {
                    // An entry that getInt cannot read is logged and skipped. For example,
                    // [3,"x",5] yields [3,5].
                    try {
                        userIdArray.add(ja.getInt(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     *  设置. 标题
     */
    private void configureTitle() {
        setViewTitle();
        setTiTleText(R.string.str_cantact_select_view_title);
        setBackImage(R.drawable.back);
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     *  找到各个视图
     */

    private void findView() {
        listView = (ListView) findViewById(R.id.lv_address_list);
        et_search = (EditText) findViewById(R.id.et_address_list_search);
        btn_switch= (Button) findViewById(R.id.btn_search_switching);
        myImageScrollView = (MyImageScrollView) findViewById(R.id.misv_cantact_select_header);
        btn_select = (Button) findViewById(R.id.btn_cantact_select_header);
        qsv = (QuickSearchView) findViewById(R.id.qsv_address_list_quicksearch);
        LinearLayout ll = (LinearLayout) findViewById(R.id.search_layout);
        // The quick-search index and the search bar are both hidden, so this screen shows only the
        // plain list.
        qsv.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
    }


    private void setViewValue() {
        addressListData = new AddressListData(this);
        // Shares mHandler with AddressListData. The only message mHandler handles is SUCCESS_LIST.
        addressListData.setHandler(mHandler);
        cantactSelectAdapter = new ApplyCantactAdapter(this);
        // setList copies the returned contacts into the adapter's own list and refreshes it.
        cantactSelectAdapter.setList(addressListData.getContactByIds(currentType,userIdArray));
        cantactSelectAdapter.setOnItemClickValue(csa_onItemClick);
        // The header adapter starts empty and holds the contact the user has chosen.
        cantactHeaderAdapter = new CantactHeaderAdapter(this,new ArrayList<AddressListItemVo>());
        myImageScrollView.setAdapter(cantactHeaderAdapter);
        listView.setAdapter(cantactSelectAdapter);
        // The adapter is both the data source and the row click handler. Its selection callbacks
        // come back through csa_onItemClick.
        listView.setOnItemClickListener(cantactSelectAdapter);
        btn_switch.setOnClickListener(btn_listener);
        btn_select.setOnClickListener(btn_listener);
    }

    private ApplyCantactAdapter.OnItemClickValue csa_onItemClick = new ApplyCantactAdapter.OnItemClickValue() {
        @Override
        public void onClickItemValue(AddressListItemVo alItemvo, boolean isAdd) {
            // 单选-清空headerlist
            cantactHeaderAdapter.removeAll();
            // The header is cleared on every click, so a new selection replaces the old one
            // instead of joining it.
            if(isAdd){
                cantactHeaderAdapter.addList(alItemvo);
                // The confirm button is enabled once a contact has been added. getUserIds and
                // getUserName both read header item 0.
                btn_select.setEnabled(true);
                // The count in the label is the header adapter's count minus one, passed to the
                // str_sure_count format.
                btn_select.setText(String.format(getString(R.string.str_sure_count),cantactHeaderAdapter.getCount() - 1));
                btn_select.setTextColor(Color.WHITE);
            }else if(cantactHeaderAdapter.getCount() <= 1){
                btn_select.setEnabled(false);
                btn_select.setText(R.string.str_sure);
                btn_select.setTextColor(Color.BLACK);
            }else{
                btn_select.setText(String.format(getString(R.string.str_sure_count),cantactHeaderAdapter.getCount() - 1));
            }
            // Tells the header scroll view that its item count has changed.
            myImageScrollView.countChange();
        }
    };

    private OnClickListener btn_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_search_switching:
                // The switch button's background depends on currentType: bg2 for "company", bg1
                // for anything else.
                if ("company".equals(currentType)) {
                    btn_switch.setBackgroundResource(R.drawable.search_switching_bg2);
                } else {
                    btn_switch.setBackgroundResource(R.drawable.search_switching_bg1);
                }
                // Only redraws the list through mHandler. The contact data is not reloaded.
                mHandler.obtainMessage(SUCCESS_LIST).sendToTarget();
                break;
            case R.id.btn_cantact_nemu_cancle:
                if (popMenu != null && popMenu.isShowing()) {
                    popMenu.dismiss();
                }
                break;
            case R.id.btn_cantact_select_header:
                // Returns the chosen contact's id string and name under the
                // apply_contact_result_id and apply_contact_result_name keys, then closes the
                // screen.
                Intent intent = new Intent();
                intent.putExtra("apply_contact_result_id", getUserIds());
                intent.putExtra("apply_contact_result_name", getUserName());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SUCCESS_LIST:
                if (cantactSelectAdapter != null) {
                    // The null check covers a message arriving before setViewValue has created the
                    // adapter.
                    cantactSelectAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
        }
    };

    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Hides the floating letter view.
            showLatter.setVisibility(View.GONE);
        }
    }

    public void showLatter() {
        showLatter = new TextView(this);
        showLatter.setTextSize(22);
        showLatter.setTextColor(getResources().getColor(R.color.black));
        // Starts invisible, so adding it to the window shows nothing until it is made visible.
        showLatter.setVisibility(View.INVISIBLE);
        // Flagged as not touchable and not focusable, so the overlay never takes touches or key
        // input from the activity beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // The view is added straight to the WindowManager, outside the activity layout, so
        // onDestroy must remove it by hand.
        windowManager.addView(showLatter, lp);

    }

    public String getUserIds() {
        // Reads only the first header entry. Because selection is single-choice, that entry is the
        // chosen contact.
        String strs = cantactHeaderAdapter.getItem(0).getForUserId();
        return strs;
    }

    public String getUserName() {
        String strs = cantactHeaderAdapter.getItem(0).getName();
        return strs;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before showLatter has run. Removing the view stops the
        // window it created from outliving the activity.
        if(showLatter != null){
            WindowManager windowManager = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(showLatter);
        }
    }
}
