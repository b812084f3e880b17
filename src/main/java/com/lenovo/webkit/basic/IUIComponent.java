/*
 * View-side facet from IWebView.asUIComponent: scale, content height, attach and detach, and its
 * Android View.
 */
package com.lenovo.webkit.basic;

import android.content.Context;
import android.view.View;

public interface IUIComponent {

    float getScale();

    int getContentHeight();

    void detach();

    View getAndroidView(Context context);

    View getRealView();

    void attach();

}
