/*
 * Downloads an online track's audio into a fixed music folder on external storage and reports the
 * finished file's absolute path through IOnDownloadListener. download() checks first for a
 * finished file named after the track id. If there is none, it enqueues an OkDownload task that
 * writes to a ".tmp" name. The task callbacks update the progress bar in whole megabytes, rename
 * the temp file when the download completes, and then dismiss the dialog. The dismiss listener
 * cancels the task and uses currDownloadOver, which taskEnd sets, to decide whether to delete the
 * file. Because dismissal clears downloadTask, one dialog instance can be reused for later
 * downloads.
 */
package jallelix.app.android.video.online;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;

import jallelix.app.android.R;
import jallelix.app.android.video.online.bean.OnlineMusic;

import java.io.File;
import java.util.List;
import java.util.Map;

import xlj.lib.android.base.toastcompat.ToastManager;

public class DialogMusicDownload extends Dialog {

    private IOnDownloadListener onDownloadListener;
    private ProgressBar pb_progress;
    private TextView tv_progress;
    /**
     * Non-null from enqueue until the dialog is dismissed, when the dismiss listener clears it.
     */
    private DownloadTask downloadTask;
    /**
     * Set in infoReady and read by progress() to build the "current/max" label.
     */
    private long totalLength;
    /**
     * Set to true only after a completed download has been renamed to its final name.
     */
    private boolean currDownloadOver = false;

    public DialogMusicDownload(@NonNull Context context, IOnDownloadListener onDownloadListener) {
        super(context);
        this.onDownloadListener = onDownloadListener;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_music_download);
        pb_progress = findViewById(R.id.pb_progress);
        tv_progress = findViewById(R.id.tv_progress);

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside the dialog does nothing, but the back key still dismisses it, which
        // cancels the download through the dismiss listener.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing for any reason cancels the task. An unfinished file is deleted, so
                // that it does not stay in the music folder.
                if (downloadTask != null) {
                    downloadTask.cancel();
                    if (!currDownloadOver) {
                        if (downloadTask.getFile().exists()) {
                            downloadTask.getFile().delete();
                        }
                    }
                    downloadTask = null;
                }
            }
        });
    }

    public void download(OnlineMusic onlineMusic) {
        // OnLineCategoryActivity builds the same folder and file name to find cached tracks, so
        // the two paths must be kept identical.
        File musicPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/redgrass/txvodcache/music");
        if (!musicPath.exists()) {
            musicPath.mkdirs();
        }
        final File file = new File(musicPath, onlineMusic.getId() + ".mp3");
        // Only a finished download is renamed to this name, so an existing file is complete. The
        // listener is called at once and the dialog is never shown.
        if (file.exists()) {
            if (onDownloadListener != null) {
                onDownloadListener.onOver(file.getAbsolutePath());
            }
            return;
        }
        // For track id 42 the task writes "42.mp3.tmp", so a partial file never passes the
        // existence check above. Progress callbacks come at most about every 100 ms. With
        // setPassIfAlreadyCompleted(false), a leftover completed task is downloaded again instead
        // of being skipped.
        downloadTask = new DownloadTask.Builder(onlineMusic.getSongUrl(), musicPath)
                .setFilename(file.getName() + ".tmp")
                .setMinIntervalMillisCallbackProcess(100)
                .setPassIfAlreadyCompleted(false)
                .build();
        downloadTask.enqueue(new DownloadListener4() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {
                currDownloadOver = false;
                pb_progress.setProgress(0);
                tv_progress.setText("正在下载");
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void infoReady(DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4Assist.Listener4Model model) {
                totalLength = info.getTotalLength();
                // The maximum is in whole megabytes: 5,767,168 bytes gives 5, and a file under 1
                // MB gives 0.
                pb_progress.setMax((int) (totalLength / (1024 * 1024L)));
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset) {
                // The same integer division as the maximum, so 3.9 MB received shows as 3.
                int progress = (int) (currentOffset / (1024 * 1024L));
                int max = (int) (totalLength / (1024 * 1024L));
                pb_progress.setProgress(progress);
                tv_progress.setText("正在下载(" + progress + "/" + max + "M)");
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info) {

            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, @Nullable Exception realCause, @NonNull Listener4Assist.Listener4Model model) {
                // Because of the short-circuit, the rename is tried only on COMPLETED. If the
                // rename fails, the flag stays false, the listener is not called, and the dismiss
                // listener deletes the file.
                if (cause == EndCause.COMPLETED && task.getFile().renameTo(file)) {
                    currDownloadOver = true;
                    if (onDownloadListener != null) {
                        onDownloadListener.onOver(file.getAbsolutePath());
                    }
                }
                // Any other end cause, such as an error, dismisses the dialog without a message
                // and without calling the listener.
                if (cause == EndCause.CANCELED) {
                    ToastManager.getInstance().showToast("已取消下载");
                }
                // Dismissing runs the dismiss listener, which cancels this already-ended task and
                // clears downloadTask.
                DialogMusicDownload.this.dismiss();
            }
        });
        show();
    }

    /**
     * Receives the absolute path of the finished ".mp3" file.
     */
    public interface IOnDownloadListener {
        void onOver(String path);
    }
}
