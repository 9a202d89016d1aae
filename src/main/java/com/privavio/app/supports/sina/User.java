package com.privavio.app.supports.sina;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户信息（users/show 接口的结果）
 */
public class User {
    /** 用户UID */
    public String id;
    /** 用户昵称 */
    public String screen_name;

    /**
     * 解析 JSON 串；不是用户信息（如接口返回的错误）时为 null
     */
    public static User parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            String id = json.optString("id", "");
            if (TextUtils.isEmpty(id)) {
                return null;
            }
            User user = new User();
            user.id = id;
            user.screen_name = json.optString("screen_name", "");
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
