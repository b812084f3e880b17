package com.lenovo.webkit.utils;

/**
 * Order matters wherever ordinal values are used.
 */
public enum SecurityState {
    SECURITY_STATE_NOT_SECURE,

    SECURITY_STATE_SECURE,

    SECURITY_STATE_MIXED,

    // The connection has a major certificate problem.
    SECURITY_STATE_BAD_CERTIFICATE,
}
