/*
 * String-keyed map whose lookups return null or empty text instead of failing on empty keys,
 * absent keys or null values.
 */
package com.lanrato.riversdk.core.model;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;

import java.io.Serializable;
import java.util.HashMap;

public class DataMap extends HashMap<String,Object> implements Serializable {

	private static final long serialVersionUID = 98899832910832190L;

    public DataMap(){

    }

    public DataMap(int capacity) {
        super(capacity);
    }

    public Object getObjectData(String key){
        return !StringVerifyUtil.isEmpty(key) ? (containsKey(key) ? get(key) : null):null;
    }

    public String getStringData(String key) {
        // A value that is not a String is read through toString, so an Integer 7 reads as "7".
        return StringVerifyUtil.isEmpty(key) ? "" : (!containsKey(key) ? "" : (get(key) == null ? "" : get(key).toString()));
    }

    public String getStringData(String key, String defalutValue) {
        return !StringVerifyUtil.isEmpty(key) ? (containsKey(key) ? (get(key) == null ? defalutValue : get(key).toString()) : defalutValue) : defalutValue;
    }

    public void putData(String key, String value) {
        put(key, value);
    }

    public void putMap(HashMap<String, Object> data) {
        // Merges the entries and overwrites existing keys; null or empty input changes nothing.
        if (data != null && data.size() != 0)
            putAll(data);
    }
}
