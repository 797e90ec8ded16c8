/*
 * One shared instance holds a Handler on the main looper. Tasks posted through it run on the main
 * thread in the order they were posted, and delayed tasks run after delayMillis.
 */
package xlj.lib.android.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts tasks to the main thread.
 */
public class TaskPool {
    private static final TaskPool pool = new TaskPool();
    /**
     * Bound to the main looper, so it can be made and used from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskPool myPool() {
        return pool;
    }

    public void postTaskOnMain(Runnable task) {
        mainHandler.post(task);
    }

    public void postTaskOnMainDelay(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}
