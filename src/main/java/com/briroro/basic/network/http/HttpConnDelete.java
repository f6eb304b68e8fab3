/*
 * Sends HTTP requests to the base URL in ConnectConfig and reports each outcome through a
 * ResultBackCall. The two query-string get overloads check connectivity with isConnect and run an
 * HTTP DELETE through Apache HttpClient. In those paths, setConfig builds the params, requestHttp
 * executes the request and resResult applies the 200 check. The multipart get and the stream
 * methods use HttpURLConnection with method GET, fixed timeouts and no connectivity check. Results
 * come back both as return values, null on failure, and as callbacks for status code, content,
 * byte counts and errors; the sendText and recv methods only delegate.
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpConnDelete implements NetworkConn {

    /**
     * Receives every status code, body, byte count and error message, so it must be non-null for
     * any request path to work.
     */
    private ResultBackCall backCall;
    private ConnectConfig config;
    /**
     * Null when the two-argument constructor is used, which makes getAttendeMode return 0.
     */
    private Context context;
    /**
     * Reassigned by each of the two query-string get methods, so it holds only the last DELETE
     * request built.
     */
    private HttpDelete httpDelete;

    public HttpConnDelete(Context context, ResultBackCall backCall, ConnectConfig config) {
        this.context = context;
        this.config = config;
        this.backCall = backCall;
    }

    /**
     * Leaves context null, so requests are treated as network mode 0 and isConnect passes only
     * when connectType is 0 or 101.
     */
    public HttpConnDelete(ResultBackCall backCall, ConnectConfig config) {
        this.config = config;
        this.backCall = backCall;
    }

    /**
     * Returns the response body for a 200 response, or null when not connected, on any other
     * status, or when the request throws. Not-connected and exception cases also send a message to
     * backCall.getError; a non-200 status is reported only through getCode in resResult.
     */
    public String get(String actionMethod, Map<String, String> parameter) {
        String result = null;
        if (!isConnect(this.config)) {
            this.backCall.getError("not connet");
        } else {
            // The query string starts as "?" and each entry adds "key=value&". A null value
            // becomes "key=" with nothing after it. For example, {a=1, b=null} gives "?a=1&b=&"
            // and is trimmed to "?a=1&b=". Keys are appended as given and values URL-encoded, as
            // HttpConnGet.get does.
            String paramStr = "?";
            if (!(parameter == null || parameter.isEmpty())) {
                for (String key : parameter.keySet()) {
                    String value = parameter.get(key);
                    if (value != null) {
                        paramStr = new StringBuilder(String.valueOf(paramStr)).append(key).append("=").append(URLEncoder.encode(value)).append(
                                "&").toString();
                    } else {
                        paramStr = new StringBuilder(String.valueOf(paramStr)).append(key).append("=").append("&").toString();
                    }
                }
            }
            // With no parameters the string stays "?", lastIndexOf returns -1, and the request URL
            // ends in a bare "?".
            int lastIndex = paramStr.lastIndexOf("&");
            if (lastIndex > 0) {
                paramStr = paramStr.substring(0, lastIndex);
            }
            try {
                // The URL is config.url, then actionMethod, then the query string, joined with no
                // separator, so any slash between them must already be part of one of the pieces.
                this.httpDelete = new HttpDelete(new StringBuilder(String.valueOf(this.config.url)).append(actionMethod).append(
                        paramStr).toString());
                HttpParams hps = setConfig(this.httpDelete, this.config);
                HttpResponse res = requestHttp(this.httpDelete, hps);
                result = resResult(res);
            } catch (Exception e) {
                this.backCall.getError(e.toString());
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Works like the two-argument get but also adds each headerMap entry as a request header. Here
     * parameter and headerMap are iterated before the try block with no null check, so both must
     * be non-null.
     */
    public String get(String actionMethod, Map<String, String> parameter, Map<String, String> headerMap) {
        String result = null;
        if (isConnect(this.config)) {
            String paramStr = "?";
            for (String key : parameter.keySet()) {
                String value = parameter.get(key);
                if (value != null) {
                    paramStr = new StringBuilder(String.valueOf(paramStr)).append(key).append("=").append(URLEncoder.encode(value)).append("&").toString();
                } else {
                    paramStr = new StringBuilder(String.valueOf(paramStr)).append(key).append("=").append("&").toString();
                }
            }
            int lastIndex = paramStr.lastIndexOf("&");
            if (lastIndex > 0) {
                paramStr = paramStr.substring(0, lastIndex);
            }
            this.httpDelete = new HttpDelete(new StringBuilder(String.valueOf(this.config.url)).append(actionMethod).append(
                    paramStr).toString());
            for (String key2 : headerMap.keySet()) {
                this.httpDelete.addHeader(key2, headerMap.get(key2));
            }
            try {
                HttpParams hps = setConfig(this.httpDelete, this.config);
                HttpResponse res = requestHttp(this.httpDelete, hps);
                result = resResult(res);
            } catch (Exception e) {
                this.backCall.getError(e.toString());
                e.printStackTrace();
            }
        } else {
            this.backCall.getError("not connet");
        }
        return result;
    }

    public synchronized String get(String actionMethod, Map<String, String> parameter, FormFile[] files) {
        return get(actionMethod, parameter, null, files);
    }

    /**
     * Sends parameters and files as a multipart/form-data body with request method GET and returns
     * the first line of a 200 response. Any exception, including the one thrown for a non-200
     * status, sends e.toString() to backCall.getError and returns null. The parameter and files
     * arguments must be non-null; header may be null.
     */
    public synchronized String get(String actionMethod, Map<String, String> parameter, Map<String, String> header, FormFile[] files) {
        String result;
        try {
            // The same boundary must appear in the Content-Type header, before every part as "--"
            // plus boundary, and at the end as "--" plus boundary plus "--".
            String BOUNDARY = "---------7d4a6d158c9";
            String MULTIPART_FORM_DATA = "multipart/form-data";
            HttpURLConnection conn = (HttpURLConnection) new URL(new StringBuilder(String.valueOf(this.config.url)).append(
                    actionMethod).toString()).openConnection();
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            // Caller headers are applied first, so the Connection, Charset and Content-Type values
            // set below replace any caller header of the same name; null values are skipped.
            if (header != null) {
                for (String key : header.keySet()) {
                    String value = header.get(key);
                    if (value != null) {
                        conn.setRequestProperty(key, value);
                    }
                }
            }
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", new StringBuilder(String.valueOf(MULTIPART_FORM_DATA)).append("; boundary=").append(
                    BOUNDARY).toString());
            StringBuilder sb = new StringBuilder();
            int sendDataSize = 0;
            int requestDataSize = 0;
            // Each text parameter becomes one part; for {a=1} the bytes are the boundary line,
            // Content-Disposition: form-data;name="a", a blank line, then 1 and CRLF.
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data;name=\"" + entry.getKey() + "\"\r\n\r\n");
                sb.append(entry.getValue());
                sb.append("\r\n");
            }
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            // getBytes() uses the platform default charset, and sendDataSize counts those encoded
            // bytes.
            outStream.write(sb.toString().getBytes());
            sendDataSize += sb.toString().getBytes().length;
            // Each file part carries its form name, file name and content type, then the raw data
            // and a CRLF. sendDataSize adds the part header and data lengths but not that CRLF or
            // the closing boundary.
            for (FormFile file : files) {
                StringBuilder split = new StringBuilder();
                split.append("--");
                split.append(BOUNDARY);
                split.append("\r\n");
                split.append("Content-Disposition: form-data;name=\"" + file.getFormname() + "\";filename=\"" + file.getFilname() + "\"\r\n");
                split.append("Content-Type: " + file.getContentType() + "\r\n\r\n");
                outStream.write(split.toString().getBytes());
                sendDataSize += split.toString().getBytes().length;
                outStream.write(file.getData(), 0, file.getData().length);
                sendDataSize += file.getData().length;
                outStream.write("\r\n".getBytes());
            }
            byte[] end_data = new StringBuilder("--").append(BOUNDARY).append("--\r\n").toString().getBytes();
            outStream.write(end_data);
            outStream.flush();
            this.backCall.getFlowSize(sendDataSize, 1, getAttendeMode());
            // getResponseCode completes the request. The code goes to backCall before the 200
            // check, so callers also see failing codes.
            int cah = conn.getResponseCode();
            System.out.println(new StringBuilder("------------------------------------------------请求的状态CODE是:").append(cah).toString());
            this.backCall.getCode(cah);
            if (cah != 200) {
                throw new RuntimeException("请求url失败");
            }
            InputStream is = conn.getInputStream();
            // Only the first line of the body is read. If the stream is empty, readLine returns
            // null, the next line throws, and the catch reports the error.
            result = new DataInputStream(is).readLine();
            requestDataSize += result.getBytes().length;
            this.backCall.getFlowSize(requestDataSize, 2, getAttendeMode());
            this.backCall.getContent(result);
            return result;
        } catch (Exception e) {
            System.out.println("............................" + e.getMessage() + "...........................");
            this.backCall.getError(e.toString());
            result = null;
        }
        return result;
    }

    /**
     * Delegates with an empty header map.
     */
    public synchronized HeaderInputStremInfo getHeaderInputStream(String actionMethod, Map<String, String> parameter) {
        return getHeaderInputStream(actionMethod, parameter, new HashMap());
    }

    /**
     * Opens a GET to the URL plus query string and returns a holder with the response headers and
     * the open body stream, which the caller must close. No connectivity check is made.
     * HttpURLConnection throws from getInputStream on error statuses; in that case the holder is
     * still returned with headers set and no stream.
     */
    public synchronized HeaderInputStremInfo getHeaderInputStream(String actionMethod, Map<String, String> parameter, Map<String, String> header) {
        HeaderInputStremInfo hisi = new HeaderInputStremInfo();
        // The parameter map is iterated before the try block, so it must be non-null.
        String paramStr = "?";
        for (String key : parameter.keySet()) {
            String value = parameter.get(key);
            if (value != null) {
                paramStr = new StringBuilder(String.valueOf(paramStr)).append(key).append("=").append(URLEncoder.encode(value)).append("&").toString();
            } else {
                paramStr = new StringBuilder(String.valueOf(paramStr)).append(key).append("=").append("&").toString();
            }
        }
        int lastIndex = paramStr.lastIndexOf("&");
        if (lastIndex > 0) {
            paramStr = paramStr.substring(0, lastIndex);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(new StringBuilder(String.valueOf(this.config.url)).append(
                    actionMethod).append(paramStr).toString()).openConnection();
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            if (header != null) {
                for (String key2 : header.keySet()) {
                    String value2 = header.get(key2);
                    if (value2 != null) {
                        conn.setRequestProperty(key2, value2);
                    }
                }
            }
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // getResponseCode sends the request, and the code is reported before the stream is
            // opened so that it arrives even for error statuses.
            this.backCall.getCode(conn.getResponseCode());
            hisi.headers = conn.getHeaderFields();
            hisi.inputStream = conn.getInputStream();
            this.backCall.getInputStream(hisi.inputStream);
            this.backCall.getInputStream(hisi);
        } catch (Exception e) {
            e.printStackTrace();
            this.backCall.getError(e.toString());
        }
        return hisi;
    }

    public synchronized InputStream getInputStream(String actionMethod, Map<String, String> parameter) {
        return getInputStream(actionMethod, parameter, new HashMap());
    }

    /**
     * Builds the same request as getHeaderInputStream but returns only the body stream, which is
     * null if the request fails before the stream is opened.
     */
    public synchronized InputStream getInputStream(String actionMethod, Map<String, String> parameter, Map<String, String> header) {
        HeaderInputStremInfo hisi = new HeaderInputStremInfo();
        String paramStr = "?";
        for (String key : parameter.keySet()) {
            String value = parameter.get(key);
            if (value != null) {
                paramStr = new StringBuilder(String.valueOf(paramStr)).append(key).append("=").append(URLEncoder.encode(value)).append("&").toString();
            } else {
                paramStr = new StringBuilder(String.valueOf(paramStr)).append(key).append("=").append("&").toString();
            }
        }
        int lastIndex = paramStr.lastIndexOf("&");
        if (lastIndex > 0) {
            paramStr = paramStr.substring(0, lastIndex);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(new StringBuilder(String.valueOf(this.config.url)).append(
                    actionMethod).append(paramStr).toString()).openConnection();
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            if (header != null) {
                for (String key2 : header.keySet()) {
                    String value2 = header.get(key2);
                    if (value2 != null) {
                        conn.setRequestProperty(key2, value2);
                    }
                }
            }
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            this.backCall.getCode(conn.getResponseCode());
            hisi.headers = conn.getHeaderFields();
            hisi.inputStream = conn.getInputStream();
            this.backCall.getInputStream(hisi.inputStream);
            this.backCall.getInputStream(hisi);
        } catch (Exception e) {
            e.printStackTrace();
            this.backCall.getError(e.toString());
        }
        return hisi.inputStream;
    }

    // connectType 101 accepts either network mode; otherwise it must match the current mode
    private boolean isConnect(ConnectConfig config) {
        // Any mode other than 0 or 1 falls through the switch and yields false. For example, mode
        // 1 with connectType 0 gives false, and mode 1 with connectType 101 gives true.
        boolean z = false;
        int mode = getAttendeMode();
        switch (mode) {
            case 0:
            case 1:
                if (config.connectType == 101) {
                    z = true;
                    break;
                }
                if (config.connectType == mode) {
                    z = true;
                }
                break;
        }
        return z;
    }

    /**
     * Without a context, mode 0 is returned without querying ConnectStatus; otherwise each call
     * builds a new ConnectStatus.
     */
    private int getAttendeMode() {
        if (this.context == null) {
            return 0;
        }
        return new ConnectStatus(this.context).attendedMode();
    }

    /**
     * Reports the status code for every response. Only a 200 body is read as a string, counted
     * with flag 2 (the flag used after receiving data) and passed to getContent; any other status
     * returns null without reading the entity.
     */
    private String resResult(HttpResponse res) throws Exception {
        int code = res.getStatusLine().getStatusCode();
        this.backCall.getCode(code);
        if (code == HttpStatus.SC_OK) {
            String strResult = EntityUtils.toString(res.getEntity());
            this.backCall.getFlowSize(strResult.getBytes().length, 2, getAttendeMode());
            this.backCall.getContent(strResult);
            return strResult;
        }
        return null;
    }

    /**
     * Estimates upload size as the byte length of every header value plus the string form of the
     * request params, and reports it with flag 1. Header names are not counted.
     */
    public void countUpload(HttpPost httpPost) {
        int count = 0;
        Header[] headers = httpPost.getAllHeaders();
        for (int i = 0; i < headers.length; i++) {
            count += headers[i].getValue().getBytes().length;
        }
        count += httpPost.getParams().toString().getBytes().length;
        this.backCall.getFlowSize(count, 1, getAttendeMode());
    }

    /**
     * Builds fresh params from config: socket read timeout, connect timeout and socket buffer
     * size. HttpConnectionParams takes the timeouts in milliseconds.
     */
    private HttpParams setConfig(HttpDelete httpRequest, ConnectConfig config) throws Exception {
        HttpParams hps = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(hps, config.reqOutTime);
        HttpConnectionParams.setConnectionTimeout(hps, config.connOutTime);
        HttpConnectionParams.setSocketBufferSize(hps, config.socketBuffSize);
        return hps;
    }

    /**
     * A new DefaultHttpClient is built for each call, so no connection is reused between requests.
     */
    private HttpResponse requestHttp(HttpDelete httpRequest, HttpParams hps) throws Exception {
        HttpClient client = new DefaultHttpClient(hps);
        return client.execute(httpRequest);
    }

    /**
     * Converts entries to name-value pairs in the map's iteration order. Each value must be
     * non-null because toString is called on it.
     */
    private List<NameValuePair> mapToList(Map<String, String> map) {
        List<NameValuePair> list = new ArrayList();
        for (String key : map.keySet()) {
            list.add(new BasicNameValuePair(key, map.get(key).toString()));
        }
        return list;
    }

    /**
     * Returns null without sending anything.
     */
    public String sendText(String content) {
        return null;
    }

    public String sendText(String actionMethod, Map<String, String> map) {
        return get(actionMethod, map);
    }

    public void recvText(String context) {
    }

    public String sendText(String actionMethod, Map<String, String> map, FormFile[] files) {
        // Routes to the multipart get with a null header map.
        return get(actionMethod, map, files);
    }

    public String sendText(String actionMethod, Map<String, String> map, Map<String, String> header) {
        // With a header map as the third argument, overload resolution reaches the DELETE get, not
        // the multipart one.
        return get(actionMethod, map, header);
    }

    public String sendText(String actionMethod, Map<String, String> map, Map<String, String> header, FormFile[] files) {
        return get(actionMethod, map, header, files);
    }

    /**
     * Both recvInputStream forms return the open body stream from getInputStream, or null on
     * failure; closing it is left to the caller.
     */
    public InputStream recvInputStream(String actionMethod, Map<String, String> map, Map<String, String> header) {
        return getInputStream(actionMethod, map, header);
    }

    public InputStream recvInputStream(String actionMethod, Map<String, String> map) {
        return getInputStream(actionMethod, map);
    }

    public HeaderInputStremInfo recvHeaderInputStream(String actionMethod, Map<String, String> map, Map<String, String> header) {
        return getHeaderInputStream(actionMethod, map, header);
    }

    /**
     * Delegates to getHeaderInputStream, which sends an empty header map.
     */
    public HeaderInputStremInfo recvHeaderInputStream(String actionMethod, Map<String, String> map) {
        return getHeaderInputStream(actionMethod, map);
    }
}
