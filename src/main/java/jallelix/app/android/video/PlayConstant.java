/*
 * Holds one process-wide mutable static flag, isPlayOk, starting true.
 */
package jallelix.app.android.video;

public class PlayConstant {
    public static boolean isPlayOk = true;
}
