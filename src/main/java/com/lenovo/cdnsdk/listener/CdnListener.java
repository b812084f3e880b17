/*
 * Callback pair: a raw string result on success and an integer state on error.
 */
package com.lenovo.cdnsdk.listener;

public interface CdnListener {
    void onSuccess(String result);
    void onError(int state);
}
