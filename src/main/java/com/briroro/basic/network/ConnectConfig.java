/*
 * Holds connection settings as public mutable fields: request and connect timeouts in
 * milliseconds, text encoding, socket buffer size, network type, target url and port. The plain
 * constructor keeps the field defaults, while defaultHttpCoding builds the HTTP preset that the
 * factory starts from.
 */
package com.briroro.basic.network;

import android.net.ConnectivityManager;

public class ConnectConfig {
    /**
     * Value that the HTTP preset puts in connectType in place of a single ConnectivityManager
     * type.
     */
    public static final int ALLCONNECT = 101;
    // 请求超时
    public int reqOutTime = 10000;
    // 连接超时
    public int connOutTime = 10000;
    // 解码
    public String encoding = "UTF-8";
    public int socketBuffSize = 8 * 1024;
    // ConnectivityManager.TYPE_WIFI -> wifi,
    // ConnectivityManager.TYPE_MOBILE -> 移动网络
    public int connectType = ConnectivityManager.TYPE_WIFI;
    public String url = "";
    public int port = 0;

    public static ConnectConfig defaultHttpCoding() {
        ConnectConfig config = new ConnectConfig();
        // Raises both timeouts from the 10000 ms field defaults to 25000 ms. Encoding and buffer
        // size are set again to the values they already default to.
        config.reqOutTime = 25 * 1000;
        config.connOutTime = 25 * 1000;
        config.encoding = "UTF-8";
        config.socketBuffSize = 8 * 1024;
        config.connectType = ALLCONNECT;
        return config;
    }
}
