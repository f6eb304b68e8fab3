package com.welvotec.kingfisher.business.scancard;

import android.app.Activity;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;

import cn.meldetro.uploadSdk.MkxBackAuth;
import cn.meldetro.uploadSdk.MkxServer;

/**
 * Starts a business card scan: the card SDK is authorised for this phone and the current user
 * (once, the SDK keeps the authorisation; its answer comes on the main thread), then its camera
 * screen opens.
 */
public class ScanCardBuiness extends BaseBusiness
{
	private static final String APP_KEY = "YOUR_APP_KEY";

	private Activity mActivity;

	public ScanCardBuiness(Activity pActivity)
	{
		super(pActivity);
		mActivity = pActivity;
	}

	public void scanCard()
	{
		MkxServer _Server = MkxServer.getServer(mActivity.getApplication());
		if (_Server.isAuth())
		{
			SkipActivity.skipForMyCard(mActivity);
			return;
		}
		String _UserUuid = String.valueOf(KingfisherApplication.getCurrentUser().getId());
		_Server.auth(KingfisherApplication.getImei(), _UserUuid, APP_KEY, new MkxBackAuth()
		{
			@Override
			public void onSuccess()
			{
				SkipActivity.skipForMyCard(mActivity);
			}

			@Override
			public void onFailed(String pReason)
			{
				ShowHint.showShortPrompt(mActivity, R.string.scan_card_verify_failed);
			}
		});
	}
}
