/*
 * Screen where the user picks contacts from an address list and sends their ids, emails and phone
 * numbers back to the caller as a result. getIntentData reads the caller's user ids, and
 * setViewValue loads the list through AddressListData filtered by currentType and those ids. Each
 * row tap reaches csa_onItemClick, which adds the contact to the header strip adapter or removes
 * it, and updates the confirm button. The search box, the switch button and mHandler all reload
 * the list adapter. A floating letter overlay is added to the window in showLatter and removed in
 * onDestroy.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.weiget.MyImageScrollView;
import com.welvotec.kingfisher.weiget.QuickSearchView;
import com.briroro.basic.dataformat.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CantactSelectActivity extends MyBaseActivity{

	/**
	 * Either "select_type" or "company", toggled by btn_switch and passed to screeningItemVoList
	 * on every reload.
	 */
	private String currentType = "select_type";
	private ListView listView;
	private QuickSearchView qsv_latter;
	private EditText et_search;
	private Button btn_switch;//搜索是否只在本部分的开关
	private Button btn_select;//确定按钮
	private CantactSelectAdapter cantactSelectAdapter;
	private CantactHeaderAdapter cantactHeaderAdapter;
	private TextView showLatter;
	private MyImageScrollView myImageScrollView;//头像展示ImageScrollView
	private PopupWindow popMenu;
	/**
	 * User ids parsed from the launching intent; each reload passes them to screeningItemVoList.
	 */
	private List<Integer> userIdArray;
	private List<String> numbersList;
	private AddressListItemVo selectedContactVo;//最近选中的联系人
	private AddressListData addressListData;//联系人列表数据
	/**
	 * REFACTOR_LISTVIEW re-filters the list for currentType; REFACTOR_UPDATE_LIST only redraws the
	 * current rows.
	 */
	public static final int REFACTOR_LISTVIEW= 10;
	public static final int REFACTOR_UPDATE_LIST= 11;
	/**
	 * getIntentData must run before setViewValue, which reads userIdArray. findView must run
	 * before setViewValue, which uses the views. showLatter must create the overlay before the
	 * letter bar can be touched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		setContentView(R.layout.cantact_select_view);
		configureTitle();
		findView();
		setViewValue();
		showLatter();
	}

	private void getIntentData(){
		Intent intent = getIntent();
		// getExtras() is dereferenced at once, so the activity must be started with extras. A
		// missing key leaves userIdArray empty.
		String userIds = intent.getExtras().getString("message_userids_array");
		userIdArray = new ArrayList<Integer>();
		if(userIds!=null){
			JSONArray ja = JsonUtils.getJArray(userIds);
			if(ja!=null){
				for(int i=0; i<ja.length(); i++){
					// A failing element is logged and skipped, so one bad entry does not drop the
					// other ids.
					try {
						userIdArray.add(ja.getInt(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void configureTitle() {
		this.setViewTitle();
		this.setTiTleText(R.string.str_cantact_select_view_title);
		this.setBackImage(R.drawable.back);
	}

	@Override
	protected void back() {
		this.finish();
	}

	private void findView() {
		listView = (ListView) this.findViewById(R.id.lv_address_list);
		qsv_latter = (QuickSearchView) this.findViewById(R.id.qsv_address_list_quicksearch);
		et_search = (EditText) this.findViewById(R.id.et_address_list_search);
		btn_switch = (Button) this.findViewById(R.id.btn_search_switching);
		myImageScrollView = (MyImageScrollView) findViewById(R.id.misv_cantact_select_header);
		btn_select = (Button) findViewById(R.id.btn_cantact_select_header);
	}

	private void setViewValue(){
		numbersList = new ArrayList<String>();
		qsv_latter.setOnTouchingLetterChangedListener(qsv_listener);
		// mHandler is handed to the data source, and its two message codes let it ask for a
		// re-filter or a redraw.
		addressListData = new AddressListData(this);
		addressListData.setHandler(mHandler);

		cantactSelectAdapter = new CantactSelectAdapter(this);//得到listview的适配器
		cantactSelectAdapter.setList(addressListData.screeningItemVoList(currentType, userIdArray));//从addressListData中得到 screeningItemVoList 存入到cantactSelectAdapter中
		cantactSelectAdapter.setOnItemClickValue(csa_onItemClick);//保存在adapter中的回调函数
		// The header strip starts empty and fills as rows are checked; the button label and the
		// result arrays are read from it.
		cantactHeaderAdapter = new CantactHeaderAdapter(this, new ArrayList<AddressListItemVo>());//顶部头像列表的adapter
		myImageScrollView.setAdapter(cantactHeaderAdapter);
		listView.setAdapter(cantactSelectAdapter);
		// The adapter also handles row taps, which toggle selection and report back through
		// csa_onItemClick.
		listView.setOnItemClickListener(cantactSelectAdapter);

		et_search.addTextChangedListener(textWatcher);
		btn_switch.setOnClickListener(btn_listener);
		btn_select.setOnClickListener(btn_listener);
	}	

	private View.OnClickListener btn_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cantact_nemu_cancle:
				if(popMenu!=null && popMenu.isShowing()){
					popMenu.dismiss();
				}
				break;
			case R.id.btn_search_switching:
				if("company".equals(currentType)){
					currentType = "select_type";
					btn_switch.setBackgroundResource(R.drawable.search_switching_bg2);
				}else{
					currentType = "company";
					btn_switch.setBackgroundResource(R.drawable.search_switching_bg1);
				}
				// The reload is posted through mHandler rather than called directly, so it runs on
				// a later turn of the main loop.
				mHandler.obtainMessage(REFACTOR_LISTVIEW).sendToTarget();
				break;
			// Ids and emails come from the header strip, but phone numbers come from the list
			// adapter. The adapter clears its numbers on every setList, so after a search or a
			// switch they cover only taps made since that reload.
			case R.id.btn_cantact_select_header:
				Intent intent = new Intent();					
				intent.putExtra("message_userids_array", getUserIds());
				intent.putExtra("message_user_email_array", getUserMail());
				// If the adapter holds no numbers, getNumbers returns an empty array.
				intent.putExtra("message_user_phone_array", cantactSelectAdapter.getNumbers());
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	private CantactSelectAdapter.OnItemClickValue csa_onItemClick = new CantactSelectAdapter.OnItemClickValue() {

		@Override
		public void onClickItemValue(AddressListItemVo alItemvo, boolean isAdd) {
			// The header adapter count minus one is treated as the number of picked contacts, e.g.
			// a count of 3 shows 2 on the button.
			if(isAdd){
				selectedContactVo=alItemvo;
				cantactHeaderAdapter.addList(alItemvo);
				btn_select.setEnabled(true);
				btn_select.setText(String.format(CantactSelectActivity.this.getString(R.string.str_sure_count), cantactHeaderAdapter.getCount()-1));
				btn_select.setTextColor(Color.WHITE);
			}else{
				cantactHeaderAdapter.remove(alItemvo);
				// A count of 1 or less means nothing is picked, so the button is disabled and
				// reset to its plain label.
				if(cantactHeaderAdapter.getCount()<=1){
					btn_select.setEnabled(false);
					btn_select.setText(R.string.str_sure);
					btn_select.setTextColor(Color.BLACK);
				}else{
					btn_select.setText(String.format(CantactSelectActivity.this.getString(R.string.str_sure_count), cantactHeaderAdapter.getCount()-1));
				}
			}
			myImageScrollView.countChange();
			
		}
		
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Clearing the box restores the filtered list for currentType. Any other text searches
			// through searchCompanyCantact whatever currentType is.
			if(s==null || s.toString().equals("")){
				cantactSelectAdapter.setList(addressListData.screeningItemVoList(currentType, userIdArray));
				System.out.println("321321 else onTextChanged = " + addressListData.screeningItemVoList(currentType, userIdArray).size() );
			}else{
				List<AddressListItemVo> list = addressListData.searchCompanyCantact(s.toString());
				cantactSelectAdapter.setList(list);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * The Handler is created with the activity on the main thread, so list updates posted to it
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFACTOR_LISTVIEW:
				if(cantactSelectAdapter!=null){
					cantactSelectAdapter.setList(addressListData.screeningItemVoList(currentType, userIdArray));
					System.out.println("321321  mHandler = " + currentType );
				}
				break;
			case REFACTOR_UPDATE_LIST:
				if(cantactSelectAdapter!=null){
					cantactSelectAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	private QuickSearchView.OnTouchingLetterChangedListener qsv_listener = new QuickSearchView.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			Map<String, Integer> map = addressListData.getLatterIndexs();
			Integer index = map.get(s);
			// A letter with no entry in the map, or mapped to -1, leaves the scroll position
			// unchanged but is still shown in the overlay.
			if(index!=null && index!=-1 ){
				listView.setSelection(index);
			}
			showLatter.setText(s);
			showLatter.setVisibility(View.VISIBLE);
			// Each letter change posts its own hide. In a quick series the overlay is hidden 2000
			// ms after the first change, not the last.
			mHandler.postDelayed(new OverlayThread(), 2000);
		}
	};

	public void showLatter(){
		showLatter = new TextView(this);
		showLatter.setTextSize(22f);
		showLatter.setTextColor(getResources().getColor(R.color.black));
		showLatter.setVisibility(View.INVISIBLE);
		// The flags let touches and focus pass through the overlay to the list beneath; it stays
		// invisible until a letter is touched.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The view is added straight to the window, outside the content layout, so onDestroy has
		// to remove it.
		windowManager.addView(showLatter, lp);
	}

	/**
	 * A plain Runnable run on the main thread through mHandler.postDelayed, not a separate thread.
	 */
	private class OverlayThread implements Runnable{
		@Override
		public void run() {
			showLatter.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads header positions 0 to count-2, leaving out the last position. The header adapter must
	 * hold at least one item, or the array size is negative and creation throws.
	 */
	public String[] getUserIds(){
		int length=cantactHeaderAdapter.getCount()-1;
		String str[]=new String[length];
		for (int i = 0; i < length; i++) {
			str[i]=cantactHeaderAdapter.getItem(i).getForUserId();
			System.out.println(cantactHeaderAdapter.getItem(i).toString());
		}
		return str;
	}
	
	public String[] getUserMail(){
		int length=cantactHeaderAdapter.getCount()-1;
		String str[]=new String[length];
		for (int i = 0; i < length; i++) {
			str[i]=cantactHeaderAdapter.getItem(i).getEmail();
		}
		return str;
	}
	/**
	 * Copies every number of the most recently added contact. At least one contact must have been
	 * added first, or selectedContactVo is null.
	 */
	public String[] getUserPhone(){
		int length=selectedContactVo.getNumber().length;
		String str[]=new String[length];
		for (int i = 0; i < length; i++) {
			str[i]=selectedContactVo.getNumber()[i];
		}
		return str;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the overlay window view so it does not outlive the activity.
		if(showLatter!=null){
			WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(showLatter);
		}
	}
}
