/*
 * Edits one field of the logged-in user's profile, chosen by the integer type in the launching
 * Intent (1 name, 2 department, 3 email, 4 phone, 5 blog, 6 QQ, 7 sex, 8 weixin). The type decides
 * the title, the server key, the keyboard, and whether a text box or a two-option sex picker is
 * shown. The picker writes its choice into the hidden text box, so saving always reads one source.
 * Saving checks the email format and sends token, key and value through UpdateUserHttp. On success
 * mHandler writes the value into the shared UserVo, stores it on the application and returns
 * RESULT_OK.
 */
package com.welvotec.kingfisher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.http.UpdateUserHttp;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateUserInfoActivity extends MyBaseActivity {
	private String userValue;                   // 传递的值
	private String orgText = null;              // 修改前的值
	private EditText et_content;                //存放输入的内容
	private LinearLayout ll_et;                 // 输入框所在的布局
	private int type;                           // 类型，对应用户类的key值   
	private UserVo userVo;
	/**
	 * Server field name; only titleToStrId fills it, so that method must run, through setTitle,
	 * before any update request.
	 */
	private String key;                         //对应的键对应
	private MyProgressDialog mProgressDialog = null;
	private KingfisherApplication kfa;
	private LinearLayout ll_choose;             //选择性别的布局文件
	private RelativeLayout rl_man;
	private RelativeLayout rl_woman;
	private ImageView iv_man;
	private ImageView iv_woman;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: type and the user object must be known before the title and views are set
		// up, and setContentView must come before findView, which must come before setViewValue
		// and setInputType because both use et_content.
		getIntentData();
		init();
		setContentView(R.layout.update_user_view);
		setTitle();
		findView();
		setViewValue();
		setInputType(type);
	}
	private void init(){
		kfa = (KingfisherApplication) getApplication();
		userVo = kfa.getUserVo();
	}
	// 得到Intent传递的数据
	private void getIntentData(){
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			// With no extras, type stays 0 and takes the name defaults in titleToStrId.
			type = bundle.getInt("user_info_type");
		    userValue = bundle.getString("user_info_value");
		}
	}
	// 设置标题栏
	private void setTitle(){
		setViewTitle();
		setTiTleText(titleToStrId());
		setBackImage(R.drawable.back);
		setOperater(R.string.str_sex_keep);
	}
	@Override
	protected void back() {
		finish();
	}
	@Override
	protected void operate() {
		// Only the email type is checked; for phone and QQ the input type is just set again and
		// any text is accepted.
		boolean verify = true;
		switch (type) {
		case 3:// 邮箱
			verify = isEmail(et_content.getText().toString());
			break;
		case 4:// 电话号码
			et_content.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 6:// QQ号
		 	et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		default:
			break;
		}
		if(!verify){
			ShowHint.showShortPrompt(this,"格式有误，请重新输入");
		}else{
			// The progress dialog is shown before updateVale, which may close the activity without
			// a request when nothing changed.
			mProgressDialog.show();
			mProgressDialog.setTitle(getString(R.string.str_alertdialog_prompt));
			mProgressDialog.setMessage(getString(R.string.str_alertdialog_update_person_data));
			mProgressDialog.startRotate();
			updateVale();
		}
		
	}
	/**
	 * Besides returning the title resource, this sets key; an unknown type returns the name title
	 * and key "name".
	 */
	public int titleToStrId(){
		int strId = R.string.str_person_info_name;
		switch (type) {
		case 1:// 姓名
			strId = R.string.str_person_info_name;
			key = "name";
			break;
		case 2:// 部门
			strId = R.string.str_person_info_department;
			key = "departmentName";
			break;
		case 3:// 邮箱
			strId = R.string.str_person_info_email;
			key =  "email";
			break;
		case 4:// 电话号码
			strId = R.string.str_person_info_phone;
			key =  "mobileNumber";
			break;
		case 5:// 微博
			strId = R.string.str_person_info_weibo;
			key =  "blog";
			break;
		case 6:// QQ号
			strId = R.string.str_person_info_qq;
			key =  "qq";
			break;
		case 7:// 性别
			strId = R.string.str_person_info_sex;
			key =  "sex";
			break;
		case 8:// 微信号
			strId = R.string.str_person_info_weixin;
			key =  "weixin";
			break;
		default:
			strId = R.string.str_person_info_name;
			key =  "name";
			break;
		}
		return strId;
	}
	public void  setInputType(int type){
		switch (type) {
		case 3:// 邮箱
			et_content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case 4:// 电话号码
			et_content.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 6:// QQ号
		 	et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		default:
			break;
		}
	}
	// 把值重新赋到用户对象中
	public void setKeyVlue(UserVo vo,int type,String value){
		switch (type) {
		case 1:// 用户名
			vo.setName(value);
			break;
		case 2:// 部门
			vo.setDepartmentName(value);
			break;
		case 3:// 邮箱
			vo.setEmail(value);
			et_content.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case 4:// 电话号码
			vo.setMobileNumber(value);
			et_content.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 5:// 微博
			vo.setBlog(value);
			break;
		case 6:// QQ号
			vo.setQq(value);
		 	et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 7:// 性别
			vo.setSex(value);
			break;
		case 8:// 微信号
			vo.setWeixin(value);
			break;
		default:
			break;
		}
	}
	// 把相关控件初始化
	private void findView(){
		et_content = (EditText) findViewById(R.id.et_update_user_info);
		ll_et = (LinearLayout) findViewById(R.id.ll_update_user_info_et);
		ll_choose = (LinearLayout) findViewById(R.id.ll_update_user_info_choose);
		rl_man = (RelativeLayout) findViewById(R.id.rl_update_user_info_man);
		rl_woman = (RelativeLayout) findViewById(R.id.rl_update_user_info_woman);
		iv_man = (ImageView) findViewById(R.id.iv_update_user_info_man);
		iv_woman = (ImageView) findViewById(R.id.iv_update_user_info_woman);
		mProgressDialog = new MyProgressDialog(this);
		
	}
	// 根据type值，如果是选择性别的type则在布局文件中要显示一个布局
	private void setViewValue(){
		// Sex is stored as "MAN" or "WOMAN"; any value other than "MAN", including null, marks the
		// woman option and records "WOMAN" as the original value.
		if(type == 7){
			ll_choose.setVisibility(View.VISIBLE);
			ll_et.setVisibility(View.GONE);
			if("MAN".equals(userVo.getSex())){
				iv_man.setImageResource(R.drawable.sex_choose_item_bg);
				orgText = "MAN";
			}else{
				iv_woman.setImageResource(R.drawable.sex_choose_item_bg);
				orgText = "WOMAN";
			}
			
		}else{
			ll_et.setVisibility(View.VISIBLE);
		    ll_choose.setVisibility(View.GONE);
		    // orgText keeps the value passed in, so updateVale can skip the request when the user
		    // made no change.
		    et_content.setText(userValue);
		    orgText = userValue;
		}
		rl_man.setOnClickListener(btn_listener);
		rl_woman.setOnClickListener(btn_listener);
	}
	// 按钮监听
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_update_user_info_man:
				iv_man.setImageResource(R.drawable.sex_choose_item_bg);
				iv_woman.setImageBitmap(null);
				et_content.setText("MAN");
				break;
			case R.id.rl_update_user_info_woman:
				iv_woman.setImageResource(R.drawable.sex_choose_item_bg);
				iv_man.setImageBitmap(null);
				et_content.setText("WOMAN");
				break;
			default:
				break;
			}
		}
	};
	// 发送请求，修改信息
	private void updateVale(){
		String value = et_content.getText().toString();
		if(value == null || value.equals("")){
			finish();
		}else{
			// The comparison uses the trimmed text, so " Bob " against "Bob" counts as unchanged,
			// but a changed value is sent untrimmed.
			if(orgText.equals(value.trim())){
				finish();
			}else{
				UpdateUserHttp uud = new UpdateUserHttp(this);
				uud.setHandler(mHandler);
				uud.update(userVo.getToken(),key,value);
			}
		}
	}
	// 消息处理
	private Handler mHandler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 mProgressDialog.dismiss();
			 switch (msg.what) {
			 case 1:
				 ResultInfoVo riv = (ResultInfoVo) msg.obj;
				 // The success text comes from the response data when it is present, otherwise
				 // from a local default string.
				 if(riv.getData() != null && !riv.getData().equals("")){
					 ShowHint.showShortPrompt(UpdateUserInfoActivity.this,riv.getData());
				 }else{
					 ShowHint.showShortPrompt(UpdateUserInfoActivity.this,getString(R.string.str_person_info_update_success));
				 }
				 setResult(RESULT_OK, new Intent());
				 // Writes the edited text into the cached user and publishes it through the
				 // application, so other screens see the new value after RESULT_OK.
				 setKeyVlue(userVo,type,et_content.getText().toString());
				 KingfisherApplication.setUserVo(userVo);
				 finish();
				 break;
			 case 2:
				 ResultInfoVo falieRiv = (ResultInfoVo) msg.obj;
				 // A failure result with an empty message shows nothing; only a missing result
				 // shows the generic failure text.
				 if (falieRiv != null) {
					 String hint1 = falieRiv.getMessage();
					 if (hint1 != null && !hint1.equals("")) {
						 ShowHint.showShortPrompt(UpdateUserInfoActivity.this,
								 hint1);
					 }
				 }else{
					 ShowHint.showShortPrompt(UpdateUserInfoActivity.this,getString(R.string.str_person_info_update_fail));
				 }
				 break;

			 }
		 }
	};
	public static  boolean isEmail(String email){
	    // find accepts a match anywhere in the text, so "x a.b@c-d.com y" passes; the pattern
	    // needs word characters, an @, and at least one dot-separated part after the domain.
	    String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
	    Pattern p = Pattern.compile(regex);
	    Matcher m = p.matcher(email);
	    return m.find();
	}
}
