/*
 * Main menu screen of the app section: it shows the app layout and title, and each public method
 * taking a View is a click handler that hands off to SkipActivity or, for one entry, starts a card
 * scan. Its operate override also copies the app's SQLite database file to external storage each
 * time it runs.
 */
package com.welvotec.kingfisher.newapp;

import android.os.Bundle;
import android.view.View;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.scancard.ScanCardBuiness;
import com.welvotec.kingfisher.util.SkipActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppAcitivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app);
		setTitle();
	}

	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_app_main_menu_app);
	}

	@Override
	protected void operate() {
		super.operate();
		// 将应用数据库复制到SD卡
		try {
			// The database path is fixed to this package's data directory, and opening the output
			// stream without append overwrites any earlier copy on the SD card.
			String DB_PATH = "/data/data/com.welvotec.kingfisher/databases/";
			String SDCARD_PATH = "/sdcard/";
			String DB_NAME = "kingfisher.db";
			String outFileName = SDCARD_PATH + DB_NAME;
			String inFileName = DB_PATH + DB_NAME;
			InputStream myInput = new FileInputStream(inFileName);
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; each pass copies at most 1024
			// bytes, so a 3000-byte file may take reads of 1024, 1024 and 952.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void jumpToMyApply(View v) {
        SkipActivity.skipForApplyAndApproval(this);
	}

	public void draftBox(View v) {
		SkipActivity.skipForDraft(this);
	}

	public void jumpToMyHandle(View v) {
		SkipActivity.skipForAbnormalAttendance(this);
	}

	public void jumpToAttendanceCheck(View v) {
		// Despite its name, this handler opens the client list.
		SkipActivity.skipForClientList(this);
	}

	public void jumpQueryTrack(View v) {
	}

	public void jumpMyShare(View v) {
		SkipActivity.skipForKnowLedge(this);
	}

	public void jumpToLabel(View v) {
		SkipActivity.skipForQueryLocusUserList(this);
	}

	public void jumpToSignIn(View v) {

        SkipActivity.skipForSignList(this);
	}

	public void jumpToTaskTo(View v) {
        // Starts a card scan through ScanCardBuiness with this activity as its context instead of
        // moving to another screen.
        ScanCardBuiness _cb = new ScanCardBuiness(this);
        _cb.scanCard();
	}

	public void jumpToWorkLog(View v) {
        SkipActivity.skipForWorkLog(this);
	}

	public void jumpToWorkCricle(View v) {
        SkipActivity.skipForNear(this);
	}
}
