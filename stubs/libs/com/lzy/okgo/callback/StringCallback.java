// Stand-in for OkGo's StringCallback: receives the answer's text, or the transport error.
package com.lzy.okgo.callback;

public abstract class StringCallback {
    public abstract void onSuccess(String body);

    public abstract void onError(Exception e);
}
