/*
 * Holds one news video's data: stream, video and cover URLs, counts, enabled/finished/pinned
 * flags, and playback timing. Two JSON constructors fill it from a feed entry by reading the
 * nested "video_info" object and skipping any key that is absent, so missing fields keep their
 * Java defaults (null, 0, false). The no-argument and full constructors, along with the setters,
 * serve other callers. Timing follows a small sequence: setStartTime records a start and clears
 * elapsed, updateElapsed then derives elapsed from a supplied current time, and setEndTime stores
 * an end value independently. Several getters come in pairs that return the same field.
 */
package com.lenovo.browser.home.left.newslist.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsVideo {

    /**
     * Boxed Long, so the id stays null until a caller sets it; neither JSON constructor assigns
     * it.
     */
    private Long id;

    /**
     * Public, so callers may read or write it directly as well as through the accessors; its unit
     * depends on which constructor filled it.
     */
    public int duration;

    private int likeCount;

    private int commentCount;

    private boolean enabled;

    private String subtitle;

    private String tag;

    private boolean finished;

    private boolean pinned;

    private String coverUrl;

    private String videoUrl;

    private int viewCount;

    private String extData;

    private String streamUrl;

    /**
     * Filled only by the single-argument JSON constructor, from the "publicTime" key; it stays 0
     * otherwise.
     */
    private long publishTime = 0;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Derived value: now minus startTime as last computed by updateElapsed, reset to 0 by
     * setStartTime.
     */
    private long elapsed = 0;

    public NewsVideo() {
    }

    /**
     * Copies each argument straight into its field; publishTime and the timing fields keep their 0
     * defaults.
     */
    public NewsVideo(Long id, String extData, String streamUrl, String coverUrl, int duration, int likeCount,
                     int commentCount, boolean enabled, String subtitle, String tag, boolean finished, boolean pinned, String videoUrl, int viewCount) {
        this.id = id;
        this.extData = extData;
        this.streamUrl = streamUrl;
        this.coverUrl = coverUrl;
        this.duration = duration;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.tag = tag;
        this.finished = finished;
        this.pinned = pinned;
        this.videoUrl = videoUrl;
        this.viewCount = viewCount;
    }

    /**
     * Reads the URLs and extData from "video_info", but duration and view_count from the top level
     * of json. getJSONObject and getInt throw JSONException when a present key holds the wrong
     * type, and that exception propagates to the caller.
     */
    public NewsVideo(JSONObject json, Boolean isVideoCommon) throws JSONException {
        if (json.has("video_info")) {
            JSONObject moduleObject = json.getJSONObject("video_info");
            if (moduleObject.has("stream_url")) {
                this.streamUrl = moduleObject.getString("stream_url");
            }
            if (moduleObject.has("video_url")) {
                this.videoUrl = moduleObject.getString("video_url");
            }
            // The cover lookup prefers "cover_url", falls back to "cover", and otherwise only
            // logs, leaving coverUrl null.
            if (moduleObject.has("cover_url")) {
                this.coverUrl = moduleObject.getString("cover_url");
            } else if (moduleObject.has("cover")) {
                this.coverUrl = moduleObject.getString("cover");
            } else {

                Log.i("NewTest", " video info no cover");
            }

            if (moduleObject.has("extData")) {
                this.extData = moduleObject.getString("extData");
            }
        }
        // duration at the top level is given in seconds
        if (json.has("duration")) {
            this.duration = json.getInt("duration");
            // Scales the value to milliseconds, so a top-level 30 becomes 30000.
            duration = duration * 1000;
        }

        if (json.has("view_count")) {
            this.viewCount = json.getInt("view_count");
        }

        // Every JSON-built video starts neither finished nor pinned; the json cannot set these two
        // flags.
        finished = false;
        pinned = false;
    }

    /**
     * Reads every field from inside "video_info", including duration, which is stored as given
     * with no scaling, unlike the two-argument constructor. Top-level keys are ignored, and
     * without "video_info" only finished and pinned are set.
     */
    public NewsVideo(JSONObject json) throws JSONException {
        if (json.has("video_info")) {
            JSONObject moduleObject = json.getJSONObject("video_info");
            if (moduleObject.has("stream_url")) {
                this.streamUrl = moduleObject.getString("stream_url");
            }
            if (moduleObject.has("video_url")) {
                this.videoUrl = moduleObject.getString("video_url");
            }
            if (moduleObject.has("cover_url")) {
                this.coverUrl = moduleObject.getString("cover_url");
            } else if (moduleObject.has("cover")) {
                this.coverUrl = moduleObject.getString("cover");
            } else {

                Log.i("NewTest", " video info no cover");
            }
            if (moduleObject.has("duration")) {
                this.duration = moduleObject.getInt("duration");
            }

            if (moduleObject.has("like_count")) {
                this.likeCount = moduleObject.getInt("like_count");
            }

            if (moduleObject.has("comment_count")) {
                this.commentCount = moduleObject.getInt("comment_count");
            }

            if (moduleObject.has("view_count")) {
                this.viewCount = moduleObject.getInt("view_count");
            }

            if (moduleObject.has("extData")) {
                this.extData = moduleObject.getString("extData");
            }

            if (moduleObject.has("publicTime")) {
                this.publishTime = moduleObject.getLong("publicTime");
            }


        }
        finished = false;
        pinned = false;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Clearing elapsed here keeps a value from a previous play from carrying into the new one
     * before updateElapsed runs.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        this.elapsed = 0;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Same effect as setLikeCount.
     */
    public void setLikeTotal(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Computes only once a start has been recorded. With startTime 1000 and now 4500, elapsed
     * becomes 3500; with startTime still 0, elapsed is left unchanged. now must use the same clock
     * and unit as startTime.
     */
    public void updateElapsed(long now) {
        if (startTime > 0) {
            elapsed = now - startTime;
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Same effect as setFinished.
     */
    public void setFinishedState(boolean finishedState) {
        this.finished = finishedState;
    }

    public int getDuration() {
        return duration;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getExtData() {
        return extData;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getElapsed() {
        return elapsed;
    }

    public int getViewCount() {
        return viewCount;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns coverUrl, the same value as getCoverUrl.
     */
    public String getCoverImage() {
        return coverUrl;
    }

    /**
     * Same field as getDuration.
     */
    public int getDurationValue() {
        return duration;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSubtitleText() {
        return subtitle;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Same field as isFinished.
     */
    public boolean isFinishedFlag() {
        return finished;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Same value as getVideoUrl.
     */
    public String getVideoUrlValue() {
        return videoUrl;
    }

    public int getViewCountValue() {
        return viewCount;
    }

    /**
     * Same value as getStreamUrl.
     */
    public String getStreamUrlValue() {
        return streamUrl;
    }
}
