// Stand-in for loginshare's listener of sign-in and share results.
package com.blackchopper.loginshare.interfaces;

import com.blackchopper.loginshare.model.Type;

public interface OnLoginshareListener {
    void onLoginSuccess(Type type, String openId, String token);

    void onLoginCancel(Type type);

    void onLoginError(Type type, int errorCode);

    void onShareSuccess(Type type);

    void onShareCancel(Type type);

    void onShareError(Type type, int errorCode);
}
