/*
 * LoginPresenter calls it when a sign-in or a password reset finishes.
 */
package jallelix.app.android.login;

public interface ILoginView {
    /**
     * On success the user is already kept in UserToken; on failure msg is the server's message.
     */
    void onLogged(boolean success, String msg);
}
