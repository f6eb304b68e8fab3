/*
 * Starts the background fetches for the current user: init requests the locus settings with the
 * user's token, then downloads the user's header image unless it is already stored.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.vo.UserVo;

public class InitHttp {
	private Context context;

	public InitHttp(Context context) {
		this.context = context;
	}

	public void init() {
		UserVo _userVo = KingfisherApplication.getCurrentUser();
		this.initLocusParam(_userVo.getToken());
		this.gainUserHeader(_userVo);
	}

	public void initLocusParam(String token) {
		LocusSettingHttp locusData = new LocusSettingHttp(this.context);
		locusData.requesLocusParam(token);
	}

	public void gainUserHeader(UserVo vo) {
		if (vo.getImage() != null) {
			// The check uses the header image name while the download saves under the image id;
			// LoginHttp sets both to the same value.
			if (!KeepFile.isExistHeaderImage(vo.getHeaderImageName())) {
				// Passing the application context keeps the download from holding on to the
				// caller's Context.
				DownloadFileHttp downloadFileData = new DownloadFileHttp(
						this.context.getApplicationContext());
				downloadFileData.setFilePath(KeepFile.headerImagePath());
				downloadFileData.setFileName(vo.getImage());
				downloadFileData.downLoadFile(vo.getToken(), vo.getImage());
			}
		}
	}
}
