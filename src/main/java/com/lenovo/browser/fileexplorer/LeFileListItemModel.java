/*
 * Holds the name, path and type of one list entry. Setters ignore null, so the name stays "" until
 * set. Type 1 marks a directory, and any other value a file.
 */
package com.lenovo.browser.fileexplorer;

import com.lenovo.browser.core.utils.ChannelUtils;

public class LeFileListItemModel {
    private String name = "";
    private String path;
    private byte type;

    public String getName() {
        return ChannelUtils.isEmpty(name) ? "" : name;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setName(String name) {
        if (name != null) {
            this.name = name;
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        if (path != null) {
            this.path = path;
        }
    }

    public boolean isDirectory() {
        return type == 1;
    }

}
