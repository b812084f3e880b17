/*
 * Declares the browser's stored settings as shared static descriptors. Each one pairs a primitive
 * type, a storage key string and a default value, so callers read and write a preference through
 * one field instead of repeating its key. Every entry is a PrefValue except the download option,
 * which is a MultiProcessPrefs holding a string. isAllowed reads none of these settings.
 */
package com.lenovo.browser.global;

import com.lenovo.browser.core.LePrimitiveType;

import unnamed.MultiProcessPrefs;
import unnamed.PrefValue;

/**
 * 全局配置类
 */
public class GlobalSettings {

    /**
     * The type constant must agree with the default's Java type: BOOLEAN goes with false or true,
     * INTEGER with 0, and FLOAT with 0f.
     */
    public static final PrefValue nightMode =
            new PrefValue(LePrimitiveType.BOOLEAN, "is_night_mode", false);

    public static final PrefValue exitClearRecord =
            new PrefValue(LePrimitiveType.BOOLEAN, "is_exit_clear_record", false);

    public static final PrefValue exitNotRemind =
            new PrefValue(LePrimitiveType.BOOLEAN, "is_exit_not_remind", false);

    /**
     * The only INTEGER setting here, and it starts at 0.
     */
    public static final PrefValue pvCount =
            new PrefValue(LePrimitiveType.INTEGER, "pv_count", 0);

    /**
     * The float literal 0f matches the FLOAT type. A plain 0 would box to an Integer instead.
     */
    public static final PrefValue userBrightness =
            new PrefValue(LePrimitiveType.FLOAT, "user_brightness", 0f);

    public static final PrefValue recordBrightness =
            new PrefValue(LePrimitiveType.BOOLEAN, "is_record_brightness", false);

    /**
     * Unlike most of the flags above, this one defaults to true, so it counts as enabled until it
     * is written as false.
     */
    public static final PrefValue gestureEnabled =
            new PrefValue(LePrimitiveType.BOOLEAN, "gesture_enabled", true);

    public static final PrefValue showLiteappTag =
            new PrefValue(LePrimitiveType.BOOLEAN, "should_show_liteapp_tag", false);

    // 记录是否创建百度原生快捷方式
    public static final PrefValue createdNativeBaiduShortcut =
            new PrefValue(LePrimitiveType.BOOLEAN, "created_native_baidu_shortcut", false);

    //迅雷下载：是否使用迅雷下载
    public static final MultiProcessPrefs useXunleiDownload =
            new MultiProcessPrefs(LePrimitiveType.STRING, "use_xunlei_download", "1");

    // 在有wifi环境下是否自动下载version升级的安装包
    public static final PrefValue autoWifiDownloadUpdate =
            new PrefValue(LePrimitiveType.BOOLEAN, "auto_wifi_download_update", true);

    public static final PrefValue ueSwitch =
            new PrefValue(LePrimitiveType.BOOLEAN, "ue_switch", true);

    public final static PrefValue showAuthorityDialog =
            new PrefValue(LePrimitiveType.BOOLEAN, "is_show_authority_dialog", true);

    public final static PrefValue noLongerRemind =
            new PrefValue(LePrimitiveType.BOOLEAN, "is_no_longer_remind", true);

    public final static PrefValue authorityDialogCheckboxState =
            new PrefValue(LePrimitiveType.BOOLEAN, "authority_dialog_checkbox_state", true);

    /**
     * Defaults to true, so a fresh install reads as a first start until something stores false.
     */
    public final static PrefValue firstStart =
            new PrefValue(LePrimitiveType.BOOLEAN, "is_first_start", true);

    /**
     * Takes no state and returns true on every call, whatever the settings above hold.
     */
    public static boolean isAllowed() {
        return true;
    }
}
