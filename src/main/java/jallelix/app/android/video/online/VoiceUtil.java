/*
 * Keeps a single static MediaPlayer for song previews from a file or a URL. Every play call first
 * releases any existing player, so starting a preview always ends the one before it. The new
 * player is prepared asynchronously and started in its own prepared listener before the caller's
 * listener runs. Completion and error listeners are passed straight through. toggle and release
 * act on the current player and do nothing when there is none.
 */
package jallelix.app.android.video.online;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * One player for song previews: it prepares asynchronously and starts once prepared.
 */
public class VoiceUtil {
    /**
     * Static, so every caller shares it; null before the first play and after release.
     */
    private static MediaPlayer mediaPlayer;

    public static void play(Context context, File file, MediaPlayer.OnPreparedListener onPreparedListener,
                            MediaPlayer.OnCompletionListener onCompletionListener,
                            MediaPlayer.OnErrorListener onErrorListener) throws IOException {
        // setDataSource may throw IOException, which reaches the caller. The new player is already
        // stored in mediaPlayer by then, so the next play or release frees it.
        newPlayer(onPreparedListener, onCompletionListener, onErrorListener).setDataSource(context, Uri.fromFile(file));
        // Returns at once; playback begins in the prepared callback that newPlayer installs.
        mediaPlayer.prepareAsync();
    }

    public static void play(String url, MediaPlayer.OnPreparedListener onPreparedListener,
                            MediaPlayer.OnCompletionListener onCompletionListener,
                            MediaPlayer.OnErrorListener onErrorListener) throws IOException {
        newPlayer(onPreparedListener, onCompletionListener, onErrorListener).setDataSource(url);
        mediaPlayer.prepareAsync();
    }

    private static MediaPlayer newPlayer(final MediaPlayer.OnPreparedListener onPreparedListener,
                                         MediaPlayer.OnCompletionListener onCompletionListener,
                                         MediaPlayer.OnErrorListener onErrorListener) {
        // The old player is released first, so only one preview ever plays.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Started before the caller's listener runs, so inside that listener the player is
                // already playing.
                mp.start();
                onPreparedListener.onPrepared(mp);
            }
        });
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        return mediaPlayer;
    }

    /**
     * Pauses a playing song, or resumes a paused one.
     */
    public static void toggle() {
        // Does nothing before the first play or after release.
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so that toggle and a second release become no-ops.
            mediaPlayer = null;
        }
    }
}
