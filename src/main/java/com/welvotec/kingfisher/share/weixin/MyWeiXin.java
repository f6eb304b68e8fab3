package com.welvotec.kingfisher.share.weixin;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a link to WeChat (WeiXin) through its open SDK, to a friend or to the moments.
 */
public class MyWeiXin {

	/**
	 * the app's id at the WeChat open platform
	 */
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	private Activity activity;

	private IWXAPI api;

	private MyWeiXin(Activity activity) {
		this.activity = activity;
		api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WEIXIN_APP_ID, true);
		api.registerApp(WEIXIN_APP_ID);
	}

	/**
	 * A sharer for the activity (its toasts show there).
	 */
	public static MyWeiXin getInstance(Activity activity) {
		return new MyWeiXin(activity);
	}

	/**
	 * Tells the user when WeChat is not installed; true when it is.
	 */
	public boolean checkWeiXinStatus() {
		boolean installed = api.isWXAppInstalled();
		if (!installed) {
			Toast.makeText(activity, "WeChat is not installed", Toast.LENGTH_SHORT).show();
		}
		return installed;
	}

	/**
	 * Sends the link url titled title to a friend (toSession true) or to the moments (false).
	 */
	public void shareFileToWX(String title, String url, boolean toSession) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = title;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
