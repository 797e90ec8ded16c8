// Stand-in for the Tencent LiteAV player: one bitrate of a multi-bitrate stream, ordered by index.
package com.tencent.rtmp;

public class TXBitrateItem implements Comparable<TXBitrateItem> {

    public int index;

    @Override
    public int compareTo(TXBitrateItem other) {
        return index - other.index;
    }
}
