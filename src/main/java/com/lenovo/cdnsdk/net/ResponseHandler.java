/*
 * Base request callback that keeps the expected result class; both hooks do nothing unless
 * overridden.
 */
package com.lenovo.cdnsdk.net;

public abstract class ResponseHandler<T> {

    Class<T> clazz;

    public ResponseHandler(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void onSuccess(CdnResponse response) {
    }

    public void onError(CdnResponse error) {
    }

}
