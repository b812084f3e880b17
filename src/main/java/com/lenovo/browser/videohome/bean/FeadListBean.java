/*
 * Holds a response envelope with a string code, a message and a list of entries, each pairing a
 * numeric code with text.
 */
package com.lenovo.browser.videohome.bean;

import java.util.List;

import unnamed.FieldName;

public class FeadListBean  {

    @FieldName(name = "code")
    public String code;

    @FieldName(name = "message")
    public String message;

    @FieldName(name = "data")
    public List<FeadBean> feadBeans;

    public static class FeadBean {
        @FieldName(name = "code")
        public int code;

        @FieldName(name = "msg")
        public String msg;
    }
}
