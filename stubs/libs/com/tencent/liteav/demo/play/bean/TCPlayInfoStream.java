// Stand-in for the Tencent LiteAV demo player: one stream of a play-info answer.
package com.tencent.liteav.demo.play.bean;

public class TCPlayInfoStream {

    private String url;

    public String getUrl() {
        return url;
    }
}
