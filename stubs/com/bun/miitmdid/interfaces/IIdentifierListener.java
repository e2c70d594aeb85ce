/*
 * Stand-in for the device id service (MSA OAID SDK), which is not here: its answer listener.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
