/*
 * Lifecycle operations of one web view, reached through IWebView.asLifeControl, including saving
 * and restoring its state in a Bundle.
 */
package com.lenovo.webkit.basic;

import android.os.Bundle;

public interface ILifeControl {

    public void switchForeground();

    public void switchBackground();

    public int myToken();

    public void saveState(Bundle outBundle);

    public void restoreState(Bundle savedInstanceState);

    public void release();

}
