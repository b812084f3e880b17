/*
 * Serializable response envelope with a string code, a message and a list of VideoInfo under data.
 */
package com.lenovo.browser.videohome.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.FieldName;

public class VideoListBean implements Serializable {
    @FieldName(name = "code")
    public String code;

    @FieldName(name = "message")
    public String message;

    @FieldName(name = "data")
    public List<VideoInfo> videoInfos;
}
