/*
 * Declares a single callback that receives one string result.
 */
package com.lenovo.pushsdk.api;

public interface ResultCallback {
    public abstract void onResult(String result);
}
