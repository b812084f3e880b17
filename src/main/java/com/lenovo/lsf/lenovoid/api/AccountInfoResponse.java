package com.lenovo.lsf.lenovoid.api;

/**
 * The account's data as the server tells it from a tgt or a token.
 */
public class AccountInfoResponse {
    String userId;
    String accountName;
    String phone;
    String location;
    boolean verified;
    boolean activated;
    AccountBinding binding;
    AccountBinding safeInfo;
    AccountBinding subInfo;
    private String errorCode;

    public String getUserId() {
        return userId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPhone() {
        return phone;
    }

    /** The account's registration location. */
    public String getSecondaryValue() {
        return location;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isActivated() {
        return activated;
    }

    public AccountBinding getBinding() {
        return binding;
    }

    public AccountBinding getSafeInfo() {
        return safeInfo;
    }

    public AccountBinding getSubInfo() {
        return subInfo;
    }

    public void setError(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
