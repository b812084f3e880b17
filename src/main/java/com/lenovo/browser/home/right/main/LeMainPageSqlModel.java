/*
 * Model for a home grid item, extending HomeItemData with stored fields plus three extras: a
 * marker for whether status was set, the Picasso Target used by LeMainPageIconLoaderControl, and
 * an optional child list. ContentComparator orders models by contentOrder. The int overload of
 * setEnabled and getEnabledValue convert the enabled flag to and from 0/1.
 */
package com.lenovo.browser.home.right.main;

import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LeMainPageSqlModel extends HomeItemData {

    private long id;
    private String title;
    private String url;
    private String iconUrl;
    private int sortOrder;
    /**
     * Starts at 0, so models never given a content order sort before any with a positive one.
     */
    private long contentOrder = 0;
    private long lastUpdated;
    private int status;
    private int flags;
    private long serverId;
    private long remoteId;
    /**
     * LeMainPageImageQueryNetTask asks the server about an item's icon only while this is 0.
     */
    private long timestamp;
    private int type;
    private boolean enabled;
    private String subtitle;
    private String backgroundColor;
    private int layoutIndex;
    private String localIconPath;
    private String name;

    /**
     * Set only by setStatus and never cleared, so hasStatus tells an explicit status of 0 from an
     * unset one.
     */
    private boolean statusSet;
    /**
     * Holds the Target that LeMainPageIconLoaderControl loads into, keeping it reachable for the
     * length of the load; loadIcon reuses it when no listener is given.
     */
    private Target target;
    /**
     * Null until addChild is first called, so getChildren returns null for an item without
     * children.
     */
    private List children;

    public Target getTarget() {
        return target;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void addChild(LeMainPageSqlModel child) {
        if (children == null) {
            children = new ArrayList();
        }
        children.add(child);
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getId() {
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTimestamp(long timeStamp) {
        this.timestamp = timeStamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setStatus(int status) {
        this.status = status;
        this.statusSet = true;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public int getType() {
        return type;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setContentOrder(long contentOrder) {
        this.contentOrder = contentOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setLayoutIndex(int layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getUrl() {
        return url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Any nonzero value means enabled, e.g. 2 becomes true and getEnabledValue then reports 1.
     */
    public void setEnabled(int enabled) {
        this.enabled = enabled != 0;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public long getContentOrder() {
        return contentOrder;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return statusSet;
    }

    public int getFlags() {
        return flags;
    }

    public int getLayoutIndex() {
        return layoutIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getEnabledValue() {
        return enabled ? 1 : 0;
    }

    public List getChildren() {
        return children;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getName() {
        return name;
    }

    public static class ContentComparator implements Comparator {

        /**
         * Ascending by contentOrder, e.g. 5 against 9 gives -1; comparing rather than subtracting
         * keeps large long values from overflowing the int result.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            LeMainPageSqlModel a = (LeMainPageSqlModel) lhs;
            LeMainPageSqlModel b = (LeMainPageSqlModel) rhs;
            return a.getContentOrder() > b.getContentOrder() ? 1 : (a.getContentOrder() == b.getContentOrder() ? 0 : -1);
        }
    }

}
