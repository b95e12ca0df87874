/*
 * Request parameter map that stores a non-empty primary key under PRIMARY_KEY at construction; a
 * null or empty key leaves it empty.
 */
package com.zalsalix.parent.logic;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 请求参数存储对象
 * 
 */
public class SendDataMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    
    public static final String PRIMARY_KEY = "PRIMARY_KEY";

	public SendDataMap(String primaryKey) {

        if (!TextUtils.isEmpty(primaryKey)) {
            put(PRIMARY_KEY, primaryKey);
        }

    }
}
