/*
 * Fires a single GET at a given URL through a Volley queue that all calls share, and reports the
 * outcome to the user. In both cases the progress dialog is dismissed first. A toast then says the
 * send succeeded or asks the user to check the network.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

public class ShareFileToMailHttp {
	private static RequestQueue mRequestQueue;
	Context context;

	public static void ShareFileToMailRequest(final Context pCtx, String url,final MyProgressDialog mProgressDialog) {

		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mProgressDialog.dismiss();
				Toast.makeText(pCtx, "发送成功", Toast.LENGTH_SHORT).show();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mProgressDialog.dismiss();
				Toast.makeText(pCtx, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		getRequestQueue(pCtx).add(stringRequest);
	}

	/**
	 * The queue is created lazily with the first caller's Context and kept in a static field, so
	 * later calls reuse it whatever Context they pass.
	 */
	private static RequestQueue getRequestQueue(Context pCtx) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(pCtx);
		}
		return mRequestQueue;
	}
}
