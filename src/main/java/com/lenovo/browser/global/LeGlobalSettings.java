/*
 * Declares app-wide settings as constants, each pairing a LePrimitiveType tag with a string key
 * and a default value, plus one in-memory session flag. Callers read and write these through the
 * PrefValue objects; the class itself holds no logic beyond the flag accessors.
 */
package com.lenovo.browser.global;

import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;

public class LeGlobalSettings {

    public static final PrefValue nightMode = new PrefValue(LePrimitiveType.BOOLEAN, "is_night_mode", false);
    public static final PrefValue exitClearRecord = new PrefValue(LePrimitiveType.BOOLEAN, "is_exit_clear_record", false);
    public static final PrefValue exitNotRemind = new PrefValue(LePrimitiveType.BOOLEAN, "is_exit_not_remind", false);
    /**
     * Unlike the boolean entries, this counter is tagged INTEGER and starts at 0.
     */
    public static final PrefValue pvCount = new PrefValue(LePrimitiveType.INTEGER, "pv_count", 0);
    /**
     * Tagged FLOAT with a default of 0f; it works alongside recordBrightness below, which starts
     * false.
     */
    public static final PrefValue userBrightness = new PrefValue(LePrimitiveType.FLOAT, "user_brightness", 0f);
    public static final PrefValue recordBrightness = new PrefValue(LePrimitiveType.BOOLEAN, "is_record_brightness", false);
    //gesture enabled
    public static final PrefValue sAddGridClicked = new PrefValue(LePrimitiveType.BOOLEAN, "add_grid_clicked", false);
    public static final PrefValue sBaiduShortcutAdded = new PrefValue(LePrimitiveType.BOOLEAN, "baidu_shortcut_added", false);
    public static final PrefValue gestureEnabled = new PrefValue(LePrimitiveType.BOOLEAN, "gesture_enabled", true);

    public static final PrefValue liteAppTag = new PrefValue(LePrimitiveType.BOOLEAN, "should_show_liteapp_tag", false);
    public static final PrefValue nativeBaiduShortcutCreated = new PrefValue(LePrimitiveType.BOOLEAN, "created_native_baidu_shortcut", false);
    //xunlei download
    public static final PrefValue xunleiDownload = new PrefValue(LePrimitiveType.STRING, "use_xunlei_download", "1");
    /**
     * Defaults to true, so this behaviour is on until the stored value is changed.
     */
    public static final PrefValue autoWifiDownloadUpdate = new PrefValue(LePrimitiveType.BOOLEAN, "auto_wifi_download_update", true);
    public static final PrefValue showAuthorityDialog = new PrefValue(LePrimitiveType.BOOLEAN, "is_show_authority_dialog", true);
    public static final PrefValue noLongerRemind = new PrefValue(LePrimitiveType.BOOLEAN, "is_no_longer_remind", true);
    //authority dialog checkbox state
    public static final PrefValue authorityDialogCheckboxState = new PrefValue(LePrimitiveType.BOOLEAN,"authority_dialog_checkbox_state", true);

    /**
     * Defaults to true, so a fresh install reads as a first start until something writes false
     * under this key.
     */
    public static final PrefValue firstStart = new PrefValue(LePrimitiveType.BOOLEAN, "is_first_start", true);

    /**
     * A plain static field, not a PrefValue, so it returns to false whenever the class is loaded
     * again.
     */
    private static boolean sessionFlag = false;

    /**
     * No check or synchronization; the last caller's value wins.
     */
    public static void setSessionFlag(boolean flag) {
        sessionFlag = flag;
    }

    public static boolean getSessionFlag() {
        return sessionFlag;
    }
}
