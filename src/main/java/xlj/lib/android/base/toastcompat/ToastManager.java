/*
 * A single shared instance holds the Context given to init, which has to run before showToast is
 * first used.
 */
package xlj.lib.android.base.toastcompat;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts with the context given to init().
 */
public class ToastManager {
    private static final ToastManager instance = new ToastManager();
    /**
     * Null until init is called; every toast is made with this context.
     */
    private Context context;

    public static ToastManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
