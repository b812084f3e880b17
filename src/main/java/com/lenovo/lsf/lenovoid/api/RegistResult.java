package com.lenovo.lsf.lenovoid.api;

/**
 * The answer to a phone registration's code request: a success code, or "USS-xxxx".
 */
public final class RegistResult {
    /** The request did not reach the server. */
    public static final RegistResult REQUEST_FAILED = new RegistResult("USS-0203");

    private final String code;

    private RegistResult(String code) {
        this.code = code;
    }

    public static RegistResult fromCode(String code) {
        return new RegistResult(code);
    }

    public String getCode() {
        return code;
    }
}
