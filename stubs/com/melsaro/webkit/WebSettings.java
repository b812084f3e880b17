// Stand-in for the second web engine's (a renderer's) settings API, com.melsaro.webkit.WebSettings:
// the abstract surface that com.melsaro.webview.chromium.ChromiumWebSettings implements and the
// web-view layer calls. Not the engine; a plain stand-in that lets the code run.
package com.melsaro.webkit;

public abstract class WebSettings {
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_NORMAL = 0;
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;
    public static final int LOAD_NO_CACHE = 2;
    public static final int LOAD_CACHE_ONLY = 3;
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;
    public static final int MIXED_CONTENT_NEVER_ALLOW = 1;
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = 2;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }
    public enum ZoomDensity { FAR, MEDIUM, CLOSE }
    public enum PluginState { ON, ON_DEMAND, OFF }
    public enum RenderPriority { NORMAL, HIGH, LOW }
    public enum TextSize {
        SMALLEST(50), SMALLER(75), NORMAL(100), LARGER(150), LARGEST(200);
        TextSize(int size) { value = size; }
        int value;
    }

    /** Page colours the engine paints with when it overrides the page's own (night theme). */
    public static class OverrideColors {
        public boolean nightMode;
        public int baseBackgroundColor;
        public int commonBoxBackgroundColor;
        public int lighterBackgroundColor;
        public int controlsBackgroundColor;
        public float imageDarkenRatio;
        public int imagePatternColor;
        public int normalTextColor;
        public int linkTextColor;
        public int visitedLinkTextColor;
        public int defaultLinkTextColor;
        public int borderColor;
        public int editBorderColor;
        public int focusRingColor;
        public int caretColor;
    }

    /** Told by the settings when a setting needs the view's own work. */
    public interface SettingsCallback {
        void onEnableSelectionDelegate(boolean enabled);
        void onRenderTargetBackgroundColor(int color);
    }

    public abstract boolean enableSmoothTransition();
    public abstract boolean getAcceptThirdPartyCookies();
    public abstract boolean getAllowContentAccess();
    public abstract boolean getAllowFileAccess();
    public abstract boolean getAllowFileAccessFromFileURLs();
    public abstract boolean getAllowUniversalAccessFromFileURLs();
    public abstract boolean getAllowWebExecCommandCopyAndCut();
    public abstract boolean getBlockNetworkImage();
    public abstract boolean getBlockNetworkLoads();
    public abstract boolean getBuiltInZoomControls();
    public abstract int getCacheMode();
    public abstract String getCursiveFontFamily();
    public abstract boolean getDatabaseEnabled();
    public abstract String getDatabasePath();
    public abstract int getDefaultFixedFontSize();
    public abstract int getDefaultFontSize();
    public abstract String getDefaultTextEncodingName();
    public abstract ZoomDensity getDefaultZoom();
    public abstract int getDisabledActionModeMenuItems();
    public abstract boolean getDisplayZoomControls();
    public abstract boolean getDomStorageEnabled();
    public abstract String getFantasyFontFamily();
    public abstract boolean getFirstPaintForceLayoutEnabled();
    public abstract String getFixedFontFamily();
    public abstract int getForceDark();
    public abstract boolean getJavaScriptCanOpenWindowsAutomatically();
    public abstract boolean getJavaScriptEnabled();
    public abstract LayoutAlgorithm getLayoutAlgorithm();
    public abstract boolean getLightTouchEnabled();
    public abstract boolean getLoadWithOverviewMode();
    public abstract boolean getLoadsImagesAutomatically();
    public abstract boolean getMediaPlaybackRequiresUserGesture();
    public abstract int getMinimumFontSize();
    public abstract int getMinimumLogicalFontSize();
    public abstract int getMixedContentMode();
    public abstract boolean getNavDump();
    public abstract boolean getNightModeEnabled();
    public abstract boolean getOffscreenPreRaster();
    public abstract boolean getOverrideWebContentsColorsEnabled();
    public abstract PluginState getPluginState();
    public abstract boolean getPluginsEnabled();
    public abstract int getRenderTargetBackgroundColor();
    public abstract boolean getSafeBrowsingEnabled();
    public abstract String getSansSerifFontFamily();
    public abstract boolean getSaveFormData();
    public abstract boolean getSavePassword();
    public abstract String getSerifFontFamily();
    public abstract String getStandardFontFamily();
    public abstract int getTextZoom();
    public abstract boolean getUseCustomVideoWidget();
    public abstract boolean getUseWebViewBackgroundForOverscrollBackground();
    public abstract boolean getUseWideViewPort();
    public abstract int getUserAgent();
    public abstract String getUserAgentString();
    public abstract boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    public abstract void setAcceptThirdPartyCookies(boolean accept);
    public abstract void setAllowContentAccess(boolean allow);
    public abstract void setAllowFileAccess(boolean allow);
    public abstract void setAllowFileAccessFromFileURLs(boolean allow);
    public abstract void setAllowUniversalAccessFromFileURLs(boolean flag);
    public abstract void setAllowWebExecCommandCopyAndCut(boolean allow);
    public abstract void setAppCacheEnabled(boolean enabled);
    public abstract void setAppCacheMaxSize(long appCacheMaxSize);
    public abstract void setAppCachePath(String appCachePath);
    public abstract void setBlockNetworkImage(boolean flag);
    public abstract void setBlockNetworkLoads(boolean flag);
    public abstract void setBuiltInZoomControls(boolean enabled);
    public abstract void setCacheMode(int mode);
    public abstract void setCursiveFontFamily(String font);
    public abstract void setDatabaseEnabled(boolean flag);
    public abstract void setDatabasePath(String databasePath);
    public abstract void setDefaultFixedFontSize(int size);
    public abstract void setDefaultFontSize(int size);
    public abstract void setDefaultTextEncodingName(String encoding);
    public abstract void setDefaultZoom(ZoomDensity zoom);
    public abstract void setDisabledActionModeMenuItems(int menuItems);
    public abstract void setDisplayZoomControls(boolean enabled);
    public abstract void setDomStorageEnabled(boolean flag);
    public abstract void setEnableSelectionDelegate(boolean enabled);
    public abstract void setEnableSmoothTransition(boolean enable);
    public abstract void setEnableVideoForceAutoPlay(boolean enabled);
    public abstract void setFantasyFontFamily(String font);
    public abstract void setFirstPaintForceLayoutEnabled(boolean enabled);
    public abstract void setFixedFontFamily(String font);
    public abstract void setForceDark(int forceDark);
    public abstract void setGeolocationDatabasePath(String databasePath);
    public abstract void setGeolocationEnabled(boolean mGeolocationEnabled);
    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean flag);
    public abstract void setJavaScriptEnabled(boolean flag);
    public abstract void setLayoutAlgorithm(LayoutAlgorithm l);
    public abstract void setLightTouchEnabled(boolean enabled);
    public abstract void setLoadWithOverviewMode(boolean overview);
    public abstract void setLoadsImagesAutomatically(boolean flag);
    public abstract void setMediaPlaybackRequiresUserGesture(boolean require);
    public abstract void setMinimumFontSize(int size);
    public abstract void setMinimumLogicalFontSize(int size);
    public abstract void setMixedContentMode(int mode);
    public abstract void setNavDump(boolean enabled);
    public abstract void setNeedInitialFocus(boolean flag);
    public abstract void setNightModeEnabled(boolean enable);
    public abstract void setOffscreenPreRaster(boolean enabled);
    public abstract void setOverrideWebContentsColorsEnabled(boolean enable, OverrideColors colors);
    public abstract void setPluginState(PluginState state);
    public abstract void setPluginsEnabled(boolean flag);
    public abstract void setRenderPriority(RenderPriority priority);
    public abstract void setRenderTargetBackgroundColor(int color);
    public abstract void setSafeBrowsingEnabled(boolean enabled);
    public abstract void setSansSerifFontFamily(String font);
    public abstract void setSaveFormData(boolean save);
    public abstract void setSavePassword(boolean save);
    public abstract void setSerifFontFamily(String font);
    public abstract void setStandardFontFamily(String font);
    public abstract void setSupportMultipleWindows(boolean support);
    public abstract void setSupportZoom(boolean support);
    public abstract void setTextZoom(int textZoom);
    public abstract void setUseCustomVideoWidget(boolean use);
    public abstract void setUseWebViewBackgroundForOverscrollBackground(boolean view);
    public abstract void setUseWideViewPort(boolean use);
    public abstract void setUserAgent(int ua);
    public abstract void setUserAgentString(String ua);
    public abstract void setUserOverridesFontFallback(boolean overrides, String fontFamily);
    public abstract void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean enabled);
    public abstract boolean supportMultipleWindows();
    public abstract boolean supportZoom();
}
