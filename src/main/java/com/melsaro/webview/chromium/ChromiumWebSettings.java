/*
 * Maps the abstract WebSettings API onto one AwSettings instance. Most getters and setters pass
 * straight through to awSettings. A few convert between enums and int codes (layout algorithm,
 * force dark) or invert a flag (blocking network images versus images enabled). Plugin state and
 * the render target background color are kept in this object instead of awSettings, and several
 * settings return fixed values or ignore what they are given. Night mode builds one static color
 * palette and sends it through setOverrideWebContentsColorsEnabled, which copies the colors,
 * records the background color, reports it to the optional SettingsCallback, and then enables the
 * override in awSettings.
 */
package com.melsaro.webview.chromium;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;

import com.melsaro.webkit.WebSettings;

import org.chromium.mercury_webview.AwSettings;

/**
 * The synchronized methods all lock this wrapper, so every read and write of pluginState is
 * serialized. Calls that are not synchronized go straight to awSettings without taking that lock.
 */
public class ChromiumWebSettings extends WebSettings {
    /**
     * Set once by the constructor. Nearly every method dereferences it directly, so it must be
     * non-null for them to work. Only setEnableVideoForceAutoPlay and setUserOverridesFontFallback
     * test it for null first.
     */
    private AwSettings awSettings;
    /**
     * Held only here and never passed to awSettings. Because it starts at OFF, getPluginsEnabled
     * returns false until setPluginState or setPluginsEnabled changes it.
     */
    private PluginState pluginState = PluginState.OFF;

    /**
     * May be null. The two methods that notify it, setEnableSelectionDelegate and
     * setRenderTargetBackgroundColor, then do nothing at all.
     */
    private SettingsCallback callback;

    /**
     * Package-private and white at first. Only setOverrideWebContentsColorsEnabled assigns it;
     * calling setRenderTargetBackgroundColor directly notifies the callback but leaves this value,
     * and so getRenderTargetBackgroundColor, unchanged.
     */
    int renderTargetBackgroundColor = Color.WHITE;

    /**
     * Static, so one palette is shared by every instance. The first setNightModeEnabled call fills
     * it and later calls reuse it as it is. Because it is public, code elsewhere can replace it or
     * edit its fields, and that changes every later night-mode toggle.
     */
    public static WebSettings.OverrideColors overrideColors;


    /**
     * Only the two references are stored. No setting is pushed to awSettings here, so its values
     * stay as they were when it was passed in.
     */
    public ChromiumWebSettings(AwSettings settings,  SettingsCallback callback) {
        this.awSettings = settings;
        this.callback = callback;
    }

    /**
     * getForceDark and setForceDark use this accessor; the other methods read the field directly.
     */
    AwSettings getAwSettings() {
        return awSettings;
    }

    @Override
    public boolean enableSmoothTransition() {
        return false;
    }

    @Override
    public boolean getAcceptThirdPartyCookies() {
        return awSettings.getAcceptThirdPartyCookies();
    }

    @Override
    public boolean getAllowContentAccess() {
        return awSettings.getAllowContentAccess();
    }

    @Override
    public boolean getAllowFileAccess() {
        return awSettings.getAllowFileAccess();
    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return awSettings.getAllowFileAccessFromFileURLs();
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return awSettings.getAllowUniversalAccessFromFileURLs();
    }

    @Override
    public boolean getAllowWebExecCommandCopyAndCut() {
        return awSettings.getAllowWebExecCommandCopyAndCut();
    }

    @Override
    public synchronized boolean getBlockNetworkImage() {
        // Returns the inverse of the images-enabled flag. For example, awSettings with images
        // enabled true gives false here, and setBlockNetworkImage(true) stores images enabled as
        // false.
        return !awSettings.getImagesEnabled();
    }

    @Override
    public synchronized boolean getBlockNetworkLoads() {
        return awSettings.getBlockNetworkLoads();
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return awSettings.getBuiltInZoomControls();
    }

    @Override
    public int getCacheMode() {
        return awSettings.getCacheMode();
    }

    @Override
    public synchronized String getCursiveFontFamily() {
        return awSettings.getCursiveFontFamily();
    }

    @Override
    public synchronized boolean getDatabaseEnabled() {
        return awSettings.getDatabaseEnabled();
    }

    @Override
    public synchronized String getDatabasePath() {
        // Returns an empty string whatever was passed to setDatabasePath, which stores nothing.
        return "";
    }

    @Override
    public synchronized int getDefaultFixedFontSize() {
        return awSettings.getDefaultFixedFontSize();
    }

    @Override
    public synchronized int getDefaultFontSize() {
        return awSettings.getDefaultFontSize();
    }

    @Override
    public synchronized String getDefaultTextEncodingName() {
        return awSettings.getDefaultTextEncodingName();
    }

    @Override
    public ZoomDensity getDefaultZoom() {
        return ZoomDensity.MEDIUM;
    }

    @Override
    public int getDisabledActionModeMenuItems() {
        return awSettings.getDisabledActionModeMenuItems();
    }

    @Override
    public boolean getDisplayZoomControls() {
        return awSettings.getDisplayZoomControls();
    }

    @Override
    public synchronized boolean getDomStorageEnabled() {
        return awSettings.getDomStorageEnabled();
    }

    @Override
    public synchronized String getFantasyFontFamily() {
        return awSettings.getFantasyFontFamily();
    }

    @Override
    public boolean getFirstPaintForceLayoutEnabled() {
        return awSettings.getFirstPaintForceLayoutEnabled();
    }

    @Override
    public synchronized String getFixedFontFamily() {
        return awSettings.getFixedFontFamily();
    }

    @SuppressLint("Override")
    @Override
    public int getForceDark() {
        // Modes 0, 1 and 2 come back unchanged. Any other stored mode is reported as 1, so a mode
        // of 5 reads back as 1, whereas setForceDark(5) would throw.
        switch (getAwSettings().getForceDarkMode()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        return awSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public synchronized boolean getJavaScriptEnabled() {
        return awSettings.getJavaScriptEnabled();
    }

    @Override
    public synchronized LayoutAlgorithm getLayoutAlgorithm() {
        // Reverses the codes written by setLayoutAlgorithm: 0 NORMAL, 1 SINGLE_COLUMN, 2
        // NARROW_COLUMNS, 3 TEXT_AUTOSIZING. Unlike getForceDark there is no fallback, so any
        // other stored code throws IllegalArgumentException.
        int val = awSettings.getLayoutAlgorithm();
        switch (val) {
            case 0:
                return LayoutAlgorithm.NORMAL;
            case 1:
                return LayoutAlgorithm.SINGLE_COLUMN;
            case 2:
                return LayoutAlgorithm.NARROW_COLUMNS;
            case 3:
                return LayoutAlgorithm.TEXT_AUTOSIZING;
            default:
                throw new IllegalArgumentException("Unsupported value: " + val);
        }
    }

    @Override
    public boolean getLightTouchEnabled() {
        return false;
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return awSettings.getLoadWithOverviewMode();
    }

    @Override
    public synchronized boolean getLoadsImagesAutomatically() {
        return awSettings.getLoadsImagesAutomatically();
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return awSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public synchronized int getMinimumFontSize() {
        return awSettings.getMinimumFontSize();
    }

    @Override
    public synchronized int getMinimumLogicalFontSize() {
        return awSettings.getMinimumLogicalFontSize();
    }

    @Override
    public int getMixedContentMode() {
        return awSettings.getMixedContentMode();
    }

    @Override
    @Deprecated
    public boolean getNavDump() {
        return false;
    }

    @Override
    public boolean getNightModeEnabled() {
        // Reads the override flag rather than any separate night-mode state. It therefore also
        // returns true after setOverrideWebContentsColorsEnabled(true, colors) is called directly
        // with a palette whose nightMode is false.
        return getOverrideWebContentsColorsEnabled();
    }

    @Override
    public boolean getOffscreenPreRaster() {
        return awSettings.getOffscreenPreRaster();
    }

    @Override
    public boolean getOverrideWebContentsColorsEnabled() {
        return awSettings.getOverrideWebContentsColorsEnabled();
    }

    @Override
    public synchronized PluginState getPluginState() {
        return pluginState;
    }

    @Override
    public synchronized boolean getPluginsEnabled() {
        // Only ON counts as enabled; every other state, including a null one from
        // setPluginState(null), gives false.
        return pluginState == PluginState.ON;
    }

    @Override
    public int getRenderTargetBackgroundColor() {
        // Returns the color recorded by the last setOverrideWebContentsColorsEnabled call, or
        // white if there has been none.
        return renderTargetBackgroundColor;
    }

    @Override
    public boolean getSafeBrowsingEnabled() {
        return awSettings.getSafeBrowsingEnabled();
    }

    @Override
    public synchronized String getSansSerifFontFamily() {
        return awSettings.getSansSerifFontFamily();
    }

    @Override
    public boolean getSaveFormData() {
        // From API 26 (O) on this always returns false without asking awSettings. setSaveFormData
        // also drops its argument on those versions, so the awSettings value is neither read nor
        // written here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return false;
        }
        return awSettings.getSaveFormData();
    }

    @Override
    public boolean getSavePassword() {
        return false;
    }

    @Override
    public synchronized String getSerifFontFamily() {
        return awSettings.getSerifFontFamily();
    }

    @Override
    public synchronized String getStandardFontFamily() {
        return awSettings.getStandardFontFamily();
    }

    @Override
    public synchronized int getTextZoom() {
        return awSettings.getTextZoom();
    }

    @Override
    public boolean getUseCustomVideoWidget() {
        return awSettings.getUseCustomVideoWidget();
    }

    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return false;
    }

    @Override
    public synchronized boolean getUseWideViewPort() {
        return awSettings.getUseWideViewPort();
    }

    @Override
    public synchronized int getUserAgent() {
        // Returns 0 when the current user agent string equals the AwSettings default and -1
        // otherwise. A string set by setUserAgentString, such as one with an added suffix,
        // therefore makes this return -1. setUserAgent passes its int through unchanged, so the
        // value read back can differ from the one written.
        return AwSettings.getDefaultUserAgent().equals(getUserAgentString()) ? 0 : -1;
    }

    @Override
    public synchronized String getUserAgentString() {
        return awSettings.getUserAgentString();
    }

    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return false;
    }

    @Override
    public void setAcceptThirdPartyCookies(boolean accept) {
        awSettings.setAcceptThirdPartyCookies(accept);
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        awSettings.setAllowContentAccess(allow);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        awSettings.setAllowFileAccess(allow);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        awSettings.setAllowFileAccessFromFileURLs(allow);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        awSettings.setAllowUniversalAccessFromFileURLs(flag);
    }

    @Override
    public void setAllowWebExecCommandCopyAndCut(boolean allow) {
        awSettings.setAllowWebExecCommandCopyAndCut(allow);
    }

    /**
     * Forwarded to awSettings, whereas the max-size setter below keeps nothing.
     */
    @Override
    public synchronized void setAppCacheEnabled(boolean enabled) {
        awSettings.setAppCacheEnabled(enabled);
    }

    @Override
    public synchronized void setAppCacheMaxSize(long appCacheMaxSize) {

    }

    @Override
    public synchronized void setAppCachePath(String appCachePath) {
        awSettings.setAppCachePath(appCachePath);
    }

    @Override
    public synchronized void setBlockNetworkImage(boolean flag) {
        // Stores the inverse: blocking images means images are disabled in awSettings.
        awSettings.setImagesEnabled(!flag);
    }

    @Override
    public synchronized void setBlockNetworkLoads(boolean flag) {
        awSettings.setBlockNetworkLoads(flag);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        awSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setCacheMode(int mode) {
        awSettings.setCacheMode(mode);
    }

    @Override
    public synchronized void setCursiveFontFamily(String font) {
        awSettings.setCursiveFontFamily(font);
    }

    @Override
    public synchronized void setDatabaseEnabled(boolean flag) {
        awSettings.setDatabaseEnabled(flag);
    }

    @Override
    public synchronized void setDatabasePath(String databasePath) {

    }

    @Override
    public synchronized void setDefaultFixedFontSize(int size) {
        awSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public synchronized void setDefaultFontSize(int size) {
        awSettings.setDefaultFontSize(size);
    }

    @Override
    public synchronized void setDefaultTextEncodingName(String encoding) {
        awSettings.setDefaultTextEncodingName(encoding);
    }

    @Override
    public void setDefaultZoom(ZoomDensity zoom) {

    }

    @Override
    public void setDisabledActionModeMenuItems(int menuItems) {
        awSettings.setDisabledActionModeMenuItems(menuItems);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        awSettings.setDisplayZoomControls(enabled);
    }

    @Override
    public synchronized void setDomStorageEnabled(boolean flag) {
        awSettings.setDomStorageEnabled(flag);
    }

    /**
     * Only informs the callback. No awSettings value changes, and there is no matching getter.
     */
    @Override
    public void setEnableSelectionDelegate(boolean enabled) {
        if(callback != null) {
            callback.onEnableSelectionDelegate(enabled);
        }
    }

    @Override
    public void setEnableSmoothTransition(boolean enable) {

    }

    @Override
    public void setEnableVideoForceAutoPlay(boolean enabled) {
        // Does nothing when awSettings is null, instead of throwing.
        if(awSettings != null) {
            awSettings.setEnableVideoForceAutoPlay(enabled);
        }
    }

    @Override
    public synchronized void setFantasyFontFamily(String font) {
        awSettings.setFantasyFontFamily(font);
    }

    @Override
    public void setFirstPaintForceLayoutEnabled(boolean enabled) {
        awSettings.setFirstPaintForceLayoutEnabled(enabled);
    }

    @Override
    public synchronized void setFixedFontFamily(String font) {
        awSettings.setFixedFontFamily(font);
    }

    @SuppressLint("Override")
    @Override
    public void setForceDark(int forceDark) {
        // Accepts only 0, 1 and 2 and passes them on unchanged. Any other value throws before
        // awSettings is touched, so the stored mode stays as it was.
        switch (forceDark) {
            case 0:
                getAwSettings().setForceDarkMode(0);
                break;
            case 1:
                getAwSettings().setForceDarkMode(1);
                break;
            case 2:
                getAwSettings().setForceDarkMode(2);
                break;
            default:
                throw new IllegalArgumentException(
                        "Force dark mode is not one of FORCE_DARK_(ON|OFF|AUTO)");
        }
    }

    @Override
    public synchronized void setGeolocationDatabasePath(String databasePath) {

    }

    @Override
    public synchronized void setGeolocationEnabled(boolean mGeolocationEnabled) {
        awSettings.setGeolocationEnabled(mGeolocationEnabled);
    }

    @Override
    public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        awSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public synchronized void setJavaScriptEnabled(boolean flag) {
        awSettings.setJavaScriptEnabled(flag);
    }

    @Override
    public synchronized void setLayoutAlgorithm(LayoutAlgorithm l) {
        // Turns the enum into the int code that getLayoutAlgorithm decodes. A null argument throws
        // NullPointerException in the switch, before the default branch can be reached.
        switch (l) {
            case NORMAL:
                awSettings.setLayoutAlgorithm(0);
                break;
            case SINGLE_COLUMN:
                awSettings.setLayoutAlgorithm(1);
                break;
            case NARROW_COLUMNS:
                awSettings.setLayoutAlgorithm(2);
                break;
            case TEXT_AUTOSIZING:
                awSettings.setLayoutAlgorithm(3);
                break;
            default:
                throw new IllegalArgumentException("Unsupported value: " + l);
        }
    }

    @Override
    public void setLightTouchEnabled(boolean enabled) {

    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        awSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public synchronized void setLoadsImagesAutomatically(boolean flag) {
        awSettings.setLoadsImagesAutomatically(flag);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        awSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public synchronized void setMinimumFontSize(int size) {
        awSettings.setMinimumFontSize(size);
    }

    @Override
    public synchronized void setMinimumLogicalFontSize(int size) {
        awSettings.setMinimumLogicalFontSize(size);
    }

    @Override
    public void setMixedContentMode(int mode) {
        awSettings.setMixedContentMode(mode);
    }

    @Override
    @Deprecated
    public void setNavDump(boolean enabled) {

    }

    @Override
    public void setNeedInitialFocus(boolean flag) {
        // Passes the initial-focus flag to awSettings under its own name, focusing the first node.
        awSettings.setShouldFocusFirstNode(flag);
    }

    @Override
    public void setNightModeEnabled(boolean enable) {
        // The palette is built only while the shared static field is null, so only the first call
        // in the process creates it. Later calls, on any instance, reuse it.
        if(overrideColors == null) {
            overrideColors = new OverrideColors();
            // A dark scheme: black base and box backgrounds, grey text, darker link and border
            // colors, and images darkened by a ratio of 0.3.
            overrideColors.nightMode = true;
            overrideColors.baseBackgroundColor = Color.rgb(0, 0, 0);
            overrideColors.commonBoxBackgroundColor = Color.rgb(0, 0, 0);
            overrideColors.lighterBackgroundColor = Color.rgb(54, 60, 67);
            overrideColors.controlsBackgroundColor = Color.rgb(30, 30, 30);
            overrideColors.imageDarkenRatio = 0.3f;
            overrideColors.imagePatternColor = Color.argb(200, 11, 12, 16);
            overrideColors.normalTextColor = Color.rgb(200, 200, 200);
            overrideColors.linkTextColor = Color.rgb(65, 103, 141);
            overrideColors.visitedLinkTextColor = Color.rgb(144,70, 132);
            overrideColors.defaultLinkTextColor = Color.rgb(65, 103, 141);
            overrideColors.borderColor = Color.rgb(54, 60, 67);
            overrideColors.editBorderColor = Color.rgb(49, 49, 53);
            overrideColors.focusRingColor = Color.rgb(26, 57, 115);
            overrideColors.caretColor = Color.rgb(27, 67, 138);
        }
        // The palette is passed even when enable is false. In that case the override method resets
        // the background color to white and hands the colors to awSettings with the flag off.
        setOverrideWebContentsColorsEnabled(enable, overrideColors);
    }

    @Override
    public void setOffscreenPreRaster(boolean enabled) {
        awSettings.setOffscreenPreRaster(enabled);
    }

    @Override
    public void setOverrideWebContentsColorsEnabled(boolean enable, OverrideColors colors) {
        // A fresh AwSettings.OverrideColors is built on every call, so the caller's object is
        // never shared with awSettings. When colors is null, every field keeps whatever the
        // AwSettings.OverrideColors constructor gives it.
        AwSettings.OverrideColors overrideColors =
                new AwSettings.OverrideColors();
        if(colors != null) {
            overrideColors.nightMode = colors.nightMode;
            overrideColors.baseBackgroundColor = colors.baseBackgroundColor;
            overrideColors.commonBoxBackgroundColor = colors.commonBoxBackgroundColor;
            overrideColors.lighterBackgroundColor = colors.lighterBackgroundColor;
            overrideColors.controlsBackgroundColor = colors.controlsBackgroundColor;
            overrideColors.imageDarkenRatio = colors.imageDarkenRatio;
            overrideColors.imagePatternColor = colors.imagePatternColor;
            overrideColors.normalTextColor = colors.normalTextColor;
            overrideColors.linkTextColor = colors.linkTextColor;
            overrideColors.visitedLinkTextColor = colors.visitedLinkTextColor;
            overrideColors.defaultLinkTextColor = colors.defaultLinkTextColor;
            overrideColors.borderColor = colors.borderColor;
            overrideColors.editBorderColor = colors.editBorderColor;
            overrideColors.focusRingColor = colors.focusRingColor;
            overrideColors.caretColor = colors.caretColor;
        }
        // With enable true the base background is used. For the night palette that is Color.rgb(0,
        // 0, 0), which is 0xFF000000. With enable false the color goes back to Color.WHITE,
        // whatever the palette holds.
        renderTargetBackgroundColor = enable ? overrideColors.baseBackgroundColor : Color.WHITE;
        // The field is assigned before the callback runs, so a callback that calls
        // getRenderTargetBackgroundColor already sees the new color. awSettings is updated only
        // after that notification.
        setRenderTargetBackgroundColor(renderTargetBackgroundColor);
        awSettings.setOverrideWebContentsColorsEnabled(enable, overrideColors);
    }

    @Override
    public synchronized void setPluginState(PluginState state) {
        // Stored here only. getPluginState returns the same value and getPluginsEnabled is true
        // only for ON.
        pluginState = state;
    }

    @Override
    public synchronized void setPluginsEnabled(boolean flag) {
        // false maps to OFF, replacing whatever state was set before.
        pluginState = flag ? PluginState.ON : PluginState.OFF;
    }

    @Override
    public synchronized void setRenderPriority(RenderPriority priority) {

    }

    @Override
    public void setRenderTargetBackgroundColor(int color) {
        // Only notifies the callback; renderTargetBackgroundColor is not updated, so the getter
        // does not reflect this call.
        if(callback != null) {
            callback.onRenderTargetBackgroundColor(color);
        }
    }

    @Override
    public void setSafeBrowsingEnabled(boolean enabled) {
        awSettings.setSafeBrowsingEnabled(enabled);
    }

    @Override
    public synchronized void setSansSerifFontFamily(String font) {
        awSettings.setSansSerifFontFamily(font);
    }

    @Override
    public void setSaveFormData(boolean save) {
        // On API 26 and later the value is dropped, matching getSaveFormData, which reports false
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        awSettings.setSaveFormData(save);
    }

    @Override
    public void setSavePassword(boolean save) {

    }

    @Override
    public synchronized void setSerifFontFamily(String font) {
        awSettings.setSerifFontFamily(font);
    }

    @Override
    public synchronized void setStandardFontFamily(String font) {
        awSettings.setStandardFontFamily(font);
    }

    @Override
    public synchronized void setSupportMultipleWindows(boolean support) {
        awSettings.setSupportMultipleWindows(support);
    }

    @Override
    public void setSupportZoom(boolean support) {
        awSettings.setSupportZoom(support);
    }

    @Override
    public synchronized void setTextZoom(int textZoom) {
        awSettings.setTextZoom(textZoom);
    }

    @Override
    public void setUseCustomVideoWidget(boolean use) {
        awSettings.setUseCustomVideoWidget(use);
    }

    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {

    }

    @Override
    public synchronized void setUseWideViewPort(boolean use) {
        awSettings.setUseWideViewPort(use);
    }

    @Override
    public synchronized void setUserAgent(int ua) {
        // Passed through unchanged. getUserAgent does not read this value back; it compares user
        // agent strings instead.
        awSettings.setUserAgent(ua);
    }

    @Override
    public synchronized void setUserAgentString(String ua) {
        awSettings.setUserAgentString(ua);
    }

    @Override
    public void setUserOverridesFontFallback(boolean overrides, String fontFamily) {
        // Skipped when awSettings is null; the font family is passed through unchanged otherwise.
        if(awSettings != null) {
            awSettings.setUserOverridesFontFallback(overrides, fontFamily);
        }
    }

    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean enabled) {

    }

    @Override
    public synchronized boolean supportMultipleWindows() {
        return awSettings.supportMultipleWindows();
    }

    @Override
    public boolean supportZoom() {
        return awSettings.supportZoom();
    }
}
