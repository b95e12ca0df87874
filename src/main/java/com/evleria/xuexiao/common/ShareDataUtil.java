/*
 * Persists JSON arrays and objects as strings in one private preferences file and parses them back
 * when read. Every method shares the static SharedPreferences and its single Editor, which are
 * opened on first use. Each save puts one string and calls commit() straight away, so the value is
 * written by the time the call returns. Readers return null when the key is absent or its text
 * fails to parse. Writers ignore null data, so any old value stays in place.
 */
package com.evleria.xuexiao.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.evleria.xuexiao.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static wrapper over the private preferences file "com.evleria.xuexiao.config", which stores JSON as
 * strings. Each accessor opens the file itself when shareData is still null, so calling init()
 * first is optional. MyApplication.context must already be set.
 */
public class ShareDataUtil {

    /**
     * Both fields are always set together, either by init() or by the null check at the top of
     * each method, so shareEditor is non-null whenever shareData is.
     */
    private static SharedPreferences shareData = null;
    private static Editor shareEditor = null;

    /**
     * Calling this again replaces both fields with a fresh preferences handle and a fresh editor.
     */
    public static void init() {
        shareData = MyApplication.context.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
        shareEditor = shareData.edit();
    }

    /**
     * 清除数据
     *
     * @param key
     */
    public static void clearData(String key) {
        if (shareData == null) {
            shareData = MyApplication.context.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
            shareEditor = shareData.edit();
        }
        // Removing a key that is not stored leaves the file unchanged.
        shareEditor.remove(key);
        shareEditor.commit();
    }

    public static JSONArray getSavedData(String key) {
        if (shareData == null) {
            shareData = MyApplication.context.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
            shareEditor = shareData.edit();
        }
        // A missing key gives null here. The parser then throws on it, just as it does on text
        // that is not a JSON array. The exception is printed and data stays null.
        String json = shareData.getString(key, null);
        JSONArray data = null;
        try {
            data = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void saveData(String key, JSONArray data) {

        if (data != null) {
            String json = data.toString();
            try {

                if (shareData == null) {
                    shareData = MyApplication.context.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
                    shareEditor = shareData.edit();
                }
                // Object and array savers share one key space, so a later save of either kind
                // under this key overwrites this value.
                shareEditor.putString(key, json);
                shareEditor.commit();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public static JSONObject getSavedObjctData(String key) {
        if (shareData == null) {
            shareData = MyApplication.context.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
            shareEditor = shareData.edit();
        }
        // Text that was saved as an array does not parse as an object, so it also comes back as
        // null.
        String json = shareData.getString(key, null);
        JSONObject data = null;
        try {
            data = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void saveObjctData(String key, JSONObject data) {

        if (data != null) {
            String json = data.toString();
            try {

                if (shareData == null) {
                    shareData = MyApplication.context.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
                    shareEditor = shareData.edit();
                }
                shareEditor.putString(key, json);
                shareEditor.commit();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public static JSONArray getSavedArrayData(String key) {
        if (shareData == null) {
            shareData = MyApplication.context.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
            shareEditor = shareData.edit();
        }
        String json = shareData.getString(key, null);
        JSONArray data = null;
        // Unlike getSavedData, an absent or empty value returns null before any parsing, so
        // nothing is printed. Only malformed text reaches the catch.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            data = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * This has the same name as the object saver but takes an array. It writes exactly what
     * saveData writes, and the value reads back through getSavedData or getSavedArrayData.
     */
    public static void saveObjctData(String key, JSONArray data) {

        if (data != null) {
            String json = data.toString();
            try {

                if (shareData == null) {
                    shareData = MyApplication.context.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
                    shareEditor = shareData.edit();
                }
                shareEditor.putString(key, json);
                shareEditor.commit();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public static JSONArray getNewsCatJson() {
        JSONArray data = null;
        try {
            // The preferences are opened inside the try, so a failure there is caught too and
            // gives null. The key read is the fixed one written by saveNewsCatJson.
            if (shareData == null) {
                shareData = MyApplication.context.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
                shareEditor = shareData.edit();
            }
            String json = shareData.getString("NewsCatJson", null);
            data = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void saveNewsCatJson(JSONArray data) {

        if (data != null) {
            String json = data.toString();
            try {

                if (shareData == null) {
                    shareData = MyApplication.context.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
                    shareEditor = shareData.edit();
                }
                shareEditor.putString("NewsCatJson", json);
                shareEditor.commit();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
