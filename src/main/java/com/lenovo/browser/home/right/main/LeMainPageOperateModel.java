/*
 * Plain holder for one server operation command on the home grid.
 * LeMainPageOperateHttpNet.parseModel fills it, and the table code that applies the command reads
 * it through the getters.
 */
package com.lenovo.browser.home.right.main;

public class LeMainPageOperateModel {

    private int command;
    private int uniqueMark;
    /**
     * parseModel sets 1 before reading type, so a command without type has type 1.
     */
    private int type;
    /**
     * oldTitle and oldUrl come from old_title and old_url; parseModel normalises the url before
     * storing it.
     */
    private String oldTitle;
    private String oldUrl;
    private String title;
    private String url;
    private String src;
    private int position;
    /**
     * An index from LeMainPageDataSmriti.mapColorToIndex, not the raw server color.
     */
    private int color;
    /**
     * Kept as the raw strings from giv_min and giv_max; nothing here parses them.
     */
    private String givMin;
    private String givMax;
    private int property;
    /**
     * Set only by markPropertyFlag and never cleared, so it shows whether property was present
     * rather than left at 0.
     */
    private boolean propertyFlag;
    private long iconId;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setIconId(long iconId) {
        this.iconId = iconId;
    }

    public void setOldTitle(String oldTitle) {
        this.oldTitle = oldTitle;
    }

    public int getUniqueMark() {
        return uniqueMark;
    }

    public void setUniqueMark(int uniqueMark) {
        this.uniqueMark = uniqueMark;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOldTitle() {
        return oldTitle;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTitle() {
        return title;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public void setGivMin(String givMin) {
        this.givMin = givMin;
    }

    public String getUrl() {
        return url;
    }

    public void setGivMax(String givMax) {
        this.givMax = givMax;
    }

    public String getSrc() {
        return src;
    }

    public int getPosition() {
        return position;
    }

    public int getColor() {
        return color;
    }

    public String getGivMin() {
        return givMin;
    }

    public String getGivMax() {
        return givMax;
    }

    public int getProperty() {
        return property;
    }

    public boolean isPropertyFlag() {
        return propertyFlag;
    }

    public void markPropertyFlag() {
        this.propertyFlag = true;
    }

    public long getIconId() {
        return iconId;
    }
}
