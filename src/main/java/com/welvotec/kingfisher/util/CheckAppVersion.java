package com.welvotec.kingfisher.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.http.CheckVersionHttp;
import com.welvotec.kingfisher.vo.CheckVersionVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

/**
 * The version check that the About page starts on request. It asks GET /version and compares as the
 * start-up check (SimpleCheckAppVersion) does; unlike that silent one, it also tells the user that his
 * version is the newest, or that the check failed.
 */
public class CheckAppVersion {

	private Activity activity;
	private CheckVersionHttp checkVersionHttp;
	private MyProgressDialog progressDialog;

	public CheckAppVersion(Activity activity) {
		this.activity = activity;
		checkVersionHttp = new CheckVersionHttp(activity);
		checkVersionHttp.setHandler(handler);
		progressDialog = new MyProgressDialog(activity);
	}

	public void check() {
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setMessage(R.string.str_progress_message);
		progressDialog.startRotate();
		checkVersionHttp.check();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			ResultInfoVo riv = (ResultInfoVo) msg.obj;
			if (msg.what != 1) {
				// The server's message when it gave one, else the plain failure.
				if (riv != null && riv.getMessage() != null && !riv.getMessage().equals("")) {
					ShowHint.showShortPrompt(activity, riv.getMessage());
				} else {
					ShowHint.showShortPrompt(activity, R.string.str_alertdialog_check_net_version_fail);
				}
				return;
			}
			CheckVersionVo vo = new CheckVersionVo();
			checkVersionHttp.decodeJson(riv.getData(), vo);
			try {
				// Digits with the dots removed, as the start-up check compares: "1.0" is 10, "1.1" is 11.
				String local = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
				if (Integer.valueOf(local.replace(".", "")) >= Integer.valueOf(vo.getVersionnumber().replace(".", ""))) {
					ShowHint.showShortPrompt(activity, R.string.str_alertdialog_check_version_local_is_new);
					return;
				}
			} catch (PackageManager.NameNotFoundException e) {
				ShowHint.showShortPrompt(activity, R.string.str_alertdialog_check_local_version_no_promiss);
				return;
			}
			offerDownload(vo.getRemark());
		}
	};

	/** The dialog that offers the newer version; "升级" opens the download page. */
	private void offerDownload(String remark) {
		MyAlertDialog dialog = new MyAlertDialog(activity);
		dialog.setMyOnClickListener(new MyAlertDialog.MyOnClickListener() {
			@Override
			public void onClick(View view, boolean isSuccess) {
				if (isSuccess) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://download.example/d?appkey=YOUR_APP_KEY")));
				}
			}
		});
		dialog.show();
		dialog.setButton1("升级");
		dialog.setButton2("以后再说");
		dialog.setTitle(R.string.str_alertdialog_new_version);
		dialog.alignLeft();
		if (remark != null && !remark.equals("")) {
			dialog.setMessage(remark.replace(";", "\n"));
		} else {
			dialog.setMessage(activity.getString(R.string.str_alertdialog_check_version));
		}
	}
}
