/*
 * Checks ValueUtil.buildNewMapByValue, which merges an array of maps into one.
 */
package com.bytedance.sdk.gromore.proto.valueset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class ValueUtilTest {

    @Test
    @SuppressWarnings("unchecked")
    public void mergesInOrderLaterMapsWinningAndSkipsNulls() {
        Map<String, Object> first = new HashMap<>();
        first.put("price", 1);
        first.put("slot", "a");
        Map<String, Object> second = new HashMap<>();
        second.put("price", 2);
        second.put("bidding", true);

        Map<String, Object> expected = new HashMap<>();
        expected.put("price", 2);
        expected.put("slot", "a");
        expected.put("bidding", true);
        // The null second entry is skipped, and second's price 2 replaces first's price 1 while
        // "slot" survives from first.
        assertEquals(expected, ValueUtil.buildNewMapByValue(new Map[]{first, null, second}));
    }

    @Test
    public void nullArrayGivesNull() {
        // A null array gives null, not an empty map.
        assertNull(ValueUtil.buildNewMapByValue(null));
    }
}
