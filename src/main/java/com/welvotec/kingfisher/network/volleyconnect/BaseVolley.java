package com.welvotec.kingfisher.network.volleyconnect;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's single Volley request queue, bound to the application context.
 */
public class BaseVolley {

	private static BaseVolley mInstance;

	private RequestQueue mRequestQueue;

	private BaseVolley(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized BaseVolley getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new BaseVolley(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}

	/**
	 * Adds the request under a tag (e.g. "login init"), by which it can be cancelled.
	 */
	public <T> void addToRequestQueue(Request<T> request, String tag) {
		request.setTag(tag);
		mRequestQueue.add(request);
	}
}
