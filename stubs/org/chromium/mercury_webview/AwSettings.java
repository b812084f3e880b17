// Stand-in for the second web engine's (a renderer's) settings store, org.chromium.mercury_webview.AwSettings,
// which com.melsaro.webview.chromium.ChromiumWebSettings adapts. It keeps the values; no engine reads them here.
package org.chromium.mercury_webview;

import android.os.Build;

public class AwSettings {
    /** Page colours for the night theme: WebSettings.OverrideColors' fields, copied from it. */
    public static class OverrideColors extends com.melsaro.webkit.WebSettings.OverrideColors {
    }

    private boolean mAcceptThirdPartyCookies;
    private boolean mAllowContentAccess = true;
    private boolean mAllowFileAccess = true;
    private boolean mAllowFileAccessFromFileURLs;
    private boolean mAllowUniversalAccessFromFileURLs;
    private boolean mAllowWebExecCommandCopyAndCut;
    private boolean mBlockNetworkLoads;
    private boolean mBuiltInZoomControls;
    private int mCacheMode = -1;
    private String mCursiveFontFamily = "cursive";
    private boolean mDatabaseEnabled;
    private int mDefaultFixedFontSize = 13;
    private int mDefaultFontSize = 16;
    private String mDefaultTextEncodingName = "UTF-8";
    private int mDisabledActionModeMenuItems = 0;
    private boolean mDisplayZoomControls = true;
    private boolean mDomStorageEnabled;
    private String mFantasyFontFamily = "fantasy";
    private boolean mFirstPaintForceLayoutEnabled;
    private String mFixedFontFamily = "monospace";
    private int mForceDarkMode = 1;
    private boolean mImagesEnabled = true;
    private boolean mJavaScriptCanOpenWindowsAutomatically;
    private boolean mJavaScriptEnabled;
    private int mLayoutAlgorithm = 0;
    private boolean mLoadWithOverviewMode;
    private boolean mLoadsImagesAutomatically = true;
    private boolean mMediaPlaybackRequiresUserGesture = true;
    private int mMinimumFontSize = 8;
    private int mMinimumLogicalFontSize = 8;
    private int mMixedContentMode = 1;
    private boolean mOffscreenPreRaster;
    private boolean mSafeBrowsingEnabled = true;
    private String mSansSerifFontFamily = "sans-serif";
    private boolean mSaveFormData = true;
    private String mSerifFontFamily = "serif";
    private String mStandardFontFamily = "sans-serif";
    private int mTextZoom = 100;
    private boolean mUseCustomVideoWidget;
    private boolean mUseWideViewPort;
    private String mUserAgentString = getDefaultUserAgent();
    private boolean mAppCacheEnabled;
    private String mAppCachePath;
    private boolean mEnableVideoForceAutoPlay;
    private boolean mGeolocationEnabled;
    private boolean mShouldFocusFirstNode = true;
    private boolean mSupportMultipleWindows;
    private boolean mSupportZoom = true;
    private int mUserAgent = 0;
    private boolean mOverrideWebContentsColorsEnabled;
    private OverrideColors mOverrideColors;
    private String mFontFallbackFamily;

    public static String getDefaultUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36";
    }

    public synchronized boolean getAcceptThirdPartyCookies() { return mAcceptThirdPartyCookies; }
    public synchronized void setAcceptThirdPartyCookies(boolean value) { mAcceptThirdPartyCookies = value; }
    public synchronized boolean getAllowContentAccess() { return mAllowContentAccess; }
    public synchronized void setAllowContentAccess(boolean value) { mAllowContentAccess = value; }
    public synchronized boolean getAllowFileAccess() { return mAllowFileAccess; }
    public synchronized void setAllowFileAccess(boolean value) { mAllowFileAccess = value; }
    public synchronized boolean getAllowFileAccessFromFileURLs() { return mAllowFileAccessFromFileURLs; }
    public synchronized void setAllowFileAccessFromFileURLs(boolean value) { mAllowFileAccessFromFileURLs = value; }
    public synchronized boolean getAllowUniversalAccessFromFileURLs() { return mAllowUniversalAccessFromFileURLs; }
    public synchronized void setAllowUniversalAccessFromFileURLs(boolean value) { mAllowUniversalAccessFromFileURLs = value; }
    public synchronized boolean getAllowWebExecCommandCopyAndCut() { return mAllowWebExecCommandCopyAndCut; }
    public synchronized void setAllowWebExecCommandCopyAndCut(boolean value) { mAllowWebExecCommandCopyAndCut = value; }
    public synchronized boolean getBlockNetworkLoads() { return mBlockNetworkLoads; }
    public synchronized void setBlockNetworkLoads(boolean value) { mBlockNetworkLoads = value; }
    public synchronized boolean getBuiltInZoomControls() { return mBuiltInZoomControls; }
    public synchronized void setBuiltInZoomControls(boolean value) { mBuiltInZoomControls = value; }
    public synchronized int getCacheMode() { return mCacheMode; }
    public synchronized void setCacheMode(int value) { mCacheMode = value; }
    public synchronized String getCursiveFontFamily() { return mCursiveFontFamily; }
    public synchronized void setCursiveFontFamily(String value) { mCursiveFontFamily = value; }
    public synchronized boolean getDatabaseEnabled() { return mDatabaseEnabled; }
    public synchronized void setDatabaseEnabled(boolean value) { mDatabaseEnabled = value; }
    public synchronized int getDefaultFixedFontSize() { return mDefaultFixedFontSize; }
    public synchronized void setDefaultFixedFontSize(int value) { mDefaultFixedFontSize = value; }
    public synchronized int getDefaultFontSize() { return mDefaultFontSize; }
    public synchronized void setDefaultFontSize(int value) { mDefaultFontSize = value; }
    public synchronized String getDefaultTextEncodingName() { return mDefaultTextEncodingName; }
    public synchronized void setDefaultTextEncodingName(String value) { mDefaultTextEncodingName = value; }
    public synchronized int getDisabledActionModeMenuItems() { return mDisabledActionModeMenuItems; }
    public synchronized void setDisabledActionModeMenuItems(int value) { mDisabledActionModeMenuItems = value; }
    public synchronized boolean getDisplayZoomControls() { return mDisplayZoomControls; }
    public synchronized void setDisplayZoomControls(boolean value) { mDisplayZoomControls = value; }
    public synchronized boolean getDomStorageEnabled() { return mDomStorageEnabled; }
    public synchronized void setDomStorageEnabled(boolean value) { mDomStorageEnabled = value; }
    public synchronized String getFantasyFontFamily() { return mFantasyFontFamily; }
    public synchronized void setFantasyFontFamily(String value) { mFantasyFontFamily = value; }
    public synchronized boolean getFirstPaintForceLayoutEnabled() { return mFirstPaintForceLayoutEnabled; }
    public synchronized void setFirstPaintForceLayoutEnabled(boolean value) { mFirstPaintForceLayoutEnabled = value; }
    public synchronized String getFixedFontFamily() { return mFixedFontFamily; }
    public synchronized void setFixedFontFamily(String value) { mFixedFontFamily = value; }
    public synchronized int getForceDarkMode() { return mForceDarkMode; }
    public synchronized void setForceDarkMode(int value) { mForceDarkMode = value; }
    public synchronized boolean getImagesEnabled() { return mImagesEnabled; }
    public synchronized void setImagesEnabled(boolean value) { mImagesEnabled = value; }
    public synchronized boolean getJavaScriptCanOpenWindowsAutomatically() { return mJavaScriptCanOpenWindowsAutomatically; }
    public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean value) { mJavaScriptCanOpenWindowsAutomatically = value; }
    public synchronized boolean getJavaScriptEnabled() { return mJavaScriptEnabled; }
    public synchronized void setJavaScriptEnabled(boolean value) { mJavaScriptEnabled = value; }
    public synchronized int getLayoutAlgorithm() { return mLayoutAlgorithm; }
    public synchronized void setLayoutAlgorithm(int value) { mLayoutAlgorithm = value; }
    public synchronized boolean getLoadWithOverviewMode() { return mLoadWithOverviewMode; }
    public synchronized void setLoadWithOverviewMode(boolean value) { mLoadWithOverviewMode = value; }
    public synchronized boolean getLoadsImagesAutomatically() { return mLoadsImagesAutomatically; }
    public synchronized void setLoadsImagesAutomatically(boolean value) { mLoadsImagesAutomatically = value; }
    public synchronized boolean getMediaPlaybackRequiresUserGesture() { return mMediaPlaybackRequiresUserGesture; }
    public synchronized void setMediaPlaybackRequiresUserGesture(boolean value) { mMediaPlaybackRequiresUserGesture = value; }
    public synchronized int getMinimumFontSize() { return mMinimumFontSize; }
    public synchronized void setMinimumFontSize(int value) { mMinimumFontSize = value; }
    public synchronized int getMinimumLogicalFontSize() { return mMinimumLogicalFontSize; }
    public synchronized void setMinimumLogicalFontSize(int value) { mMinimumLogicalFontSize = value; }
    public synchronized int getMixedContentMode() { return mMixedContentMode; }
    public synchronized void setMixedContentMode(int value) { mMixedContentMode = value; }
    public synchronized boolean getOffscreenPreRaster() { return mOffscreenPreRaster; }
    public synchronized void setOffscreenPreRaster(boolean value) { mOffscreenPreRaster = value; }
    public synchronized boolean getSafeBrowsingEnabled() { return mSafeBrowsingEnabled; }
    public synchronized void setSafeBrowsingEnabled(boolean value) { mSafeBrowsingEnabled = value; }
    public synchronized String getSansSerifFontFamily() { return mSansSerifFontFamily; }
    public synchronized void setSansSerifFontFamily(String value) { mSansSerifFontFamily = value; }
    public synchronized boolean getSaveFormData() { return mSaveFormData; }
    public synchronized void setSaveFormData(boolean value) { mSaveFormData = value; }
    public synchronized String getSerifFontFamily() { return mSerifFontFamily; }
    public synchronized void setSerifFontFamily(String value) { mSerifFontFamily = value; }
    public synchronized String getStandardFontFamily() { return mStandardFontFamily; }
    public synchronized void setStandardFontFamily(String value) { mStandardFontFamily = value; }
    public synchronized int getTextZoom() { return mTextZoom; }
    public synchronized void setTextZoom(int value) { mTextZoom = value; }
    public synchronized boolean getUseCustomVideoWidget() { return mUseCustomVideoWidget; }
    public synchronized void setUseCustomVideoWidget(boolean value) { mUseCustomVideoWidget = value; }
    public synchronized boolean getUseWideViewPort() { return mUseWideViewPort; }
    public synchronized void setUseWideViewPort(boolean value) { mUseWideViewPort = value; }
    public synchronized String getUserAgentString() { return mUserAgentString; }
    public synchronized void setUserAgentString(String value) { mUserAgentString = value; }
    public synchronized void setAppCacheEnabled(boolean value) { mAppCacheEnabled = value; }
    public synchronized void setAppCachePath(String value) { mAppCachePath = value; }
    public synchronized void setEnableVideoForceAutoPlay(boolean value) { mEnableVideoForceAutoPlay = value; }
    public synchronized void setGeolocationEnabled(boolean value) { mGeolocationEnabled = value; }
    public synchronized void setShouldFocusFirstNode(boolean value) { mShouldFocusFirstNode = value; }
    public synchronized boolean supportMultipleWindows() { return mSupportMultipleWindows; }
    public synchronized void setSupportMultipleWindows(boolean value) { mSupportMultipleWindows = value; }
    public synchronized boolean supportZoom() { return mSupportZoom; }
    public synchronized void setSupportZoom(boolean value) { mSupportZoom = value; }
    public synchronized void setUserAgent(int value) { mUserAgent = value; }
    public synchronized boolean getOverrideWebContentsColorsEnabled() { return mOverrideWebContentsColorsEnabled; }
    public synchronized void setOverrideWebContentsColorsEnabled(boolean enabled, OverrideColors colors) {
        mOverrideWebContentsColorsEnabled = enabled;
        mOverrideColors = colors;
    }
    public synchronized void setUserOverridesFontFallback(boolean overrides, String fontFamily) {
        mFontFallbackFamily = overrides ? fontFamily : null;
    }
}
