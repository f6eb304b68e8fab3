/*
 * Shows the user's clients from the local database, with pull-to-refresh, a search box that
 * filters rows, and a drop-down menu for adding a client by hand or by scanning a card. onCreate
 * hands mHandler to ClientBusiness, fills the list from the database and registers a receiver that
 * is unregistered in onDestroy. Server fetches start on the first onStart, on every pull and on
 * each client-created broadcast. mHandler reacts to REFRESH_SUCCESS by storing the payload in
 * pValue and starting a thread on run(), which saves and re-reads the rows and posts
 * REFACTOR_UPDATE_LIST back to the handler for the UI-thread list update.
 */
package com.welvotec.kingfisher.newapp.client;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.client.ClientBusiness;
import com.welvotec.kingfisher.business.scancard.ScanCardBuiness;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @typename ClientListAtivity
 * @package com.welvotec.kingfisher.newapp.client
 * @abstract 客户信息列表页面
 */
public class ClientListAtivity extends MyBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,Runnable{
	
	private PullToRefreshListView refreshListView;
	private ClientListAdapter clientListAdapter;
	private EditText et_search;
	/**
	 * Drop-down menu that operate() opens and closes; touching it or choosing one of its actions
	 * hides it again.
	 */
	private LinearLayout ll_down_view;
	/**
	 * Shared with the adapter until a search swaps in another list. The handler clears and refills
	 * this same object, on the UI thread, with the rows that run() loaded.
	 */
	private List<ClientVo> list = new ArrayList<ClientVo>();

	private ClientBusiness mClientBusiness;
	
	/**
	 * REFRESH_SUCCESS and REFRESH_FAIL are cases of mHandler, the handler given to ClientBusiness;
	 * REFACTOR_UPDATE_LIST is the code run() posts once the database has been reloaded.
	 */
	public static final int REFRESH_SUCCESS = 0x01;
	public static final int REFRESH_FAIL = 0x02;
	public static final int REFACTOR_LISTVIEW = 0x0A;
	public static final int REFACTOR_UPDATE_LIST = 0x0B;
	private MyProgressDialog myProgressDialog = null;
	
	/**
	 * Set only in operate(); the touch listener hides the menu without clearing it, so operate()
	 * decides by the view's visibility rather than by this flag.
	 */
	private boolean isDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_list_view);
		// Built before findView(), which reads the stored clients through this object.
		mClientBusiness = new ClientBusiness(ClientListAtivity.this, mHandler);
		setTitle();
		findView();
		registerReceiver(deleteReceiver,getFilter());
	}
	
	/**
	 * @methodsname setTitle
	 * @abstract 设置title
	 */
	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_myclient);
		setBackImage(R.drawable.back);
		setOperaterImage(R.drawable.app_add_bg);
	}
	
	
	@Override
	protected void back() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Closes any keyboard the search box opened before the page is finished.
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		finish();
	}


	@Override
	protected void operate() {
		if(ll_down_view.getVisibility() == View.VISIBLE){
			ll_down_view.setVisibility(View.GONE);
			isDown = false;
		}else{
			ll_down_view.setVisibility(View.VISIBLE);
			isDown = true;
		}
		
	}
	
	boolean init=false;
	@Override
	protected void onStart() {
		super.onStart();
		// The flag limits the initial server fetch to the first onStart, so returning to this page
		// from another screen does not fetch again.
		if(!init){
			refreshInitialize();
			init = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	private void findView(){
		refreshListView = (PullToRefreshListView)findViewById(R.id.lv_address_list);
		// BOTH lets a pull from the top or from the bottom call onRefresh.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		
		// Rows already in the database appear at once, before any server reply; the field and the
		// adapter now hold the same list object.
		list = mClientBusiness.getAllClientFromDB();
		clientListAdapter = new ClientListAdapter(ClientListAtivity.this, list);
		refreshListView.setAdapter(clientListAdapter);
		refreshListView.setOnItemClickListener(lv_btn_listener);
		et_search = (EditText)findViewById(R.id.et_address_list_search);
		et_search.addTextChangedListener(textWatcher);	
		ll_down_view = (LinearLayout)findViewById(R.id.down_select_view);
		ll_down_view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isDown){
					ll_down_view.setVisibility(View.GONE);
				}
				// Returning false leaves the touch unconsumed, so the layout still handles it
				// after the menu is hidden.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistered here to match the registration in onCreate; a receiver left registered
		// after destroy would outlive the activity.
		unregisterReceiver(deleteReceiver);
		super.onDestroy();
	}
	
	@SuppressWarnings("unused")
	public void junmtohandleenter(View view){
		SkipActivity.skipForClientAdd(this);
		ll_down_view.setVisibility(View.GONE);
	}
	
	@SuppressLint("NewApi")
	public void junmtocardscan(View view){
		ScanCardBuiness _cb = new ScanCardBuiness(this);
		_cb.scanCard();
		ll_down_view.setVisibility(View.GONE);
	}
	
	public boolean dispatchTouchEvent(View v, MotionEvent event) {
		if(isDown){
			ll_down_view.setVisibility(View.GONE);
		}
		
		return false;
	}
	
	/**
	 * 刷新单击事件监听
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull in either direction repeats the same request, with the same "0" argument, as the
		// initial load.
		mClientBusiness.GetAllClient("0");
		MyThread2 th2 = new MyThread2("");
		th2.start();
		Log.i("", "");
	}
	
	class MyThread2 extends Thread {
		MyThread2(String name) {
			super(name);
		}
		public void run() {
			try {
				sleep(10000);
			} catch (InterruptedException e) { e.printStackTrace(); }
		}
	}
		
	/**
	 * Carries the success payload from the UI thread to run(); it is written before the thread
	 * starts, so Thread.start makes the value visible to run().
	 */
	private Object pValue;
	
	/**
	 * @methodsname refreshSuccess
	 * @abstract刷新成功操作
	 */
	private void refreshSuccess(Object value) {
		pValue = value;
		new Thread(this).start();
	}
	
	/**
	 * @methodsname refreshFail
	 * @abstract 刷新失败操作
	 */
	private void refreshFail() {
		ShowHint.showShortPrompt(ClientListAtivity.this, R.string.str_refresh_fail);
		// Ends the pull indicator; without it the list would stay in its refreshing state after
		// the failure hint.
		refreshListView.onRefreshComplete();
	}
	
	/**
	 * @methodsname refreshBegin
	 * @abstract 显示刷新提示
	 */
	private void refreshBegin() {
		myProgressDialog = new MyProgressDialog(ClientListAtivity.this);
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();
		myProgressDialog.setTitle(R.string.str_handling_apply);
		myProgressDialog.setMessage(R.string.str_progress_message);
		myProgressDialog.startRotate();
		requestTimeOutHandler.sendEmptyMessageDelayed(REQUEST_TIME_OUT, 30*1000);
	}
	
	/**
	 * @methodsname refreshInitialize
	 * @abstract 初始刷新操作
	 */
	private void refreshInitialize(){
		mClientBusiness.GetAllClient("0");
	}
	
	public static final int REQUEST_SUCCESS = 0x01;
	public static final int REQUEST_FAIL = 0x02;
	
	private int REQUEST_OK = 0; 
	private int REQUEST_TIME_OUT = 1;
	
	Handler requestTimeOutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int wht = msg.what;
			if(msg.what == REQUEST_OK) {
				requestTimeOutHandler.removeMessages(REQUEST_TIME_OUT);
			}
		};
	};
	
	
	/**
	 * handle message
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS:
				refreshSuccess(msg.obj);
				break;
			case REFRESH_FAIL:
			// Code 4 is handled exactly as REFRESH_FAIL.
			case 4:
				refreshFail();
				break;
			case REFACTOR_UPDATE_LIST:
				// Refills the field list with the rows run() loaded and points the adapter back at
				// it, which also undoes any search filter still applied.
				list.clear();
				list.addAll((List<ClientVo>) msg.obj);
				clientListAdapter.setList(list);
				clientListAdapter.notifyDataSetChanged();
				ShowHint.showShortPrompt(ClientListAtivity.this, R.string.str_refresh_success);
				refreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	
	/**
	 * 刷新完毕后对集合进行重组
	 */
	@Override
	public void run() {
		// 数据库处理
		// The user's old rows are replaced by the new data in one transaction, so a repeated
		// refresh does not duplicate them and no reader finds them gone.
		mClientBusiness.saveClientData(pValue);
		// 数据重组
		List<ClientVo> _ClientVos = mClientBusiness.getAllClientFromDB();
		// 重组完毕后通知handler
		mHandler.obtainMessage(REFACTOR_UPDATE_LIST, _ClientVos).sendToTarget();
		
	}
	
	
	/**
	 * ListView 的单击事件监听器
	 */
	private AdapterView.OnItemClickListener lv_btn_listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The pull-to-refresh list puts its header row at position 0, so a tap on the first
			// client arrives as position 1 and maps to adapter index 0.
			ClientVo altVo = clientListAdapter.getItem(position-1);
			SkipActivity.skipForClientDetail(ClientListAtivity.this, altVo);
		}
		
	};
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Clearing the box shows every stored row again; any other text queries the database
			// on each keystroke, and the adapter gets a new list rather than the field list.
			if(s == null || s.toString().equals("")){
				clientListAdapter.setList(mClientBusiness.getAllClientFromDB());
				clientListAdapter.notifyDataSetChanged();
			}else{
				List<ClientVo> list = mClientBusiness.getClientByKey(s.toString());
				clientListAdapter.setList(list);
				clientListAdapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	//广播接收
	BroadcastReceiver deleteReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			 String action = intent.getAction();  
	            // A client created elsewhere triggers a full server fetch, so the new row arrives
	            // through the usual success path.
	            if (action.equals("ACTION_CLIENTCREATED")) {
	            	mClientBusiness.GetAllClient("0");
	            }
			
		}
		
	};

	public IntentFilter getFilter(){
        return new IntentFilter("ACTION_CLIENTCREATED");
    }

}
