/*
 * Plain mutable record of one news channel tab. It holds a display name, the tab's position in its
 * list, whether it is selected, fixed or modified by the user, its channel id and a stopped
 * status. It is Serializable, and toString emits a JSON-like object.
 */
package com.lenovo.browser.home.left.newslist.model;

import java.io.Serializable;

public class ChannelItem implements Serializable {

    private String name;
    private int position;
    private boolean selected;
    private boolean fixed;
    private String channelId;
    /**
     * Set to true when the user moves, selects or unselects the tab; the merge then appends such a
     * selected tab instead of placing it at the server's position.
     */
    private boolean modified = false;
    /**
     * Starts at 1; the tab model treats 0 as a channel the server has stopped and moves it to the
     * removed list, and any other value as active.
     */
    private int stopped = 1;

    public ChannelItem() {
        super();
    }

    public ChannelItem(String name, int position, boolean selected, boolean fixed, String channelId) {
        this.name = name;
        this.position = position;
        this.selected = selected;
        this.fixed = fixed;
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public int getPosition() {
        return position;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStopped(int stopped) {
        this.stopped = stopped;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isModified() {
        return modified;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getStopped() {
        return stopped;
    }

    @Override
    public String toString() {
        // Every value, booleans and numbers included, is written inside quotes, as in
        // "mPosition":"3", so a parser reading this text gets strings.
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        buffer.append("\"mFixed\":\"" + fixed + "\"").append(",");
        buffer.append("\"mModified\":\"" + modified + "\"").append(",");
        buffer.append("\"mName\":\"" + name + "\"").append(",");
        buffer.append("\"mPosition\":\"" + position + "\"").append(",");
        buffer.append("\"mSelected\":\"" + selected + "\"").append(",");
        buffer.append("\"mChannelId\":\"" + channelId + "\"").append(",");
        buffer.append("\"mStopped\":\"" + stopped + "\"").append("}");

        return buffer.toString();
    }
}
