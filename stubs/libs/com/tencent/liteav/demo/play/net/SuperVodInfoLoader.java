// Stand-in for the Tencent LiteAV demo player's file-id loader: there is no cloud file-id service
// here, so every request fails.
package com.tencent.liteav.demo.play.net;

import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.utils.PlayInfoResponseParser;

public class SuperVodInfoLoader {

    private OnVodInfoLoadListener listener;

    public void setOnVodInfoLoadListener(OnVodInfoLoadListener listener) {
        this.listener = listener;
    }

    public void getVodByFileId(SuperPlayerModel model) {
        // The failure comes at once, inside this call, not after a request.
        if (listener != null) {
            listener.onFail(-1);
        }
    }

    public interface OnVodInfoLoadListener {

        void onSuccess(PlayInfoResponseParser response);

        void onFail(int errCode);
    }
}
