/*
 * Turns OkGo's string responses into typed results; subclasses override only onGetData and onFail,
 * and both do nothing by default.
 */
package jallelix.app.android.modle;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the server's answer: on code 0 the data, parsed into the type argument of the subclass, goes to
 * onGetData; any other code goes to onFail with the server's message, a transport error to onFail(-1, ...).
 */
public class DataCallBack<T> extends StringCallback {

    public void onGetData(T data) {
    }

    public void onFail(int code, String msg) {
    }

    @Override
    public void onSuccess(String body) {
        BaseResponse response = JSON.parseObject(body, BaseResponse.class);
        if (response.getCode() != 0) {
            onFail(response.getCode(), response.getMsg());
            return;
        }
        // Made for anonymous subclasses such as new DataCallBack<Pagebean<Comment>>() {}, whose
        // generic superclass carries Pagebean<Comment>, so the data is parsed as that full type.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type dataType = ((ParameterizedType) type).getActualTypeArguments()[0];
            // data was parsed only as a plain Object, so it is written back to JSON and then
            // parsed again as dataType.
            onGetData(JSON.<T>parseObject(JSON.toJSONString(response.getData()), dataType));
        } else {
            onGetData((T) response.getData());
        }
    }

    @Override
    public void onError(Exception e) {
        onFail(-1, e.getMessage());
    }
}
