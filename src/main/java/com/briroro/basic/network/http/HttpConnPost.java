package com.briroro.basic.network.http;

import android.content.Context;

import com.briroro.basic.network.ConnectConfig;
import com.briroro.basic.network.ConnectStatus;
import com.briroro.basic.network.NetworkConn;
import com.briroro.basic.network.ResultBackCall;
import com.briroro.basic.operatefile.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * HTTP POST: the parameters are sent as form fields in the body
 * (application/x-www-form-urlencoded), or as a multipart/form-data body together with the given
 * files. HttpConnPut reuses all of it with the PUT method.
 * 
 */
public class HttpConnPost implements NetworkConn {

	private ConnectConfig config;
	private ResultBackCall backCall;
	private Context context;

	public HttpConnPost(Context context, ResultBackCall backCall,
			ConnectConfig config) {
		this.context = context;
		this.config = config;
		this.backCall = backCall;
	}

	/**
	 * Leaves context null, so getAttendeMode always reports 0 for this instance.
	 */
	public HttpConnPost(ResultBackCall backCall, ConnectConfig config) {
		this.config = config;
		this.backCall = backCall;
	}

	/**
	 * The HTTP method of this connection.
	 */
	protected String method() {
		return "POST";
	}

	/**
	 * A new request of this connection's method for the full url.
	 */
	protected HttpEntityEnclosingRequestBase newRequest(String url) {
		return new HttpPost(url);
	}

	/**
	 * Sends the parameters as form fields.
	 * 
	 * @param actionMethod
	 *            path appended to config.url
	 * @param parameter
	 *            form fields, may be null
	 * @param headerMap
	 *            request headers, may be null
	 * @return the response body, or null on failure or a status other than 200
	 */
	public String send(String actionMethod, Map<String, String> parameter,
			Map<String, String> headerMap) {
		String result = null;
		if (!isConnect(config)) {
			backCall.getError("not connet");
			return result;
		}
		try {
			HttpEntityEnclosingRequestBase request = newRequest(config.url
					+ actionMethod);
			if (headerMap != null) {
				for (Map.Entry<String, String> entry : headerMap.entrySet()) {
					if (entry.getValue() != null) {
						request.addHeader(entry.getKey(), entry.getValue());
					}
				}
			}
			request.setEntity(new UrlEncodedFormEntity(mapToList(parameter),
					config.encoding));
			countUpload(request);
			HttpParams hps = setConfig(config);
			HttpResponse res = requestHttp(request, hps);
			result = resResult(res);
		} catch (Exception e) {
			backCall.getError(e.toString());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends the parameters and the files as one multipart/form-data body: each field part, then
	 * each file part, then the closing boundary. header may be null.
	 * 
	 * @return the response body, or null on failure or a status other than 200
	 */
	public synchronized String send(String actionMethod,
			Map<String, String> parameter, Map<String, String> header,
			FormFile[] files) {
		final String BOUNDARY = "---------7d4a6d158c9"; // part separator
		final String MULTIPART_FORM_DATA = "multipart/form-data";
		if (!isConnect(config)) {
			backCall.getError("not connet");
			return null;
		}
		try {
			HttpURLConnection conn = openConnection(config.url + actionMethod,
					header);
			conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
					+ "; boundary=" + BOUNDARY);
			StringBuilder sb = new StringBuilder();
			if (parameter != null) {
				for (Map.Entry<String, String> entry : parameter.entrySet()) {
					sb.append("--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data;name=\""
							+ entry.getKey() + "\"\r\n\r\n");
					sb.append(entry.getValue() == null ? "" : entry.getValue());
					sb.append("\r\n");
				}
			}
			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());
			byte[] fields = sb.toString().getBytes(config.encoding);
			outStream.write(fields);
			int sendDataSize = fields.length;
			if (files != null) {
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
					byte[] head = split.toString().getBytes(config.encoding);
					outStream.write(head);
					outStream.write(file.getData(), 0, file.getData().length);
					outStream.write("\r\n".getBytes());
					sendDataSize += head.length + file.getData().length;
				}
			}
			outStream.write(("--" + BOUNDARY + "--\r\n").getBytes());
			outStream.flush();
			outStream.close();
			// 1: upload flow
			backCall.getFlowSize(sendDataSize, 1, getAttendeMode());
			int code = conn.getResponseCode();
			backCall.getCode(code);
			if (code != HttpStatus.SC_OK) {
				throw new RuntimeException("request failed: " + code);
			}
			byte[] body = readAll(conn.getInputStream());
			// 2: download flow
			backCall.getFlowSize(body.length, 2, getAttendeMode());
			String result = new String(body, config.encoding);
			backCall.getContent(result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			backCall.getError(e.toString());
			return null;
		}
	}

	/**
	 * Sends the parameters as form fields and hands back the open response stream with the
	 * response headers. On failure the returned object is still non-null, with its fields unset;
	 * whoever reads the stream must close it.
	 */
	public synchronized HeaderInputStremInfo getHeaderInputStream(
			String actionMethod, Map<String, String> parameter,
			Map<String, String> header) {
		HeaderInputStremInfo hisi = new HeaderInputStremInfo();
		try {
			HttpURLConnection conn = openConnection(config.url + actionMethod,
					header);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			byte[] form = formBody(parameter).getBytes(config.encoding);
			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());
			outStream.write(form);
			outStream.flush();
			outStream.close();
			backCall.getFlowSize(form.length, 1, getAttendeMode());
			backCall.getCode(conn.getResponseCode());
			hisi.headers = conn.getHeaderFields();
			hisi.inputStream = conn.getInputStream();
			backCall.getInputStream(hisi.inputStream);
			backCall.getInputStream(hisi);
		} catch (Exception e) {
			e.printStackTrace();
			backCall.getError(e.toString());
		}
		return hisi;
	}

	/**
	 * Like getHeaderInputStream, but returns only the stream (null on failure).
	 */
	public synchronized InputStream getInputStream(String actionMethod,
			Map<String, String> parameter, Map<String, String> header) {
		return getHeaderInputStream(actionMethod, parameter, header).inputStream;
	}

	/**
	 * Opens a connection of this method with the caller's headers; Connection and Charset are set
	 * after them and win.
	 */
	private HttpURLConnection openConnection(String url,
			Map<String, String> header) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(config.connOutTime);
		conn.setReadTimeout(config.reqOutTime);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod(method());
		if (header != null) {
			for (Map.Entry<String, String> entry : header.entrySet()) {
				if (entry.getValue() != null) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
		}
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", config.encoding);
		return conn;
	}

	/**
	 * "key=value&key=value", URL-encoded; a null value is sent empty.
	 */
	private String formBody(Map<String, String> parameter) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (parameter != null) {
			for (Map.Entry<String, String> entry : parameter.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(entry.getKey(), config.encoding));
				sb.append("=");
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), config.encoding));
				}
			}
		}
		return sb.toString();
	}

	private byte[] readAll(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[config.socketBuffSize];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return bos.toByteArray();
	}

	/**
	 * Only modes 0 and 1 can pass. connectType 101 accepts either mode; any other connectType must
	 * equal the current mode exactly.
	 */
	private boolean isConnect(ConnectConfig config) {
		boolean rs = false;
		int mode = getAttendeMode();
		switch (mode) {
		case 0:
		case 1:
			// 101: any network will do
			if (config.connectType == ConnectConfig.ALLCONNECT) {
				rs = true;
			} else if (config.connectType == mode) {
				rs = true;
			}
			break;
		}
		return rs;
	}

	/**
	 * Without a Context no status lookup is possible, so mode 0 is assumed.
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
	 * Only a 200 response is read; any other code returns null after getCode.
	 */
	private String resResult(HttpResponse res) throws Exception {
		// a normal reply is 200
		int code = res.getStatusLine().getStatusCode();
		backCall.getCode(code);
		if (code == HttpStatus.SC_OK) {
			String strResult = EntityUtils.toString(res.getEntity(),
					config.encoding);
			backCall.getFlowSize(strResult.getBytes(config.encoding).length, 2,
					getAttendeMode());
			backCall.getContent(strResult);
			return strResult;
		}
		return null;
	}

	/**
	 * Reports the header values plus the form body as upload flow (type 1).
	 */
	private void countUpload(HttpEntityEnclosingRequestBase request) {
		long count = 0;
		Header[] headers = request.getAllHeaders();
		for (int i = 0; i < headers.length; i++) {
			count += headers[i].getValue().getBytes().length;
		}
		if (request.getEntity() != null) {
			count += request.getEntity().getContentLength();
		}
		backCall.getFlowSize((int) count, 1, getAttendeMode());
	}

	private HttpParams setConfig(ConnectConfig config) {
		HttpParams hps = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(hps, config.reqOutTime);
		HttpConnectionParams.setConnectionTimeout(hps, config.connOutTime);
		HttpConnectionParams.setSocketBufferSize(hps, config.socketBuffSize);
		return hps;
	}

	private HttpResponse requestHttp(HttpEntityEnclosingRequestBase request,
			HttpParams hps) throws Exception {
		// A new client is built for every request, so no connections are shared between calls.
		HttpClient client = new DefaultHttpClient(hps);
		return client.execute(request);
	}

	/**
	 * A null map gives no fields; a null value is sent empty.
	 */
	private List<NameValuePair> mapToList(Map<String, String> map) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				list.add(new BasicNameValuePair(entry.getKey(),
						entry.getValue() == null ? "" : entry.getValue()));
			}
		}
		return list;
	}

	@Override
	public String sendText(String context) {
		return null;
	}

	@Override
	public String sendText(String actionMethod, Map<String, String> map) {
		return this.send(actionMethod, map, null);
	}

	@Override
	public void recvText(String context) {
	}

	@Override
	public String sendText(String actionMethod, Map<String, String> map,
			FormFile[] files) {
		return this.send(actionMethod, map, null, files);
	}

	@Override
	public String sendText(String actionMethod, Map<String, String> map,
			Map<String, String> header) {
		return this.send(actionMethod, map, header);
	}

	@Override
	public String sendText(String actionMethod, Map<String, String> map,
			Map<String, String> header, FormFile[] files) {
		return this.send(actionMethod, map, header, files);
	}

	@Override
	public InputStream recvInputStream(String actionMethod,
			Map<String, String> map, Map<String, String> header) {
		return this.getInputStream(actionMethod, map, header);
	}

	@Override
	public InputStream recvInputStream(String actionMethod,
			Map<String, String> map) {
		return this.getInputStream(actionMethod, map,
				new HashMap<String, String>());
	}

	@Override
	public HeaderInputStremInfo recvHeaderInputStream(String actionMethod,
			Map<String, String> map, Map<String, String> header) {
		return this.getHeaderInputStream(actionMethod, map, header);
	}

	@Override
	public HeaderInputStremInfo recvHeaderInputStream(String actionMethod,
			Map<String, String> map) {
		return this.getHeaderInputStream(actionMethod, map,
				new HashMap<String, String>());
	}
}
