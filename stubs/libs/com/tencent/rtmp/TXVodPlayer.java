// Stand-in for the Tencent LiteAV VOD player: it renders nothing, but reports on the main thread
// the play events a real start gives: 2013 prepared, then 2004 begun and 2003 first frame.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

public class TXVodPlayer {

    private ITXVodPlayListener listener;
    private boolean autoPlay = true;
    private String url;
    private boolean firstFrame;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2003) {
                firstFrame = true;
            }
            if (listener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EVT_MSG", (String) msg.obj);
                listener.onPlayEvent(TXVodPlayer.this, msg.what, bundle);
            }
        }
    };

    public TXVodPlayer(Context context) {
    }

    // No renderer: the settings below are taken and not used.
    public void setLoop(boolean loop) {
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setRenderMode(int mode) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setBitrateIndex(int index) {
    }

    /**
     * Always empty, so no source here offers bitrates to switch between.
     */
    public ArrayList<TXBitrateItem> getSupportedBitrates() {
        return new ArrayList<>();
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * @return 0 when started, -1 for an empty url
     */
    public int startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        stopPlay(true);
        this.url = url;
        firstFrame = false;
        send(2013, "prepared");
        if (autoPlay) {
            resume();
        }
        return 0;
    }

    /**
     * Only drops begin and first-frame events not yet delivered; nothing is playing to pause.
     */
    public void pause() {
        handler.removeMessages(2004);
        handler.removeMessages(2003);
    }

    public void resume() {
        if (url == null) {
            return;
        }
        pause();
        send(2004, "begin");
        if (!firstFrame) {
            send(2003, "first frame");
        }
    }

    /**
     * clearLastFrame is ignored; every pending event is dropped, so a stop right after startPlay
     * delivers nothing.
     */
    public void stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        url = null;
    }

    private void send(int event, String text) {
        handler.sendMessage(handler.obtainMessage(event, text));
    }
}
