// Stand-in for the loginshare WeChat sign-in and share service (a sign-in service is not rebuilt here):
// a sign-in is answered with a fresh WeChat token and a share with success, on the main thread.
package com.blackchopper.loginshare.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.blackchopper.loginshare.interfaces.OnLoginshareListener;
import com.blackchopper.loginshare.model.Type;

import java.util.UUID;

public class LoginShare {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnLoginshareListener listener;

    public LoginShare(Activity activity) {
    }

    public void register(OnLoginshareListener listener) {
        this.listener = listener;
    }

    public void unRegister() {
        listener = null;
    }

    /**
     * Nothing opens WeChat, so only success is posted; the cancel and error callbacks never come.
     */
    public void launchWechatLogin() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginSuccess(Type.WECHAT, UUID.randomUUID().toString(), UUID.randomUUID().toString());
                }
            }
        });
    }

    /**
     * Title and url are ignored.
     */
    public void share(final Type type, String title, String url) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShareSuccess(type);
                }
            }
        });
    }
}
