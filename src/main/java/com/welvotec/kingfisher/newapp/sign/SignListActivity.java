/*
 * Shows the clients near the device's current position so each one can be signed in or out. A
 * refresh shows a progress dialog and starts both Baidu managers. A valid fix from the location
 * callback is sent through SignBusiness, whose reply reaches mHandler. On success the JSON "data"
 * array becomes a list of ClientVo plus a parallel Boolean list, and both go to SignListAdapter
 * together with the fix. The adapter starts the sign screen; on RESULT_OK onActivityResult has it
 * flip the tapped row's state.
 */
package com.welvotec.kingfisher.newapp.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.app.sign.SignBusiness;
import com.welvotec.kingfisher.map.BaiduMapManager;
import com.welvotec.kingfisher.map.BaiduMapTool;
import com.welvotec.kingfisher.map.MapCallback;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignListActivity extends MyBaseActivity {
	private SignListAdapter adapter;
	private BaiduMapManager baiduLocation;
	private BaiduMapManager baiduMapShow;
	private List<ClientVo> list;
	private ListView listView;
	// 进入终端签到界面时的当前位置
	private BDLocation currentLoc;
	/**
	 * Parallel to list: entry i is true when client i's latest enrollment counts as signed in and
	 * not yet out. The adapter uses it to pick each row's button image.
	 */
	private	List<Boolean> signList;
	// 获取当前位置后的纬度
	private double lat;
	// 获取当前位置后的经度
	private double lng;
	// 百度地图定位类型标记
	private String locType;
	private MyProgressDialog myProgressDialog = null;

	public static final int REQUESTCODE = 4;
	public static final int REQUEST_SUCCESS = 1;// 请求成功
	public static final int REQUEST_FAIL = 2;// 请求失败
	public static final int REQUEST_BEGIN = 3;// 请求开始
	// 定位后的回调方法
	private MapCallback locationCallBack = new MapCallback() {
		public void result(BDLocation locData) {
			// A latitude or longitude of 1 degree or less counts as no fix. For example (0, 0)
			// cancels the dialog and shows a hint, and no client lookup is sent.
			if (locData.getLatitude() > 1d && locData.getLongitude() > 1d) {
				lat = locData.getLatitude();
				lng = locData.getLongitude();
				// 此定位为gps定位即为手机自带的定位模式 61： GPS定位结果
				if (locData.getLocType() == 61) {
					// locType is sent with the lookup and is read again in requestSuccess for the
					// mode prompt.
					locType = "GPS";
				} else {
					locType = "SINGAL_TOWER";
				}
				// The full fix is kept so the adapter can put its address, coordinates and
				// location type into the sign request.
				currentLoc = locData;
				// The lookup reports back through mHandler, so its result is handled by the switch
				// below.
				SignBusiness business = new SignBusiness(
						SignListActivity.this, mHandler);
				business.getNearClient(lat, lng, locType);
			} else {
				// The dialog only exists once REQUEST_BEGIN has been handled, so it may still be
				// null here.
				if(myProgressDialog != null) {
					myProgressDialog.cancel();
				}
				ShowHint.showShortPrompt(SignListActivity.this,
						R.string.str_current_local_notfind);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_list_view);
		findView();
		// init needs listView, so findView must run first.
		init();
		setTitle();
		setViewValue();
	}

	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_sign_in);
		setBackImage(R.drawable.back);
		setOperaterImage(R.drawable.refresh);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void operate() {
		// The refresh button reruns the whole cycle: dialog, new fix and new client lookup.
		setViewValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both managers come from init, so they are non-null once onCreate has finished.
		baiduLocation.destory();
		baiduMapShow.destory();
	}

	private void init() {
		baiduMapShow = BaiduMapTool.initBaiduManager(getApplicationContext());
		baiduLocation = BaiduMapTool.initLocation(
				getApplicationContext(), locationCallBack);
		adapter = new SignListAdapter(this);
		list = new ArrayList<ClientVo>();
		signList = new ArrayList<Boolean>();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// arg2 is the row position; the adapter copies this list in the same order, so the
				// index selects the tapped client.
				SkipActivity.skipForSignDetail(SignListActivity.this, list.get(arg2));
			}
		});
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.lv_sign_list);
	}

	private void setViewValue() {
		// REQUEST_BEGIN is queued before location starts, so the progress dialog exists before the
		// lookup's result message is handled.
		mHandler.sendEmptyMessage(REQUEST_BEGIN);
		baiduMapShow.start();
		baiduLocation.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				requestSuccess(msg.obj);
				break;
			case REQUEST_FAIL:
				requestFail();
				break;
			case REQUEST_BEGIN:
				requestBegin();
				break;
			// 服务器请求失败
			case 4:
				requestServerFail();
				break;
			}
		};
	};

	private void requestSuccess(Object obj) {
		// Relies on requestBegin having created the dialog first.
		myProgressDialog.cancel();
		// When a positioning mode was recorded, the prompt names it; otherwise a generic
		// refresh-success hint is shown.
		if(locType != null){
			ShowHint.showShortPrompt(SignListActivity.this, "当前的定位模式为：" + (locType.equals("GPS") ? "GPS" : "基站"));			
		} else {
			ShowHint.showShortPrompt(SignListActivity.this,R.string.str_refresh_success);
		}
		try {
			JSONObject valueJson = (JSONObject) obj;
			Gson gson = new Gson();
			// The list is cleared before the array is read. On an empty result signList is cleared
			// too and the adapter is given the empty lists.
			list.clear();
			JSONArray array = valueJson.getJSONArray("data");
			ClientVo vo;
			if(array.length() > 0){
				signList.clear();
				for (int i = 0; i < array.length(); i++) {
					vo = gson.fromJson(array.getString(i), ClientVo.class);
					list.add(vo);
					// The sign-in state comes from the enrollment dates. In and out dates both set
					// give false (finished). An in date without an out date gives true. No in date
					// but an out date also gives true. No enrollment gives false.
					if(vo.getEnrollmentVO() != null && vo.getEnrollmentVO().getEnrollmentInDate() != null){
						//具有签入时间
						if(vo.getEnrollmentVO().getEnrollmentOutDate() != null){
							//具有签出时间
							signList.add(false);
						} else {
							//具有签出时间为空,就是没签出
							signList.add(true);
						}
					} else {
						if(vo.getEnrollmentVO() != null && vo.getEnrollmentVO().getEnrollmentOutDate() != null) {
							signList.add(true);
						} else {
							signList.add(false);
						}
					}
				}
				// The adapter copies list but keeps this same signList object, so flips made in
				// the adapter change this list too.
				adapter.setList(list, signList, currentLoc);
			} else {
				signList.clear();
				// Empty lists are still passed so earlier rows disappear.
				adapter.setList(list, signList, currentLoc);
				ShowHint.showShortPrompt(SignListActivity.this,R.string.str_notclient_near);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 请求开始
	 * 
	 * @return void
	 */
	private void requestBegin() {
		myProgressDialog = new MyProgressDialog(SignListActivity.this);
		myProgressDialog.setCancelable(true);
		myProgressDialog.show();
		myProgressDialog.setTitle(R.string.str_handling_apply);
		myProgressDialog.setMessage(R.string.str_progress_message);
		myProgressDialog.startRotate();
	}

	private void requestFail() {
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(SignListActivity.this, R.string.str_refresh_fail);
	}
	
	private void requestServerFail() {
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(SignListActivity.this, R.string.str_refresh_server_fail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			adapter.setSignBtnClicked();
		}
	}
	
}
