/*
 * Small string helpers for empty checks, password confirmation and log-friendly rendering of
 * objects.
 */
package com.lanrato.riversdk.common.utils;

import android.os.Bundle;

public class StringVerifyUtil {

    public static boolean isEmpty(String str) {
        // Only null or zero length counts as empty; "  " is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Both passwords must be non-empty and equal.
     */
    public static boolean isPasswdLegal(String pwd, String confirmPwd) {
        // A null pwd fails before equals is called. A null confirmPwd makes equals return false.
        return isNotEmpty(pwd) && pwd.equals(confirmPwd);
    }

    /**
     * Readable form for logs; a Bundle is listed key by key.
     */
    public static String objectToString(Object obj) {
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            StringBuilder sb = new StringBuilder("Bundle{");
            for (String key : bundle.keySet()) {
                // Each value is rendered by string concatenation. A trailing ", " is left before
                // the brace, e.g. Bundle{a=1, }.
                sb.append(key).append('=').append(bundle.get(key)).append(", ");
            }
            return sb.append('}').toString();
        }
        return String.valueOf(obj);
    }
}
