/*
 * Parses a JSON reply's status and msg fields into an InfoResult, treating status 1 as success.
 */
package com.zalsalix.parent.logic;

import org.json.JSONObject;

/**
 * 基类结果解析. 便于调用
 *
 */
public class BaseResultParser {

    /**
     * 结果解析
     * 
     * @param jsonString JSON字符串
     * @return 基类结果
     * @see InfoResult
     */
    public InfoResult doParse(String jsonString) {
        InfoResult infoResult = null;
        try {
            infoResult = new InfoResult();
            JSONObject json = new JSONObject(jsonString);
            // A missing or non-numeric status reads as 0; for example {"status":2} gives success
            // false and error code "2".
            infoResult.setSuccess((json.optInt("status") == 1));
            infoResult.setErrorCode(String.valueOf(json.optInt("status")));
            infoResult.setMsg(json.optString("msg"));
        }
        catch (Exception e) {
        	e.printStackTrace();
            // Any parse failure yields null, so callers must check.
            infoResult = null;
        }

        return infoResult;
    }
}
