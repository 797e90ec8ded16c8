// Stand-in for the Tencent LiteAV demo player's HTTP client: it holds no connections to release.
package com.tencent.liteav.demo.play.net;

public class TCHttpURLClient {

    private static final TCHttpURLClient INSTANCE = new TCHttpURLClient();

    public static TCHttpURLClient getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
