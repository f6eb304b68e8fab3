/*
 * Constructing an instance immediately starts a background thread that requests department data
 * through DepartmentHttp with the given Context. The constructor returns without waiting for that
 * request to finish.
 */
package com.welvotec.kingfisher.service.thread;

import android.content.Context;

import com.welvotec.kingfisher.http.DepartmentHttp;

public class InitThread {

		public InitThread(Context context){
			new Thread(new InitDataThread(context)).start();
		}
		
		public void initDepartment(Context context){
			DepartmentHttp dHttp =new DepartmentHttp(context);
			dHttp.gainDepartment();
		}
		
		private class InitDataThread implements Runnable {
			private Context context;
			public  InitDataThread(Context context){
				this.context = context;
			}
			@Override
			public void run() {
				initDepartment(context);
			}
		}
}
