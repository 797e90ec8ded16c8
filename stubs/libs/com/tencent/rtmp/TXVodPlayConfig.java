// Stand-in for the Tencent LiteAV player's config: the stand-in player caches nothing.
package com.tencent.rtmp;

public class TXVodPlayConfig {

    public void setCacheFolderPath(String path) {
    }

    public void setMaxCacheItems(int maxCacheItems) {
    }
}
