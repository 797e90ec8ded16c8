// Stand-in for OkGo's HttpParams: the form fields of a request. A null value sends no field.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    public final Map<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(String key, long value) {
        urlParamsMap.put(key, String.valueOf(value));
    }
}
