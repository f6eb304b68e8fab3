package com.welvotec.kingfisher.map;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.map.vo.AddressVo;
import com.welvotec.kingfisher.util.ShowHint;

/**
 * 选择位置: pick a place on the map. The screen opens at the current fix, which is the first choice; a tap on the
 * map chooses the tapped place, whose address is then looked up. The title button returns the choice to the
 * caller (request SkipActivity.SELECT_LOCAL) as extras "lat", "lng" (double) and "address" (String), once the
 * place has an address. Back returns nothing (RESULT_CANCELED).
 */
public class SelectLocalActivity extends MyBaseActivity implements BaiduMap.OnMapClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView tv_address;
	private BaiduMapManager baiduLocation;

	/** The chosen place, and its address once known (null while unknown). */
	private LatLng mChosen = null;
	private String mAddress = null;

	private MapCallback locationCallBack = new MapCallback() {

		@Override
		public void result(BDLocation location) {
			// Coordinates of 1 or less are no fix. A place the user already tapped is kept.
			if (location.getLatitude() <= 1 || location.getLongitude() <= 1) {
				ShowHint.showShortPrompt(SelectLocalActivity.this, "未能获取当前位置，请在地图上选择");
				return;
			}
			if (mChosen != null) {
				return;
			}
			LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
					new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom(17).target(here).build()));
			choose(here, location.getAddrStr());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_loca_activity);
		setViewTitle();
		setTiTleText("选择位置");
		setOperater("确定");

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_current_address);

		baiduLocation = BaiduMapTool.initLocation(getApplicationContext(), locationCallBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// The fix is only wanted until a place is chosen.
		if (mChosen == null) {
			baiduLocation.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		baiduLocation.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		baiduLocation.destory();
	}

	@Override
	public void onMapClick(LatLng point) {
		choose(point, null);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	/** Marks a place as the choice; its address is the one given or, if none, looked up. */
	private void choose(final LatLng point, String address) {
		mChosen = point;
		mAddress = null;
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.client_edit_address)));
		if (address != null && !address.equals("")) {
			showAddress(address);
			return;
		}
		tv_address.setText("正在获取地址…");
		BDLocation location = new BDLocation();
		location.setLatitude(point.latitude);
		location.setLongitude(point.longitude);
		new AddressManger(this, new AddressCallback() {

			@Override
			public void result(AddressVo vo) {
				// An answer for a place that is no longer the choice is dropped.
				if (point != mChosen) {
					return;
				}
				if (vo != null && vo.getLat() > 1 && vo.getLng() > 1) {
					showAddress(vo.getAddress());
				} else {
					tv_address.setText("无法获取该位置的地址");
				}
			}
		}).getAddress(location);
	}

	private void showAddress(String address) {
		mAddress = address;
		tv_address.setText(address);
	}

	@Override
	protected void operate() {
		if (mChosen == null) {
			ShowHint.showShortPrompt(this, "请在地图上选择位置");
			return;
		}
		if (mAddress == null) {
			ShowHint.showShortPrompt(this, "无法获取该位置的地址，请另选位置");
			return;
		}
		Intent data = new Intent();
		data.putExtra("lat", mChosen.latitude);
		data.putExtra("lng", mChosen.longitude);
		data.putExtra("address", mAddress);
		setResult(RESULT_OK, data);
		finish();
	}
}
