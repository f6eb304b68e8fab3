package com.welvotec.kingfisher.business.scancard;

import android.app.Activity;

import java.util.List;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;

import cn.meldetro.uploadSdk.MkxBackAuth;
import cn.meldetro.uploadSdk.MkxBackCards;
import cn.meldetro.uploadSdk.MkxBackUpload;
import cn.meldetro.uploadSdk.MkxCard;
import cn.meldetro.uploadSdk.MkxServer;

/**
 * Starts a business card scan: the card SDK is authorised for this phone and the current user
 * (once, the SDK keeps the authorisation; its answer comes on the main thread), then its camera
 * screen opens. When the SDK has uploaded a card's picture, the card is asked for; if the service
 * has read it, it becomes a notification that opens a new client filled from the card.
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
		_Server.setUploadListener(new CardListener(_Server));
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

	/**
	 * An uploaded picture's card is asked for; each card the service answers becomes a card
	 * notification.
	 */
	private class CardListener implements MkxBackUpload, MkxBackCards
	{
		private MkxServer mServer;

		CardListener(MkxServer pServer)
		{
			mServer = pServer;
		}

		@Override
		public void onUploaded(String pCarduuid, long pTime)
		{
			mServer.getDataWithUUID(new String[] { pCarduuid }, this);
		}

		@Override
		public void onCards(List<MkxCard> pCards)
		{
			for (MkxCard _Card : pCards)
			{
				MessageNotification.getInterfaces(mActivity.getApplication()).createCardNotification(_Card);
			}
		}

		@Override
		public void onFailed(String pCarduuid, String pReason)
		{
		}

		@Override
		public void onFailed(String pReason)
		{
		}
	}
}
