/*
 * Loaders expose a single load() entry point that starts an ad request.
 */
package com.bytedance.sdk.gromore.proto.bridge;

public interface ICSJMLoader {
    void load();
}
