/*
 * Single-method interface that pages holding players implement to report whether they are visible.
 */
package jallelix.app.android.video;

/**
 * A page that holds players; they play only while it is visible.
 */
public interface VisiblePage {
    boolean isVisible();
}
