/*
 * Stand-in for the OAID SDK (MSA "miit mdid") used by com.lenovo.browser.OaidHelper: the real SDK
 * is a vendor's device-identifier service that cannot run here. Called members only.
 */
package com.bun.miitmdid.supplier;

/** The identifiers of a supporting device. */
public interface IdSupplier {
    String getOAID();

    void shutDown();
}
