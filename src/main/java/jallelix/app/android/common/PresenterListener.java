/*
 * Reports back to the caller when a presenter action it started finishes.
 */
package jallelix.app.android.common;

/**
 * The outcome of one presenter action; msg is the server's message.
 */
public interface PresenterListener {
    void onSuccess();

    void onFail(String msg);
}
