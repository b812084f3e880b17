/*
 * Stand-in for the OAID SDK (MSA "miit mdid") used by com.lenovo.browser.OaidHelper: the real SDK
 * is a vendor's device-identifier service that cannot run here. Called members only.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/** Receives the SDK's answer: whether the device supports the ids, and their supplier. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
