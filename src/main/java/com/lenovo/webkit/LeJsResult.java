package com.lenovo.webkit;

/**
 * Holds a result object of unspecified type without acting on it.
 */
public class LeJsResult {

    Object mJsResult;

    public LeJsResult(Object result) {
        mJsResult = result;
    }

}
