/*
 * Receives a registration result: a success flag and a message to show.
 */
package jallelix.app.android.login;

public interface IRegisterView {
    void onRegister(boolean success, String msg);
}
