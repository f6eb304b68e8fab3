package com.welvotec.kingfisher.http.parent;

import android.content.Context;
import android.os.Handler;

import com.welvotec.kingfisher.network.HttpUtil;
import com.welvotec.kingfisher.thread.RequestThread;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.briroro.basic.network.http.HeaderInputStremInfo;
import com.briroro.basic.operatefile.FormFile;

import java.io.InputStream;
import java.util.Map;

/**
 *
 * tag:全局所有网络请求进行操作的类，包括网络请求的操作，回调函数等
 *
 */
public class OperateHttp {
	  protected Context context;

    /*
     * 返回1表示成功 2：表示失败
     */
    public static final int SUCCESS=1;
    public static final int FALIE=2;

	protected Handler mHandler;

    /*
     * 网络请求工具类
     */

	protected HttpUtil httpUtil;

	protected HttpDataBackCall hyypDataBackCall;

    public OperateHttp(Context context, String httpType, String urlType) {
        httpUtil = new HttpUtil(context,httpType, urlType);
        httpUtil.setHttpBackCall(backCall);
        this.context=context;
    }

    public OperateHttp(String httpType, String urlType) {
        httpUtil = new HttpUtil(context,httpType, urlType);
        httpUtil.setHttpBackCall(backCall);
    }

	public OperateHttp(Context cxt, String httpType) {
		httpUtil = new HttpUtil(cxt,httpType);
		httpUtil.setHttpBackCall(backCall);
        this.context=cxt;
	}

    public OperateHttp(String httpType) {
        httpUtil = new HttpUtil(httpType);
        httpUtil.setHttpBackCall(backCall);
    }

	/**
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 设置数据获取时的回调
	 * 
	 * @param hyypDataBackCall
	 */
	public void setDataBackCall(HttpDataBackCall hyypDataBackCall) {
		this.hyypDataBackCall = hyypDataBackCall;
	}

	/**
	 * 请求
	 * 
	 * @param params
	 * @param url
	 */
	protected void request(Map<String, String> params, String url) {
		RequestThread thread = new RequestThread(new RegisterBackCall(params,
				url));
		thread.execute();

	}
	/**
	 * 请求流
	 * 
	 * @param url
	 * @param params
	 * @param header
	 */
	protected void requestInputStream(String url,Map<String,String> params, Map<String, String> header) {
		RegisterBackCall bc = new RegisterBackCall(params,header,url);
        bc.setIsDownload(true);
		RequestThread thread = new RequestThread(bc);
		thread.execute();

	}
    /**
     * 请求流
     *
     * @param url
     * @param params
     */
    protected void requestInputStream(String url,Map<String,String> params) {
        RegisterBackCall bc = new RegisterBackCall(params,url);
        bc.setIsDownload(true);
        RequestThread thread = new RequestThread(bc);
        thread.execute();

    }

	/**
	 * 请求
	 * 
	 * @param params
	 * @param header
	 * @param url
	 */
	protected void request(Map<String, String> params,
			Map<String, String> header, String url) {

		RequestThread thread = new RequestThread(new RegisterBackCall(params,
				header, url));
		thread.execute();

	}

	/**
	 * 请求
	 * 
	 * @param params
	 * @param header
	 * @param formFile
	 * @param url
	 */
	protected void request(Map<String, String> params,
			Map<String, String> header, FormFile[] formFile, String url) {

		RequestThread thread = new RequestThread(new RegisterBackCall(params,
				header, formFile, url));
		thread.execute();

	}

	/**
	 * 请求（上传文件，无 header）
	 * 
	 * @param params
	 * @param url
	 * @param formFile
	 */
	protected void request(Map<String, String> params, String url,
			FormFile[] formFile) {

		RequestThread thread = new RequestThread(new RegisterBackCall(params,
				formFile, url));
		thread.execute();

	}

	/**
	 * 等待线程
	 */
	private class RegisterBackCall implements RequestThread.BackCall {

		private String url;
		private Map<String, String> param;
		private Map<String, String> header;
		private FormFile[] formFile;
        private boolean isDownload=false;

		/**
		 * 不上传文件，不需要token 操作
		 * 
		 * @param param
		 * @param url
		 */
		public RegisterBackCall(Map<String, String> param, String url) {

			this.param = param;
			this.url = url;

		}

		public RegisterBackCall(Map<String, String> param,
				Map<String, String> header, String url) {
			this.param = param;
			this.url = url;
			this.header = header;

		}

		/**
		 * 带 header 并上传文件
		 * 
		 * @param param
		 * @param header
		 * @param formFile
		 * @param url
		 */
		public RegisterBackCall(Map<String, String> param,
				Map<String, String> header, FormFile[] formFile, String url) {
			this.param = param;
			this.url = url;
			this.formFile = formFile;
			this.header = header;

		}

        public void setIsDownload(boolean isDownload){
            this.isDownload=isDownload;
        }
		/**
		 * 
		 * @param param
		 * @param formFile
		 * @param url
		 */
		public RegisterBackCall(Map<String, String> param,
				FormFile[] formFile, String url) {

			this.param = param;
			this.url = url;
			this.formFile = formFile;

		}

		@Override
		public void onStart() {
            if (isDownload) {
                // 流获取处理
                System.out.println("url isDownload() = " + url);
                if (header!=null) {
                    httpUtil.requestInputStream(url,param,header);
                }else{
                    httpUtil.requestInputStream(url,param);
                }

                return;
            }

			if (header != null) {
                System.out.println("url formFile() = " + url);
				if (formFile != null) {

					httpUtil.requestData(url, param, header, formFile);

				} else {
					httpUtil.requestData(url, param, header);
				}

				return;
			}

			if (formFile != null) {

				httpUtil.requestData(url, param, formFile);

			} else {

				httpUtil.requestData(url, param);

			}
		}

		@Override
		public void onFinish() {

		}

	}

	/*
	 * 获取数据回调 获取到的是字符传的数据
	 */
	protected void getHttpContent(String content) {

	}
    /*
   * 获取输入流回调 获取到的是流的数据
   */
    protected void getHttpInputStream(InputStream inputStream) {

    }

    /*
    * 获取流数据回调 获取到的是流的数据
    */
    protected void getHttpInputStream(HeaderInputStremInfo inputStream) {

    }
	/*
	 * 获取到的结果集
	 */
	private HttpUtil.HttpBackCall backCall = new HttpUtil.HttpBackCall() {

		@Override
		public void getResult(ResultInfoVo mResultInfoVo) {

              resultMessage(mResultInfoVo);
		}

		@Override
		public void getContent(String content) {

			getHttpContent(content);
		}

        @Override
        public void getInputStream(InputStream inputStream) {
            getHttpInputStream(inputStream);
        }

        @Override
        public void getInputStream(HeaderInputStremInfo inputStream) {
            getHttpInputStream(inputStream);
        }


    };


	/**
	 * 返回消息,判断返回值是否成功
	 * 
	 * @param riv 返回的对象
	 */
	protected void resultMessage(ResultInfoVo riv) {
		if (riv == null) {
            // 消息发送
			if (mHandler != null) {
				mHandler.obtainMessage(2).sendToTarget();
			}

            return;
		}

        // 如果返回码不是0，就表示有错
        if (!riv.getResultCode().equals("0")) {
            filedResult(riv);
        } else {
            successResult(riv);
        }




	}

	/**
	 * 描述：返回消息成功
	 * 
	 * @param riv
	 * @return void
	 */
	protected void successResult(ResultInfoVo riv) {
		if (mHandler != null) {
			mHandler.obtainMessage(SUCCESS, riv).sendToTarget();
		}
		if(hyypDataBackCall!=null){
			hyypDataBackCall.result(SUCCESS,riv);
		}
	}

	/**
	 * 描述：返回消息失败
	 * 
	 * @param riv 返回对象
	 */
	protected void filedResult(ResultInfoVo riv) {
		if (mHandler != null) {
			mHandler.obtainMessage(FALIE, riv).sendToTarget();
		}
		if(hyypDataBackCall!=null){
			hyypDataBackCall.result(FALIE,riv);
		}
	}

	/**
	 * 描述：解析json，字符对象 转换成 对象
	 * 
	 * @param jsonStr 解析的字符内容
	 * @param obj 返回对象
	 * @return Object 
	 */
	protected Object strJsonDecode(String jsonStr, Object obj) {
		return httpUtil.decodeJson(jsonStr, obj);
	}
}
