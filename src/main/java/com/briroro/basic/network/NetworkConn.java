/*
 * Defines what every connection class must offer when given a full address and optional maps.
 * Overloads return either the response body as text, a raw input stream, or a stream paired with
 * the response headers. The sendText variants may also carry FormFile uploads. Shorter overloads
 * drop the extra map or the files, and recvText takes text that has been received.
 */
package com.briroro.basic.network;

import com.briroro.basic.network.http.HeaderInputStremInfo;
import com.briroro.basic.operatefile.FormFile;

import java.io.InputStream;
import java.util.Map;

/**
 * 通信接口。所有的网络通信类都要实现这个接口
 */
public interface NetworkConn {

    // 得到一个输入流
    public InputStream recvInputStream(String sendStr, Map<String, String> map,
                                       Map<String, String> params);

    // 得到一个输入流
    public InputStream recvInputStream(String sendStr,
                                       Map<String, String> params);

    /**
     * Works like recvInputStream but returns the response headers together with the stream in one
     * HeaderInputStremInfo.
     */
    public HeaderInputStremInfo recvHeaderInputStream(String sendStr, Map<String, String> map,
                                                      Map<String, String> params);

    // 得到一个输入流
    public HeaderInputStremInfo recvHeaderInputStream(String sendStr,
                                                      Map<String, String> params);

    /**
     * 发送文本
     *
     * @param sendStr 发送的完整地址
     * @param params  发送的内容
     */
    public String sendText(String sendStr, Map<String, String> params,
                           Map<String, String> map);

    /**
     * Adds an array of form files to the text send, next to the two maps.
     */
    public String sendText(String sendStr, Map<String, String> params,
                           Map<String, String> map, FormFile[] formFiles);

    /**
     * 发送文本
     *
     * @param sendStr 发送的完整地址
     * @param params  发送的内容
     */
    public String sendText(String sendStr, Map<String, String> params);

    /**
     * Form-file variant that takes only the parameter map and no second map.
     */
    public String sendText(String sendStr, Map<String, String> params,
                           FormFile[] formFiles);

    /**
     * 发送文本
     *
     * @param sendStr 发送的完整地址
     */
    public String sendText(String sendStr);

    /**
     * 接收文本
     */
    public void recvText(String rec);
}
