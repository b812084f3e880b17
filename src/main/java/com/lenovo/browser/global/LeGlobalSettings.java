package com.lenovo.browser.global;

import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.data.LeSharedPrefUnit;

public class LeGlobalSettings {

    /**
     * Each key string below is the stored preference name, so renaming one drops the value users
     * already saved under it.
     */
    public static final LeSharedPrefUnit nightMode = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, "is_night_mode", false);
    public static final LeSharedPrefUnit exitClearRecord = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, "is_exit_clear_record", false);
    public static final LeSharedPrefUnit exitNotRemind = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, "is_exit_not_remind", false);
    /**
     * Integer counter that starts at 0 when nothing is stored yet.
     */
    public static final LeSharedPrefUnit pvCount = new LeSharedPrefUnit(LePrimitiveType.INTEGER, "pv_count", 0);
    /**
     * 0f is only the value returned before any brightness has been stored.
     */
    public static final LeSharedPrefUnit userBrightness = new LeSharedPrefUnit(LePrimitiveType.FLOAT, "user_brightness", 0f);
    public static final LeSharedPrefUnit recordBrightness = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, "is_record_brightness", false);
    //gesture enabled
    public static final LeSharedPrefUnit gestureEnabled = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, "gesture_enabled", true);

    public static final LeSharedPrefUnit liteAppTag = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, "should_show_liteapp_tag", false);
    public static final LeSharedPrefUnit nativeBaiduShortcutCreated = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, "created_native_baidu_shortcut", false);
    //xunlei download
    public static final LeSharedPrefUnit xunleiDownload = new LeSharedPrefUnit(LePrimitiveType.STRING, "use_xunlei_download", "1");
    public static final LeSharedPrefUnit autoWifiDownloadUpdate = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, "auto_wifi_download_update", true);
    public static final LeSharedPrefUnit showAuthorityDialog = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, "is_show_authority_dialog", true);
    public static final LeSharedPrefUnit noLongerRemind = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, "is_no_longer_remind", true);
    //authority dialog checkbox state
    public static final LeSharedPrefUnit authorityDialogCheckboxState = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN,"authority_dialog_checkbox_state", true);

    /**
     * Defaults to true, so it reads true until something stores false.
     */
    public static final LeSharedPrefUnit firstStart = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, "is_first_start", true);

    /**
     * Held in process memory only, unlike the fields above, so it resets to false whenever the
     * process restarts.
     */
    private static boolean sessionFlag = false;

    public static void setSessionFlag(boolean flag) {
        sessionFlag = flag;
    }

    public static boolean getSessionFlag() {
        return sessionFlag;
    }
}
