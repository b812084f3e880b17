/*
 * Response envelope listing video channels, each with an integer index and a display name,
 * alongside a string code and a message.
 */
package com.lenovo.browser.videohome.bean;

import java.util.List;

import unnamed.FieldName;

public class ViedeoChannelBean {

    @FieldName(name = "code")
    public String code;

    @FieldName(name = "message")
    public String message;

    @FieldName(name = "data")
    public List<ViedeoChannel> data;

    public static class ViedeoChannel{
        @FieldName(name = "index")
        public int index;

        @FieldName(name = "name")
        public String name;
    }

}
