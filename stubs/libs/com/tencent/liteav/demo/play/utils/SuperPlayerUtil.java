// Stand-in for the Tencent LiteAV demo player: turns streams and bitrates into qualities.
package com.tencent.liteav.demo.play.utils;

import com.tencent.liteav.demo.play.bean.TCPlayInfoStream;
import com.tencent.liteav.demo.play.view.TCVideoQulity;
import com.tencent.rtmp.TXBitrateItem;

public class SuperPlayerUtil {

    public static TCVideoQulity convertToVideoQuality(TCPlayInfoStream stream, String name) {
        return new TCVideoQulity(0, name, stream.getUrl());
    }

    public static TCVideoQulity convertToVideoQuality(TXBitrateItem item, int position) {
        return new TCVideoQulity(item.index, String.valueOf(position), null);
    }
}
