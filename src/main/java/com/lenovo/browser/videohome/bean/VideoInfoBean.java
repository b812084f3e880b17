/*
 * Response envelope holding a string code, a message and a single VideoInfo under the data key.
 */
package com.lenovo.browser.videohome.bean;

import unnamed.FieldName;

public class VideoInfoBean {

    @FieldName(name = "code")
    public String code;

    @FieldName(name = "message")
    public String message;

    @FieldName(name = "data")
    public VideoInfo videoInfo;
}
