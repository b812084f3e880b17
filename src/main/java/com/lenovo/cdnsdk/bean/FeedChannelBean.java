/*
 * Holds a channel list response: an integer code, version and message strings, and a list of
 * channels whose site, status, lock, sort and default values are integers.
 */
package com.lenovo.cdnsdk.bean;

import com.lenovo.cdnsdk.net.JsonKey;

import java.util.List;

public class FeedChannelBean {

    @JsonKey(name = "code")
    public int code;
    @JsonKey(name = "version")
    public String version;

    @JsonKey(name = "data")
    public List<DataBean> data;
    @JsonKey(name = "message")
    public String message;

    public static class DataBean {
        @JsonKey(name = "name")
        public String name;
        @JsonKey(name = "show_name")
        public String showName;
        @JsonKey(name = "site")
        public int site;
        @JsonKey(name = "status")
        public int status;
        @JsonKey(name = "lock")
        public int lock;
        @JsonKey(name = "sort")
        public int sort;
        /**
         * Named defaultX because default is a reserved word in Java; the JsonKey still names the
         * default key.
         */
        @JsonKey(name = "default")
        public int defaultX;


    }
}
