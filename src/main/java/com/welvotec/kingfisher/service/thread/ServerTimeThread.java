/*
 * Keeps an app-wide clock value seeded from the device time. One thread advances it in one-minute
 * steps, and it is replaced by server time that a second thread requests every two hours.
 * getInterfaces lazily creates the single instance, which starts both threads at once. The server
 * reply from ServerDateHttp arrives on mHander and, when it carries data, also saves start and
 * off-work times in Settings. close clears the shared flag so both loops stop after their current
 * sleep.
 */
package com.welvotec.kingfisher.service.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.http.ServerDateHttp;
import com.welvotec.kingfisher.vo.ResultInfoVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 本地时间管理类
 */
public class ServerTimeThread {

	private ServerDateHttp serverDateData;
	private Context context;
	private static ServerTimeThread serverTimeThread;
	/**
	 * The value moves only when a one-minute sleep ends, so between steps getCurrentTime can trail
	 * the real time by up to a minute.
	 */
	private long time = 0;
	private boolean isFlag = true;
	private Settings settings;

	public static ServerTimeThread getInterfaces(Context context) {
		if (serverTimeThread == null) {
			serverTimeThread = new ServerTimeThread(context);
		}
		return serverTimeThread;
	}

	private ServerTimeThread(Context context) {
		this.context = context;
		serverDateData = new ServerDateHttp(context);
		serverDateData.setHandler(mHander);
		time = System.currentTimeMillis();
		isFlag = true;
		new Thread(new TimeClockThread()).start();
		new Thread(new GianTimeThread()).start();
		settings = Settings.getSettings(context);
	}

	/**
	 * 每分钟更新一次当前时间
	 */
	private class TimeClockThread implements Runnable {

		@Override
		public void run() {
			while (isFlag) {
				try {
					Thread.sleep(60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				time += 1 * 60 * 1000;
			}

		}
	}

	/**
	 * 获取当前的时间
	 */
	public long getCurrentTime() {
		return time;
	}

	/**
	 * 服务器到客户端时间每两个小时校正一次
	 * 
	 */
	private class GianTimeThread implements Runnable {
		@Override
		public void run() {
			while (isFlag) {
				serverDateData.getServerData(KingfisherApplication.getCurrentUser().getToken());
				try {
					Thread.sleep(2 * 60 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 成功
				ResultInfoVo riv = (ResultInfoVo) msg.obj;
				dateSuccess(riv);
				break;
			}
		}

	};

	private void dateSuccess(ResultInfoVo riv) {

		// Replies whose data is null, the text "null" or empty are skipped. If serviceDate fails
		// to parse, time keeps its old value, but the work times have already been saved.
		if (null != riv.getData() && !("null").equals(riv.getData()) && !"".equals(riv.getData())) {
			ServerDateHttp.ServerDateVo sdv = serverDateData.decodeJson(riv.getData());
			Settings settings = Settings.getSettings(context);
			settings.setOffWorkTime(sdv.offWorkTime);
			settings.setStartWorkTime(sdv.startWorkTime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				time = sdf.parse(sdv.serviceDate).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public void close() {
		isFlag = false;
	}
}
