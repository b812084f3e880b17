/*
 * Holds one file-explorer entry: a display name that is never null, a path that stays null until a
 * non-null one is set, and a type byte of which only the value 1 marks a directory.
 */
package com.lenovo.browser.fileexplorer;

import com.lenovo.browser.core.utils.ChannelUtils;

public class FileItem {

    private byte fileType;

    private String name = "";
    private String path;

    public String getName() {
        if (ChannelUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    public void setFileType(byte fileType) {
        this.fileType = fileType;
    }

    public void setName(String name) {
        if (null != name) {
            this.name = name;
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        if (null != path) {
            this.path = path;
        }
    }

    public boolean isDirectory() {
        return fileType == 1;
    }
}
