/*
 * Optional feature operations of a web view, reached through IWebView.asFeatureControl;
 * saveWebArchive hands its String result to an IHook instead of returning it.
 */
package com.lenovo.webkit.basic;

import android.graphics.Bitmap;

public interface IFeatureControl {

    void setUATem(String type);

    Bitmap getSnapBitmap();
    
    void setCacheMode(int cacheMode);

    void saveWebArchive(String filename, IHook<String> hook);

    int getHitTestResult();

    void setSupportMultiWindow(boolean support);

    boolean pageUp(boolean top);

    boolean pageDown(boolean bottom);
}
