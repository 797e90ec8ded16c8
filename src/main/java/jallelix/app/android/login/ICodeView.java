/*
 * LoginPresenter calls it when a code request finishes.
 */
package jallelix.app.android.login;

public interface ICodeView {
    /**
     * Whether the verification code was sent.
     */
    void onCodeSend(boolean success);
}
