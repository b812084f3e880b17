/*
 * Result codes: 0 means success and -20 means blocked by the client.
 */
package com.lenovo.webkit.utils;

public class NetworkDelegateErrorCode {
    public static final int ERR_OK = 0;
    public static final int ERR_BLOCK_BY_CLIENT = -20;
}
