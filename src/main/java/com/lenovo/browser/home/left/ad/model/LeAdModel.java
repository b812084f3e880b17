/*
 * Holds one banner ad and decides whether it is shown by combining a boolean PrefValue keyed
 * "ad_banner_need_to_display" (default true) with a display mode. updateDisplayPref and
 * allowDisplay rewrite that preference from the mode, blockDisplay clears it, and refreshVisible
 * recomputes the visible flag, which is true only when the preference is true and the mode is 4.
 */
package com.lenovo.browser.home.left.ad.model;

import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;

public class LeAdModel {
    private String link;
    private String imageUrl;
    private int version;
    private PrefValue displayPref =
            new PrefValue(LePrimitiveType.BOOLEAN, "ad_banner_need_to_display", true);
    private int displayMode;
    private boolean visible = false;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDisplayMode(int displayMode) {
        //未知的状态值按0处理
        this.displayMode = displayMode;
        if (this.displayMode != 0 && this.displayMode != 1 &&
                this.displayMode != 2 && this.displayMode != 4){
            this.displayMode = 0;
        }

    }

    public void updateDisplayPref(int oldVersion) {
        if (oldVersion < version) {
            //配置有新版本时，按状态重置显示开关
            displayPref.setValue(displayMode != 0);
        }
    }

    public boolean isNeedToDisplay() {
        return displayPref.getBoolean();
    }

    public boolean isVisible() {
        return visible;
    }
    public void allowDisplay(){
        // Example: mode 1 writes false, so visible stays false; mode 2 writes true, but visible
        // stays false because the mode is not 4.
        displayPref.setValue(displayMode != 1);
        refreshVisible();
    }
    public void blockDisplay(){
        displayPref.setValue(false);
        refreshVisible();
    }
    public void refreshVisible(){
        visible = displayPref.getBoolean() && displayMode == 4 ;
    }
}
