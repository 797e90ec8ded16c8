/*
 * One static method that sets the colour of the status bar icons through the decor view's system
 * UI flags.
 */
package xlj.lib.android.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {

    /**
     * Dark status-bar icons when dark is true, light ones otherwise (API 23 and up).
     */
    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        // Below API 23 the call does nothing, and the icons keep their current look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Starts from the current flags so that other system UI flags are kept; only the
            // light-status-bar bit is set or cleared.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
