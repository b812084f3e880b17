/*
 * Holds a content response: a code string, a list of content items and a cache flag, each field
 * tagged with a JsonKey name. The nested DataBean describes one item, with its links, counters,
 * images and feedback entries. Its getImageModel maps the item's image count and image type to one
 * of four integer display codes.
 */
package com.lenovo.cdnsdk.bean;

import com.lenovo.cdnsdk.net.JsonKey;

import java.io.Serializable;
import java.util.List;

public class ContenBean implements Serializable {

    @JsonKey(name = "code")
    public String code;

    @JsonKey(name = "data")
    public List<DataBean> data;

    /**
     * Read from the cache_data key; it stays false when not set, as Java's default for a boolean
     * field.
     */
    @JsonKey(name = "cache_data")
    public boolean cacheData;

    /**
     * One content item. The list fields clickUrls, impressionUrls, images and feedbacks stay null
     * unless filled, so check them before iterating.
     */
    public static class DataBean {
        @JsonKey(name = "click_url")
        public String clickUrl;
        @JsonKey(name = "clickUrls")
        public List<String> clickUrls;
        @JsonKey(name = "comment_count")
        public int commentCount;
        @JsonKey(name = "content_id")
        public String contentId;
        @JsonKey(name = "content_type")
        public String contentType;
        @JsonKey(name = "ctype")
        public String ctype;
        @JsonKey(name = "deeplink")
        public String deeplink;
        @JsonKey(name = "defaultFeedback")
        public DefaultFeedbackBean defaultFeedback;
        @JsonKey(name = "duration")
        public long duration;
        @JsonKey(name = "feedback_url")
        public String feedbackUrl;
        @JsonKey(name = "feedbacks")
        public List<FeedbacksBean> feedbacks;
        @JsonKey(name = "image_count")
        public int imageCount;
        @JsonKey(name = "image_type")
        public int imageType;
        @JsonKey(name = "images")
        public List<String> images;
        @JsonKey(name = "impression_url")
        public String impressionUrl;
        @JsonKey(name = "impressionUrls")
        public List<String> impressionUrls;
        @JsonKey(name = "publish_time")
        public String publishTime;
        @JsonKey(name = "publish_timestamp")
        public int publishTimestamp;
        @JsonKey(name = "rec_id")
        public String recId;
        @JsonKey(name = "site")
        public String site;
        @JsonKey(name = "source")
        public String source;
        @JsonKey(name = "summary")
        public String summary;
        @JsonKey(name = "title")
        public String title;
        @JsonKey(name = "top")
        public int top;
        @JsonKey(name = "type")
        public String type;
        @JsonKey(name = "url")
        public String url;
        @JsonKey(name = "vid")
        public String vid;
        @JsonKey(name = "view_count")
        public int view_count;

        /**
         * Picks the display model from the image count and image type.
         */
        public int getImageModel() {
            // Zero images always give 2003, whatever the image type.
            if (imageCount == 0) {
                return 2003;
            }
            // Exactly one image gives 2001 for type 1 and 2002 for type 2; any other type falls
            // through to 2003.
            if (imageCount == 1 && imageType == 1) {
                return 2001;
            }
            if (imageCount == 1 && imageType == 2) {
                return 2002;
            }
            // Two or more images give 2000 only with type 1; for example, 3 images of type 2 reach
            // the final return and get 2003.
            if (imageCount >= 2 && imageType == 1) {
                return 2000;
            }
            // Fallback for every remaining case, including negative counts and unknown types.
            return 2003;
        }

        /**
         * FeedbacksBean and DefaultFeedbackBean have the same name/value shape but are separate
         * types.
         */
        public static class FeedbacksBean {
            @JsonKey(name = "name")
            public String name;
            @JsonKey(name = "value")
            public String value;
        }

        public static class DefaultFeedbackBean {
            @JsonKey(name = "name")
            public String name;
            @JsonKey(name = "value")
            public String value;
        }
    }
}
