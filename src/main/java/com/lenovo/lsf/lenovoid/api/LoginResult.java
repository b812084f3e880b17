package com.lenovo.lsf.lenovoid.api;

/**
 * The result of a login: the ticket-granting ticket (tgt), its time to live, the user id and the
 * account name on success; the "USS-..." error code otherwise. result holds the tgt or the error
 * code; failed (set by the login helper) and hasError (set by the server API) mark a failure.
 */
public class LoginResult {
    public boolean hasError;
    public boolean failed;
    private String result;
    private String tgt;
    private String tgtTtl;
    private String userId;
    private String accountName;
    private String st;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /** The result: the tgt on success, the error code on failure. */
    public String getCode() {
        return result;
    }

    /** The account name on success, the error code on failure. */
    public String getData() {
        return failed ? result : accountName;
    }

    /** The tgt on success, the error code on failure. */
    public String getMessage() {
        return failed ? result : tgt;
    }

    public String getError() {
        return failed ? result : null;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getTgt() {
        return tgt;
    }

    public void setTgt(String tgt) {
        this.tgt = tgt;
    }

    public String getTgtTtl() {
        return tgtTtl;
    }

    public void setTgtTtl(String tgtTtl) {
        this.tgtTtl = tgtTtl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }
}
