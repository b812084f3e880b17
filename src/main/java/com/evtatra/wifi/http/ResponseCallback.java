package com.evtatra.wifi.http;

/**
 * Result of a request to the wifi servers, called on the main thread.
 */
public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onFailure(String error);
}
