package com.lenovo.browser.feedback;

/**
 * One question: a common question of the help list (category id, title, answer as content), or
 * one of the user's own feedback (text as title, time as url, reply as content).
 */
public class FeedbackItem {
    private String id;
    private String title;
    private String content;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
