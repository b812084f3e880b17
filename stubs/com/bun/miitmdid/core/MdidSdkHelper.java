/*
 * Stand-in for the OAID SDK (MSA "miit mdid") used by com.lenovo.browser.OaidHelper: the real SDK
 * is a vendor's device-identifier service that cannot run here. Called members only.
 */
package com.bun.miitmdid.core;

/**
 * The SDK's entry point. This stand-in has no identifier service behind it, so it answers as the
 * SDK does on a device without one: the "device not supported" code, and no later callback.
 */
public final class MdidSdkHelper {

    /** The SDK's result code for a device whose vendor offers no identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(android.content.Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
