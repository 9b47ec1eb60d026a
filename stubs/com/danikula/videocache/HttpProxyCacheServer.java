/*
 * Stand-in for the unserved danikula videocache library: nothing is cached, getProxyUrl hands
 * back the original URL, which the player opens directly.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
