/*
 * Starts itself on a new thread when constructed. Then, once an hour without end, it reads the
 * total traffic count and stores daily, monthly and since-install figures in Settings.
 */
package com.welvotec.kingfisher.service.thread;

import android.content.Context;
import android.os.SystemClock;

import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.util.DataStatisticsUitl;
import com.welvotec.kingfisher.util.DateFmtUtil;

/**
 * 保存数据线程
 */
public class SaveDataStaticsThread implements Runnable {

	private DataStatisticsUitl uitl;
	private Settings settings;
	private String dayNow;
	private String monthNow;
	private Context context;

	public SaveDataStaticsThread(Context ct) {
		settings = Settings.getSettings(ct);
		this.context = ct;
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		while (true) {
			uitl = new DataStatisticsUitl();
			uitl.initDataStatisticsNow(context);

			// 设置app从安装到现在所用的数据，在本地记录总计用了多少流量
			if (DateFmtUtil.getHourOfDay() == 0) {
				// During the midnight hour, each pass saves the current total as today's baseline.
				settings.setOnZeroClockDataSize(uitl.getAllData());
			} else {
				// In later hours today's usage is total minus baseline, e.g. a total of 5000 with
				// a 4200 baseline stores 800.
				settings.setDataSizeToday(uitl.getAllData() - settings.getOnZeroClockDataSize());
			}
			// The month uses the same scheme: on its last day the baseline is refreshed each pass,
			// and on other days it is subtracted from the total.
			if(DateFmtUtil.getDayOfMonth()==DateFmtUtil.getLastDayOfMonth()){
				settings.setOnlastDayOfMonthDataSize(uitl.getAllData());
			}else{
				settings.setDataSizeMonth(uitl.getAllData() - settings.getOnlastDayOfMonthDataSize());
			}
			
			settings.setDataFromInstallToToday(uitl.getAllData());
			// 保存时间为1个小时
			SystemClock.sleep(3600000);
		}

	}
}
