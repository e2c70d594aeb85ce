/*
 * Merges an array of maps into one new HashMap, skipping null entries; on duplicate keys later
 * maps overwrite earlier ones, and a null array gives null.
 */
package com.bytedance.sdk.gromore.proto.valueset;

import java.util.HashMap;
import java.util.Map;

public class ValueUtil {

    public static Map<String, Object> buildNewMapByValue(Map<String, Object>[] maps) {
        if (maps == null) return null;
        Map<String, Object> newMap = new HashMap<>();
        for (Map<String, Object> map : maps) {
            if (map != null)
                newMap.putAll(map);
        }
        return newMap;
    }

}
