package com.lenovo.browser.global;

import com.lenovo.browser.core.PrefType;

import unnamed.MultiProcessPrefs;
import unnamed.PrefValue;

/**
 * 全局配置类
 */
public class GlobalSettings {

    public static final PrefValue nightMode =
            new PrefValue(PrefType.BOOLEAN, "is_night_mode", false);

    public static final PrefValue exitClearRecord =
            new PrefValue(PrefType.BOOLEAN, "is_exit_clear_record", false);

    public static final PrefValue exitNotRemind =
            new PrefValue(PrefType.BOOLEAN, "is_exit_not_remind", false);

    /**
     * Integer counter starting at 0.
     */
    public static final PrefValue pvCount =
            new PrefValue(PrefType.INTEGER, "pv_count", 0);

    /**
     * Stored as a float. 0f is the default until a value is written, and whether it is used
     * appears to depend on recordBrightness.
     */
    public static final PrefValue userBrightness =
            new PrefValue(PrefType.FLOAT, "user_brightness", 0f);

    public static final PrefValue recordBrightness =
            new PrefValue(PrefType.BOOLEAN, "is_record_brightness", false);

    public static final PrefValue gestureEnabled =
            new PrefValue(PrefType.BOOLEAN, "gesture_enabled", true);

    public static final PrefValue showLiteappTag =
            new PrefValue(PrefType.BOOLEAN, "should_show_liteapp_tag", false);

    // 记录是否创建百度原生快捷方式
    public static final PrefValue createdNativeBaiduShortcut =
            new PrefValue(PrefType.BOOLEAN, "created_native_baidu_shortcut", false);

    //迅雷下载：是否使用迅雷下载
    public static final MultiProcessPrefs useXunleiDownload =
            new MultiProcessPrefs(PrefType.STRING, "use_xunlei_download", "1");

    // 在有wifi环境下是否自动下载version升级的安装包
    public static final PrefValue autoWifiDownloadUpdate =
            new PrefValue(PrefType.BOOLEAN, "auto_wifi_download_update", true);

    public static final PrefValue ueSwitch =
            new PrefValue(PrefType.BOOLEAN, "ue_switch", true);

    public final static PrefValue showAuthorityDialog =
            new PrefValue(PrefType.BOOLEAN, "is_show_authority_dialog", true);

    public final static PrefValue noLongerRemind =
            new PrefValue(PrefType.BOOLEAN, "is_no_longer_remind", true);

    public final static PrefValue authorityDialogCheckboxState =
            new PrefValue(PrefType.BOOLEAN, "authority_dialog_checkbox_state", true);

    public final static PrefValue firstStart =
            new PrefValue(PrefType.BOOLEAN, "is_first_start", true);

    /**
     * Always returns true, whatever the stored settings say.
     */
    public static boolean isAllowed() {
        return true;
    }
}
