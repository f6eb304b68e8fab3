/*
 * Builds a connection object from a method-name string. The short getNetworkConn overloads fill in
 * defaults and delegate to one of two full overloads. The defaults are a fresh HTTP preset from
 * ConnectConfig.defaultHttpCoding with the given url, a shared callback that ignores every event,
 * or both. The two full overloads differ only in whether the Context is passed on to the
 * connection constructors. The POST, GET, PUT and DELETE names each map to their HttpConn class,
 * and every other name yields null.
 */
package com.briroro.basic.network;

import android.content.Context;

import com.briroro.basic.network.http.HeaderInputStremInfo;
import com.briroro.basic.network.http.HttpConnDelete;
import com.briroro.basic.network.http.HttpConnGet;
import com.briroro.basic.network.http.HttpConnPost;
import com.briroro.basic.network.http.HttpConnPut;

import java.io.InputStream;

/**
 * 网络的的工厂模式
 */
public class NetworkFactory {

    // get方法
    public static final String HTTPGet = "httpGet";
    // post方法
    public static final String HTTPPost = "httpPost";
    // delete方法
    public static final String HTTPDelete = "httpDelete";
    // put方法
    public static final String HTTPPut = "httpPut";
    // socket线程方法
    public static final String SOCKET = "socket";
    // http-socket线程方法
    public static final String HTTP_SOCKET = "http_socket";

    /**
     * A single no-op instance shared by every overload called without a ResultBackCall. Codes,
     * content, streams, errors and flow sizes sent to it are dropped.
     */
    private static ResultBackCall resultBackCall = new ResultBackCall() {
        @Override
        public void getCode(int code) {
        }

        @Override
        public void getContent(String rec) {
        }

        @Override
        public void getInputStream(HeaderInputStremInfo in) {
        }

        @Override
        public void getInputStream(InputStream in) {
        }

        @Override
        public void getError(String error) {
        }

        @Override
        public void getFlowSize(int flowSize, int type, int netState) {
        }
    };

    /**
     * 网络连接的接口(无返回回调)
     **/
    public static NetworkConn getNetworkConn(String networkType, String url) {
        // Each call builds a new preset, so setting url here does not carry over into other
        // connections.
        ConnectConfig config = ConnectConfig.defaultHttpCoding();
        config.url = url;
        return getNetworkConn(networkType, resultBackCall, config);
    }

    /**
     * 网络连接的接口(绑定应用上下文)
     **/
    public static NetworkConn getNetworkConn(Context context, String networkType, String url) {
        // Same defaults as the overload above, but the Context is kept and passed to the
        // connection constructor.
        ConnectConfig config = ConnectConfig.defaultHttpCoding();
        config.url = url;
        return getNetworkConn(context, networkType, resultBackCall, config);
    }

    /**
     * 网络连接的接口
     **/
    public static NetworkConn getNetworkConn(String networkType, ResultBackCall rbc, String url) {
        ConnectConfig config = ConnectConfig.defaultHttpCoding();
        config.url = url;
        return getNetworkConn(networkType, rbc, config);
    }

    /**
     * 网络连接的接口
     **/
    public static NetworkConn getNetworkConn(Context context, String networkType, ResultBackCall rbc, String url) {
        ConnectConfig config = ConnectConfig.defaultHttpCoding();
        config.url = url;
        return getNetworkConn(context, networkType, rbc, config);
    }

    /**
     * 网络连接的接口(绑定应用上下文)，自定义配置config
     **/
    public static NetworkConn getNetworkConn(
            Context context, String networkType, ConnectConfig config) {
        // Uses the caller's config exactly as given, including its url and connectType, and
        // supplies only the no-op callback.
        return getNetworkConn(context, networkType, resultBackCall, config);
    }

    /**
     * 网络连接的接口,自定义配置config
     **/
    public static NetworkConn getNetworkConn(
            String networkType, ConnectConfig config) {
        // Context-free twin of the overload above. Only the shared no-op callback is added.
        return getNetworkConn(networkType, resultBackCall, config);
    }

    /**
     * 网络连接的接口(绑定应用上下文)，自定义配置config
     **/
    public static NetworkConn getNetworkConn(Context context,
                                             String networkType, ResultBackCall rbc, ConnectConfig config) {
        // Each comparison calls equals on the constant, so a null networkType just falls through
        // to null. Matching is case-sensitive, so for example "httpget" matches nothing.
        NetworkConn conn = null;
        if (HTTPPost.equals(networkType)) {
            conn = new HttpConnPost(context, rbc, config);
        } else if (HTTPGet.equals(networkType)) {
            conn = new HttpConnGet(context, rbc, config);
        } else if (HTTPPut.equals(networkType)) {
            conn = new HttpConnPut(context, rbc, config);
        } else if (HTTPDelete.equals(networkType)) {
            conn = new HttpConnDelete(context, rbc, config);
        } else if (SOCKET.equals(networkType)) {
        }
        // Returns null for SOCKET, HTTP_SOCKET or any unknown name. A caller that uses the result
        // without checking it gets a NullPointerException.
        return conn;

    }

    /**
     * 网络连接的接口,自定义配置config
     **/
    public static NetworkConn getNetworkConn(
            String networkType, ResultBackCall rbc, ConnectConfig config) {
        // Mirrors the Context overload branch for branch, but calls the constructors that take
        // only the callback and config.
        NetworkConn conn = null;
        if (HTTPPost.equals(networkType)) {
            conn = new HttpConnPost(rbc, config);
        } else if (HTTPGet.equals(networkType)) {
            conn = new HttpConnGet(rbc, config);
        } else if (HTTPPut.equals(networkType)) {
            conn = new HttpConnPut(rbc, config);
        } else if (HTTPDelete.equals(networkType)) {
            conn = new HttpConnDelete(
                    rbc, config);
        } else if (SOCKET.equals(networkType)) {
        }
        return conn;
    }

}
