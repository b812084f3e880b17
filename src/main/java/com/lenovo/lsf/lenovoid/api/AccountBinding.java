package com.lenovo.lsf.lenovoid.api;

/**
 * A safe e-mail or phone bound to an account (value, and flag "1" when verified), or the
 * sub-account name bound to it.
 */
public class AccountBinding {
    private String value;
    private String flag;
    private String subUname;

    public AccountBinding(String value, String flag, String subUname) {
        this.value = value;
        this.flag = flag;
        this.subUname = subUname;
    }

    public String getValue() {
        return value;
    }

    public String getFlag() {
        return flag;
    }

    public String getSubUname() {
        return subUname;
    }
}
