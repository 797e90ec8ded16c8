/*
 * Thin static wrappers over fastjson's JSON.parseObject and JSON.toJSONString.
 */
package xlj.lib.android.base.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON to objects and back, with fastjson.
 */
public class JsonUtil {

    public static <T> T parse(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJsonStr(Object object) {
        return JSON.toJSONString(object);
    }
}
