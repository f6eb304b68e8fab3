/*
 * Lets the user pick contacts from a lettered address list and returns the picked ids and names to
 * the caller. The intent supplies preselected ids (to_id_list) and ids that cannot be unchecked.
 * These feed SelectCantactAdapter for the list and CantactHeaderAdapter for the strip of picked
 * contacts above it. Checkbox changes reach csa_onItemClick, which keeps the header strip and the
 * confirm button in step. Search text, the switch button and handler messages reload the list
 * through the adapter's setList, and a result with request code 22 replaces the preselected ids
 * and rebuilds both lists.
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
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.weiget.MyImageScrollView;
import com.welvotec.kingfisher.weiget.QuickSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectCantactActivity extends MyBaseActivity {
	private Button btn_select;

	/**
	 * Type key passed to getAllItemVoList on each full reload of the list.
	 */
	private String currentType = "company";

	private Button btn_switch;
	private ListView listView;
	private QuickSearchView qsv_latter;
	private EditText et_search;
	private SelectCantactAdapter cantactSelectAdapter;
	private AddressListData addressListData;
	private MyImageScrollView myImageScrollView;

	private CantactHeaderAdapter cantactHeaderAdapter;

	private TextView showLatter;
	/**
	 * Ids whose rows are marked checked whenever the list is reloaded; filled from the intent and
	 * replaced by a department result, but not changed by taps in the list.
	 */
	private List<String> userIdArray;

	/**
	 * Message codes handled by mHandler: REFACTOR_LISTVIEW reloads the full list,
	 * REFACTOR_UPDATE_LIST only redraws it.
	 */
	public static final int REFACTOR_LISTVIEW = 10;
	public static final int REFACTOR_UPDATE_LIST = 11;
	/**
	 * Ids from the intent whose rows the adapter keeps checked, handed to SelectCantactAdapter as
	 * is.
	 */
	ArrayList<String> mMustShowUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Intent data is read first because setViewValue builds both adapters from mMustShowUserId
		// and userIdArray.
		getIntentData();
		setContentView(R.layout.cantact_select_view);
		configureTitle();
		findView();
		setViewValue();
		// The overlay has to exist before any letter touch, since qsv_listener writes to it.
		showLatter();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mMustShowUserId = bundle.getStringArrayList("to_id_must_show_contact");
		String[] userIds = bundle.getStringArray("to_id_list");
		// A missing id array leaves this list empty, so no row starts checked and the header strip
		// starts from no ids.
		userIdArray = new ArrayList<String>();
		if (userIds != null) {
			for (int i = 0; i < userIds.length; i++) {
				userIdArray.add(userIds[i]);
			}
		}

	}

	private void configureTitle() {
		setViewTitle();
		setTiTleText(R.string.str_cantact_select_view_title);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_department);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void operate() {
		// Passes the ids currently in the header strip, as returned by getUserIds.
		SkipActivity.skipForSelectDepartment(SelectCantactActivity.this, getUserIds());
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.lv_address_list);
		qsv_latter = (QuickSearchView) findViewById(R.id.qsv_address_list_quicksearch);
		et_search = (EditText) findViewById(R.id.et_address_list_search);
		btn_switch = (Button) findViewById(R.id.btn_search_switching);
		myImageScrollView = (MyImageScrollView) findViewById(R.id.misv_cantact_select_header);
		btn_select = (Button) findViewById(R.id.btn_cantact_select_header);
	}

	private void setViewValue() {

		qsv_latter.setOnTouchingLetterChangedListener(qsv_listener);
		addressListData = new AddressListData(SelectCantactActivity.this);
		// AddressListData receives mHandler; messages sent to it are handled in mHandler below.
		addressListData.setHandler(mHandler);
		cantactSelectAdapter = new SelectCantactAdapter(SelectCantactActivity.this, mMustShowUserId);
		// Loads the full list and checks the rows whose id is in userIdArray.
		cantactSelectAdapter.setList(addressListData.getAllItemVoList(currentType), userIdArray);
		cantactSelectAdapter.setOnItemClickValue(csa_onItemClick);
		// The header strip starts with one item per preselected id, in intent order.
		cantactHeaderAdapter = new CantactHeaderAdapter(SelectCantactActivity.this, headerList());
		myImageScrollView.setAdapter(cantactHeaderAdapter);
		listView.setAdapter(cantactSelectAdapter);
		// The adapter is both data source and item-click listener, so row taps go to its
		// onItemClick.
		listView.setOnItemClickListener(cantactSelectAdapter);
		et_search.addTextChangedListener(textWatcher);
		btn_switch.setOnClickListener(btn_listener);
		btn_select.setOnClickListener(btn_listener);

	}

	/**
	 * Maps each id in userIdArray to its contact through getContactItem, keeping the order; each
	 * returned item is added as is.
	 */
	private List<AddressListItemVo> headerList() {
		List<AddressListItemVo> list = new ArrayList<AddressListItemVo>();
		for (String cantactId : userIdArray) {
			AddressListItemVo aiVo = addressListData.getContactItem(1, cantactId);
			list.add(aiVo);
		}

		return list;
	}

	private SelectCantactAdapter.OnItemClickValue csa_onItemClick = new SelectCantactAdapter.OnItemClickValue() {

		@Override
		public void onClickItemValue(AddressListItemVo alItemvo, boolean isAdd, int postion) {
			// isAdd is the row's new checked state. The label shows getCount() - 1, the same count
			// getUserIds returns; e.g. a header count of 4 shows 3.
			if (isAdd) {
				cantactHeaderAdapter.addList(alItemvo);
				btn_select.setEnabled(true);
				btn_select.setText(String.format(getString(R.string.str_sure_count), cantactHeaderAdapter.getCount() - 1));
				btn_select.setTextColor(Color.WHITE);
			} else {
				cantactHeaderAdapter.remove(alItemvo);
				// A count of 1 or less makes getUserIds return an empty array, so the button is
				// disabled and reset to its plain text.
				if (cantactHeaderAdapter.getCount() <= 1) {
					btn_select.setEnabled(false);
					btn_select.setText(R.string.str_sure);
					btn_select.setTextColor(Color.BLACK);
				} else {
					btn_select.setText(String.format(getString(R.string.str_sure_count), cantactHeaderAdapter.getCount() - 1));
				}

			}
			// Called after every add or remove so the header view can update for the new count.
			myImageScrollView.countChange();
			System.out.println("123123 csa_onItemClick isAdd=" + isAdd + ", alItemvo= " + alItemvo.toString());

		}
	};

	private View.OnClickListener btn_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search_switching:
				// Picks the background from currentType, then posts REFACTOR_LISTVIEW so the list
				// reloads on a later pass of the main looper.
				if ("company".equals(currentType)) {
					btn_switch.setBackgroundResource(R.drawable.search_switching_bg2);
				} else {
					btn_switch.setBackgroundResource(R.drawable.search_switching_bg1);
				}
				mHandler.obtainMessage(REFACTOR_LISTVIEW).sendToTarget();
				break;
			case R.id.btn_cantact_nemu_cancle: {
				if (popMenu != null && popMenu.isShowing()) {
					popMenu.dismiss();
				}
				break;
			}
			// Confirm returns the ids and names of the header items, in matching order, under
			// tolistid and tolistname.
			case R.id.btn_cantact_select_header: {
				Intent intent = new Intent();
				intent.putExtra("tolistid", getUserIds());
				intent.putExtra("tolistname", getUserNames());
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK: {
			switch (requestCode) {
			// Request code 22 with RESULT_OK carries a to_id_list array, the same key
			// SelectDepartmentActivity puts on its result.
			case 22:
				if (data != null) {
					String[] userIds = data.getStringArrayExtra("to_id_list");
					if (userIds != null) {
						// The returned ids replace the earlier selection entirely rather than
						// being merged with it.
						userIdArray = new ArrayList<String>();
						for (String userId : userIds) {
							userIdArray.add(userId);
						}
						cantactSelectAdapter.setList(addressListData.getAllItemVoList(currentType), userIdArray);
						cantactHeaderAdapter.setList(headerList());
						// Same button rules as csa_onItemClick, except that enabled is also set
						// back to true here, since the strip is rebuilt from scratch.
						if (cantactHeaderAdapter.getCount() <= 1) {
							btn_select.setEnabled(false);
							btn_select.setText(R.string.str_sure);
							btn_select.setTextColor(Color.BLACK);
						} else {
							btn_select.setEnabled(true);
							btn_select.setText(String.format(getString(R.string.str_sure_count), cantactHeaderAdapter.getCount() - 1));
							btn_select.setTextColor(Color.WHITE);
						}
						myImageScrollView.countChange();

					}
				}
				break;
			}
			break;
		}
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An empty box restores the full list; any other text shows searchCompanyCantact
			// results. Either way, rows in userIdArray are marked checked again.
			if (s == null || s.toString().equals("")) {

				cantactSelectAdapter.setList(addressListData.getAllItemVoList(currentType), userIdArray);

			} else {
				List<AddressListItemVo> list = addressListData.searchCompanyCantact(s.toString());
				cantactSelectAdapter.setList(list, userIdArray);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFACTOR_LISTVIEW:
				// Guards against a message arriving while the adapter is still unset.
				if (cantactSelectAdapter != null) {
					cantactSelectAdapter.setList(addressListData.getAllItemVoList(currentType), userIdArray);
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

	private QuickSearchView.OnTouchingLetterChangedListener qsv_listener = new QuickSearchView.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {

			Map<String, Integer> map = addressListData.getLatterIndexs();
			Integer index = map.get(s);

			// Letters missing from the map or mapped to -1 leave the scroll position alone, but
			// the overlay still shows the letter.
			if (index != null && index != -1) {
				listView.setSelection(index);
			}
			showLatter.setText(s);
			showLatter.setVisibility(View.VISIBLE);
			// Each touch posts its own hide, two seconds later.
			mHandler.postDelayed(new OverlayThread(), 2000);

		}
	};

	// Hides the letter overlay again after a delay
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			showLatter.setVisibility(View.GONE);
		}

	}

	/**
	 * Adds a floating letter label as its own application window. The not-focusable and
	 * not-touchable flags let touches pass to the list beneath. It starts invisible and is shown
	 * by qsv_listener.
	 */
	public void showLatter() {
		showLatter = new TextView(this);
		showLatter.setTextSize(22);
		showLatter.setTextColor(getResources().getColor(R.color.black));
		showLatter.setVisibility(View.INVISIBLE);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(// 游标设置
				WindowManager.LayoutParams.WRAP_CONTENT, // width
				WindowManager.LayoutParams.WRAP_CONTENT, // height
				WindowManager.LayoutParams.TYPE_APPLICATION, // type
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, // flags
				PixelFormat.TRANSLUCENT);// format

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(showLatter, lp);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the window added in showLatter; the null check covers destruction before
		// showLatter ran.
		if (showLatter != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(showLatter);
		}

	}

	/**
	 * Reads positions 0 to getCount() - 2 of the header adapter, so the last header item is never
	 * returned; e.g. a count of 3 gives two ids. getUserNames uses the same range, so both arrays
	 * line up by index.
	 */
	public String[] getUserIds() {
		int len = cantactHeaderAdapter.getCount() - 1;
		String[] strs = new String[len];
		for (int i = 0; i < len; i++) {
			strs[i] = cantactHeaderAdapter.getItem(i).getForUserId();
		}

		return strs;
	}
	
	public String[] getUserNames() {
		int len = cantactHeaderAdapter.getCount() - 1;
		String[] strs = new String[len];
		for (int i = 0; i < len; i++) {
			strs[i] = cantactHeaderAdapter.getItem(i).getName();
		}

		return strs;
	}

	private PopupWindow popMenu;

}
