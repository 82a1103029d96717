/*
 * Turns a JSON reply into VideoBean objects by cutting out the array that follows the rows key and
 * parsing only that text with Gson.
 */
package com.landano.zhinengtoubao.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.bean.VideoBean;

import java.util.List;

/**
 * Json 解析工具类
 */
public class JsonUtils<T> {

    public JsonUtils() {
    }

    public List<VideoBean> getObjectList(String json) {
        String result = null;
        int begin = 0;
        int last = 0;
        if (json.contains("rows")) {
            // Cuts from the first [ after rows to the first ] after it. Without rows, result stays
            // null and fromJson returns null.
            begin = json.indexOf("[", json.indexOf("rows"));
            last = json.indexOf("]", begin);
            result = json.substring(begin, last + 1);
        }
        if (result != null) {
            result = result.replace("\\", "");
        }
        Gson gson = new Gson();
        List<VideoBean> t = gson.fromJson(result, new TypeToken<List<VideoBean>>() {
        }.getType());

        return t;
    }
}
