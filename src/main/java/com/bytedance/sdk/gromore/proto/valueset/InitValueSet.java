/*
 * Wraps a possibly null ValueSet and exposes the Initializer stored under key 8000, returning null
 * when the set is null or empty.
 */
package com.bytedance.sdk.gromore.proto.valueset;

import com.bykv.vk.openvk.api.proto.Initializer;
import com.bykv.vk.openvk.api.proto.ValueSet;

public class InitValueSet {

    private final ValueSet mValueSet;

    public static InitValueSet create(ValueSet mValueSet) {
        return new InitValueSet(mValueSet);
    }

    private InitValueSet(ValueSet mValueSet) {
        this.mValueSet = mValueSet;
    }

    public Initializer getInitializer() {
        return valueNotEmpty() ? mValueSet.objectValue(8000, Initializer.class) : null;
    }

    private boolean valueNotEmpty() {
        return mValueSet != null && !mValueSet.isEmpty();
    }
}
