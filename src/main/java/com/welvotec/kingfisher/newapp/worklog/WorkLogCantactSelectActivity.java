/*
 * Lets the user pick contacts for a work log and returns their ids and names to the caller. On
 * create it parses two comma-separated id strings from the intent extras: one into integer ids
 * (userIdArray), the other into contact items that fill the list. Ticking or unticking a row goes
 * through csa_onItemClick into CantactHeaderAdapter, whose count drives the confirm button's label
 * and enabled state. The type switch, the search box and the letter index rebuild or scroll the
 * list, and the switch routes its rebuild through mHandler. Confirming joins the header items into
 * matching id and name strings and finishes with RESULT_OK.
 */
package com.welvotec.kingfisher.newapp.worklog;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.my.addresslist.AddressListData;
import com.welvotec.kingfisher.my.addresslist.AddressListItemVo;
import com.welvotec.kingfisher.my.addresslist.CantactHeaderAdapter;
import com.welvotec.kingfisher.my.addresslist.CantactSelectAdapter;
import com.welvotec.kingfisher.weiget.MyImageScrollView;
import com.welvotec.kingfisher.weiget.QuickSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkLogCantactSelectActivity extends MyBaseActivity {

	private Button btn_switch, btn_select;
	/**
	 * Compared against COMPANY and toggled when the switch button is pressed.
	 */
	private String currentType = "select_type";
	/**
	 * Floating letter overlay created in showLatter(), shown by qsv_listener, hidden by
	 * OverlayThread and removed from the window in onDestroy.
	 */
	private TextView showLatter;

	private ListView listView;
	private CantactSelectAdapter cantactSelectAdapter;
	private CantactHeaderAdapter cantactHeaderAdapter;
	private EditText et_search;
	private MyImageScrollView myImageScrollView;
	private PopupWindow popMenu;
	private QuickSearchView qsv_latter;
	private AddressListData addressListData;
	private LinearLayout ll_search;
	private List<AddressListItemVo> list;
	/**
	 * Ids parsed from the worklog_contact_select_name extra; passed with currentType to
	 * screeningItemVoList each time the list is rebuilt.
	 */
	private List<Integer> userIdArray;

	/**
	 * Message codes for mHandler: REFACTOR_LISTVIEW rebuilds the list for currentType, while
	 * REFACTOR_UPDATE_LIST only refreshes the current rows.
	 */
	public static final int REFACTOR_LISTVIEW = 10;
	public static final int REFACTOR_UPDATE_LIST = 11;
	/**
	 * The code treats the header adapter's count as one more than the number of chosen contacts.
	 * For example, a getCount() of 3 puts 2 on the button, and getUserIds joins two ids.
	 */
	private CantactSelectAdapter.OnItemClickValue csa_onItemClick = new CantactSelectAdapter.OnItemClickValue() {

		@Override
		public void onClickItemValue(AddressListItemVo alItemvo,
				boolean isAdd) {
			if (isAdd) {
				cantactHeaderAdapter.addList(alItemvo);
				
				btn_select.setEnabled(true);
				btn_select.setText(String.format(
								getString(R.string.str_sure_count), cantactHeaderAdapter.getCount() - 1));
				btn_select.setTextColor(Color.WHITE);
			} else {
				cantactHeaderAdapter.remove(alItemvo);
				// A count of 1 or less means no contact is chosen, so the button goes back to the
				// plain label, black text and disabled state.
				if(cantactHeaderAdapter.getCount() <= 1) {
					btn_select.setEnabled(false);
					btn_select.setText(R.string.str_sure);
					btn_select.setTextColor(Color.BLACK);
				} else {
					btn_select.setText(String
							.format(getString(R.string.str_sure_count),
									cantactHeaderAdapter.getCount() - 1));
				}
			}
			// Runs after both branches, so the header view hears of every add and remove.
			myImageScrollView.countChange();
		}
	};

	/**
	 * Order matters: getIntentData fills list before setViewValue hands it to the adapter,
	 * findView must precede setViewValue, and showLatter creates the overlay that qsv_listener
	 * uses.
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
	
	private void getIntentData() {
		addressListData = new AddressListData(this);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Requires the starting intent to carry extras, since getExtras() is used without a null
		// check.
		String selUserId = extras.getString("worklog_contact_select_name");
		userIdArray = new ArrayList<Integer>();
		String[] idArray;
		// A null or empty extra leaves userIdArray empty. Parts that are not integers are printed
		// and skipped, so "12,x,7" yields [12, 7].
		if(selUserId != null && !selUserId.equals("")) {
			idArray = selUserId.split(",");
			if(idArray != null) {
				for(int i = 0; i < idArray.length; i++) {
					try {
						userIdArray.add(Integer.parseInt(idArray[i]));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Each id is looked up with getContactItemById(1, id) and added in order; an id whose
		// lookup throws is skipped. A null extra leaves the list empty.
		selUserId = extras.getString("worklog_contact_all_name");
		list = new ArrayList<AddressListItemVo>();
		if(selUserId != null) {
			idArray = selUserId.split(",");
			if(idArray != null) {
				for(int i = 0; i < idArray.length; i++) {
					try {
						list.add(addressListData.getContactItemById(1, idArray[i]));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void configureTitle() {
		setViewTitle();
		setTiTleText(R.string.str_cantact_select_view_title);

		setBackImage(R.drawable.back);
	}

	@Override
	protected void back() {
		finish();
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.lv_address_list);
		qsv_latter = (QuickSearchView) findViewById(R.id.qsv_address_list_quicksearch);
		et_search = (EditText) findViewById(R.id.et_address_list_search);
		btn_switch = (Button) findViewById(R.id.btn_search_switching);
		myImageScrollView = (MyImageScrollView) findViewById(R.id.misv_cantact_select_header);
		btn_select = (Button) findViewById(R.id.btn_cantact_select_header);
		ll_search = (LinearLayout) findViewById(R.id.search_layout);
		ll_search.setVisibility(View.GONE);
	}

	/**
	 * The header adapter starts empty and grows only through csa_onItemClick. The select adapter
	 * serves as both the list adapter and its item-click listener.
	 */
	private void setViewValue() {
		qsv_latter.setOnTouchingLetterChangedListener(qsv_listener);

		cantactSelectAdapter = new CantactSelectAdapter(this,
				list);
		cantactSelectAdapter.setOnItemClickValue(csa_onItemClick);

		cantactHeaderAdapter = new CantactHeaderAdapter(
				this, new ArrayList<AddressListItemVo>());
		myImageScrollView.setAdapter(cantactHeaderAdapter);
		listView.setAdapter(cantactSelectAdapter);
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
				if (popMenu != null && popMenu.isShowing()) {
					popMenu.dismiss();
				}
				break;
			case R.id.btn_search_switching:
				// Toggles between "select_type" and COMPANY and swaps the button background. It
				// then posts REFACTOR_LISTVIEW, so the rebuild happens in handleMessage with the
				// new type.
				if (COMPANY.equals(currentType)) {
					currentType = "select_type";
					btn_switch.setBackgroundResource(R.drawable.search_switching_bg2);
				} else {
					currentType = COMPANY;
					btn_switch.setBackgroundResource(R.drawable.search_switching_bg1);
				}
				mHandler.obtainMessage(REFACTOR_LISTVIEW)
						.sendToTarget();
				break;
			case R.id.btn_cantact_select_header :
				// The two extras come from the same header items in the same order, so the caller
				// can pair the ids and names by position.
				Intent intent = new Intent();
				intent.putExtra("worklog_contact_result_id", getUserIds());
				intent.putExtra("worklog_contact_result_name", getUserMail());
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};

	/*
	 * 搜索输入框文字变换监听器
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		// Non-empty text searches company contacts whatever currentType is. Cleared text restores
		// the screened list for currentType and userIdArray.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s != null && !s.toString().equals("")) {
				List<AddressListItemVo> list = addressListData
						.searchCompanyCantact(s.toString());
				cantactSelectAdapter.setList(list);
			} else
			{
				cantactSelectAdapter.setList(addressListData
						.screeningItemVoList(currentType,userIdArray));
				// This debug print runs screeningItemVoList a second time just to log the size.
				System.out
						.println("321321 else onTextChanged = "
								+ addressListData.screeningItemVoList(
										currentType,userIdArray).size());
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

	private static final String COMPANY = "company";

	/**
	 * Built with the no-argument Handler, so messages and posted runnables run on the thread that
	 * created the activity, which is the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFACTOR_LISTVIEW:
				if (cantactSelectAdapter != null) {
					cantactSelectAdapter.setList(addressListData
							.screeningItemVoList(currentType,userIdArray));
					System.out.println("321321  mHandler = " + currentType);
				}
				break;
			case REFACTOR_UPDATE_LIST:
				if (cantactSelectAdapter != null) {
					cantactSelectAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/**
	 * Not a thread: it is posted to mHandler and hides the overlay on the UI thread.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			showLatter.setVisibility(View.GONE);
		}
	}

	private QuickSearchView.OnTouchingLetterChangedListener qsv_listener = new QuickSearchView.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {

			// Maps each index letter to a list position. A missing letter or a position of -1
			// leaves the scroll position unchanged, but the letter still shows.
			Map<String, Integer> lIndexes = addressListData.getLatterIndexs();

			Integer pos = lIndexes.get(s);
			if (pos != null && pos != -1) {
				listView.setSelection(pos);
			}

			showLatter.setText(s);
			showLatter.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new OverlayThread(), 2000);

		}
	};

	/**
	 * Adds an invisible TextView straight to the WindowManager as a translucent application
	 * window. Because it is not focusable or touchable, it floats above the screen without taking
	 * input.
	 */
	public void showLatter() {
		showLatter = new TextView(this);

		showLatter.setTextSize(22);
		showLatter.setTextColor(getResources().getColor(R.color.black));
		showLatter.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(showLatter, lp);
	}
	
	/**
	 * Joins getForUserId of header items 0 to getCount()-2 with commas and no trailing comma. For
	 * example, items with ids 5 and 9 and a count of 3 give "5,9", and a count of 1 gives "".
	 */
	public String getUserIds() {
		int count = cantactHeaderAdapter.getCount() - 1;
		 String strs = "";
		 for(int i = 0; i < count; i++) {
			if(i == count - 1) {
				strs += cantactHeaderAdapter.getItem(i).getForUserId();
			} else {
				strs += cantactHeaderAdapter.getItem(i).getForUserId() + ",";
			}
		 }
		 return strs;
	}
	
	/**
	 * Same walk as getUserIds but over getName(), so the two strings line up item by item.
	 */
	public String getUserMail() {
		int count = cantactHeaderAdapter.getCount() - 1;
		 String strs = "";
		 for(int i = 0; i < count; i++) {
			if(i == count - 1) {
				strs += cantactHeaderAdapter.getItem(i).getName();
			} else {
				strs += cantactHeaderAdapter.getItem(i).getName() + ",";
			}
		 }
		 return strs;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added to the WindowManager rather than to the layout, so it must be
		// removed here explicitly.
		if(showLatter != null) {
			WindowManager windowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(showLatter);
		}
	}
}
