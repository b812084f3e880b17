/*
 * Builds and owns the browser's settings list. The private constructor creates one SettingItem per
 * setting. Each item pairs a SettingValue (usually backed by a PrefValue with a key and a default)
 * with an ItemActionListener whose callbacks apply the value, log statistics or open a sub-page.
 * Items are registered by id in a map and in an ordered list, and that list is handed to a
 * SettingView the first time getSettingView or showSettingView runs. Sub-pages reach the screen
 * through the view's item listener in setViewListener, and the reset item walks the group lists to
 * restore their defaults. getInstance creates the singleton lazily and onRelease drops it together
 * with the view.
 */
package com.lenovo.browser.settinglite;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.PathUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeTurnPageManager;
import com.lenovo.browser.feedback.LeFeedbackManager;
import com.lenovo.browser.fileexplorer.LeFileExplorerManager;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.browser.menu.ScreenOrientationHelper;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.searchengine.LeSearchEngineManager;
import com.lenovo.browser.searchengine.SearchEngine;
import com.lenovo.browser.searchengine.SearchEngineCategory;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.thirdpush.UpushmessageUtils;
import com.lenovo.browser.userid.LeUserIdManager;
import com.lenovo.browser.utils.DisplayUtils;
import com.lenovo.browser.version.LeCheckUpdateManager;
import com.lenovo.browser.version.download.DownloadConfig;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdBlocker;
import unnamed.ControlCenterPanel;
import unnamed.PrefValue;
import unnamed.PrefValue;
import unnamed.PushIntentHandler;
import unnamed.VideoModuleTracker;

/**
 * getInstance returns the cached instance at once when the inherited reuse() reports true; the
 * onRelease override below clears that cache.
 */
public class LeSettingManager extends LeBasicManager {
    /**
     * Public id of the clear-data item, used as its key in mIdItemMap and usable with getItem or
     * showSettingView.
     */
    public static final int ID_CLEAT_DATA = 17;
    /**
     * Text-size values written into the three text-size option entries when
     * updateTextsizeItemValue(true) is called.
     */
    private static final int EXPAND_TEXT_SIZE_INT_SMALL = 100;
    private static final int EXPAND_TEXT_SIZE_INT_NORMAL = 130;
    private static final int EXPAND_TEXT_SIZE_INT_LARGE = 150;
    /**
     * Text-size values the option entries start with, and the values restored by
     * updateTextsizeItemValue(false).
     */
    private static final int TEXT_SIZE_INT_SMALL = 75;
    private static final int TEXT_SIZE_INT_NORMAL = 100;
    private static final int TEXT_SIZE_INT_LARGE = 130;
    /**
     * Item ids, used as keys in mIdItemMap. The public ones can be passed to showSettingView to
     * open that item directly once the panel is shown.
     */
    public static final int SETTING_SYNC_ID = 1;
    public static final int SETTING_TEXTSIZE_ID = 2;
    public static final int SETTING_SEARCHENGINE_ID = 3;
    public static final int SETTING_UA_ID = 4;
    public static final int SETTING_JAVASCRIPT_ID = 5;
    public static final int SETTING_ADVERTISEMENT_ID = 6;
    public static final int SETTING_NOTIFY_ID = 7;
    public static final int SETTING_GUESTURE_BACKFORWARD_ID = 8;
    public static final int SETTING_DOWNLOAD_PATH_ID = 9;
    public static final int SETTING_READMODE_ID = 11;
    public static final int SETTING_ABOUT_ID = 14;
    public static final int SETTING_ORIENTATION_ID = 20;
    public static final int SETTING_THEME_ID = 21;
    public static final int SETTING_TURN_PAGE = 22;
    public static final int SETTING_ADVANCED_SETTING = 23;
    public static final int SETTING_AD_FILTER = 31;
    /**
     * Ids used only inside this class, for example by the check-update item and showSettingView
     * when they toggle the red-dot tag.
     */
    private static final int SETTING_CHECK_UPDATE_ID = 13;
    private static final int SETTING_PERMISSIONSHOW_ID = 32;
    private static final int SETTING_FEEDBACK_ID = 30;
    private static final int SETTING_RESET_ID = 12;
    /**
     * Lazily created singleton. It is set to null in onRelease, so the next getInstance builds a
     * fresh manager and registers every item again.
     */
    private static LeSettingManager sInstance;
    public static boolean isShowSettingView;
    /**
     * Settings panel, built on first use from mItemList and null until then and after onRelease.
     * The show* methods dereference it without a null check, so they are only meaningful while the
     * panel exists.
     */
    SettingView mSettingView;
    /**
     * Lookup from item id to item. A later put with the same id replaces the earlier mapping,
     * which updateItem relies on to swap the search-engine item.
     */
    private Map<Integer, SettingItem> mIdItemMap = new HashMap<>();
    /**
     * Registration order here is display order. After the SettingView is built this field is set
     * to null, and the view keeps the list.
     */
    private List<SettingItem> mItemList = new ArrayList<>();
    /**
     * Group lists that back the sub-pages. Each is passed by reference to its sub-page view, and
     * the reset item calls reset() on every member of the clear-data, update-prompt, turn-page,
     * advanced and download groups.
     */
    private List<SettingItem> mClearDataItemList = new ArrayList<>();
    private List<SettingItem> mUpdatePromptItemList = new ArrayList<>();
    private List<SettingItem> mTurnPageItemList = new ArrayList<>();
    private List<SettingItem> mAdvancedItemList = new ArrayList<>();
    private List<SettingItem> mAdFilterItemList = new ArrayList<>();
    private List<SettingItem> mDownloadSettingItemList = new ArrayList<>();
    private List<SettingItem> mPermissionShowItemList = new ArrayList<>();//权限列表
    /**
     * References to the three text-size entries, so updateTextsizeItemValue can change their
     * values in place without rebuilding the option item.
     */
    private SettingValue.OptionEntry mTextSizeSmall;
    private SettingValue.OptionEntry mTextSizeNormal;
    private SettingValue.OptionEntry mTextSizeBig;
    /**
     * Set through setAdFilterItemLitener and called from the public ad-filter switch's
     * onValueSaved with the new checked state.
     */
    private AdFilterListener sLitener;

    /**
     * Items are registered before the theme observer, so the map and list are complete by the time
     * any event can reach this manager.
     */
    private LeSettingManager() {
        registerItems();
        registerEvent();
    }


    /**
     * Self-handled item with no value. A tap opens AdFilterView over mAdFilterItemList and logs a
     * click event.
     */
    private SettingItem createADFilterItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_block_ad_filter);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {

                showAdFilterView();
                onStatisticsEvent("setting_ad_filter", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {

            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_AD_FILTER, title, null, null, type, null, layout, actionListener,"setting_item_ad_filter");
    }

    /**
     * Switch stored under "setting_ad" with default true. It is registered under
     * SETTING_ADVERTISEMENT_ID and tagged "setting_item_ad".
     */
    private SettingItem createADItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_block_ad);
        String detail = sContext.getString(R.string.settings_block_ad_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;
        SettingValue value = new SettingValue.SwitchValue(new PrefValue(LePrimitiveType.BOOLEAN, "setting_ad", true));
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {

                onStatisticsEvent("setting_block_ad", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {
                // AdBlocker is re-initialised inside onValueSaved, so this call runs after the new
                // switch state has been saved.
                AdBlocker.getInstance().init(CoreContext.sContext);
                ParamMap event = new ParamMap();
                // The event's status parameter comes from the saved state: "open" when checked and
                // "close" otherwise.
                event.put(1, "status", ((SettingValue.SwitchValue) newValue).isChecked() ? "open" : "close");
                LeStatisticsManager.trackEvent("intercept", "ad", null, 0, event);

            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {
            }
        };
        return new SettingItem(SETTING_ADVERTISEMENT_ID, title, detail, null, type, value, layout, actionListener, "setting_item_ad");
    }

    /**
     * Self-handled item with no value. A tap opens the about page through showAboutView and logs a
     * click.
     */
    private SettingItem createAboutItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_about);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                showAboutView();
                LeSettingManager.this.onStatisticsEvent("setting_about", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {

            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_ABOUT_ID, title, null, null, type, null, layout, actionListener, "setting_item_about");
    }

    /**
     * Self-handled item. A tap opens a SettingsPanel built from mAdvancedItemList.
     */
    private SettingItem createAdvancedSettingItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_advaced_setting);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                showAdvancedSettingView();
                LeSettingManager.this.onStatisticsEvent("setting_advanced_setting", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {

            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_ADVANCED_SETTING, title, null, null, type, null, layout, actionListener, "setting_item_advanced_setting");
    }

    /**
     * Self-handled item whose tap decides between an update notice, a manual check and a toast.
     * The choice uses the cached update info and the download queue.
     */
    private SettingItem createCheckUpdateItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_check_update);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                // Cached update info is read as a string under "check_update_info"; the default is
                // an empty string when nothing is stored.
                PrefValue prefValue = new PrefValue(LePrimitiveType.STRING, "check_update_info", "");
                String data = prefValue.getString();
                // Both an empty value and the literal text "null" count as no info, and either one
                // leads straight to the already-latest toast in the else branch.
                if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
                    LeCheckUpdateManager.UpdateInfo updateInfo =
                            LeCheckUpdateManager.UpdateInfo.parse(data);
                    // If the release URI already has a download task, only a downloading toast is
                    // shown. The early return skips clearing the red dot and skips the click
                    // statistic.
                    if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getReleaseUri())
                            && DownloadConfig.getInstance().hasTask(updateInfo.getReleaseUri())) {
                        LeControlCenter.getInstance().toast(CoreContext.sContext.getString(R.string.downloading_title));
                        return;
                    }
                    // Writing 1 here turns the red dot off in showSettingView, which shows it only
                    // while showRedDotSP reads 0. The toolbar tag and this item's tag are cleared
                    // as well.
                    LeCheckUpdateManager.showRedDotSP.setValue(Integer.valueOf(1));
                    LeControlCenter.getInstance().getControlView().setIsShowToolBarTag(false);
                    getItem(LeSettingManager.SETTING_CHECK_UPDATE_ID).setShowTag(false);
                    // Prompt type "1" opens the notice page and "2" starts a manual check. Any
                    // other type, or a null parse result, falls to the already-latest toast.
                    if (updateInfo != null && "1".equals(updateInfo.getReleasePromptType())) { //Prompt
                        showCheckUpdateView(updateInfo);
                    } else if (updateInfo != null && "2".equals(updateInfo.getReleasePromptType())) { //Force
                        LeCheckUpdateManager.getInstance().manualCheckUpdate();
                    } else { // unforce
                        LeControlCenter.getInstance().toast(CoreContext.sContext.getString(R.string.update_already_latest));
                    }
                } else {
                    LeControlCenter.getInstance().toast(CoreContext.sContext.getString(R.string.update_already_latest));
                }
                LeSettingManager.this.onStatisticsEvent("setting_check_update", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {

            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        // Unlike most items here, this one is built without the trailing tag string.
        return new SettingItem(SETTING_CHECK_UPDATE_ID, title, null, null, type, null, layout, actionListener);
    }


    /**
     * Self-handled item. A tap opens ClearDataView over mClearDataItemList through
     * showClearDataDetail.
     */
    private SettingItem createClearDataItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_clear_data);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                showClearDataDetail();
                LeSettingManager.this.onStatisticsEvent("setting_clear_data", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {

            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        // Registered under the public ID_CLEAT_DATA rather than one of the SETTING_* ids.
        return new SettingItem(ID_CLEAT_DATA, title, null, null, type, null, layout, actionListener, "setting_item_clear_data");

    }


    /**
     * Self-handled item that still carries a value: a PathValue stored under
     * "setting_download_path" whose default is LePathProcessor.DEFAULT_FULL_PATH.
     */
    private SettingItem createDownloadPathItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_download_path);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        String path = LePathProcessor.DEFAULT_FULL_PATH;
        // Declared final so the listener below can hand this same value object to the file
        // explorer, which changes it through markChanged.
        final SettingValue.PathValue pathValue = new SettingValue.PathValue(new PrefValue(LePrimitiveType.STRING, "setting_download_path", path));
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                // Opens the folder picker at the current path. The chosen folder comes back
                // asynchronously through showDownloadPathView's callback.
                showDownloadPathView(pathValue);
                LeSettingManager.this.onStatisticsEvent("setting_download_path", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {

            }

            // Each new path is also passed to LePathProcessor.saveFullPath, so the download code
            // gets the same text the setting shows. A null value is ignored.
            @Override
            public void onValueSet(SettingValue newValue) {
                if (newValue != null) {
                    LePathProcessor.saveFullPath(((SettingValue.PathValue) newValue).getText());
                }
            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_DOWNLOAD_PATH_ID, title, null, null, type, pathValue, layout, actionListener,"setting_item_download_path");

    }

    /**
     * Self-handled item with no tag string. The click is logged before the feedback page is shown.
     */
    private SettingItem createFeedbackItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settigns_feedback);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                LeStatisticsManager.trackEvent("feedback_user_click_feedback",
                        "click", null, 0);
                LeFeedbackManager.getInstance().showToFeedBackView();

            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {

            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_FEEDBACK_ID, title, null, null, type, null, layout, actionListener);
    }

    /**
     * Switch whose value wraps GlobalSettings.gestureEnabled directly instead of a new PrefValue,
     * so this item and GlobalSettings share one preference object.
     */
    private SettingItem createGuestureBackForwardItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_guesture_backforward);
        String detail = sContext.getString(R.string.settings_guesture_backforward_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;
        SettingValue value = new SettingValue.SwitchValue(GlobalSettings.gestureEnabled);
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {

                onStatisticsEvent("setting_guesture_backforward", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            // Only statistics are recorded on save; the gesture state itself lives in the shared
            // gestureEnabled value.
            @Override
            public void onValueSaved(SettingValue newValue) {
                ParamMap event = new ParamMap();
                event.put(1, "status", ((SettingValue.SwitchValue) newValue).isChecked() ? "open" : "close");
                LeStatisticsManager.trackEvent("back_forward", "gesture", null, 0, event);

            }


            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_GUESTURE_BACKFORWARD_ID,
                title, detail, null, type, value, layout, actionListener,
                "setting_item_guesture_backforward");
    }

    /**
     * Notification switch whose saved state is mirrored into the push handler's own state and into
     * the push SDK switch.
     */
    private SettingItem createNotifyItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_notify);
        String detail = sContext.getString(R.string.settings_notify_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;
        // The switch defaults to on unless the handler's stored push state is 2. onValueSaved
        // writes 2 when the switch is turned off, so the default follows the last choice.
        boolean openState = PushIntentHandler.INIT.getPushState() != 2;
        SettingValue value = new SettingValue.SwitchValue(new PrefValue(LePrimitiveType.BOOLEAN, "setting_notify", openState));
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {
            }

            // Writes push state 1 when enabled and 2 when disabled, updates the push switch
            // status, then reports "open" or "close".
            @Override
            public void onValueSaved(SettingValue newValue) {
                String statusNotify;

                // Reads the saved state through the value's source PrefValue rather than casting
                // to SwitchValue.
                if (newValue.source.isEnabled()) {
                    // 需要引导用户打开系统的通知设置页
                    if(!PushIntentHandler.INIT.isNotificationEnabled(LeApplication.instance)){
                        // When system notifications are off, the system settings page is opened,
                        // but push state 1 is still saved whether or not the user turns them on
                        // there.
                        PushIntentHandler.INIT.openNotificationSettings(LeApplication.instance);
                    }
                    PushIntentHandler.INIT.savePushState(1);
                    UpushmessageUtils.setSwitchStatus(CoreContext.sContext.getApplicationContext(),true);
                    statusNotify = "open";
                } else {
                    PushIntentHandler.INIT.savePushState(2);
                    UpushmessageUtils.setSwitchStatus(CoreContext.sContext.getApplicationContext(),false);
                    statusNotify = "close";
                }
                VideoModuleTracker.reportPushNewsSetting(statusNotify);
            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_NOTIFY_ID, title, detail, null, type, value, layout, actionListener, "setting_item_notify");
    }

    /**
     * Option item with three entries whose values are 0, 1 and 2 (system, vertical, horizontal).
     * It is backed by ScreenOrientationHelper.orientationSetting, so the helper reads the same
     * value.
     */
    private SettingItem createOrientationItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_orientation);
        SettingItem.ItemType type = SettingItem.ItemType.OPTION;
        final SettingValue.OptionEntry[] items = new SettingValue.OptionEntry[3];
        items[0] = new SettingValue.OptionEntry(sContext.getString(R.string.settings_orientation_system), Integer.valueOf(0));
        items[1] = new SettingValue.OptionEntry(sContext.getString(R.string.settings_orientation_vertical), Integer.valueOf(1));
        items[2] = new SettingValue.OptionEntry(sContext.getString(R.string.settings_orientation_horizontal), Integer.valueOf(2));
        String orientationTitle = sContext.getString(R.string.settings_orientation);
        SettingValue.OptionValue value = new SettingValue.OptionValue(ScreenOrientationHelper.orientationSetting,
                items, orientationTitle, null);

        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                onStatisticsEvent("setting_orientation", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            // The orientation is applied to LeMainActivity.currentActivity, and the feature view
            // is refreshed afterwards so its layout matches.
            @Override
            public void onValueSaved(SettingValue newValue) {
                ScreenOrientationHelper.applyOrientation(LeMainActivity.currentActivity);
                LeControlCenter.getInstance().getFeatureView().refreshLayout();
            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_ORIENTATION_ID,
                title, null, null, type, value, layout, actionListener,
                "setting_item_orientation");
    }

    /**
     * Read-mode switch stored under "setting_readmode" with default true.
     */
    private SettingItem createReadModeItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.setting_readmode_title);
        String detail = sContext.getString(R.string.setting_readmode_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;
        SettingValue value = new SettingValue.SwitchValue(new PrefValue(LePrimitiveType.BOOLEAN, "setting_readmode", true));
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                onStatisticsEvent("setting_readmode", "click", null,0);
            }

            // Pushes the loaded value into LeReadModeManager, so the stored state takes effect
            // before the user touches the switch. onValueSaved does the same for later changes.
            @Override
            public void onValueLoaded(SettingValue fromSave) {
                LeReadModeManager.setEnabled(((SettingValue.SwitchValue) fromSave).isChecked());
            }

            @Override
            public void onValueSaved(SettingValue newValue) {
                LeReadModeManager.setEnabled(((SettingValue.SwitchValue) newValue).isChecked());
                ParamMap event = new ParamMap();
                event.put(1, "status", ((SettingValue.SwitchValue) newValue).isChecked() ? "open" : "close");
                LeStatisticsManager.trackEvent("reader", "read", null, 0, event);
            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }

        };
        return new SettingItem(SETTING_READMODE_ID,
                title, detail, null, type, value, layout, actionListener,
                "setting_item_readmode");
    }

    /**
     * Confirm-type item. Its ConfirmValue carries the reset title and the question text, and the
     * restore work runs in onStart.
     */
    private SettingItem createResetItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_reset);
        SettingItem.ItemType type = SettingItem.ItemType.CONFIRM;
        SettingValue.ConfirmValue value = new SettingValue.ConfirmValue(
                sContext.getString(R.string.settings_reset),
                sContext.getString(R.string.settings_reset_or_not));
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                onStatisticsEvent("setting_reset", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {

            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {
                // Open item views are dismissed first, when the panel exists, before the values
                // under them are reset.
                if (mSettingView != null) {
                    mSettingView.dismissItems();
                }

                // Only the group lists are reset here, each through SettingItem.reset on every
                // member. Global values that live outside the items are restored explicitly below.
                resetClearDataItem();
                resetUpdatePromptItem();
                resetTurnPageSettingItem();
                resetAdvanceSettingItem();
                resetDownloadSettingItem();
                resetWifiAutoUpdateItem();

                GlobalSettings.exitNotRemind.setValue(false);
                // The default theme is loaded only when the current theme is not dark.
                if (!LeThemeManager.getInstance().isDarkTheme()) {
                    LeThemeManager.getInstance().loadDefaultTheme();
                }

                // The web-view background color is set to 0 before applyWebViewColors runs, so the
                // apply step reads the reset value.
                WebViewThemeView.webviewBgColorSetting.setValue(0);
                WebViewThemeView.applyWebViewColors();
                LeControlCenter.getInstance().getMenu().resetState();
                LeControlCenter.getInstance().toast(R.string.settings_has_reset);

                LeStatisticsManager.trackEvent("restore", "setting", null, 0);
            }
        };
        return new SettingItem(SETTING_RESET_ID, title, null, null, type, value, layout, actionListener, "setting_item_reset");
    }

    /**
     * Restores the Wi-Fi auto-update flag to true; this flag is not held in any item list.
     */
    private void resetWifiAutoUpdateItem() {
        GlobalSettings.autoWifiDownloadUpdate.setValue(true);
    }

    /**
     * Each reset helper below calls SettingItem.reset on every member of its list. An empty list
     * does nothing.
     */
    private void resetDownloadSettingItem() {
        if (mDownloadSettingItemList != null) {
            for (SettingItem item : mDownloadSettingItemList) {
                item.reset();
            }
        }
    }

    private void resetAdvanceSettingItem() {
        if (mAdvancedItemList != null) {
            for (SettingItem item : mAdvancedItemList) {
                item.reset();
            }
        }
    }

    private void resetTurnPageSettingItem() {
        if (mTurnPageItemList != null) {
            for (SettingItem item : mTurnPageItemList) {
                item.reset();
            }
        }
    }

    private void resetUpdatePromptItem() {
        if (mUpdatePromptItemList != null) {
            for (SettingItem item : mUpdatePromptItemList) {
                item.reset();
            }
        }
    }

    private void resetClearDataItem() {
        if (mClearDataItemList != null) {
            for (SettingItem item : mClearDataItemList) {
                item.reset();
            }
        }
    }

    /**
     * Builds the search-engine option item from the current address-bar engine category.
     * updateSearchEngine rebuilds it the same way when the engine list changes.
     */
    private SettingItem createSearchEngineItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_search_engine);
        SettingItem.ItemType type = SettingItem.ItemType.OPTION;
        // The engine list is read and copied into option entries while holding the manager's
        // address lock, so the entries and the default index come from one consistent list.
        // Returning from inside the block releases the lock.
        synchronized (LeSearchEngineManager.getInstance().getAddressLock()) {
            SearchEngineCategory category = LeSearchEngineManager.getInstance().getAddressSearchEngineModel();
            ArrayList<SearchEngine> engines = category.getEngines();
            final SettingValue.OptionEntry[] items = new SettingValue.OptionEntry[engines.size()];
            for (int i = 0; i < engines.size(); i++) {
                String engineName = engines.get(i).getName();
                // A localized name resource, when the engine has one and a context exists, takes
                // precedence over the engine's plain name.
                if (engines.get(i).getNameResId() != null && sContext != null) {
                    engineName = sContext.getString(engines.get(i).getNameResId());
                }
                // Each entry's value is the engine URL, while the preference stores only the
                // selected index.
                items[i] = new SettingValue.OptionEntry(
                        engineName,
                        engines.get(i).getUrl());
            }
            // Index of the default engine in the list; for example the third engine gives 2. If
            // the default engine is not in the list, indexOf returns -1, which becomes the stored
            // default.
            int defaultIndex = engines.indexOf(category.getDefaultEngine());
            SettingValue value = new SettingValue.OptionValue(new PrefValue(LePrimitiveType.INTEGER, "setting_searchengine", defaultIndex),
                    items, sContext.getString(R.string.settings_search_engine), null);
            SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
                @Override
                public void onAction() {
                    onStatisticsEvent("setting_search_engine",
                            "click", null,0);
                }

                @Override
                public void onValueLoaded(SettingValue fromSave) {
                }

                @Override
                public void onValueSaved(SettingValue newValue) {
                    // Marks the engine as chosen by the user. updateSearchEngine(true) sets this
                    // flag back to false when it resets the item.
                    LeSearchEngineManager.getInstance().setUserChanged(true);
                    // Records the saved index, so picking the second engine sends "1" under the
                    // "engine" key.
                    initStatistics("engine", "search", "engine", newValue.source.getInt());
                }

                @Override
                public void onValueSet(SettingValue newValue) {

                }

                @Override
                public void onStart() {

                }
            };
            return new SettingItem(SETTING_SEARCHENGINE_ID, title, null, null, type, value, layout, actionListener, "setting_item_searchengine");
        }
    }

    /**
     * Self-handled item with title and detail. A tap runs showSyncView, which requires login
     * first.
     */
    private SettingItem createSyncItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_sync_title);
        String detail = sContext.getString(R.string.settings_sync_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                showSyncView();
                onStatisticsEvent("setting_sync", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {
            }

            @Override
            public void onValueSaved(SettingValue newValue) {
            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_SYNC_ID, title, detail, null, type, null, layout, actionListener, "setting_item_sync");
    }


    /**
     * Three text-size options with values 75, 100 and 130. The stored index defaults to 1, the
     * normal entry, which carries the "default" suffix.
     */
    private SettingItem createTextsizeItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_text_size);
        SettingItem.ItemType type = SettingItem.ItemType.OPTION;
        final SettingValue.OptionEntry[] items = new SettingValue.OptionEntry[3];
        items[0] = new SettingValue.OptionEntry(sContext.getString(R.string.settings_text_size_small), Integer.valueOf(TEXT_SIZE_INT_SMALL));
        items[1] = new SettingValue.OptionEntry(sContext.getString(R.string.settings_text_size_normal), Integer.valueOf(TEXT_SIZE_INT_NORMAL), sContext.getString(R.string.settings_append_default));
        items[2] = new SettingValue.OptionEntry(sContext.getString(R.string.settings_text_size_big), Integer.valueOf(TEXT_SIZE_INT_LARGE));
        // The entries are kept in fields so updateTextsizeItemValue can change their values later;
        // for example, a stored index of 2 then yields 150 instead of 130 in full screen.
        mTextSizeSmall = items[0];
        mTextSizeNormal = items[1];
        mTextSizeBig = items[2];
        SettingValue value = new SettingValue.OptionValue(new PrefValue(LePrimitiveType.INTEGER, "setting_textsize", 1),
                items, sContext.getString(R.string.settings_text_size), sContext.getString(R.string.settings_text_size_quote));
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                onStatisticsEvent("setting_fontsize", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {
                // The size is the current option's value, not the stored index. The call to
                // setTextSizeSafely is made on the main thread, directly when already there and
                // otherwise by posting to the UI thread, because loading may happen elsewhere.
                final int size = (Integer) ((SettingValue.OptionValue) fromSave).getCurrentOption().value;
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    LeExploreManager.setTextSizeSafely(size, false);
                } else {
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            LeExploreManager.setTextSizeSafely(size, false);
                        }
                    });
                }

            }

            @Override
            public void onValueSaved(SettingValue newValue) {
                initStatistics("fontsize", "font", "font", newValue.source.getInt());
            }

            // On each change the window manager is told the new size, using the entry's value such
            // as 100 for normal.
            @Override
            public void onValueSet(SettingValue newValue) {
                final int size = (Integer) ((SettingValue.OptionValue) newValue).getCurrentOption().value;
                LeControlCenter.getInstance().getWindowManager().onSettingTextSizeChanged(size);
            }

            @Override
            public void onStart() {

            }

        };
        return new SettingItem(SETTING_TEXTSIZE_ID, title, null, null, type, value, layout, actionListener, "setting_item_textsize");
    }
    /**
     * Self-handled item. A tap opens ThemeSettingView through showThemeView.
     */
    private SettingItem createThemeItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_theme);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                showThemeView();
                LeSettingManager.this.onStatisticsEvent("setting_theme", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {

            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };

        return new SettingItem(SETTING_THEME_ID, title, null, null, type, null, layout, actionListener, "setting_item_theme");
    }

    /**
     * A turn-page switch: LeTurnPageManager reads the same preference when a button or volume key
     * is pressed on a page.
     */
    private SettingItem createTurnPageSwitchItem(int id, int titleRes, String key, SettingItem.ItemLayoutParams layout, final String tag) {
        // Each turn-page switch defaults to off. The tag is used both as the click statistic name
        // and as the item tag.
        SettingValue value = new SettingValue.SwitchValue(new PrefValue(LePrimitiveType.BOOLEAN, key, false));
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                onStatisticsEvent(tag, "click", null, 0);
            }
        };
        return new SettingItem(id, sContext.getString(titleRes), null, null, SettingItem.ItemType.SWITCH, value, layout, actionListener, tag);
    }

    /**
     * Self-handled entry that opens the turn-page sub-page listing the two switches built in
     * registerItems.
     */
    private SettingItem createTurnPageModeItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.menu_turn_page);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                showTurnPageSettingView();
                LeSettingManager.this.onStatisticsEvent("setting_turnpage", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {
            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_TURN_PAGE, title, null, null, type, null, layout, actionListener, "setting_item_turn_page");
    }

    /**
     * User-agent option with four entries. Index 0, Android, is the stored default and carries the
     * "default" suffix. registerItems adds this item only when the device is not multi-display.
     */
    private SettingItem createUAItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_ua);
        String detail = sContext.getString(R.string.settings_ua_detail);
        SettingItem.ItemType type = SettingItem.ItemType.OPTION;
        final SettingValue.OptionEntry[] items = new SettingValue.OptionEntry[4];
        items[0] = new SettingValue.OptionEntry(sContext.getString(R.string.settings_ua_android), LeWebViewController.UserAgents.Android, sContext.getString(R.string.settings_append_default));
        items[1] = new SettingValue.OptionEntry(sContext.getString(R.string.settings_ua_iphone), LeWebViewController.UserAgents.IPhone);
        items[2] = new SettingValue.OptionEntry(sContext.getString(R.string.settings_ua_iPad), LeWebViewController.UserAgents.IPad);
        items[3] = new SettingValue.OptionEntry(sContext.getString(R.string.settings_ua_pc), LeWebViewController.UserAgents.Desktop);
        SettingValue value = new SettingValue.OptionValue(new PrefValue(LePrimitiveType.INTEGER, "setting_ua", 0),
                items, sContext.getString(R.string.settings_ua), null);
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                onStatisticsEvent("setting_ua", "click", null,0);
            }

            // A loaded value is applied with the second argument false, while onValueSet passes
            // true; this argument is the only difference between the two calls.
            @Override
            public void onValueLoaded(SettingValue fromSave) {
                LeWebViewController.UserAgents ua = (LeWebViewController.UserAgents) (((SettingValue.OptionValue) fromSave).getCurrentOption().value);
                LeExploreManager.setUASafely(ua, false);
            }

            @Override
            public void onValueSaved(SettingValue newValue) {
                // Records the saved option index, 0 to 3, under the "system" key.
                initStatistics("system", "ua", "system", newValue.source.getInt());
            }

            @Override
            public void onValueSet(SettingValue newValue) {
                LeExploreManager.setUASafely((LeWebViewController.UserAgents) (((SettingValue.OptionValue) newValue).getCurrentOption().value), true);
            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_UA_ID, title, detail, null, type, value, layout, actionListener, "setting_item_ua");
    }

    /**
     * Returns the cached instance when reuse() allows it. Otherwise a new manager is created only
     * if none exists, with a second null check under the class lock so concurrent first calls
     * build just one. A non-null instance that fails reuse() is still returned as it is.
     */
    public static LeSettingManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }
        if (sInstance == null) {
            synchronized (LeSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new LeSettingManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sends one parameter, key to content as text. For example, a text-size index of 2 is sent as
     * "fontsize"/"font" with font="2".
     */
    private void initStatistics(String event, String action, String key, int content) {
        ParamMap value = new ParamMap();
        value.put(1, key, String.valueOf(content));
        LeStatisticsManager.trackEvent(event, action, null, 0, value);
    }


    /**
     * Thin wrapper so the item listeners log clicks through a single call shape.
     */
    private void onStatisticsEvent(String event, String action, String label, int value) {
        LeStatisticsManager.trackEvent(event, action, label, value);
    }

    /**
     * Observes event id 200. When the settings view exists, it gets a theme change and a relayout
     * of its view tree; with no view the event is ignored.
     */
    private void registerEvent() {
        LeEventCenter.EventListener listener = new LeEventCenter.EventListener() {

            @Override
            public void onEventRecieved(int eventId, Object param) {
                if (eventId == 200) {
                    if (mSettingView != null) {
                        LeThemeManager.changeTheme(mSettingView);
                        ViewUtils.requestLayoutTree(mSettingView);
                    }
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(listener, 200);
    }

    /**
     * The id comes from the item's state, so the map key always matches the item's own itemId.
     */
    private void registerItem(SettingItem item) {
        mIdItemMap.put(item.getState().itemId, item);
        mItemList.add(item);
    }

    /**
     * Registration order sets both list order and layout position. nextRow starts a row and each
     * nextColumn advances within it, so the reset item, which uses nextRow, starts a new row after
     * the about item.
     */
    private void registerItems() {
        // register setting item
        SettingItem.ItemLayoutParams layout = new SettingItem.ItemLayoutParams(-1, -1);
        registerItem(createThemeItem(layout.nextRow()));
        registerItem(createSearchEngineItem(layout.nextColumn()));

        registerItem(createTurnPageModeItem(layout.nextColumn()));

        registerItem(createTextsizeItem(layout.nextColumn()));
        registerItem(createGuestureBackForwardItem(layout.nextColumn()));
        registerItem(createADFilterItem(layout.nextColumn()));
        registerItem(createNotifyItem(layout.nextColumn()));

        // The user-agent item is skipped on multi-display devices. Every later item then moves up
        // one column, and getItem(SETTING_UA_ID) returns null.
        if (!DisplayUtils.isMultiDisplay(sContext)) {
            registerItem(createUAItem(layout.nextColumn()));
        }
        registerItem(createReadModeItem(layout.nextColumn()));
        // The custom manager may return no default-page item. The column slot is still consumed by
        // nextColumn even when nothing is registered.
        SettingItem defaultPageItem = LeCustomManager.getInstance().createDefalutPageItem(layout.nextColumn());
        if (defaultPageItem != null) {
            registerItem(defaultPageItem);
        }
        registerItem(createDownloadPathItem(layout.nextColumn()));
        registerItem(createAdvancedSettingItem(layout.nextColumn()));
        registerItem(createClearDataItem(layout.nextColumn()));
        registerItem(createCheckUpdateItem(layout.nextColumn()));
        registerItem(createFeedbackItem(layout.nextColumn()));
        /*权限*/
        registerItem(createPermissionShowItem(layout.nextColumn()));
        registerItem(createAboutItem(layout.nextColumn()));
        registerItem(createResetItem(layout.nextRow()));

        // Turn-page switches use their own layout and the ids 0 and 1. They go only into
        // mTurnPageItemList, so getItem cannot find them.
        SettingItem.ItemLayoutParams turnPageLayout = new SettingItem.ItemLayoutParams(-1, -1);
        mTurnPageItemList.add(createTurnPageSwitchItem(0, R.string.settings_turn_page_button,
                LeTurnPageManager.KEY_TURN_PAGE_BUTTON, turnPageLayout.nextRow(), "setting_item_turn_page_button"));
        mTurnPageItemList.add(createTurnPageSwitchItem(1, R.string.settings_turn_page_volume,
                LeTurnPageManager.KEY_TURN_PAGE_VOLUMN, turnPageLayout.nextColumn(), "setting_item_turn_page_volume"));

    }

    /**
     * Sub-pages are shown by passing them to the panel's item listener, if one is set.
     * mSettingView must already exist when this is called.
     */
    private void setViewListener(SettingPage view) {
        if (mSettingView.itemListener != null) {
            mSettingView.itemListener.onSubPageOpened(view);
        }
    }

    /**
     * Each show* method below wraps its content in a new SettingPage, sets the panel's clear
     * button, and opens the page through setViewListener.
     */
    private void showAboutView() {
        AboutView aboutView = new AboutView(sContext);
        SettingPage settingPage = new SettingPage(sContext);
        getInstance().mSettingView.setClearButtonVisible(false);
        settingPage.addView(aboutView);
        setViewListener(settingPage);
    }

    private void showAdFilterView() {
        AdFilterView adFilterView = new AdFilterView(sContext, mAdFilterItemList);
        SettingPage settingPage = new SettingPage(sContext);
        settingPage.addView(adFilterView);
        getInstance().mSettingView.setClearButtonVisible(false);
        setViewListener(settingPage);
    }

    private void showAdvancedSettingView() {
        SettingsPanel settingsPanel = new SettingsPanel(sContext, mAdvancedItemList);
        SettingPage settingPage = new SettingPage(sContext);
        settingPage.addView(settingsPanel);
        getInstance().mSettingView.setClearButtonVisible(false);
        setViewListener(settingPage);

    }

    /**
     * Shows the update notice full screen with a controls adapter that reports the view as
     * dismissible.
     */
    private void showCheckUpdateView(final LeCheckUpdateManager.UpdateInfo info) {
        LeControlCenter.getInstance().showFullScreen(new UpdateNoticeView(sContext, info),
                new ControlCenterPanel.PlaybackControlsAdapter() {

                    @Override
                    public boolean isDismissible() {
                        return true;
                    }
                });
    }

    /**
     * The only sub-page that shows the clear button. Its runnable applies the clearing selected in
     * ClearDataView and then shows a confirmation toast.
     */
    private void showClearDataDetail() {
        final ClearDataView clearView = new ClearDataView(sContext, mClearDataItemList);
        SettingPage settingPage = new SettingPage(sContext);
        settingPage.addView(clearView);
        mSettingView.setClearVisible(true);
        getInstance().mSettingView.setClearButtonVisible(true);
        mSettingView.setDoRunnable(new SafeRunnable() {
            @Override
            public void runSafely() {
                clearView.applyClearing();
                Toast.makeText(CoreContext.sContext, R.string.settings_data_has_clear, Toast.LENGTH_SHORT).show();
            }
        });
        setViewListener(settingPage);
    }

    /**
     * Opens the file explorer in mode 1 at the current path. A null result or an empty path leaves
     * the value unchanged; otherwise markChanged records the new path, which the download-path
     * item's onValueSet then saves.
     */
    private void showDownloadPathView(final SettingValue value) {

        LeFileExplorerManager.startMe(1,
                ((SettingValue.PathValue) value).getText(),
                new LeFileExplorerManager.ResultCallback() {
                    @Override
                    public void onResult(Bundle result) {
                        if (result != null) {
                            String path = result.getString("RESULT_PATH");
                            if (PathUtils.isEmptyPath(path)) {
                                return;
                            }

                            value.markChanged(path);
                        }
                    }
                });

    }

    private void showThemeView() {
        ThemeSettingView themeSettingView = new ThemeSettingView(sContext);
        SettingPage settingPage = new SettingPage(sContext);
        getInstance().mSettingView.setClearButtonVisible(false);
        settingPage.addView(themeSettingView);
        setViewListener(settingPage);
    }

    private void showTurnPageSettingView() {
        GroupedSettingView view = new GroupedSettingView(sContext, mTurnPageItemList);
        SettingPage settingPage = new SettingPage(sContext);
        settingPage.addView(view);
        getInstance().mSettingView.setClearButtonVisible(false);
        setViewListener(settingPage);
    }

    /**
     * Replaces the item in the map and at the same index in the list, so the position in the list
     * is kept.
     */
    private void updateItem(SettingItem from, SettingItem to) {
        mIdItemMap.put(from.getState().itemId, to);
        int index = mItemList.indexOf(from);
        mItemList.set(index, to);
    }

    /**
     * Detaches the panel's listeners and drops both the view and the singleton, so a later
     * getInstance starts from a freshly registered set of items.
     */
    @Override
    protected boolean onRelease() {
        if (mSettingView != null) {
            mSettingView.clearListener();
            mSettingView = null;
        }
        sInstance = null;
        return true;
    }

    /**
     * Rebuilds the search-engine item at the original item's position from the engine list as it
     * is now. With needRest the new item is reset and the user-changed flag is cleared before the
     * swap.
     */
    public void updateSearchEngine(boolean needRest) {
        SettingItem orignal = getItem(SETTING_SEARCHENGINE_ID);
        SettingItem newOne = createSearchEngineItem(orignal.getState().position);
        if (needRest) {
            newOne.reset();
            LeSearchEngineManager.getInstance().setUserChanged(false);
        }
        updateItem(orignal, newOne);

    }

    /**
     * Self-handled item that builds its permission page inline in onAction instead of through a
     * show* helper.
     */
    private SettingItem createPermissionShowItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.setting_permission_show);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {

            @Override
            public void onAction() {

                PermissionSettingView permissionShowView = new PermissionSettingView(CoreContext.sContext
                        , mPermissionShowItemList);

                SettingPage settingPage = new SettingPage(CoreContext.sContext);
                LeSettingManager.getInstance().mSettingView.setClearButtonVisible(false);
                settingPage.addView(permissionShowView);
                setViewListener(settingPage);

                onStatisticsEvent("setting_permission", "click", null,0);

            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {
            }

            @Override
            public void onValueSaved(SettingValue newValue) {
            }

            @Override
            public void onValueSet(SettingValue newValue) {
            }

            @Override
            public void onStart() {
            }

        };
        return new SettingItem(SETTING_PERMISSIONSHOW_ID, title, null, null, type, null, layout, actionListener,
                "setting_permission_show");
    }

    /**
     * Public ad-filter switch on the same "setting_ad" key and SETTING_ADVERTISEMENT_ID as
     * createADItem, but with its own tag and no detail text. It is not added to any list here;
     * callers place it themselves.
     */
    public SettingItem createAdFilterItem(SettingItem.ItemLayoutParams layout) {
        String title = sContext.getString(R.string.settings_block_ad);
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;
        SettingValue value = new SettingValue.SwitchValue(new PrefValue(LePrimitiveType.BOOLEAN, "setting_ad", true));
        SettingItem.ItemActionListener actionListener = new SettingItem.ItemActionListener() {
            @Override
            public void onAction() {
                onStatisticsEvent("setting_block_ad", "click", null,0);
            }

            @Override
            public void onValueLoaded(SettingValue fromSave) {

            }

            @Override
            public void onValueSaved(SettingValue newValue) {
                // The checked state is written again through a fresh PrefValue on "setting_ad".
                // The listener, AdBlocker and statistics then run in that order.
                PrefValue prefValue = new PrefValue(LePrimitiveType.BOOLEAN, "setting_ad", true);
                SettingValue.SwitchValue switchValue = (SettingValue.SwitchValue) newValue;
                prefValue.setValue(Boolean.valueOf(switchValue.isChecked()));
                sLitener.onAdFilterChanged(switchValue.isChecked());
                AdBlocker.getInstance().init(CoreContext.sContext);
                ParamMap event = new ParamMap();
                event.put(1, "status", switchValue.isChecked() ? "open" : "close");
                LeStatisticsManager.trackEvent("intercept", "ad", null, 0, event);
            }

            @Override
            public void onValueSet(SettingValue newValue) {

            }

            @Override
            public void onStart() {

            }
        };
        return new SettingItem(SETTING_ADVERTISEMENT_ID, title, null, null, type, value, layout, actionListener, "setting_item_ad_filter_setting");
    }

    /**
     * Returns null for any id that was never registered, for example the user-agent id on
     * multi-display devices.
     */
    public SettingItem getItem(int id) {
        return mIdItemMap.get(id);
    }

    public void setAdFilterItemLitener(AdFilterListener litener) {
        sLitener = litener;
    }

    /**
     * The first call builds the panel from mItemList and then nulls the list, so from then on the
     * view owns the items.
     */
    public SettingView getSettingView() {
        if (mSettingView == null) {
            mSettingView = new SettingView(sContext, mItemList);
            mItemList = null;
        }
        return mSettingView;
    }

    /**
     * Builds the panel on first use, or returns an existing one to its main page. It then
     * refreshes the red dot, applies the theme, shows the panel full screen and finally clicks the
     * item with itemId.
     */
    public void showSettingView(final int itemId) {
        if (mSettingView == null) {
            mSettingView = new SettingView(sContext, mItemList);
            mItemList = null;
        } else {
            mSettingView.showMainPage();
        }
        /*update(show or dismiss) description*/
        if (getItem(SETTING_CHECK_UPDATE_ID) != null) {
            // The red dot shows when the stored prompt type is "1" or "2" and showRedDotSP still
            // reads 0. For example, type "2" with 0 shows the dot; once the check-update item
            // writes 1, the dot stays off.
            PrefValue prefItem = new PrefValue(LePrimitiveType.STRING, "check_update_prompt_type", "");
            String type = prefItem.getString();
            boolean showRedDot = false;
            if (!TextUtils.isEmpty(type) && (("2".equals(type)) || ("1".equals(type)))
                    && LeCheckUpdateManager.showRedDotSP.getInt() == 0) {
                showRedDot = true;
            }
            getItem(SETTING_CHECK_UPDATE_ID).setShowTag(showRedDot);
        }

        LeThemeManager.changeTheme(mSettingView);
        LeControlCenter.getInstance().showFullScreen(
                mSettingView, mSettingView.createFeatureEntryCallback(new SafeRunnable() {

                    @Override
                    public void runSafely() {
                        // Runs once the panel is shown, so the item view exists by then; an id
                        // with no registered item is ignored.
                        SettingItem item = getItem(itemId);
                        if (item != null) {
                            item.view.performClick();
                        }
                    }
                }));
    }

    /**
     * Runs login first. The sync page is built and opened only when a username is reported through
     * onUsernameReady.
     */
    public void showSyncView() {
        LeUserIdManager.getInstance().login(new LeUserIdManager.LoginListener() {
            @Override
            public void onUsernameReady(String username) {
                SyncView view = new SyncView(CoreContext.sContext);
                SettingPage settingPage = new SettingPage(CoreContext.sContext);
                LeSettingManager.getInstance().mSettingView.setClearButtonVisible(false);
                settingPage.addView(view);
                setViewListener(settingPage);
            }
        });
    }

    /**
     * Changes the three entry values in place. For example, full screen maps small, normal and
     * large to 100, 130 and 150, and normal mode maps them back to 75, 100 and 130. Nothing
     * happens before the text-size item has been created.
     */
    public void updateTextsizeItemValue(boolean isFullScreen) {
        if (mTextSizeSmall != null) {
            if (isFullScreen) {
                mTextSizeSmall.setValue(EXPAND_TEXT_SIZE_INT_SMALL);
                mTextSizeNormal.setValue(EXPAND_TEXT_SIZE_INT_NORMAL);
                mTextSizeBig.setValue(EXPAND_TEXT_SIZE_INT_LARGE);
            } else {
                mTextSizeSmall.setValue(TEXT_SIZE_INT_SMALL);
                mTextSizeNormal.setValue(TEXT_SIZE_INT_NORMAL);
                mTextSizeBig.setValue(TEXT_SIZE_INT_LARGE);
            }
        }
    }

    /**
     * Callback for the public ad-filter switch. It receives the new checked state after each save.
     */
    public interface AdFilterListener {
        void onAdFilterChanged(boolean enable);
    }


}
