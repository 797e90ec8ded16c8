// Stand-in for the Tencent LiteAV demo player's shared settings.
package com.tencent.liteav.demo.play;

public class SuperPlayerGlobalConfig {

    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    public int renderMode;
    public int maxCacheItem;
    public boolean enableHWAcceleration;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
