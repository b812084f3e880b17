/*
 * Wraps an ad response (numeric ret, msg and an ad list) and turns its first ad into a VideoInfo
 * that the feed can show as a small video.
 */
package com.lenovo.browser.videohome.bean;

import android.text.TextUtils;

import java.util.List;

import unnamed.FieldName;

public class LeVideoAdBean {

    @FieldName(name = "ret")
    public int ret;

    @FieldName(name = "msg")
    public String msg;

    @FieldName(name = "ads")
    public List<VideoInfo.VideoAdBean> ads;

    /**
     * Returns null when ads is null or empty; otherwise only ads.get(0) is used and any later ads
     * are ignored.
     */
    public VideoInfo convertVideoInfo() {
        VideoInfo videoInfo = null;
        if (ads != null && ads.size() > 0) {
            videoInfo = new VideoInfo();
            videoInfo.isAdVideo = true;
            videoInfo.videoAdBean = ads.get(0);
            videoInfo.source = "@视频广告";
            // crid is an int, so appending "" gives its decimal text, e.g. 1203 becomes "1203".
            videoInfo.id = videoInfo.videoAdBean.crid + "";
            if (!TextUtils.isEmpty(videoInfo.videoAdBean.title)) {
                videoInfo.source = videoInfo.videoAdBean.title;
            }
            if (!TextUtils.isEmpty(videoInfo.videoAdBean.content)) {
                videoInfo.title = videoInfo.videoAdBean.content;
            }
            // The title falls back to the placeholder label when content is empty, just as source
            // keeps that label unless the ad has a title.
            if (TextUtils.isEmpty(videoInfo.title)) {
                videoInfo.title = "@视频广告";
            }
            videoInfo.url = videoInfo.videoAdBean.videoUrl;
            videoInfo.type = "smallVideo";
        }
        return videoInfo;
    }
}
