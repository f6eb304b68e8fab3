/*
 * Shows mobile and Wi-Fi traffic for today, this month and since install. The figures are read
 * once from the two traffic preference stores and written into six text views. The order in
 * onCreate matters: init loads the numbers, find binds the views, and setView formats them, so
 * setView depends on both earlier steps.
 */
package com.welvotec.kingfisher.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.welvotec.kingfisher.MobileNetworkTrafficPreferences;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.WIFINetworkTrafficPreferences;
import com.welvotec.kingfisher.activity.MyBaseActivity;

public class DataStatisticsActivity extends MyBaseActivity {
	/**
	 * Snapshots taken once in init; the screen does not refresh while it stays open.
	 */
	long todayDataSize,moonthDataSize,allDataSize;
	long todayWIFIDataSize,moonthWIFIDataSize,allWIFIDataSize;
	MobileNetworkTrafficPreferences preferences;
	WIFINetworkTrafficPreferences wifiPreferences;
	TextView tv_today_data_size, tv_moonth_data_size, tv_all_data_size;
	TextView tv_today_wifi_data_size, tv_moonth_wifi_data_size, tv_all_wifi_data_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_statistics_view);
		setTitle();
		init();
		find();
		setView();
	}

	private void setView() {

		// Only the today figures are clamped, so a negative value shows as 0 MB while monthly and
		// total values appear as stored.
		if (todayDataSize < 0) {
			todayDataSize = 0;
		}
		// Integer division by 1024 before the MB label, so stored values are treated as KB and the
		// remainder is dropped. For example, 3000 shows as "2  MB".
		tv_today_data_size.setText(todayDataSize / 1024 + "  MB");
		tv_moonth_data_size.setText(moonthDataSize / 1024 + "  MB");
		tv_all_data_size.setText(allDataSize / 1024 + "  MB");
		
		if(todayWIFIDataSize<0){
			todayWIFIDataSize=0;
		}
		tv_today_wifi_data_size.setText(todayWIFIDataSize / 1024 + "  MB");
		tv_moonth_wifi_data_size.setText(moonthWIFIDataSize / 1024 + "  MB");
		tv_all_wifi_data_size.setText(allWIFIDataSize/ 1024 + "  MB");
		

	}

	private void init() {
		preferences = MobileNetworkTrafficPreferences.getInstance(getApplicationContext());
		wifiPreferences = WIFINetworkTrafficPreferences.getInstance(getApplicationContext());
		// Mobile and Wi-Fi numbers come from separate stores, so each row reflects only its own
		// network type.
		todayDataSize = preferences.getDataSizeToday();
		moonthDataSize = preferences.getDataSizeMonth();
		allDataSize = preferences.getAllDataSize();
		
		todayWIFIDataSize = wifiPreferences.getDataSizeToday();
		moonthWIFIDataSize = wifiPreferences.getDataSizeMonth();
		allWIFIDataSize = wifiPreferences.getAllDataSize();
		
	}

	private void find() {
		tv_today_data_size = (TextView) findViewById(R.id.tv_today_data_size);
		tv_moonth_data_size = (TextView) findViewById(R.id.tv_moonth_data_size);
		tv_all_data_size = (TextView) findViewById(R.id.tv_all_data_size);
		
		tv_today_wifi_data_size = (TextView) findViewById(R.id.tv_today_wifi_data_size);
		tv_moonth_wifi_data_size = (TextView) findViewById(R.id.tv_moonth_wifi_data_size);
		tv_all_wifi_data_size = (TextView) findViewById(R.id.tv_all_wifi_data_size);

	}

	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_setting_data_statistics);
		setBackImage(R.drawable.back);
	}

	@Override
	protected void back() {
		finish();
	}

}
