/*
 * Pairs a response data stream with its headers, mapping each header name to a list of values.
 */
package com.briroro.basic.network.http;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HeaderInputStremInfo {

    /**
     * 响应的数据流
     */
    public InputStream inputStream;

    /**
     * 响应头
     */
    public Map<String, List<String>> headers;
}
