/*
 * Converts JSON text or a JSONObject into a flat string-to-string map, and pretty-prints JSON text
 * with tab indentation. jsonString2Map parses the text and hands the object to jsonObject2Map;
 * both return an empty map rather than null for empty or null input or on failure. formatJson
 * walks the text one character at a time, tracking whether it is inside a quoted string so that
 * brackets and commas in strings are copied unchanged.
 */
package com.lanrato.riversdk.common.utils;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON 数据工具类
 *
 */
public class JsonUtil {

	public static final String TAG = "JsonUtil";
	
	/**
	 * Json格式的字符串转换为Map
	 */
	public static Map<String, String> jsonString2Map(String jsonString) {
		Map<String, String> result = new HashMap<String, String>();
		if (StringVerifyUtil.isEmpty(jsonString)) {
			LogHelper.w(TAG, "the jsonString is null!");
			return result;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			result = jsonObject2Map(jsonObject);
			
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.w(TAG, "jsonString2Map error = " + e);
			result.clear();
		}
		return result;
	}
	
	/**
	 * Json格式的JsonObject转换为Map
	 */
	public static Map<String, String> jsonObject2Map(JSONObject obj){
		LogHelper.d(TAG, "jsonObject2Map the jsonObject = " + ((obj == null) ? "" : obj.toString()));
		Map<String, String> result = new HashMap<String, String>();

        if (obj == null) {
            LogHelper.w(TAG, "the jsonObject is null!");
            return result;
        }

		try {
			Iterator iter = obj.keys();  
			while (iter.hasNext()) {  
			    String key = iter.next().toString();
			    //用optString方法，key对应的value不存在时得到空字符串""
			    String value = obj.optString(key);
			    result.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.w(TAG, "jsonObject2Map error = " + e);
			// A failure partway through discards the keys already copied, so callers get either
			// every key or none.
			result.clear();
		}
		return result;
	}

	/** 
	 * 增加字符串缩进 
	 */  
	private static void addIndentBlank(StringBuilder sb, int indent) { 
		try {
	        // Appends one tab per level; an indent of zero or below appends nothing.
	        for (int i = 0; i < indent; i++) { 
	            sb.append('\t'); 
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	/**
	 * 格式化json数据
	 */
	public static String formatJson(String jsonStr) {  
		try {
		    if (null == jsonStr || "".equals(jsonStr)) {  
		    	return "";
		    }
		    
		    StringBuilder sb = new StringBuilder(); 
		    // last holds the character before current, so the escape checks below look one step
		    // back.
		    char last = '\0'; 
		    char current = '\0';
		    
		    int indent = 0;
		    boolean isInQuotationMarks = false;

		    // Example: {"a":[1,2]} becomes six lines: {, then one tab and "a":[, then two tabs and
		    // 1, then two tabs and 2, then one tab and ], then }.
		    for (int i = 0; i < jsonStr.length(); i++) { 
		        last = current; 
		        current = jsonStr.charAt(i); 

		        switch (current) { 
		            case '{': 
		            case '[':
		                sb.append(current); 
		                if (!isInQuotationMarks) {
		                    sb.append('\n'); 
		                    indent++; 
		                    addIndentBlank(sb, indent); 
		                }
		                break; 
		            case '}': 
		            case ']': 
		                if (!isInQuotationMarks) { 
		                    sb.append('\n');
		                    // An unbalanced closing bracket drives indent below zero, and
		                    // addIndentBlank then writes no tabs.
		                    indent--; 
		                    addIndentBlank(sb, indent); 
		                }
		                
		                sb.append(current); 
		                break; 
		            case ',':
		            	sb.append(current); 
		                // A comma directly after a backslash is not split onto a new line, even
		                // outside quotes.
		                if (last != '\\' && !isInQuotationMarks) {
		                    sb.append('\n');
		                    addIndentBlank(sb, indent);
		                }
		                break;
		            case '"': 
		            	sb.append(current);
		                // A quote escaped by a backslash in the input does not open or close a
		                // string.
		                if (last != '\\') {
		                    isInQuotationMarks = !isInQuotationMarks;
		                }
		                break; 
		            case '\\':
		                sb.append(current);
		                // An escaped backslash does not escape the character after it.
		                if (last == '\\') {
		                    // Clearing current makes the next step see last as '\0', so in "a\\"
		                    // the final quote still closes the string.
		                    current = '\0';
		                }
		                break; 
		            // Spaces and line breaks already in the input are copied as they are, so input
		            // that is already formatted gains extra whitespace.
		            default: 
		                sb.append(current);
		        } 
		    } 

		    return sb.toString(); 
		} catch (Exception e) {
			e.printStackTrace();
	    }
		// Reached when any exception interrupts formatting; null or empty input returns the same
		// empty string earlier.
		return "";
	} 
	
}
