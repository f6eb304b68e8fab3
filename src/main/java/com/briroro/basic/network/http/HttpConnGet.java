/*
 * Sends HTTP GET requests for the NetworkConn interface and reports each outcome to the
 * ResultBackCall given at construction. Text requests first pass a connectivity check and then run
 * through Apache HttpClient. Multipart uploads and stream requests use HttpURLConnection directly.
 * Every path builds its URL as config.url + actionMethod + query string, and reports to the
 * callback the status code plus content, byte counts, a stream or an error. The interface methods
 * at the end only forward to these get variants.
 */
package com.briroro.basic.network.http;

import android.content.Context;

import com.briroro.basic.network.ConnectConfig;
import com.briroro.basic.network.ConnectStatus;
import com.briroro.basic.network.NetworkConn;
import com.briroro.basic.network.ResultBackCall;
import com.briroro.basic.operatefile.FormFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * java HttpURLConnection - GET
 * 
 * @Description
 */

public class HttpConnGet implements NetworkConn {

	private ConnectConfig config;
	private ResultBackCall backCall;
	/**
	 * Null when the two-argument constructor is used; getAttendeMode then reports mode 0 without
	 * querying the device.
	 */
	private Context context;
	/**
	 * Holds the request built by the most recent text get call; each such call replaces it.
	 */
	private HttpGet httpGet;

	public HttpConnGet(Context context, ResultBackCall backCall,
			ConnectConfig config) {
		this.context = context;
		this.config = config;
		this.backCall = backCall;
	}

	/**
	 * With no context, isConnect accepts only a connectType of 101 or 0.
	 */
	public HttpConnGet(ResultBackCall backCall, ConnectConfig config) {
		this.config = config;
		this.backCall = backCall;
	}

	/**
	 * java HttpURLConnection - GET
	 * 
	 * @param actionMethod
	 * @param parameter
	 * @return
	 */
	public String get(String actionMethod, Map<String, String> parameter) {
		// Stays null when the connectivity check fails, when an exception is caught, or when
		// resResult sees a status other than 200.
		String result = null;
		if (!isConnect(config)) {
			backCall.getError("not connet");
		} else {
			// Each pair is appended as key=value& and the last & is cut off. For example, {a:"1",
			// b:null} gives "?a=1&b=&", which becomes "?a=1&b=", with pair order following the
			// map's iteration. An empty or null map leaves just "?", since lastIndexOf returns -1.
			String paramStr = "?";
			String key;
			String value;
			if (parameter != null && !parameter.isEmpty()) {
				Iterator<String> it = parameter.keySet().iterator();
				while (it.hasNext()) {
					key = it.next();
					value = parameter.get(key);
					if (value != null) {
						// Only the value is escaped, using the single-argument URLEncoder.encode
						// and so the platform default charset. Keys are appended as given.
						paramStr += key + "=" + URLEncoder.encode(value) + "&";
					} else {
						paramStr += key + "=" + "&";
					}
				}
			}
			int lastIndex = paramStr.lastIndexOf("&");
			if (lastIndex > 0) {
				paramStr = paramStr.substring(0, lastIndex);
			}
			// 打开和URL之间的连接
			try {
				// The URL is plain concatenation, so actionMethod has to carry any path separator
				// that config.url lacks.
				httpGet = new HttpGet(config.url + actionMethod + paramStr);
				HttpParams hps = setConfig(httpGet, config);
				HttpResponse res = requestHttp(httpGet, hps);
				result = resResult(res);
			} catch (Exception e) {
				// Exceptions do not reach the caller. The error text goes to the callback and null
				// is returned.
				backCall.getError(e.toString());
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Adds the headerMap entries to the request. Unlike the two-argument version, parameter and
	 * headerMap must be non-null, because both are iterated outside the try block.
	 */
	public String get(String actionMethod, Map<String, String> parameter,
			Map<String, String> headerMap) {
		String result = null;
		if (isConnect(config)) {
			String paramStr = "?";
			String key;
			String value;
			Iterator<String> it = parameter.keySet().iterator();
			while (it.hasNext()) {
				key = it.next();
				value = parameter.get(key);
				if (value != null) {
					paramStr += key + "=" + URLEncoder.encode(value) + "&";
				} else {
					paramStr += key + "=" + "&";
				}
			}
			int lastIndex = paramStr.lastIndexOf("&");
			if (lastIndex > 0) {
				paramStr = paramStr.substring(0, lastIndex);
			}
			httpGet = new HttpGet(config.url + actionMethod + paramStr);
			Iterator<String> iterator = headerMap.keySet().iterator();
			while (iterator.hasNext()) {
				String keyName = iterator.next();
				String keyValue = headerMap.get(keyName);
				// addHeader appends rather than replaces, so each map key adds one more header
				// line.
				httpGet.addHeader(keyName, keyValue);
			}
			// 打开和URL之间的连接
			try {
				HttpParams hps = setConfig(httpGet, config);
				HttpResponse res = requestHttp(httpGet, hps);
				result = resResult(res);
			} catch (Exception e) {
				backCall.getError(e.toString());
				e.printStackTrace();
			}
			return result;
		} else {
			backCall.getError("not connet");
			return result;
		}
	}

	/**
	 * 上传数据和文件（文件必须存在），不常用
	 * 
	 * @param actionMethod
	 * @param parameter
	 * @param files
	 * @return
	 */
	public synchronized String get(String actionMethod,
			Map<String, String> parameter, FormFile[] files) {
		// Passing a null header map means no custom request properties are set.
		return get(actionMethod, parameter, null, files);
	}

	/**
	 * Writes a multipart body over HttpURLConnection with method GET and no connectivity check.
	 * The body is one part per plain field, then one part per file, then the closing boundary.
	 * Both parameter and files must be non-null.
	 */
	public synchronized String get(String actionMethod,
			Map<String, String> parameter, Map<String, String> header,
			FormFile[] files) {
		final String BOUNDARY = "---------7d4a6d158c9"; // 数据分隔线
		final String MULTIPART_FORM_DATA = "multipart/form-data";
		try {
			URL uri = new URL(config.url + actionMethod);
			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
			conn.setDoOutput(true);// 允许输出
			// These fixed timeouts are used here instead of the timeouts in config.
			conn.setConnectTimeout(60 * 1000);// 超时MS
			conn.setReadTimeout(30 * 1000);// 超时MS
			conn.setDoInput(true);// 允许输入
			conn.setUseCaches(false);
			conn.setRequestMethod("GET"); // 请求方式
			if (header != null) {
				Iterator<String> iterator = header.keySet().iterator();
				while (iterator.hasNext()) {
					String keyName = iterator.next();
					String keyValue = header.get(keyName);
					if (keyValue != null) {
						conn.setRequestProperty(keyName, keyValue);
					}
				}
			}
			// These are set after the custom headers, so setRequestProperty replaces any
			// same-named value that came from the header map.
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
					+ "; boundary=" + BOUNDARY);
			// All plain fields are buffered into one string and written in a single call.
			StringBuilder sb = new StringBuilder();
			int sendDataSize = 0;
			int requestDataSize = 0;
			/**
			 * 普通的表单数据
			 */
			for (Map.Entry<String, String> entry : parameter.entrySet()) {
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data;name=\""
						+ entry.getKey() + "\"\r\n\r\n");
				sb.append(entry.getValue());
				sb.append("\r\n");
			}
			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());
			outStream.write(sb.toString().getBytes());
			// sendDataSize counts the field block, each file part header and each file's data. It
			// leaves out the CRLF after each file and the closing boundary.
			sendDataSize += sb.toString().getBytes().length;
			/**
			 * 发送文件数据
			 */
			for (FormFile file : files) {
				StringBuilder split = new StringBuilder();
				split.append("--");
				split.append(BOUNDARY);
				split.append("\r\n");
				split.append("Content-Disposition: form-data;name=\""
						+ file.getFormname() + "\";filename=\""
						+ file.getFilname() + "\"\r\n");
				split.append("Content-Type: " + file.getContentType()
						+ "\r\n\r\n");
				outStream.write(split.toString().getBytes());
				sendDataSize += split.toString().getBytes().length;
				outStream.write(file.getData(), 0, file.getData().length);
				sendDataSize += file.getData().length;
				outStream.write("\r\n".getBytes());
			}
			byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
			outStream.write(end_data);
			outStream.flush();
			// 1: 上传流量
			backCall.getFlowSize(sendDataSize, 1, getAttendeMode());
			/**
			 * 取得Response内容
			 */
			int cah = conn.getResponseCode();
			// Getting the response code completes the request and forces the written body to be
			// sent.
			System.out.println("------------------------------------------------请求的状态CODE是:"
					+ cah);
			backCall.getCode(cah);
			// The exception lands in the catch below, which reports the error and returns null.
			// The callback has already received the code by this point.
			if (cah != 200) { // 访问失败
				throw new RuntimeException("请求url失败");
			}
			InputStream is = conn.getInputStream();
			// readLine returns only the first line of the response. On an empty body it returns
			// null, the length call on the next line throws, and the catch returns null.
			String result = new DataInputStream(is).readLine();
			requestDataSize += result.getBytes().length;
			// 2: 下载流量
			backCall.getFlowSize(requestDataSize, 2, getAttendeMode());
			backCall.getContent(result);
			return result;
		} catch (Exception e) {
			System.out.println("............................" + e.getMessage()
					+ "...........................");
			backCall.getError(e.toString());
			return null;
		}
	}

	/**
	 * Delegates with an empty header map, so only the fixed headers are sent.
	 */
	public synchronized HeaderInputStremInfo getHeaderInputStream(
			String actionMethod, Map<String, String> parameter) {
		return getHeaderInputStream(actionMethod, parameter,
				new HashMap<String, String>());
	}

	/**
	 * Unlike the text get methods, this builds the query without URL-encoding values. The status
	 * code is reported but not checked. For codes of 400 and above, getInputStream throws, and the
	 * catch leaves inputStream null.
	 */
	public synchronized HeaderInputStremInfo getHeaderInputStream(
			String actionMethod, Map<String, String> parameter,
			Map<String, String> header) {
		// Returned even on failure, with null in whichever fields were not reached.
		HeaderInputStremInfo hisi = new HeaderInputStremInfo();
		String paramStr = "?";
		String key;
		String value;
		Iterator<String> it = parameter.keySet().iterator();
		while (it.hasNext()) {
			key = it.next();
			value = parameter.get(key);
			if (value != null) {
				paramStr += key + "=" + value + "&";
			} else {
				paramStr += key + "=" + "&";
			}
		}
		int lastIndex = paramStr.lastIndexOf("&");
		if (lastIndex > 0) {
			paramStr = paramStr.substring(0, lastIndex);
		}

		try {
			URL url = new URL(config.url + actionMethod + paramStr);
			// 打开和URL之间的连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60 * 1000);// 超时MS
			conn.setReadTimeout(30 * 1000);// 超时MS
			conn.setDoInput(true);// 允许输入
			conn.setUseCaches(false);
			conn.setRequestMethod("GET"); // 请求方式
			if (header != null) {
				Iterator<String> iterator = header.keySet().iterator();
				while (iterator.hasNext()) {
					String keyName = iterator.next();
					String keyValue = header.get(keyName);
					if (keyValue != null) {
						conn.setRequestProperty(keyName, keyValue);
					}
				}
			}
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");

			int cah = conn.getResponseCode();
			backCall.getCode(cah);
			hisi.headers = conn.getHeaderFields();
			hisi.inputStream = conn.getInputStream();
			// The callback receives the raw stream and then the holder. The stream is not closed
			// here, so reading and closing it falls to the receiver.
			backCall.getInputStream(hisi.inputStream);
			backCall.getInputStream(hisi);
		} catch (Exception e) {
			e.printStackTrace();
			backCall.getError(e.toString());
		}
		return hisi;
	}

	public synchronized InputStream getInputStream(String actionMethod,
			Map<String, String> parameter) {
		return getInputStream(actionMethod, parameter,
				new HashMap<String, String>());
	}

	/**
	 * Same flow as getHeaderInputStream, but only the stream is returned, which is null on
	 * failure. The local holder just carries the values through.
	 */
	public synchronized InputStream getInputStream(String actionMethod,
			Map<String, String> parameter, Map<String, String> header) {
		HeaderInputStremInfo hisi = new HeaderInputStremInfo();
		String paramStr = "?";
		String key;
		String value;
		Iterator<String> it = parameter.keySet().iterator();
		while (it.hasNext()) {
			key = it.next();
			value = parameter.get(key);
			if (value != null) {
				paramStr += key + "=" + value + "&";
			} else {
				paramStr += key + "=" + "&";
			}
		}
		int lastIndex = paramStr.lastIndexOf("&");
		if (lastIndex > 0) {
			paramStr = paramStr.substring(0, lastIndex);
		}
		try {
			URL url = new URL(config.url + actionMethod + paramStr);
			// 打开和URL之间的连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60 * 1000);// 超时MS
			conn.setReadTimeout(30 * 1000);// 超时MS
			conn.setDoInput(true);// 允许输入
			conn.setUseCaches(false);
			conn.setRequestMethod("GET"); // 请求方式

			if (header != null) {
				Iterator<String> iterator = header.keySet().iterator();
				while (iterator.hasNext()) {
					String keyName = iterator.next();
					String keyValue = header.get(keyName);
					if (keyValue != null) {
						conn.setRequestProperty(keyName, keyValue);
					}
				}
			}

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");

			int cah = conn.getResponseCode();
			backCall.getCode(cah);
			hisi.headers = conn.getHeaderFields();
			hisi.inputStream = conn.getInputStream();
			backCall.getInputStream(hisi.inputStream);
			backCall.getInputStream(hisi);
		} catch (Exception e) {
			e.printStackTrace();
			backCall.getError(e.toString());
		}
		return hisi.inputStream;
	}

	/**
	 * Only modes 0 and 1 can pass. A connectType of 101 accepts either mode; any other value must
	 * equal the mode. For example, mode 1 with connectType 0 returns false, and the text get
	 * methods then report "not connet".
	 */
	private boolean isConnect(ConnectConfig config) {
		boolean rs = false;
		int mode = getAttendeMode();
		switch (mode) {
		case 0:
		case 1:
			// 101: 任意网络均可连接
			if (config.connectType == 101) {
				rs = true;
			} else if (config.connectType == mode) {
				rs = true;
			}
			break;
		}
		return rs;
	}

	/**
	 * A new ConnectStatus is built on every call. Without a context the result is always 0.
	 */
	private int getAttendeMode() {
		if (context == null) {
			return 0;
		} else {
			ConnectStatus cs = new ConnectStatus(context);
			return cs.attendedMode();
		}
	}

	/**
	 * The entity is read only on status 200. Its decoded string's byte length is reported as
	 * download flow (direction 2). Any other code returns null without an error callback.
	 */
	private String resResult(HttpResponse res) throws Exception {
		// 请求正常返回的情况为200
		int code = res.getStatusLine().getStatusCode();
		backCall.getCode(code);
		if (code == 200) {
			String strResult = EntityUtils.toString(res.getEntity());
			backCall.getFlowSize(strResult.getBytes().length, 2,
					getAttendeMode());
			backCall.getContent(strResult);
			return strResult;
		}
		return null;
	}

	/**
	 * Estimates upload size as the byte lengths of all header values plus the string form of the
	 * request params, and reports it as direction 1.
	 */
	public void countUpload(HttpPost httpPost) {
		Header[] headers = httpPost.getAllHeaders();
		int count = 0;
		for (int i = 0; i < headers.length; i++) {
			Header header = headers[i];
			count += header.getValue().getBytes().length;
		}
		count += httpPost.getParams().toString().getBytes().length;
		backCall.getFlowSize(count, 1, getAttendeMode());
	}

	/**
	 * Copies the read timeout, connect timeout and socket buffer size from config into fresh
	 * params. The values are passed through as given.
	 */
	private HttpParams setConfig(HttpGet httpRequest, ConnectConfig config)
			throws Exception {
		HttpParams hps = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(hps, config.reqOutTime);
		HttpConnectionParams.setConnectionTimeout(hps, config.connOutTime);
		HttpConnectionParams.setSocketBufferSize(hps, config.socketBuffSize);
		return hps;
	}

	private HttpResponse requestHttp(HttpGet httpRequest, HttpParams hps)
			throws Exception {
		// Each request creates its own DefaultHttpClient, so no connections are shared between
		// calls.
		HttpClient client = new DefaultHttpClient(hps);
		HttpResponse httpResponse = client.execute(httpRequest);
		return httpResponse;
	}

	/**
	 * A null map value makes the toString call throw.
	 */
	private List<NameValuePair> mapToList(Map<String, String> map) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			list.add(new BasicNameValuePair(key, map.get(key).toString()));
		}
		return list;
	}

	/**
	 * Returns null without sending anything.
	 */
	@Override
	public String sendText(String context) {
		return null;
	}

	/**
	 * Routes to the plain text GET, which includes the connectivity check.
	 */
	@Override
	public String sendText(String actionMethod, Map<String, String> map) {
		return this.get(actionMethod, map);
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void recvText(String context) {
	}

	/**
	 * Routes to the multipart upload with no custom headers.
	 */
	@Override
	public String sendText(String actionMethod, Map<String, String> map,
			FormFile[] files) {
		return this.get(actionMethod, map, files);
	}

	/**
	 * Routes to the Apache-client GET that adds the header map.
	 */
	@Override
	public String sendText(String actionMethod, Map<String, String> map,
			Map<String, String> header) {
		return this.get(actionMethod, map, header);
	}

	/**
	 * Routes to the multipart upload with custom headers.
	 */
	@Override
	public String sendText(String actionMethod, Map<String, String> map,
			Map<String, String> header, FormFile[] files) {
		return this.get(actionMethod, map, header, files);
	}

	/**
	 * Stream variants forward to getInputStream, which returns only the body stream.
	 */
	@Override
	public InputStream recvInputStream(String actionMethod,
			Map<String, String> map, Map<String, String> header) {
		return this.getInputStream(actionMethod, map, header);
	}

	@Override
	public InputStream recvInputStream(String actionMethod,
			Map<String, String> map) {
		return this.getInputStream(actionMethod, map);
	}

	/**
	 * Header variants forward to getHeaderInputStream, which returns both the response headers and
	 * the stream.
	 */
	@Override
	public HeaderInputStremInfo recvHeaderInputStream(String actionMethod,
			Map<String, String> map, Map<String, String> header) {
		return this.getHeaderInputStream(actionMethod, map, header);
	}

	@Override
	public HeaderInputStremInfo recvHeaderInputStream(String actionMethod,
			Map<String, String> map) {
		return this.getHeaderInputStream(actionMethod, map);
	}
}
