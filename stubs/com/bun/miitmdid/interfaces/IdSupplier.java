/*
 * Stand-in for the device id service (MSA OAID SDK), which is not here: the supplier of the ids.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
