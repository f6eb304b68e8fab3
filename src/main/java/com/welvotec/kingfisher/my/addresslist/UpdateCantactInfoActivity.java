/*
 * Edits a contact's remark name and sends it to the server as a PUT to /contacts, with the text
 * and user id as query parameters. onCreate must read the intent extras before setTitle, because
 * titleToStrId uses the passed type to set the query key that operate later builds into the URL.
 * On save, the edited text, type and id go back to the caller as an OK result and the screen
 * closes. Back closes it without setting a result.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.http.parent.HaveTokenHttp;

import java.util.HashMap;

public class UpdateCantactInfoActivity extends MyBaseActivity {

    private EditText et_content;
    private LinearLayout ll_et;
    private LinearLayout ll_choose;
    private RelativeLayout rl_man;
    private RelativeLayout rl_woman;
    private ImageView iv_man;
    private ImageView iv_woman;

    public static final int REMARK_TYPE = 10;

    private int type;
    private String userValue;
    private String userId;
    private String key;

    public static final String CANTACT_REMARK_KEY = "markname";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setTitle so that type is already known when titleToStrId fills key.
        getIntentData();
        setContentView(R.layout.update_user_view);
        setTitle();
        findView();
        setViewValue();
    }

    private void getIntentData() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // getInt yields 0 when the extra is absent, which lands in the default branch of
            // titleToStrId.
            type = bundle.getInt("user_info_type");
            userValue = bundle.getString("user_info_value");
            userId = bundle.getString("cantact_id");
        }
    }

    private void setTitle() {
        setViewTitle();
        setTiTleText(titleToStrId());
        setBackImage(R.drawable.back);
        setOperater(R.string.str_keep);
    }

    private void findView() {
        et_content = (EditText) findViewById(R.id.et_update_user_info);
        ll_et = (LinearLayout) findViewById(R.id.ll_update_user_info_et);
        ll_choose = (LinearLayout) findViewById(R.id.ll_update_user_info_choose);
        rl_man = (RelativeLayout) findViewById(R.id.rl_update_user_info_man);
        rl_woman = (RelativeLayout) findViewById(R.id.rl_update_user_info_woman);
        iv_man = (ImageView) findViewById(R.id.iv_update_user_info_man);
        iv_woman = (ImageView) findViewById(R.id.iv_update_user_info_woman);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void operate() {

        HaveTokenHttp hTokenHttp = new HaveTokenHttp(this, "httpPut"); //更改请求类型
        // The body map is empty; the new value and the user id travel only in the URL query.
        hTokenHttp.requestServer(new HashMap<String, String>(), hTokenHttp.header(), "/contacts" + urlPathParam());

        // The result carries the text from the field as typed, not anything read back from the
        // server.
        Intent intent = new Intent();
        intent.putExtra("user_info_type", type);
        intent.putExtra("user_info_value", et_content.getText().toString());
        intent.putExtra("cantact_id", userId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private String urlPathParam() {
        StringBuffer sb = new StringBuffer();
        // The value is URL encoded, so spaces and characters such as & or = stay in it.
        sb.append("?").append(key).append("=").append(Uri.encode(et_content.getText().toString()));
        // With key "markname", text "Amy" and id "7", the result is "?markname=Amy&userid=7".
        sb.append("&userid=").append(userId);
        return sb.toString();
    }

    private void setViewValue() {
        // The man and woman rows are hidden because this screen only edits free text.
        rl_man.setVisibility(View.GONE);
        rl_woman.setVisibility(View.GONE);

        if (userValue != null) {
            et_content.setText(userValue);
        }
    }

    public int titleToStrId() {
        // Both branches set key to CANTACT_REMARK_KEY and yield the remark title; they differ only
        // in whether the return happens inside the switch.
        switch (type) {
            case REMARK_TYPE: {
                key = CANTACT_REMARK_KEY;
            }
            break;
            default:
                key = CANTACT_REMARK_KEY;
                return R.string.str_person_info_remark;
        }

        return R.string.str_person_info_remark;
    }

}
