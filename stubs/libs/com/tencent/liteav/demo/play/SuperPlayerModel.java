// Stand-in for the Tencent LiteAV demo player's source description.
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {

    public String videoURL;
    public Object imageInfo;
    public Object keyFrameDescInfos;
}
