package com.welvotec.kingfisher.network;

import android.content.Context;

import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.briroro.basic.dataformat.JsonTool;
import com.briroro.basic.network.NetworkConn;
import com.briroro.basic.network.NetworkFactory;
import com.briroro.basic.network.ResultBackCall;
import com.briroro.basic.network.http.HeaderInputStremInfo;
import com.briroro.basic.operatefile.FormFile;

import java.io.InputStream;
import java.util.Map;

/**
 * The app's HTTP requests, on the helper library's NetworkConn. httpType is one of NetworkFactory's
 * "httpGet", "httpPost", "httpPut", "httpDelete"; urlType is the base url the request paths are
 * appended to (DEFAULT_HOST when none is given). The requests block, so they run on a worker
 * thread (OperateHttp uses RequestThread); the results go to the HttpBackCall on that thread.
 */
public class HttpUtil {

	/** The app server, used when no base url is given. */
	public static final String DEFAULT_HOST = "http://api.example";

	private NetworkConn networkConn;

	private HttpBackCall httpBackCall;

	private JsonTool jsonTool = new JsonTool();

	/**
	 * What a request hands back. A text reply gives getContent with the raw text, then getResult
	 * with the reply decoded into a ResultInfoVo; a failed request, or a reply that is not a JSON
	 * object, gives getResult(null) alone. A stream request gives both getInputStream calls, with
	 * the same open stream (null when the request failed), which the receiver must close.
	 */
	public interface HttpBackCall {

		public void getResult(ResultInfoVo resultInfoVo);

		public void getContent(String content);

		public void getInputStream(InputStream inputStream);

		public void getInputStream(HeaderInputStremInfo info);
	}

	public HttpUtil(Context context, String httpType, String urlType) {
		networkConn = NetworkFactory.getNetworkConn(context, httpType,
				resultBackCall, urlType == null ? DEFAULT_HOST : urlType);
	}

	public HttpUtil(Context context, String httpType) {
		this(context, httpType, DEFAULT_HOST);
	}

	public HttpUtil(String httpType) {
		networkConn = NetworkFactory.getNetworkConn(httpType, resultBackCall,
				DEFAULT_HOST);
	}

	public void setHttpBackCall(HttpBackCall httpBackCall) {
		this.httpBackCall = httpBackCall;
	}

	/**
	 * Fills holder from the JSON text with JsonTool (annotated fields only); returns holder, or
	 * null when the text is not a JSON object.
	 */
	public Object decodeJson(String json, Object holder) {
		return jsonTool.decodeJson(json, holder);
	}

	public void requestData(String url, Map<String, String> params) {
		backText(networkConn.sendText(url, params));
	}

	public void requestData(String url, Map<String, String> params,
			FormFile[] formFiles) {
		backText(networkConn.sendText(url, params, formFiles));
	}

	public void requestData(String url, Map<String, String> params,
			Map<String, String> header) {
		backText(networkConn.sendText(url, params, header));
	}

	public void requestData(String url, Map<String, String> params,
			Map<String, String> header, FormFile[] formFiles) {
		backText(networkConn.sendText(url, params, header, formFiles));
	}

	public void requestInputStream(String url, Map<String, String> params) {
		backStream(networkConn.recvHeaderInputStream(url, params));
	}

	public void requestInputStream(String url, Map<String, String> params,
			Map<String, String> header) {
		backStream(networkConn.recvHeaderInputStream(url, params, header));
	}

	private void backText(String content) {
		if (httpBackCall == null) {
			return;
		}
		ResultInfoVo riv = null;
		if (content != null) {
			httpBackCall.getContent(content);
			riv = (ResultInfoVo) jsonTool.decodeJson(content, new ResultInfoVo());
		}
		httpBackCall.getResult(riv);
	}

	private void backStream(HeaderInputStremInfo info) {
		if (httpBackCall == null) {
			return;
		}
		if (info == null) {
			info = new HeaderInputStremInfo();
		}
		httpBackCall.getInputStream(info.inputStream);
		httpBackCall.getInputStream(info);
	}

	/**
	 * The connection's own callbacks: the results are taken from the return values instead, so
	 * only errors are logged here.
	 */
	private ResultBackCall resultBackCall = new ResultBackCall() {

		@Override
		public void getInputStream(InputStream is) {
		}

		@Override
		public void getInputStream(HeaderInputStremInfo is) {
		}

		@Override
		public void getContent(String rec) {
		}

		@Override
		public void getCode(int code) {
		}

		@Override
		public void getFlowSize(int type, int typeFlow, int mobie) {
		}

		@Override
		public void getError(String error) {
			System.out.println("HttpUtil error: " + error);
		}
	};
}
