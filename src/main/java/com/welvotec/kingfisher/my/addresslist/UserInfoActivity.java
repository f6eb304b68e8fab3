/*
 * Shows one contact's details and offers calling, messaging and remark editing. onCreate loads the
 * passed AddressListItemVo and keeps its own phone numbers. It then replaces that item with the
 * stored contact from AddressListData, and findView fills the labels and wires one shared click
 * listener. A non-null directoryList changes the labels and the company line and turns off remark
 * editing. The remark row opens UpdateCantactInfoActivity. An OK result with request code 20 saves
 * the new remark through AddressListData, shows it, and passes the same intent back to this
 * screen's caller.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.db.DepartmentDB;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.vo.DepartmentVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;

public class UserInfoActivity extends MyBaseActivity {

    private RelativeLayout rlHeaderView;//头像
    private AddressListData addressListData;
    private DepartmentDB deptDB;
    private UserVo userVo;
    private BitmapCache bitmapCache;
    private TextView tv_name, tv_linkname;//名称
    private LinearLayout ll_personal_backup;
    private String[] numbers;

    private TextView tv_personal_tips;
    private ImageView iv_personal_info_area;

    private boolean isShowSendMsg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_view);
        init();
        setTitle();
        // Runs before findView, which reads aliVo, numbers, directoryList and isShowSendMsg.
        setIntentData();
        findView();
    }

    private void init() {
        // Sized like the adapter's cache: free heap in kilobytes at creation.
        bitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), this);
    }

    private void setIntentData() {
        addressListData = new AddressListData(this);
        Intent intent = getIntent();
        aliVo = (AddressListItemVo) intent.getSerializableExtra("AddressListIteminfo");

        // Stored as a String; any non-null value switches the screen into directory mode below.
        directoryList = (String) intent.getSerializableExtra("Directoryaddresslistiteminfo");

        // Numbers are taken from the passed item before it is replaced by the stored contact, and
        // a non-empty set takes priority over the stored numbers everywhere below.
        numbers = aliVo.getNumber();
        // An empty array becomes null, so later checks only need numbers == null to fall back to
        // the stored contact's numbers.
        if (numbers != null && numbers.length == 0) numbers = null;

        aliVo = addressListData.getContactItem(aliVo);

        // Defaults to true, so the send-message row stays visible unless the caller passes false.
        isShowSendMsg = intent.getBooleanExtra("ADDRESSLISTSENDMSG", true);

    }

    private void setTitle() {
        setViewTitle();
        setTiTleText(R.string.str_user_info_two);
        setBackImage(R.drawable.back);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        KingfisherApplication kapp = (KingfisherApplication) getApplication();
        kapp.getUserVo();
        finish();
    }

    private View.OnClickListener ll_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_me_my: {
                    SkipActivity.skipForUserHeader(UserInfoActivity.this, aliVo.getHeaderPath());
                }
                break;
                case R.id.ll_user_info_send_msg: {
                    // finish only schedules the close, so the skip calls below still run.
                    finish();
                    // Type 1 contacts get an in-app message addressed by forUserId. Others get an
                    // SMS to the first number, taking the passed numbers before the stored ones.
                    // With neither, nothing opens.
                    if (aliVo.getType() == 1) {
                        if (aliVo.getForUserId() != null) {
                            SkipActivity.skipForMyMessage(UserInfoActivity.this, aliVo.getForUserId(), "userId_type");
                        }
                    } else {
                        if (numbers == null) {
                            if (aliVo.getNumber() != null && aliVo.getNumber().length > 0)
                                SkipActivity.skipForSMS(UserInfoActivity.this, aliVo.getNumber()[0]);
                        } else {
                            SkipActivity.skipForSMS(UserInfoActivity.this, numbers[0]);
                        }
                    }
                }
                break;
                case R.id.ll_user_info_call_num: {
                    // Uses the same number priority as messaging; with no number at all, no dialer
                    // is opened.
                    if (numbers == null) {
                        if (aliVo.getNumber() != null && aliVo.getNumber().length > 0)
                            SkipActivity.skipForPhone(UserInfoActivity.this, aliVo.getNumber()[0]);
                    } else {
                        SkipActivity.skipForPhone(UserInfoActivity.this, numbers[0]);
                    }
                }
                break;
                case R.id.ll_person_info_remark: {
                    // Remark editing is offered only outside directory mode, and the current name
                    // is passed as the starting text.
                    if (directoryList == null) {
                        SkipActivity.skipForUpdateUserInfo(
                                UserInfoActivity.this, UpdateCantactInfoActivity.REMARK_TYPE,
                                aliVo.getName(), aliVo.getForUserId());
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    private AddressListItemVo aliVo;
    private String directoryList;

    private void findView() {
        deptDB = new DepartmentDB(this);
        KingfisherApplication kapp = (KingfisherApplication) getApplication();
        UserVo userVo = kapp.getUserVo();

        rlHeaderView = (RelativeLayout) findViewById(R.id.rl_me_my);
        LinearLayout ll_call_num = (LinearLayout) findViewById(R.id.ll_user_info_call_num);
        LinearLayout ll_send_msg = (LinearLayout) findViewById(R.id.ll_user_info_send_msg);
        RoundNetworkImageView iv_header = (RoundNetworkImageView) findViewById(R.id.iv_me_header);
        iv_header.setDefaultImageResId(R.drawable.default_header);
        iv_header.setErrorImageResId(R.drawable.default_header);

        ll_personal_backup = (LinearLayout) findViewById(R.id.ll_personal_backup);

        tv_personal_tips = (TextView) findViewById(R.id.tv_personal_info_tips);

        iv_personal_info_area = (ImageView) findViewById(R.id.iv_personal_info_area);

        // aliVo is null only when getContactItem returned null; the labels then keep their layout
        // defaults, but the listeners below are still wired.
        if (aliVo != null) {
            // A null or empty header path leaves the default image set above.
            if (aliVo.getHeaderPath() != null && !aliVo.getHeaderPath().equals("")) {
                iv_header.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(aliVo.getHeaderPath()), ImageCacheManager.getInstance().getImageLoader());
            }

            if (aliVo.getAslinkname() != null) {
                tv_name = (TextView) findViewById(R.id.tv_me_name);
                tv_name.setText(aliVo.getAslinkname());
            }

            if (directoryList != null) {
                // Directory entries left-align this row, hide the area icon and relabel the tip as
                // a name field.
                ll_personal_backup.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                iv_personal_info_area.setVisibility(View.GONE);
                tv_personal_tips.setText("姓名");
            }

            // Kept in a field because onActivityResult writes the edited remark into it.
            tv_linkname = (TextView) findViewById(R.id.tv_person_info_area);
            if (aliVo.getName() != null) {
                tv_linkname.setText(aliVo.getName());
            }

            if (aliVo.getAccount() != null) {
                TextView tv_account = (TextView) findViewById(R.id.tv_me_account);
                tv_account.setText(aliVo.getAccount());
            }

            if (directoryList == null) {
                // The company comes from the signed-in user's UserVo, not from the contact;
                // directory entries get an empty company.
                if (userVo.getCompanyName() != null) {
                    TextView tv_company = (TextView) findViewById(R.id.tv_person_info_company);
                    tv_company.setText(userVo.getCompanyName());

                    // A user id of "16" gets a fixed company name.
                    if ("16".equals(aliVo.getForUserId()))
                        tv_company.setText("样例软件公司");
                }
            } else {
                TextView tv_company = (TextView) findViewById(R.id.tv_person_info_company);
                tv_company.setText("");
            }


            TextView tv_number = (TextView) findViewById(R.id.tv_person_info_phone);
            // A stored number is shown only when it exists and is not the literal text "null";
            // otherwise the field keeps its layout default.
            if (numbers == null) {
                if (aliVo.getNumber() != null && aliVo.getNumber().length > 0 && aliVo.getNumber()[0] != null
                        && !aliVo.getNumber()[0].equals("null")) {
                    tv_number.setText(aliVo.getNumber()[0]);
                }
            } else {
                tv_number.setText(numbers[0]);
            }

            if (aliVo.getJob() != null) {
                TextView view = (TextView) findViewById(R.id.tv_person_info_department);
                TextView tv_department_dep = (TextView) findViewById(R.id.tv_person_info_dep);

                // The job value is used as a department id; an unknown id blanks the label, and a
                // null job leaves it untouched.
                DepartmentVo findDepartmentById = deptDB.findDepartmentById(aliVo.getJob());
                if (findDepartmentById == null) {
                    tv_department_dep.setText("");
                } else {
                    tv_department_dep.setText(findDepartmentById.getDname());
                }
            }
            TextView tv_name = (TextView) findViewById(R.id.tv_person_info_source);
            // Type 0 is labeled as a contact source; every other type is labeled as an
            // address-list entry.
            if (aliVo.getType() == 0) {
                tv_name.setText(R.string.str_source_catact);
            } else {
                tv_name.setText(R.string.str_source_address_list);
            }
        }

        rlHeaderView.setOnClickListener(ll_listener);
        ll_call_num.setOnClickListener(ll_listener);
        ll_send_msg.setOnClickListener(ll_listener);

        if (isShowSendMsg)
            ll_send_msg.setVisibility(View.VISIBLE);
        else
            ll_send_msg.setVisibility(View.GONE);


        LinearLayout ll_person_info_remark = (LinearLayout) findViewById(R.id.ll_person_info_remark);
        ll_person_info_remark.setOnClickListener(ll_listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the displayed remark stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 20: {
                    if (data != null) {
                        String userValue = data.getStringExtra("user_info_value");
                        String userId = data.getStringExtra("cantact_id");
                        // Saves locally first, then updates the label, then returns the same
                        // intent so the screen that opened this one can refresh too.
                        addressListData.updateCantactInfo(userId, userValue);
                        tv_linkname.setText(userValue);
                        setResult(RESULT_OK, data);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
