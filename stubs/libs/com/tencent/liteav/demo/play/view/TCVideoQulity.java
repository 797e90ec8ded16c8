// Stand-in for the Tencent LiteAV demo player: one video quality to choose from.
package com.tencent.liteav.demo.play.view;

public class TCVideoQulity {

    public int index;
    public String name;
    public String url;

    public TCVideoQulity(int index, String name, String url) {
        this.index = index;
        this.name = name;
        this.url = url;
    }
}
