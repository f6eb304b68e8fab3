/*
 * Abstract receiver that a connection reports results to. A subclass implements the abstract hooks
 * for streams, header-plus-stream results, text, HTTP status code, mobile flow size and error
 * strings. code() is an empty hook that subclasses may override. The constants label network state
 * and transfer direction. WIFI and UPLOAD share the value 1, so a bare int cannot tell which set
 * it comes from.
 */
package com.briroro.basic.network;

import com.briroro.basic.network.http.HeaderInputStremInfo;

import java.io.InputStream;

/**
 * <p>
 * 接收数据的接口，主要有 1，数据流 2，传入文本 3，网络代码 4，发生错误
 */
public abstract class ResultBackCall {

    //无网络
    public static final int UNKOWN = -1;
    //2g/3g
    public static final int MOBILE = 0;
    //wifi
    public static final int WIFI = 1;
    //上传
    public static final int UPLOAD = 1;
    //下载
    public static final int DWONLOAD = 2;

    /**
     * 接收数据流(单独用户 socket 传输文件，,ps:大部分请用getContent来接收数据)
     **/
    public abstract void getInputStream(InputStream is);

    /**
     * No-op by default. Nothing in this class calls it.
     */
    public void code() {
    }

    /**
     * 接收数据流和响应头
     **/
    public abstract void getInputStream(HeaderInputStremInfo is);

    /**
     * 文本数据(json数据接口)
     **/
    public abstract void getContent(String rec);

    /**
     * 返回HTTP 请求状态码
     **/
    public abstract void getCode(int code);

    /**
     * 移动网络上传下载流量危机
     **/
    public abstract void getFlowSize(int type, int typeFlow, int mobie);

    /**
     * 错误结果传递(给个唯一的错误code，只有排查bug时可以用得到（一般请传个error(code)+“信息”）)
     **/
    public abstract void getError(String error);
}
