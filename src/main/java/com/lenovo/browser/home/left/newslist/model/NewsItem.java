/*
 * Holds one news-list entry, built from either of two JSON feed formats (the one-argument and
 * two-argument constructors), from the long constructor, or field by field through setters. Both
 * JSON constructors fill the common fields and settle the type first, because getCardType reads
 * type to decide whether to parse extra image-card, ad or video data. getCardMode later combines
 * card type, image count, the large flags and tablet detection into a layout code. Video info can
 * be loaded lazily through an attached DaoSession keyed by recordId, and markAsRead saves the item
 * through the model cache on a background task.
 */
package com.lenovo.browser.home.left.newslist.model;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.greendao.DaoException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Providers;

public class NewsItem {
    private Long recordId;                                      //记录的id
    private String contentId;                                   //新闻的id，没有为空
    private long publishTime;                                   //新闻的发布时间
    private String type;                                     //新闻的类型
    private String category;                                //新闻频道（头条，娱乐...）
    private String title;                                   //新闻的标题
    private String url;                                     //新闻的连接
    private String source;                                  //新闻的来源
    private boolean read;                                        //新闻的阅读状态
    private List<String> imageUrls;                                 //新闻的图片
    private boolean hasLargeImage;                               //新闻是否有大图
    private List<String> impressionUrls;                            //新闻的曝光统计url
    private List<String> clickUrls;                                 //新闻的点击统计url
    private String detailReportLink = "";                        //详情页被曝光的url
    private boolean banner = false;                              //是否置顶
    private Integer count;                                  //记录有多少未读的新闻
    private NewsListFlags imageCard;                               //图集
    private String contentType;                             //内容标识
    /**
     * Record id that videoInfo was last loaded or set for; loadVideoInfo compares it with recordId
     * to decide whether a DAO load is needed. It is transient, like daoSession and dao, so Java
     * serialization skips these three fields.
     */
    private transient Long cachedRecordId;
    private transient DaoSession daoSession;
    private transient LeBaseModelDao dao;

    private boolean largeStyle = false;                          //是否为大样式图片

    /**
     * Defaults to "" because getDisplaySource calls isEmpty on it; only ad items parsed from JSON
     * give it a value.
     */
    private String adSource = "";                                   //广告的来源

    private LeAdModel videoCard;                                    //短视频卡
    private NewsVideo videoInfo;                                   //视频信息

    /**
     * Filled from dislike.info in the first format and from feedbacks in the second; stays null
     * when the feed has neither.
     */
    private JSONArray dislikeInfo;                              // 不感兴趣校验数组
    private String feedbackUrl;                             // 不感兴趣反馈URL

    //空构造函数
    public NewsItem(){

    }

    /**
     * Copies every argument as given, with no checks. adSource keeps "", and videoCard, videoInfo,
     * the dislike fields and the download fields keep their defaults.
     */
    public NewsItem(Long recordId, String contentId, long publishTime, String type, String category, String title, String url, String source, boolean read, List<String> imageUrls, boolean hasLargeImage, boolean largeStyle, List<String> impressionUrls, List<String> clickUrls,
                    String detailReportLink, boolean banner, Integer count, NewsListFlags imageCard, String contentType) {
        this.recordId = recordId;
        this.contentId = contentId;
        this.publishTime = publishTime;
        this.type = type;
        this.category = category;
        this.title = title;
        this.url = url;
        this.source = source;
        this.read = read;
        this.imageUrls = imageUrls;
        this.hasLargeImage = hasLargeImage;
        this.largeStyle = largeStyle;
        this.impressionUrls = impressionUrls;
        this.clickUrls = clickUrls;
        this.detailReportLink = detailReportLink;
        this.banner = banner;

        this.count = count;
        this.imageCard = imageCard;

        this.contentType = contentType;
    }
    /**
     * Parses the first feed format. A missing key gives "", 0 or false instead of an exception,
     * but a key holding the wrong JSON type makes its getter throw JSONException.
     */
    public NewsItem(JSONObject data) throws JSONException {
        //获取content_id
        this.contentId = data.has("id") ? data.getString("id") : "";


        //获取发布时间
        this.publishTime = data.has("created_at") ? data.getLong("created_at") : 0;

        //获取是否置顶
        this.banner = data.has("banner") ? data.getBoolean("banner") : false;

        //获取type
        this.type = data.has("type") ? data.getString("type") : "";

        //获取category
        this.category = data.has("category") ? data.getString("category") : "";

        //获取title
        this.title = data.has("title") ? stripNewlines(data.getString("title")) : "";

        //获取url
        this.url = data.has("url") ? data.getString("url") : "";

        //获取source
        this.source = data.has("source") ? data.getString("source") : "";

        // type and source are never null at this point, because missing keys give "". For ads
        // whose source is not the ad label, ad_from replaces the shown source, and a missing
        // ad_from keeps the original.
        if (type.equals("ad") && !source.equals("广告")) {
            this.source = data.has("ad_from") ? data.getString("ad_from") : source;
        }

        // adSource still takes the raw source value even after the replacement above, so
        // getDisplaySource can show it prefixed with the ad label.
        if (type.equals("ad")) {
            this.adSource = data.has("source") ? data.getString("source") : "";
        }

        //获取已读状态
        this.read = false;

        //获取imageUrls
        this.imageUrls = new ArrayList<>();
        // Each imgs.result entry without src adds "", so the list keeps one slot per array entry
        // before extractImages appends more.
        if (data.has("imgs")) {

            JSONObject img_result = data.getJSONObject("imgs");
            if (img_result.has("result")) {
                JSONArray img_items = img_result.getJSONArray("result");
                for (int img_index = 0; img_index < img_items.length(); img_index++) {
                    JSONObject img_item = img_items.getJSONObject(img_index);
                    String image_url = img_item.has("src") ? img_item.getString("src") : "";
                    this.imageUrls.add(image_url);
                }
            }
        }

        // Appends to the same list after the imgs entries, and may set hasLargeImage when the
        // large_image source is chosen.
        extractImages(data, imageUrls);

        //获取impressionUrls
        this.impressionUrls = new ArrayList<>();
        if (data.has("display_report")) {
            JSONArray impressiones = data.getJSONArray("display_report");
            // Strings are copied in array order; duplicates are kept.
            if (impressiones != null && impressiones.length() > 0) {
                int amount = impressiones.length();
                for (int n = 0; n < amount; n++)
                    impressionUrls.add(impressiones.getString(n));
            }
        }

        //获取clickUrls
        this.clickUrls = new ArrayList<>();
        if (data.has("click_report")) {
            JSONArray clicks = data.getJSONArray("click_report");
            if (clicks != null && clicks.length() > 0) {
                int amount = clicks.length();
                for (int n = 0; n < amount; n++)
                    clickUrls.add(clicks.getString(n));
            }
        }


        // Missing report and download keys leave the fields as "" rather than null.
        this.detailReportLink = data.has("detail_reportlink") ? data.getString("detail_reportlink") : "";

        this.downloadUrl = data.has("app_download_url") ? data.getString("app_download_url") : "";

        this.downloadDesc = data.has("app_download_desc") ? data.getString("app_download_desc") : "";

        //不感兴趣及陈述反馈信息
        if (data.has("dislike")) {
            JSONObject dislikeObj = data.getJSONObject("dislike");
            if (dislikeObj.has("info")) {
                dislikeInfo = dislikeObj.getJSONArray("info");
            }

            if (dislikeObj.has("url")) {
                feedbackUrl = dislikeObj.getString("url");
            }
        }

        // 获取是否带有large样式标记，0表示没有
        int isLargeStyle = data.has("extra_large") ? data.getInt("extra_large") : 0;
        // Any positive extra_large counts as large: 2 gives true, while 0 or a missing key gives
        // false.
        this.largeStyle = isLargeStyle > 0;

        //添加额外的属性
        switch (getCardType()) {
            // Card type 1 (news, feeds, owns) reads its image-card data from the same object.
            case 1:
                //获取imageCard
                this.imageCard = new NewsListFlags(data);
                break;
            // Ads build an LeAdModel from the whole object, and get video info only when
            // video_info is present.
            case 2:
                videoCard = new LeAdModel(data);

                //获取videoInfo
                if (data.has("video_info"))
                    this.videoInfo = new NewsVideo(data);

                break;
            case 4:
                this.videoInfo = new NewsVideo(data);

                // Video items fall back first to the video's own publish time, then to the current
                // time in seconds. For this type publishTime therefore ends nonzero, in the same
                // seconds unit that formatRelativeTime expects.
                if (this.publishTime ==0) {
                    this.publishTime = this.videoInfo.getPublishTime();
                }

                if (this.publishTime ==0) {
                    this.publishTime = System.currentTimeMillis()/1000;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses the second feed format, whose keys differ from the first: content_id,
     * publish_timestamp, top (where "1" means banner), site as the category and images as a plain
     * string array. The boolean argument is never read; it only selects this overload.
     */
    public NewsItem(JSONObject data , boolean secondFormat) throws JSONException {
        //获取content_id
        this.contentId = data.has("content_id") ? data.getString("content_id") : "";


        //get publish time
        this.publishTime = data.has("publish_timestamp") ? data.getLong("publish_timestamp") : 0;

        //get banner status
        this.banner = data.has("top") ? "1".equals(data.getString("top")) : false;

        //get type
        this.type = data.has("type") ? data.getString("type") : "";

        // Mapping adx to ad lets getCardType, the ad source handling and the style_type rules
        // below treat both alike.
        if(!TextUtils.isEmpty(this.type) && this.type.equals("adx")){
            this.type = "ad";
        }



        // content_type 为 video 的 news/feeds 按 video 类型处理
        String content_type = "article";
        if(data.has("content_type")){
            content_type = data.getString("content_type");
            if(content_type != null && content_type.equals("video")){

                // Only news and feeds become video. An ad whose content_type is video stays an ad
                // and gets its video info in the ad case of the switch.
                if(type != null && (type.equals("news") || type.equals("feeds"))){
                    type = "video";
                }

            }
        }


        //get category
        this.category = data.has("site") ? data.getString("site") : "";

        //get title
        this.title = data.has("title") ? stripNewlines(data.getString("title")) : "";

        //get url
        this.url = data.has("url") ? data.getString("url") : "";

        //get source
        this.source = data.has("source") ? data.getString("source") : "";

        //获取已读状态
        this.read = false;

        //get image urls
        this.imageUrls = new ArrayList<>();
        if (data.has("images")) {
            JSONArray images = data.getJSONArray("images");
            for (int n = 0; n < images.length(); n++) {
                String image_url = images.getString(n);
                this.imageUrls.add(image_url);
            }
        }

        //image_type 大于 1 表示大图
        if (data.has("image_type") && data.getInt("image_type") > 1)
            hasLargeImage = true;

        // When both the source and adSource are empty, source becomes the ad label.
        // getDisplaySource then returns that label instead of a relative time.
        if (type.equals("ad")) {
            this.adSource = data.has("source") ? data.getString("source") : "";

            if (TextUtils.isEmpty(this.source) && TextUtils.isEmpty(this.adSource)) {
                this.source = "广告";
            }
            //如果为广告，且广告类型为 7 则广告的样式和大图一样
            if (data.has("ctype") && data.getInt("ctype") == 7)
                hasLargeImage = true;
        }


        // style_type 6 marks a large video and 7 a large ad; other types and other values leave
        // largeStyle unchanged.
        if (data.has("style_type")) {
            String style_type = data.getString("style_type");
            //判断大样式
            if (type.equals("video")) {
                if (!TextUtils.isEmpty(style_type) && style_type.equals("6")) {
                    largeStyle = true;
                }
            } else if (type.equals("ad")) {
                if (!TextUtils.isEmpty(style_type) && style_type.equals("7")) {
                    largeStyle = true;
                }
            }

        }


        //impression urls
        this.impressionUrls = new ArrayList<>();
        if (data.has("impressionUrls")) {

            // The impressionUrls value holds a JSON array, read back as text and parsed with
            // fastjson. It wins over the single impression_url key when both are present.
            List<String> allUrls = JSON.parseArray(data.getString("impressionUrls"), String.class);
            this.impressionUrls.addAll(allUrls);

        } else if (data.has("impression_url")) {
            this.impressionUrls.add(data.getString("impression_url"));

        }

        //clickUrls
        this.clickUrls = new ArrayList<>();
        if (data.has("clickUrls")) {
            List<String> allUrls = JSON.parseArray(data.getString("clickUrls"), String.class);
            this.clickUrls.addAll(allUrls);
        } else if (data.has("click_url")) {
            this.clickUrls.add(data.getString("click_url"));
        }

        // feedback_url is read only when feedbacks is present.
        if (data.has("feedbacks")) {
            dislikeInfo = data.optJSONArray("feedbacks");
            if (data.has("feedback_url")) {
                feedbackUrl = data.getString("feedback_url");
            }
        }
        //添加额外的属性
        switch (getCardType()) {
            case 1:
                //获取imageCard
                this.imageCard = new NewsListFlags(data);
                break;
            case 2:
                // An ad gets video info either from video_info or when content_type is video.
                videoCard = new LeAdModel(data);

                if (data.has("video_info"))
                    this.videoInfo = new NewsVideo(data,true);

                else if(content_type.equals("video"))
                    this.videoInfo = new NewsVideo(data,true);
                break;
            case 4:
                this.videoInfo = new NewsVideo(data,true);

                if (this.publishTime ==0) {
                    this.publishTime = this.videoInfo.getPublishTime();
                }

                if (this.publishTime ==0) {
                    this.publishTime = System.currentTimeMillis()/1000;
                }
                break;
            default:
                break;
        }



    }

    /**
     * Adds images from one of large_image, multi_image or single_image and may set hasLargeImage.
     * A source counts as usable only if its first entry is non-empty. When all three are usable,
     * one is picked at random. Otherwise the default branch takes the first array with at least
     * one entry, in the order large, multi, single, even if that entry is empty.
     */
    private void extractImages(JSONObject data, List<String> images) throws JSONException {
        JSONArray largeImgs = null;
        int largeImgLength = 0;
        boolean hasLargeImg = data.has("large_image");
        if (hasLargeImg) {
            largeImgs = data.optJSONArray("large_image");
            if (largeImgs != null)
                largeImgLength = largeImgs.length();
        }

        JSONArray multiImgs = null;
        int multiImgLength = 0;
        boolean hasMultiImg = data.has("multi_image");
        if (hasMultiImg) {
            multiImgs = data.optJSONArray("multi_image");
            if (multiImgs != null)
                multiImgLength = multiImgs.length();
        }

        JSONArray singleImgs = null;
        int singleImgLength = 0;
        boolean hasSingleImg = data.has("single_image");
        if (hasSingleImg) {
            singleImgs = data.optJSONArray("single_image");
            if (singleImgs != null)
                singleImgLength = singleImgs.length();
        }

        boolean hasMiddleImg = largeImgLength > 0 && !largeImgs.getString(0).isEmpty();
        boolean hasMultiNormalImg = multiImgLength > 0 && !multiImgs.getString(0).isEmpty();
        boolean hasSmallImg = singleImgLength > 0 && !singleImgs.getString(0).isEmpty();

        // 三种图片都有时随机选一种，否则依次取大图、多图、单图
        int index = 0;
        // For example, large ["a"], multi ["b","c"] and single ["d"] go to a random pick. If
        // single were [""], index stays 0 and the default branch adds "a".
        if (hasMiddleImg && hasMultiNormalImg && hasSmallImg) {
            Random r = new Random(System.currentTimeMillis());
            // nextInt(3) returns 0 to 2, so adding 1 maps the pick onto cases 1 to 3.
            index = r.nextInt(3) + 1;
        }

        switch (index) {
            case 1:
                if (hasLargeImg && largeImgLength > 0) {
                    hasLargeImage = true;
                    String path = largeImgs.getString(0);
                    if (!path.isEmpty())
                        images.add(path);
                }
                break;
            case 2:
                if (hasMultiImg && multiImgLength > 0) {
                    // The multi choice adds every non-empty entry, while the large and single
                    // choices add only the first entry.
                    for (int i = 0; i < multiImgs.length(); i++) {
                        String path = multiImgs.getString(i);
                        if (!path.isEmpty())
                            images.add(path);
                    }
                }
                break;
            case 3:
                if (hasSingleImg && singleImgLength > 0) {
                    if(singleImgs != null && singleImgs.length()>0) {
                        String path = singleImgs.getString(0);
                        if (!path.isEmpty())
                            images.add(path);
                    }
                }
                break;
            default:
                if (hasLargeImg && largeImgLength > 0) {
                    // Only the large choice sets hasLargeImage, and it does so even when the path
                    // is empty and nothing is added.
                    hasLargeImage = true;
                    String path = largeImgs.getString(0);
                    if (!path.isEmpty())
                        images.add(path);
                } else if (hasMultiImg && multiImgLength > 0) {
                    for (int i = 0; i < multiImgLength; i++) {
                        String path = multiImgs.optString(i);
                        Logger.debug("LeBaseModel multiImg：" + i + "   " + path);
                        if (!path.isEmpty())
                            images.add(path);
                    }
                } else if (hasSingleImg && singleImgLength > 0) {
                    String path = singleImgs.getString(0);
                    Logger.debug("LeBaseModel singleImg：" + path);
                    if (!path.isEmpty())
                        images.add(path);
                }
                break;
        }
    }

    /**
     * baseTime is in seconds. Int division truncates, a month counts as 30 days and a year as 12
     * months. For example, 90 minutes ago gives minute 90 and hour 1, which selects the hour label
     * with 1. Twenty minutes gives the fixed 15-minute label, 45 gives the half-hour label, and
     * anything under a minute or in the future gives the just-now label.
     */
    private String formatRelativeTime(long baseTime) {
        int minute = (int) (System.currentTimeMillis() / 1000 - baseTime) / 60;
        int hour = minute / 60;
        int day = hour / 24;
        int month = day / 30;
        int year = month / 12;
        String interval;
        if (year > 0) {
            interval = String.format(Locale.getDefault(), "%d年前", year);
        } else if (month > 0) {
            interval = String.format(Locale.getDefault(), "%d个月前", month);
        } else if (day > 0) {
            interval = String.format(Locale.getDefault(), "%d天前", day);
        } else if (hour > 0) {
            interval = String.format(Locale.getDefault(), "%d小时前", hour);
        } else if (minute > 0) {
            if (minute < 15) {
                interval = String.format(Locale.getDefault(), "%d分钟前", minute);
            } else if (minute < 30) {
                interval = "15分钟前";
            } else if (minute < 60) {
                interval = "半小时前";
            } else {
                interval = "刚刚";
            }
        } else {
            interval = "刚刚";
        }
        return interval;
    }

    /**
     * Returns a new list, so callers can change it without touching the stored one. A null list
     * makes the loop throw NullPointerException.
     */
    private ArrayList<String> copyList(List<String> list) {
        ArrayList<String> ret = new ArrayList<>();
        for (String s : list) {
            ret.add(s);
        }
        return ret;
    }

    /**
     * Removes only "\n"; a "\r" stays in the title.
     */
    private String stripNewlines(String title) {
        return title.replaceAll("\n", "");
    }

    /**
     * Returns the same flag as isLargeStyle.
     */
    public boolean isLarge() {
        return largeStyle;
    }

    public String getContentId() {
        return contentId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public boolean isRead() {
        return read;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public boolean hasLargeImage() {
        return hasLargeImage;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public String getDetailReportLink() {
        return detailReportLink;
    }

    public boolean isBanner() {
        return banner;
    }

    public Integer getCount() {
        return count;
    }

    public NewsListFlags getImageCard() {
        return imageCard;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isLargeStyle() {
        return largeStyle;
    }

    /**
     * Loads the video from the DAO when no load has been cached yet or when recordId differs from
     * cachedRecordId. While cachedRecordId is null, every call goes to the DAO. Without a
     * DaoSession the load throws DaoException. Both fields are assigned inside one synchronized
     * block, so they change together.
     */
    public NewsVideo loadVideoInfo() {
        final Long __key = this.recordId;
        if (cachedRecordId == null || !cachedRecordId.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NewsVideo videoInfoNew = daoSession.getLeVideoModelDao().load(__key);
            synchronized (this) {
                videoInfo = videoInfoNew;
                cachedRecordId = __key;
            }
        }
        return this.videoInfo;
    }

    public String getContentLabel() {
        return contentType;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Passing null detaches the item, and the next loadVideoInfo that needs a load throws.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        dao = daoSession != null ? daoSession.getLeBaseModelDao() : null;
    }

    public void setImageCard(NewsListFlags imageCard) {
        this.imageCard = imageCard;
    }

    /**
     * Ties recordId and cachedRecordId to the video's id, so a later loadVideoInfo sees a match
     * and returns this object without a DAO call. Passing null clears both ids.
     */
    public void setVideoInfo(NewsVideo videoInfoNew) {
        synchronized (this) {
            this.videoInfo = videoInfoNew;
            recordId = videoInfo == null ? null : videoInfo.getId();
            cachedRecordId = recordId;
        }
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
    public void setRead(boolean read){ this.read = read;}



    /**
     * Returns a layout code. A video gives 5, and any type outside getCardType's three groups
     * gives -1. For a news item, two images give 1 on a phone, 6 when large and 8 on a tablet.
     * Three or more images give 3, or 7 on a tablet, and no images give 2.
     * LeMainActivity.currentActivity decides the tablet check.
     */
    public int getCardMode() {

        boolean tabletMode = DeviceUtils.isTablet(LeMainActivity.currentActivity);

        switch (getCardType()) {
            case 1:
               if (imageUrls == null) {
                    return 2;
               } else {
                int count = imageUrls.size();
                   if (count == 0) {
                       return 2;
                   } else if (count < 3) {
                       if (tabletMode) {
                           return  8;
                       }else if (largeStyle || hasLargeImage) {
                           return 6;
                       } else {
                           return 1;
                       }

                   } else {
                       if (tabletMode) {
                           return 7;

                       }
                       return 3;
                   }
               }

            // An ad with videoInfo always gives 5 before images are checked. A null image list
            // gives 4 here but 2 for news; otherwise the image rules match the news case.
            case 2:
                if (videoInfo != null) {
                    return 5;
                }

                if (imageUrls == null) {
                    return 4;
                } else {
                    int imageUrlsCount = imageUrls.size();
                    if (imageUrlsCount == 0) {
                        return 2;
                    } else if (imageUrlsCount < 3) {
                        if (tabletMode) {
                            return  8;
                        }else if (largeStyle || hasLargeImage) {
                            return 6;
                        } else {
                            return 1;
                        }
                    } else {
                        if (tabletMode) {
                            return 7;

                        }
                        return 3;
                    }
                }


            case 4:
                return 5;

            default:
                break;
        }

        return -1;
    }

    public void setPublishTime2(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setCount2(Integer count) {
        this.count = count;
    }

    public void setImpressionUrls2(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    /**
     * Runs later on the UI thread and deletes whatever the cache finds for the given key, which
     * need not be this item. A miss does nothing.
     */
    public void deleteArticle(final String output) {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                NewsItem article = Providers.getModelCache().findNews(output);
                if (article != null)
                    Providers.getModelCache().deleteNews(article);
            }
        });

    }

    public void setRead2(boolean read){ this.read = read;}

    /**
     * type must be non-null, because switching on a null String throws NullPointerException; the
     * no-arg constructor leaves type null until setType is called.
     */
    public int getCardType(){
        switch(type){
            case "news":
            case "feeds":
            case "owns":
                return 1;
            case "ad":
                return 2;
            case "video":
                return 4;
            default:
                return -1;
        }
    }

    public void setClickUrls(List<String> clickUrls){
        this.clickUrls = clickUrls;
    }
    public void setContentId(String contentId){
        this.contentId = contentId;
    }
    public void setHasLargeImage(boolean hasLargeImage){
        this.hasLargeImage = hasLargeImage;
    }

    /**
     * A non-empty source with adSource "Y" gives the ad label, a space and "Y", unless adSource
     * already starts with the label. A non-empty source without adSource is returned as is. An
     * empty source falls back to the publish time as relative text. source must be non-null here.
     */
    public String getDisplaySource() {
        if (!source.isEmpty()) {
            if (!adSource.isEmpty()) {

                if (adSource.startsWith("广告")) {
                    return adSource;
                } else {
                    return "广告 " + adSource;//原生广告来源显示形式--- 广告xx
                }

            } else {
                return source;
            }

        } else {
            return formatRelativeTime(publishTime);
        }
    }

    public void setType(String type){
        this.type = type;
    }

    public void setBanner(boolean banner){
        this.banner = banner;
    }
    /**
     * "123" gives 123. Non-numeric text, "", or a null contentId throws NumberFormatException, so
     * the method returns null.
     */
    public Integer getNumericId(){

        try{
            return Integer.valueOf(contentId);
        }catch(NumberFormatException e){
            return null;
        }
    }
    public void setCategory(String category){
        this.category = category;
    }
    public void setLargeStyle(boolean largeStyle){
        this.largeStyle = largeStyle;
    }

    /**
     * The cache update runs off the UI thread in an AsyncTask, so the cache may not reflect it
     * right after this returns.
     */
    public void markAsRead() {
        // The flag is set on this object before the task starts, so the list sees it even before
        // the save finishes.
        this.read = true;
        new MarkReadTask().execute();
    }
    public void setTitle(String title){
        this.title = title;
    }
    /**
     * Returns a separate copy, so the caller's changes do not reach the stored list.
     */
    public ArrayList<String> getImpressionUrlsCopy(){
        return copyList(impressionUrls);
    }

    public void setUrl(String url){
        this.url = url;
    }
    public ArrayList<String> getClickUrlsCopy() {
        return copyList(clickUrls);
    }
    public void setSource(String source){
        this.source = source;
    }
    public NewsListFlags getImageCardInfo(){
        return imageCard;
    }

    public void setContentIdText(String contentId){
        this.contentId = contentId;
    }
    public LeAdModel getVideoCard() {
        return videoCard;
    }

    public void setTypeName(String type) {
        this.type = type;
    }
    /**
     * An existing videoInfo wins; only a null one triggers loadVideoInfo, which needs a
     * DaoSession.
     */
    public NewsVideo getVideoInfoOrLoad() {
        if (videoInfo == null) {
            return loadVideoInfo();
        } else {
            return videoInfo;
        }
    }
    public void setCategoryName(String category){
        this.category = category;
    }
    public Long getRecordIdValue(){
        return recordId;
    }
    public void setTitleText(String title){
        this.title = title;
    }
    public Integer getCountValue(){
        return count;
    }
    public void setUrlText(String url){
        this.url = url;
    }
    public long getPublishTimeValue(){
        return publishTime;
    }
    public void setSourceText(String source){
        this.source = source;
    }
    public String getTypeValue(){
        return type;
    }
    public void setDetailReportLink(String detailReportLink){
        this.detailReportLink = detailReportLink;
    }
    public String getCategoryValue(){
        return category;
    }
    public void setContentTypeText(String contentType){
        this.contentType = contentType;
    }
    public String getTitleValue(){
        return title;
    }
    public String getUrlValue(){
        return url;
    }
    public String getSourceValue(){
        return source;
    }
    public boolean isReadValue(){
        return read;
    }

    /**
     * Uses the copy constructor, which throws NullPointerException when imageUrls is null.
     */
    public ArrayList<String> copyImageUrls() {
        return new ArrayList<>(imageUrls);
    }
    public String getAdSource(){
        return adSource;
    }

    public String getDetailReportLinkValue(){
        return detailReportLink;
    }

    /**
     * A non-static inner class, so it keeps this item alive until the background save finishes. It
     * saves the whole item, read flag included.
     */
    private class MarkReadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Providers.getModelCache().saveNews(NewsItem.this);
            return null;
        }
    }

    /**
     * 广告下载信息
     */

    private String downloadUrl;
    private String downloadDesc;

    /**
     * Returns null when the feed carried no dislike or feedbacks data.
     */
    public JSONArray getDislikeInfo() {
        return dislikeInfo;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public boolean isBannerValue() {
        return banner;
    }

}
