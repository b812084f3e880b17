/*
 * Describes one feed video as parsed from server data, plus client-only state such as channel,
 * download flag, ad flag and load time. Identity rests on url alone: equals and hashCode both use
 * it, so two entries with the same url count as duplicates in sets or list lookups whatever their
 * other fields. Nested VideoDetailBean carries playback details and VideoAdBean carries ad
 * creative data and tracking URL lists. Every class here is Serializable, so a VideoInfo can
 * travel inside a fragment argument Bundle.
 */
package com.lenovo.browser.videohome.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import unnamed.FieldName;

public class VideoInfo implements Serializable {
    @FieldName(name = "id")
    public String id;

    @FieldName(name = "create_at")
    public int createAt;

    @FieldName(name = "like_count")
    public int likeCount;

    @FieldName(name = "url")
    public String url;

    @FieldName(name = "source")
    public String source;

    @FieldName(name = "title")
    public String title;

    @FieldName(name = "type")
    public String type;

    @FieldName(name = "video_info")
    public VideoDetailBean videoDetail;


    @FieldName(name = "extData")
    public String extData;

    public String channelName;
    public boolean isDownning;
    /**
     * Set to true by LeVideoAdBean.convertVideoInfo; when it is true, the detail fragment skips
     * clearScreen on back and recolors the system bars.
     */
    public boolean isAdVideo;

    public VideoAdBean videoAdBean;
    /**
     * Taken when the object is constructed, so a deserialized copy keeps the stored time because
     * Java serialization restores field values without rerunning this initializer.
     */
    public long loadTime = System.currentTimeMillis();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps equals symmetric between VideoInfo
        // and any subclass.
        if (o == null || getClass() != o.getClass()) return false;
        VideoInfo videoInfo = (VideoInfo) o;
        return Objects.equals(url, videoInfo.url);
    }

    @Override
    public int hashCode() {
        // Hashing url alone keeps hashCode consistent with equals; Objects.equals treats two null
        // urls as equal, so all entries without a url are equal to each other and share one hash.
        return Objects.hash(url);
    }

    public static class VideoDetailBean implements Serializable {
        @FieldName(name = "duration")
        public int duration;

        @FieldName(name = "category")
        public String category;

        @FieldName(name = "view_count")
        public String viewCount;

        @FieldName(name = "stream_url")
        public String streamUrl;

        @FieldName(name = "categoryId")
        public String categoryId;

        @FieldName(name = "cover_url")
        public String coverUrl;

        @FieldName(name = "source")
        public String source;
    }

    /**
     * Ad creative data; the tracking fields are lists of URLs, and ctype, adType and interact are
     * numeric codes whose meaning is not defined here.
     */
    public static class VideoAdBean implements Serializable {
        @FieldName(name = "imp_tracks")
        public List<String> impTracks; // 曝光监控

        @FieldName(name = "click_tracks")
        public List<String> clickTracks; // 点击监控

        @FieldName(name = "deeplink")
        public String deeplink;

        @FieldName(name = "ctype")
        public int ctype;// 广告素材类型
        @FieldName(name = "adType")
        public int adType;// 广告形式

        @FieldName(name = "video_tracks")
        public List<VideoTracksBean> videoTracks;

        @FieldName(name = "video_link")
        public String videoLink;

        @FieldName(name = "interact")
        public int interact;// 交互类型

        @FieldName(name = "icon")
        public String icon;

        public String apkPageName;

        @FieldName(name = "crid")
        public int crid; // 创意ID

        @FieldName(name = "curl")
        public String curl;

        @FieldName(name = "content")
        public String content;

        @FieldName(name = "dwst_tracks")
        public List<String> dwstTracks;

        @FieldName(name = "dp_click_tracks")
        public List<String> dpClickTracks;

        @FieldName(name = "dp_up_tracks")
        public List<String> dpUpTracks;


        @FieldName(name = "dwcp_tracks")
        public List<String> dwcpTracks;

        @FieldName(name = "title")
        public String title;

        @FieldName(name = "install_tracks")
        public List<String> installTracks;

        @FieldName(name = "duration")
        public int duration;

        @FieldName(name = "video_url")
        public String videoUrl;

        @FieldName(name = "images")
        public List<ImagesBean> images;

        @FieldName(name = "dwld_link")
        public String dwldLink;

        public boolean isExposured;

        /**
         * Each video track entry pairs a numeric type with a list of URLs.
         */
        public static class VideoTracksBean implements Serializable {
            @FieldName(name = "type")
            public int type;

            @FieldName(name = "url")
            public List<String> url;
        }

        public static class ImagesBean implements Serializable {
            @FieldName(name = "url")
            public String url;
            @FieldName(name = "w")
            public int w;
            @FieldName(name = "h")
            public int h;
        }
    }
}
