// Stand-in for the Tencent LiteAV demo player: a parsed play-info answer. Nothing here makes one,
// as there is no play-info service.
package com.tencent.liteav.demo.play.utils;

import com.tencent.liteav.demo.play.bean.TCPlayInfoStream;

import java.util.LinkedHashMap;

public interface PlayInfoResponseParser {

    TCPlayInfoStream getMasterPlayList();

    Object getImageSpriteInfo();

    Object getKeyFrameDescInfos();

    LinkedHashMap<String, TCPlayInfoStream> getTranscodePlayList();

    String getDefaultVideoClassification();

    TCPlayInfoStream getSource();
}
