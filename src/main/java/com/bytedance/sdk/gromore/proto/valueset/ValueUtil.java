package com.bytedance.sdk.gromore.proto.valueset;

import java.util.HashMap;
import java.util.Map;

public class ValueUtil {

    /**
     * Merges in array order, so later maps win on shared keys, and null entries are skipped. A
     * null array returns null; an empty one returns an empty map.
     */
    public static Map<String, Object> buildNewMapByValue(Map<String, Object>[] map) {
        if (map == null) return null;
        Map<String, Object> list = new HashMap<>();
        for (Map<String, Object> intMap : map) {
            if (intMap != null)
                list.putAll(intMap);
        }
        return list;
    }

}
