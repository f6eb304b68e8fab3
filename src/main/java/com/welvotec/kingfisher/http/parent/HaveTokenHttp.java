package com.welvotec.kingfisher.http.parent;

import android.content.Context;
import android.content.Intent;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.activity.AppMainAcitivity;
import com.welvotec.kingfisher.http.LoginHttp;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.LoginParamVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.briroro.basic.operatefile.FormFile;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 有Token 操作的网络请求类
 *
 */
public class HaveTokenHttp extends OperateHttp {

	private FormFile[] formFiles;
	private String url;
	private Map<String, String> header;
	private Map<String, String> params;
	protected UserVo userVo;

    public HaveTokenHttp(Context context, String httpType, String urlType) {
        super(context, httpType, urlType);
        userVo = KingfisherApplication.getCurrentUser();
    }

    /**
	 * 构造函数
	 * 
	 * @param context
	 * @param http
	 */
	public HaveTokenHttp(Context context, String http) {
		super(context, http);
		userVo = KingfisherApplication.getCurrentUser();
	}

	/**
	 * 提交数据到Header 中
	 * 
	 * @param token
	 * @return
	 */
	protected Map<String, String> header(String token) {
		Map<String, String> header = new HashMap<String, String>();
		header.put("Token", token);
		return header;
	}

	public Map<String, String> header() {

		Map<String, String> header = new HashMap<String, String>();
		header.put("Token", userVo.getToken());
		return header;
	}

	/**
	 * 请求数据
	 * 
	 * @param params
	 * @param url
	 */
	protected void requestServer(Map<String, String> params, String url) {
		this.params = params;
		this.url = url;
		super.request(params, url);
	}

    /**
     * 流
     * @param params
     * @param url
     */
	protected void requestServerInputStream(Map<String, String> params, String url) {
		this.params = params;
		this.url = url;
		 super.requestInputStream(url,params);
	}

	/**
	 * 请求数据
	 * 
	 * @param params
	 * @param header
	 * @param url
	 */
	public void requestServerInputStream(Map<String, String> params,Map<String, String> header, String url) {
		this.params = params;
		this.url = url;
		this.header = header;
	 super.requestInputStream(url,params,header);
	}

	/**
	 * 请求数据
	 * 
	 * @param params
	 * @param header
	 * @param url
	 */
	public void requestServer(Map<String, String> params,
			Map<String, String> header, String url) {
		this.params = params;
		this.url = url;
		this.header = header;
		super.request(params, header, url);
	}

	/**
	 * 请求数据
	 * 
	 * @param params
	 * @param header
	 * @param formFile
	 * @param url
	 */
	public void requestServer(Map<String, String> params,
			Map<String, String> header, FormFile[] formFile, String url) {
		this.params = params;
		this.url = url;
		this.header = header;
		this.formFiles = formFile;
		super.request(params, header, formFile, url);
	}

	private void loginSuccess(ResultInfoVo riv) {

		if (header != null) {
			header.put("Token", KingfisherApplication.getCurrentUser()
					.getToken());
		}
		if (formFiles == null) {

			requestServer(params, header, url);

		} else {
			requestServer(params, header, formFiles, url);
		}

	}

	private void loginFaile(ResultInfoVo riv) {
		try {
			if (Settings.getSettings(context).isLogin() && riv.getResultCode() != null
					&& Integer.valueOf(riv.getResultCode()) > 1) {
				Settings.getSettings(context).setIsLogin(false);

				Intent it = new Intent();
				it.setClass(context, AppMainAcitivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(it);
				// 退出网络服务
				SkipActivity.stopDataService(context);
				SkipActivity.skipForLogin(context);

			}
		} catch (Exception e) {

		}

	}

    /**
     * 返回码 错误的情况
     *
     * @param riv 返回信息
     */
	@Override
	protected void filedResult(ResultInfoVo riv) {
		if (riv.getResultCode().equals("099990")) {

			// 重新登录，成功后再次发起原请求
			UserVo user = KingfisherApplication.getCurrentUser();

			LoginHttp ld = new LoginHttp(context);

			ld.setDataBackCall(dataBackCall);

			LoginParamVo loginParamVo2 = new LoginParamVo();
			loginParamVo2.setAccount(user.getAccount());
			loginParamVo2.setPassword(user.getPassword());
			loginParamVo2.setAppKey("YOUR_APP_KEY");
			loginParamVo2.setImei(KingfisherApplication.getImei());
			ld.login(loginParamVo2);

		} else {
			super.filedResult(riv);
		}
	}

    private HttpDataBackCall dataBackCall = new HttpDataBackCall() {


        /**
         * 回调方法
         * @param type 返回成功，错误
         * @param riv 返回对象
         */
        @Override
        public void result(int type,ResultInfoVo riv) {
            super.result(type,riv);

            switch (type) {
                case 1: // 返回 1，表成功
                    loginSuccess(riv);
                    break;

                case 2: // 返回 2，表失败
                    loginFaile(riv);
                    break;
            }
        }



    };
}
