/*
 * Manages the browser's themes. Theme package files are copied from the bundled theme assets into
 * the app's private theme directory, and each file's resources are read into ThemeInfo entries for
 * the picker list. A theme switch stores the chosen name in preferences, points LeResources at
 * that file's resources (or clears them for Default), syncs the global night-mode flag and
 * notifies the listener. Night.thm works as an overlay: mIsNightTheme is raised while
 * mCurrentTheme keeps the day theme, so the day theme can be restored. The custom wallpaper flow
 * chains full-screen picker, pick and crop views, and the crop's average color chooses between
 * Custom.thm and CustomLight.thm. Listener notifications start only after
 * initialThemeWhenFirstLoad has run.
 */
package com.lenovo.browser.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.LeThreadTask;
import com.lenovo.browser.core.ui.CustomTitleBackground;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.ui.WaitingDialog;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.browser.pickimage.CropImageView;
import com.lenovo.browser.pickimage.ImagePickerView;
import com.lenovo.browser.pickimage.PickImageCallback;
import com.lenovo.browser.pickimage.PickImageView;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.settinglite.WebViewThemeView;
import com.lenovo.browser.theme.view.ThemeInfo;
import com.lenovo.browser.theme.view.ThemeWallView;
import com.lenovo.browser.version.LeVersion;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ControlCenterPanel;
import unnamed.FileUtils;
import unnamed.PrefValue;

public class LeThemeManager extends LeBasicManager {
    /**
     * Single shared instance; getInstance replaces it whenever reuse() on it returns false.
     */
    private static LeThemeManager sInstance;
    /**
     * File names that are copied into the theme directory but never become picker entries in
     * checkIfNeedAddToThemeList; the custom variants get their own entry from addCustomToThemeList
     * instead.
     */
    private ArrayList<String> mIllegalThemeList;
    /**
     * Names that the reorder pass in loadTheme(Context, ThemeWallView) moves to the front of
     * mThemeList, in this order. It holds only Default, so the pass only pins Default to index 0.
     */
    private ArrayList<String> mOrderedThemeList;
    /**
     * Filled by the background scan while the UI may read it. The copy-on-write list gives readers
     * a stable snapshot, and Collections.swap works on it through set calls.
     */
    private List<ThemeInfo> mThemeList;
    /**
     * The day theme. Loading Night.thm leaves it unchanged, which is how loadNightTheme(false) and
     * initialThemeWhenFirstLoad return to it.
     */
    private ThemeInfo mCurrentTheme;
    private LeResources mResources;
    /**
     * Waiting dialog created by a crop callback's onCancel and dismissed by the matching
     * onSelected; all three image flows share this one field.
     */
    private WaitingDialog mDialog;
    /**
     * Set before the background scan is posted, so the scan runs at most once until onRelease
     * clears the flag.
     */
    private boolean mThemeLoaded = false;
    /**
     * Cleared by initialThemeWhenFirstLoad; notifyThemeChanged stays silent while it is true.
     */
    private boolean mFirstLoad = true;
    /**
     * True only while Night.thm is active. It gates the is*Theme checks, so they report false
     * during night mode even though mCurrentTheme still names the day theme.
     */
    private boolean mIsNightTheme = false;
    private ThemeChangeListener mListener;
    private CustomTitleBackground mCustomWallpaper;
    private CustomTitleBackground mCustomBlurWallpaper;
    private CustomTitleBackground mCustomTitleBar;
    private CustomTitleBackground mCustomToolBar;
    /**
     * Average color of the cropped custom wallpaper as passed to onSelected; it is 0 until a
     * wallpaper has been picked.
     */
    private PrefValue mCurrentBgAvgColorPref;
    /**
     * Last non-night theme file name. saveNameToPref never writes Night.thm here, so the day name
     * survives a switch to night mode.
     */
    private PrefValue mCurrentThemePref;
    /**
     * Which custom variant, Custom.thm or CustomLight.thm, the picker's custom entry points at
     * through createCustomThemeData.
     */
    private PrefValue mCustomThemeItemTypePref;
    private PrefValue mIsNightThemePref;
    private PrefValue mShowCustomItemPref;
    /**
     * Defaults to true on API 29 and later and to false below that; it is read and written only
     * through setSystemDarkFlag and getSystemDarkFlag.
     */
    private PrefValue mSystemDarkFlagPref;

    private boolean mShowCustomThemeItem;
    public static final String THEME_CUSTOM = "Custom.thm";
    public static final String THEME_CUSTOM_LIGHT = "CustomLight.thm";
    public static final String THEME_DEFAULT = "Default";
    public static final String THEME_DIR = "theme";
    public static final String THEME_ROLAND_PURPLE = "RolandPurple.thm";
    public static final String THEME_SUNSET_YELLOW = "SunsetYellow.thm";
    public static final String THEME_FOREST_GREEN = "ForestGreen.thm";
    public static final String THEME_OCEAN_BLUE = "OceanBlue.thm";
    public static final String THEME_PEACH_PINK = "PeachPink.thm";
    public static final String THEME_ORANGE = "Orange.thm";
    public static final String THEME_FILE_NAME_NIGHT = "Night.thm";
    public static final String THEME_OLD = "Old.thm";

    public static final String THEME_THUMB_KEY = "theme_thumb";
    public static final String THEME_SUPPORT_VERSION_KEY = "theme_support_version";
    public static final String THEME_TYPE_KEY = "theme_type";
    public static final String THEME_WEB_TEXT_SIZE_KEY = "theme_web_textsize";
    public static final String THEME_DISPLAY_NAME_KEY = "theme_display_name";
    public static final String THEME_SETTING_VIEW_TYPE_KEY = "theme_setting_view_type";
    public static final String THEME_LABEL_KEY = "theme_label";

    public static final String THEME_THUMB_COLOR = "common_theme";
    /**
     * Fixed image files in the private theme directory that loadCustomWallpaperDrawable wraps in
     * CustomTitleBackground objects; each is null when the context was null at construction.
     */
    private String mCustomBgPath;
    private String mCustomBlurBgPath;
    private String mCustomTitlebarPath;
    private String mCustomToolbarPath;

    /**
     * Returns the current instance while its reuse() reports true. Otherwise it builds a new one
     * under the class lock and re-checks inside the lock, so two threads that both saw a stale
     * instance build only one.
     */
    public static LeThemeManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }
        if (sInstance == null || !sInstance.reuse()) {
            synchronized (LeThemeManager.class) {
                if (sInstance == null || !sInstance.reuse()) {
                    sInstance = new LeThemeManager();
                }
            }
        }
        return sInstance;
    }

    private LeThemeManager() {
        mResources = LeResources.getInstance();
        mThemeList = new CopyOnWriteArrayList<>();
        mCurrentBgAvgColorPref = new PrefValue(LePrimitiveType.INTEGER, "current_theme_avg_color", 0);
        mCurrentThemePref = new PrefValue(LePrimitiveType.STRING, "current_theme",THEME_DEFAULT);
        mCustomThemeItemTypePref = new PrefValue(LePrimitiveType.STRING, "custom_theme_item_type",THEME_CUSTOM);
        mIsNightThemePref = new PrefValue(LePrimitiveType.BOOLEAN, "night_theme",false);
        mShowCustomItemPref = new PrefValue(LePrimitiveType.BOOLEAN, "show_custom_item",false);
        if (Build.VERSION.SDK_INT >= 29) {
            mSystemDarkFlagPref = new PrefValue(LePrimitiveType.BOOLEAN, "system_dark_flag",true);
        } else {
            mSystemDarkFlagPref = new PrefValue(LePrimitiveType.BOOLEAN, "system_dark_flag",false);
        }
        // These paths depend only on the context, so they stay fixed for the instance's life.
        mCustomBgPath = getInnerThemePath(sContext, "wallpaper.jpg");
        mCustomBlurBgPath = getInnerThemePath(sContext, "wallpaperblur.jpg");
        mCustomTitlebarPath = getInnerThemePath(sContext, "titlebarbg.jpg");
        mCustomToolbarPath = getInnerThemePath(sContext, "toolbarbg.jpg");

        createIllegalThemeList();
        createOrderedThemeList();
        try {
            // After an inner version upgrade the private copies may be stale. The theme in use is
            // therefore re-copied at once, and every bundled theme is copied again on a background
            // thread.
            if (LeVersion.getInstance().isInnerVersionUpgrade()
                ) {
                // Within an upgrade, a night user gets Night.thm re-copied and keeps the stored
                // day name. A stored custom theme gets its file re-copied. Any other non-default
                // name is reset to Default; for example, OceanBlue.thm becomes Default.
                if (mIsNightThemePref.isEnabled()) {
                    String theme = THEME_FILE_NAME_NIGHT;
                    copyThemeFromAssetToData(theme);
                } else if (!mCurrentThemePref.getString().equals(THEME_DEFAULT)) {
                    if (mCurrentThemePref.getString().equals(THEME_CUSTOM)) {
                        String theme = THEME_CUSTOM;
                        copyThemeFromAssetToData(theme);
                    } else if (mCurrentThemePref.getString().equals(THEME_CUSTOM_LIGHT)) {
                        String theme = THEME_CUSTOM_LIGHT;
                        copyThemeFromAssetToData(theme);
                    } else {
                        saveNameToPref(THEME_DEFAULT);
                    }
                }
                LeControlCenter.getInstance().postToBackground(new LeThreadTask() {
                    @Override
                    public void runSafely() {
                        // A failed asset listing gives null, and the copy is then skipped.
                        String[] array = getOuterThemeAssetList(CoreContext.sContext);
                        if (array != null) {
                            for (String fileName : array) {
                                copyThemeFromAssetToData(fileName);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure during the upgrade copy is printed and construction continues, so the
            // manager still starts with the Default entry.
            e.printStackTrace();
        }
        String currentTheme = mCurrentThemePref.getString();
        // A stored custom theme needs its wallpaper images loaded. On a device that DeviceUtils
        // reports as restricted, the stored theme falls back to Default instead. Nothing happens
        // while no activity is set.
        if (THEME_CUSTOM.equals(currentTheme)
                || THEME_CUSTOM_LIGHT.equals(currentTheme)) {
            if (sBasicActivity != null) {

                if (DeviceUtils.isRestricted(sBasicActivity)) {
                    saveNameToPref(THEME_DEFAULT);
                } else {
                    loadCustomWallpaperDrawable();
                }
            }
        }
        // The manager always starts with the built-in Default data as current; the stored theme is
        // applied later by initialThemeWhenFirstLoad.
        mCurrentTheme = createDefaultThemeData();
        mThemeList.add(mCurrentTheme);
    }

    @Override
    protected void onReuse() {
        mCurrentTheme = createDefaultThemeData();
        if (mThemeList != null) {
            mThemeList.add(mCurrentTheme);
        }
    }

    @Override
    protected boolean onRelease() {
        mThemeLoaded = false;
        if (mThemeList != null) {
            mThemeList.clear();
        }
        mListener = null;
        return false;
    }

    /**
     * Replaces the private copy of an asset theme: any existing file is deleted, then
     * assets/theme/<fileName> is streamed into the same path. An IOException is only logged and
     * can leave no file at all; loadResources re-checks afterwards.
     */
    private void copyThemeFromAssetToData(String fileName) {
        String innerThemePath = getInnerThemePath(sContext, fileName);
        if (checkThemeFile(sContext, fileName) != null) {
            File file = new File(innerThemePath);
            file.delete();
        }
        String path = getOuterThemePath(fileName);
        try {
            FileUtils.copyStreamToFile(
                    sContext.getAssets().open(path),
                    innerThemePath);
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    /**
     * Returns the private path when the file exists and null otherwise, so one call serves both as
     * an existence test and as the path lookup.
     */
    private static String checkThemeFile(Context context, String fileName) {
        String path = getInnerThemePath(context, fileName);
        File dataFile = new File(path);
        if (dataFile != null && dataFile.exists()) {
            return path;
        }
        return null;
    }

    public void setCurrentBgAvgColor(int currentBgAvgColor) {
        mCurrentBgAvgColorPref.setValue(currentBgAvgColor);
    }

    public int getCurrentBgAvgColor() {
        return mCurrentBgAvgColorPref.getInt();
    }

    /**
     * Context.getDir creates the app-private theme directory if it is missing, and the file name
     * is appended to it. A null context gives a null path.
     */
    private static String getInnerThemePath(Context context, String fileName) {
        if (context != null) {
            File dir = context.getDir(THEME_DIR,
                    Context.MODE_PRIVATE);
            return dir.getAbsolutePath() + File.separator + fileName;
        }
        return null;
    }

    /**
     * Wraps each of the four fixed image paths in a new CustomTitleBackground, replacing the
     * earlier objects; a null path leaves the matching field as it was.
     */
    private void loadCustomWallpaperDrawable() {
        if (mCustomBgPath != null) {
            mCustomWallpaper = new CustomTitleBackground(mCustomBgPath);
        }
        if (mCustomBlurBgPath != null) {
            mCustomBlurWallpaper = new CustomTitleBackground(mCustomBlurBgPath);
        }
        if (mCustomTitlebarPath != null) {
            mCustomTitleBar = new CustomTitleBackground(mCustomTitlebarPath);
        }
        if (mCustomToolbarPath != null) {
            mCustomToolBar = new CustomTitleBackground(mCustomToolbarPath);
        }

    }

    public CustomTitleBackground getCustomWallpaper() {
        return mCustomWallpaper;
    }
    public CustomTitleBackground getCustomBlurWallpaper() {
        return mCustomBlurWallpaper;
    }
    public CustomTitleBackground getCustomTitlebarBg() {
        return mCustomTitleBar;
    }
    public CustomTitleBackground getCustomToolbarBg() {
        return mCustomToolBar;
    }
    private void createOrderedThemeList() {
        mOrderedThemeList = new ArrayList<>();
        mOrderedThemeList.add(THEME_DEFAULT);
    }

    private void createIllegalThemeList() {
        mIllegalThemeList = new ArrayList<>();
        mIllegalThemeList.add(THEME_FILE_NAME_NIGHT);
        mIllegalThemeList.add("ColorTheme.thm");
        mIllegalThemeList.add(THEME_CUSTOM);
        mIllegalThemeList.add(THEME_CUSTOM_LIGHT);
    }

    /**
     * Built in code rather than read from a file. Default has no theme package, and loadTheme
     * handles it by name without loading any resources.
     */
    private ThemeInfo createDefaultThemeData() {
        ThemeInfo info = new ThemeInfo();
        info.setName(LeResources.getInstance().getString("settings_default_theme")); // get from resources
        info.setThemeType("bright");
        info.setThemeId(0);
        info.setDescription("normal");
        info.setFileName(THEME_DEFAULT);
        info.setNameType(1);
        info.setColor(0xffd2d2d2);
        info.setCustomFlag(0);
        return info;
    }

    /**
     * The file name comes from the custom-type preference, so this entry points at whichever
     * custom variant was chosen last. Unlike Default, it sets no color.
     */
    private ThemeInfo createCustomThemeData() {
        ThemeInfo info = new ThemeInfo();
        info.setName(LeResources.getInstance().getString("settings_my_theme")); // get from resources
        info.setThemeType("bright");
        info.setThemeId(0);
        info.setDescription("custom");
        info.setFileName(mCustomThemeItemTypePref.getString());
        info.setNameType(1);
        info.setCustomFlag(0);
        return info;
    }

    /**
     * Linear scan over the few excluded names; fileName must be non-null.
     */
    private boolean isLegalTheme(String fileName) {
        int size = mIllegalThemeList.size();
        for (int i = 0; i < size; i++) {
            if (fileName.equals(mIllegalThemeList.get(i))) {
                return false;
            }
        }
        return true;
    }

    // Compares the first three parts of the outer version with the given one.
    private boolean isSupportVersion(String version) {
        String[] currentParts = LeVersion.getInstance().getOuterVersion().split("\\.");
        String[] requiredParts = version.split("\\.");
        // For example, with outer version 9.2.1 and required 9.3.0, the first parts 9 and 9 are
        // equal, then 3 > 2 gives false. Required 9.1.5 gives true at the second part, and equal
        // versions give true. Fewer than three parts throws ArrayIndexOutOfBoundsException, and a
        // non-numeric part throws NumberFormatException.
        for (int i = 0; i < 3; i++) {
            int current = Integer.parseInt(currentParts[i]);
            int required = Integer.parseInt(requiredParts[i]);
            if (required > current) {
                return false;
            }
            if (required < current) {
                return true;
            }
        }
        return true;
    }

    /**
     * Lists the bundled assets/theme directory; returns null when the listing throws.
     */
    private String[] getOuterThemeAssetList(Context context) {
        String[] fileNames = null;
        AssetManager assetManager = context.getAssets();
        try {
            fileNames = assetManager.list(THEME_DIR);
        } catch (IOException e) {
            Logger.error(e);
        }
        return fileNames;
    }

    /**
     * Appended after the scan and the reorder, so the custom entry is last in the list at that
     * point.
     */
    private void addCustomToThemeList() {
        ThemeInfo info;
        info = createCustomThemeData();
        mThemeList.add(info);
    }

    /**
     * Makes sure a private copy exists, re-copying after an upgrade. Then it adds a picker entry
     * for each legal name whose file parses as a theme.
     */
    private void checkIfNeedAddToThemeList(String fileName) {
        if (LeVersion.getInstance().isInnerVersionUpgrade()
                || checkThemeFile(sContext, fileName) == null) {
            copyThemeFromAssetToData(fileName);
        }
        if (isLegalTheme(fileName)) {
            ThemeInfo info = createThemeItemData(fileName);
            if (info != null) {
                mThemeList.add(info);
            }
        }
    }

    /**
     * Theme files are package archives. PackageInfo supplies the version code used as the theme
     * id, and the theme's own resources supply the thumbnail, type, name, label, text size, view
     * type and color by key. A file that is not a readable package, or that lacks
     * theme_support_version, yields null.
     */
    private ThemeInfo createThemeItemData(String fileName) {
        String themePath = getInnerThemePath(sContext, fileName);
        PackageInfo info = ApkUtils.getPackageArchiveInfo(sContext, themePath);
        ThemeInfo itemData = null;
        if (info != null) {
            Resources resources = loadResources(fileName);
            String version = LeResources.getInstance().getString(resources,
                    THEME_SUPPORT_VERSION_KEY);
            // The support version string decides whether the file counts as a theme, and it is
            // stored in the preview URL field.
            if (version != null) {
                Drawable thumb = LeResources.getInstance().getDrawable(resources,
                        THEME_THUMB_KEY);
                String type = LeResources.getInstance().getString(resources,
                        THEME_TYPE_KEY);
                String name = LeResources.getInstance().getString(resources,
                        THEME_DISPLAY_NAME_KEY);
                String label = LeResources.getInstance().getString(resources,
                        THEME_LABEL_KEY);
                int textSizeType = LeResources.getInstance().getInteger(resources,
                        THEME_WEB_TEXT_SIZE_KEY);
                int customFlag = LeResources.getInstance().getInteger(resources,
                        THEME_SETTING_VIEW_TYPE_KEY);
                int color = LeResources.getInstance().getColor(resources,
                        THEME_THUMB_COLOR);

                itemData = new ThemeInfo();
                itemData.setName(name);
                itemData.setThemeId(info.versionCode);
                itemData.setFileName(fileName);
                itemData.setThemeType(type);
                itemData.setDescription(label);
                itemData.setPreviewUrl(version);
                itemData.setPreviewDrawable(thumb);
                itemData.setColor(color);
                // A value of -1 leaves the name type unchanged. Any other value is the web text
                // size that getWebTextSize later returns.
                if (textSizeType != -1) {
                    itemData.setNameType(textSizeType);
                }
                itemData.setCustomFlag(customFlag);
            }
        }
        return itemData;
    }

    /**
     * Reapplies the active theme to one view tree without clearing any caches.
     */
    public static void changeTheme(View view) {
        changeViewTheme(view);
    }

    /**
     * Clears the dimension and color caches first, so views re-read values from the newly active
     * resources. It then walks the tree and broadcasts event 200 to the event center.
     */
    public static void changeRootTheme(View view) {
        ThemeDimens.clear();
        LeTheme.clearColorMap();
        changeViewTheme(view);
        LeEventCenter.getInstance().broadcastEvent(200);
    }

    /**
     * Walks the tree depth-first. The background drawable and then the view itself get
     * onThemeChanged before the children, and each view is invalidated after its children so it
     * redraws. Null views are skipped.
     */
    private static void changeViewTheme(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() instanceof ThemeListener) {
            ThemeListener listener = (ThemeListener) view.getBackground();
            listener.onThemeChanged();
        }
        if (view instanceof ThemeListener) {
            ThemeListener listener = (ThemeListener) view;
            listener.onThemeChanged();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                changeViewTheme(group.getChildAt(i));
            }
        }
        view.invalidate();
        return;
    }

    /**
     * Copies the theme from assets on demand when the private file is missing, then builds
     * Resources from that file.
     */
    private Resources loadResources(String fileName) {
        String themePath = checkThemeFile(sContext, fileName);
        if (themePath == null) {
            copyThemeFromAssetToData(fileName);
            themePath = checkThemeFile(sContext, fileName);
        }
        return makeResources(themePath);
    }

    /**
     * The AssetManager instance and its addAssetPath method are reached by reflection. The new
     * Resources reuse the app's display metrics and configuration, so densities and qualifiers
     * resolve as they do for the app. Any exception is logged and null is returned.
     */
    private Resources makeResources(String path) {
        Resources resources = null;
        try {
            Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
            AssetManager am = (AssetManager) assetManagerClass.newInstance();
            Method addAssetPath = assetManagerClass.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(am, path);
            resources = new Resources(am, sContext.getResources()
                    .getDisplayMetrics(), sContext.getResources()
                    .getConfiguration());
        } catch (Exception e) {
            Logger.error(e);
        }
        return resources;
    }

    public void setListener(ThemeChangeListener listener) {
        mListener = listener;
    }


    /**
     * The first call scans assets on a background thread and adds an entry per legal theme. It
     * then moves the ordered names to the front, appends the custom entry and asks wallView to
     * populate after 50 ms on the UI thread. Later calls populate wallView at once from the
     * current list, which may still be filling if the scan is running.
     */
    public void loadTheme(Context context, ThemeWallView wallView) {
        if (!mThemeLoaded) {
            mThemeLoaded = true;
            LeControlCenter.getInstance().postToBackground(new LeThreadTask() {
                @Override
                public void runSafely() {
                    // A failed listing ends the scan with no reorder, no custom entry and no
                    // populate call.
                    String[] fileNames = getOuterThemeAssetList(context);
                    if (fileNames == null) {
                        return;
                    }
                    for (String fileName : fileNames) {
                        Logger.debug("test mj " + fileName);
                        checkIfNeedAddToThemeList(fileName);
                    }

                    // Reorder pass: for each index i that has an ordered name, a mismatching entry
                    // at i is swapped with the first entry carrying that name. For example,
                    // [OceanBlue, Default] with ordered [Default] mismatches at i=0, finds Default
                    // at j=1, and becomes [Default, OceanBlue]. If the name is absent, the
                    // position stays as is.
                    for (int i = 0; i < mThemeList.size() && i < mOrderedThemeList.size(); i++) {
                        if (!mThemeList.get(i).getFileName().equals(
                                mOrderedThemeList.get(i))) {
                            for (int j = 0; j < mThemeList.size(); j++) {
                                if (mThemeList.get(j).getFileName().equals(
                                        mOrderedThemeList.get(i))) {
                                    Collections.swap(mThemeList, i, j);
                                    break;
                                }
                            }
                        }
                    }
                    addCustomToThemeList();
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            if (wallView != null) {
                                wallView.populateItems();
                            }
                        }
                    }, 50);
                }
            });
        } else {
            wallView.populateItems();
        }
    }

    /**
     * Applies the stored theme at startup. mFirstLoad is cleared first, so the loadTheme call
     * below already notifies the listener.
     */
    public void initialThemeWhenFirstLoad() {
        if (mFirstLoad) {
            mFirstLoad = false;
        }
        String themeName = null;
        // In night mode the stored day theme is rebuilt into mCurrentTheme so it can be restored
        // later, and Night.thm is the file that gets loaded.
        if (mIsNightThemePref.isEnabled()) {
            if (!mCurrentThemePref.getString().equals(THEME_DEFAULT)) {
                // createThemeItemData returns null if the theme file is missing or has no support
                // version; mCurrentTheme then keeps its previous value.
                ThemeInfo dayTheme = createThemeItemData(mCurrentThemePref.getString());
                if (dayTheme != null) {
                    mCurrentTheme = dayTheme;
                }
            }
            themeName = THEME_FILE_NAME_NIGHT;
        } else {
            themeName = mCurrentThemePref.getString();
        }
        loadTheme(themeName,false);
        if (mCurrentThemePref.getString().equals(THEME_DEFAULT)) {
            StatusBarHelper.refreshStatusBarColor();
        }
        // Copies the stored show-custom flag into memory; writing it back leaves the preference
        // unchanged.
        setShowCustomThemeItem(mShowCustomItemPref.isEnabled());

    }

    /**
     * Acts only when the global night-mode setting differs from the requested state; a dark theme
     * loaded while night mode is already on does nothing. Otherwise it writes the setting and
     * tells the explore manager. Errors are logged, not thrown.
     */
    private void notifyEnableNightTheme(boolean isNightTheme) {
        if(GlobalSettings.nightMode.isEnabled() == isNightTheme) {
            return;
        }
        try {
            Logger.debug("gyy:mCurrentTheme.isDark():" + isNightTheme);
            enableNightTheme(isNightTheme);
            LeExploreManager.enableNightThemeSafely(isNightTheme);
        } catch (Exception e) {
            Logger.debug("gyy:"+e);
        }
    }

    /**
     * Stays silent until initialThemeWhenFirstLoad has run, and also when no listener is set.
     */
    private void notifyThemeChanged() {
        if (!mFirstLoad) {
            if (mListener != null) {
                mListener.onThemeChanged();
            }
        }
    }

    /**
     * Leaving night mode reloads the day theme kept in mCurrentTheme, which loading Night.thm
     * never replaced, with isForce set.
     */
    public void loadNightTheme(boolean isNightTheme) {
        if (isNightTheme) {
            loadTheme(THEME_FILE_NAME_NIGHT,false);
        } else {
            loadTheme(mCurrentTheme.getFileName(),true);
        }

    }

    public void loadDefaultTheme() {
        loadTheme(THEME_DEFAULT,false);
    }

    /**
     * Always runs on the main thread; when called from another thread, it reposts itself and
     * returns. The name is saved to preferences before anything loads, so the stored name changes
     * even if the theme file then yields no ThemeInfo.
     */
    public void loadTheme(final String name,boolean isForce) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    loadTheme(name,isForce);
                }
            });
            return;
        }
        if (!isForce) {
            if (mCurrentTheme.getFileName().equals(THEME_CUSTOM)
                && mCurrentTheme.getFileName().equals(THEME_CUSTOM_LIGHT)
                && mCurrentTheme.getFileName().equals(name)) {
                return;
            }
        }
        Logger.debug("test mj loadTheme " + name);
        ThemeInfo theme = null;
        saveNameToPref(name);
        // Default clears the outer resources and rebuilds the built-in entry; no file is read.
        if (name.equals(THEME_DEFAULT)) {
            mIsNightTheme = false;
            mResources.setOutterResources(null);
            mCurrentTheme = createDefaultThemeData();
            LeSettingManager.getInstance().updateTextsizeItemValue(false);
            theme = mCurrentTheme;
        } else {
            // Outer resources are switched before the file is parsed. A file that yields null
            // therefore returns here with those resources already in place, but with no night
            // sync, notification or status bar refresh.
            mResources.setOutterResources(loadResources(name));
            theme = createThemeItemData(name);
            if (theme == null) {
                return;
            }
            // Night.thm only raises mIsNightTheme and keeps mCurrentTheme as the day theme; any
            // other file becomes current.
            if (THEME_FILE_NAME_NIGHT.equals(theme.getFileName())) {
                mIsNightTheme = true;
            } else {
                mCurrentTheme = theme;
                mIsNightTheme = false;
            }
            if (mCurrentTheme == null) {
                return;
            }
            // Old.thm is the only name that sets the text size item to true. In night mode this
            // check uses the kept day theme.
            if (mCurrentTheme.getFileName().equals(THEME_OLD)) {
                LeSettingManager.getInstance().updateTextsizeItemValue(true);
            } else {
                LeSettingManager.getInstance().updateTextsizeItemValue(false);
            }
        }
        // Night mode follows the loaded theme's own dark flag, not its name. Listeners and the
        // status bar are refreshed afterwards.
        notifyEnableNightTheme(theme.isDarkTheme());
        notifyThemeChanged();
        StatusBarHelper.refreshStatusBarColor();
    }

    private static void enableNightTheme(boolean isEnable) {
        GlobalSettings.nightMode.setValue(isEnable?true:false);
        StatusBarHelper.refreshStatusBarColor();
    }

    /**
     * Builds the asset-relative path used with AssetManager.open; for example, Night.thm gives
     * theme/Night.thm.
     */
    private static String getOuterThemePath(String fileName) {
        return THEME_DIR + File.separator + fileName;
    }

    public boolean isSettingCardView() {
        return mCurrentTheme.isCustom();
    }

    public ThemeInfo getCurrentTheme() {
        return mCurrentTheme;
    }

    /**
     * This check and the ones below return false while Night.thm is active, whatever day theme is
     * kept.
     */
    public boolean isDefaultTheme() {
        return !mIsNightTheme
                && mCurrentTheme != null
                && mCurrentTheme.getFileName().equals(
                THEME_DEFAULT);

    }

    public boolean isCustomTheme() {
        return !mIsNightTheme
                && (mCurrentTheme.getFileName().equals(
                THEME_CUSTOM)
                || mCurrentTheme.getFileName().equals(
                THEME_CUSTOM_LIGHT));

    }

    public boolean isCustomTheme(String name) {
        return name.equals(THEME_CUSTOM) || name.equals(THEME_CUSTOM_LIGHT);

    }

    public boolean isCustomThemeNormal() {
        return !mIsNightTheme
                && mCurrentTheme.getFileName().equals(
                THEME_CUSTOM);

    }

    public boolean isCustomThemeLight() {
        return !mIsNightTheme
                && mCurrentTheme.getFileName().equals(
                THEME_CUSTOM_LIGHT);

    }

    /**
     * True only for the six bundled color themes, matched by file name.
     */
    public boolean isColorTheme() {
        return !mIsNightTheme
                && mCurrentTheme != null
                && (mCurrentTheme.getFileName().equals(
                THEME_FOREST_GREEN)
                || mCurrentTheme.getFileName().equals(
                THEME_OCEAN_BLUE)
                || mCurrentTheme.getFileName()
                .equals(THEME_ORANGE)
                || mCurrentTheme.getFileName().equals(
                THEME_PEACH_PINK)
                || mCurrentTheme.getFileName()
                .equals(THEME_ROLAND_PURPLE) || mCurrentTheme
                .getFileName().equals(THEME_SUNSET_YELLOW));

    }

    /**
     * The name type carries the web text size read from the theme's text size key; the built-in
     * Default and custom entries set it to 1.
     */
    public int getWebTextSize() {
        return mCurrentTheme.getNameType();
    }

    /**
     * Returns the live shared list, not a copy, so its contents change while a scan runs.
     */
    public List<ThemeInfo> getThemeList() {
        return mThemeList;
    }

    public boolean isNightTheme() {
        return mIsNightTheme;
    }

    /**
     * Three nested full-screen steps: the picker shows first, a pick shows a PickImageView, and
     * its crop shows a portrait CropImageView that starts cropping once it is shown. The crop
     * callback then chooses the custom theme variant from the wallpaper's average color.
     */
    public void launchCustomWallpaper() {
        ImagePickerView pickImageView = new ImagePickerView(sContext, null);
        pickImageView
                .setListener(new ImagePickerView.Listener() {
                    @Override
                    public void onPicked(View contentView) {
                        PickImageView.Listener pickImageViewListener = new PickImageView.Listener() {
                            @Override
                            public void onCancel() {
                                // Cancelling the pick step restores the content background: black
                                // in a dark theme, the feature wallpaper otherwise.
                                if (LeThemeManager.getInstance().isDarkTheme()) {
                                    contentView.setBackgroundColor(Color.parseColor("#000000"));
                                } else {
                                    LeTheme.setFeatureWallpaper(contentView);
                                }
                            }

                            @Override
                            public void onCrop(View newContentView) {
                                PickImageCallback callBack = new PickImageCallback() {                //CropImageView
                                    @Override
                                    public void onCancel() {
                                        mDialog = WaitingDialog.create(CoreContext.sContext,
                                            "", false);
                                    }

                                    @Override
                                    public void onSelected(int color) {
                                        // The color is stored before the theme loads. For example,
                                        // a color whose ColorFilters brightness is 200 selects
                                        // CustomLight.thm, and one at 120 selects Custom.thm.
                                        LeThemeManager.getInstance().setCurrentBgAvgColor(color);

                                        LeThemeManager.getInstance()
                                                .setCustomWallpaper(
                                                        ColorFilters.getBrightness(color) >= 180
                                                );

                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // Leaves full screen after 80 ms on the UI thread.
                                        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                                            @Override
                                            public void runSafely() {
                                                LeControlCenter.getInstance().exitFullScreen();
                                            }
                                        }, 80);
                                    }

                                    @Override
                                    public void onDismiss() {
                                        LeTheme.setFeatureWallpaper(newContentView);
                                    }
                                };
                                ((CropImageView) newContentView).setListener(callBack);
                                ((CropImageView) newContentView).onThemeChanged();
                                // Cropping starts in onShow, after the crop view is on screen.
                                LeControlCenter.getInstance().showPortaitFullScreen(newContentView, new ControlCenterPanel.PlaybackControlsAdapter() {
                                    @Override
                                    public void onShow(View contentView){
                                        ((CropImageView)contentView).cropImage();
                                    }
                                    @Override
                                    public boolean isFullScreen() {
                                        return false;
                                    }
                                });
                            }
                        };
                        ((PickImageView) contentView).setListener(pickImageViewListener);
                        ((PickImageView) contentView).onThemeChanged();
                        LeControlCenter.getInstance().showFullScreen(contentView, new ControlCenterPanel.PlaybackControlsAdapter() {
                            @Override
                            public boolean isFullScreen() {
                                return true;
                            }
                        });
                    }
        });
        LeControlCenter.getInstance().showFullScreen(pickImageView, new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public boolean isFullScreen() {
                return true;
            }
        });
    }

    /**
     * Shows the WebView theme view full screen; no theme is changed here.
     */
    public void launchWebviewCustomWallpaper() {

        WebViewThemeView pickImageView = new WebViewThemeView(sContext);
        LeControlCenter.getInstance().showFullScreen(pickImageView, new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public boolean isFullScreen() {
                return true;
            }
        });

    }


    /**
     * Night.thm sets only the night flag and leaves the stored day name in place. Any other name
     * clears the night flag and becomes the stored theme.
     */
    private void saveNameToPref(String name) {
        if (name.equals(THEME_FILE_NAME_NIGHT)) {
            mIsNightThemePref.setValue(true);
        } else {
            mIsNightThemePref.setValue(false);
            mCurrentThemePref.setValue(name);
        }
    }

    public String getCustomItemNameType() {
        return mCustomThemeItemTypePref.getString();
    }

    /**
     * Night mode counts as dark regardless of the kept day theme.
     */
    public boolean isDarkTheme() {
        return mIsNightTheme || mCurrentTheme.isDarkTheme();
    }

    /**
     * Crops an already chosen image to 300 by 300, with the crop set to circle, into
     * destinationUri. The crop, return and destination keys go in a bundle merged into the intent,
     * while outputX and outputY are put on the intent directly. Confirming goes back one
     * full-screen step after 80 ms, and no theme changes.
     */
    public void launchCropImageView(Uri sourceUri, Uri destinationUri) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("crop", "circle");
        bundle.putBoolean("circleCrop", true);
        bundle.putBoolean("return-data", true);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        bundle.putParcelable(MediaStore.EXTRA_OUTPUT, destinationUri);
        intent.setData(sourceUri);
        intent.putExtras(bundle);
        final CropImageView cropImageView = new CropImageView(sContext, intent);
        cropImageView.setListener(new PickImageCallback() {
            @Override
            public void onCancel() {
                mDialog = WaitingDialog.create(CoreContext.sContext,
                    "", false);
            }

            @Override
            public void onSelected(int color) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onConfirm() {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        LeControlCenter.getInstance().backFullScreen();
                    }
                }, 80);
            }

            @Override
            public void onDismiss() {
                LeTheme.setFeatureWallpaper(cropImageView);
            }
        });

        cropImageView.onThemeChanged();

        LeControlCenter.getInstance().showPortaitFullScreen(cropImageView, new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onShow(View contentView){
                ((CropImageView)contentView).cropImage();
            }
            @Override
            public boolean isFullScreen() {
                return false;
            }
        });
    }

    /**
     * Uses the same pick-then-crop chain as launchCustomWallpaper, but starts from an ACTION_PICK
     * intent carrying the crop extras and destinationUri, and changes no theme. Confirming returns
     * to full-screen index 2 after 80 ms.
     */
    public void launchCustomImage(final Uri destinationUri) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra("crop", "circle");
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
        final ImagePickerView pickImageView = new ImagePickerView(sContext, intent);
        pickImageView.setListener(new ImagePickerView.Listener() {
            @Override
            public void onPicked(View contentView) {
                PickImageView.Listener pickImageViewListener = new PickImageView.Listener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the pick step here always restores the feature wallpaper.
                        LeTheme.setFeatureWallpaper(contentView);
                    }

                    @Override
                    public void onCrop(View newContentView) {
                        PickImageCallback callBack = new PickImageCallback() {                //CropImageView
                            @Override
                            public void onCancel() {
                                mDialog = WaitingDialog.create(CoreContext.sContext,
                                    "", false);
                            }

                            @Override
                            public void onSelected(int color) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }

                            @Override
                            public void onConfirm() {
                                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                                    @Override
                                    public void runSafely() {
                                        LeControlCenter.getInstance().backToIndexFullScreen(2);
                                    }
                                }, 80);
                            }

                            @Override
                            public void onDismiss() {
                                LeTheme.setFeatureWallpaper(newContentView);
                            }
                        };
                        ((CropImageView) newContentView).setListener(callBack);
                        ((CropImageView) newContentView).onThemeChanged();
                        LeControlCenter.getInstance().showPortaitFullScreen(newContentView, new ControlCenterPanel.PlaybackControlsAdapter() {
                            @Override
                            public void onShow(View contentView){
                                ((CropImageView)contentView).cropImage();
                            }
                            @Override
                            public boolean isFullScreen() {
                                return false;
                            }
                        });
                    }
                };
                ((PickImageView) contentView).setListener(pickImageViewListener);
                ((PickImageView) contentView).onThemeChanged();
                LeControlCenter.getInstance().showFullScreen(contentView, new ControlCenterPanel.PlaybackControlsAdapter() {

                    @Override
                    public boolean isFullScreen() {
                        return true;
                    }
                });
            }
        });
        LeControlCenter.getInstance().showFullScreen(pickImageView, new ControlCenterPanel.PlaybackControlsAdapter() {

            @Override
            public boolean isFullScreen() {
                return true;
            }
        });
    }

    /**
     * Reloads the four wallpaper images, shows the custom entry and records the chosen variant so
     * createCustomThemeData uses it. It then loads that variant with isForce set; the branch
     * always replaces the initial value of theme.
     */
    private void setCustomWallpaper(boolean isLight) {
        loadCustomWallpaperDrawable();
        setShowCustomThemeItem(true);
        String theme = THEME_CUSTOM_LIGHT;
        if (isLight) {
            mCustomThemeItemTypePref.setValue(THEME_CUSTOM_LIGHT);
            theme = THEME_CUSTOM_LIGHT;
        } else {
            mCustomThemeItemTypePref.setValue(THEME_CUSTOM);
            theme = THEME_CUSTOM;
        }
        loadTheme(theme,true);
    }

    /**
     * Both the stored preference and the in-memory flag follow isShow.
     */
    private void setShowCustomThemeItem(boolean isShow) {
        mShowCustomItemPref.setValue(isShow);
        mShowCustomThemeItem = isShow;
    }

    public boolean shouldShowCustomThemeItem() {
        return mShowCustomThemeItem;
    }
    public void setSystemDarkFlag(boolean isSystemDark) {
        if (null != mSystemDarkFlagPref) {
            mSystemDarkFlagPref.setValue(isSystemDark);
        }

    }
    public boolean getSystemDarkFlag() {
        if (null != mSystemDarkFlagPref) {
            boolean systemDark = mSystemDarkFlagPref.isEnabled();
            return systemDark;
        } else {
            return false;
        }
    }
}
